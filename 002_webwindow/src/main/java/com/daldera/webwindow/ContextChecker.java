package com.daldera.webwindow;

import com.daldera.webwindow.parser.Tag;

import java.util.Stack;

/**
 * Checks whether a tag may open at the current top of the builder's view stack. It may repair the
 * stack first. Results are VALID (0), FIXED (1) or IGNORE (2).
 */
public class ContextChecker
{
    private DocBuilder m_builder;
    private ViewStack m_viewStack;
    private Stack m_styleStack;
    Document m_doc;
    public static final int VALID = 0;
    public static final int FIXED = 1;
    public static final int IGNORE = 2;

    public ContextChecker(DocBuilder builder)
    {
        m_builder = builder;
        m_viewStack = m_builder.m_stack;
        m_styleStack = m_builder.m_styleStack;
    }

    /**
     * A null tag, or any ID not listed, is VALID.
     */
    public int checkContext(Tag tag)
    {
        if(tag == null)
            return 0;
        switch(tag.getID())
        {
        case 6:
            return p();

        case 3:
            return tr();

        case 4:
        case 5:
            return td();

        case 25:
            return dt();

        case 26:
            return dd();

        case 27:
            return li();
        }
        return 0;
    }

    private int li()
    {
        if(!m_viewStack.empty())
        {
            View view = (View)m_viewStack.peek();
            if(view.getElementType() == 22 || view.getElementType() == 79 || view.getElementType() == 61 || view.getElementType() == 23)
                return 0;
        }
        int types[] = {
            23, 22, 61
        };
        // Otherwise it pops to the nearest list-type view, or else closes an open type 27 view.
        // The result is FIXED even when nothing was popped.
        View view = m_viewStack.getFirstViewType(types);
        if(view != null)
            m_viewStack.popToView(view);
        else
        {
            view = m_viewStack.getViewType(27);
            if(view != null)
                m_viewStack.popView(view);
        }
        return 1;
    }

    private int dd()
    {
        if(m_viewStack.empty())
            return 0;
        // Allowed directly in a type 25 view. Otherwise it pops to the nearest type 24 view, and
        // is ignored if there is none.
        if(((View)m_viewStack.peek()).getElementType() == 25)
            return 0;
        View dtView = m_viewStack.getViewType(24);
        if(dtView != null)
        {
            m_viewStack.popToView(dtView);
            return 1;
        } else
        {
            return 2;
        }
    }

    private int dt()
    {
        if(m_viewStack.empty())
            return 2;
        if(((View)m_viewStack.peek()).getElementType() == 24)
            return 0;
        View view = m_viewStack.getViewType(24);
        if(view != null)
        {
            m_viewStack.popToView(view);
            return 1;
        } else
        {
            return 2;
        }
    }

    private int tr()
    {
        if(m_viewStack.empty())
            return 2;
        View topView = (View)m_viewStack.peek();
        if(topView.getElementType() == 2)
            return 0;
        if(topView.getElementType() == 3)
        {
            View tr = (View)m_viewStack.pop();
            if(m_viewStack.empty())
            {
                m_viewStack.push(tr);
                return 2;
            }
            if(((View)m_viewStack.peek()).getElementType() == 2)
                return 1;
        } else
        if(topView.getElementType() == 5 || topView.getElementType() == 4)
        {
            // With a cell on top, the cell is popped, along with its style entry for type 4. If
            // the row under it sits directly in a table, that row is popped too, giving FIXED.
            // Otherwise both are pushed back and the tag is ignored.
            if(m_viewStack.size() > 1)
            {
                View cell = (View)m_viewStack.pop();
                if(cell.getElementType() == 4 && !m_styleStack.empty())
                    m_styleStack.pop();
                if(((View)m_viewStack.peek()).getElementType() == 3)
                    if(!m_viewStack.empty())
                    {
                        View tr = (View)m_viewStack.pop();
                        if(((View)m_viewStack.peek()).getElementType() == 2)
                            return 1;
                        m_viewStack.push(tr);
                    }
                m_viewStack.push(cell);
            }
        } else
        {
            // Any other top pops to the nearest table view.
            View tableView = m_viewStack.getViewType(2);
            if(tableView != null)
            {
                m_viewStack.popToView(tableView);
                return 1;
            }
        }
        return 2;
    }

    private int td()
    {
        if(m_viewStack.empty())
            return 2;
        View topView = (View)m_viewStack.peek();
        if(topView.getElementType() == 3)
            return 0;
        if(topView.getElementType() == 2)
        {
            // A cell directly in a table gets a new row element and view, so it lands inside a
            // row.
            Element elem = m_doc.createElement(3, ElementAttributes.createInstance());
            View tr = m_builder.getViewFactory().createView(elem, topView, m_builder.m_doc, m_builder.m_pane);
            topView.addChild(tr);
            m_viewStack.push(tr);
            return 1;
        }
        View trView = m_viewStack.getViewType(3);
        if(trView != null)
        {
            m_viewStack.popToView(trView);
            return 1;
        } else
        {
            return 2;
        }
    }

    private int p()
    {
        if(!m_viewStack.empty())
        {
            View topView = (View)m_viewStack.peek();
            if(topView.isType(6))
            {
                // Closes every type 6 view stacked on top.
                while(topView.isType(6))
                {
                    m_viewStack.pop();
                    if(!m_viewStack.empty())
                        topView = (View)m_viewStack.peek();
                    else
                        break;
                }

                return 1;
            }
            if(topView.isType(2))
            {
                Element elem = m_doc.createElement(3, ElementAttributes.createInstance());
                View tr = m_builder.getViewFactory().createView(elem, topView, m_builder.m_doc, m_builder.m_pane);
                topView.addChild(tr);
                m_viewStack.push(tr);
                return 1;
            }
        }
        return 0;
    }

    /**
     * The stacks are the builder's own objects, so this empties the builder's stacks as well.
     */
    void dereference()
    {
        m_builder = null;
        m_viewStack.removeAllElements();
        m_viewStack = null;
        m_styleStack.removeAllElements();
        m_styleStack = null;
    }
}
