/*
 * A block view that starts on a new line and also forces the view after it onto a new line.
 */
package com.daldera.webwindow;

public class NewlineBlockView extends BlockView
{
    public NewlineBlockView(Element e, View parent, Document doc, HTMLPane host)
    {
        super(e, parent, doc, host);
    }

    protected boolean isNextViewOnNewLine()
    {
        return true;
    }

    protected boolean isNewlineView()
    {
        return true;
    }
}
