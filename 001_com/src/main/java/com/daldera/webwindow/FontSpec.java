/*
 * Holds font properties as unparsed strings, one field per property.
 */
package com.daldera.webwindow;

public class FontSpec {
   public String m_style;
   public String m_variant;
   public String m_weight;
   public String m_size;
   public String m_lineHeight;
   public String m_family;
}
