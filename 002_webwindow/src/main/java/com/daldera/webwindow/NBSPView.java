/*
 * Lays out a non-breaking space sized by the pane's default font rather than the element's font.
 * Its width is one space and its height is the font ascent. Both are computed on first request,
 * cached in the preferred fields while they hold -1, and copied to the minimum fields, so minimum
 * and preferred spans always match.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * non breaking space character
 */
public class NBSPView extends View
{
    Font m_font;

    public NBSPView(Element e, View p, Document doc, HTMLPane host)
    {
        super(e, p, doc, host);
        m_font = host.m_props.m_defaultFont;
    }

    protected boolean isNoBreakSpace()
    {
        return true;
    }

    FontMetrics getFontMetrics()
    {
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        return toolKit.getFontMetrics(m_font);
    }

    protected Rectangle layout(int x, int y, int width, LayoutInfo layoutInfo) {
        // Axis 1 gives the width and axis 0 the height, matching setBounds(x, y, width, height).
        m_bounds.setBounds( x, y, getPreferredSpan(1), getPreferredSpan(0) );
        return m_bounds;
    }

    protected void invalidate()
    {
        // parents getPreferredSpan methods can be called
        // for the width of nbsp, so we have to invalidate all the
        // way up.
        View ancestor = m_parent;
        // Each ancestor up to the root is invalidated, because their preferred spans can include
        // this width.
        while (ancestor != null)
        {
            ancestor.invalidate();
            ancestor = ancestor.m_parent;
        }
    }

    protected int getPreferredSpan(int axis)
    {
        switch (axis)
        {
        case 0:     // font height
            if (m_prefHeight == -1)
            {
                FontMetrics fontMetrics = getFontMetrics ();
                // Only the ascent is used, so the height leaves out descent and leading; an ascent
                // of 11 gives a height of 11.
                int height = fontMetrics.getAscent();
                m_prefHeight = height;
                m_minHeight  = m_prefHeight;
            }
            return m_prefHeight;

        case 1:     // width of a space
            if (m_prefWidth == -1)
            {
                FontMetrics fontMetrics = getFontMetrics();
                m_prefWidth = fontMetrics.stringWidth(" ");
                m_minWidth  = m_prefWidth;
            }
            return m_prefWidth;

        // Any axis other than 0 or 1 gives a span of 0.
        default:
            break;
        }

        return 0;
    }


    protected int getMinimumSpan(int axis) {
        return getPreferredSpan(axis);
    }
}
