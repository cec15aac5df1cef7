/*
 * Marks controls that offer a reset call, mixed into most form control types.
 */
package app.form;

public interface Resettable {
  public abstract void reset();
}
