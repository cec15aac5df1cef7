/*
 * Asks the user whether a site may set a cookie, and returns ALLOW or BLOCK. display stores the
 * cookie and URL, fills the read-only fields through updateFields, then shows the modal dialog,
 * calling show directly on the event dispatch thread and otherwise waiting on a ShowWindowTask
 * with invokeAndWait. The choice reaches display through the shared result field: a button click
 * or Enter sets it, then dispose ends the modal show. result is never reset between calls, so a
 * dialog closed some other way returns the previous choice, which starts as ALLOW.
 */
package com.daldera.webwindow;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * This dialogs displays the alert that a cookie is trying to be set
 * and allows the user to accept or reject it. This class is not 
 * synchronized.
 */
public class CookieAlertDialog extends JDialog implements ActionListener, KeyListener 
{
	/** Indicates the cookie should be allowed. */
	public static int ALLOW = 0;
	
	/** Indicates the cookie should be blocked. */
	public static int BLOCK = 1;
	

	private JTextArea messageArea;
	private JTextField nameField; 
	private JTextField domainField; 
	private JTextField pathField; 
	private JTextField expirationField; 
	private JTextArea dataArea;
	private JCheckBox secureCheckBox;
	
	private JButton allowButton; 
	private JButton blockButton;
	
	/**
	 * Starts as ALLOW and keeps the last choice across calls, because display returns whatever
	 * this holds when the dialog closes.
	 */
	private int result = ALLOW;
	
	private HTTPCookie cookie;
	private URL url;
	

	/**
	 * Creates a new dialog.
	 * @param parent the parent frame
	 */
	public CookieAlertDialog(Frame parent)
	{
		// The true flag makes the dialog modal, so show() in display blocks until dispose runs;
		// this blocking is what lets display return the user's choice.
		super(parent, "Cookie Alert", true);
		// The dialog and both buttons get this listener, so Enter is handled whichever of them has
		// focus.
		addKeyListener(this);
		
		// initComponents must run first, because layoutComponents adds the buttons and fields it
		// creates.
		initComponents();
		layoutComponents();
	}
	

	/** 
	 * Shows the dialog for the given cookie and returns the user's choice. 
	 * @param c the cookie to display 
	 * @param u the URL asking to set the cookie
	 * @return ALLOW if the cookie was allowed, BLOCK if the cookie was rejected
	 */
	public final int display(HTTPCookie c, URL u)
	{
		url = u;
		cookie = c;
		updateFields();
		// invokeAndWait throws an Error when called from the event dispatch thread itself, so that
		// case shows the dialog directly.
		if (SwingUtilities.isEventDispatchThread())
		{
			show();
		}
		else
		{
			ShowWindowTask fs = new ShowWindowTask(this);
			try
			{
				// An exception from invokeAndWait is swallowed, and display then returns whatever
				// result already holds.
				SwingUtilities.invokeAndWait(fs);
			}
			catch (Exception ex)
			{
			}
		}
			
		return result;
	}

	/** Initializes all the GUI components. */
	protected final void initComponents()
	{
		allowButton = new JButton("Allow");
		allowButton.addKeyListener(this);
		allowButton.addActionListener(this);
		allowButton.setRequestFocusEnabled(true);
	
		blockButton = new JButton("Block");
		blockButton.addKeyListener(this);
		blockButton.addActionListener(this);
	
		messageArea = new NonFocusTextArea(this);
		messageArea.setText("The website has requested to set a cookie. The cookie may be used to track usage information. Do you want to allow the cookie?");
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setEditable(false);

		nameField = new UnfocusableTextField(this);
		nameField.setEditable(false);
		
		domainField = new UnfocusableTextFieldAlt(this);
		domainField.setEditable(false);
		
		pathField = new UnfocusableTextField(this);
		pathField.setEditable(false);
		
		expirationField = new UnfocusableTextFieldAlt(this);
		expirationField.setEditable(false);
				
		dataArea = new NonFocusTextArea(this);
		dataArea.setLineWrap(true);
		dataArea.setWrapStyleWord(true);
		dataArea.setEditable(false);
				
		secureCheckBox = new JCheckBox("Secure");
		secureCheckBox.setEnabled(false);
	}
	
	/** Updates the fields with the required data. */
	protected final void updateFields()
	{
		// Needs url and cookie to be set first, which display does; a null url is printed as
		// "null" by string concatenation.
		String msg = "The website "+url+" has requested to set a cookie. The cookie may be used to track usage information. Do you want to allow the cookie?";
		messageArea.setText(msg);

		nameField.setText(cookie.getName());
		
		Date expirationDate = cookie.getExpirationDate();
		// A null expiration date is shown as "End of session" rather than as a date.
		if (expirationDate != null)
		{
			expirationField.setText(expirationDate.toString());
		}
		else
		{
			expirationField.setText("End of session");
		}
		domainField.setText(cookie.getDomain());
		pathField.setText(cookie.getPath());
		secureCheckBox.setSelected(cookie.isSecure());
		dataArea.setText(cookie.getValue());	
	}
	
	/** Layouts out the components. */
	protected final void layoutComponents()
	{
		Container content = getContentPane();
		content.setLayout(new GridBagLayout());
	
		// A one-row, two-column grid with a 5 pixel horizontal gap gives both buttons the same
		// width.
		JPanel bar = new JPanel(new GridLayout(1, 2, 5, 0));
		bar.add(allowButton);
		bar.add(blockButton);
		
		JPanel pan = new JPanel(new GridBagLayout());
		pan.setBorder(new TitledBorder("Cookie Information"));
	
		Util.addComponent(pan, new JLabel("Name:"), GridBagConstraints.WEST, 0, 0, 0, 1, 1, new Insets(5, 5, 5, 5), 0, 0,  0.0, 0.0);
		Util.addComponent(pan, nameField, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, 0, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);
		Util.addComponent(pan, new JLabel("Domain:"), GridBagConstraints.WEST, 0, 0, 1, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
		Util.addComponent(pan, domainField, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, 1, 1, 1, new Insets(5, 5, 5, 5), 0, 0,  1.0, 0.0);
		Util.addComponent(pan, new JLabel("Path:"), GridBagConstraints.WEST, 0, 0, 2, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
		Util.addComponent(pan, pathField, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, 2, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);
		Util.addComponent(pan, new JLabel("Expiration:"), GridBagConstraints.WEST, 0, 0, 3, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
		Util.addComponent(pan, expirationField, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, 3, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);
		// The data label is anchored at the north-west so it stays beside the top of the data area
		// as that area grows.
		Util.addComponent(pan, new JLabel("Data:"), GridBagConstraints.NORTHWEST, 0, 0, 4, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 1.0);
		Util.addComponent(pan, new JScrollPane(dataArea), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1, 4, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 1.0);
		Util.addComponent(pan, secureCheckBox, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1, 5, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);
			
		Util.addComponent(content, new JLabel("", UIManager.getIcon("OptionPane.errorIcon"), SwingConstants.LEFT), GridBagConstraints.WEST, 0, 0, 0, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
		Util.addComponent(content, messageArea, GridBagConstraints.WEST, GridBagConstraints.BOTH, 1, 0, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);
		Util.addComponent(content, pan, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0, 1, 2, 1, new Insets(5, 5, 5, 5), 0, 0, 1.0, 1.0);
		Util.addComponent(content, new JSeparator(), GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, 0, 2, 2, 1, new Insets(0, 5, 5, 5), 0, 0, 0.0, 0.0);
		Util.addComponent(content, bar, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 0, 3, 2, 1, new Insets(0, 5, 5, 5), 0, 0, 1.0, 0.0);
		
		setSize(450, 450);	
		Util.centerComponent(this);
		
		// Focus is requested for Allow so that, by keyReleased, pressing Enter would choose it.
		allowButton.requestFocus();
	}

	/** Handles the button actions. */
	public final void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
	
		if (source == allowButton)
		{
			// result must be set before dispose, because dispose ends the modal show and display
			// then reads result.
			result = ALLOW;
			dispose();
		}
		else if (source == blockButton)
		{
			result = BLOCK;
			dispose();
		}
	}
	
	public final void keyTyped(KeyEvent evt) {}
	public final void keyPressed(KeyEvent evt) {}
	public final void keyReleased(KeyEvent evt) 
	{
		// Enter acts only on the button that has focus; if neither button has focus, Enter changes
		// nothing and the dialog stays open.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if (allowButton.hasFocus())
			{
				result = ALLOW;
				dispose();
			}
			else if (blockButton.hasFocus())
			{
				result = BLOCK;
				dispose();
			}
		}
	}
}
