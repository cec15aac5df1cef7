package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.TextInput;

import java.awt.Dimension;

import javax.swing.JPasswordField;

public class PasswordInputImpl extends JPasswordField implements TextInput {
	Dimension 	m_prefDim;
	String 		m_initData;

	/**
	 * Method setMaxLength
	 *
	 * @param   length      a  int
	 */
	public void setMaxLength(int length) {
		// Installs a new document on every call, so the field then shows that document's content
		// rather than what was typed before.
		setDocument(new ConstrainedDocument(length, 0));
	}

	/**
	 * Method getValue
	 *
	 * @return a String
	 */
	public String getValue() {
		return getText();
	}

	/**
	 * Method getPreferredSize
	 *
	 * @return   a Dimension
	 *
	 */
	public Dimension getPreferredSize() {
		// A size given to setPreferredSize wins over the computed one; passing null restores the
		// Swing default.
		if (m_prefDim != null) {
			return m_prefDim;
		}

		return super.getPreferredSize();
	}

	/**
	 * Method setPreferredSize
	 *
	 * @param   d           a  Dimension
	 */
	public void setPreferredSize(Dimension d) {
		m_prefDim = d;
	}

	/**
	 * Method setInitData
	 *
	 * @param   s           a  String
	 */
	public void setInitData(String s) {
		m_initData = s;
	}

	/**
	 * Method reset
	 */
	public void reset() {
		// Restores whatever setInitData last stored.
		setText(m_initData);
	}
}
