package com.daldera.webwindow;

import java.awt.Rectangle;

/**
* This represents an inline box.
*/
public class InlineBox extends BlockBox
{
  public InlineBox(
    ElementContext elementContext, 
    StyleContext contextStyle,
    Document doc,
    HTMLPane pane)
  {
    super(elementContext, contextStyle, doc, pane);
  }

  /**
  * This is an inline box so it is always a leaf
  */
  protected final boolean isLeaf()
  {
    return true;
  }

  /**
   * Visibility depends only on the display setting, not on any box-specific check.
   */
  protected final boolean isVisible()
  {
    return isDisplayed();
  }

  // Visual display support =====================================================

  protected final synchronized Rectangle computeBounds(int x, int y, int w, LayoutInfo info)
  {
    return super.computeBounds(x, y, w, info);
  }
}
