/*
 * Shares Font instances across the process, keyed by lower-cased family, style and size, so
 * repeated requests reuse one object.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.util.Hashtable;

public class FontCache {
   private static Hashtable fonts = new Hashtable(10);

   public static final Font createFont(String family, int style, int size) {
      Font font = null;
      // Size 8 is served as 10, so "Arial", plain, 8 and 10 both map to key arial_0_10.
      if(size == 8) {
         size = 10;
      }

      StringBuffer buf = new StringBuffer(family.toLowerCase());
      buf.append('_');
      buf.append(style);
      buf.append('_');
      buf.append(size);
      String key = buf.toString();
      font = (Font)fonts.get(key);
      if(font == null) {
         font = new Font(family, style, size);
         fonts.put(key, font);
      }

      return font;
   }
}
