package com.daldera.webwindow;

import javax.swing.JTextArea;

/**
 * Text area that can never get the focus.
 */
class NonFocusTextArea extends JTextArea {
    private final CookieAlertDialog outer;

    NonFocusTextArea(CookieAlertDialog owner) {
        outer = owner;
    }

    /**
     * Returning false keeps keyboard traversal from ever moving focus into this area.
     */
    public final boolean isFocusTraversable() {
        return false;
    }
}
