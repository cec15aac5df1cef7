/*
 * Factory contract for the form controls, with one method per kind of field; password fields reuse
 * TextInput and image buttons reuse ButtonInput, while text areas take a wrap mode, row count and
 * column count when they are created.
 */
package com.daldera.webwindow.controls;

/*
 * Generate html form component input fields 
 */
public interface FormComponentGenerator 
{
	// create components
	public FileInput generateFileInput();

	public MultipleSelectInput generateMultipleSelectInput();
	public SelectInput generateSelectInput();

	public TextInput generateTextInput();
	public TextInput generatePasswordInput();

	public ButtonInput generateButtonInput();
	public ButtonInput generateImageButtonInput();

	public CheckBoxInput generateCheckBoxInput();
	public RadioInput generateRadioInput();

	public TextAreaInput generateTextAreaInput(String wrapMode, int rowCount, int colCount);
}
