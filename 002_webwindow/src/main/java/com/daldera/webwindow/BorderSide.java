/*
 * One side of a border: colour, thickness and a style of DASHED or SOLID. A new side is black,
 * solid and zero thick. reset sets the colour to null, the thickness to -1 and the style to
 * UNKNOWN.
 */
package com.daldera.webwindow;

import java.awt.Color;

public class BorderSide
{
   public static final int UNKNOWN  = 2;
    
   public static final int DASHED  = 0;
   public static final int SOLID = 1;
   public Color m_color;
   public int   m_thickness;     // 0 = none
   public int   m_style;
   public int   m_orientation;

    public BorderSide(int orientation)
    {
      m_orientation = orientation;
      m_color = Color.black;
      m_thickness = 0;
      m_style = SOLID;
	};
	
	void reset(){
	      m_color = null;
	      m_thickness = -1;
	      m_style = UNKNOWN;		
	}
}
