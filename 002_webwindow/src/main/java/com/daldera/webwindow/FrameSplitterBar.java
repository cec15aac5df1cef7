/*
 * A thin divider component that the user drags to resize neighbouring frames. While the mouse is
 * dragged, it shows a separate dark Window as a preview at the clamped pointer position. On
 * release it moves itself to that spot in parent coordinates, disposes the preview and revalidates
 * the parent. When the parent is a FrameSetPanel, the neighbouring bars it returns limit how far a
 * drag may go, and the parent's interior always limits it. The lazily created preview window is
 * what mouseReleased checks: without it a release moves nothing.
 */
package com.daldera.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class FrameSplitterBar
	extends Component
	implements MouseListener
{
	/**
	 * Default bar thickness, also used as the gap kept from neighbouring bars and as the height of
	 * the horizontal preview.
	 */
	final static int SPLITTER_WIDTH = 3;
	/**
	 * 0 makes the bar move along x; any other value makes it move along y.
	 */
	int	m_orientation = 0;
	/**
	 * Preview shown during a drag, null otherwise; created by getTraceWindow, disposed and cleared
	 * on release.
	 */
	Window	m_newPositionBar;
	/**
	 * When false, drags and releases are ignored and the default cursor is shown.
	 */
	boolean		m_bResizable = true;
	/**
	 * Only stored and returned by the size accessors; nothing in this class lays the bar out from
	 * it.
	 */
	int		m_size = SPLITTER_WIDTH;

	public FrameSplitterBar(int orient)
	{
                super();
		m_orientation = orient;
		setBackground(SystemColor.control);
		setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		// Enabling motion events is what makes processMouseMotionEvent receive drags, since no
		// motion listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		addMouseListener(this);
	}

	@Override
        public void paint(Graphics g)
	{
		Dimension x = getSize();
		
		// Fills the bar, then draws a raised bevel with bright top and left edges and dark bottom
		// and right edges.
		g.setColor (SystemColor.control);
		g.fillRect (0, 0, x.width, x.height);
		
		g.setColor (UtilBase.m_brightColor);
		g.drawLine (0, 0, x.width-1, 0);
		g.drawLine (0, 0, 0, x.height-1);
		g.setColor (UtilBase.m_darkColor);
		g.drawLine (0, x.height-1, x.width-1, x.height-1);
		g.drawLine (x.width-1, 0, x.width-1, x.height-1);
	}

	/**
	 * This single-int overload only records m_size and does not resize the component, unlike
	 * Component's setSize methods.
	 */
	void setSize (int size)
	{
		m_size = size;
	}

	public void setBarSize (int size)
	{
		m_size = size;
	}

	public int getBarSize()
	{	
		return	m_size;
	}

	void setResizable (boolean resizable)
	{
		m_bResizable = resizable;
		if (m_bResizable)
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	void setOrientation (int orient)
	{
		m_orientation = orient;
	}
	
	/**
	 * Walks up the parent chain to the first Frame and uses it as owner of the cached preview
	 * window; with no Frame ancestor a new hidden Frame becomes the owner.
	 */
	Window getTraceWindow()
	{
		if (m_newPositionBar == null)
		{
			Component traceWindowOwner = this;
			
			while((traceWindowOwner = traceWindowOwner.getParent()) != null) {
                            if (traceWindowOwner instanceof Frame) {
                                break;
                            }
                        }
			// Non-null here only when the loop stopped on a Frame.
			if (traceWindowOwner != null) 
				m_newPositionBar = new Window((Frame)traceWindowOwner);
			else
			{
				Frame frame = new Frame();

				m_newPositionBar = new Window (frame);
			}
			m_newPositionBar.setBackground(SystemColor.controlDkShadow);
		}
		return m_newPositionBar;
	}

	/**
	 * Places the preview window on every drag: the pointer's screen position is clamped between
	 * neighbouring bars and inside the parent's insets.
	 */
	@Override
        protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		
		if (m_bResizable == false)
			return;
		
		Rectangle bounds = getBounds();
		Container parent = getParent();
		Dimension ds = parent.getSize();
		Insets	insets = parent.getInsets();
		Point	leftRect, rightRect, topRect, bottomRect;
		Point lp = parent.getLocationOnScreen();
		Component bar0 = null, bar1 = null, bar2 = null, bar3 = null;
		
		if (parent instanceof FrameSetPanel) {
			bar0 = ((FrameSetPanel)parent).getLeftSplitBar(this);
			bar1 = ((FrameSetPanel)parent).getRightSplitBar(this);
		}
		// bar2 and bar3 alias the same two neighbours for the vertical case; both stay null when
		// the parent is not a FrameSetPanel, so only the parent bounds apply.
		bar2 = bar0;
		bar3 = bar1;

		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			Window	bar = getTraceWindow();
			
			if (m_orientation == 0) 
			{
				// Example: bar at screen x 200 and pointer at local x -40 gives left 160; with a
				// left neighbour at x 170 it is pushed to 173.
				int	left = getLocationOnScreen().x + e.getX();
				int	top = getLocationOnScreen().y;
				
				if (bar0 != null) {
					leftRect = bar0.getLocationOnScreen();
					if (left <= leftRect.x + SPLITTER_WIDTH)
						left = leftRect.x + SPLITTER_WIDTH;
				}
				if (bar1 != null)
				{
					rightRect = bar1.getLocationOnScreen();
					if (left >= rightRect.x)
						left = rightRect.x - SPLITTER_WIDTH;
				}
			    // Keeps the preview inside the parent, from its left inset to where the bar's full
			    // width still fits.
			    if (left < lp.x + insets.left)
				left = lp.x + insets.left;
			    else if (left > lp.x + ds.width - bounds.width)
				left = lp.x + ds.width - bounds.width;
			  
				bar.setBounds (left, top, bounds.width, bounds.height);
			}
			else
			{
				int	left = getLocationOnScreen().x;
				int	top = getLocationOnScreen().y + e.getY();
				
				if (bar2 != null)
				{
					topRect = bar2.getLocationOnScreen();
					if (top <= topRect.y + SPLITTER_WIDTH)
						top = topRect.y + SPLITTER_WIDTH + 1;
				}
				if (bar3 != null)
				{
					bottomRect = bar3.getLocationOnScreen();
					if (top >= bottomRect.y)
						top = bottomRect.y - SPLITTER_WIDTH;
				}
				if (top < lp.y + insets.top)
					top = lp.y + insets.top;
				else if (top > lp.y + ds.height - SPLITTER_WIDTH)
				top = lp.y + ds.height - SPLITTER_WIDTH;
				
				// The horizontal preview spans the whole parent width and is SPLITTER_WIDTH high,
				// whatever the bar's own size.
				bar.setBounds (left, top, ds.width, SPLITTER_WIDTH);
			}
			
			if (bar.isVisible() == false)
			bar.setVisible(true);
		}
	}

	/**
	 * Shows an east-west cursor for bars moving along x and a north-south one for bars moving
	 * along y.
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (m_bResizable == false)
			return;
		
		if (m_orientation == 0)
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		else
			setCursor (Cursor.getPredefinedCursor (Cursor.N_RESIZE_CURSOR));
	}
	
	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * Does nothing unless a drag created the preview window. It repeats the drag clamping at the
	 * release point, converts the result to parent coordinates and moves the bar there.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (m_bResizable == false)
		return;
		
		if (m_newPositionBar != null)
		{
			Component bar0 = null, bar1 = null, bar2 = null, barr3 = null;
			Rectangle	bounds = getBounds();
			Container parent = getParent();
			Dimension ds = parent.getSize();
			Insets	insets = parent.getInsets();
			Point	leftRect, rightRect, topRect, bottomRect;
			Point lp = parent.getLocationOnScreen();
			
			if (parent instanceof FrameSetPanel)
			{
				bar0 = ((FrameSetPanel)parent).getLeftSplitBar(this);
				bar1 = ((FrameSetPanel)parent).getRightSplitBar(this);
			}
			
			bar2 = bar0;
			barr3 = bar1;
		
			int left, top;
			
			if (m_orientation == 0) 
			{
				left = getLocationOnScreen().x + e.getX();
				// The fixed axis comes from getBounds, so it is already in parent coordinates and
				// needs no conversion.
				top = getBounds().y;
				
				if (bar0 != null)
				{
					leftRect = bar0.getLocationOnScreen();
					if (left <= leftRect.x + SPLITTER_WIDTH)
					left = leftRect.x + SPLITTER_WIDTH + 1;
			    }
			    if (bar1 != null)
				{
					rightRect = bar1.getLocationOnScreen();
					if (left >= rightRect.x)
						left = rightRect.x - SPLITTER_WIDTH;
				}
				if (left < lp.x + insets.left)
					left = lp.x + insets.left;
				else if (left > lp.x + ds.width - bounds.width)
					left = lp.x + ds.width - bounds.width;
				
				// Subtracting the parent's screen origin turns the clamped screen x into the
				// parent-relative x that setBounds expects.
				left -= lp.x;
			}
			else
			{
				left = getBounds().x;
				top = getLocationOnScreen().y + e.getY();
				
				if (bar2 != null)
				{
					topRect = bar2.getLocationOnScreen();
					if (top <= topRect.y + SPLITTER_WIDTH)
						top = topRect.y + SPLITTER_WIDTH + 1;
				}
				if (barr3 != null)
				{
				    bottomRect = barr3.getLocationOnScreen();
					if (top >= bottomRect.y)
						top = bottomRect.y - SPLITTER_WIDTH;
				}
				if (top < lp.y + insets.top)
					top = lp.y + insets.top;
				else if (top > lp.y + ds.height - bounds.height)
					top = lp.y + ds.height - bounds.height;
				
				top -= lp.y;
			}
			
			setBounds(left, top, bounds.width, bounds.height);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Clearing the reference makes a later release without a drag a no-op; the validate
			// pass then lays out the parent again around the bar's new bounds.
			m_newPositionBar.dispose();
			m_newPositionBar = null;
			invalidate();
			parent.invalidate();
			parent.validate();
		}
	}
}
