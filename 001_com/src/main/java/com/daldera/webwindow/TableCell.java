/*
 * Lays out and paints one table cell box inside a TableRowBox and its TableBox. Construction
 * resolves width, height, spans, alignment and background from HTML attributes first and CSS
 * values second, falling back to the parent row for alignment and colour. Width queries add 2 *
 * table.D plus insets around the content's sizes and cache the result until resetCache. layoutCell
 * places the cell in its slot, and paginate later aligns the content vertically and re-lays rows
 * when paging. Grid position is kept as inclusive start and end row and column indexes.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

// A box for a single table cell.
public class TableCell extends ElementBox {
    /**
     * A value of -1 means not yet computed; resetCache restores that.
     */
    private int cachedMaxWidth;
    private int cachedMinWidth;
    /**
     * Vertical alignment code: 3 top, 4 bottom, 5 middle or center, as resolveValign maps the CSS
     * words; paginate acts on 4 and 5.
     */
    private int valign;

    /**
     * Both are set in initCell from parentBox and cleared by resetLayoutCache; sizing and layout
     * dereference table.
     */
    private TableRowBox parentRow;
    private TableBox table;
    private String backgroundUrl;
    private Image backgroundImage;
    private String widthAttribute;

    /**
     * Spans are at least 1 after initCell; start and end indexes are inclusive and are set by
     * setStartRow and setStartColumn.
     */
    int rowSpan, colSpan, startRow, endRow, startColumn, endColumn;
    /**
     * A value of -1 means no size was given; updateHeight, computeMinWidth and the height branches
     * test for it.
     */
    private int widthPixels, heightPixels;
    /**
     * Set by computeMaxWidth to the padding plus the content's max width; 0 until then.
     */
    private int minContentWidth;
    /**
     * The cell's own rectangle, including insets and 2 * table.D, separate from the content bounds
     * returned by super.getBounds().
     */
    Rectangle bounds;
    String cssClass;

    public TableCell(ElementContext elem, StyleContext sc, Document doc, HTMLPane vi) {
        super(elem, sc, doc, vi);
        // parentBox must be a TableRowBox with a table when this runs, or the cast or the table
        // lookup fails.
        initCell();
    }

    protected final String getWidthAttribute() {
        return widthAttribute;
    }

    protected final int getWidthPixels() {
       return widthPixels;
    }

    protected final void resetLayoutCache() {
        super.resetLayoutCache();
        // After this, layout and size methods that read table need it set again.
        parentRow = null;
        table     = null;
    }

    protected final void initCell() {
       cssClass = (String) getAttributeValue("class");
       widthPixels = -1;
       cachedMaxWidth = -1;
       cachedMinWidth = -1;
       // Must come before resolveAlign and resolveValign, which fall back to this row's values.
       parentRow = (TableRowBox) parentBox;
       table     = parentRow.table;
       bounds    = new Rectangle();
       String key;
       AttributeSet2 atts = element.getAttributes();
       StyleTypes.Style myStyle = getOwnStyle(), linkStyle = getLinkStyle(), defStyle = getDefaultStyle();
       resolveBorder(myStyle, linkStyle, defStyle);
       resolveMargins(myStyle, linkStyle, defStyle);
       resolveInsets();

       // The width attribute wins; the CSS width is read only when the attribute is absent, and
       // height follows the same rule below.
       widthAttribute = (String) atts.getAttribute("width");
       if (widthAttribute == null) {
           widthAttribute = lookupStyleValue("width", myStyle, linkStyle, defStyle, null);
       }
       widthPixels = WebUtils.getPixels(widthAttribute, -1);

       String heightStr = (String) atts.getAttribute("height");
       if (heightStr == null) {
           heightStr = lookupStyleValue("height", myStyle, linkStyle, defStyle, null);
       }
       heightPixels = WebUtils.getPixels(heightStr, -1);
       colSpan      = WebUtils.getIntAttribute(1, "colspan", atts);
       rowSpan      = WebUtils.getIntAttribute(1, "rowspan", atts);
       key     = "background";
       String background = (String) atts.getAttribute(key);

       // An attribute URL is kept as given; loadBackgroundImage resolves it against the document
       // base.
       if (background != null) {
           backgroundUrl = background;
       } // if
       // Clamps spans so a zero or negative colspan or rowspan acts as 1, which keeps end indexes
       // at or after the start ones.
       colSpan      = Math.max(1, colSpan);
       rowSpan      = Math.max(1, rowSpan);
       resolveAlign(myStyle, linkStyle, defStyle);
       resolveValign(myStyle, linkStyle, defStyle);
       // nowrap turns wrapping off; computeMinWidth may briefly turn it back on when an explicit
       // width is smaller than the content.
       if (element.isAttributeDefined("nowrap")) {
           super.setWrap(false);
       }
    }

    protected final void resolveAlign(StyleTypes.Style s, StyleTypes.Style a, StyleTypes.Style e) {
        String key;
        AttributeSet2 atts = element.getAttributes();
        // Element type 4 defaults to alignment code 1; any other type defaults to -1 and then
        // takes the row's alignment.
        switch (getElementType()) {
        case 4:
            key = "align";
            align = WebUtils.getAlignAttribute(false, 1, key, atts);
            break;
        default:
            key = "align";
            align = WebUtils.getAlignAttribute(false, -1, key, atts);
            if (align == -1) {
               align    = parentRow.align;
            }
        }
    }

    /**
     * Order is the valign attribute, then CSS vertical-align, then the parent row. With no
     * attribute and vertical-align bottom the result is 4; an unknown CSS word leaves -1 and falls
     * through to the row.
     */
    protected final void resolveValign(StyleTypes.Style s, StyleTypes.Style a, StyleTypes.Style e) {
       AttributeSet2 atts = element.getAttributes();
       valign = WebUtils.getAlignAttribute(true, -1, "valign", atts);
       int align = -1;
       //  Fall back to the style value
       if (valign == -1) {
           String v = lookupStyleValue("vertical-align", s, a, e, null);
           if (WebUtils.isString(v, "top")) {
               align = 3;
           } else if (WebUtils.isString(v, "bottom")) {
               align = 4;
           } else if (WebUtils.isString(v, "middle") || WebUtils.isString(v, "center")) {
               align = 5;
           }
           valign = align;
        }
        if (valign == -1) {
            valign = parentRow.valign;
        }
    }

    protected final void resolveBackgroundImage(StyleTypes.Style s, StyleTypes.Style a, StyleTypes.Style e) {
        String bi = lookupStyleValue("background-image", s, a, e, null);
        if (bi != null) {
            // CSS url values are resolved against the document base and stored in full form,
            // replacing any background attribute value.
            URL url = StyleTypes.CssUtils.getCSSDefinedURL(document.m_baseURL, bi);
            if (url != null) {
                backgroundUrl = url.toExternalForm();
            }
        }
    }

    protected final boolean isCellBox() {
        return true;
    }

    protected final void loadBackgroundImage() {
        // Fetches at most once while an image is held; releaseBackgroundImage clears it so that a
        // later call fetches again.
        if (backgroundUrl != null && backgroundImage == null) {
            URL url = WebUtils.getURL(document.m_baseURL, backgroundUrl);
            if (url != null) {
                backgroundImage = pane.getConnectionHandler().getImage(url);
                WebUtils.waitForImage(backgroundImage);
            }
        }
        super.loadBackgroundImage();
    }

    protected final void releaseBackgroundImage() {
        if (backgroundImage != null) {
            // Flushes the image's resources before dropping the reference.
            backgroundImage.flush();
            backgroundImage = null;
        }
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    protected final void resetCache() {
        cachedMaxWidth = -1;
        cachedMinWidth = -1;
        super.resetCache();
    }

    protected final boolean isBreakable() {
        return true;
    }

    protected final boolean containsPoint(int x, int y) {
        // Coordinates are grid row and column indexes, not pixels, and both ends are inclusive.
        return (x >= startColumn && x <= endColumn && y >= startRow && y <= endRow);
    }

    protected final void setStartColumn(int col) {
        startColumn = col;
        // Start 2 with colSpan 3 covers columns 2, 3 and 4, so endColumn is 4.
        endColumn   = startColumn + colSpan - 1;
    }

    protected final void setStartRow(int row) {
        startRow = row;
        endRow   = startRow + rowSpan - 1;
    }

    protected final void paintIfVisible(Graphics g, Rectangle clip) {
        if (bounds.intersects(clip)) {
            super.paintIfVisible(g, clip);
        }
    }

    protected final Color getBackgroundColor() {
        Color c;
        // Lookup order is the base class's style colour, then a parseable bgcolor attribute, then
        // the row's colour. When the table has a background and the row sets no bgcolor, null is
        // returned instead, leaving the cell unfilled.
        c = super.getBackgroundColor();

        if (c != null) {
            return c;
        }
        String bgcolor = (String) element.getAttribute("bgcolor");
        if (bgcolor != null) {
            c = WebUtils.stringToColor(bgcolor);
            if (c != null) {
                return c;
            }
        }
        if (table != null) {
            if (table.getTableBackground() != null) {
                if (! parentRow.getElement().isAttributeDefined("bgcolor")) {
                    return null;
                }
             }
         }
         if (parentRow != null) {
            return parentRow.getBackgroundColor();
         }
         return null;
    }

    public final void paint(Graphics g, Rectangle clip, int layerId) {
       if (bounds.intersects(clip)) {
           if (layerId == getLayer()) {
               // Fill, border and background image run only on this box's layer, while super.paint
               // is called on every layer that reaches here.
               Color bgColor = getBackgroundColor();
               if (bgColor != null) {
                  // paint the color
                  Color restore = g.getColor();
                  g.setColor(bgColor);
                  g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                  g.setColor(restore);
               }
               // Border thickness is the top inset, used for all four sides with the top border's
               // colour.
               int b = getTopInset();
               if (b > 0 && borders.top.m_color != null) {
                  int xx     = bounds.x + b,
                      yy     = bounds.y + b,
                      width  = bounds.width - 2 * b,
                      height = bounds.height  - 2 * b;

                  g.setColor(borders.top.m_color);
                  // Draws b nested one-pixel rectangles, ring x lying x pixels outside the inner
                  // rectangle, so with b of 2 the rings sit 1 and 0 pixels in from the cell edge.
                  for (int x = 1; x <= b; x++) {
                     g.drawRect(xx - x, yy - x, width - 1  + x + x, height - 1  + x + x);
                  }
              } // if b
              if (backgroundImage != null) {
                    // The image is tiled over the whole cell after the fill and border, and the
                    // returned image replaces the held one.
                    backgroundImage = WebUtils.tileImage(g, backgroundImage,
                                        bounds.x, bounds.y, bounds.width, bounds.height,
                                        getBackgroundRepeat(), getBackgroundPosition());
              } // if valid background
           } // if layer
           super.paint(g, clip, layerId);
       } // if clip
    }

    protected final int getMinContentWidth() {
        return minContentWidth;
    }

    protected final int computeMaxWidth(int axis) {
         if (axis == 1) {
            if (cachedMaxWidth != -1) {
                return cachedMaxWidth;
            }
            // Padding is 2 * table.D plus the left and right insets.
            int w = 2 * table.D + (getLeftInset() + getRightInset());
            int max  = w + super.computeMaxWidth(1);
            minContentWidth = max;

            // With an explicit width at least the natural max, that width becomes the max;
            // otherwise wrapping is turned on and the max is the larger of the width and the
            // wrapped minimum. With padding 10 and content max 200 the natural max is 210: width
            // 300 gives 300, width 150 with content min 80 gives 150, and with content min 170
            // gives 180.
            if (widthPixels > 0) {
                if (widthPixels >= max) {
                    max = widthPixels;
                } else {
                    // Sizes are invalidated so the wrapped minimum is measured afresh; wrapping
                    // stays on afterwards.
                    invalidateSizes();
                    if (! isWrap()) {
                        setWrap(true);
                    }
                    int minW = w + super.computeMinWidth(1);

                    if (minW <= widthPixels) {
                        max = widthPixels;
                    } else {
                        max = minW;
                    }
                }
            }
            cachedMaxWidth = max;
            return cachedMaxWidth ;
         } else {
            // Other axis: an explicit height is used as is, otherwise the base class value, cached
            // in the inherited cachedMaxHeight.
            if (cachedMaxHeight != -1) {
                return cachedMaxHeight;
            }
            int h  = 2 * table.D + (getTopInset() + getBottomInset());
            cachedMaxHeight = (heightPixels >= 0)
                         ? heightPixels
                         : super.computeMaxWidth(axis);
            return cachedMaxHeight ;
         } // else
    }


    protected final int computeMinWidth(int axis) {
        if (axis == 1) {
            if (cachedMinWidth != -1) {
                return cachedMinWidth;
            }
            int w = 2 * table.D + (getLeftInset() + getRightInset());
            cachedMinWidth = w;
            cachedMinWidth += super.computeMinWidth(1);

            // With nowrap and an explicit width, a minimum wider than that width is measured again
            // with wrapping on, and wrapping is then turned off. With padding 10, an unwrapped
            // content min of 300 and width 200, 310 exceeds 200, so the minimum becomes 10 plus
            // the wrapped content min.
            if (! isWrap() && widthPixels != -1) {
                if (cachedMinWidth > widthPixels) {
                    // Let Elements break.
                    invalidateSizes();
                    setWrap(true);
                    cachedMinWidth = w;
                    cachedMinWidth += super.computeMinWidth(1);
                    setWrap(false);
                }
            }
            return cachedMinWidth;
        } else {
            // Heights follow the same rule as the other axis in computeMaxWidth, cached in
            // cachedMinHeight.
            if (cachedMinHeight != -1) {
                return cachedMinHeight;
            }
            int h = 2 * table.D + (getTopInset() + getBottomInset());
            cachedMinHeight = (heightPixels >= 0)
                        ? heightPixels
                        : super.computeMinWidth(axis);
            return cachedMinHeight;
        } // else
    }


    protected final Rectangle layoutCell(int x, int y, int width, LayoutInfo li) {
        // Content starts table.D plus the inset in from the cell's left and top edges; its width
        // loses both sides and never goes below 0.
        int xx = x + table.D + getLeftInset();
        int yy = y + table.D + getTopInset();
        int w  = Math.max(0, width - 2 * table.D - (getLeftInset() + getRightInset()));
        boolean pageBreak = li.m_bPaginate;
        Rectangle pb = new Rectangle(li.m_pageBreak);
        // Pagination is off for the content layout; the flag and a copy of the page break taken
        // beforehand are restored after, so li's page break is back to its value before the call.
        li.m_bPaginate = false;
        super.layoutCell(xx, yy, w, li);
        li.m_bPaginate = pageBreak;
        li.m_pageBreak = pb;
        bounds.x       = x;
        bounds.y       = y;
        bounds.width   = width;
        // Height is reset and then recomputed from the content by updateHeight.
        bounds.height  = 0;
        updateHeight();
        return bounds;
    }

    protected final void updateHeight() {
       // With table.D 1, insets 2 and 2, and content 50: heightPixels 40 leaves 38, not above 50,
       // so the height is 4 + 2 + 50 = 56; heightPixels 100 leaves 98, above 50, so the height is
       // 100 + 4 = 104.
       if (heightPixels == -1 || heightPixels - 2 * table.D <= contentSize.height) {
            bounds.height = getTopInset() + getBottomInset() + 2 * table.D + contentSize.height;
        } else {
            bounds.height = heightPixels + (getTopInset() + getBottomInset());
        }
    }


    protected final void growHeight(int growth) {
        // Does nothing while bounds is null.
        if (bounds != null) {
            bounds.height += growth;
        }
    }

    protected final int paginate(LayoutInfo li) {
        int ofs = 0;
        Rectangle sup = super.getBounds();
        if (bounds != null && sup != null) {
            int pad = table.D;
            // Alignment shifts only the content through super.shiftPosition, leaving the cell
            // rectangle in place. Free space is the cell height minus 2 * table.D, the insets and
            // the content height: 98 of room and 50 of content shift 24 for middle and 48 for
            // bottom.
            if (valign == 5) {
                int height = bounds.height - 2 * pad - (getTopInset() + getBottomInset());
                if (height > sup.height) {
                    super.shiftPosition(0, (height - sup.height)/2, true);
                }
            } else if (valign == 4) {
                int height = bounds.height - 2 * pad - (getTopInset() + getBottomInset());
                if (height > sup.height) {
                    super.shiftPosition(0, (height - sup.height), true);
                }
            }
            // When paging, rows are laid out again from the cell's top; the height can grow but
            // not shrink, so the returned change is 0 or positive.
            if (li.m_bPaginate) {
                li.setPageBreak(bounds.y);
                int before = bounds.height;
                super.layoutRows(li);
                bounds.height = getTopInset() + getBottomInset() + 2 *table.D + contentSize.height;
                if (before > bounds.height) {
                    growHeight(before - bounds.height);
                }
                ofs = bounds.height - before;
            }
         }
        return ofs;
    }

    protected final void shiftPosition(int xDelt, int yDelt, boolean includeSiblings) {
        if (bounds != null) {
            // Moves the content and the cell rectangle together, and does nothing while bounds is
            // null.
            super.shiftPosition(xDelt, yDelt, includeSiblings);
            bounds.x      += xDelt;
            bounds.y      += yDelt;
        }
    }

    protected final int layoutRows(LayoutInfo li) {
         int before = bounds.height;
         int layoutHeight = super.layoutRows(li);
         updateHeight();
         // Keeps the height from dropping below its value before the re-layout.
         bounds.height = Math.max(before, bounds.height);
         return layoutHeight;
    }
}
