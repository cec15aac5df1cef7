package com.daldera.webwindow;

import com.daldera.webwindow.css.ElementStyle;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.HTMLDefs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Instances may be pooled by Document and brought back into use through setToNewState.
 */
public class ElementImpl implements Element 
{
	// Stores the type of the element, see HTMLDefs.getName() for the type names.
	int    					m_type;
	MutableAttributeSet  	m_atts;
	Vector					m_children; // Of type Element
	Style					m_style;
	// The start position in the text body.
	int   					m_p0;
	// The start position in the original text body.
	int 					m_origP0;
	// Stores the length of the element's text content.
	int   					m_len;
	// Stores the length of the element's original text content.
	int    					m_origLen;
	boolean					m_bHasFocus;		// true means that the Element has focus.
	boolean					m_bHovered;			// True means that the mouse is over this Element.
	Element 				m_parent;
	Document				m_doc;
	
	public ElementImpl(Document doc, int type, MutableAttributeSet atts) 
	{
		this(doc, type, atts, -1, 0);
	}
	public ElementImpl(Document doc, int type, MutableAttributeSet atts, int nP0, int nLen) 
	{
		m_doc     = doc;
		m_origP0  = nP0;
		m_p0      = nP0;
		m_origLen = nLen;
		m_len     = nLen;
		m_type    = type;
		m_atts    = atts;
		m_children = new Vector(0);
	}
	/**
	 * The search starts at the children, so this element itself is never returned. Names compare
	 * ignoring case, and a null name gives an empty array.
	 */
	public Element[] getElementsByTagName(String name) 
	{
		if (name != null) 
		{
			Vector vector = new Vector();// of type Element
			int nCount = m_children.size();
			for(int i=0; i<nCount; i++) 
			{
				saveElementsByTagName((Element)m_children.elementAt(i), name, vector);
			}
			Element []results = new Element[vector.size()];
			vector.copyInto(results);
			return results;
		} 
		else 
		{
			return new Element[0];
		}
	}
	private void saveElementsByTagName(Element elem, String name, Vector vector) 
	{
		String elemName = elem.getName();
		if (elemName != null && elemName.equalsIgnoreCase(name)) 
		{
			vector.addElement(elem);
		}
		int nCount = elem.getElementCount();
		for(int i=0; i<nCount; i++) 
		{
			saveElementsByTagName(elem.getElementAt(i), name, vector);
		}
	}
	/**
	 * Compares by identity, so an element never contains itself. Direct children are checked
	 * before any descendant lists are searched.
	 */
	public boolean contains(Element elem) 
	{
		if (elem != null) 
		{
			int nCount = m_children.size();
			// First check the direct children.
			for(int i=0; i<nCount; i++) 
			{
				Element thisElem = (Element)m_children.elementAt(i);
				if (thisElem == elem) return true;
			}
			// Then find in descendant lists.
			for(int i=0; i<nCount; i++) 
			{
				Element thisElem = (Element)m_children.elementAt(i);
				if (thisElem.contains(elem)) return true;
			}
		}
		return false;
	}
	// Walks up the parent chain and returns the first style value
	// found for the given name.
	public String resolveStyleValue(String name) 
	{
		Element elem = this;
		while(elem != null) 
		{
			AttributeSet att = elem.getStyle();
			if (att != null) 
			{
				String value = (String)att.getAttribute(name);
				if (value != null) 
				{
					return value;
				}
			}
			elem = elem.getParent();
		}
		return null;
	}
	public void setStyle(Style style) 
	{
		m_style = style;
	}
	public Style getStyle() 
	{
		return m_style;
	}
	/**
	 * Creates the style lazily on the first value set.
	 */
	public void setStyleValue(Object key, Object value) 
	{
		if (m_style == null) {
			m_style = ElementStyle.createInstance();
		}
		m_style.addAttribute(key, value);
	}
	public String getStyleValue(String name) 
	{
		if (m_style != null) 
		{
			return (String)m_style.getAttribute(name);
		}
		return null;
	}
	public int getP0() 
	{
		return m_p0;
	}
	public int getLength() 
	{
		return m_len;
	}
	public int getOrigP0() 
	{
		return m_origP0;
	}
	public int getOrigLength() 
	{
		return m_origLen;
	}
	public void setHovered(boolean bHovered) 
	{
		m_bHovered = bHovered;
	}
	public boolean isHovered() 
	{
		return m_bHovered;
	}
	public void setFocus(boolean bFocus) 
	{
		m_bHasFocus = bFocus;
	}
	public boolean getFocus() 
	{
		return m_bHasFocus;
	}
	public void setPointers(int nP0, int nLen) 
	{
		m_origP0 = nP0;
		m_p0 = nP0;
		m_origLen = nLen;
		m_len = nLen;
	}
	public String getName() 
	{
		return HTMLDefs.getName(m_type);
	}
	public void setType(int nType) 
	{
		m_type = nType;
	}
	public boolean isType(int nType) 
	{
		return m_type == nType;
	}
	public int getType() 
	{
		return m_type;
	}
	public void removeAttribute(Object key) 
	{
		if (m_atts != null) 
		{
			m_atts.removeAttribute(key);
		}
	}
	public Object getAttribute(Object key) 
	{
		if (m_atts == null) 
		{
			return null;
		}
		return m_atts.getAttribute(key);
	}
	public MutableAttributeSet getAttributes() 
	{
		return m_atts;
	}
	public void setAttributes(MutableAttributeSet atts) 
	{
		m_atts = atts;
	}
	/**
	 * Creates a pooled ElementAttributes lazily on the first attribute set.
	 */
	public void setAttribute(Object key, Object value) 
	{
		if (m_atts == null)
		{
			m_atts = ElementAttributes.createInstance();
		}
		m_atts.addAttribute(key, value);
	}
	public boolean isAttributeDefined(Object key) 
	{
		if (m_atts == null) 
		{
			return false;
		}
		return m_atts.isDefined(key);
	}
	public void setParent(Element parent) 
	{
		m_parent = parent;
	}
	public Element getParent() 
	{
		return m_parent;
	}
	public void addElement(Element elem) 
	{
		// The parent is set even if elem is already a child, but a duplicate is not added twice.
		// Any previous parent's child list is left untouched.
		elem.setParent(this);
		if (!m_children.contains(elem)) 
		{
			m_children.addElement(elem);
		}
	}
	// Returns the number of child Elements.
	public int getElementCount() 
	{
		return m_children.size();
	}
	public Element getElementAt(int nIndex) 
	{
		return (Element)m_children.elementAt(nIndex);
	}
	public void removeAllChildren() 
	{
		m_children.removeAllElements();
	}
	public void insertBefore(Element elem, Element anchor) 
	{
		// If the anchor is not found, including a null anchor, the element goes first. Unlike
		// addElement, this neither sets the parent nor checks for duplicates.
		int nCount = m_children.size();
		for(int i=0; i<nCount; i++) 
		{
			Element thisElem = (Element)m_children.elementAt(i);
			if (thisElem == anchor) 
			{
				m_children.insertElementAt(elem, i);
				return;
			}
		}
		m_children.insertElementAt(elem, 0);
	}
	/**
	 * Style, children, parent and document are not touched here. Document.createElement sets the
	 * style and the document right after.
	 */
	public void setToNewState(int nType, MutableAttributeSet atts, int nP0, int nLength) 
	{
		m_type = nType;
		m_atts = atts;
		setPointers(nP0, nLength);
	}
	public String innerHTML() 
	{
		String ret = "";
		// A text element (type PCDATA) has no inner markup, so the result is empty.
		if (this.m_type != HTMLDefs.PCDATA)
		{
			int count = getElementCount();
			for (int i=0; i<count; i++)
			{
				Element ele = getElementAt(i);
				ret += ele.toString();
			}
		}
		return ret;
	}
	public String toString()
	{
		String ret = "";
		// Elements of type PCDATA hold plain text.
		if (this.m_type == HTMLDefs.PCDATA)
		{
			// Reads from the document's text buffer, so m_doc must still be set. dereference
			// clears it.
			return new String (this.m_doc.getText(this.m_p0, this.m_len));
		}

		String name = "<" + getName();
		String strAtts = "";
		if (m_atts != null)
		{
			Enumeration nEnum = m_atts.getAttributeNames();
			while (nEnum.hasMoreElements())
			{
				String attValue = null;
				String attName = (String)nEnum.nextElement();
				Object attEntry = m_atts.getAttribute(attName);
				if (attEntry != null)
				{
					if (attEntry instanceof String)
					{
						attValue = (String)attEntry;
					}
				}
				if (attValue != null)
				{
					// Values are written unquoted, for example " width=10". Attributes with
					// non-String values are written as the name alone.
					strAtts += " " + attName + "=" + attValue;
				}
				else
				{
					strAtts += " " + attName;
				}
			}
		}
		ret = name + strAtts + ">";

		int count = getElementCount();
		for (int i=0; i<count; i++)
		{
			Element ele = getElementAt(i);
			ret += ele.toString();
		}
		//close tag
		ret += "</" + getName() + ">";
		return ret;
	}
	public void dereference() 
	{
		if (m_atts != null) 
		{
			// The cast means m_atts must be an ElementAttributes here. The set goes back to its
			// pool and must not be used through another reference afterwards.
			ElementAttributes.recycle((ElementAttributes)m_atts);
			m_atts = null;
		}
		m_children.removeAllElements();
		m_bHasFocus = false;
		m_parent = null;
		m_doc = null;
	}
}
