package com.daldera.webwindow.event;

import com.daldera.webwindow.Element;

import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * Describes one loading or display step of an HTMLPane. Which optional fields are filled depends
 * on the id. The rest stay null, so listeners should read only the fields their id uses.
 */
public class HTMLPaneEvent extends ActionEvent implements HTMLPaneEventIDs {

	protected URL m_url;    // URL of the resource
	protected String m_contentType; // For fetching the MIME type
	protected String m_appletStatusMsg; // The applet's status bar
	protected String m_errorMsg; // The error message
	// Tag leading to event
	protected Element m_elem;
	
	/**
	 * Creates the event with the specified Object and ID.
	 */
	public HTMLPaneEvent(Object source, int id) {
		// Every field starts null and is filled only through the setters. The action command is
		// always "HTMLPaneEvent".
		super(source, id, "HTMLPaneEvent");
	} //HTMLPaneEvent

	/**
	 * Sets the Element leading to this event.
	 */
	public void setElement(Element elem) {
		m_elem = elem;
	} //setElement

	/**
	 * Gets the Element leading to this event.
	 */
	public Element getElement() { return m_elem; }

	/**
	 * Sets the error message.
	 */
	public void setErrorMessage(String s) {
		m_errorMsg = s;
	} //setErrorMessage
	
	/**
	 * Gets the error message.
	 */
	public String getErrorMessage() { return m_errorMsg; }

	/**
	 * Sets the URL.
	 */
	public void setURL(URL url) {
		m_url = url;
	} //setURL
	
	/**
	 * Gets the url in the event action of resource being loaded
	 */
	public URL getURL() { return m_url; }

	/**
	 * Sets the applet status message.
	 */
	public void setAppletStatusMessage(String appletStatusMsg) {
		m_appletStatusMsg = appletStatusMsg;
	} //setAppletStatusMessage

	/**
	 * Gets the applet status message
	 */
	public String getAppletStatusMessage() { return m_appletStatusMsg; }

	/**
	 * Sets the mime type of the resource.
	 */
	public void setContentType(String contentType) {
		m_contentType = contentType;
	} //setContentType

	/**
	 * Gets the content type of the resource.
	 */
	public String getContentType() { return m_contentType; }
		
} //class HTMLPaneEvent
