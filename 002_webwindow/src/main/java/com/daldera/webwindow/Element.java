/*
 * Defines a node of a document's element tree: a tag type, a current and an original start offset
 * and length into the document's text buffer, an attribute set, a style that resolveStyleValue can
 * look up through the ancestors, focus and hover flags, and an ordered child list. setToNewState
 * and dereference let Document pool and reuse instances.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;

public interface Element 
{
	public int getOrigP0();
	public int getOrigLength();
	public int getP0();
	public int getLength();
	public void setHovered(boolean bHovered);
	public boolean isHovered();
	public boolean getFocus();
	public void setFocus(boolean focus);
	/**
	 * In ElementImpl this sets both the current and the original offset and length.
	 */
	public void setPointers(int nP0, int nLength);
	public String getName();
	public void setType(int nType);
	public boolean isType(int nType);
	public int getType();
	public Style getStyle();
	public void setStyle(Style style);
	public void setStyleValue(Object key, Object value);
	public String getStyleValue(String key);
	public String resolveStyleValue(String key);
	public Object getAttribute(Object key);
	public void removeAttribute(Object key);
	public MutableAttributeSet getAttributes();
	public void setAttribute(Object key, Object value);
	public boolean isAttributeDefined(Object key);
	public void setParent(Element parent);
	public Element getParent();
	public void addElement(Element elem);
	public void insertBefore(Element elem, Element anchor);
	public int getElementCount();
	public Element getElementAt(int nIndex);
	public void removeAllChildren();
	public void dereference();
	public void setToNewState(int nType, MutableAttributeSet atts, int nP0, int nLength);
	public String innerHTML();
	public boolean contains(Element el);
	public Element[] getElementsByTagName(String s);
}
