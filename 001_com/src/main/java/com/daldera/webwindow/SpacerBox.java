/*
 * Box that takes up no space: it accepts no children, reports zero preferred and minimum sizes,
 * and lays itself out as an empty rectangle at the given origin.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;

public class SpacerBox extends ElementBox {
  public SpacerBox(ElementContext context, StyleContext parent, Document document, HTMLPane pane) {
    super(context, parent, document, pane);
  }

  protected final boolean acceptsChildren() {
    return false;
  }

  protected final int getPreferredSize(int width_height) {
    return 0;
  }

  protected final int getMinimumSize(int width_height) {
    return 0;
  }

  protected final Rectangle layout(int x, int y, int maxWidth, LayoutInfo info) {
    bounds.setBounds(x, y, 0, 0);
    return bounds;
  }
}
