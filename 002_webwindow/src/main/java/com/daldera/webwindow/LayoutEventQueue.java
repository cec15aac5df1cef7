package com.daldera.webwindow;

import javax.swing.SwingUtilities;

/* 
   The purpose of this class is to enqueue layout requests for the HTMLPane for two reasons:
	
	1.) to avoid a flood of layout calls made by a flurry of image loads
	this class bundles all requests made together

	2.) Since the layoutImmediately method may be called from outside the EventDispatch Thread,
	the actual execution of layoutImmediately has to be offloaded to the EventDispatch Thread
*/

public class LayoutEventQueue extends Thread
{
	HTMLPane m_pane;
	boolean m_bLayout;
	Runner m_runner;

	public LayoutEventQueue(HTMLPane pane)
	{
		m_pane = pane;
		m_runner = new Runner();
		start();
	}

	public synchronized void layoutImmediately()
	{
		// Clears any pending request so the background thread does not schedule a second layout
		// for it.
		m_bLayout = false;
		if (SwingUtilities.isEventDispatchThread())
			m_runner.run();
		else
		SwingUtilities.invokeLater(m_runner);
	}

	/**
	 * Only marks a request; all calls within one sleep period result in a single layout.
	 */
	public synchronized void doLayout()
	{
		m_bLayout = true;
	}

	public void run()
	{
		while (true)
		{
			// check whether we should relayout
			try
			{
				Thread t = currentThread();

				// yield to Swing threads, during loading pages check for doLayout
				// once every threadsleep period
				sleep(1000);

				// The flag is read and reset under the same lock as its setters, so a request
				// cannot be lost in between.
				synchronized (this)
				{
					if (m_bLayout)
					{
						m_bLayout = false;
						SwingUtilities.invokeLater(m_runner);
					}
				}
			}
			catch (InterruptedException e)
			{
				// HTMLPane.dereference interrupts the thread to end it.
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class Runner implements Runnable
	{
		/**
		 * Always runs on the event dispatch thread, either directly or through invokeLater.
		 */
		public void run()
		{
			m_pane.forceLayout();
			m_pane.repaint();
		}
	}
}
