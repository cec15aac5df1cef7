/*
 * Groups the elements that make up one anchor. The anchor element itself is held separately, and
 * the Vector holds the further elements it covers. Lookups check the anchor element first and then
 * the list. Focus and hover flags go only to the listed elements, never to the anchor element
 * itself.
 */
package com.daldera.webwindow;

import java.util.Vector;

public class AnchorObject extends Vector {
	Element m_anchorElem;

	public AnchorObject(Element anchorElem) {
		super();
		m_anchorElem = anchorElem;
	}

	public boolean isAnchorElement(Element elem) {
		if (m_anchorElem == elem)
			return true;
		return contains(elem);
	}
	
	public Element getAnchorElement() {
		return m_anchorElem;
	}

	public String getHref() {
		return (String) m_anchorElem.getAttribute("href");
	}
	
	public boolean isHyperLink() {
		return (m_anchorElem.getAttribute("href") != null);
	}

	/**
	 * Compares the name attribute ignoring case, checking the anchor element before the list, and
	 * returns null when nothing matches.
	 */
	public Element getNamedElement(String s) {
		if (m_anchorElem != null) {
			String test = (String) m_anchorElem.getAttribute("name");
			if (test != null && test.equalsIgnoreCase(s))
				return m_anchorElem;
		}
		for (int i = 0; i < elementCount; i++) {
			Element elem = (Element) elementData[i];
			String test = (String) elem.getAttribute("name");
			if (test != null && test.equalsIgnoreCase(s))
				return elem;
		}
		return null;
	}

	void setFocus(boolean bFlag) {
		for (int i = 0; i < elementCount; i++) {
			Element elem = (Element) elementData[i];
			elem.setFocus(bFlag);
		}
	}

	void setHovered(boolean bFlag) {
		for (int i = 0; i < elementCount; i++) {
			Element elem = (Element) elementData[i];
			elem.setHovered(bFlag);
		}
	}
}
