/*
 * Declares a group that registers radio controls and records which one is checked.
 */
package app.form;

public interface RadioGroup {
  public abstract void addRadioInput(RadioControl radioInput);
  public abstract void setCheckedRadio(RadioControl controller);
}
