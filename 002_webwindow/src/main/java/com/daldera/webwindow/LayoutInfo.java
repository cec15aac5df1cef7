/*
 * Carries float and pagination state through a layout pass. Left and right stacks hold float
 * items, and their summed widths give the margins that later content must avoid; the current
 * page-break band is tracked when pagination is on. Pops and inset decreases never let a margin or
 * inset go below 0.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is used to inform children of floaters on the same line
 * that paddling is required
 */

public class LayoutInfo implements Serializable
{
	private Stack left = new Stack();
	private Stack right = new Stack();
	Vector	pendingFloaters = new Vector();
	int leftMargin = 0, rightMargin = 0;
	int insetsRight = 0, insetsLeft = 0;
	// define page geometry
	int nPageBreaks = 0, pageBreakHeight = 40, pageHeight = 300;
	int pageWidth = 0;

	// current pagebreak
	Rectangle pageBreak = new Rectangle(0, pageHeight, Integer.MAX_VALUE, pageBreakHeight);

	// if this property is set, setPageBreak tracks the current page break
	boolean bPaginate = false;

	void setPageBreak(int y)
	{

		if (bPaginate)
		{
			int start = pageHeight;
			int end = start + pageBreakHeight;

			// Stops at the first band that contains y or lies below it. Example: with pageHeight
			// 300 and pageBreakHeight 40 the bands are 300-340, 640-680 and so on, so y=500 skips
			// the first band and settles on 640.
			while (!(y >= start && y <= end || y < start))
			{
				start = end + pageHeight;
				end = start + pageBreakHeight;
			}

			pageBreak.setBounds(0, start, Integer.MAX_VALUE, pageBreakHeight);

		}

	}

	/**
	 * Resets the float stacks, margins and page break but keeps the insets and pendingFloaters.
	 */
	void clear()
	{
		left.removeAllElements();
		right.removeAllElements();
		leftMargin = 0;
		rightMargin = 0;

		// reset the current page break
		nPageBreaks = 0;
		pageBreak.x = 0;
		pageBreak.y = pageHeight;
		pageBreak.width = Integer.MAX_VALUE;
		pageBreak.height = pageBreakHeight;
	}

	void increaseInsetsRight(int insets)
	{
		insetsRight += insets;
	}

	void decreaseInsetsRight(int insets)
	{
		insetsRight -= insets;
		if (insetsRight < 0)
			insetsRight = 0;
	}

	void increaseInsetsLeft(int insets)
	{
		insetsLeft += insets;
	}

	void decreaseInsetsLeft(int insets)
	{
		insetsLeft -= insets;
		if (insetsLeft < 0)
			insetsLeft = 0;
	}

	void pushLeft(FloatStackItem item)
	{
		leftMargin += item.m_width;
		left.push(item);
	}

	FloatStackItem popLeft()
	{
		FloatStackItem item = null;
		if (left.size() > 0)
		{
			item = (FloatStackItem)left.pop();
			leftMargin -= item.m_width;
			leftMargin = Math.max(0, leftMargin);
		}
		return item;
	}

	void pushRight(FloatStackItem item)
	{
		rightMargin += item.m_width;
		right.push(item);
	}

	FloatStackItem popRight()
	{
		FloatStackItem item = null;
		if (right.size() > 0)
		{
			item = (FloatStackItem)right.pop();
			rightMargin -= item.m_width;
			rightMargin = Math.max(0, rightMargin);
		}
		return item;
	}

	int getLeftYEnd()
	{
		// Returns the yEnd of the most recently pushed float, or -1 when the stack is empty.
		if (left.size() > 0)
			return ((FloatStackItem)left.peek()).m_yEnd;
		return -1;
	}

	int getRightYEnd()
	{
		if (right.size() > 0)
			return ((FloatStackItem)right.peek()).m_yEnd;
		return -1;
	}

	/**
	 * Find out when previous floaters end and if we have to move.
	 */

	int clearMargins()
	{
		// Empties both stacks and returns the largest m_yEnd among the removed floats, or -1 when
		// there were none, so content can be moved below them.
		int yl = clearLeftMargin();
		int yr = clearRightMargin();
		return Math.max(yr, yl);
	}

	int clearLeftMargin()
	{
		int ret = -1;
		FloatStackItem item;
		while (left.size() > 0)
		{
			item = (FloatStackItem)left.pop();
			ret = Math.max(ret, item.m_yEnd);
		}
		leftMargin = 0;
		return ret;
	}

	int clearRightMargin()
	{
		int ret = -1;
		FloatStackItem item;
		while (right.size() > 0)
		{
			item = (FloatStackItem)right.pop();
			ret = Math.max(ret, item.m_yEnd);
		}
		rightMargin = 0;
		return ret;
	}

	/**
	 * Empties pendingFloaters as well as both stacks, but leaves the margin and inset counts
	 * unchanged.
	 */
	void dereference()
	{
		pendingFloaters.removeAllElements();
		left.removeAllElements();
		right.removeAllElements();
	}
}
