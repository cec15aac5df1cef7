/*
 * Base contract shared by the button, file and select controls, with just dereference.
 */
package com.daldera.webwindow.controls;

/*
 * base component
 */

public interface FormInput
{
	public void dereference();
}
