package com.daldera.webwindow;

/** Set of four border style instances, created with the levels zero to three.
 */
public class CornerSet {
    /**
     * Each field is created with the level in its name, though they are declared out of order.
     */
    BorderStyle levelZero = new BorderStyle(0);
    BorderStyle levelTwo = new BorderStyle(2);
    BorderStyle levelOne = new BorderStyle(1);
    BorderStyle levelThree = new BorderStyle(3);
}
