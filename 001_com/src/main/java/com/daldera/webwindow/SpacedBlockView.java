package com.daldera.webwindow;

/**
 * Block view with top and bottom margins of 5 that may be split.
 */
public class SpacedBlockView extends BlockBox
{
  public SpacedBlockView(ElementContext ei, StyleContext ucParent, Document doc, HTMLPane c)
  {
    super(ei, ucParent, doc, c);
  }

  protected final int getMarginTop()
  {
    return 5;
  }

  protected final int getMarginBottom()
  {
    return 5;
  }

  protected final boolean isSplittable()
  {
    return true;
  }
}
