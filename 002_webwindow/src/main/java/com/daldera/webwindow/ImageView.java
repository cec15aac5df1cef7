/*
 * Shows an HTML image element as a view that resolves its URL from the element's attributes,
 * fetches the image, sizes itself and paints either the picture or a placeholder. initFromAtts
 * reads the attributes, clears any earlier image and takes the image from the shared
 * HTMLPane.m_imageCache when its URL string is already there. loadResources then fetches any image
 * still missing, either progressively with this view as ImageObserver or by blocking on a
 * MediaTracker. imageUpdate fills in unknown sizes, asks for a relayout and caches the image once
 * a frame or all bits arrive. getPreferredSpan and layout size the box from m_width, m_height and
 * the insets, and paint draws the image, a loading mark or a broken-image icon with the alt text.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.event.HTMLPaneEventIDs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

public class ImageView extends View implements ImageObserver, Runnable
{
	Image m_image;
	int m_horzInsets;		// border size, padding, alignment
	int m_vertInsets;

	/**
	 * Requested width and height from the attributes; -1 means not given, and the image's own size
	 * is filled in later by loadResources or imageUpdate.
	 */
	int m_width;
	int m_height;
	/**
	 * Pixel width of m_alt in m_altFont; it is 0 when there is no alt text and it is added to the
	 * preferred width of an imageless view.
	 */
	int m_altWidth;
	String m_alt;
	/**
	 * Set once a full frame or all bits are available; paint draws the image only when this is
	 * true.
	 */
	boolean m_bHavePixels = false;

	Color m_borderColor;	// we don't try and show an actual border
	Color m_greenColor = new Color(0, 130, 0);
	/**
	 * Static, so it is shared by all image views and created lazily on the first initFromAtts.
	 */
	static Font m_altFont;		// TBD: allow this to us stylesheets

	static int ICON_DRAWING_SIZE = 15;
	/**
	 * Reused on every paint to outline the placeholder instead of allocating a new rectangle each
	 * time.
	 */
	Rectangle borderRect = new Rectangle();
	
	/**
	 * True from initFromAtts until loadResources finishes; paint uses it to choose between the
	 * loading mark and the broken-image icon.
	 */
	boolean m_bLoading;
	/**
	 * Cache key for this image; it must match the string used when storing into
	 * HTMLPane.m_imageCache.
	 */
	String m_urlStr;
	URL m_url;

	public ImageView(Element elem, View parent, Document doc, HTMLPane pane)
	{
		super(elem, parent, doc, pane);
	}


	public void loadImage(String imgUrl)
	{
		System.out.println("ImageView.loadImage NOT IMPLEMENTED!!!");
	}


	public Image getImage()
	{
		return m_image;
	}


	public URL getURL()
	{
		return m_url;
	}


	/**
	 * Loads through a private anonymous observer that only caches and repaints; unlike
	 * imageUpdate, it never fills in m_width or m_height and never requests a relayout.
	 */
	public void loadImage(final URL url)
	{
		m_image = m_pane.getConnectionHandler().getImage(url);

		if (m_image != null)
		{
			final ImageObserver observer = new ImageObserver()
			{
				public boolean imageUpdate(final Image img, final int infoflags, int x, int y, int width, int height)
				{
					if (img == null)
					{
						return false;
					}

					//If an error or an abort was signaled
					//then the image is useless to us. Return false to say
					//we're done.
					if ((infoflags & (ERROR | ABORT)) != 0)
					{
						return false;
					}

					//If ALLBITS or FRAMEBITS was signaled,
					//we have a drawable image.
					if ((infoflags & (ALLBITS | FRAMEBITS)) != 0)
					{
						// Only complete images (ALLBITS) are cached, and a URL already in the
						// cache is not stored again.
						if (((infoflags & ALLBITS) != 0) && !HTMLPane.m_imageCache.containsImage(url.toString()))
						{
							HTMLPane.m_imageCache.cacheImage(url.toString(), img);
						}
						m_bHavePixels = true;
						m_pane.repaint();
					}

					return true;
				}
			};

			// Scales to the requested size only when both dimensions are known; otherwise -1, -1
			// prepares the image at its natural size. prepareImage returns true when the image is
			// already fully prepared, so the repaint can happen at once.
			if ((m_height > 0) && (m_width > 0))
			{
				if (Toolkit.getDefaultToolkit().prepareImage(m_image, m_width, m_height, observer))
				{
					m_pane.repaint();
				}
			}
			else if (Toolkit.getDefaultToolkit().prepareImage(m_image, -1, -1, observer))
			{
				m_pane.repaint();
			}
		}
	}


	public void refresh()
	{
		// initFromAtts clears m_image, so loadResources fetches it again unless initFromAtts found
		// it in the cache.
		initFromAtts();	// re-check attributes
		loadResources();
	}


	/**
	 * Returns the border attribute in pixels, or 2 for linked images, or -1 for no border. A
	 * border value that is not an integer falls through to the link default.
	 */
	protected int getBorderWidthSpec()
	{
		// do they specify a border? default is no border if no href
		String border = (String) getAttribute("border");
		if (border != null)
		{
			try
			{
				return Integer.parseInt(border);
			}
			catch (NumberFormatException ignore)
			{
			}
		}

		// linked images get a 2-pixel border by default
		if (isLink())
		{
			return 2;
		}
		else
		{
			return -1;
		}
	}


	protected void setBorderColors(Style bodyStyle, Style classStyle, Style idStyle)
	{
		Color borderColor;
		// A CSS border-color wins; otherwise links get blue, and other images keep their current
		// border colour.
		borderColor = readColorStyle("border-color", bodyStyle, classStyle, idStyle);
		if (borderColor != null)
		{
			setSymetricBorderColor(borderColor);
		}
		else if (isLink())
		{
			setSymetricBorderColor(Color.blue);
		}
	}


	protected void setToNewState(Element e, View pViewParent, Document doc, HTMLPane pane)
	{
		// Reinitialises a reused view for a new element, then rereads its attributes; resources
		// are loaded separately by loadResources.
		initializeVariables(e, pViewParent, doc, pane);
		initFromAtts();
	}


	protected void initFromAtts()
	{
		Color c;

		m_bLoading = true;

		resolveLayoutProps();	// initialize layout variables

		AttributeSet as = m_elem.getAttributes();

		// Floating images get a fixed inset, and hspace and vspace are then ignored.
		if (isFloater())
			setInsets(0, 2, 0, 2);
		else
		{
			int n;

			// -1 is passed as the fallback, so an absent hspace or vspace leaves the insets
			// resolved by resolveLayoutProps unchanged.
			n = UtilBase.setIntegerProperty(-1, "hspace", as);
			if (n  > -1)
			{
				m_insets.right = m_insets.left = n;
			}
			n = UtilBase.setIntegerProperty(-1, "vspace", as);
			if (n  > -1)
			{
				m_insets.bottom = m_insets.top = n;
			}
		}

		c = null;
		if (m_borderColor != null)
		{
			c = m_borderColor;
		}
		// The current border colour is passed in as the fallback, so a missing color attribute
		// keeps it.
		c = UtilBase.setColorProperty(c, "color", as);
		if (c != null)
		{
			m_borderColor = c;
		}

		m_alt = (String) as.getAttribute("alt");
		m_altWidth = 0;
		if (m_altFont == null)
		{
			m_altFont = new Font("Dialog", Font.PLAIN, 11);
		}
		if (m_alt != null)
		{
			m_altWidth = Toolkit.getDefaultToolkit().getFontMetrics(m_altFont).stringWidth(m_alt);
		}

		m_pctWidth = UtilBase.setPercentageProperty(m_pctWidth, "width", as);
		m_width = UtilBase.setIntegerProperty(-1, "width", as);
		m_height = UtilBase.setIntegerProperty(-1, "height", as);

		// The inset totals include the borders. For example, hspace 4 with 2-pixel borders gives 4
		// + 4 + 2 + 2 = 12, and the span and paint code add or subtract this around the image
		// size.
		m_horzInsets = m_insets.left + m_insets.right + getLeftBorderSize() + getRightBorderSize();
		m_vertInsets = m_insets.top + m_insets.bottom + getTopBorderSize() + getBottomBorderSize();

		// Reset first so that a refresh never paints a stale image; a cache hit below restores the
		// image immediately and marks its pixels as present.
		m_url = null;
		m_image = null;
		m_bHavePixels = false;

		String src = (String) as.getAttribute("src");
		if (src != null && src.length() > 0)
		{
			m_url = Util.getURL(m_doc.m_baseURL, src);
			if (m_url != null)
			{
				m_urlStr = m_url.toString();

				ImageCache cache = HTMLPane.m_imageCache;

				if (cache.containsImage(m_urlStr))
				{
					m_image = cache.getImage(m_urlStr);
					m_bHavePixels = true;
					m_pane.repaint();
				}
			}
		}
	}


	protected void setFloater(Style bodyStyle, Style classStyle, Style idStyle)
	{
		String s;

		// CSS float: 0 = none, 1 = left, 2 = right
		m_float = 0;
		// Only "left" and "right" are recognised; any other value leaves m_float at 0.
		s = findStyle("float", bodyStyle, classStyle, idStyle, null);
		if (s != null)
		{
			if (s.equalsIgnoreCase("right"))
			{
				m_float = 2;
			}
			else
			if (s.equalsIgnoreCase("left"))
			{
				m_float = 1;
			}
		}
	}


	protected void setAlignment(Style bodyStyle, Style classStyle, Style idStyle)
	{
		// override, if no CSS float set
		AttributeSet as = m_elem.getAttributes();
		m_alignment = UtilBase.setAlignmentProperty(false, -1, "align", as);
		// The align attribute only applies when CSS has not set a float: alignment 0 makes the
		// image float left (1), 2 makes it float right (2), and anything else clears the float.
		if ((m_float != 2) && (m_float != 1))
		{
			switch (m_alignment)
			{
				case 0:
					m_float = 1;
					break;
				case 2:
					m_float = 2;
					break;
				default:
					m_float = 0;
			}
		}
	}


	// load the image, either progressively or by waiting for it with a MediaTracker
	protected void loadResources()
	{
		// Nothing is fetched when image loading is off or when initFromAtts already took the image
		// from the cache; either way m_bLoading ends up false.
		if (getHTMLPane().getLoadImages() && m_image == null)
		{
			if (m_url != null)
			{
				ImageCache cache = HTMLPane.m_imageCache;

				m_urlStr = m_url.toString();

				boolean bCached;

				// Assigns and tests in one step, so bCached records whether the image came from
				// the cache and needs no loading.
				if (bCached = cache.containsImage(m_urlStr))
				{
					m_image = cache.getImage(m_urlStr);
					m_bHavePixels = true;
					m_pane.repaint();
				}
				else
				{
					m_image = m_pane.getConnectionHandler().getImage(m_url);
				}

				// only images not taken from the cache still need loading
				if (m_image != null && !bCached)
				{
					if (m_pane.m_props.m_bProgressiveImageDisplay)
					{
						if ((m_height > 0) && (m_width > 0))
						{
							// prepareImage returns true only if the image is already complete;
							// otherwise imageUpdate later receives the size and pixel updates.
							m_bHavePixels = Toolkit.getDefaultToolkit().prepareImage(m_image, m_width, m_height, this);
						}
						else
						{
							m_bHavePixels = Toolkit.getDefaultToolkit().prepareImage(m_image, -1, -1, this);
							if (m_bHavePixels)
							{
								// The preferred size is set here only when the natural size is
								// known right away; negative sizes from getWidth or getHeight are
								// clamped to 0.
								m_prefWidth = Math.max(m_image.getWidth(null), 0) + m_horzInsets;
								m_prefHeight = Math.max(m_image.getHeight(null), 0) + m_vertInsets;
							}
						}
					}
					else
					{
						// Blocking mode: waitForID waits until the image has loaded or failed. On
						// success, unknown sizes are taken from the image, the image is cached and
						// a layout is posted; on an error or an interrupt, m_image is cleared so
						// that paint shows the broken-image icon.
						MediaTracker pt = new MediaTracker(m_pane);
						try
						{
							if ((m_height > 0) && (m_width > 0))
							{
								pt.addImage(m_image, 0, m_width, m_height);
							}
							else
							{
								pt.addImage(m_image, 0);
							}
							pt.waitForID(0);
							m_bHavePixels = !pt.isErrorAny();
							if (!m_bHavePixels)
							{
								m_image = null;
							}
							else
							{
								if (m_width == -1)
								{
									m_width = m_image.getWidth(null);	// width
								}

								if (m_height == -1)
								{
									m_height = m_image.getHeight(null);	// height
								}
								cache.cacheImage(m_urlStr, m_image);
								invalidate();
								m_pane.postLayoutEvent();
							}
						}
						catch (InterruptedException ie)
						{
							m_image = null;
						}
					}
				}
			}
			m_bLoading = false;
		}
		else
		{
			m_bLoading = false;
		}
	}


	/* override super so that ALT text shows as the tooltip of the image */
	protected String getToolTipText()
	{
		// Without alt text the tooltip is an empty string rather than null.
		String s = "";
		if (m_alt != null)
			s = m_alt;
		return s;
	}


	/** Drops current resources. */
	protected void dereference()
	{
		super.dereference();
		flushResources();
	}
	

	// drop reference so image can be GC'd
	protected void flushResources()
	{
		if (m_image != null)
		{
			// flush releases the image's pixel data, and clearing the field drops this view's
			// reference to it.
			m_image.flush();
			m_image = null;
		}
	}


	protected boolean isContainerView()
	{
		return false;
	}


	/**
	 * Draws the focus border around the whole view bounds, not around the allocation.
	 */
	protected void paintFocusBox(Graphics g, Rectangle allocation)
	{
		// paint focus
		if (m_elem.getFocus())
		{
			UtilBase.drawFocusBorder(g, m_bounds);
		}
	}


	public void paint(Graphics g, Rectangle allocation, int paintLayer)
	{
		// frame clipping
		if (!allocation.intersects(m_bounds))
		{
			return;
		}

		// not the specified layer?
		if (paintLayer != getLayer())
		{
			return;
		}

		// not visible?
		if (!isVisible())
		{
			return;
		}

		int inset = 1;

		// these are the true coordinates for the image
		int x = m_bounds.x + m_insets.left + m_border.m_left.m_thickness;
		int y = m_bounds.y + m_insets.top + m_border.m_top.m_thickness;
		int width = m_bounds.width - m_insets.left - m_insets.right - getLeftBorderSize() - getRightBorderSize();
		int height = m_bounds.height - m_insets.top - m_insets.bottom - getTopBorderSize() - getBottomBorderSize();

		if (m_image != null && m_bHavePixels)
		{
			g.drawImage(m_image, x, y, width, height, this);
			paintBorder(g);
		}
		else
		{
			// define whole border for mark
			borderRect.x = m_bounds.x + m_insets.left;
			borderRect.y = m_bounds.y + m_insets.top;
			// The extra -1 is needed because drawRect covers width + 1 by height + 1 pixels, so
			// the outline stays inside the box.
			borderRect.width = Math.max(0, m_bounds.width - m_insets.left - m_insets.right - 1);
			borderRect.height = Math.max(0, m_bounds.height - m_insets.top - m_insets.bottom - 1);
				
			int adj = 0;
			int iconPad = 5;

			// draw broken image alt
			if (!m_bLoading && m_image == null && m_bounds.width > (ICON_DRAWING_SIZE + (2 * iconPad)) && m_bounds.height > (ICON_DRAWING_SIZE + (2 * iconPad)))
			{
				UtilBase.drawBorder(g, borderRect);
				drawMissingImageIcon(g, x + iconPad, y + iconPad, ICON_DRAWING_SIZE, ICON_DRAWING_SIZE);
				// Leaves the width to the right of the icon, which is 5 + 15 + 5 = 25 less; the
				// alt text is drawn at x + 25, baseline one ascent below y + 5, only if it fits
				// there entirely.
				width = width - iconPad - ICON_DRAWING_SIZE - iconPad;
				if (m_alt != null && m_altWidth < width)
				{
					Font oldFont = g.getFont();
					g.setColor(Color.black);
					g.setFont(m_altFont);
					FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(m_altFont);
					g.drawString(m_alt, x + iconPad + ICON_DRAWING_SIZE + iconPad, y + iconPad + fm.getAscent());
					g.setFont(oldFont);
				}
			}
			// otherwise draw the loading mark
			else
			{
				g.setColor(Color.black);

				g.drawRect(borderRect.x, borderRect.y, borderRect.width, borderRect.height);
				width = m_bounds.width - 2 * inset - m_insets.left - m_insets.right - adj;
				height = m_bounds.height - 2 * inset - m_insets.top - m_insets.bottom;

				if ((width - iconPad) > ICON_DRAWING_SIZE && (height - iconPad) > ICON_DRAWING_SIZE)
				{
					drawLoadingImage(g, x + iconPad, y + iconPad, ICON_DRAWING_SIZE, ICON_DRAWING_SIZE);
				}
			}
		}

		paintFocusBox(g, allocation);
	}


	/**
	 * Draws a fixed 16 by 15 pixel loading icon with a raised edge and a green and a red square.
	 * The offsets are hard-coded, so width and height only size the white background.
	 */
	void drawLoadingImage(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(Color.white);
		g.fillRect(x, y, width, height);
		g.setColor(Color.gray);
		g.drawLine(x, y, x + 15, y);
		g.drawLine(x, y, x, y + 13);
		g.setColor(Color.darkGray);
		g.drawLine(x, y + 14, x + 15, y + 14);
		g.drawLine(x + 15, y, x + 15, y + 13);
		g.setColor(Color.black);
		g.drawRect(x + 8, y + 2, 5, 5);
		g.drawRect(x + 2, y + 7, 5, 5);
		g.setColor(m_greenColor);
		g.fillRect(x + 9, y + 3, 4, 4);
		g.setColor(Color.red);
		g.fillRect(x+ 3, y + 8, 4, 4);
	}


	void drawMissingImageIcon(Graphics g, int x, int y, int width, int height)
	{
		final int LOCAL_ICON_SIZE = 15;

		Color markColor = Color.red;
		Color bg = Color.white;
		Color edge = Color.decode("#dcdcdc");
		Color hdge = edge.darker().darker();
		// Centres the 15-pixel frame in the given area; with the 15 by 15 area used by paint,
		// startX and startY are 0.
		int startX = (width - LOCAL_ICON_SIZE) / 2;
		int startY = (height - LOCAL_ICON_SIZE) / 2;
		int markSize = 5;

		g.setColor(bg);
		g.fillRect(x, y, width, height);

		g.setColor(edge);
		g.drawLine(x + startX, y + startY, x + startX + LOCAL_ICON_SIZE, y + startY);
		g.drawLine(x + startX, y + startY, x + startX, y + startY + LOCAL_ICON_SIZE);

		g.setColor(hdge);
		g.drawLine(x + startX, y + startY + LOCAL_ICON_SIZE, x + startX + LOCAL_ICON_SIZE, y + startY + LOCAL_ICON_SIZE);
		g.drawLine(x + startX + LOCAL_ICON_SIZE, y + startY, x + startX + LOCAL_ICON_SIZE, y + startY + LOCAL_ICON_SIZE);

		g.setColor(markColor);
		// The mark starts (15 - 5) / 2 = 5 pixels into the frame, and the short red runs below
		// form a 6 by 5 X shape.
		int smallAdj = (LOCAL_ICON_SIZE - markSize) / 2;
		int x1 = x + startX + smallAdj;
		int y1 = y + startY + smallAdj;
		g.drawLine(x1, y1, x1 + 1, y1);
		g.drawLine(x1 + 4, y1, x1 + 4 + 1, y1);
		g.drawLine(x1 + 1, y1 + 1, x1 + 1 + 3, y1 + 1);
		g.drawLine(x1 + 2, y1 + 2, x1 + 2 + 1, y1 + 2);
		g.drawLine(x1 + 1, y1 + 3, x1 + 1 + 3, y1 + 3);
		g.drawLine(x1, y1 + 4, x1 + 1, y1 + 4);
		g.drawLine(x1 + 4, y1 + 4, x1 + 4 + 1, y1 + 4);
	}


	/** Receives the image's size and pixel updates, relayouts when the size
	 * becomes known and caches the image once it has pixels.
	 */
	public boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height)
	{
		// Returns false, which ends further updates for this image, when the image has been
		// cleared or loading failed; after a failure it also reports IMAGE_ABORTED and repaints so
		// that the broken-image icon appears.
		if (m_image == null)
		{
			return false;
		}

		// error condition
		if ((infoFlags & ((ERROR | ABORT))) != 0)
		{
			m_pane.fireStatusEvent(HTMLPaneEventIDs.IMAGE_ABORTED, m_elem);
			m_image = null;
			m_pane.repaint();
			return false;	// we've stopped loading
		}

		// adjust variables for layout
		boolean bLayout = false;
		// Only sizes that were not given as attributes (-1) are taken from the image, and only a
		// size that changes here triggers a relayout.
		if ((infoFlags & HEIGHT) != 0)
		{
			if (m_height == -1)
			{
				m_height = height;
				bLayout = true;
			}
		}
		if ((infoFlags & WIDTH) != 0)
		{
			if (m_width == -1)
			{
				m_width = width;
				bLayout = true;
			}
		}

		if (bLayout)
		{
			// In an applet the layout is posted directly; otherwise this view is passed to
			// Util.invokeLater, and its run method does the same invalidate and layout post.
			if (m_pane.m_props.m_bIsApplet)
			{
				invalidate();
				m_pane.postLayoutEvent();
			}
			else
			{
				Util.invokeLater(this);
			}
			// Returns here, so pixel bits that arrive in the same call as a new size are not
			// examined until the next update.
			return true;
		}

		// update the image pixels
		if ((infoFlags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0)
		{
			// save 1st use case
			if (!m_bHavePixels && ((infoFlags & FRAMEBITS) != 0 || (infoFlags & ALLBITS) != 0))
			{
				m_bHavePixels = true;
			}

			// cache whole images
			if (m_bHavePixels && !HTMLPane.m_imageCache.containsImage(m_urlStr))
			{
				HTMLPane.m_imageCache.cacheImage(m_urlStr, m_image);
				m_pane.fireStatusEvent(HTMLPaneEventIDs.IMAGE_LOADED, m_elem);
			}
			m_pane.repaint();
		}
		return true;
	}


	public void run()
	{
		invalidate();
		m_pane.postLayoutEvent();
	}


	/**
	 * The minimum equals the preferred size, so an image is never laid out narrower or shorter
	 * than it wants.
	 */
	protected int getMinimumSpan(int axis)
	{
		return getPreferredSpan(axis);
	}


	// axis 1 is the width, axis 0 the height
	protected int getPreferredSpan(int axis)
	{
		switch(axis)
		{
			case 1:
				if (m_prefWidth != -1)
					return m_prefWidth;
				// A known size plus the insets is stored, for example width 100 with insets 12
				// gives 112. A size taken from the loaded image is returned without being stored,
				// so later calls read it again once the image knows its size. With no image the
				// width is the icon plus the alt text.
				if (m_width >= 0)
				{
					m_prefWidth = m_width + m_horzInsets;
				}
				else
				{
					if (m_image != null)
					{
						return Math.max(m_image.getWidth(null), 0) + m_horzInsets;
					}
					else
					{
						m_prefWidth = ICON_DRAWING_SIZE + m_altWidth + m_horzInsets;
					}
				}
				return m_prefWidth;	// careful not to use m_image.getXXX() directly since can be null

			case 0:
				if (m_prefHeight != -1)
					return m_prefHeight;
				if (m_height >= 0)
				{
					m_prefHeight = m_height + m_vertInsets;
				}
				else
				{
					if (m_image != null)
					{
						// careful not to use m_image.getXXX() directly since can be null
						return Math.max(m_image.getHeight(null), 0) + m_vertInsets;
					}
					else
					{
						m_prefHeight = ICON_DRAWING_SIZE + m_vertInsets;
					}
				}
				return m_prefHeight;
		}
		// Any axis other than 0 or 1 gets a fixed span of 30.
		return 30;
	}


	protected Rectangle layout(int x, int y, int allocatedWidth, LayoutInfo layoutInfo)
	{
		int preferredWidth;

		// Absolute offsets are measured from the origin of the dynamically positioned parent, for
		// example a parent at (100, 50) with m_left 10 gives x = 110. Relative offsets are added
		// to the flow position.
		m_pane.updateLayers(this);

		if (isAbsolutePositioned())
		{
			int xOffset = 0;
			int yOffset = 0;

			View pdp = getDynamicallyPositionedParent();
			if (pdp != null)
			{
				Rectangle r = pdp.getBounds();
				xOffset = r.x;
				yOffset = r.y;
			}
			if (m_left > -1)
			{
				x = (xOffset + m_left);
			}
			if (m_top > -1)
			{
				y = (yOffset + m_top);
			}
		}
		else
		if (isRelativePositioned())
		{
			if (m_left > -1)
			{
				x += m_left;
			}
			if (m_top > -1)
			{
				y += m_top;
			}
		}

		/* percentage width */
		if ((m_pctWidth > 0.0f) && (m_pctWidth <= 1.0f))
		{
			preferredWidth = (int) (m_pctWidth * allocatedWidth);
		}
		else
		{
			preferredWidth = getPreferredSpan(1);
		}
		setBounds(x, y, preferredWidth, getPreferredSpan(0));
		return m_bounds;
	}
}
