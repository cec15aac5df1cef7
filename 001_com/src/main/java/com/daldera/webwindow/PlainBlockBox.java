/*
 * A BlockBox subclass that only forwards its constructor arguments to BlockBox.
 */
package com.daldera.webwindow;

public class PlainBlockBox extends BlockBox {
	public PlainBlockBox(ElementContext elem, StyleContext parent, Document document, HTMLPane htmlPane) {
		super(elem, parent, document, htmlPane);
	}
}
