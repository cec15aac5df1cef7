/*
 * A wrappable block view for element type P, with a default top inset and bottom inset of 5 pixels
 * each.
 */
package com.daldera.webwindow;

/*
 *  P
 */
public class ParagraphView extends BlockView
{
    public ParagraphView(Element e, View p, Document doc, HTMLPane host)
    {
        super(e, p, doc, host);
    }

    protected int getDefaultTopInset()
    {
        return 5;
    }

    protected int getDefaultBottomInset()
    {
        return 5;
    }

    protected boolean isWrappable()
    {
        return true;
    }
}
