package com.daldera.webwindow.controls.swing;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Title: MessageBox
 * Description: Displays a resizable alert message box with only one OK button to click on.
 */
public class MessageBox extends JDialog implements ActionListener
{
	JTextArea  m_text;
	JButton    butOK;

	public MessageBox(Frame parent, String sTitle, String sMsg)
	{
	 	// Modal, so show() blocks the caller until OK hides the dialog.
	 	super(parent, true);

		Icon icon = UIManager.getIcon("OptionPane.warningIcon");
		// ImagePanel paints and sizes the icon without a null check, so the look and feel must
		// supply a warning icon.
		ImagePanel ipanel = new ImagePanel(this, icon);
		Container cont = getContentPane();
		cont.setLayout(new GridBagLayout());
		setFont(new Font("Dialog", Font.PLAIN, 10));

		// insert scroll pane to display long messages
		m_text = new JTextArea(sMsg);
		m_text.setBorder(null);
		m_text.setEditable(false);
		m_text.setLineWrap(true);
		m_text.setWrapStyleWord(true);
		m_text.setOpaque(false);
		m_text.setBackground(cont.getBackground());

		JScrollPane scrollPane = new JScrollPane(m_text);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(null);

		// Icon in column 0; the message in column 1 takes all extra space. The separator spans
		// both columns on row 1 and the button sits on row 2.
		addComponent(cont, ipanel, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, 0, 0, 1, 1, new Insets(10,10,5,10), 0, 0, 0, 0);
		addComponent(cont, scrollPane, GridBagConstraints.NORTH,
			GridBagConstraints.BOTH, 1, 0, 1, 1, new Insets(10,10,5,10),
				0, 0, 1, 1);

		// seperator between message and button
		addComponent(cont, new JSeparator(), GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, 0, 1, 2, 1, new Insets(0,10,0,10), 0, 0, 1, .2);

		// insert button
		butOK = new JButton("OK");
		butOK.setOpaque(false);
		butOK.requestDefaultFocus();
		butOK.requestFocus();

		addComponent(cont, butOK, GridBagConstraints.EAST, GridBagConstraints.NONE,
		 	1, 2, 1, 1, new Insets(5,0,10,10), 10, 0, .5, 0);
		butOK.addActionListener(this);

		// MessageBox properties
		setTitle(sTitle);
		// Must be set before the centring below, which reads getSize().
		setSize(250,150);

        // Center the dialog.
        Dimension frameSize = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        int xframe = frameSize.width;
        int yframe = frameSize.height;
        int xscreen = screenSize.width;
        int yscreen = screenSize.height;
        // Example: 250x150 on a 1920x1080 screen gives (835, 465); clamped to 0 when the screen is
        // smaller than the dialog.
        int xcoord = Math.max((xscreen - xframe)/2, 0);
        int ycoord = Math.max((yscreen - yframe)/2, 0);

        setLocation(xcoord, ycoord);
	}

	public void display()
	{
		// Swing components must be shown on the event thread; invokeAndWait keeps the call
		// blocking like a direct modal show(). Any exception from it is ignored.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			Runnable r = new Runnable() {
				public void run() { show(); }
			};
			try
			{
				SwingUtilities.invokeAndWait( r );
			} catch ( Exception e )
			{
			}
		}
		else
		{
			show();
		}
	}

	public void setMessageText(String sText)
	{
		m_text.setText(sText);
	}

	/**
	 * Called when an action occurs
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// OK button
		if (ev.getSource() == butOK)
		{
		  // Hiding ends the blocking show() call made in display().
		  setVisible(false);
		  dispose();
		}
	}

	/**
	 * Layout and Add a component to the gridbag layout.
	 * @param pane Container.
	 * @param c Component to be layed out.
	 * @param anchor Anchor setting for the constraints.
	 * @param fill Fill setting for the constraints.
	 * @param gridx Grid x location for the constraints.
	 * @param gridy Grid y location for the constraints.
	 * @param gridwidth Grid width for the constraints.
	 * @param gridheight Grid height for the constraints.
	 * @param insets Insets for the constraints.
	 * @param ipadx - Padding for the constraints.
	 * @param ipady - Padding for the constraints.
	 * @param weightx - Weights for the constraints.
	 * @param weighty - Weights for the constraints.
	 */
    void addComponent(Container pane, Component c, int anchor, int fill,
		  int gridx,     int gridy,
          int gridwidth, int gridheight,
		  Insets ins,    int ipadx,
		  int ipady, double weightx, double weighty)
	{
        // Assumes pane already uses a GridBagLayout; any other layout throws ClassCastException.
        GridBagLayout gridBag = (GridBagLayout)pane.getLayout();
        GridBagConstraints gbc = new GridBagConstraints();

		// set props
		gbc.anchor     = anchor;
        gbc.fill       = fill;
		gbc.gridheight = gridheight;
		gbc.gridwidth  = gridwidth;
		gbc.gridx      = gridx;
        gbc.gridy      = gridy;
		gbc.insets     = ins;
        gbc.ipadx      = ipadx;
		gbc.ipady      = ipady;
        gbc.weightx    = weightx;
		gbc.weighty    = weighty;

		// set constraints
        gridBag.setConstraints(c, gbc);
        pane.add(c); // add component to the pane
    }

	// class ImagePanel
	static class ImagePanel extends Canvas
	{
		Icon m_icon;
		
		public ImagePanel(MessageBox dp, Icon  icon)
		{
			m_icon = icon;
		}

		public void paint(Graphics g)
		{
			m_icon.paintIcon(this, g, 0, 0);
		}

		public Dimension getPreferredSize()
		{
			// Preferred size equals the icon so its GridBag cell fits it exactly.
			return new Dimension(m_icon.getIconWidth(), m_icon.getIconHeight());
		}
	 }
}
