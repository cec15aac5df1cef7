/*
 * Marks a focusable control that can be told to drop its references.
 */
package app.form;

import com.daldera.webwindow.Focusable;

public interface Releasable extends Focusable {
  public abstract void dereference();
}
