/*
 * Block view that only forwards its constructor arguments to StyleContext, adding no behavior.
 */
package com.daldera.webwindow;

public class BlockView extends StyleContext
{
  public BlockView(ElementContext elementContext, StyleContext styleContext, Document document, HTMLPane htmlPane)
  {
    super(elementContext, styleContext, document, htmlPane);
  }
}
