package com.daldera.webwindow.controls.daldera;

import com.daldera.webwindow.controls.RadioGroup;
import com.daldera.webwindow.controls.RadioInput;

/*
 * turns the previously checked radio input in group off 
 */
public class RadioGroupImpl implements RadioGroup
{

	/**
	 * The radio turned on last; null until setCheckedRadio is first called.
	 */
	private RadioInput m_checkedRadio;
	
	public void addRadioInput(RadioInput ri)
	{
		// do nothing for now
	}
 
	/**
	 * turns the previously checked radio input off and the given one on
	 */
	public void setCheckedRadio(RadioInput ri)
	{
		if (m_checkedRadio != null) m_checkedRadio.setState(false);
		m_checkedRadio = ri;
		// A null argument fails here, after the previous radio has already been turned off.
		m_checkedRadio.setState(true);
	}
}
