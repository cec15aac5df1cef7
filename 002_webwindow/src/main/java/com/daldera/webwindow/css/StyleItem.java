package com.daldera.webwindow.css;

import java.util.Stack;

/** 
 * Holder for a style item in the stylesheet array.
 * Encapsulates the class/id, the context and the properties
 * for the tags specified.
 */
public class StyleItem 
	{
	public String m_class;
	public String m_props;
	/**
	 * Selector parts, outermost first; the last entry must match the element itself.
	 */
	public Stack m_context;
	}
