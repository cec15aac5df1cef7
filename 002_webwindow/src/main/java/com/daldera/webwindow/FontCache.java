/*
 * Returns one shared AWT Font for each lowercased family name, style and size, creating and
 * caching it on the first request.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.util.Hashtable;

public class FontCache 
{
	private static Hashtable m_fontCache = new Hashtable(10);

	public static Font createFont(String fontName, int nStyle, int nSize) {

		Font font = null;

		if (nSize == 8) 
		{
			// Size 8 is treated as 10, so both sizes share one cached font.
			nSize = 10;
		}
		
		StringBuffer strBuf = new StringBuffer (fontName.toLowerCase());
		strBuf.append('_');
		strBuf.append(nStyle);
		strBuf.append('_');
		strBuf.append(nSize);
		// E.g. ("Serif", 1, 12) gives the key serif_1_12; the cached font keeps the name case of
		// the first request.
		String key = strBuf.toString();
		font = (Font)m_fontCache.get(key);
		
		if (font == null) 
		{
			font = new Font(fontName, nStyle, nSize);
			m_fontCache.put(key, font);
		}
		return font;
	}
}
