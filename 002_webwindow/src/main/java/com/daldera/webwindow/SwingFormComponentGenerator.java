/*
 * Swing-based factory for HTML form controls, supplying the FormComponentGenerator interface with
 * a new Swing implementation instance for each request. File, select, multiple select, text,
 * password, button, image button, check box, radio and text area inputs each have their own
 * method, and the generator keeps no state between calls.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.controls.ButtonInput;
import com.daldera.webwindow.controls.CheckBoxInput;
import com.daldera.webwindow.controls.FileInput;
import com.daldera.webwindow.controls.FormComponentGenerator;
import com.daldera.webwindow.controls.MultipleSelectInput;
import com.daldera.webwindow.controls.RadioInput;
import com.daldera.webwindow.controls.SelectInput;
import com.daldera.webwindow.controls.TextAreaInput;
import com.daldera.webwindow.controls.TextInput;
import com.daldera.webwindow.controls.swing.ButtonInputImpl;
import com.daldera.webwindow.controls.swing.CheckBoxInputImpl;
import com.daldera.webwindow.controls.swing.FileInputImpl;
import com.daldera.webwindow.controls.swing.ImageButtonInputImpl;
import com.daldera.webwindow.controls.swing.MultipleSelectInputImpl;
import com.daldera.webwindow.controls.swing.PasswordInputImpl;
import com.daldera.webwindow.controls.swing.RadioInputImpl;
import com.daldera.webwindow.controls.swing.SelectInputImpl;
import com.daldera.webwindow.controls.swing.TextAreaInputImpl;
import com.daldera.webwindow.controls.swing.TextInputImpl;

public class SwingFormComponentGenerator implements FormComponentGenerator
{
	public SwingFormComponentGenerator()
	{
	}

	public FileInput generateFileInput()
	{
		return new FileInputImpl();
	}

	public MultipleSelectInput generateMultipleSelectInput()
	{
		return new MultipleSelectInputImpl();
	}

	public SelectInput generateSelectInput()
	{
		return new SelectInputImpl();
	}

	/**
	 * Password fields come back typed as TextInput, so callers handle them like ordinary text
	 * inputs.
	 */
	public TextInput generatePasswordInput()
	{
		return new PasswordInputImpl();
	}

	public TextInput generateTextInput()
	{
		return new TextInputImpl();
	}

	public ButtonInput generateButtonInput()
	{
		return new ButtonInputImpl();
	}

	public ButtonInput generateImageButtonInput()
	{
		// Image buttons share the ButtonInput type with plain buttons.
		return new ImageButtonInputImpl();
	}

	public CheckBoxInput generateCheckBoxInput()
	{
		return new CheckBoxInputImpl();
	}
	
	public RadioInput generateRadioInput()
	{
		return new RadioInputImpl();
	}

	/**
	 * The text area is the only control built with arguments: its initial text and its size in
	 * rows and columns.
	 */
	public TextAreaInput generateTextAreaInput(String str, int rows, int cols)
	{
		return new TextAreaInputImpl(str, rows, cols);
	}

}
