/*
 * Paints the HTML pane at a zoom factor on screen and prints it through java.awt.print. printPage
 * lays the views out and splits them into pages with prepareForPrinting, then builds a Book with
 * half-inch margins and optionally shows the print dialog. Afterwards it always turns pagination
 * off and restores background painting and link underlines. The print job calls print for each
 * page, which hands off to renderToPrinter. renderToPrinter shifts the views up by whole pages,
 * scales them when asked and draws the header and footer. m_printSpecs carries the pagination
 * results between these steps.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Date;

public class PrintableHTMLPane extends HTMLPane implements Printable
{
	/**
	 * Results of the latest pagination, read by print, renderToPrinter and printHeaderFooter;
	 * prepareForPrinting replaces it with a new object rather than updating it.
	 */
	PrintSpecs m_printSpecs = new PrintSpecs();
	PrinterJob m_printJob;
	PageFormat m_pageFormat;
	
	
	protected PrintableHTMLPane(boolean bNewDimension)
	{
		super(bNewDimension);
		// Only setPageFormat replaces this; printPage works on a clone, so the margin change there
		// never alters the stored format.
		m_pageFormat = new PageFormat(); // default format
	}

	public void paint(Graphics g)
	{
		synchronized(getTreeLock())
		{
			if (getZoom()==1.0)
			{
				super.paint(g);
			}
			else
			{
				// Zoom is applied by scaling a copy of the current transform, and the saved
				// transform is put back at the end so later painting on g is unaffected.
				Graphics2D g2d = (Graphics2D)g;
				AffineTransform at = g2d.getTransform();
				AffineTransform at2 = new AffineTransform(at);
				at2.scale(getZoom(), getZoom());
				g2d.setTransform(at2);

				Dimension size = getSize();
				g.setColor(getBackground());
				g.fillRect(0, 0, size.width, size.height);

				paintViewHierarchy(g);
				g2d.setTransform(at);
			}
		}
	}
	
	public void setPageFormat(PageFormat pf)
	{
		// A null format is ignored and the previous one stays in use.
		if (pf != null)
			m_pageFormat = pf;
	}

	public void printPage()
	{
		// Shows the dialog, prints header and footer, underlines links, paints backgrounds and
		// scales to fit, with the URL or title as header and page number and date as footer.
		printPage(true, true,true,true,true,null,null);
	}
	
	
	public void printPage(boolean bShowDialog, boolean bPrintFooterHeader, boolean bUnderLineLinks, boolean bPaintBackground, boolean bScaleToFit,
						  String headerText, String footerText)
	{
		if (m_rootView==null)
			return;

		m_props.m_bPaintBackground = bPaintBackground;
		m_props.m_bUnderLineLinks = bUnderLineLinks;

		// Set before prepareForPrinting because that method copies m_bScaleToFit from the current
		// specs into the new ones it returns.
		m_printSpecs.m_bScaleToFit = bScaleToFit;
		m_printSpecs = prepareForPrinting();
		m_printSpecs.bUnderLineLinks = bUnderLineLinks;
		m_printSpecs.m_bPrintFooterHeader = bPrintFooterHeader;
		m_printSpecs.m_bScaleToFit = bScaleToFit;
		m_printSpecs.m_headerText = headerText;
		m_printSpecs.m_footerText = footerText;

		m_printJob = PrinterJob.getPrinterJob();

		String jobName = "WebWindow";

		// With a base URL the job name becomes "WebWindow - " followed by that URL.
		if (m_printSpecs.m_url != null)
			jobName += " - " + m_printSpecs.m_url.toString();

		m_printJob.setJobName(jobName);

		// half-inch margins on every side
		int iBorder = 72 / 2;
		// At 72 points per inch the margin is 36 points, so 612 by 792 paper gets a 540 by 720
		// imageable area.
		PageFormat pageFormat = (PageFormat)m_pageFormat.clone();
		Paper paper = pageFormat.getPaper();  
		paper.setImageableArea(iBorder,iBorder,
		                              paper.getWidth() - 2*iBorder,
		                              paper.getHeight() - 2*iBorder);
		pageFormat.setPaper(paper);

		// the book holds as many pages as the document was paginated into
		Book book = new Book();
		// Every page in the book uses the same margined format and this pane as its Printable.
		book.append(this, pageFormat, m_printSpecs.m_nPages);

		m_printJob.setPageable(book);

		boolean bPrintIt = true;
		if (bShowDialog)
		{
			// printDialog returns false when the user cancels, which skips printing below.
			bPrintIt = m_printJob.printDialog();
			PageFormat pf = book.getPageFormat(0);
		}


		// A cancelled dialog must still undo pagination and turn background painting and link
		// underlines back on, or the pane stays in its print layout.
		if (!bPrintIt)
        {
			m_layoutInfo.bPaginate = false;
			forceLayout();
			m_props.m_bPaintBackground = true;
			m_props.m_bUnderLineLinks = true;
			return;
		}
		try
		{
			// Print failures are logged and swallowed; the finally block restores the screen
			// layout either way.
			m_printJob.print();
		}
		catch (Exception pe)
		{
			System.out.println("exception: "+pe.getMessage());
			pe.printStackTrace();
		}
		finally
		{
			m_layoutInfo.bPaginate = false;
			forceLayout();
			m_props.m_bPaintBackground = true;
			m_props.m_bUnderLineLinks = true;
		}
	}

	/**
	 * Lays the views out at the printing width and splits them into pages. When scaling to fit, page
	 * height is the printable height in layout units: a 540-wide printable area over a 720-wide root gives 0.75,
	 * so a 720-high printable area holds 960 layout units.
	 */
	PrintSpecs prepareForPrinting()
	{
		PrintSpecs ps = new PrintSpecs();

		// Imageable sizes are truncated to whole points before the scale is computed.
		double dPrintImgWidth = (int)m_pageFormat.getImageableWidth();
		double dPrintImgHeight = (int)m_pageFormat.getImageableHeight();
		
		layoutViews(m_props.m_printingLayoutWidth, true);

		int pageWidth = m_rootView.getBounds().width;
		double dPct = dPrintImgWidth / pageWidth;
		ps.m_bScaleToFit = m_printSpecs.m_bScaleToFit;
		// Without scaling one layout unit is one point, so a page holds exactly the printable
		// height.
		if (!ps.m_bScaleToFit)
			dPct = 1.0;
		int pageHeight = (int)(dPrintImgHeight/dPct);

		// The returned count sizes the Book and the "of n" in the default footer.
		int nPages = paginate(pageWidth, pageHeight);


		ps.m_nPerPage = 1;

		ps.m_pageWidth = pageWidth;
		ps.m_pageHeight = pageHeight;

		ps.m_pageBreakHeight = m_layoutInfo.pageBreakHeight;

		ps.m_nPages = nPages;
		ps.m_pageFormat = m_pageFormat;

		ps.m_date = new Date();

		ps.m_url = m_doc.m_baseURL;

		return ps;
	}

	public void cancelPrintJob()
	{
		if ((m_printJob != null) && (!m_printJob.isCancelled()))
			m_printJob.cancel();

	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		// After printPage has paginated, the stored specs are used as they are; otherwise each
		// call paginates, renders one page and removes pagination again.
		if (isPaginated())
		{
			if (pageIndex>=m_printSpecs.m_nPages)
				return Printable.NO_SUCH_PAGE;

			return renderToPrinter(g, pf, pageIndex);
		}

		int status = Printable.NO_SUCH_PAGE;

		PrintSpecs ps = m_printSpecs = prepareForPrinting();

		if (pageIndex<ps.m_nPages)
		{
			status = renderToPrinter(g, pf, pageIndex);
		}

		removePagination();

		return status;
	}
	

	int renderToPrinter(Graphics g, PageFormat pf, int pageIndex) throws java.awt.print.PrinterException
	{
		Graphics2D g2d = (Graphics2D)g;
		AffineTransform at = g2d.getTransform();

		// clip to printable area
		g.setClip((int)m_printSpecs.m_pageFormat.getImageableX(), 
					  (int)m_printSpecs.m_pageFormat.getImageableY(), 
					  (int)m_printSpecs.m_pageFormat.getImageableWidth(),
					  (int)m_printSpecs.m_pageFormat.getImageableHeight());

		// now transform it to pagenumber
		if (m_printSpecs.m_nPerPage == 1)
		{
			AffineTransform at2 = new AffineTransform(at);
			double dMinScaleX = 1.0;
			double dMinScaleY = 1.0;
			if (m_printSpecs.m_bScaleToFit)
			{
				// The scale only shrinks: a 540-point width over a 720-wide root gives 0.75, while
				// a 400-wide root stays at 1.0.
				dMinScaleX = Math.min(1.0, m_printSpecs.m_pageFormat.getImageableWidth()/m_rootView.getBounds().width);
				dMinScaleY = Math.min(1.0, m_printSpecs.m_pageFormat.getImageableHeight()/m_printSpecs.m_pageHeight);
				at2.scale(dMinScaleX, dMinScaleY);
				g2d.setTransform(at2);
			}


			// Margins are divided by the scale so they land at their true size: 36 / 0.75 = 48
			// layout units, printed as 36 points.
			g2d.translate((int)m_printSpecs.m_pageFormat.getImageableX() / dMinScaleX, (int)m_printSpecs.m_pageFormat.getImageableY()/dMinScaleY);
			// Page n starts n times the page height plus break height down the layout; with 960
			// and a break of 20, index 2 shifts up 1960.
			g2d.translate(0, -( (m_printSpecs.m_pageHeight + m_printSpecs.m_pageBreakHeight) * pageIndex) );
			paintViewHierarchy(g2d);
		}

		// Transform and clip go back to the job's own format so the header and footer are drawn
		// unscaled.
		g2d.setTransform(at);
		g.setClip((int)pf.getImageableX(), 
					  (int)pf.getImageableY(), 
					  (int)pf.getImageableWidth(),
					  (int)pf.getImageableHeight());

		if (m_printSpecs.m_bPrintFooterHeader)
			printHeaderFooter(g2d, pf, pageIndex);

		return Printable.PAGE_EXISTS;
	}

	protected void printHeaderFooter(Graphics2D g2d, PageFormat pf, int pageIndex)
	{
		// headers/footers
		g2d.setColor(Color.black);

		Font defaultFont = g2d.getFont();
		g2d.setFont(m_printSpecs.m_font);
		FontMetrics fm = g2d.getFontMetrics();
		int charHeight = fm.getHeight();

  		int allocatedWidth = (int)pf.getImageableWidth();
		int allocatedHeight = (int)pf.getImageableHeight();
		int allocatedX = (int)pf.getImageableX();
		int allocatedY = (int)pf.getImageableY();
		
		
		g2d.setClip(allocatedX, allocatedY, allocatedWidth, allocatedHeight);
		g2d.translate(allocatedX, allocatedY);

		// draw text
	   	String title = null;

	   	// The header falls back from the given text to the base URL and then to the document
	   	// title, and is omitted if all are null.
	   	if (m_printSpecs.m_headerText != null)
			title = m_printSpecs.m_headerText;
		else if (m_printSpecs.m_url != null)
			title = m_printSpecs.m_url.toString();
		else
		{
			Document doc = getDocument();
			if (doc != null)
			{
				String s = doc.getTitle();
				if (s != null)
					title = s;
			}
		}

		if (title != null)
   			g2d.drawString(title, 0, fm.getAscent() );

		if (m_printSpecs.m_footerText != null)
		{
			// Baseline sits one line height above the bottom of the printable area.
			int y = allocatedHeight - fm.getHeight();
			g2d.drawString(m_printSpecs.m_footerText, 0, y);
		}
		else
		{
			int y = allocatedHeight - fm.getHeight();
    		// With three pages the first page reads "Page 1 of 3".
    		String pge = "Page "+(pageIndex + 1) + " of "+ m_printSpecs.m_nPages;
    		g2d.drawString(pge, 0, y);

    		String d = m_printSpecs.m_date.toString();
    		
    		int pageWidth = fm.stringWidth(pge);
    		int dateWidth = fm.stringWidth(d);
    		
    		int remainingWidth = allocatedWidth - pageWidth;
    		
    		// The date is right-aligned, and only when it fits beside the page text with more than
    		// 2 pixels to spare.
    		if (remainingWidth>dateWidth + 2)
	  			g2d.drawString(d, Math.max(0, allocatedWidth - dateWidth), y);
		}

		// Undoes the translation and font change; the colour stays black.
		g2d.translate(-allocatedX, -allocatedY);
		g2d.setFont(defaultFont);
	}

}
