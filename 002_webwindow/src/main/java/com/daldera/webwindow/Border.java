package com.daldera.webwindow;

/** Set of four border sides, created with the orientations zero to three.
 */
public class Border {
    /**
     * Each side is created with the orientation that View and UtilBase.paintBorderSide use for it:
     * 0 top, 1 bottom, 2 left, 3 right.
     */
    BorderSide m_top = new BorderSide(0);
    /**
     * The fields are declared in the order top, left, bottom, right, but their orientation numbers
     * follow top, bottom, left, right.
     */
    BorderSide m_left = new BorderSide(2);
    BorderSide m_bottom = new BorderSide(1);
    BorderSide m_right = new BorderSide(3);
}
