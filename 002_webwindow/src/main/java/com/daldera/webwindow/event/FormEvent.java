/*
 * Wraps a form action in an ActionEvent whose source is the Form, together with the HTMLPane, the
 * Element that caused it, and an optional URL, parameter string and name/value table.
 */
package com.daldera.webwindow.event;

import com.daldera.webwindow.Element;
import com.daldera.webwindow.Form;
import com.daldera.webwindow.HTMLPane;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Hashtable;

public class FormEvent extends ActionEvent implements FormEventIDs {

	private Hashtable m_nameValuePairs;
	private URL m_url;
	private String m_formParams;
	private HTMLPane m_pane;
	private Element m_element;

	/**
	 * Leaves the URL, parameter string and name/value table null, so their getters return null for
	 * events built this way.
	 */
	public FormEvent(Form source, HTMLPane pane, int id, Element elem) {
		this(source, pane, id, elem, null, null, null);
	} //FormEvent

	public Form getForm() {
		// The cast holds because both constructors accept only a Form as the source.
		return (Form)getSource();
	} //getForm

	public FormEvent(Form source, HTMLPane pane, int id, Element elem,
									 URL url, String formParams, Hashtable pairs) {
		super(source, id, "FormEvent");
		m_nameValuePairs = pairs;
		m_url = url;
		m_formParams = formParams;
		m_pane = pane;
		m_element = elem;
	} //FormEvent

	public Hashtable getNameValuePairs() {
		return m_nameValuePairs;
	} //getNameValuePairs

	public URL getURL() {
		return m_url;
	} //getURL

	public String getFormParameters() {
		return m_formParams;
	} //getFormParameters

	public HTMLPane getHTMLPane() {
		return m_pane;
	} //getHTMLPane

	public Element getElement() {
		return m_element;
	} //getElement
		
} //class FormEvent
