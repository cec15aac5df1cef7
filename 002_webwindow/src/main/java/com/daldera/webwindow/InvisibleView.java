/*
 * A container view that takes no space and is never displayable: both spans are zero, and layout
 * collapses its bounds to an empty rectangle at the given origin without laying out children.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;

public class InvisibleView extends ContainerView
{
	public InvisibleView(Element elem, View parent, Document doc , HTMLPane pane)
	{
		super(elem, parent, doc, pane);
	}

	protected boolean isDisplayableView()
	{
		return false;
	}	

	protected int getMinimumSpan(int axis)
	{
		return 0;
	}
	
	protected int getPreferredSpan(int axis)
	{
		return 0;
	}

	
	protected Rectangle layout(int x, int y, int w, LayoutInfo info)
	{
		m_bounds.setBounds(x, y, 0, 0);

		return m_bounds;
	}
}
