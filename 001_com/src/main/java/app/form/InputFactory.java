/*
 * Creates one control for each form input kind: file, multiple and single select, text, password,
 * plain and image button, checkbox and radio, plus a text area built with its initial text, rows
 * and columns.
 */
package app.form;

public interface InputFactory {
  public ValueInput generateFileInput();
  public ListControl generateMultipleSelectInput();
  public ComboControl generateSelectInput();
  public TextInput generateTextInput();
  public TextInput generatePasswordInput();
  public ButtonControl generateButtonInput();
  public ButtonControl generateImageButtonInput();
  public CheckBoxControl generateCheckBoxInput();
  public RadioControl generateRadioInput();
  public TextAreaControl generateTextAreaInput(String initData, int rows, int cols);
}
