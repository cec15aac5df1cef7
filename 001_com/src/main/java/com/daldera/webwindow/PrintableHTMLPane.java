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
import java.awt.print.PrinterJob;
import java.util.Date;

//HTMLPane that can print its document, paginated to the page format, with an optional header and footer
public class PrintableHTMLPane
    extends HTMLPane
    implements Printable {
    PrintInfo printInfo; //info needed when printing
    PrinterJob printerJob; //reference to the printjob if it exists
    PageFormat pageFormat; //the format for each page

    protected PrintableHTMLPane(boolean allocatePages) {
        super(allocatePages);
        pageFormat = new PageFormat(); //the default page format
        printInfo = new PrintInfo();
    }

    /**
     * Painting holds the tree lock so layout cannot change the view tree halfway through a paint.
     */
    public final void paint(Graphics g) {
        synchronized (getTreeLock()) {
            //if we're zoomed need to use an AffineTransform to scale the graphics context
            if (getZoom() != 1.0) {
                // With zoom the background must be filled under the scaled transform, since
                // super.paint would draw it unscaled.
                Graphics2D g2d = (Graphics2D) g;
                AffineTransform originalTransform = g2d.getTransform();
                //clone the original tranform to use as a base
                AffineTransform at = new AffineTransform(originalTransform);
                at.scale(getZoom(), getZoom());
                g2d.setTransform(at);   //need to scale background as well now
                Dimension d = getSize();
                g.setColor(getBackground());
                g.fillRect(0, 0, d.width, d.height);
                paintViewHierarchy(g);
                //now get rid of the scaled transform
                g2d.setTransform(originalTransform);
            } else {
                super.paint(g);
            }
        } //end synchronized
    } //end paint

    public final void setPageFormat(PageFormat pageFormat) {
        if (pageFormat != null) {
            this.pageFormat = pageFormat;
        }
    }

    //prints with a print dialog, an automatic header and footer, paginated, with the default layout
    //and the webpage fitted to the printing area
    public final void printPage() {
        printPage(true, true, true, true, true, null, null);
    }

    public final void printPage(boolean userAskForSettings, boolean auto_header, boolean isPaginated,
                                boolean isDefaultLayout, boolean isSizeToWebpage, String headerText,
                                String footerText) {
        if (m_rootView == null) {
            return;
        }
        m_props.defaultLayout = isDefaultLayout;
        // Set before createPrintInfo so that layout can see the mode; it is set again on the new
        // object below.
        printInfo.paginated = isPaginated; //set temporarily, createPrintInfo replaces printInfo
        //setup the info (e.g. pagecount)
        printInfo = createPrintInfo(); //call to paginate is made in here
        printInfo.paginated = isPaginated;
        printInfo.headerFooter = auto_header;
        printInfo.fitToWidth = isSizeToWebpage;
        printInfo.title = headerText;
        printInfo.footerText = footerText;
        printerJob = PrinterJob.getPrinterJob();
        String jobName = "WebWindow";
        if (printInfo.baseUrl != null) {
            jobName = jobName + " - " + printInfo.baseUrl.toString();
        }
        printerJob.setJobName(jobName);
        //clone the current page format
        PageFormat pf = (PageFormat) pageFormat.clone();
        //need to alter the paper size as get Paper returns a new object
        //set margin to half an inch all round
        Paper paper = pf.getPaper();
        // 72 points are one inch, so this is a half-inch margin on every side.
        int margin = 72 / 2;
        paper.setImageableArea(margin, margin,
                               paper.getWidth() - 2 * margin,
                               paper.getHeight() - 2 * margin);
        pf.setPaper(paper);
        //make a book with this page format and the correct pagecount and the correct printable
        Book book = new Book();
        // The book holds a copy of the page format with the changed margins, so the pane's own
        // pageFormat stays as the caller set it.
        book.append(this, pf, printInfo.pageCount);
        printerJob.setPageable(book);
        boolean proceedPrint = true;
        if (userAskForSettings) {
            proceedPrint = printerJob.printDialog();
            book.getPageFormat(0);
        } //for now want to use existing pf
        // A cancelled dialog must undo the pagination and the layout mode, as the finally block
        // does after printing.
        if (!proceedPrint) {
            //reset layout
            m_layoutInfo.m_bPaginate = false;
            forceLayout();
            //remember to reset these
            m_props.defaultLayout = true;
            return;
        }
        try {
            printerJob.print();
        } catch (Exception pe) {
            System.err.println("exception: " + pe.getMessage());
            pe.printStackTrace();
        } finally {
            m_layoutInfo.m_bPaginate = false;
            forceLayout();
            m_props.defaultLayout = true;
            m_props.printCompleted = true;
        }
    }

    //lays the document out for printing and paginates it to the page format
    private final PrintInfo createPrintInfo() {
        PrintInfo info = new PrintInfo();
        int imagable_width = (int) pageFormat.getImageableWidth();
        int imagable_height = (int) pageFormat.getImageableHeight();
        layoutViews(m_props.currentLayout, true);
        int webpage_width = m_rootView.getBounds().width;
        // The page height is the printable height in webpage units, so a page keeps the paper's
        // aspect ratio; e.g. 468x648 imageable and a 936 wide page give 1296 per page.
        int webpage_height = (int) (imagable_height / (imagable_width / (double) webpage_width));
        int pageCount = paginate(webpage_width, webpage_height);
        info.mode = 1; //paginated
        info.pageWidth = webpage_width;
        info.pageHeight = webpage_height;
        info.pageBreakHeight = m_layoutInfo.m_pageBreakHeight;
        info.pageCount = pageCount;
        info.pageFormat = pageFormat;
        info.date = new Date();
        info.baseUrl = m_doc.m_baseURL;
        return info;
    }

    public final void cancelPrintJob() {
        //don't cancel a job that is already cancelled
        if ( (printerJob != null) && (!printerJob.isCancelled())) {
            printerJob.cancel();
        }
    }

    /**
     * Prints the given page. When the pane is not paginated it is paginated
     * for the call and the pagination is removed afterwards.
     */
    public final int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // When printing through printPage the pane is already paginated and printInfo holds the
        // page count.
        if (isPaginated()) {
            if (pageIndex < printInfo.pageCount) {
                return paintPage(g, pageFormat, pageIndex);
            }
            else {
                return NO_SUCH_PAGE;
            }
        }
        else { //non paginated
            int returnCode = NO_SUCH_PAGE;
            // Each call paginates afresh and removes the pagination again, so the on-screen layout
            // is unchanged between pages.
            PrintInfo pi = createPrintInfo();
            printInfo = pi;
            if (pageIndex < pi.pageCount) {
                returnCode = paintPage(g, pageFormat, pageIndex);
            }
            removePagination();
            return returnCode;
        }
    }

    //paints one page and, if wanted, its header and footer
    private final int paintPage(Graphics g, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform originalTransform = g2d.getTransform();
        //set the clipping shape to the PageFormat's "printing rectangle" (imageable area)
        g.setClip( (int) printInfo.pageFormat.getImageableX(),
                  (int) printInfo.pageFormat.getImageableY(),
                  (int) printInfo.pageFormat.getImageableWidth(),
                  (int) printInfo.pageFormat.getImageableHeight());
        if (printInfo.mode == 1) { //paginated
            //clone the current transform to use as a base
            AffineTransform at = new AffineTransform(originalTransform);
            double xscale = 1.0;
            double yscale = 1.0;
            if (printInfo.fitToWidth) { // fit webpage to printing area
                // The scale is capped at 1.0, so content is shrunk to fit but never enlarged.
                xscale = Math.min(1.0, printInfo.pageFormat.getImageableWidth() /
                                  m_rootView.getBounds().width);
                yscale = Math.min(1.0, printInfo.pageFormat.getImageableHeight()
                                  / printInfo.pageHeight);
                //scale the graphics to fit paper
                at.scale(xscale, yscale);
                g2d.setTransform(at);
            }
            //move to the imageable origin in unscaled units
            g2d.translate( (int) printInfo.pageFormat.getImageableX() / xscale,
                          (int) printInfo.pageFormat.getImageableY() / yscale);
            //note pageBreakHeight was only set after paginate
            int yoffset = pageIndex *
                (printInfo.pageHeight + printInfo.pageBreakHeight);
            g2d.translate(0, -yoffset);
            paintViewHierarchy(g2d);
        }
        //undo any graphics context scaling
        g2d.setTransform(originalTransform);
        g2d.setClip( (int) pageFormat.getImageableX(),
                    (int) pageFormat.getImageableY(),
                    (int) pageFormat.getImageableWidth(),
                    (int) pageFormat.getImageableHeight());
        if (printInfo.headerFooter) {
            printHeaderFooter(g2d, pageFormat, pageIndex);
        }
        return Printable.PAGE_EXISTS;
    }

    protected final void printHeaderFooter(Graphics2D g2d, PageFormat pageFormat,
                                           int pageIndex) {
        g2d.setColor(Color.black);
        Font originalFont = g2d.getFont();
        g2d.setFont(printInfo.headerFont);
        FontMetrics fm = g2d.getFontMetrics();
        fm.getHeight();
        int fWidth = (int) pageFormat.getImageableWidth();
        int fHeight = (int) pageFormat.getImageableHeight();
        int xoffset = (int) pageFormat.getImageableX();
        int yoffset = (int) pageFormat.getImageableY();
        g2d.setClip(xoffset, yoffset, fWidth, fHeight);
        g2d.translate(xoffset, yoffset);
        //top-left title: the given header text, else the base url, else the document title
        String headerText = null;
        if (printInfo.title != null) {
            headerText = printInfo.title;
        }
        else if (printInfo.baseUrl != null) {
            headerText = printInfo.baseUrl.toString();
        }
        else {
            Document doc = getDocument();
            if (doc != null) {
                String title = doc.getTitle();
                if (title != null) {
                    headerText = title;
                }
            }
        } //end else
        if (headerText != null) {
            int ascent = fm.getAscent();
            g2d.drawString(headerText, 0, ascent);
        }
        if (printInfo.footerText != null) {
            // The footer baseline sits one line height above the bottom of the printable area.
            int footerYPos = fHeight - fm.getHeight();
            g2d.drawString(printInfo.footerText, 0, footerYPos);
        }
        else {
            int footerYPos = fHeight - fm.getHeight();
            String pageCountString =
                "Page " + (pageIndex + 1) + " of " + printInfo.pageCount;
            g2d.drawString(pageCountString, 0, footerYPos);
            String dateString = printInfo.date.toString();
            //date will appear on rhs if it fits
            int usedWidth = fm.stringWidth(pageCountString);
            int remainingWidth = fWidth - usedWidth;
            int dateWidth = fm.stringWidth(dateString);
            // The date is drawn right-aligned only if it fits beside the page text with at least
            // two spare points.
            if (remainingWidth > (dateWidth + 2)) {
                g2d.drawString(dateString, Math.max(0, fWidth - dateWidth),
                               footerYPos);
            }
        }
        //put back the transforms
        g2d.translate( -xoffset, -yoffset);
        g2d.setFont(originalFont);
    } //end printHeaderFooter

} //end class
