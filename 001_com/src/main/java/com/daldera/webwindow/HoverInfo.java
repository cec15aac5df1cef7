/*
 * Captures what the pointer is over: a view, plus the href and target read from that view when
 * this object is built. isLink accepts an href attribute on the element, an image-map image with a
 * captured href, or a non-null href from the view. The image-map helpers read the view's
 * attributes as an ImageLoadingView.
 */
package com.daldera.webwindow;

public class HoverInfo {
	public StyleContext m_view;
	
	public String m_href;

	public String m_target;

	public ElementContext m_areaElem;

	public HoverInfo(StyleContext view) {
		m_view = view;
		m_href = view.getHref();
		m_target = view.getTarget();
	}

	public final boolean isLink() {
		if (m_view != null) {
			ElementContext elem = m_view.getElement();
			if (elem != null) {
				// An element of type 11 counts as a link only when it defines usemap and an href
				// was captured in the constructor.
				if (elem.isAttributeDefined("href") || isImageMapLink(elem)) {
					return true;
				}
			}
			return (m_view.getHref() != null);
		}
		return false;
	}

	public final boolean isImageMap() {
		if (m_view != null && m_view.getElementType() == 11) {
			ImageLoadingView imgView = (ImageLoadingView) m_view;
			return imgView.getAttributes().isDefined("ismap") ||
				imgView.getAttributes().isDefined("usemap");
		}
		else {
			return false;
		}
	}

	public final String getMapName() {
		if (m_view != null) {
	  	    // Assumes the view is an ImageLoadingView; a view of any other class makes this cast
	  	    // throw ClassCastException.
	  	    return (String) ((ImageLoadingView)m_view).getAttributes().getAttribute("usemap");
		}
		else {
			return null;
		}
	}

	private final boolean isImageMapLink(ElementContext elem) {
		return (elem.getType() == 11 && 
			    elem.isAttributeDefined("usemap") && 
			    m_href != null);
	}

	final String getLabel() {
		if (m_view != null) {
			return m_view.getLabel();
		}
		else {
			return null;
		}
	}

	/**
	 * Drops the reference to the view.
	 */
	final void clearView() {
	 	m_view = null;
	}

	/**
	 * Both must be links, and their hrefs are compared with ==, by reference rather than by text.
	 */
	public static final boolean sameLink(HoverInfo a, HoverInfo b) {
		if (a != null && b != null && a.isLink() && b.isLink()) {
			if (a.m_href == b.m_href) {
				return true;
			}
		}
		return false;
	}
}
