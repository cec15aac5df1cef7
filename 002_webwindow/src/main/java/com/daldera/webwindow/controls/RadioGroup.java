/*
 * Lets radio inputs be added to a group and marks one as checked.
 */
package com.daldera.webwindow.controls;

public interface RadioGroup
{
	public void addRadioInput(RadioInput ri);

	public void setCheckedRadio(RadioInput ri);
}
