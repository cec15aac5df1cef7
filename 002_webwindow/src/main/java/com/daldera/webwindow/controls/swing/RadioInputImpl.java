package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.RadioGroup;
import com.daldera.webwindow.controls.RadioInput;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * <code>RadioInput</code> controls are grouped. Each radio button
 * in a group need to know who its peers are, and needs to notify
 * the group when is has been selected.  This class is resposible for
 * providing this type of coordination.
 */
public class RadioInputImpl extends JRadioButton implements RadioInput, ActionListener {
	RadioGroup 	m_radioGrp;
	boolean 	m_initData;
	boolean 	m_bState = false;

	public RadioInputImpl() {
		// Zero margin and a border with only 5 pixels on the right keep the button compact;
		// non-opaque lets the background behind it show.
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		setBorder(new EmptyBorder(0, 0, 0, 5));
		setOpaque(false);
		// Listens to its own clicks so that a user selection is reported to the group.
		addActionListener(this);
	}

	/**
	 * Use the <code>actionPerformed</code> method to notify the group
	 * when the control becomes selected.
	 *
	 * @param   e           an ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// setRadioGroup must have been called first, since m_radioGrp stays null until then.
		m_radioGrp.setCheckedRadio(this);
	}

	/**
	 * Method setRadioGroup
	 *
	 * @param   g           a  RadioGroup
	 */
	public void setRadioGroup(RadioGroup g) {
		m_radioGrp = g;
	}

	/**
	 * Method setInitData
	 *
	 * @param   bInitData   a  boolean
	 */
	public void setInitData(boolean bInitData) {
		m_initData = bInitData;
	}

	/**
	 * Method setState
	 *
	 * @param   b           a  boolean
	 */
	public void setState(boolean b) {
		// setSelected fires no ActionEvent, so changing the state from code does not notify the
		// group.
		setSelected(b);
		repaint();
	}

	/**
	 * Method getState
	 *
	 * @return a boolean
	 */
	public boolean getState() {
		return isSelected();
	}

	/**
	 * Method reset
	 */
	public void reset() {
		// Without a call to setInitData this resets to unselected, the boolean default.
		setState(m_initData);
	}
}
