/*
 * BlockBox that reports itself fixed, is breakable only when its content is, and calls
 * setMargins(10, 20, 10, 20) before the base init.
 */
package com.daldera.webwindow;

public class PaddedView extends BlockBox {
    public PaddedView(ElementContext elem, StyleContext sc, Document doc, HTMLPane vi) {
        super(elem, sc, doc, vi);
    }

    protected final boolean isFixed() {
        return true;
    }

    protected final boolean isBreakable() {
        return isContentBreakable();
    }

    public final void init() {
        setMargins(10, 20, 10, 20);
        super.init();
    }
}
