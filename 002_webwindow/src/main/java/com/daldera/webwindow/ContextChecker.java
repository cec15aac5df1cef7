/*
 * Checks, before a tag is opened, whether it fits the stack of open views kept by the DocBuilder,
 * and repairs the stack when it does not. checkContext sends P, TR, TH/TD, DT, DD and LI tags to
 * helpers; any other tag, or null, is VALID. Each helper returns VALID, FIXED after popping views
 * or inserting an implied row, or IGNORE. The view and style stacks are the builder's own objects,
 * so every pop here changes the builder's state. m_doc is not set by the constructor but is needed
 * when td or p meets a table on top.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;
import com.daldera.webwindow.parser.Tag;

import java.util.Stack;

public class ContextChecker
{
    private DocBuilder m_builder;
    private ViewStack m_viewStack;
    private Stack m_styleStack;
    Document m_doc;
    /**
     * Result codes; the helpers return the literals 0, 1 and 2 that match them.
     */
    public static final int VALID = 0;
    public static final int FIXED = 1;
    public static final int IGNORE = 2;

    public ContextChecker(DocBuilder builder)
    {
        m_builder = builder;
        m_viewStack = m_builder.m_stack;
        m_styleStack = m_builder.m_styleStack;
    }

    public int checkContext(Tag tag)
    {
        if(tag == null)
            return 0;
        switch(tag.getID())
        {
        case HTMLDefs.P:
            return p();

        case HTMLDefs.TR:
            return tr();

        case HTMLDefs.TH:
        case HTMLDefs.TD:
            return td();

        case HTMLDefs.DT:
            return dt();

        case HTMLDefs.DD:
            return dd();

        case HTMLDefs.LI:
            return li();
        }
        return 0;
    }

    /**
     * An item directly inside a UL, DIR, MENU or OL view is VALID.
     */
    private int li()
    {
        if(!m_viewStack.empty())
        {
            View view = (View)m_viewStack.peek();
            if(view.getElementType() == HTMLDefs.UL || view.getElementType() == HTMLDefs.DIR || view.getElementType() == HTMLDefs.MENU || view.getElementType() == HTMLDefs.OL)
                return 0;
        }
        int types[] = {
            23, 22, 61
        };
        // Otherwise it pops to the nearest list-type view, or else closes an open type LI view.
        // The result is FIXED even when nothing was popped.
        View view = m_viewStack.getFirstViewType(types);
        if(view != null)
            m_viewStack.popToView(view);
        else
        {
            view = m_viewStack.getViewType(HTMLDefs.LI);
            if(view != null)
                m_viewStack.popView(view);
        }
        return 1;
    }

    private int dd()
    {
        if(m_viewStack.empty())
            return 0;
        // Allowed directly in a type DT view. Otherwise it pops to the nearest type DL view, and
        // is ignored if there is none.
        if(((View)m_viewStack.peek()).getElementType() == HTMLDefs.DT)
            return 0;
        View dtView = m_viewStack.getViewType(HTMLDefs.DL);
        if(dtView != null)
        {
            m_viewStack.popToView(dtView);
            return 1;
        } else
        {
            return 2;
        }
    }

    /**
     * An empty stack gives IGNORE, a DL view on top gives VALID; otherwise the stack is popped to
     * the DL view from getViewType (FIXED), or the tag is ignored if there is none.
     */
    private int dt()
    {
        if(m_viewStack.empty())
            return 2;
        if(((View)m_viewStack.peek()).getElementType() == HTMLDefs.DL)
            return 0;
        View view = m_viewStack.getViewType(HTMLDefs.DL);
        if(view != null)
        {
            m_viewStack.popToView(view);
            return 1;
        } else
        {
            return 2;
        }
    }

    /**
     * A row is VALID directly in a table. Any other top view, such as a DIV, pops to the table
     * from getViewType for FIXED, or gives IGNORE when there is no table.
     */
    private int tr()
    {
        if(m_viewStack.empty())
            return 2;
        View topView = (View)m_viewStack.peek();
        if(topView.getElementType() == HTMLDefs.TABLE)
            return 0;
        // An open row is closed first; if a table is then on top the new row is FIXED. If the
        // stack became empty the row is pushed back and the tag ignored; in the remaining case the
        // row stays popped and the result is IGNORE.
        if(topView.getElementType() == HTMLDefs.TR)
        {
            View tr = (View)m_viewStack.pop();
            if(m_viewStack.empty())
            {
                m_viewStack.push(tr);
                return 2;
            }
            if(((View)m_viewStack.peek()).getElementType() == HTMLDefs.TABLE)
                return 1;
        } else
        if(topView.getElementType() == HTMLDefs.TD || topView.getElementType() == HTMLDefs.TH)
        {
            // With a cell on top, the cell is popped, along with its style entry for type TH. If
            // the row under it sits directly in a table, that row is popped too, giving FIXED.
            // Otherwise both are pushed back and the tag is ignored.
            if(m_viewStack.size() > 1)
            {
                View cell = (View)m_viewStack.pop();
                if(cell.getElementType() == HTMLDefs.TH && !m_styleStack.empty())
                    m_styleStack.pop();
                if(((View)m_viewStack.peek()).getElementType() == HTMLDefs.TR)
                    if(!m_viewStack.empty())
                    {
                        View tr = (View)m_viewStack.pop();
                        if(((View)m_viewStack.peek()).getElementType() == HTMLDefs.TABLE)
                            return 1;
                        m_viewStack.push(tr);
                    }
                m_viewStack.push(cell);
            }
        } else
        {
            View tableView = m_viewStack.getViewType(HTMLDefs.TABLE);
            if(tableView != null)
            {
                m_viewStack.popToView(tableView);
                return 1;
            }
        }
        return 2;
    }

    /**
     * A cell is VALID in a row; a table on top gets an implied row; any other top pops to the row
     * from getViewType (FIXED), or IGNORE when none exists.
     */
    private int td()
    {
        if(m_viewStack.empty())
            return 2;
        View topView = (View)m_viewStack.peek();
        if(topView.getElementType() == HTMLDefs.TR)
            return 0;
        if(topView.getElementType() == HTMLDefs.TABLE)
        {
            // The implied row has empty attributes, is added as the table's child and pushed, so
            // the cell that follows opens inside it.
            Element elem = m_doc.createElement(HTMLDefs.TR, ElementAttributes.createInstance());
            View tr = m_builder.getViewFactory().createView(elem, topView, m_builder.m_doc, m_builder.m_pane);
            topView.addChild(tr);
            m_viewStack.push(tr);
            return 1;
        }
        View trView = m_viewStack.getViewType(HTMLDefs.TR);
        if(trView != null)
        {
            m_viewStack.popToView(trView);
            return 1;
        } else
        {
            return 2;
        }
    }

    /**
     * An empty stack or any other top view gives VALID.
     */
    private int p()
    {
        if(!m_viewStack.empty())
        {
            View topView = (View)m_viewStack.peek();
            if(topView.isType(HTMLDefs.P))
            {
                // Closes every type P view stacked on top.
                while(topView.isType(HTMLDefs.P))
                {
                    m_viewStack.pop();
                    if(!m_viewStack.empty())
                        topView = (View)m_viewStack.peek();
                    else
                        break;
                }

                return 1;
            }
            // As in td, a table on top gets an implied row pushed before the paragraph.
            if(topView.isType(HTMLDefs.TABLE))
            {
                Element elem = m_doc.createElement(HTMLDefs.TR, ElementAttributes.createInstance());
                View tr = m_builder.getViewFactory().createView(elem, topView, m_builder.m_doc, m_builder.m_pane);
                topView.addChild(tr);
                m_viewStack.push(tr);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Empties both stacks, which also empties the builder's stacks since they are the same
     * objects.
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
