package com.daldera.webwindow;

import com.daldera.webwindow.controls.ButtonInput;
import com.daldera.webwindow.controls.CheckBoxInput;
import com.daldera.webwindow.controls.FileInput;
import com.daldera.webwindow.controls.MultipleSelectInput;
import com.daldera.webwindow.controls.RadioInput;
import com.daldera.webwindow.controls.Resetable;
import com.daldera.webwindow.controls.SelectInput;
import com.daldera.webwindow.controls.TextAreaInput;
import com.daldera.webwindow.controls.TextInput;
import com.daldera.webwindow.event.FormEvent;
import com.daldera.webwindow.event.FormEventIDs;
import com.daldera.webwindow.event.FormListener;
import com.daldera.webwindow.event.LinkEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Handles and processes the input of an HTML form, and handles the submitting of that form.
* <p>
* Use <b><u>addFormListener</u></b> to create a <b>FormListener</b> for extra user actions, retrieving data, and
* POST methods.<br>
* </p>
* @see HTMLPane
* @see com.daldera.webwindow.event.FormListener
* @see com.daldera.webwindow.event.FormEvent
*/
public class Form implements ActionListener, KeyListener, ItemListener, FocusListener 
{
	private Vector m_listeners;
	private Vector m_comps; 	//<INPUT>
	private Vector m_submits;
	private Hashtable m_atts; 	//<FORM></FORM>
	private HTMLPane m_pane;
	private Document m_doc;
	private Element m_elem;
	/**
	 * Set in addComponent to the last ButtonInput of type submit or image. Pressing Enter
	 * in a text field submits the form as if this button had been pressed.
	 */
	private ButtonInput m_submitTypeButton = null;

	/** Creates a new Form. */
	public Form(Element formElement, Document doc, Hashtable formAtts, HTMLPane pane) 
	{
		m_listeners = new Vector(2);
		m_comps = new Vector(5);
		m_submits = new Vector(2);
		m_elem = formElement;
		// Stores this handler on the form element under "formhandler", so code holding the element
		// can reach the Form.
		m_elem.setAttribute("formhandler", this);
		m_doc = doc;
		m_pane = pane;
		m_atts = formAtts;
	}

	/** Returns the <b>Element</b> in the <b>Document</b> associated with this <b>Form</b>. */
	public Element getFormElement()
	{
		return m_elem;
	}

	/** Returns the input <b>Element</b> of this <b>Form</b> whose name or id matches the given name, ignoring case. */
	public Element getFormInputByName(String name) {
		// Returns the first input whose name or id matches. For each element the name is checked
		// before the id. A null name never matches.
		for(int i=0;i<m_comps.size();i++)
		{
			Element elem = (Element)m_comps.elementAt(i);
			String tmp_name = (String)elem.getAttribute("name");
			if( name != null && tmp_name != null && tmp_name.equalsIgnoreCase(name) )
				return elem;
			tmp_name = (String)elem.getAttribute("id");
			if( name != null && tmp_name != null && tmp_name.equalsIgnoreCase(name) )
				return elem;
		}
		return null;
	}

	
	/** Returns all the <b>Elements</b> in the <b>Document</b> associated with this <b>Form</b>. */
	public Element []getFormInputs() {
		Element[] list = new Element[m_comps.size()];
		m_comps.copyInto(list);
		return list;
	}

	/** Adds a <b>FormListener</b> to handle the actions of this form. */
	public void addFormListener(FormListener fl) 
	{
		m_listeners.addElement(fl);
	}

	/** Removes a <b>FormListener</b> from the list of listeners which will be notified of form events. */
	public void removeFormListener(FormListener fl)
	{
		m_listeners.removeElement(fl);
	}
	
	/** Returns the attributes in the HTML document associated with this form. */
	public Hashtable getFormAttributes() 
	{
		return m_atts;
	}

	/** Attaches listeners to this <b>Form</b>'s <i>inputs</i>. */
	public void attachListeners()
	{
		for(int i=0;i<m_comps.size();i++)
		{
			Component control = (Component)((Element)m_comps.elementAt(i)).getAttribute("component");
			if( control != null )
			{
				control.addFocusListener(this);
				if( control instanceof ButtonInput)
				{
					((ButtonInput)control).addActionListener(this);
				}
				else if( control instanceof SelectInput)
				{
					((SelectInput)control).addItemListener(this);
				}
				else if( control instanceof CheckBoxInput )
				{
					((CheckBoxInput)control).addActionListener(this);
				}
				else if( control instanceof RadioInput )
				{
					((RadioInput)control).addActionListener(this);
				}
				// This is a separate if, not part of the chain above, so a text input also gets
				// key events.
				if( control instanceof TextInput )
				{
					control.addKeyListener(this);
				}
			}
		}
	}

	/** 
		* Returns the <b>Elements</b> of the form's inputs. 
		* 
		* <p>
		* Each <b>Element</b> keeps the attributes of its HTML input, including the associated 
		* <b>Component</b> under the "component" attribute.
		*/
	public Vector getComponents()
	{
		return m_comps;
	}

	/**
			* Returns the <b>Element</b> which is associated with this <b>Form's</b> Component.
			*/
	public Element getElement(Component c)
	{
		Element tmp = null;

		for(int i=0;i<m_comps.size();i++)
		{
			tmp = (Element)m_comps.elementAt(i);
			Component comp = (Component)tmp.getAttribute("component");
			// Matches by identity, not equals(). A null component never matches.
			if( c != null && comp == c )
				return tmp;
		}
		return null;
	}

	void addComponent(Element elem) 
	{
		m_comps.addElement(elem);
		Component obj = (Component)elem.getAttribute("component");
		String type = (String)elem.getAttribute("type");
		// Submit, image and reset controls go into m_submits so getFormNameValuePairs can leave
		// them out unless they triggered the submit.
		if( type != null && (type.equalsIgnoreCase("submit") || type.equalsIgnoreCase("image") || type.equalsIgnoreCase("reset"))  )
		{
			if( obj != null )
			{
				m_submits.addElement(obj);
				if( obj instanceof ButtonInput && ! type.equalsIgnoreCase("reset") )
				{
					m_submitTypeButton = (ButtonInput)obj;
				}
			}
		}
	}

	/**
			* Returns the attributes associated with a specific component in the associated form.
			*/
	public MutableAttributeSet getComponentAtts(Component comp) 
	{
		for(int i=0;i<m_comps.size();i++)
		{
			Element elem = (Element)m_comps.elementAt(i);
			if( (Component)elem.getAttribute("component") == comp )
			{
				return elem.getAttributes();
			}
		}
		return null;
	}

	/**
	 * Joins the pairs as key=value with '&' between them. The order follows the Hashtable
	 * enumeration, not document order. URLEncoder turns a space into '+', so {q="a b"} gives
	 * "q=a+b". A Vector of values gives one pair for each. An empty table gives "".
	 */
	String getFormString(Hashtable formElements)
	{
		String formString = "";
		int ct = 0;
		for(Enumeration keyEnum=formElements.keys();keyEnum.hasMoreElements();)
		{
			String key = (String)keyEnum.nextElement();
			Object entry = formElements.get(key);
			Vector values = entry instanceof Vector ? (Vector)entry : new Vector(Collections.singleton(entry));
			for(int i=0;i<values.size();i++)
			{
				String value = (String)values.elementAt(i);
				// Only the first pair has no leading '&'.
				if( ct++ > 0 )
				{
					formString += '&' + URLEncoder.encode(key) + '=' + URLEncoder.encode(value);
				}
				else
				{
					formString = URLEncoder.encode(key) + '=' + URLEncoder.encode(value);
				}
			}
		}
		return formString;
	}


	
	/**
			* Returns the names and actual or associated values of the form's inputs.
			*/
	Hashtable getFormNameValuePairs( Object parent)
	{
		String name, value;
		Element elem;
		Hashtable table = new Hashtable();
		Object tmp;
		for(Enumeration compEnum = m_comps.elements(); compEnum.hasMoreElements();)
		{
			elem = (Element)compEnum.nextElement();
			tmp = elem.getAttribute("component");
			// only the submit control that triggered the submission is sent
			if( tmp != null && tmp != parent && m_submits.contains(tmp) )
			{
				continue;
			}

			name = (String)elem.getAttribute("name");
			value = "";
			if( tmp instanceof TextInput )
			{
				value = ((TextInput)tmp).getValue();
			}
			else if( tmp instanceof MultipleSelectInput )
			{
				// Several selected values are kept together in a Vector under the name. With
				// nothing selected, the control falls through and is stored with value "".
				Object []objs = ((MultipleSelectInput)tmp).getSelectedValues();
				if( objs != null && objs.length > 0 )
				{
					Vector selected = new Vector(objs.length);
					for(int i=0;i<objs.length;i++)
					{
						selected.addElement(objs[i].toString().trim());
					}
					table.put(name, objs.length == 1 ? selected.firstElement() : selected);
					continue;
				}
			}
			else if( tmp instanceof TextAreaInput )
			{
				value = ((TextAreaInput)tmp).getValue();
			}
			else if( tmp instanceof FileInput )
			{
				value = ((FileInput)tmp).getValue();
			}
			else if( tmp instanceof SelectInput )
			{
				value = ((SelectInput)tmp).getValue();
			}
			else if( tmp instanceof CheckBoxInput )
			{
				CheckBoxInput cbox = (CheckBoxInput)tmp;
				// A checked box with no value attribute sends "true". An unchecked box still sends
				// "false" instead of being left out, unless a field of that name already has a value.
				if( cbox.getState() )
				{
					value = (String)elem.getAttribute("value");
					if( value == null )
					{
						value = "true";
					}
				}
				else
				{
					if( name != null && table.containsKey(name) )
					{
						continue;
					}
					value = "false";
				}
			}
			else if( tmp instanceof RadioInput )
			{
				// Unchecked radios are skipped, so only the selected one in a group supplies a
				// value.
				if( ! ((RadioInput)tmp).getState() )
				{
					continue;
				}
				value = (String)elem.getAttribute("value");
			}
			else
			{
				value = (String)elem.getAttribute("value");
			}

			// Entries with no name or no value are dropped, because Hashtable rejects null keys
			// and null values.
			if( value != null && name != null )
			{
				table.put(name, value);
			}
		}
		return table;
	}

	void dereference()
	{
		m_comps.removeAllElements();
		// Listeners are removed only from controls in m_submits, and only after m_comps has been
		// cleared.
		for(Enumeration submitEnum = m_submits.elements(); submitEnum.hasMoreElements();)
		{
			Component control = (Component)submitEnum.nextElement();
			control.removeFocusListener(this);
			if( control instanceof ButtonInput)
			{
				((ButtonInput)control).removeActionListener(this);
			}
			else if( control instanceof SelectInput)
			{
				((SelectInput)control).removeItemListener(this);
			}
			else if( control instanceof CheckBoxInput )
			{
				((CheckBoxInput)control).removeActionListener(this);
			}
		}
		m_submits.removeAllElements();
		m_pane = null;
		m_atts = null;
		m_submitTypeButton = null;
	}

	/**
			* Resets the form by setting all user input components to their default states.
			*/
	public void resetForm()
	{
		Object tmp;
		for(int i=0;i<m_comps.size();i++)
		{
			tmp = ((Element)m_comps.elementAt(i)).getAttribute("component");
			if( tmp instanceof Resetable )
			{
				((Resetable)tmp).reset();
			}
		}
	}

	/**
	* Submits the form.
	*
	*/
	public void submitForm(Object parent) 
	{
		// Type 6 lets a listener cancel the submit before anything is resolved. A false result
		// stops here.
		if( ! fireFormListenerEvent(FormEventIDs.SUBMIT, m_elem, null, null, null) )
		{
			return;
		}
		String method = (String)m_atts.get("method");
		String action = (String)m_atts.get("action");
		// With no action attribute, the form submits to the currently loaded page.
		if( action == null )
		{
			URL loadedPageURL = m_pane.getLoadedPageURL();
			if( loadedPageURL != null )
			{
				action = loadedPageURL.toExternalForm();
			}
		}
		if( action != null )
		{
			Hashtable formElements = getFormNameValuePairs(parent);
			String formString = getFormString(formElements);
			if( method != null && method.equalsIgnoreCase("POST") )
			{
				// The action is first tried as an absolute URL, then resolved against the document
				// base URL.
				URL url = UtilBase.getURL(action);
				if( url == null && m_doc != null )
				{
					url = Util.getURL(m_doc.m_baseURL, action);
				}
				if( url != null )
				{
					// Type 3 passes the POST URL, encoded body and pairs, and a listener can
					// cancel the post.
					if( ! fireFormListenerEvent(FormEventIDs.POST, m_elem, url, formString, formElements) )
					{
						return;
					}
					try
					{
						URLConnection conn = m_pane.getConnectionHandler().postToServer(url, formString, m_doc.m_baseURL);
						if( conn != null )
						{
							loadPage(m_doc.m_baseURL, conn);
						}
					}
					catch(IOException io)
					{
						io.printStackTrace();
					}
				}
				else
				{
					// A POST action that cannot be turned into a URL is handed to the pane as a
					// link click instead.
					LinkEvent le = new LinkEvent(m_pane, null, action);
					m_pane.fireLinkClicked(le);
				}
			}
			else
			{
				// GET appends the query string to the action, e.g. action "find" with q=a gives
				// "find?q=a".
				formString = '?' + formString;
				URL url = UtilBase.getURL(action + formString);
				if( url == null && m_pane != null )
				{
					url = Util.getURL(m_doc.m_baseURL, action + formString);
				}
				// Type 2 is fired before loading, and url may still be null here.
				if( ! fireFormListenerEvent(FormEventIDs.GET, m_elem, url, formString, formElements) )
				{
					return;
				}
				m_pane.loadPage(url);
			}
		}
	}

	void loadPage(URL url, URLConnection conn)
	{
		try
		{
			boolean redirect = false;
			HttpURLConnection httpConn = null;
			int redirectCt = 0;
			do
			{
				// Redirects are followed by hand so that each hop goes through the connection
				// handler and gets the Referer header.
				UtilBase.tryToStopFollowRedirects(conn);
				int responseCode = 0;
				redirect = false;
				if( conn instanceof HttpURLConnection )
				{
					httpConn = (HttpURLConnection)conn;
					try
					{
						httpConn.setRequestProperty("Referer", url.toExternalForm());
					}
					catch(IllegalAccessError | IllegalStateException ill)
					{
					}
					// Stays 200 if getResponseCode throws, so the body is still read.
					responseCode = 200;
					try
					{
						responseCode = ((HttpURLConnection)conn).getResponseCode();
					}
					catch(IOException ioe)
					{
						if( ((HttpURLConnection)conn).getResponseCode() == 401 )
						{
							System.out.println("HTTP ERROR 401");
						}
					}
					
					// follow at most 5 redirects manually
					if( responseCode >= 300 && responseCode <= 305 && responseCode != 304 )
					{
						String newLocation = ((HttpURLConnection)conn).getHeaderField("Location");
						if( newLocation != null && redirectCt < 5 )
						{
							redirect = true;
							// A relative Location is resolved against the URL of the current
							// response. After 5 redirects the loop stops and loads the redirect
							// response itself.
							URL tmpURL = new URL(httpConn.getURL(), newLocation);
							conn = m_pane.getConnectionHandler().openConnection(tmpURL);
							redirectCt++;
						}
					}
				}
			}
			while( redirect );

			Reader reader = m_pane.getConnectionHandler().getReader(conn, null);
			m_pane.loadPage(reader, conn.getURL());
		}
		catch (MalformedURLException bad)
		{
			System.out.println(bad.getMessage());
		}
		catch (IOException e)
		{
			System.out.println("FormProcessor : " + e);
		}
	}

	/**
	 * Asks the pane's listeners, then the form's own; false from any means the action is
	 * cancelled. Types as used here: 0 reset, 1 control action, 2 GET, 3 POST, 4 focus gained, 6
	 * submit, 7 key pressed, 8 key released.
	 */
	boolean fireFormListenerEvent(int type, Element formElement, URL url, String formString, Hashtable nameValuePairs)
	{
		FormEvent fe = new FormEvent(this, m_pane, type, formElement, url, formString, nameValuePairs);
		boolean retval = m_pane.fireFormListenerEvent(fe);
		for (int i = 0; i < m_listeners.size() && retval; i++)
			retval = ((FormListener) m_listeners.elementAt(i)).formEventOccurred(fe);
		return retval;
	}

	public void actionPerformed(ActionEvent e) 
	{
		Object source = e.getSource();
		if( source instanceof ButtonInput )
		{
			AttributeSet attributes = getComponentAtts((Component)source);
			// Only buttons with a type attribute do anything. Other buttons are ignored.
			if( attributes != null && attributes.isDefined("type") )
			{
				String buttonTyper = (String)attributes.getAttribute("type");
				if( buttonTyper != null )
				{
					if( buttonTyper.equalsIgnoreCase("reset") )
					{
						if( fireFormListenerEvent(FormEventIDs.RESET, m_elem, null, null, null) )	//return false for no action to occur
						{
							resetForm();
						}
					}
					else if( buttonTyper.equalsIgnoreCase("submit") || buttonTyper.equalsIgnoreCase("image") )
					{
						submitForm(source);
					}
					else if( buttonTyper.equalsIgnoreCase("button"))
					{
						fireFormListenerEvent(FormEventIDs.INPUT_CHANGED_STATE, getElement((Component)source), null, null, null);
					}
				}
			}
		}
		else if( source instanceof CheckBoxInput )
		{
			fireFormListenerEvent(FormEventIDs.INPUT_CHANGED_STATE, getElement((Component)source), null, null, null);
		}
		else if( source instanceof RadioInput )
		{
			fireFormListenerEvent(FormEventIDs.INPUT_CHANGED_STATE, getElement((Component)source), null, null, null);
		}
	}

	public void keyReleased(KeyEvent e)
	{
		Element fe = getElement((Component)e.getSource());
		if( fe != null )
		{
			fireFormListenerEvent(FormEventIDs.KEY_UP, fe, null, null, null);
		}
		
		if( e.getKeyCode() == KeyEvent.VK_ENTER )
		{
			// Enter first fires a control action, and a listener can block the submit. The stored
			// submit button is passed as the trigger so its own name and value are sent.
			if( fireFormListenerEvent(FormEventIDs.INPUT_CHANGED_STATE, getElement((Component)e.getSource()), null, null, null) )
			{
				if( m_submitTypeButton != null )
					submitForm(m_submitTypeButton);
				else
					submitForm(e.getSource());
			}
		}
	}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e)
	{
		Element fe = getElement((Component)e.getSource());
		if( fe != null )
		{
			fireFormListenerEvent(FormEventIDs.KEY_DOWN, fe, null, null, null);
		}
	}

	public void itemStateChanged(ItemEvent e) 
	{
		Object source = e.getSource();
		if( source instanceof SelectInput )
		{
			// Only SELECTED fires, so the DESELECTED half of a change does not send a second
			// event.
			if( e.getStateChange() == ItemEvent.SELECTED )
			{
				fireFormListenerEvent(FormEventIDs.INPUT_CHANGED_STATE, getElement((Component)source), null, null, null);
			}
		}
	}

	public void focusGained(FocusEvent e)
	{
		// Temporary focus changes, such as a popup opening, are ignored.
		if( e.isTemporary() )
		{
			return;
		}
		Element fe = getElement((Component)e.getSource());
		fireFormListenerEvent(FormEventIDs.FOCUS_GAINED, fe, null, null, null);
	}

	public void focusLost(FocusEvent e)
	{
		getElement((Component)e.getSource());
	}
	
}
