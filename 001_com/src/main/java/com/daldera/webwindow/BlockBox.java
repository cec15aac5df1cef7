/*
 * Block-level styled box: it counts as in flow whenever not hidden, and as auto-sized only without
 * shrink-to-fit, relative width or a positive explicit width.
 */
package com.daldera.webwindow;

public class BlockBox extends StyledBox {
  public BlockBox(ElementContext context, StyleContext parent, Document document, HTMLPane pane) {
    super(context, parent, document, pane);
  }


  protected final boolean isNotFloating() {
    return !isHidden();
  }

  protected final boolean isNotPositioned() {
    return !isHidden();
  }

  protected final boolean isAutoSized() {
    return !isShrinkToFit(0) && !hasRelativeWidth() && explicitWidth <= 0;
  }
}
