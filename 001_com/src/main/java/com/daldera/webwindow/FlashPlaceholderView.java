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
public class FlashPlaceholderView extends StyleContext
{
  public FlashPlaceholderView(ElementContext ei, StyleContext ucParent, Document doc, HTMLPane c)
  {
    super(ei, ucParent, doc, c);
  }

  /**
   * A value of -1 means no size was given, either because the attribute is absent or because
   * WebUtils.getPixels returned its -1 fallback.
   */
  protected final void loadAttributes()
  {
    ElementAttributes mas = element.getAttributes();

    specifiedWidth = -1;
    specifiedHeight = -1;
    String pixelString = (String)mas.getAttribute("width");
    if (pixelString != null)
    {
      specifiedWidth = WebUtils.getPixels(pixelString, -1);
    }
    pixelString = (String)mas.getAttribute("height");
    if (pixelString != null)
    {
      specifiedHeight = WebUtils.getPixels(pixelString, -1);
    }
  }

  protected final int getSpecifiedDimension(int axis)
  {
    return computeDimension(axis);
  }

  /**
   * Returns the height for axis 0 and the width for axis 1,
   * caching the value taken from the attributes.
   */
  protected final int computeDimension(int axis)
  {
    switch (axis)
    {
      case 0:
        if (cachedHeight != -1)
        {
          return cachedHeight;
        } else if (specifiedHeight >= 0)
        {
          cachedHeight = specifiedHeight;
        }
        return cachedHeight;

      case 1:
        if (cachedWidth != -1)
        {
            return cachedWidth;
        } else if (specifiedWidth >= 0)
        {
          cachedWidth = specifiedWidth;
        }
        return cachedWidth;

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
    // In mode 0 the offsets count from the containing box, or from 0,0 when there is none. In mode
    // 1 they are added to the normal flow position. An offset of -1 or less leaves that coordinate
    // as it was.
    if (isPositioned(0))
    {

      int relativeX = 0;
      int relativeY = 0;
      BlockBox block = getContainingBox();
      if (block != null)
      {
        Rectangle bounds = block.getBounds();
        relativeX = bounds.x;
        relativeY = bounds.y;
      }

      if (offsetLeft > -1)
      {
        x0 = relativeX + offsetLeft;
      }
      if (offsetTop > -1)
      {
        y0 = relativeY + offsetTop;
      }
    } else if (isPositioned(1))
    {
      if (offsetLeft > -1)
      {
        x0 += offsetLeft;
      }
      if (offsetTop > -1)
      {
        y0 += offsetTop;
      }
    }

    int width;
    int height;


    // A fraction in the range (0, 1] takes precedence over the pixel width. For example, 0.5 with
    // 400 available gives a width of 200.
    if (percentWidth > 0 && percentWidth <= 1.0f)
    {
      width = (int)(percentWidth * availableWidth);
    } else
    {
      width = computeDimension(1);
    }


    height = computeDimension(0);

    setLayoutBounds(x0, y0, width, height);
    return viewBounds;
  }

  public final void paint(Graphics g, Rectangle area, int part)
  {

          String NAME = "FLASH PLUGIN UNAVAILABLE!";
      Font f = FontFactory.createFont("Tahoma", 1, 12);
      g.setFont(f);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      FontMetrics fm = toolkit.getFontMetrics(f);
      int nameWidth = fm.stringWidth(NAME);
      int nameHeight = fm.getHeight();

      g.setColor(Color.blue);
      g.fillRect(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);

      g.setColor(Color.black);
      g.drawRect(viewBounds.x, viewBounds.y, viewBounds.width - 1, viewBounds.height - 1);

      // The text is drawn only if it fits inside the box on both axes. The baseline sits one
      // ascent below the box's vertical middle.
      if (viewBounds.width > nameWidth && viewBounds.height > nameHeight)
      {
        g.setColor(Color.white);
        int nameX = Math.max(0, (viewBounds.width - nameWidth) / 2);
        int nameY = (viewBounds.height / 2) + fm.getAscent();
        g.drawString(NAME, viewBounds.x + nameX, viewBounds.y + nameY);
      }

  }
}
