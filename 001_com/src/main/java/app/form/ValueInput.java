/*
 * Declares a releasable control that exposes only a string value.
 */
package app.form;

public interface ValueInput extends Releasable{
  public abstract String getValue();
}
