package com.daldera.webwindow.event;

/**
* Receives callbacks from FORMs.
*/
public interface FormListener {

	/**
	* Callback for form events.
	*/
	public boolean formEventOccurred(FormEvent e);

}
