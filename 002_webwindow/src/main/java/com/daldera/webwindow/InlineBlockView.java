/*
 * Lays out and paints an inline-block box. It reads the float, text-align and background-image
 * styles. In layout it subtracts the margin and border widths and passes the remaining inner width
 * to the ContainerView layout for the children. It then grows the resulting bounds back out by the
 * margins and borders. Absolute and relative positioning move the origin before the children are
 * placed, and an explicit width, percentage width or height then acts as a minimum size. The
 * background image comes from the pane's connection handler and repaints the pane as its pixels
 * arrive, so paint tiles whatever has loaded so far.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

public class InlineBlockView extends ContainerView
{
	/**
	 * Background image taken from the background-image style; it stays null when no style is set
	 * or the handler returns no image, and paint then skips tiling.
	 */
	Image m_bkImage;
	
	public InlineBlockView(Element elem, View parent, Document doc , HTMLPane pane)
	{
		super(elem, parent, doc, pane);
	}

	public void init()
	{
		// Wrapping is switched off before super.init runs, so the container initialises with it
		// already off.
		if (m_elem.isAttributeDefined("nowrap"))
		{
			super.setCanWrap(false);
		}

		super.init();
	}

	protected void initFromAtts()
	{
		resolveLayoutProps();
		resolveUIProps();
	}
	
	protected void setFloater(Style tagStyle, Style inlineStyle, Style customStyle)
	{		
		String s = findStyle("float", tagStyle, inlineStyle, customStyle, null);
		if (s != null)
		{
			// Float codes are 2 for right and 1 for left; any other value leaves m_float
			// unchanged.
			if (s.equalsIgnoreCase("right"))
				m_float = 2;
			else if (s.equalsIgnoreCase("left"))
				m_float = 1;
		}
	}

	protected void setBackgroundImage(Style tagStyle, Style inlineStyle, Style customStyle)
	{
		String s = findStyle("background-image", tagStyle, inlineStyle, customStyle, null);
		if (s != null)
		{
			URL bkURL = CSSUtil.getCSSDefinedURL(m_doc.m_baseURL, s);
			if (bkURL != null)
				loadBackgroundImage(bkURL);
		}
	}

	protected Image getBackgroundImage()
	{
		return m_bkImage;
	}

	protected void loadBackgroundImage(final URL url)
	{
		m_bkImage = m_pane.getConnectionHandler().getImage(url);

		if (m_bkImage != null)
		{
			// The observer stops updates on abort or error. It repaints the pane for each finished
			// frame or full image, and when the full image arrives it stores it in the shared
			// image cache under the URL string unless that key is already cached.
			ImageObserver observer = new ImageObserver()
			{
				public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
				{
					if (img == null)
						return false;
	
					if ((infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
						return false;
	
					if ((infoflags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0)
					{
						if ((infoflags & ImageObserver.ALLBITS) != 0)
						{
							if (!HTMLPane.m_imageCache.containsImage(url.toString()))
							HTMLPane.m_imageCache.cacheImage(url.toString(), img);
						}
						m_pane.repaint();
					}
	
					return true;
				}
			};	
	
			// Sizes of -1 prepare the image at its natural size; a true result means it is already
			// complete, so the pane repaints at once instead of waiting for the observer.
			if (Toolkit.getDefaultToolkit().prepareImage(m_bkImage, -1, -1, observer))
			{
				m_pane.repaint();
			}
		}

	}

	protected void setAlignment(Style tagStyle, Style inlineStyle, Style customStyle)
	{
		// -1 means no alignment given yet
		m_alignment = UtilBase.setAlignmentProperty(false, -1, "align", m_elem.getAttributes());	
		
		// text-align maps left to 0, center to 1 and right to 2; other values leave -1 so the
		// parent check below can still apply.
		if (m_alignment == -1)
		{
			String s = findStyle("text-align", null);
			if (s != null)
			{
				if (s.equalsIgnoreCase("left") )
					m_alignment = 0;
				else if (s.equalsIgnoreCase("right"))
					m_alignment = 2;
				else if (s.equalsIgnoreCase("center"))
					m_alignment = 1;	
			}
		}

		// this is the center piece of center alignment!
		if (m_alignment == -1)
		{
			// With no alignment from either source, a parent of type CENTER centres this view.
			View parent = getParent();
			if (parent != null && parent.isType(HTMLDefs.CENTER))
				m_alignment = 1;
		}

	}	

	protected ModelInfo viewToModel(int x, int y, int bias)
	{
		if (isVisible())
			return super.viewToModel(x, y, bias);
		else
			return null;
	}

	public void paint(Graphics g, Rectangle allocation, int layer)
	{
		// A view outside the repaint area is skipped entirely, children included.
		if (!m_bounds.intersects(allocation))
			return;

		// The background, image and border are drawn only in this view's own layer and only while
		// visible, but children are still passed every layer through super.paint.
		if (getLayer() == layer && isVisible())
		{
			paintBackground(g);

			Image bkImage = getBackgroundImage();
			if (bkImage != null)
				UtilBase.tileImage(g, bkImage, m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height, getBackgroundRepeatX(), getBackgroundRepeatY());
			paintBorder(g);
		}
		super.paint(g, allocation, layer);
	}

	protected Rectangle layout(int x, int y, int w, LayoutInfo layoutInfo)
	{
		if (isDisplayNone())
		{
			// zero out width and height
			setBounds(x, y, 0, 0);
			return m_bounds;
		}
		
		int leftMarginPlusBorder = getLeftBorderSize() + getLeftMargin();
		int rightMarginPlusBorder = getRightBorderSize() + getRightMargin();
		int topMarginPlusBorder = getTopMargin() + getTopBorderSize();
		int bottomMarginPlusBorder = getBottomBorderSize() + getBottomMargin();

		boolean absolutePositioning = isAbsolutePositioned();
		boolean relativePositioning = isRelativePositioned();

		int width = w;
		// Example: w=400 and m_pctWidth=0.5 give width 200, and with 5 pixels of margin plus
		// border on each side wInner is 190. An absolutely positioned box without a percentage
		// shrinks to its preferred width when that is narrower.
		if (m_pctWidth > 0)
		{
			width = (int)(m_pctWidth * w);
		}
		else if (absolutePositioning)
		{
			int prefSpan = getPreferredSpan(1);
			if (prefSpan < width)
				width = prefSpan;
		}
		int wInner = Math.max(0, width - (leftMarginPlusBorder + rightMarginPlusBorder));
		
		// absolute positioning
		if (absolutePositioning)
		{
			// get the xml parent and get its offset relative to the frame
			// if the parent is not set to absolute positioning, then the offsets are 0
			int deltaX = 0, deltaY = 0;
			// Offsets come from the nearest dynamically positioned ancestor's bounds, or are 0
			// when there is none; an m_left or m_top of -1 keeps the incoming coordinate.
			View _parent = getDynamicallyPositionedParent();
			if (_parent != null)
			{
				Rectangle parentBounds = _parent.getBounds();
				deltaX = parentBounds.x;
				deltaY = parentBounds.y;
			}

			// overwrite x and y
			if (m_left > -1)
				x = deltaX + m_left;
			if (m_top > -1)
				y = deltaY + m_top;

			setPosition(x, y);

			// Children are laid out inside the margin and border, and the returned rectangle
			// replaces m_bounds, so the edge sizes are added back below.
			m_bounds = super.layout(x + leftMarginPlusBorder, y + topMarginPlusBorder, wInner, layoutInfo);

			// this has to be re-set after the children have been laid out with super
			setPosition(x, y);

			m_bounds.width += leftMarginPlusBorder + rightMarginPlusBorder;
			m_bounds.height += topMarginPlusBorder + bottomMarginPlusBorder;

			// m_width and m_height only enlarge the box, never shrink larger content; a percentage
			// of w is used as the minimum width when m_width is unset or already exceeded.
			if (m_width > -1 && m_bounds.width < m_width)
				m_bounds.width = m_width;
			else if (m_pctWidth > 0)
			{
				int wp = (int)(m_pctWidth * w);
				if (m_bounds.width < wp)
					m_bounds.width = wp;
			}

			if (m_height > -1 && m_bounds.height < m_height)
				m_bounds.height = m_height;
		}
		else
		{
			if (relativePositioning)
			{
				int deltaX = 0, deltaY = 0;
				// Relative offsets move the box only when positive; zero or negative m_left and
				// m_top are ignored.
				if (m_left > 0)
					deltaX = m_left;
				if (m_top > 0)
					deltaY = m_top;
					
				x += deltaX;
				y += deltaY;
			}
			
			setPosition(x, y);

			super.layout(x + leftMarginPlusBorder, y + topMarginPlusBorder, wInner, layoutInfo);

			// this has to be re-set after the children have been laid out with super
			setPosition(x, y);

			m_bounds.width += leftMarginPlusBorder + rightMarginPlusBorder;
			m_bounds.height += topMarginPlusBorder + bottomMarginPlusBorder;

			if (m_width > -1 && m_bounds.width < m_width)
				m_bounds.width = m_width;
			else if (m_pctWidth > 0)
			{
				int wp = (int)(m_pctWidth * w);
				if (m_bounds.width < wp)
					m_bounds.width = wp;
			}

			if (m_height > -1 && m_bounds.height < m_height)
				m_bounds.height = m_height;
		}

		return m_bounds;
	}

	protected int getPreferredSpan(int axis)
	{
		if (isDisplayNone())
			return 0;

		// Axis 1 is horizontal and 0 vertical, and any other axis gives 0. An explicit m_width or
		// m_height is returned as is, with no margins or borders added; otherwise the content span
		// is padded by both margins and both borders.
		switch (axis)
		{
			// horizontal span
			case 1:
				{
					if (m_width > -1) return m_width;
					return getLeftMargin() + getRightMargin() + getLeftBorderSize() + getRightBorderSize() + super.getPreferredSpan(axis);
				}
			// vertical span
			case 0:
				{
					if (m_height > -1) return m_height;
					return getTopMargin() + getBottomMargin() + getTopBorderSize() + getBottomBorderSize() + super.getPreferredSpan(axis);
				}
		}
		return 0;
	}

}
