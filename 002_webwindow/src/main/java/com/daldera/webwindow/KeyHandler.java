/*
 * Keyboard listener for an HTMLPane. The constructor registers it on the pane; dereference
 * unregisters it and drops the pane, after which none of its methods may run. Arrow, Home/End and
 * page keys move the viewport of the pane's WebWindow. Tab and Shift+Tab move focus through the
 * hyperlinks in the document's anchor list and scroll the focused one into view, and Enter follows
 * the focused link. Focus is held in the pane's m_focusAnchorObject, which these methods read and
 * replace.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.event.LinkEvent;
import com.daldera.webwindow.parser.HTMLAttributes;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

/**
 * This class handles key presses on HTMLPane.
 * It takes care of the following:
 *
 * 1.) scroll left, right, up, down, pageup, pagedown, ctrl-home, ctrl-end
 * 2.) tab, shift-tab : traverse anchors and scroll focused anchor to view
 * 3.) enter : follow the focused anchor
 */

public class KeyHandler extends KeyAdapter implements HTMLAttributes
{
	private HTMLPane m_pane;

	KeyHandler(HTMLPane pane)
	{
		m_pane = pane;
		m_pane.addKeyListener(this);
	}

	WebWindow getWebWindow()
	{
		return m_pane.getWebWindow();
	}

	void dereference()
	{
		m_pane.removeKeyListener(this);
		m_pane = null;
	}

	void scrollTo(int x, int y)
	{
		getWebWindow().scrollTo(x, y);
	}

	Rectangle getVisibleRect()
	{
		return getWebWindow().getViewport().getViewRect();
	}

	Point getViewPosition()
	{
		return getWebWindow().getViewport().getViewPosition();
	}

	double getZoom()
	{
		return m_pane.getZoom();
	}

	void focusFirstAnchor()
	{
		// Focuses the first anchor in list order that is a hyperlink; non-link anchors are
		// skipped, and nothing changes when there is no hyperlink.
		if (m_pane.m_doc == null)
			return;

		Vector anchorObjects = m_pane.m_doc.m_anchorObjects;
		int size = anchorObjects.size();
		if (size == 0)
			return;
		
		for (int i=0;i<size;i++)
		{
			AnchorObject o = (AnchorObject)anchorObjects.elementAt(i);
			if (o.isHyperLink())
			{
				setFocusedAnchor(o);
				break;
			}
		}

		return;
	}

	private void handleTabKey(KeyEvent ke)
	{
		if (m_pane.m_doc == null)
			return;

		Vector anchorObjects = m_pane.m_doc.m_anchorObjects;
		int size = anchorObjects.size();
		if (size == 0)
			return;

		// backward & forward paddling to the next hyperlink
		boolean bBackTabbing = (ke.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		int nFocusElem = findFocusElement(anchorObjects);
		AnchorObject o;

		// no anchor focused yet: focus the first hyperlink
		if (nFocusElem == -1 && !bBackTabbing && size > 0)
		{
			focusFirstAnchor();
		}
		else if (bBackTabbing)
		{
			// Walks back from the focused index to the nearest earlier hyperlink. From the first
			// hyperlink, or with nothing focused, focus stays as it is, but the view still scrolls
			// and the key is consumed.
			while (nFocusElem > 0)
			{
				o = (AnchorObject)anchorObjects.elementAt(nFocusElem - 1);
				if (o.isHyperLink())
				{
					setFocusedAnchor(o);
					scrollToAnchor();
					ke.consume();
					return;
				}
				nFocusElem--;
			}
			scrollToAnchor();
			ke.consume();
			return;
		}
		else
		{
			boolean bLocated = false;
			// forward paddling
			while (nFocusElem + 1 < size)
			{
				o = (AnchorObject)anchorObjects.elementAt(nFocusElem + 1);
				if (o.isHyperLink())
				{
					setFocusedAnchor(o);
					bLocated = true;
					break;
				}
				nFocusElem++;
			}
			if (!bLocated)
			{
				ke.consume();
				return;
			}
		}
		scrollToAnchor();
		ke.consume();
	}

	void scrollToAnchor()
	{
		if (m_pane.m_focusAnchorObject != null)
		{
			Element elem = m_pane.m_focusAnchorObject.getAnchorElement();
			if (elem != null)
				getWebWindow().scrollToPosition(elem.getP0());
		}
	}	

	private int findFocusElement(Vector anchorObjects)
	{
		int rc = -1, i;
		int size = anchorObjects.size();
		AnchorObject o;
		for (i = 0; i < size; i++)
		{
			o = (AnchorObject)anchorObjects.elementAt(i);
			// Anchors are matched by identity, not by equals.
			if (m_pane.m_focusAnchorObject == o)
				break;
		}
		if (i < size)
			rc = i;
		return rc;
	}

	private void setFocusedAnchor(AnchorObject o)
	{
		// The old focus is cleared first so that only one anchor shows focus.
		m_pane.clearFocusedAnchor();
		m_pane.m_focusAnchorObject = o;
		m_pane.m_focusAnchorObject.setFocus(true);
		m_pane.repaint();
	}

	public void keyReleased(KeyEvent ke)
	{
		// nothing yet
	}

	public void keyPressed(KeyEvent e)
	{
		// Only carry out action if event is KEY_PRESSED
		if (e.getID() != KeyEvent.KEY_PRESSED)
			return;

		if (e.getKeyCode() == KeyEvent.VK_END && (e.getModifiers() & InputEvent.CTRL_MASK) > 0)
		{
			getWebWindow().scrollToBottom();
		}
		else if (e.getKeyCode() == KeyEvent.VK_HOME && (e.getModifiers() & InputEvent.CTRL_MASK) > 0)
		{
			getWebWindow().scrollToTop();
		}		
		else if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			// Page size is scaled by zoom to match viewport pixels. Example: with a scaled height
			// of 1000 and a view height of 300, y=680 gives 680+300+10=990, which is below 1000,
			// so y becomes 690; at y=695 the sum is 1005, so the view snaps to the bottom.
			Dimension paneSize = m_pane.getPageSize();
			paneSize.width = (int)(paneSize.width * getZoom());
			paneSize.height = (int)(paneSize.height * getZoom());
			Rectangle viewRect = getVisibleRect();
			Point viewPosition = getViewPosition();

			// can only scroll down, if there is room left for a downward scroll
			if (viewPosition.y + viewRect.height + 10 < paneSize.height)
			{
				viewPosition.y += 10;
				scrollTo(viewPosition.x, viewPosition.y);
			}
			else
			{
				getWebWindow().scrollToBottom();
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_UP)
		{
			// can only scroll up, if the top of the viewport is not at the top of the webpane
			Point viewPosition = getViewPosition();
			// Steps 10 pixels up, so y=15 moves to 5, while y=10 or less snaps to the top.
			if (viewPosition.y - 10 > 0)
			{
				viewPosition.y -= 10;
				scrollTo(viewPosition.x, viewPosition.y);
			}
			else
			{
				getWebWindow().scrollToTop();
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			Dimension paneSize = m_pane.getPageSize();
			paneSize.width = (int)(paneSize.width * getZoom());
			paneSize.height = (int)(paneSize.height * getZoom());
			Rectangle viewRect = getVisibleRect();
			Point viewPosition = getViewPosition();

			// lock the view onto the right side of the webpane
			if (viewPosition.x + viewRect.width + 10 < paneSize.width)
			{
				viewPosition.x += 10;
				scrollTo(viewPosition.x, viewPosition.y);
			}
			else
				viewPosition.x = Math.max(paneSize.width - viewRect.width, 0);

			scrollTo(viewPosition.x, viewPosition.y);
		}
		else if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			Point viewPosition = getViewPosition();
			viewPosition.x = Math.max(0, viewPosition.x - 10);
			scrollTo(viewPosition.x, viewPosition.y);
		}
		else if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			Point viewPosition = getViewPosition();
			viewPosition.x = Math.max(0, viewPosition.x - 10);
			scrollTo(viewPosition.x, viewPosition.y);
		}
		else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
		{
			Rectangle viewRect = getVisibleRect();
			Point viewPosition = getViewPosition();
			// Page keys move by one viewport height, and the position is not clamped before it is
			// passed to scrollTo.
			viewPosition.y += viewRect.height;
			scrollTo(viewPosition.x, viewPosition.y);
		}
		else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
		{
			Rectangle viewRect = getVisibleRect();
			Point viewPosition = getViewPosition();
			viewPosition.y -= viewRect.height;
			scrollTo(viewPosition.x, viewPosition.y);
		}
		else if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if (m_pane.m_focusAnchorObject != null)
			{
				// The href is resolved against the document base URL, and the page loads only when
				// fireLinkClicked returns true, so listeners can stop navigation.
				URL url = Util.getURL(m_pane.m_doc.getBaseURL(), m_pane.m_focusAnchorObject.getHref());
				if (url != null)
				{
					LinkEvent linkEvent = new LinkEvent(m_pane, m_pane.m_focusAnchorObject.getAnchorElement(), url.toString());
					boolean bProceed = m_pane.fireLinkClicked(linkEvent);
					if (bProceed)
						m_pane.loadPage(url, true);
				}
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_TAB)
		{
			handleTabKey(e);
		}
	}
}
