/*
 * Callbacks for mouse and key input on an HTML pane, each receiving the AWT event with model
 * information or the element concerned; mouseMoved receives two ModelInfo values.
 */
package com.daldera.webwindow;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface HTMLPaneInputEventListener extends EventListener {
	void mouseMoved (MouseEvent e, ModelInfo mInfo1, ModelInfo mInfo2);
	void mouseUp (MouseEvent e, ModelInfo mInfo);
	void mouseDown (MouseEvent e, ModelInfo mInfo);
	void mouseClicked (MouseEvent e, ModelInfo mInfo);
	void keyDown (KeyEvent e, Element elem);
	void keyUp (KeyEvent e, Element elem);
}
