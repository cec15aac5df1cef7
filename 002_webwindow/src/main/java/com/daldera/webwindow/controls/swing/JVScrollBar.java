package com.daldera.webwindow.controls.swing;

import java.awt.event.AdjustmentEvent;

import javax.swing.JScrollBar;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class JVScrollBar extends JScrollBar
{
	public JVScrollBar(int orientation)
	{
		super(orientation);

		// create my own UI
		setUI(new MyUI(this));
	}

	/**
	 * Redeclared here so MyUI can fire events through its owner.
	 */
	protected void fireAdjustmentValueChanged(int id, int type, int value)
	{
		super.fireAdjustmentValueChanged(id, type, value);
	}

	static class MyUI extends MetalScrollBarUI
	{
		// implement our own details
		private final JVScrollBar owner;

		MyUI(JVScrollBar scrollBar)
		{
			owner = scrollBar;
		}

		/**
		 * Listeners get BLOCK_INCREMENT or BLOCK_DECREMENT with the unchanged value and must move
		 * the view themselves.
		 */
		protected void scrollByBlock(int direction)
		{
			// only report a block adjustment at the current value, without moving the bar itself
			synchronized(scrollbar) {
				int type = direction < 0 ? AdjustmentEvent.BLOCK_DECREMENT : AdjustmentEvent.BLOCK_INCREMENT;
				owner.fireAdjustmentValueChanged(AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, owner.getValue());
			}
		}
	}
}
