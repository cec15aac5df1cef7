package radio;

import app.form.RadioControl;

public class RadioGroup implements form.RadioGroup {

	/** The currently checked radio control */
	private RadioControl checkedControl;

	/** No-op */
	public final void addRadioInput(RadioControl input) {}

	/** Sets the checked radio control */
	public final void setCheckedRadio(RadioControl input) {
		// Uncheck old control
		if (checkedControl != null) {
			checkedControl.setState(false);
		}
		// Set new control
		checkedControl = input;
		// A null input throws here, after the previously checked control has already been
		// unchecked.
		checkedControl.setState(true);
	}

}
