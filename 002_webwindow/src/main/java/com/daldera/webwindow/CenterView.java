/*
 * Block view whose alignment is fixed at 1. Overriding setAlignment stops the style from replacing
 * that value, and its content wraps.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;

// centers its content horizontally (alignment 1)
public class CenterView extends BlockView
{
	public	CenterView(Element elem, View parent, Document doc, HTMLPane pane)
	{
		super(elem,parent,doc, pane);
		m_alignment = 1; 
	}

	protected void setAlignment(Style currStyle, Style parentStyle, Style bodyStyle) {
		m_alignment  = 1;
	}


	protected boolean isWrappable() {return true;}
}
