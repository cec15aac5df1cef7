/*
 * Radio button contract: linked to a RadioGroup, with an initial state, a current state that can
 * be set and read, and action listeners.
 */
package com.daldera.webwindow.controls;

import java.awt.event.ActionListener;

public interface RadioInput extends Resetable
{
	public void setRadioGroup(RadioGroup grp);

	public void	setInitData(boolean state);

	public void setState(boolean state);
	public boolean getState();

	public void addActionListener(ActionListener al);
	public void removeActionListener(ActionListener al);
}
