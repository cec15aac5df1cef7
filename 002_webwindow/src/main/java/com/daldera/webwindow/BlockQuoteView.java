package com.daldera.webwindow;

/************************************************
Blockquote indents its content on all sides.
************************************************/
public class BlockQuoteView extends BlockView
{
    public BlockQuoteView(Element elem, View parent, Document doc, HTMLPane pane)
    {
        super(elem,parent,doc,pane);
    }


    protected boolean isWrappable() {return true;}

	// Default insets are set before the base initialization.
	public void init() {
		// Two insets of 10 and two of 20 pixels, set ahead of the base init so it starts from
		// them.
		setInsets(10, 20, 10, 20);
		super.init();
	}
}
