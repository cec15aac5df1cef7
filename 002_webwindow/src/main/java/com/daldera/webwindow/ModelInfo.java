/*
 * Wraps one view, with the href and target read from it at construction, and answers link, image
 * and image-map questions about it. Each instance method checks for a null view, which dereference
 * produces, and then returns null or false. The static helpers compare two wrappers by view
 * identity and by the image-map area element m_areaElem.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

/**
 * The ModelInfo class wraps a View instance in order to
 * avoid having to keep track of a lot of little things.
 * It consolidates Element-related operations that are safe to call
 * and also keeps track of what might be in the HREF.
 */

public class ModelInfo
{

    /**
     * The view must not be null here. The href and target are copied once, so isImageMapLink and
     * sameLink work from these copies rather than from the view's current values.
     */
    public ModelInfo (View view)
    {
        m_view = view;
        m_href   = view.getHref();
        m_target = view.getTarget();
    }

    public Element getElement()
    {
        if (m_view != null)
            return m_view.m_elem;
        return null;
    }

    public boolean isLink()
    {
        if (m_view != null)
        {
            Element elem = m_view.getElement();
            // An element counts as a link if it has an href attribute, or if it is an IMG with
            // usemap and a captured href. Failing both, the view's own getHref decides.
            if (elem != null && (elem.isAttributeDefined ("href")
                || isImageMapLink (elem)))
                return true;
            else
                return (m_view.getHref() != null);
        }
        return false;
    }

    public boolean isImageMap()
    {
        boolean state = false;

        // Only element type IMG is cast to ImageView and checked for ismap or usemap.
        if (m_view != null && m_view.getElementType() == HTMLDefs.IMG)
        {
            // The cast is reached only after the element type is IMG.
            ImageView imageView = (ImageView) m_view;

            state = imageView.getAttributes().isDefined ("ismap") || imageView.getAttributes().isDefined ("usemap");
        }
        return state;
    }

    public String getMapName()
    {

        if (m_view != null)
            return (String) ((ImageView) m_view).getAttributes().getAttribute ("usemap");
        return null;
    }

    boolean isImage()
    {
        return m_view != null && m_view instanceof ImageView;
    }

    boolean isImageMapLink(Element elem)
    {
        return elem.getType() == HTMLDefs.IMG && elem.isAttributeDefined("usemap") && m_href != null;
    }

    public  boolean hitImageArea ()
    {
        return (m_areaElem != null);
    }

    String getToolTipText ()
    {
        String text = null;
        if (m_view != null)
            text = m_view.getToolTipText ();
        return text;
    }

    /**
     * Afterwards getElement, getMapName and getToolTipText return null, and isLink, isImage and
     * isImageMap return false, but m_href and m_target keep their values.
     */
    void dereference ()
    {
        m_view = null;
    }

    public static boolean sameLink (ModelInfo a, ModelInfo b)
    {
        boolean sameLink = false;

        if (a != null && b != null && a.isLink() && b.isLink())
            sameLink = a.m_href == b.m_href;
        return sameLink;
    }

    public static boolean sameView (ModelInfo a, ModelInfo b)
    {
        boolean sameView = false;

        if (a != null && b != null && a.m_view != null && b.m_view != null)
        {
            sameView = a.m_view == b.m_view;
        }
        return sameView;

    }

    public static boolean isSameViewDifferentImagemapArea (ModelInfo a, ModelInfo b)
    {
        boolean same = false;

        if (sameView (a, b))
        {
            // True only for one view where the area elements differ and at least one is set, e.g.
            // moving from the plain image onto an area, or between two areas of the same map.
            same = (a.m_areaElem != null || b.m_areaElem != null) && a.m_areaElem != b.m_areaElem;
        }
        return same;
    }

    public View m_view;
    public String m_href;
    public String m_target;
    /**
     * Null means no image-map area was hit, as hitImageArea reports.
     */
    public Element m_areaElem;
}
