package com.daldera.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Component that runs a Runnable when it receives an event and keeps any exception thrown instead
 * of letting it escape event handling.
 */
class SystemQueueComponent extends Component
{
	static final int EventID = 10000;
	Runnable runnable;
	Exception exception;

	SystemQueueComponent(Runnable r)
	{
		enableEvents(EventID);
		runnable = r;
	}

	protected void processEvent(AWTEvent ae)
	{
		synchronized(runnable)
		{
			try
			{
				runnable.run();
			}
			catch (Exception e)
			{
				// The exception stays in this field for a caller to inspect after the event is
				// handled.
				exception = e;
			};
		}
	}
}
