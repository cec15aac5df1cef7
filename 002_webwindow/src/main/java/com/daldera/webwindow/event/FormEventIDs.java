package com.daldera.webwindow.event;

/**
 * Describes the type of FormEvent.  These events can occur for FORMs and
 * INPUT elements.
 */
public interface FormEventIDs {

	/**
	 * A Form reset event.
	 */
	public static final int RESET = 0;

	/**
	 * An INPUT's state changed.  This is fired when
	 * a button is pressed and (thus) depressed, 
	 * a checkbox or radio is check and unchecked, a
	 * menu or select is changed, a text field's 
	 * text changed, etc.
	 */
	public static final int INPUT_CHANGED_STATE = 1;
	
	/**
	 * A GET request.
	 */
	public static final int GET = 2;

	/**
	 * A POST request.
	 */
	public static final int POST = 3;
	
	/**
	 * An INPUT gained the input focus.
	 */
	public static final int FOCUS_GAINED = 4;

	/**
	 * An INPUT lost the input focus.
	 */
	public static final int FOCUS_LOST = 5;
	
	/**
	 * Form submit
	 */
	public static final int SUBMIT = 6;

	/**
	 * A key going down
	 */
	public static final int KEY_DOWN = 7;
	
	/**
	 * A key going up
	 */
	public static final int KEY_UP = 8;
}
