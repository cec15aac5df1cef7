package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.Element;

/**
 * select option object used in select html tag
 */

class OptionItem
{
	/**
	 * Label shown in the list; toString returns it for display.
	 */
	String m_text;
	Element m_elem;
	OptionItem(String text, Element elem)
	{
		m_text = text;
		m_elem = elem;
	}
	
	public String toString() { return m_text; }
}
