/*
 * Swing file field made of a 20-column text field and a Browse button placed in one GridBag row.
 * Clicking Browse opens a file chooser and, when the user approves, writes the chosen path into
 * the field. setValue and getValue read and write that same field, and reset restores the text
 * that was given to setInitData.
 */
package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.UtilBase;
import com.daldera.webwindow.controls.FileInput;
import com.daldera.webwindow.controls.Resetable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as its own listener for the Browse button.
 */
public class FileInputImpl extends JPanel implements FileInput, Resetable, ActionListener
{
	String m_initData;
	JTextField m_textField;
	JButton m_browseBtn;
	

	public FileInputImpl()
	{
		setOpaque(false);
		setBackground(Color.black);

		// create inner components
		m_browseBtn = new JButton("Browse...");
		m_browseBtn.addActionListener(this);

		m_textField = new JTextField(20);
		java.awt.Dimension dimTextField = m_textField.getPreferredSize();
		java.awt.Dimension dimBrowseBtn = m_browseBtn.getPreferredSize();
		// Gives the button the text field's preferred height so that both line up in the row.
		m_browseBtn.setPreferredSize(new java.awt.Dimension(dimBrowseBtn.width, dimTextField.height));
	
		// instanthiate container and layout
    	setLayout(new GridBagLayout());
		// The field uses HORIZONTAL fill and the button NONE, so only the field can widen within
		// its cell.
		UtilBase.addComponent(this, m_textField, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, 0, 0, 1, 1, new Insets(5,0,0,5), 0, 0, 1, 0);
		UtilBase.addComponent(this, m_browseBtn, GridBagConstraints.WEST, 
			GridBagConstraints.NONE, 1, 0, 1, 1, new Insets(5,0,0,5), 0, 0, 0, 0);
	}

	public void setInitData(String text) 
	{
		m_initData = text; 
		m_textField.setText(text);
		// A null argument clears the field, and reset then sets empty text instead of null; before
		// any setInitData call, reset passes null, which also clears the field.
		if (m_initData == null) m_initData = "";
	}
	
	public void reset()
	{
		m_textField.setText(m_initData);
	}

	/**
	  * @return The minimum size of this component.
	  */
	public Dimension getMinimumSize() { return getPreferredSize();
	}
	
	public void setValue(String value) { m_textField.setText(value); }

	public String getValue() { return m_textField.getText();
	}

	public void dereference() { } // nothing yet
	
	public void actionPerformed(ActionEvent ev)
	{
		// call java file dialog
		if (ev.getSource() == m_browseBtn) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Choose File");
			fc.rescanCurrentDirectory();
			int returnVal = fc.showOpenDialog(this);
			// Cancel or an error leaves the field's text unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String sCurDir  = fc.getSelectedFile().toString();
				m_textField.setText(sCurDir);
				m_textField.setCaretPosition(0); // scroll to beginning of string
				// Returns focus to the field after the dialog closes.
				m_textField.requestFocus();
			}
		}
	}
}
