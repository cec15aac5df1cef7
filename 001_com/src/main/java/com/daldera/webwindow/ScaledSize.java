/*
 * Holds separate x and y scale factors with integer x and y offsets.
 */
package com.daldera.webwindow;

public class ScaledSize {
   double scaleX;
   double scaleY;
   int offsetX;
   int offsetY;
}
