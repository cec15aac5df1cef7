/*
 * File field contract: initial text plus a settable, readable string value.
 */
package com.daldera.webwindow.controls;

public interface FileInput extends FormInput
{
	public void setInitData(String text);
	public void setValue(String value);
	public String getValue();
}
