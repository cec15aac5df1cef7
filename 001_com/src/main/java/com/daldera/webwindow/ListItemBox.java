/*
 * Lays out and paints a list item together with its marker. setupBullet picks a drawn symbol from
 * the list nesting depth, starts the bullet at 6 by 6 and begins loading any list-style-image. A
 * CachedImageObserver later writes the loaded image and its size back through the static accessors
 * and posts a new layout. initBullet reserves a left margin for the bullet, and it reads
 * bulletSize, so setupBullet has to run first. computeLayout and applyLayout both place the bullet
 * again from the final bounds, and paint draws the background, then the children, then the marker.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import com.daldera.webwindow.StyleTypes.Style;

/**
 * This class is responsible for rendering a list item and its marker.  The
 * marker is either a marker text, a bullet image or a drawn bullet symbol.
 */
public class ListItemBox extends ElementBox {


    /**
     * Top-left point where the marker is drawn; positionBullet recomputes it after each layout
     * pass.
     */
    private Point bulletPosition;

    private String markerText;

    private Image bulletImage;

    private boolean hasBulletImage;

    /**
     * Width never drops below 6; a loaded image can change both sides.
     */
    private Dimension bulletSize;

    /**
     * 0 is a filled circle, 1 an outlined circle and 2 a filled square. It is used only when there
     * is neither a list type nor any bullet image.
     */
    private int bulletStyle;

	/**
	 * Fixed drop from the top of the bounds, used for marker text and for bullets alike.
	 */
	private int markerTopOffset = 5;

    /**
     * ListItemBox constructor.
     * @param ctx
     *     The context of the list item element.
     * @param cx
     *     The style context of the parent that created this display element.
     * @param doc
     *     The document model.
     * @param pane
     *     The main HTMLPane display view.
     */
    public ListItemBox(ElementContext ctx, StyleContext cx, Document doc,
			HTMLPane pane) {
        super(ctx, cx, doc, pane);
	}

	protected final void initBullet() {
		initStyle();
		initBoxModel();
		if (getElementType() != 25) {
			// Leaves room for the bullet plus 20 pixels; a default 6-pixel bullet gives a left
			// margin of 26.
			setMargins(0, bulletSize.width + 20, 0, 0);
		}
	}

	protected final void setupBullet(Style classStyle, Style idStyle,
			Style generatedStyle) {
		int depth = nestingDepth();

		// Depth 2 gives an outlined circle and depth 3 a square; depths 0, 1 and 4 fall back to
		// the filled circle.
		switch (depth) {
		case 2:
			bulletStyle = 1;
			break;
		case 3:
			bulletStyle = 2;
			break;
		default:
			bulletStyle = 0;
			break;
		}

		bulletPosition = new Point();
		bulletSize = new Dimension(6, 6);

		String listStyleImage = getStyleProperty("list-style-image", classStyle, idStyle, generatedStyle,
				null);

		// A relative image reference resolves against the document's base URL.
		URL bulletImageURL = StyleTypes.CssUtils.getCSSDefinedURL(document.m_baseURL, listStyleImage);

		if (bulletImageURL != null) {

			bulletImage = pane.getConnectionHandler().getImage(
					bulletImageURL);

			if (bulletImage != null) {

				// prepareImage returns true only if the image is already fully loaded; otherwise
				// the observer receives progress and sets the size later.
				hasBulletImage = Toolkit.getDefaultToolkit().prepareImage(
						bulletImage, -1, -1,
						new CachedImageObserver(this, bulletImageURL));

				if (hasBulletImage) {
					// Width is clamped to at least 6, while height is taken as the image reports
					// it.
					bulletSize.width = Math.max(6, bulletImage.getWidth(null));
					bulletSize.height = bulletImage.getHeight(null);
				}
			}
		}


	}

	/**
	 * Counts the enclosing list elements of this item, up to a depth of four.
	 * The depth decides which bullet symbol is drawn.
	 */
	private int nestingDepth() {

		int depth = 0;
		ElementContext parentElement = element.getParent();

		/*
		 * consider the current list nesting depth to decide which
		 * graphical presentation of bullet is to be used
		 */
		while (parentElement != null && depth < 4) {
            // Only ancestors of type 22 or 23 are counted, and the loop stops at four, so the
            // result lies in 0 to 4.
            if (parentElement.isType(22) || parentElement.isType(23)) {
                depth++;
            }
			parentElement = parentElement.getParent();
		}

		return depth;
	}

    /**
     * @return The bullet font for this list if any.
     */
    protected final Font getBulletFont() {
        return WebUtils.getFont(pane.m_props.defaultFont, element);
    }

    protected final boolean isRendered() {
        return true;
    }

    /**
     * Paints the list marker text or bullet.
     */
	public final void paint(Graphics g, Rectangle clip, int childIndex) {

		// Nothing is painted, not even the background, when the item lies wholly outside the clip.
		if (bounds.intersects(clip)) {

			paintBackground(g);

			super.paint(g, clip, childIndex);

			// The marker is drawn after the children, so it ends up on top of them.
			paintBullet(g);

		}

	}

    /**
     * Computes and then returns the bullet color.
     * 
     * @return
     *     The bullet color.
     */
    protected final Color getBulletColor() {
        StyleTypes.Style style;
        ElementContext ctx = element;
        // Walks up the ancestors, and the first style with a color attribute wins; if none has
        // one, the document text color is used.
        while (ctx != null) {
            style = ctx.getStyle();
            if (style != null) {
                String colorAtt = (String) style.getAttribute("color");
                if (colorAtt != null) {
                    return WebUtils.stringToColor(colorAtt);
                }
            }
            ctx = ctx.getParent();
        }
        
        return WebUtils.stringToColor(document.m_textColor);
    }

    /**
     * Paint the bullet depending on its type.
     * 
     * @param g
     *      The graphics context to use for painting.
     */
    protected final void paintBullet(Graphics g) {
        // Only element type 27 gets a marker. Non-empty marker text wins, then a list type, then
        // an image, then a depth-based symbol.
        if (getElementType() == 27) {
            if (markerText != null && markerText.length() > 0) {
                Font f = g.getFont();
                g.setFont(getBulletFont());
                // Marker text is always black, unlike drawn symbols, which take getBulletColor.
                g.setColor(Color.black);
                g.drawString(markerText, bulletPosition.x, bulletPosition.y);
                g.setFont(f);
            } else {
                String listType = getListType();
                if (listType != null) {
                    // apply a custom bullet theme
                    g.setColor(getBulletColor());
                    // "circle" draws an outline and "square" a filled rectangle; any other type
                    // value gives a filled circle.
                    if (listType.equalsIgnoreCase("circle")) {
                        g.drawOval(bulletPosition.x, bulletPosition.y,
                                bulletSize.width, bulletSize.height);
                    } else {
                        if (listType.equalsIgnoreCase("square")) {
                            g.fillRect(bulletPosition.x, bulletPosition.y,
                					bulletSize.width, bulletSize.height);
                        } else {
                            g.fillOval(bulletPosition.x, bulletPosition.y,
                                            bulletSize.width, bulletSize.height);
						}
					}
				} else {

					// The item's own loaded image is preferred, then the shared default from
					// WebUtils, and only if both are missing is a symbol drawn.
					Image bullet = null;
					if (hasBulletImage && bulletImage != null) {
						bullet = bulletImage;
					} else {
						bullet = WebUtils.getBulletImage();
                    }
                    if (bullet != null) {
                        g.drawImage(bullet,bulletPosition.x,bulletPosition.y,null);
					} else {
						g.setColor(getBulletColor());
						if (bulletStyle == 2) {
							g.fillRect(bulletPosition.x, bulletPosition.y,
									bulletSize.width, bulletSize.height);
						} else {
                            if (bulletStyle == 1) {
                                g.drawOval(bulletPosition.x,bulletPosition.y,
                    					bulletSize.width, bulletSize.height);
                            } else {
                    			g.fillOval(bulletPosition.x,bulletPosition.y,
                    					bulletSize.width, bulletSize.height);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the type of list this list item belongs to.
     */
    private String getListType() {

        String listType = (String)getAttribute((Object)"type");

        // The item's own type attribute overrides the one on the nearest enclosing
        // ListNumberingPane.
        if (listType == null) {
            StyleContext cx = parent;

            while (cx != null && !(cx instanceof ListNumberingPane)) {
                cx = cx.parent;
            }
            if (cx != null) listType = (String)cx.getAttribute("type");
        }
        return listType;
    }

    protected final boolean isPlaceable() {
        return true;
    }

    protected final void setMarkerText(String markerText) {
        this.markerText = markerText;
    }

    protected final void setLeftOffset(int leftOffset) {
        margins.left = leftOffset;
    }

    protected final Rectangle computeLayout(int X, int Y, int clipWidth,
                                            LayoutInfo layoutInfo) {
       
        Rectangle bnds = super.computeLayout(X, Y, clipWidth, layoutInfo);
        
        // Grows the box to fit a taller loaded bullet image; for example, content 12 pixels high
        // with a 20-pixel image gives a height of 20.
        if (bulletImage != null && (hasBulletImage)
                && bulletSize.height > bnds.height) {
            bounds.height = bulletSize.height;
        }
        // The bullet is placed only after the bounds are final, so it follows the item's real
        // position.
        positionBullet();
        return bounds;
    }

    protected final void applyLayout(int deltaX, int deltaY, boolean paginated) {
        super.applyLayout(deltaX, deltaY, paginated);
        positionBullet();
    }

    protected final int getSpacing(int direction) {
        // Direction 1 keeps the inherited spacing, and every other direction gets none.
        if (direction == 1) {
            return super.getSpacing(1);
        }
        return 0;
    }

    private void positionBullet() {

        if (markerText != null && markerText.length() != 0) {
            // Marker text starts at the item's left edge, inside the reserved margin.
            bulletPosition.x = bounds.x;
            Toolkit.getDefaultToolkit().getFontMetrics(
                    getBulletFont());
            bulletPosition.y = bounds.y + this.markerTopOffset;
        } else {
            // Centres the bullet in the left margin; a margin of 26 and width of 6 put it 10
            // pixels right of bounds.x.
            bulletPosition.x = bounds.x + margins.left / 2 - bulletSize.width / 2;
			Math.max(0, (bounds.height - bulletSize.height) / 2);
			bulletPosition.y = bounds.y + this.markerTopOffset;
		}
	}

	/**
	 * These static accessors let CachedImageObserver update the bullet image, flag and size after
	 * loading finishes.
	 */
	static final Image setBulletImage(ListItemBox b, Image image) {
		b.bulletImage = image;
		return image;
	}

	static final boolean setHasBulletImage(ListItemBox b, boolean value) {
		b.hasBulletImage = value;
		return value;
	}

	static final Dimension getBulletSize(ListItemBox b) {
		return b.bulletSize;
	}

	static final Image getBulletImageOf(ListItemBox b) {
		return b.bulletImage;
	}
}
