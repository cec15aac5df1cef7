package com.daldera.webwindow.event;

import com.daldera.webwindow.Element;

import java.awt.event.ActionEvent;

public class LinkEvent extends ActionEvent {

	/**
	 * The constructor always overwrites this default, so a null href gives a null link.
	 */
	String m_href = ""; // Location of link
	Element m_elem; // Element holding the link
	
	public LinkEvent(Object source, Element elem, String href) {
		// The id is always 0, since links have no id constants of their own.
		super(source, 0, "LinkEvent");
		m_elem = elem;
		m_href = href;
	} //LinkEvent
	
	public Element getElement() { return m_elem; }
	
	public String getLink() {	return m_href; }

} //class LinkEvent
