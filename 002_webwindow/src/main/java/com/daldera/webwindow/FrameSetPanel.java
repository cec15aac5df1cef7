/*
 * Holds WebWindow children and FrameSplitterBar children together in one Swing panel. Neighboring
 * bars are found by their order among the panel's components: the bar list is rebuilt from
 * getComponents on every call, so it always reflects the current children. disposeAll dereferences
 * each window and disposes each bar's m_newPositionBar before removing every component.
 */
package com.daldera.webwindow;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A container for WebWindows.
 */
 
public class FrameSetPanel extends JPanel {
	final void disposeAll() {
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof WebWindow) {
				WebWindow w = (WebWindow)components[i]; 
				w.dereference();
			}
		}
		FrameSplitterBar bars[] = getResizeBars();
		for (int i = 0; i < bars.length; i++) {
			// The position bar is disposed and its field cleared, so a later call does not dispose
			// it again.
			if (bars[i].m_newPositionBar != null) {
				bars[i].m_newPositionBar.dispose();
				bars[i].m_newPositionBar = null;
			}
		}
		this.removeAll();
	}

	/**
	 * Returns the previous bar in component order, or null when b is the first bar or is not a
	 * child of this panel.
	 */
	final FrameSplitterBar getLeftSplitBar(FrameSplitterBar b) {
		FrameSplitterBar bars[] = getResizeBars();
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

	/**
	 * Returns the next bar in component order, or null when b is the last bar or is not a child of
	 * this panel.
	 */
	final FrameSplitterBar getRightSplitBar(FrameSplitterBar b) {
		FrameSplitterBar bars[] = getResizeBars();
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

	private FrameSplitterBar[] getResizeBars() {
		Vector v = new Vector(4); 
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof FrameSplitterBar) {
				v.addElement(components[i]);
			}
		}
		FrameSplitterBar bars[] = new FrameSplitterBar[v.size()]; 
		v.copyInto(bars); 
		return bars; 
	}
}
