/*
 * Declares a resettable, focusable multi-select list that is filled with options tied to element
 * contexts, sized by visible rows, and read as an array of selections.
 */
package app.form;

import com.daldera.webwindow.ElementContext;
import com.daldera.webwindow.Focusable;

public interface ListControl extends Resettable,Focusable {
  public abstract void setVisibleRowCount(int rowCount);
  public abstract void add(String option, ElementContext selected);
  public abstract Object[] getSelectedValues();
}
