/*
 * Holds the state of one parsed HTML page: the element tree under m_rootElement, the text buffer
 * that elements index into by start offset and length, link and page colors, anchors, frames,
 * positioned views and the current text selection. Elements come from createElement, which reuses
 * instances from a static pool that recycle refills, so pooled elements pass from one document to
 * another. Tree queries walk the whole tree again on each call and copy the results into fresh
 * arrays. dereference releases the collections, the tree and the buffer but keeps the title and
 * colors.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.CharBuffer;
import com.daldera.webwindow.parser.HTMLDefs;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class Document 
{
	String					m_linkColor = "blue";
	String					m_textColor = "black";
	String					m_alinkColor = "red";
	String					m_vlinkColor = "red";
	String					m_bgColor 	 = "white";
	URL						m_baseURL;
	URL						m_refreshURL;
	CharBuffer				m_txtBuffer;
	Vector					m_mapElements;
	/**
	 * Selection bounds are inclusive character offsets into m_txtBuffer; -1 in either one means
	 * nothing is selected.
	 */
	int						m_selectedP0 = -1;
	int						m_selectedP1 = -1;
	Element					m_rootElement;
	Element					m_baseElement;
	Vector					m_anchorObjects = new Vector();// of AnchorObject
	Vector					m_frameElements = new Vector(1);
	Vector					m_divViews = new Vector(1);
	String					m_title;
	Vector					m_selectedElements;
	/**
	 * Shared by every Document, which is why recycle is static and synchronized.
	 */
	static ObjectPool 		m_elementPool = new ObjectPool();

	public Document() 
	{
		m_txtBuffer = new CharBuffer();
		m_mapElements = new Vector(5);
		m_selectedElements = new Vector();
	}
	public static void flushPool() 
	{
		m_elementPool.flush();
	}
	public static synchronized void recycle(Element elem) 
	{
		if (elem.isType(HTMLDefs.BR)) return; // Elements of type BR are never pooled.
		// For ElementImpl this recycles its attributes and clears children, focus, parent and
		// document, so nothing stale leaks into its next use.
		elem.dereference();
		m_elementPool.recycle(elem);
	}
	public Element[] getElements() 
	{
		// Collects in pre-order, each element before its children and the root first; an empty
		// array comes back when there is no root.
		Vector vector = new Vector();
		if (m_rootElement != null) 
		{
			addElements(m_rootElement, vector);
		}
		Element[]eElements = new Element[vector.size()];
		vector.copyInto(eElements);
		return eElements;
	}
	public Element getElementByIndex(int index) 
	{
		// Rebuilds the flattened tree on every call, so the index counts in that pre-order; index
		// 0 is the root.
		Element[] elements = getElements();
		if (index < elements.length) {
			return elements[index];
		}
		return null;
	}
	private void addElements(Element ele, Vector vector) 
	{
		vector.addElement(ele);
		int nCount = ele.getElementCount();
		for(int i=0; i<nCount; i++) {
			Element child = ele.getElementAt(i);
			addElements(child, vector);
		}
	}
	public void setVLinkColor(String text) 
	{
		m_vlinkColor = text;
	}
	public String getVLinkColor() 
	{
		return m_vlinkColor;
	}
	public String getLinkColor() 
	{
		return m_linkColor;
	}
	public void setTextColor(String text) 
	{
		m_textColor = text;
	}
	public String getTextColor() 
	{
		return m_textColor;
	}
	public void setAlinkColor(String text) 
	{
		m_alinkColor = text;
	}
	public String getAlinkColor() 
	{
		return m_alinkColor;
	}
	public void setBgColor(String value)
	{
		m_bgColor = value;
	}
	public String getBgColor() 
	{
		return m_bgColor;
	}
	public Element[] getFrames() 
	{
		return UtilBase.createElementArray(m_frameElements);
	}
	public Element[] getForms() 
	{
		return getElementsOfType(HTMLDefs.FORM);
	}
	public Element[] getImages() 
	{
		return getElementsOfType(HTMLDefs.IMG);
	}
	public void setTitle(String value) 
	{
		m_title = value;
	}
	public String getTitle() 
	{
		return m_title;
	}
	public Element getBaseElement() 
	{
		return m_baseElement;
	}
	public Element getRootElement() 
	{
		return m_rootElement;
	}
	public Element getFirstOccurranceOfElement(int nType) 
	{
		if (m_rootElement != null) {
			// The root itself is never tested, and the search is not in document order; see
			// getChildElementOfType.
			return getChildElementOfType(m_rootElement, nType);
		}
		return null;
	}
	public Element[] getElementsOfType(int nType) 
	{	
		if (m_rootElement != null) 
		{
			Vector vector = new Vector();
			// Pre-order including the root, so the results follow document order.
			findElement(m_rootElement, nType, vector);
			Element []ret = new Element[vector.size()];
			vector.copyInto(ret);
			return ret;
		} 
		else 
		{
			return new Element[0];
		}
	}
	public boolean isTextSelected() 
	{
		return m_selectedP0 != -1 && m_selectedP1 != -1;	
	}
	public String getSelectedText() 
	{
		if (isTextSelected()) 
		{
			// Example: P0=3 and P1=5 give a 3-char array holding offsets 3 through 5, because the
			// end passed to getChars is exclusive.
			char []text = new char[m_selectedP1 - m_selectedP0 + 1];
			try
			{
				m_txtBuffer.getChars(m_selectedP0, m_selectedP1 + 1, text, 0);
			}
			catch(StringIndexOutOfBoundsException ex)
			{
				// The array is still returned after the exception is printed, so the caller gets a
				// string of the requested length.
				System.out.println(ex);
			}
			return new String(text);
		} 
		else 
		{
			return null;
		}
	}
	public void deSelectText() 
	{
		m_selectedP0 = -1;
		m_selectedP1 = -1;
	}
	public void selectAll() 
	{
		m_selectedP0 = 0;
		// On an empty buffer P1 becomes -1, so isTextSelected stays false.
		m_selectedP1 = m_txtBuffer.length() - 1;
	}
	public CharBuffer getTextBuffer() 
	{
		return m_txtBuffer;
	}
	public URL getBaseURL() 
	{
		return m_baseURL;
	}
	public Element getAnchor(String name) 
	{
		Enumeration enumeration = m_anchorObjects.elements();
		while(enumeration.hasMoreElements()) 
		{
			AnchorObject nObj = (AnchorObject)enumeration.nextElement();
			// The first match in the order the anchors were added wins.
			Element elem = nObj.getNamedElement(name);
			if (elem != null) 
			{
				return elem;
			}
		}
		return null;
	}
	public char[] getText(int nStart, int nLen) 
	{
		char[] text;
		// Invalid or empty requests yield an empty array instead of an exception; e.g. on a 5-char
		// buffer (2,3) returns chars 2 to 4, while (3,3) returns nothing.
		if (nStart >= 0 && 
			nLen > 0 && 
			nStart + nLen <= m_txtBuffer.length()) 
		{
			text = new char[nLen];
			m_txtBuffer.getChars(nStart, nStart + nLen, text, 0);
		} 
		else 
		{
			text = new char[0];
		}
		return text;
	}
	/**
	 * Reuses a pooled element when one is available. A reused element still carries its previous
	 * style and no document, so both are always set here, the style even with null.
	 */
	public synchronized Element createElement(int type, MutableAttributeSet atts, int nP0, int nLen, Style style) 
	{
		ElementImpl elem = (ElementImpl)m_elementPool.getObject();
		if (elem != null) 
		{
			elem.setToNewState(type, atts, nP0, nLen);
			elem.m_doc = this;
		} 
		else 
		{
			elem = new ElementImpl(this, type, atts, nP0, nLen);
		}
		elem.setStyle(style);
		return elem;
	}
	public Element createElement(int type, MutableAttributeSet atts) 
	{
		// Bypasses the pool and leaves position -1, length 0 and no style.
		return new ElementImpl(this, type, atts, -1, 0);
	}
	public AnchorObject[] getAnchors() 
	{
		AnchorObject aObj[] = new AnchorObject[m_anchorObjects.size()];
		m_anchorObjects.copyInto(aObj);
		return aObj;
	}
	public AnchorObject getAnchorObject(Element elem) 
	{
		Enumeration enumeration = m_anchorObjects.elements();
		while(enumeration.hasMoreElements()) 
		{
			AnchorObject nObj = (AnchorObject)enumeration.nextElement();
			// Returns the first anchor object that claims the element, or null.
			if (nObj.isAnchorElement(elem)) return nObj;
		}
		return null;
	}
	// In order to properly draw the views they have to be
	// ordered by the z-index attribute. The z-index attribute
	// is not assigned to the view, but to the element. So first
	// get all the views and sort them according to the z-index
	// attribute.
	void orderDIViews() 
	{
		// Save all the views with a z-index attribute into this vector.
		Vector zIndexVec = new Vector();
		// Save views without index here.
		Vector indexNoVec = new Vector();

		// For all the views.
		for(int i=0; i<m_divViews.size(); i++) 
		{
			View view = (View)m_divViews.elementAt(i);
			boolean bIncluded = false;
			Element elem = view.getElement();
			if (elem != null) 
			{
				String style = (String)elem.getAttribute("style");
				if (style != null) 
				{
					AttributeList attList = CSSUtil.parseStyleAttributes(style);
					AttributeList zAtt = UtilBase.findAttribute(attList, "z-index");
					if (zAtt != null) 
					{
						String strIndex = ((String)zAtt.getValue()).trim();
						try 
						{
							// If the string representation of an integer was parseble.
							int nIndex = Integer.parseInt(strIndex);
							// Store the index on the element for the comparisons below.
							elem.setAttribute("zindex", new Integer(nIndex));
							// For all views processed so far.
							for(int j=0; j<zIndexVec.size(); j++) 
							{
								// Insertion keeps zIndexVec ascending: a view goes before the
								// first one whose index is greater or equal, so among equal
								// indexes later views end up first.
								View otherView = (View)zIndexVec.elementAt(j);
								Element other = otherView.getElement();
								Integer oIndex = (Integer)other.getAttribute("zindex");
								// If my index is smaller than this item.
								if (nIndex <= oIndex.intValue()) 
								{
									// Insert before this view.
									zIndexVec.insertElementAt(view, j);
									bIncluded = true;
									break;
								}
							}
							// If my zIndex is larger than all others.
							if (!bIncluded) 
							{
								zIndexVec.addElement(view);
								bIncluded = true;
							}
						} 
						catch(NumberFormatException ex) {}
					}
				}
			}
			// Views with no element, no style, no z-index or a non-integer one land here and keep
			// their original relative order.
			if (bIncluded == false) 
			{
				indexNoVec.addElement(view);
			}
		}
		m_divViews.removeAllElements();
		// Copying backwards yields descending z-index. Example: A z=2, B z=5, C none and D z=2
		// build [D,A,B], so m_divViews becomes B, A, D, C.
		for(int i=zIndexVec.size()-1; i>=0; i--) 
		{
			Object view = zIndexVec.elementAt(i);
			m_divViews.addElement(view);
		}
		for(int i=0; i<indexNoVec.size(); i++) 
		{
			View view = (View)indexNoVec.elementAt(i);
			m_divViews.addElement(view);
		}
		zIndexVec.removeAllElements();
		indexNoVec.removeAllElements();
		m_divViews.trimToSize();
	}
	private Element getChildElementOfType(Element parent, int nType) 
	{
		// Not document order: a matching direct child wins over an earlier, deeper match; e.g.
		// with root children [DIV holding a FORM, FORM], the second FORM is returned.
		int nCount = parent.getElementCount();
		// Check the direct children first.
		for(int i=0; i<nCount; i++) 
		{
			Element child = parent.getElementAt(i);
			if (child.isType(nType)) 
			{
				return child;
			}
		}
		// Now process all subnodes.
		for(int i=0; i<nCount; i++) 
		{
			Element child = parent.getElementAt(i);
			Element first = getChildElementOfType(child, nType);
			if (first != null) 
			{
				return first;
			}
		}
		return null;
	}
	private void findElement(Element ele, int nType, Vector vector) 
	{
		if (ele.isType(nType)) 
		{
			vector.addElement(ele);
		}
		int nCount = ele.getElementCount();
		for(int i=0; i<nCount; i++) 
		{
			Element child = ele.getElementAt(i);
			findElement(child, nType, vector);
		}
	}
	protected void dereference() 
	{
		// Title, colors and selection offsets are kept; only the collections, tree references and
		// text buffer are released.
		m_mapElements.removeAllElements();
		m_anchorObjects.removeAllElements();
		m_frameElements.removeAllElements();
		m_divViews.removeAllElements();
		m_rootElement = null;
		m_baseElement = null;
		m_txtBuffer = null;
	}
}
