/*
 * A text view for a non-breaking space that marks itself as a no-break space and as a line
 * starter. Its span, paint and layout methods pass straight through to TextView unchanged.
 */
package com.daldera.webwindow;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text view for a non-breaking space.
 */
public class NobreakSpaceView extends TextView
{
    public NobreakSpaceView(Element e, View parent, Document doc, HTMLPane host)
    {
        super(e, parent, doc, host);
    }

    protected boolean setToLineStarter()
    {
        return true;
    }

    protected int getPreferredSpan(int axis)
    {
        return super.getPreferredSpan(axis);
    }

    public void paint(Graphics g, Rectangle r, int type)
    {
        super.paint(g, r, type);
    }

    protected Rectangle layout(int x, int y, int w, LayoutInfo li)
    {
        return super.layout(x, y, w, li);
    }

    protected boolean isNoBreakSpace()
    {
        return true;
    }
}
