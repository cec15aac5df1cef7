package com.daldera.webwindow;

import com.daldera.webwindow.FormComponents.CheckBox;
import com.daldera.webwindow.FormComponents.ComboBox;
import com.daldera.webwindow.FormComponents.ListField;
import com.daldera.webwindow.FormComponents.RadioButton;
import com.daldera.webwindow.FormComponents.ResettableField;
import com.daldera.webwindow.FormComponents.SelectField;
import com.daldera.webwindow.FormComponents.SubmitButton;
import com.daldera.webwindow.FormComponents.TextAreaField;
import com.daldera.webwindow.FormComponents.TextField;
import com.daldera.webwindow.Widgets.TextAreaWrapper;
import com.daldera.webwindow.event.FormEvent;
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
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The FormHandler class is responsible for handling certain events associated
 * with a form. It also collects the data from various components when a form is
 * submitted and schedules the load of the new page indicated by the form's
 * <i>action_</i> attribute. Note that every form contains its own instance of a
 * FormHandler object.
 */
public class FormHandler implements ActionListener, KeyListener, ItemListener,
		FocusListener {

	/**
	 * Registered form elements in document order; collectValues, getElement and attachListeners
	 * all walk this list.
	 */
	private Vector elements = new Vector(5);

	private Vector actionComponents = new Vector(2);

	private Vector submitComponents = new Vector(2);

	private Hashtable formAttributes;

	private HTMLPane htmlPane;

	private Document document;

	private ElementContext formContext;

	private SubmitButton submitButton = null;

	/**
	 * Constructor.
	 * 
	 * @param formContext
	 *            The context of the form to be handled.
	 * @param doc
	 *            The parent document.
	 * @param formAtts
	 *            Relevant attributes of the form element.
	 * @param pane
	 *            The HTMLPane that this form belongs to.
	 */
	public FormHandler(ElementContext formContext, Document doc,
			Hashtable formAtts, HTMLPane pane) {
		this.formContext = formContext;
		// The form context stores this handler under "formhandler", so the handler can be found
		// later from the form element itself.
		this.formContext.setAttribute("formhandler", this);
		document = doc;
		htmlPane = pane;
		formAttributes = formAtts;

	}

	/**
	 * Registers this handler as listener on the components of the form.
	 */
	public final void attachListeners() {
		// Only elements that carry a "component" attribute get listeners; elements without one are
		// skipped here and in the other loops.
		for (int i = 0; i < elements.size(); i++) {
			ElementContext element = (ElementContext) elements.elementAt(i);
			Component component = (Component) element.getAttribute("component");
			if (component != null) {
				if (component instanceof SubmitButton) {
					((SubmitButton) component).addActionListener(this);
					component.addFocusListener(this);
				} else if (component instanceof ComboBox) {
					((ComboBox) component).addItemListener(this);
					component.addFocusListener(this);
				} else if (component instanceof RadioButton) {
					((RadioButton) component).addActionListener(this);
					component.addFocusListener(this);
				} else if (component instanceof CheckBox) {
					((CheckBox) component).addActionListener(this);
					component.addFocusListener(this);
				} else if (component instanceof TextAreaField) {
					((TextAreaWrapper) component).getArea().addFocusListener(
							this);
				}
				// This is a separate if, not part of the chain above, so a text field also gets
				// focus and key listeners even when an earlier branch already matched it.
				if (component instanceof TextField) {
					component.addFocusListener(this);
					component.addKeyListener(this);
				}
			}
		}
	}

	/*
	 * Get the ElementContext associated with the form component.
	 */
	public final ElementContext getElement(Component comp) {
		for (int i = 0; i < elements.size(); i++) {
			ElementContext se = (ElementContext) elements.elementAt(i);
			Component elemComp = (Component) se.getAttribute("component");
			// A text area is shown inside a scroll pane, so its event source is the inner
			// JTextArea while the element stores the scroll pane; compare against the viewport's
			// view instead.
			if (comp instanceof JTextArea
					&& elemComp instanceof JScrollPane) {
				if (((JScrollPane) elemComp).getViewport().getView() == comp) {
					return se;
				}
			} else
				if (comp != null && elemComp == comp) {
					return se;
				}
		}
        return null;
    }

    /**
     * Registers a form element of the form managed by this object.
     * 
     * @param element The context of the form element.
     */
    final void registerElement(ElementContext element) {
        elements.addElement(element);
        Component component = (Component)element.getAttribute("component");

        /* this only applies to submit, image and reset field types */
        String type = (String)element.getAttribute("type");
        // Only submit, image and reset inputs that have a component go into submitComponents; if
        // several are SubmitButtons, the last one registered becomes the Enter-key default.
        if (type != null && (
                type.equalsIgnoreCase("submit") ||
                type.equalsIgnoreCase("image") ||
                type.equalsIgnoreCase("reset")) &&
                component != null)
        {
            submitComponents.addElement(component);
            if (component instanceof SubmitButton) {
                submitButton = (SubmitButton)component;
            }
        }

    }

    /**
     * Retrieves component attributes
     * 
     * @param comp
     *            The component whose attributes are to be retrieved.
     * 
     * @return An object which contains the attributes of <b>comp</b>
     */
    public final AttributeSet2 getComponentAtts(Component comp) {
        for (int i = 0; i < elements.size(); i++) {
            ElementContext se = (ElementContext)elements.elementAt(i);
            Component elemComp = (Component)se.getAttribute("component");

            // Unlike getElement, this compares references only, so a JTextArea inside a scroll
            // pane is not matched, and null matches the first element without a component.
            if (elemComp == comp) return se.getAttributes();
        }
        return null;
    }

    /**
     * Encodes the form parameters for submission to a server
     * 
     * @param data
     *            The form's parameters.
     * @return A String object which contains the encoded parameters.
     */
    private String encodeParameters(Hashtable data) {

        // Parameter order follows Hashtable enumeration, not document order; a form with no data
        // yields "".
        String urlData = "";
        Enumeration dataKeys = data.keys();
        String key, value;

        int count = 0;
        while (dataKeys.hasMoreElements()) {
            key = (String)dataKeys.nextElement();
            Object entry = data.get(key);
            Vector values;
            if (entry instanceof Vector) {
                values = (Vector)entry;
            } else {
                values = new Vector(1);
                values.addElement(entry);
            }
            for (int i = 0; i < values.size(); i++) {
                value = (String)values.elementAt(i);
                // "&" is placed between pairs only, e.g. {a=1, b=2} becomes "a=1&b=2" with no leading
                // or trailing separator.
                if (count++ > 0) {
                    urlData += "&"+urlEncode(key)+"="+urlEncode(value);
                } else {
                    urlData += urlEncode(key)+"="+urlEncode(value);
                }
            }
        }
        return urlData;
    }

    /**
     * URL encodes a string.
     * 
     * @param s
     *            The string to be encoded.
     * 
     * @return The encoded string.
     */

    private String urlEncode(String s) {
        // The one-argument URLEncoder.encode uses the platform default charset and encodes a space
        // as "+".
        return URLEncoder.encode(s);
    }

    /**
     * Collects the current values of all input fields contained on a form.
     * 
     * @return A hashtable which maps field names to their current value.
     */
    private Hashtable collectValues() {
        // The table holds one entry per name (a Vector for several list selections), so a later
        // field with the same name replaces an earlier one.
        Hashtable table = new Hashtable();
        Enumeration allElements = elements.elements();
        while (allElements.hasMoreElements()) {
            ElementContext element =
                (ElementContext)allElements.nextElement();
            Component component =
                (Component)element.getAttribute("component");

            String name = (String)element.getAttribute("name");
            String value = "";

            if (component instanceof TextField) {
                value = ((TextField)component).getValue();
            } else if (component instanceof ListField) {
                Object [] items = ((ListField)component).getSelectedValues();
                if (items != null) {
                    // Several selected items are kept together under the same name.
                    Vector selected = new Vector(items.length);
                    for (int i = 0; i < items.length; i++) {
                        selected.addElement(items[i].toString().trim());
                    }
                    if (items.length == 1) {
                        table.put(name, selected.firstElement());
                    } else if (items.length > 1) {
                        table.put(name, selected);
                    }
                    // keep the selected value instead of overwriting it below
                    if (items.length > 0) {
                        continue;
                    }
                }
            } else if (component instanceof SelectField) {
                value = ((SelectField)component).getValue();
            } else if (component instanceof ComboBox) {
                value = ((ComboBox)component).getValue();
            } else if (component instanceof RadioButton) {
                // An unchecked radio button still sends "false", and a checked one without a value
                // attribute sends "true".
                if (((RadioButton)component).getState()) {
                    value = (String)element.getAttribute("value");
                    if (value == null)
                        value = "true";
                } else {
                    if (name != null && table.containsKey(name))
                        continue;
                    value = "false";
                }
            } else if (component instanceof CheckBox) {
                // An unchecked checkbox is left out entirely, as the continue skips the put below.
                if (((CheckBox)component).getState()) {
                    value = (String)element.getAttribute("value");
                } else {
                    continue;
                }
            } else if (component instanceof TextAreaField) {
                value = ((TextAreaField)component).getValue();
            } else {
                // Other inputs (hidden, submit and the like) send their static value attribute.
                value = (String)element.getAttribute("value");
            }
            // Elements without a name or a value are never submitted.
            if (value != null && name != null)
                table.put(name, value);
        }

        return table;
    }

    /**
     * Reset the form's fields to its default values.
     */
    public final void resetForm() {
        for (int i = 0; i < elements.size(); i++) {
            ElementContext element = (ElementContext)elements.elementAt(i);
            Component component = (Component)element.getAttribute("component");
            if (component instanceof ResettableField) {
                ((ResettableField)component).reset();
            }
        }
    }

    /**
     * Submit the form, which causes the load of the new page.
     */
    public final void submitForm(Object eventSource) {

        ElementContext element = null;
        if(eventSource instanceof Component)
            element = getElement((Component)eventSource);

        // Event 6 goes out before anything is collected; a listener returning false cancels the
        // submit.
        if (!fireFormEvent(6,
                           formContext, null, null, null)) return;

        String method = (String)formAttributes.get("method");
        String action = (String)formAttributes.get("action");

        // With no action attribute, the form submits to the page that is currently loaded.
        if (action == null) {
            URL url = htmlPane.getLoadedPageURL();
            if (url != null)
                action = url.toExternalForm();
        }

        if (action != null) {

            Hashtable formData = collectValues();

            String formEncoding = encodeParameters(formData);

            if (method != null && method.equalsIgnoreCase("POST")) {

                URL completeURL = WebUtils.getURL(action);
                // A relative action that fails to parse alone is resolved against the document
                // base URL.
                if (completeURL == null && document != null)
                    completeURL = WebUtils.getURL(document.m_baseURL, action);

                // With no URL that can be resolved, the raw action string is handed on as a link
                // click instead of being posted.
                if (completeURL == null) {
                    /*
                     * In a post, there is no reason this should be null unless
                     * the form's action only contained a relative URL and there
                     * is no base URL...
                     */
                    LinkEvent linkEvent = new LinkEvent(htmlPane, null, action);
                    htmlPane.fireLinkClicked(linkEvent);
                } else {
                    /*
                     * Tell the client's FormListener which form in the
                     * document is being loaded, as well as the request method
                     * used (POST).
                     */
                    if (!fireFormEvent(3, formContext,
                            completeURL, formEncoding, formData))
                        return;
                    try {
                        // The network request runs on the calling thread; actionPerformed already
                        // calls submitForm from a new thread.
                        postForm(completeURL, formEncoding, document.m_baseURL);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The query is appended with "?", so an action that already has a query string
                // gets a second "?".
                String data = "?" + formEncoding;
                URL completeURL = WebUtils.getURL(action + data);
                if (completeURL == null && htmlPane != null)
                    completeURL = WebUtils.getURL(document.m_baseURL, action
                            + data);
                /*
                 * Tell the client's FormListener which form in the document is
                 * being loaded, as well as the request method used (GET).
                 */
                if (!fireFormEvent(2, element, completeURL,
                        data, formData))
                    return;
                htmlPane.loadPage(completeURL);
            }

        }
    }

    /**
     * If the post method was specified, perform the network communication and
     * schedule the load of the newly returned page.
     * 
     * @param url
     *            The url of the page to be loaded.
     * @param frmData
     *            The encoded form data.
     * @param base
     *            The base document URL.
     */
    private void postForm(URL url, String frmData, URL base)
            throws IOException {

        HttpURLConnection httpConnection;
        URLConnection connection;

        // The cast below assumes an http or https URL; any other scheme throws ClassCastException.
        connection = url.openConnection();
        ConnectionHandler handler = htmlPane.getConnectionHandler();

        ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        handler.setHTTPHeaders(connection);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        DataOutputStream dos = new DataOutputStream(connection
                .getOutputStream());
        // writeBytes drops the high byte of each char; the URL-encoded data is ASCII, so nothing
        // is lost.
        dos.writeBytes(frmData);
        dos.flush();
        dos.close();

        /* Open the stream of the server's response */
        DataInputStream dis = new DataInputStream(connection.getInputStream());
        httpConnection = (HttpURLConnection) connection;

        /*
         * Store any cookies the web server has sent.
         */
        if (handler.isCookiesEnabled()) {
            // Cookies are recorded before the redirect is acted on, so a redirected page load can
            // send them.
            HTMLPane.getCookieJar().recordAnyCookies(httpConnection);
        }

        String redirectURL = httpConnection.getHeaderField("location");
        if (redirectURL != null) {

            URL nextPage = WebUtils.getURL(redirectURL);
            // A relative Location value is resolved against the URL the connection actually
            // reached.
            if (nextPage == null)
                nextPage = WebUtils
                        .getURL(httpConnection.getURL(), redirectURL);
            if (nextPage != null) {
                htmlPane.loadPage(nextPage);
                return;
            }
        }

        // With no usable redirect, the response body is rendered as the page, with the posted URL
        // as its address.
        htmlPane.loadPage(new InputStreamReader(dis), url);
    }

    private boolean fireFormEvent(int type, ElementContext element, URL url,
            String data, Hashtable table) {
        FormEvent ev = new FormEvent(this, htmlPane, type, element, url, data,
                table);
        return htmlPane.fireFormListenerEvent(ev);
    }

    public final void actionPerformed(java.awt.event.ActionEvent event) {

        Object eventSource = event.getSource();
        // Submitting can block on the network, so it runs off the AWT event thread.
        new Thread(new SubmitTask(this, eventSource)).start();

    }

    public final void keyReleased(java.awt.event.KeyEvent event) {
        ElementContext element = getElement((Component) event.getSource());

        if (element != null) {
            fireFormEvent(8, element, null, null, null);
        }

        // Enter fires event 1 first; only if listeners allow it does the form submit, through the
        // default submit button when there is one. The element may be null here.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            if (fireFormEvent(1, element, null, null, null)) {
                if (submitButton != null) {
                    submitForm(submitButton);
                } else {
                    submitForm(event.getSource());
                }
            }
        }
    }

    public final void keyPressed(KeyEvent event) {
        ElementContext element = getElement((Component) event.getSource());
        if (element != null)
            fireFormEvent(7, element, null, null,
                    null);
    }

    public final void keyTyped(KeyEvent event) {

    }

    public final void itemStateChanged(ItemEvent event) {

        Object eventSource = event.getSource();
        if (eventSource instanceof ComboBox
                && event.getStateChange() == ItemEvent.SELECTED) {
            // Only selections fire; the matching DESELECTED event of a combo box change is
            // ignored.
            fireFormEvent(1, getElement((Component) eventSource), null,
                    null, null);
        }
    }

    public final void focusGained(FocusEvent event) {
        if (event.isTemporary()) {
            return;
        }
    }

	public final void focusLost(FocusEvent event) {
	}

	/**
	 * Helper method to fire a FormEvent for this handler object.  This method is
	 * used by helper classes like SubmitTask.
	 */
	static final boolean fireFormEventOn(FormHandler handler, int type, ElementContext element, URL url,
			String data, Hashtable table) {
		return handler.fireFormEvent(type, element, url, data, table);
		
	}
}
