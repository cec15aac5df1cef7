/*
 * Places an AWT component, taken from the element's "component" attribute, in the HTML pane as a
 * leaf view. initFromAtts adds the component to the pane, hooks up the listeners and reads the
 * width and height attributes through checkDimSpecs. layout and move keep the component's AWT
 * bounds equal to the view bounds shifted by the insets, using sizes from getPreferredSpan. paint
 * shows a hidden component once it meets the painted area, and focusGained scrolls the window to
 * it.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.controls.FormInput;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class ComponentView extends ContainerView
        implements FocusListener
{
    public ComponentView(Element elem, View parent, Document doc, HTMLPane pane)
    {
        super(elem, parent, doc, pane);
    }

    public Component getComponent()
    {
        return m_comp;
    }

    /**
     * Runs only when the element has attributes; with no "component" attribute m_comp stays null,
     * so the view takes no space and is not displayable.
     */
    protected void initFromAtts()
    {
        AttributeSet atts = m_elem.getAttributes();
        if(atts != null)
        {
            m_alt = (String)atts.getAttribute("alt");
            m_comp = (Component)atts.getAttribute("component");
            if(m_comp != null)
            {
                m_pane.add(m_comp);
                m_comp.setVisible(true);
                m_comp.addMouseMotionListener(m_pane);
                m_comp.addFocusListener(this);
                checkDimSpecs();
            }
        }
    }

    /**
     * Both axes are reset to -1 (unset) before parsing. Width "50%" gives m_pctWidth 0.5; a
     * percent outside 1..100, or one with nothing before the sign, leaves both unset; a plain
     * number sets m_width in pixels. For height, any getPercentValue result other than -1 is kept
     * as the percent height.
     */
    protected void checkDimSpecs()
    {
        m_width = -1;
        m_pctWidth = -1.0F;
        String widthSpec = (String)m_elem.getAttribute("width");
        if(widthSpec != null)
        {
            int idx = widthSpec.indexOf("%");
            if(idx > 0)
            {
                Integer temp = UtilBase.getInteger(widthSpec.substring(0, idx));
                if(temp != null && temp.intValue() > 0 && temp.intValue() <= 100)
                {
                    m_pctWidth = (float)temp.intValue() / 100F;
                    m_width = -1;
                }
            } else
            {
                Integer temp = UtilBase.getInteger(widthSpec);
                if(temp != null)
                    m_width = temp.intValue();
            }
        }
        m_height = -1;
        m_pctHeight = -1.0F;
        String heightSpec = (String)m_elem.getAttribute("height");
        if(heightSpec != null)
        {
            float f = UtilBase.getPercentValue(heightSpec);
            if(f != -1F)
            {
                m_pctHeight = f;
                m_height = -1;
            } else
            {
                Integer temp = UtilBase.getInteger(heightSpec);
                if(temp != null)
                    m_height = temp.intValue();
            }
        }
    }

    protected String getToolTipText()
    {
        return m_alt == null ? "" : m_alt;
    }

    protected void dereference()
    {
        flushResources();
    }

    /**
     * Reached through dereference; detaches the pane and this view as listeners before the
     * superclass releases its own resources.
     */
    protected void flushResources()
    {
        if(m_comp != null)
        {
            // FormInput components and an iframe's WebWindow are released as well, before the
            // listeners are detached.
            if(m_comp instanceof FormInput)
                ((FormInput)m_comp).dereference();
            else if(m_comp instanceof WebWindowBase)
                ((WebWindowBase)m_comp).dereference();
            m_comp.removeMouseMotionListener(m_pane);
            m_comp.removeFocusListener(this);
        }
        super.flushResources();
    }

    protected boolean isContainerView()
    {
        return false;
    }

    protected boolean isDisplayableView()
    {
        return m_comp != null;
    }

    /**
     * Only the view's own layer is handled. A hidden component is made visible when m_bounds meets
     * the repaint rectangle r; a visible one is never hidden here.
     */
    public void paint(Graphics g, Rectangle r, int layer)
    {
        if(getLayer() != layer);
        else if(m_comp != null && !m_comp.isVisible())
        {
            boolean bIsVisible = m_bounds.intersects(r);
            m_comp.setVisible(bIsVisible);
        }
    }

    /**
     * Width is the "size" percent of span when given, else the preferred width, clipped to span
     * and reduced by the insets: preferred 120, span 100, insets 2 and 2 give w 96. Component and
     * view get the same bounds, offset by the left and top insets.
     */
    protected Rectangle layout(int x, int y, int span, LayoutInfo info)
    {
        setBounds(x, y, 0, 0);
        if(m_comp != null)
        {
            float sizePct = -1F;
            String sizeStr = (String)getAttribute("size");
            if(sizeStr != null)
                sizePct = UtilBase.getPercentValue(sizeStr);
            Dimension d = null;
            int w = 0;
            int h = 0;
            int preferredWidth = sizePct == -1F ? getPreferredSpan(1) : (int)((float)span * sizePct);
            if(preferredWidth <= span)
            {
                d = m_comp.getPreferredSize();
                w = Math.max(0, preferredWidth - m_insets.left - m_insets.right);
                h = getPreferredSpan(0);
            } else
            {
                d = m_comp.getPreferredSize();
                w = Math.max(0, span - m_insets.left - m_insets.right);
                h = getPreferredSpan(0);
            }
            m_comp.setBounds(m_bounds.x + m_insets.left, m_bounds.y + m_insets.top, w, h);
            setBounds(m_bounds.x + m_insets.left, m_bounds.y + m_insets.top, w, h);
        }
        return m_bounds;
    }

    /**
     * Axis 0 is height and axis 1 width. A pixel value from checkDimSpecs is returned without
     * insets; otherwise the component's preferred size plus insets; 0 with no component.
     */
    protected int getPreferredSpan(int axis)
    {
        if(m_comp != null)
            switch(axis)
            {
            case 0:
                if(m_height != -1)
                    return m_height;
                else
                    return m_comp.getPreferredSize().height + m_insets.top + m_insets.bottom;

            case 1:
                if(m_width != -1)
                    return m_width;
                else
                    return m_comp.getPreferredSize().width + m_insets.left + m_insets.right;
            }
        return 0;
    }

    protected int getMinimumSpan(int axis)
    {
        return getPreferredSpan(axis);
    }

    /**
     * The component keeps its current size and only follows the view's new position.
     */
    protected void move(int deltaX, int deltaY, boolean includeLeftMargin)
    {
        m_bounds.x += deltaX;
        m_bounds.y += deltaY;
        if(m_comp != null)
        {
            Dimension d = m_comp.getSize();
            m_comp.setBounds(m_bounds.x + m_insets.left, m_bounds.y + m_insets.top, d.width, d.height);
        }
    }

    /**
     * On each axis, an origin strictly inside the viewport keeps the viewport's coordinate;
     * otherwise the scroll goes to the view's: viewport x 0 to 500 and a view at x 600 scroll to x
     * 600.
     */
    public void focusGained(FocusEvent event)
    {
        WebWindowBase web = m_pane.getWebWindow();
        Rectangle viewportRect = web.getViewportRect();
        int scroll_x = m_bounds.x;
        int scroll_y = m_bounds.y;
        if(m_bounds.x > viewportRect.x && m_bounds.x < viewportRect.x + viewportRect.width)
            scroll_x = viewportRect.x;
        if(m_bounds.y > viewportRect.y && m_bounds.y < viewportRect.y + viewportRect.height)
            scroll_y = viewportRect.y;
        web.scrollTo(scroll_x, scroll_y);
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Null when the element has no "component" attribute.
     */
    protected Component m_comp;
    String m_alt;
}
