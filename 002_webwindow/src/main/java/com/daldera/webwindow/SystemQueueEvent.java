package com.daldera.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * AWT event sent to a component with id 10000, the same value as SystemQueueComponent.EventID.
 */
public class SystemQueueEvent extends AWTEvent
{
	public SystemQueueEvent(Component comp)
	{
		super(comp, 10000);
	}
}
