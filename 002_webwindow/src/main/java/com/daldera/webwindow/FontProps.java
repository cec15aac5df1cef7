/*
 * Holds CSS font properties as raw strings in public fields.
 */
package com.daldera.webwindow;

public class FontProps 
{
	public String			m_style;
	public String			m_variant;
	public String			m_weight;
	public String			m_size;
	public String			m_lineHeight;
	public String			m_family;
}
