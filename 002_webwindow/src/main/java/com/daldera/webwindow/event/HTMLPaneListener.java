package com.daldera.webwindow.event;

import java.util.EventListener;

/**
 * Listener for HTMLPane callbacks.  An HTMLPane will fire
 * HTMLPaneEvents when its status changes.
 */
public interface HTMLPaneListener extends EventListener
{

	/**
	* Callback for status changes.
	*/
	public boolean statusChanged( HTMLPaneEvent e );

}
