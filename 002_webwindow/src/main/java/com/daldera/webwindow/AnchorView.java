/*
 * Zero-size placeholder for an anchor. On layout it registers with the pane's layers and sits at
 * the parent position. It refuses children, and a move shifts only its origin.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;

public class AnchorView extends View {
	public AnchorView(Element elem, View parent, Document doc, HTMLPane pane) {
		super(elem, parent, doc, pane);
	}
	
	public int getPreferredSpan(int axis) {
		return 0;
	}

	protected Rectangle layout(int parentX, int parentY, int parentWidth, LayoutInfo layoutInfo) {
		m_pane.updateLayers(this);
		setBounds(parentX, parentY, 0, 0);
		return m_bounds;
	}
	
	protected void move(int dx, int dy, boolean useLeft) {
		m_bounds.x += dx;
		m_bounds.y += dy;
	}
	
	public boolean addChild(View child) {
		return false;
	}


}
