/*
 * Declares a resettable, focusable text area with seeded initial text and a readable value.
 */
package app.form;

import com.daldera.webwindow.Focusable;

public interface TextAreaControl extends Resettable,Focusable {
  public abstract String getValue();  
  public abstract void setInitData(String text);
}
