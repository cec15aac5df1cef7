package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * A box that stands in for embedded content that cannot be shown. Its size comes only from its
 * width and height attributes.
 */
public class FlashPlaceholderView extends View
{
  public FlashPlaceholderView(Element ei, View ucParent, Document doc, HTMLPane c)
  {
    super(ei, ucParent, doc, c);
  }

  /**
   * A value of -1 means no size was given, either because the attribute is absent or because
   * Util.getPixels returned its -1 fallback.
   */
  protected final void initFromAtts()
  {
    AttributeSet mas = m_elem.getAttributes();

    m_width = -1;
    m_height = -1;
    String pixelString = (String)mas.getAttribute("width");
    if (pixelString != null)
    {
      m_width = Util.getPixels(pixelString, -1);
    }
    pixelString = (String)mas.getAttribute("height");
    if (pixelString != null)
    {
      m_height = Util.getPixels(pixelString, -1);
    }
  }

  protected final int getPreferredSpan(int axis)
  {
    return getMinimumSpan(axis);
  }

  /**
   * Returns the height for axis 0 and the width for axis 1,
   * caching the value taken from the attributes.
   */
  protected final int getMinimumSpan(int axis)
  {
    switch (axis)
    {
      case 0:
        if (m_prefHeight != -1)
        {
          return m_prefHeight;
        } else if (m_height >= 0)
        {
          m_prefHeight = m_height;
        }
        return m_prefHeight;

      case 1:
        if (m_prefWidth != -1)
        {
            return m_prefWidth;
        } else if (m_width >= 0)
        {
          m_prefWidth = m_width;
        }
        return m_prefWidth;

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
  protected final Rectangle layout(int x0, int y0, int availableWidth, LayoutInfo li)
  {
    m_pane.updateLayers(this);
    // In mode 0 the offsets count from the containing box, or from 0,0 when there is none. In mode
    // 1 they are added to the normal flow position. An offset of -1 or less leaves that coordinate
    // as it was.
    if (isAbsolutePositioned())
    {

      int relativeX = 0;
      int relativeY = 0;
      BlockView block = getDynamicallyPositionedParent();
      if (block != null)
      {
        Rectangle bounds = block.getBounds();
        relativeX = bounds.x;
        relativeY = bounds.y;
      }

      if (m_left > -1)
      {
        x0 = relativeX + m_left;
      }
      if (m_top > -1)
      {
        y0 = relativeY + m_top;
      }
    } else if (isRelativePositioned())
    {
      if (m_left > -1)
      {
        x0 += m_left;
      }
      if (m_top > -1)
      {
        y0 += m_top;
      }
    }

    int width;
    int height;


    // A fraction in the range (0, 1] takes precedence over the pixel width. For example, 0.5 with
    // 400 available gives a width of 200.
    if (m_pctWidth > 0 && m_pctWidth <= 1.0f)
    {
      width = (int)(m_pctWidth * availableWidth);
    } else
    {
      width = getMinimumSpan(1);
    }


    height = getMinimumSpan(0);

    setBounds(x0, y0, width, height);
    return m_bounds;
  }

  public final void paint(Graphics g, Rectangle area, int part)
  {

          String NAME = "FLASH PLUGIN UNAVAILABLE!";
      Font f = FontCache.createFont("Tahoma", 1, 12);
      g.setFont(f);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      FontMetrics fm = toolkit.getFontMetrics(f);
      int nameWidth = fm.stringWidth(NAME);
      int nameHeight = fm.getHeight();

      g.setColor(Color.blue);
      g.fillRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);

      g.setColor(Color.black);
      g.drawRect(m_bounds.x, m_bounds.y, m_bounds.width - 1, m_bounds.height - 1);

      // The text is drawn only if it fits inside the box on both axes. The baseline sits one
      // ascent below the box's vertical middle.
      if (m_bounds.width > nameWidth && m_bounds.height > nameHeight)
      {
        g.setColor(Color.white);
        int nameX = Math.max(0, (m_bounds.width - nameWidth) / 2);
        int nameY = (m_bounds.height / 2) + fm.getAscent();
        g.drawString(NAME, m_bounds.x + nameX, m_bounds.y + nameY);
      }

  }
}
