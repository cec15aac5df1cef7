package com.daldera.webwindow;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/** Box for a frame element, displayed in its own WebWindow. */
public class FrameElement extends ComponentView {

    /** Basic constructor. */
    public FrameElement(Element e, View a, Document doc, HTMLPane pane) {
        super(e, a, doc, pane);
    }

    /** Create the child window that displays the frame. */
    protected final void initFromAtts() {
        m_elem.setAttribute("component", new WebWindow(false));
        super.initFromAtts();

        WebWindow w = (WebWindow)m_comp;
        String scrollable = (String)this.getAttribute("scrolling");

        // scrolling="no", in any letter case, switches the child pane's scrollbar policy; other
        // values keep the default.
        if (scrollable != null && scrollable.equalsIgnoreCase("no")) {
            w.setHorizontalScrollBarPolicy(31);
            w.setVerticalScrollBarPolicy(21);
        }
        // The lowered bevel border is drawn only when frameborder is absent; any given value, even
        // 0, suppresses it.
        if (!this.getElement().isAttributeDefined("frameborder")) {
            w.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
        loadSource();
    }

    /** Tell the child pane to load the newly specified root data source. */
    protected final void loadSource() {
        // Relies on initFromAtts having set m_comp to a WebWindow.
        WebWindow w = (WebWindow)m_comp;
        String source = (String)this.getAttribute("src");

        // Nothing loads if src is missing or does not resolve against the document's base URL.
        if (source != null) {
            URL test = Util.getURL(m_doc.getBaseURL(), source);

            if (test != null) {
                w.getHTMLPane().loadPage(test);
            }
        }
    }
}
