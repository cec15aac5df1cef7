package com.daldera.webwindow;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/** Box for a frame element, displayed in its own WebWindow. */
public class FrameElement extends FormComponentBox {

    /** Basic constructor. */
    public FrameElement(ElementContext e, StyleContext a, Document doc, HTMLPane pane) {
        super(e, a, doc, pane);
    }

    /** Create the child window that displays the frame. */
    protected final void initAttributes() {
        component = new WebWindow(false);

        host.add(component);
        component.setVisible(true);
        setupComponent();

        WebWindow w = (WebWindow)component;
        String scrollable = (String)this.getAttributeValue("scrolling");

        // scrolling="no", in any letter case, switches the child pane's scrollbar policy; other
        // values keep the default.
        if (scrollable != null && scrollable.equalsIgnoreCase("no")) {
            w.getHTMLPane().setFrameScrollBarPolicy(31, 21);
        }
        // The lowered bevel border is drawn only when frameborder is absent; any given value, even
        // 0, suppresses it.
        if (!this.getElement().isAttributeDefined("frameborder")) {
            w.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
    }

    /** Tell the child pane to load the newly specified root data source. */
    protected final void loadSource() {
        // Relies on initAttributes having set component to a WebWindow.
        WebWindow w = (WebWindow)component;
        String source = (String)this.getAttributeValue("src");

        // Nothing loads if src is missing or does not resolve against the document's base URL.
        if (source != null) {
            URL test = WebUtils.getURL(document.getBaseURL(), source);

            if (test != null) {
                w.getHTMLPane().loadPage(test);
            }
        }
    }
}
