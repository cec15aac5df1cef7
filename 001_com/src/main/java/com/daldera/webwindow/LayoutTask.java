package com.daldera.webwindow;

/** Attempts to size or position child components displayed in the WebWindow when newly loaded
 * into the current event dispatch thread.
 */
class LayoutTask implements Runnable {
    /** The source HTMLPane for the WebWindow */
    private final HTMLPane pane;

    LayoutTask(HTMLPane m) {
        pane = m;
    }

    public final void run() {
        pane.forceLayout();
        pane.repaint();

        // If scrolling to the base URL's anchor fails, the page is shown from its top-left corner.
        if (!HTMLPane.scrollToAnchorOf(pane, pane.m_doc.m_baseURL)) {
            pane.getWebWindow().scrollTo(0, 0);
        }
        // The resource loader runs on the pool only when background printing is enabled.
        if (pane.m_props.printBackground) {
            pane.m_pool.run(pane.m_resourceLoader);
        }
        pane.fireStatusEvent(18, pane.m_doc.m_baseURL);
    }
}
