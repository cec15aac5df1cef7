package com.daldera.webwindow;

import java.awt.Rectangle;

/**
 * Rectangle belonging to a table row box.
 */
class RectBox extends Rectangle {

    boolean selected;
    /**
     * The table row box this rectangle belongs to, fixed at construction.
     */
    private final TableRowBox row;

    RectBox(TableRowBox m) {
        row = m;
    }
}
