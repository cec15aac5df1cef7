/*
 * Styled box that can report being a float with no size.
 */
package com.daldera.webwindow;

public class FloatingBox extends StyledBox {
  
  public FloatingBox(ElementContext se, StyleContext parent, Document owner, HTMLPane rootPane) {
    super(se, parent, owner, rootPane);
  }
  
  /**
   * True only when both width and height are zero or less and floating is nonzero.
   */
  protected final boolean isZeroSizeFloat() {
    return width <= 0 && height <= 0 && floating != 0;
  }
}
