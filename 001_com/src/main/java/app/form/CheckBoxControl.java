/*
 * Declares a resettable, focusable checkbox whose checked state can be seeded, set, read and
 * observed through action listeners.
 */
package app.form;

import com.daldera.webwindow.Focusable;

import java.awt.event.ActionListener;

public interface CheckBoxControl extends Resettable,Focusable{
  public abstract void setInitData(boolean checked);
  public abstract void setState(boolean state);
  public abstract boolean getState();
  public abstract void addActionListener(ActionListener actionListener);  
}
