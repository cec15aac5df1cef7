/*
 * Declares a resettable, releasable, focusable drop-down that is filled with labelled options tied
 * to an element context, selected by index, read as a string value and observed through item
 * listeners.
 */
package app.form;

import com.daldera.webwindow.ElementContext;
import com.daldera.webwindow.Focusable;

import java.awt.Font;
import java.awt.event.ItemListener;

public interface ComboControl extends Releasable,Resettable,Focusable {
  public abstract void setSelectedIndex(int index);
  public abstract void add(String label, ElementContext selectedOption);
  public abstract String getValue();
  public abstract void addItemListener(ItemListener itemListener);
  public abstract void setTextFont(Font font);
}
