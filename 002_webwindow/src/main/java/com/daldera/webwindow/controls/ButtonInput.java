/*
 * Contract for a button form control with an image, a value and added or removed action listeners,
 * extending FormInput.
 */
package com.daldera.webwindow.controls;

import java.awt.Image;
import java.awt.event.ActionListener;

/*
 * Normal button
 */
public interface ButtonInput extends FormInput
{
	public void setImage(Image im);
	public void setValue(String value);
	public void addActionListener(ActionListener al);
	public void removeActionListener(ActionListener al);
}
