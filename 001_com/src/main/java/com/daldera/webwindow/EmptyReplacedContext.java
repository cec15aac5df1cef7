/*
 * Models an inline replaced element that takes no space, with a fixed line height of 14 and a
 * minimum size of 0.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;

public class EmptyReplacedContext extends StyleContext {
  
  public EmptyReplacedContext(ElementContext se, StyleContext parent, Document owner, HTMLPane rootPane) {
    super(se, parent, owner, rootPane);
  }
  
  protected final int getLineHeight() {
    return 14;
  }
  
  protected final boolean isReplaced() {
    return true;
  }
  
  protected final boolean isBlockLevel() {
    return false;
  }
  
  protected final int getMinimumSize(int max) {
    return 0;
  }
  
  /**
   * Passes itself to NoFocusField.frame first, then places itself at (x, y) with zero width and
   * height and returns those bounds.
   */
  protected final Rectangle layout(int x, int y, int max, LayoutInfo layoutInfo) {
    NoFocusField.frame(this);
    setBounds(x, y, 0, 0);
    return bounds;
  }
}
