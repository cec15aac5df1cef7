/*
 * Line-break view with no size. It forces the next view onto a new line without starting one
 * itself, and reports a fixed break height of 14.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;

public class BRView extends View {

	public	BRView(Element elem, View parent, Document doc, HTMLPane pane)
	{
		super(elem,parent,doc, pane);
	}

	protected int getBreakHeight() {
		return 14;
	}

	protected boolean isNextViewOnNewLine() {
		return true;
	}



	protected boolean isNewlineView() {
		return false;
	}



	protected int getPreferredSpan(int axis) {
		return 0;
	}

	protected Rectangle layout(int parentX, int parentY, int parentWidth, LayoutInfo layoutInfo) {
		m_pane.updateLayers(this);
		setBounds(parentX, parentY, 0, 0);
		return m_bounds;
	}


}
