package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.SelectInputListener;
import com.daldera.webwindow.controls.TextAreaInput;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TextAreaInputImpl extends JScrollPane implements TextAreaInput {
	private Vector m_listeners = new Vector(1);
	private JTextArea m_area;
	private String m_initData;

	public TextAreaInputImpl(String initData, int nRows, int nCols) {
		m_initData = initData;

		// The document is built from the cell count nRows * nCols, e.g. 5 rows by 40 columns gives
		// 200.
		m_area = new JTextArea(new ConstrainedDocument(nRows * nCols), initData, nRows, nCols);

		// Word wrapping only takes effect because line wrapping is switched on as well.
		m_area.setWrapStyleWord(true);
		m_area.setLineWrap(true);
		getViewport().add(m_area);
		// wraps lines at word boundaries
		// by default, J2SE wraps on character boundaries.
	}

	/**
	 * Method setColumns
	 *
	 * @param   nCols       an int
	 */
	public void setColumns(int nCols) {
		m_area.setColumns(nCols);
	}

	/**
	 * Method setText
	 *
	 * @param   s           a  String
	 */
	public void setText(String s) {
		// Replaces the content through the document itself, so whatever rules that document
		// applies also cover the new text.
		Document doc = m_area.getDocument();
		int nDocLen = doc.getLength();

		// An empty document has nothing to remove, so the remove call is skipped.
		if (nDocLen > 0) {
			try {
				doc.remove(0, nDocLen);
			} catch (BadLocationException ble) {
			}
		}

		try {
			doc.insertString(0, s, null);
		} catch (BadLocationException ble) {
		}
	}

	/**
	 * Method addSelectInputListener
	 *
	 * @param   listener    a  SelectInputListener
	 */
	public void addSelectInputListener(SelectInputListener listener) {
		// Listeners are only stored here; nothing in this class sends them events.
		m_listeners.addElement(listener);
	}

	/**
	 * Method removeSelectInputListener
	 *
	 * @param   listener    a  SelectInputListener
	 */
	public void removeSelectInputListener(SelectInputListener listener) {
		m_listeners.removeElement(listener);
	}

	/**
	 * Method getValue
	 *
	 * @return a String
	 */
	public String getValue() {
		Document doc = m_area.getDocument();
		int nDocLen = doc.getLength();

		try {
			// Returns the whole document text, or an empty string if reading fails.
			return doc.getText(0, nDocLen);
		} catch (BadLocationException ble) {
			return "";
		}
	}

	/**
	 * Method setInitData
	 *
	 * @param   s           a  String
	 */
	public void setInitData(String s) {
		m_initData = s;
		// Unlike the other inputs, setting the initial data also shows it at once.
		setText(s);
	}

	/**
	 * Method getSelectedValues
	 *
	 * @return an Object[]
	 */
	public Object[] getSelectedValues() {
		return null;
	}

	/**
	 * Method reset
	 */
	public void reset() {
		// JTextArea.setText also replaces the whole document content.
		m_area.setText(m_initData);
	}
}
