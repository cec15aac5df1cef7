/*
 * Declares a resettable, focusable single-line text field with a font, maximum length, column
 * count and sizes, whose text can be set, seeded as initial data and read back.
 */
package app.form;

import com.daldera.webwindow.Focusable;

import java.awt.Dimension;
import java.awt.Font;

public interface TextInput extends Resettable,Focusable {
  public abstract void setFont(Font font);
  public abstract Font getFont();
  public abstract void setMaxLength(int maxLength);
  public abstract void setColumns(int columns);
  public abstract void setText(String text);
  public abstract void setPreferredSize(Dimension dimension);
  public abstract void setMinimumSize(Dimension dimension);
  public abstract String getValue();
  /**
   * Seeds the field's initial text, separate from setText.
   */
  public abstract void setInitData(String text);
}
