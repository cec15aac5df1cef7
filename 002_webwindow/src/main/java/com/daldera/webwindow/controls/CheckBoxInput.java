/*
 * Check box contract with an initial on/off value, a current state that can be set and read, and
 * action listeners.
 */
package com.daldera.webwindow.controls;

import java.awt.event.ActionListener;

public interface CheckBoxInput extends Resetable
{
	public void		setInitData(boolean bOn);
	public void		setState(boolean bOn);
	public boolean 	getState();

	public void addActionListener(ActionListener al);
	public void removeActionListener(ActionListener al);
}
