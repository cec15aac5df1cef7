/*
 * Adds no behaviour of its own; construction passes every argument to View.
 */
package com.daldera.webwindow;

public class FrameView extends View {
	public FrameView (Element e, View parent, Document doc, HTMLPane p) {
		super (e, parent, doc, p);
	}
}
