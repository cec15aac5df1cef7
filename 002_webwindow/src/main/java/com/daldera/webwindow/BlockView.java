/*
 * Block-level view. Unless display is none, it starts a new line and pushes the next view onto
 * one. It stretches to the available width only when it is neither absolutely positioned nor
 * floating and has no positive width.
 */
package com.daldera.webwindow;

public class BlockView extends InlineBlockView
{
	public	BlockView(Element elem, View parent, Document doc, HTMLPane pane)
	{
		super(elem,parent,doc, pane);
	}
    protected boolean isNextViewOnNewLine()
    {  
       return !isDisplayNone(); 
    }           
                                        
    protected boolean isNewlineView()
    {   // with display:none the view does not start a new line
        
        return !isDisplayNone();
    }    
    
    protected  boolean expandsToWidth()
    {   
        return  (isAbsolutePositioned() == false && isFloater() == false && m_width <= 0);
    }                           
}
