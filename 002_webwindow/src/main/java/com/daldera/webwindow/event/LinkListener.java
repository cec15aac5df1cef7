package com.daldera.webwindow.event;

import java.util.EventListener;

/**
 * Listener for HTMLPane link callbacks.
 */
public interface LinkListener extends EventListener
{

	/**
	 * Link was clicked on.
	 */
	public boolean linkClicked( LinkEvent e );
	
	/**
	 * Mouse went over a link.
	 */
	public void mouseEnteredLink( LinkEvent e );
	
	/**
	 * Mouse went off a link.
	 */
	public void mouseExitedLink( LinkEvent e );
}
