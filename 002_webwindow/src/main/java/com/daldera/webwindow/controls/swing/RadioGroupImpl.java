package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.RadioGroup;
import com.daldera.webwindow.controls.RadioInput;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class RadioGroupImpl implements RadioGroup {
	private ButtonGroup m_grp = new ButtonGroup();
	/**
	 * Method addRadioInput
	 *
	 * @param   input       a  RadioInput
	 */
	public void addRadioInput(RadioInput input) {
		// The cast requires every input to be an AbstractButton, such as RadioInputImpl; the
		// ButtonGroup then keeps at most one selected.
		m_grp.add((AbstractButton) input);
	}
	/**
	 * Method setCheckedRadio
	 *
	 * @param   input       a  RadioInput
	 */
	public void setCheckedRadio(RadioInput input) {
	}
}
