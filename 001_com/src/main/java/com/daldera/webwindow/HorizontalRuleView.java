/*
 * Reads, lays out and paints a horizontal rule as a box view. Attribute loading fixes the insets
 * and reads the width, readSize turns the "size" attribute into an inner height m_height, and
 * readColor and applyColors choose a solid fill color or bevel border colors. layoutAt derives the
 * rule width from the specified width, a percentage or the available width, and can enlarge
 * m_height, but it always claims the full available width as the view bounds. paint recomputes the
 * rule rectangle inside those bounds on every call, aligns it, then fills it or draws the bevel
 * through paintShade.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class HorizontalRuleView extends BlockBox
{
  /**
   * When non-null, paint fills the rule with this color instead of drawing the bevel.
   */
  Color shadeColor;
  /**
   * m1 is the area inside the insets and side borders, and m2 is the rule after width and
   * alignment are applied; both are overwritten on each paint call.
   */
  Rectangle m1 = new Rectangle();
  Rectangle m2 = new Rectangle();
  /**
   * Inner height between the top and bottom borders; 0 makes paintShade draw a single line instead
   * of four borders.
   */
  int m_height;

  public HorizontalRuleView(ElementContext ei, StyleContext ucParent, Document doc, HTMLPane c)
  {
    super(ei, ucParent, doc, c);
  }

  protected final void loadAttributes()
  {
    super.loadAttributes();

    ElementAttributes mas = element.getAttributes();

    // These fixed insets are added into the heights computed by computeDimension and layoutAt.
    setInsets(2, 0, 2, 0);
    // Both fields come from the same "width" attribute, each keeping its current value as the
    // fallback; later code gives specifiedWidth > 0 precedence over percentWidth.
    percentWidth = WebUtils.getPercentage(percentWidth, "width", mas);
    specifiedWidth = WebUtils.getPixelValue(specifiedWidth, "width", mas);
  }

  protected final int getPriority()
  {
    return 1;
  }

  protected final void readColor(CssRules.Style style0, CssRules.Style style1, CssRules.Style style2)
  {
    // A "color" style attribute on the view wins over the value resolved from the three cascaded
    // styles.
    String colorName = (String)getStyleAttribute("color");
    if (colorName == null)
    {
      colorName = resolveStyleValue("color", style0, style1, style2, null);
    }
    if (colorName != null)
    {
      shadeColor = WebUtils.stringToColor(colorName);
    }
  }

  protected final void readAlign(CssRules.Style styleSpanCSS, CssRules.Style f2, CssRules.Style f3)
  {
    // View attributes are checked first with -1 as the "absent" sentinel; otherwise element
    // attributes decide, defaulting to 1, which paint treats as centered.
    int a = WebUtils.getAlignment(false, -1, "align", getViewAttributes());
    if (a != -1)
    {
      align = a;
    } else
    {
      align = WebUtils.getAlignment(false, 1, "align", element.getAttributes());
    }
  }

  protected final void readSize(CssRules.Style styleSpanCSS, CssRules.Style f2, CssRules.Style f3)
  {
    super.readSize(styleSpanCSS, f2, f3);

    // The default size is 3 pixels, and the top and bottom borders are taken out of it; for
    // example size 3 with 1-pixel borders gives m_height 1, while size 2 with the same borders
    // gives h 0, so the top border is zeroed and the rule becomes a line.
    int i = WebUtils.getPixelValue(3, "size", getViewAttributes());
    int dx0 = getBorderTop() + getBorderBottom();
    int h = i - dx0;
    if (h > 0)
    {
      m_height = h;
    } else
    {
      setBorderTopWidth(0);
      borders.top.m_thickness = 0;
      m_height = 0;
    }

  }

  protected final void applyColors(CssRules.Style styleSpanCSS, CssRules.Style f2, CssRules.Style f3)
  {
    // Defaults give a bevel, with shadow on the top and left and highlight on the bottom and
    // right; a resolved border-color is passed to setBorderColor after these, so it is applied
    // last.
    borders.top.m_color = WebUtils.SHADOW_COLOR;
    borders.left.m_color = WebUtils.SHADOW_COLOR;
    borders.bottom.m_color = WebUtils.HIGHLIGHT_COLOR;
    borders.right.m_color = WebUtils.HIGHLIGHT_COLOR;

    Color borderColor = resolveColor("border-color", styleSpanCSS, f2, f3);
    if (borderColor != null)
    {
      setBorderColor(borderColor);
    }
  }

  /**
   * Because this is not a block, LayoutBox shifts the rule below a page break instead of calling
   * its paginate.
   */
  protected final boolean isBlock()
  {
    return false;
  }

  public final void paint(Graphics g, Rectangle area, int part)
  {
    // Only the call for this view's own layer paints; calls for other parts return at once.
    if (getLayer() != part)
    {
      return;
    }

    Rectangle a = viewBounds;
    if (a.intersects(area))
    {
      // Horizontally m1 excludes insets and side borders, but vertically it excludes only insets,
      // so m1.height still contains the top and bottom borders that paintShade draws inside m2.
      m1.x = a.x + getBorderLeft() + insets.left;
      m1.y = a.y + insets.top + getBorderTop();
      m1.width = a.width - insets.left - insets.right - getBorderLeft() - getBorderRight();
      m1.height = a.height - insets.top - insets.bottom;
      m2.setBounds(m1);
      // Width precedence is the specified width less the side borders (never below 0), then a
      // fraction of m1.width, then the full m1.width; for example percentWidth 0.5 with m1.width
      // 200 gives 100, and align 1 then moves x by 50 while align 2 moves it by 100.
      if (specifiedWidth > 0)
      {
        m2.width = Math.max(0, specifiedWidth - getBorderLeft() - getBorderRight());
      } else if (percentWidth != -1)
      {
        m2.width = (int)(percentWidth * m1.width);
      }
      switch (align)
      {
        case 1:
          m2.x += Math.max(0, (m1.width - m2.width) / 2);
          break;

        case 2:
          m2.x += Math.max(0, m1.width - m2.width);
          break;
      }
      // With a shade color the rule is a solid fill; without "noshade" it is only the bevel; with
      // "noshade" the bevel is drawn and then covered by a fill in the shadow color.
      if (shadeColor != null)
      {
        g.setColor(shadeColor);
        g.fillRect(m2.x, m2.y, m2.width, m2.height);
      } else if (!getViewAttributes().isDefined("noshade"))
      {
        paintShade(g);
      } else
      {
        paintShade(g);
        g.setColor(WebUtils.SHADOW_COLOR);
        g.fillRect(m2.x, m2.y, m2.width, m2.height);
      }
    }
  }

  protected final void paintShade(Graphics g)
  {
    // The top border thickness also sets how far the single line reaches past each side of m2 when
    // m_height is 0.
    int size = getBorderTop();

    if (m_height == 0)
    {
      /*
       * Without height the rule is drawn as a single line
       */

      g.setColor(borders.top.m_color);
      int paddingLeft = m2.x - size;
      int paddingRight = m2.x + m2.width + size;
      g.drawLine(paddingLeft, m2.y, paddingRight, m2.y);
    } else
    {
      /**
       * Top border
       */
      g.setColor(borders.top.m_color);
      int startX = m2.x;
      int endX = m2.x + m2.width;
      int y = 0;
      // Top border rows run downward from m2.y, and bottom border rows run upward from the last
      // row, m2.y + m2.height - 1.
      for (int i = 0; i < size; i++)
      {
        int startY = m2.y + i;
        int endY = startY;
        g.drawLine(startX, startY, endX, endY);
      }

      /**
       * Bottom border
       */
      g.setColor(borders.bottom.m_color);
      y = getBorderBottom();
      startX = m2.x;
      endX = m2.x + m2.width;
      for (int i = 0; i < y; i++)
      {
        int startY = m2.y + m2.height - i - 1;
        int endY = startY;
        g.drawLine(startX, startY, endX, endY);
      }

      /**
       * Left border
       */
      g.setColor(borders.left.m_color);
      // Side borders sit outside m2: the left one covers columns m2.x - width through m2.x - 1,
      // and the right one starts at m2.x + m2.width.
      y = getBorderLeft();
      for (int i = 0; i < y; i++)
      {
        startX = m2.x - y + i;
        endX = startX;
        g.drawLine(startX, m2.y, endX, m2.y + m2.height - 1);
      }

      /**
       * Right border
       */
      g.setColor(borders.right.m_color);
      y = getBorderRight();
      for (int i = 0; i < y; i++)
      {
        startX = m2.x + m2.width + y - i - 1;
        endX = startX;
        g.drawLine(startX, m2.y, endX, m2.y + m2.height - 1);
      }
    }

  }

  protected final int computeDimension(int axis)
  {
    // Axis 1 is width, either the specified width or just the side borders; axis 0 is height, for
    // example m_height 1 plus borders 1 + 1 plus insets 2 + 2 gives 7.
    switch (axis)
    {
      case 1:
        if (specifiedWidth > 0)
        {
          return specifiedWidth;
        }
        return getBorderLeft() + getBorderRight();
      case 0:
        return m_height + getBorderTop() + getBorderBottom() + insets.top + insets.bottom;
    }
    return 0;
  }

  /**
   * Lays out this view at the given position and returns its bounds.
   *
   * @param x0                x coordinate
   * @param y0                y coordinate
   * @param availableWidth    available width for this Object to be laid out into
   * @param li                <CODE>LayoutInfo</CODE> instance
   *
   * @return the bounds of this view
   */
  protected final Rectangle layoutAt(int x0, int y0, int availableWidth, LayoutInfo li)
  {
    LayoutTracker.track(this);
    int width;
    // Width uses the same precedence as paint, but it is taken against availableWidth.
    if (specifiedWidth > 0)
    {
      width = specifiedWidth;
    } else if (percentWidth != -1)
    {
      width = (int)(percentWidth * availableWidth);
    } else
    {
      width = availableWidth;
    }
    // When the side borders exceed the width, the shortfall replaces m_height; for example width 2
    // with side borders 3 and 3 gives dx -4, so m_height becomes 4.
    int dx = width - (getBorderLeft() + getBorderRight());
    if (dx < 0)
    {
      m_height = Math.abs(dx);
    }

    int height = insets.top + insets.bottom + getBorderTop() + m_height + getBorderBottom();
    // The bounds span the whole available width; paint later places a narrower rule inside them by
    // alignment.
    setLayoutBounds(x0, y0, availableWidth, height);
    return viewBounds;
  }
}
