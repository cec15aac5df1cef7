/*
 * Declares callbacks that receive an AWT mouse event together with HoverInfo; mouse moves receive
 * both the previous and the current HoverInfo.
 */
package com.daldera.webwindow;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MouseEventListener extends EventListener {
    
    public void mouseClicked(MouseEvent ev, HoverInfo hover);
    public void mouseDown(MouseEvent ev, HoverInfo hover);
    public void mouseUp(MouseEvent ev, HoverInfo hover);
    public void mouseMoved(MouseEvent ev, HoverInfo prevHover, HoverInfo hover);
    
}
