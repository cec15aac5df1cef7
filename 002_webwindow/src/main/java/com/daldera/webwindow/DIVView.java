package com.daldera.webwindow;

import java.awt.Rectangle;

/**
* This represents an inline box.
*/
public class DIVView extends BlockView
{
  public DIVView(
    Element elementContext, 
    View contextStyle,
    Document doc,
    HTMLPane pane)
  {
    super(elementContext, contextStyle, doc, pane);
  }

  /**
  * This is an inline box so it is always a leaf
  */
  protected final boolean isWrappable()
  {
    return true;
  }

  /**
   * Visibility depends only on the display setting, not on any box-specific check.
   */
  protected final boolean isVisible()
  {
    return !isDisplayNone();
  }

  // Visual display support =====================================================

  protected final synchronized Rectangle layout(int x, int y, int w, LayoutInfo info)
  {
    // Overridden only to hold this view's lock during BlockView's layout; the result is unchanged.
    return super.layout(x, y, w, info);
  }
}
