package com.daldera.webwindow;

import com.daldera.webwindow.FormControls.ButtonControl;
import com.daldera.webwindow.FormControls.CheckBoxControl;
import com.daldera.webwindow.FormControls.ComboControl;
import com.daldera.webwindow.FormControls.InputFactory;
import com.daldera.webwindow.FormControls.ListControl;
import com.daldera.webwindow.FormControls.RadioControl;
import com.daldera.webwindow.FormControls.TextAreaControl;
import com.daldera.webwindow.FormControls.TextInput;
import com.daldera.webwindow.FormControls.ValueInput;
import com.daldera.webwindow.FormWidgets.CheckBox;
import com.daldera.webwindow.FormWidgets.ComboBox;
import com.daldera.webwindow.FormWidgets.FileInput;
import com.daldera.webwindow.FormWidgets.IconButton;
import com.daldera.webwindow.FormWidgets.PasswordField;
import com.daldera.webwindow.FormWidgets.RadioButton;
import com.daldera.webwindow.FormWidgets.ScrollList;
import com.daldera.webwindow.FormWidgets.ScrollTextArea;
import com.daldera.webwindow.FormWidgets.TextButton;
import com.daldera.webwindow.FormWidgets.TextField;

/**
 * This is an implementation of the InputFactory interface that
 * creates default GUI controls.
 */
public class DefaultFormComponentGenerator implements InputFactory
{
   /** Generates a new file input control. */
   public final ValueInput generateFileInput()
   {
      // Each method returns a new widget on every call, so no control is shared between form
      // elements.
      return new FileInput();
   }

   /** Generates a new multiple select control. */
   public final ListControl generateMultipleSelectInput()
   {
      // Multiple selection uses a scrolling list, while single selection uses the combo box below.
      return new ScrollList();
   }
  
   /** Generates a new select control. */
   public final ComboControl generateSelectInput()
   {
      return new ComboBox();
   }
  
   /** Generates a new password control. */
   public final TextInput generatePasswordInput()
   {
     // Returned as TextInput like the plain text field, so callers handle both alike.
     return new PasswordField();
   }
  
   /** Generates a new text control. */
   public final TextInput generateTextInput()
   {
      return new TextField();
   }
  
   /** Generates a new button control. */
   public final ButtonControl generateButtonInput()
   {
      // Plain and image buttons share the ButtonControl type and differ only in the widget
      // created.
      return new TextButton();
   }
  
   /** Generates a new image button control. */
   public final ButtonControl generateImageButtonInput()
   {
      return new IconButton();
   }
  
   /** Generates a new check box control. */
   public final CheckBoxControl generateCheckBoxInput()
   {
      return new CheckBox();
   }
  
   /** Generates a new radio button control. */
   public final RadioControl generateRadioInput()
   {
      return new RadioButton();
   }
  
   /** 
    * Generates a new text area control. 
    * @param text the initial text
    * @param rows the number of rows
    * @param cols the number of columns
    */
   public final TextAreaControl generateTextAreaInput(String text, int rows, int cols)
   {
      // The text, rows and cols are passed through unchanged.
      return new ScrollTextArea(text, rows, cols);
   }
}
