package com.daldera.webwindow;

import java.awt.Rectangle;

/**
 * The PlaceHolderView view is used by view instances that usually get
 * absorbed into a ViewLine.  Typically it is created by another view that
 * is serving as the parent view, in order to hold
 * the attributes of the view.
 *
 * <pre>
 * Parent View
 *    This view sits in one spot in the view hierachy.  It is a view and
 *    so does need to support be a view.  In addition it should not delegate
 *    its calls to the child views, such as paint, isVisible etc. so that
 *    the child views get painted twice.  Also modelToView must return
 *    references to the child views, not itself.
 *    (sub classed from ContainerView)
 *
 * Child View
 *   A child view is suppose to be a one time only view which
 *   is used for rendering purposes.  Its m_parent member variable
 *   is assigned a parent view, and so it refers to the same element.
 *   Child view can not be used by other parent views.
 *   Child views are referenced by ViewLines, which the parent view
 *   does not look inside of.  But child views do know their parents.
 * </pre>
 */
public class PlaceHolderView extends ContainerView
{
    /**
     * constructor
     * @param e the element
     * @param parent the parent view
     * @param doc , ref to the document
     * @param host the host panel
     */
    public PlaceHolderView(Element e, View parent, Document doc, HTMLPane host)
    {
        super(e, parent, doc, host);
    }

    /**
     * Returns true
     * @return boolean  true
     */
    protected boolean isPlaceHolderView()
    {
        return true;
    }

    /**
     * Ask all the child views which one, if any, might represent the
     * given model position.
     * @param pos - the model position
     * @return View - the child view that can represent that position
     */
    protected View modelToView(int pos)
    {
        // Children are searched in row order, and the first non-null hit wins.
        for (int i = 0; i < m_rows.length; i++ )  // line #
        {
            View[] views = m_rows[i].getViews();
            for (int j = 0; j < views.length; j++)    // views #
            {
                View sv = views[j].modelToView (pos);
                if (sv != null)
                    return sv;
            }
        }
        return null;
    }

    /**
     * return a rectangle which surrounds the the rectangles of its children.
     * @return Rectangle - the rect.
     */
    public Rectangle getBounds()
    {
        // Override getBounds so it doesn't use the local bounds.
        // This is needed because ViewLine never call layout on me
        // so my bounds fields are never set up!.

        m_bounds.setBounds (0,0,0,0);
        boolean first = true;
        // Rebuilt from the children on every call, starting from the first child's bounds,
        // so the result surrounds only the children. The shared m_bounds is returned and is
        // overwritten by the next call.
        for (int i = 0; i < m_rows.length; i++ )
        {
            View[] views = m_rows[i].getViews();
            for (int j = 0; j < views.length; j++)
            {
                View v = views[j];
                if (v != null)
                {
                    if (first)
                        m_bounds.setBounds (v.getBounds());
                    else
                        m_bounds.add (v.getBounds());
                    first = false;
                }
            }
        }
        return m_bounds;
    }
}
