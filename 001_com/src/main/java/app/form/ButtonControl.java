/*
 * Declares a focusable, releasable button control that can show an image, carry a value and notify
 * action listeners.
 */
package app.form;

import com.daldera.webwindow.Focusable;

import java.awt.Image;
import java.awt.event.ActionListener;

public interface ButtonControl extends Releasable,Focusable {
  public abstract void setImage(Image image);
  public abstract void setValue(String value);
  public abstract void addActionListener(ActionListener actionListener);
}
