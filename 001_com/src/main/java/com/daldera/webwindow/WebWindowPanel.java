package com.daldera.webwindow;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A container for WebWindows.
 */
 
public class WebWindowPanel extends JPanel {
	/**
	 * Both loops read getComponents, so removeAll must stay last. Each resize bar's dialog is
	 * disposed and cleared.
	 */
	final void disposeAll() {
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof WebWindow) {
				WebWindow w = (WebWindow)components[i]; 
				w.dereference();
			}
		}
		ResizeBar bars[] = getResizeBars();
		for (int i = 0; i < bars.length; i++) {
			if (bars[i].dialog != null) {
				bars[i].dialog.dispose();
				bars[i].dialog = null;
			}
		}
		this.removeAll();
	}

	/**
	 * Siblings are counted only among resize bars, in component order. Returns null at either end
	 * or when b is not a child.
	 */
	final ResizeBar previousSibling(ResizeBar b) {
		ResizeBar bars[] = getResizeBars();
		for (int i = 0; i < bars.length; i++) {
			if (bars[i] == b) {
				if (i > 0) {
					return bars[i-1];
				} else {
					return null;
				}
			}
		}
		return null;
	}

	final ResizeBar nextSibling(ResizeBar b) {
		ResizeBar bars[] = getResizeBars();
		for (int i = 0; i < bars.length; i++) {
			if (bars[i] == b) {
				if (i + 1 < bars.length) {
					return bars[i+1];
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Takes a snapshot in component order, so the array can be empty and does not follow later
	 * changes.
	 */
	private ResizeBar[] getResizeBars() {
		Vector v = new Vector(4); 
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof ResizeBar) {
				v.addElement(components[i]);
			}
		}
		ResizeBar bars[] = new ResizeBar[v.size()]; 
		v.copyInto(bars); 
		return bars; 
	}
}
