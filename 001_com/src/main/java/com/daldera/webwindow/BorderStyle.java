/*
 * Holds one border side's color, thickness, style code and orientation; starts black, zero
 * thickness, style 1.
 */
package com.daldera.webwindow;

import java.awt.Color;

public class BorderStyle {
   public Color m_color;
   public int m_thickness;
   public int m_style;
   public int m_orientation;

   public BorderStyle(int orientation) {
      this.m_color = Color.black;
      this.m_thickness = 0;
      this.m_style = 1;
      this.m_orientation = orientation;
   }

   /**
    * Visible for style 1 with positive thickness, or for style 0 at any thickness; reset's style 2
    * never shows.
    */
   final boolean isShown() {
      return this.m_thickness > 0 && this.m_style == 1 || this.m_style == 0;
   }

   final void reset() {
      this.m_thickness = -1;
      this.m_style = 2;
      this.m_color = null;
   }
}
