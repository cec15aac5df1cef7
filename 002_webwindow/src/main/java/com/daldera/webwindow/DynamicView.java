package com.daldera.webwindow;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Layout and paint defer unchanged to InlineBlockView. Only the placeholder decision is
 * overridden.
 */
public class DynamicView extends InlineBlockView
{
	public DynamicView (Element elem, View parentView, Document doc, HTMLPane owner)
	{
		super (elem, parentView, doc, owner);
	}
	
	/**
	 * True only when there is no positive width or height and the position type is not 0.
	 */
	protected boolean isPlaceHolderView() 
	{
		boolean bPlaceHolderView = true;
	
		// An explicit height or width means it is not a placeholder view.
		if (m_width > 0 || m_height > 0) 
		{
			bPlaceHolderView = false;
		}
		// Without a size, only a view with position type 0 is not a
		// placeholder view.
		else if (m_positionType == 0) 
		{
			bPlaceHolderView = false;
		}
	
		return bPlaceHolderView;
	}
	
	protected Rectangle layout(int availWidth, int availHeight, int topPadding, LayoutInfo layInf)
	{
		return (super.layout(availWidth, availHeight, topPadding, layInf));
	}
	
	public void paint (Graphics g, Rectangle view, int pageYOffs)
	{
		super.paint (g, view, pageYOffs);
	}
}
