/*
 * Sends synthetic mouse and key events to an HTMLPane on the Swing event thread and checks what
 * reaches the link, status and input listeners. It also checks how keys move link focus and
 * scroll, and that image tips and the popup menu work. Each test calls open(), which writes its
 * page together with b.html and a 100x50 png into the temporary folder, then loads the page into a
 * fresh window that is closed after the test. Listener callbacks record strings in the events
 * list, which the assertions then compare.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.daldera.webwindow.event.LinkEvent;
import com.daldera.webwindow.event.LinkListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputTest {
	@TempDir
	Path dir;
	WebWindow window;
	HTMLPane pane;
	/**
	 * A synchronized list, so that listener callbacks and the test thread can share it.
	 */
	List<String> events = Collections.synchronizedList(new ArrayList<>());

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
	}

	private Path open(String body) throws Exception {
		Files.writeString(dir.resolve("b.html"), "<html><body>page b</body></html>");
		ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("i.png").toFile());
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><body>" + body + "</body></html>");
		window = Pages.open();
		pane = window.getHTMLPane();
		// await starts the load and returns only after the page has loaded.
		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));
		return page;
	}

	private Rectangle bounds(int type) {
		// Bounds of the first view of the given type; nextElement throws if the page has no such
		// view.
		return ((View) pane.getViewsForType(type).nextElement()).getBounds();
	}

	private void click(int x, int y) throws Exception {
		Pages.mouse(pane, MouseEvent.MOUSE_PRESSED, x, y);
		Pages.mouse(pane, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/**
	 * Sends only KEY_PRESSED, with no typed or released event; invokeAndWait makes sure its
	 * effects are done when this returns.
	 */
	private void key(int code, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(
				new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	void linksAndImageMapAreasLoadTheirPageUnlessTheLinkListenerVetoes() throws Exception {
		Files.writeString(dir.resolve("c.html"), "<html><body>page c</body></html>");
		open("<a href=\"b.html\">to b</a><br><img src=\"i.png\" usemap=\"#m\" width=100 height=50>"
				+ "<map name=m><area shape=circle coords=\"20,30,15\" href=\"b.html\"><area shape=rect coords=\"50,0,100,50\" href=\"c.html\"></map>");
		// A one-element array lets the anonymous listener read a flag that the test changes later.
		boolean[] allow = {false};
		pane.addLinkListener(new LinkListener() {
			public boolean linkClicked(LinkEvent e) {
				// Keeps only the part of the link after the last slash, so the entries do not
				// depend on the temporary folder.
				events.add("clicked " + e.getLink().substring(e.getLink().lastIndexOf('/') + 1));
				return allow[0];
			}
			public void mouseEnteredLink(LinkEvent e) {
				events.add("entered");
			}
			public void mouseExitedLink(LinkEvent e) {
				events.add("exited");
			}
		});
		Rectangle link = bounds(9);
		Rectangle map = bounds(11);
		// Moving into the link and then onto the image gives "entered" followed by "exited".
		Pages.mouse(pane, MouseEvent.MOUSE_MOVED, link.x + 2, link.y + 2);
		Pages.mouse(pane, MouseEvent.MOUSE_MOVED, map.x + 10, map.y + 10);
		// The listener still returns false here, so the click is vetoed and the page keeps its own
		// text.
		click(link.x + 2, link.y + 2);
		Pages.settle();
		assertEquals(List.of("entered", "exited", "clicked b.html"), events);
		assertTrue(Pages.text(pane).contains("to b"));

		allow[0] = true;
		// the corner of the circle's bounding box lies outside the circle
		click(map.x + 7, map.y + 17);
		// The point 70,10 lies inside the rectangle area 50..100 by 0..50. The click on the corner
		// adds no event, so this click is the fourth entry.
		Pages.await(pane, () -> click(map.x + 70, map.y + 10));
		assertTrue(Pages.text(pane).contains("page c"));
		assertEquals("clicked c.html", events.get(3));
		Pages.await(pane, pane::back);
		Pages.await(pane, () -> click(link.x + 2, link.y + 2));
		assertTrue(Pages.text(pane).contains("page b"));

		Pages.await(pane, pane::back);
		// Zoom 2 doubles the layout, so the same map point is clicked at twice its earlier
		// coordinates.
		SwingUtilities.invokeAndWait(() -> pane.setZoom(2.0));
		Pages.settle();
		Pages.await(pane, () -> click(2 * (map.x + 70), 2 * (map.y + 10)));
		assertTrue(Pages.text(pane).contains("page c"));
	}

	@Test
	void statusAndMouseEventsReachTheirListeners() throws Exception {
		Path page = open("<p>some text to select");
		// Records every status id the pane sends.
		pane.addHTMLPaneListener(e -> {
			events.add("status " + e.getID());
			return e.getID() != 6 || !page.toFile().exists();
		});
		pane.addHTMLPaneInputEventListener(new HTMLPaneInputEventListener() {
			public void mouseMoved(MouseEvent e, ModelInfo last, ModelInfo now) {
				events.add("moved");
			}
			public void mouseUp(MouseEvent e, ModelInfo info) {
				events.add("up");
			}
			public void mouseDown(MouseEvent e, ModelInfo info) {
				events.add("down");
			}
			public void mouseClicked(MouseEvent e, ModelInfo info) {
				events.add("clicked " + info.getElement());
			}
			public void keyDown(KeyEvent e, Element elem) {
			}
			public void keyUp(KeyEvent e, Element elem) {
			}
		});
		// a listener that answers false to the content type stops the load
		Pages.await(pane, () -> pane.loadPage(dir.resolve("b.html").toUri().toURL()));
		assertEquals(List.of("status 0", "status 6", "status 2", "status 5"), events);
		assertTrue(Pages.text(pane).contains("some text"));

		events.clear();
		Rectangle text = bounds(9);
		// A press, a drag to the middle of the text and a release give down, up and a click naming
		// the element's text; the drag adds no "moved".
		Pages.mouse(pane, MouseEvent.MOUSE_PRESSED, text.x + 1, text.y + 5);
		Pages.mouse(pane, MouseEvent.MOUSE_DRAGGED, text.x + text.width / 2, text.y + 5);
		Pages.mouse(pane, MouseEvent.MOUSE_RELEASED, text.x + text.width / 2, text.y + 5);
		assertEquals(List.of("down", "up", "clicked some text to select"), events);
		String selected = pane.getDocument().getSelectedText();
		// The selection must be a prefix of the text and longer than one character.
		assertTrue(selected.length() > 1 && "some text to select".startsWith(selected), selected);
		Pages.mouse(pane, MouseEvent.MOUSE_MOVED, text.x + 1, text.y + 5);
		assertEquals("moved", events.get(3));

		// Once the page file is gone the listener stops vetoing, so b.html loads and two more ids
		// appear.
		Files.delete(page);
		events.clear();
		Pages.await(pane, () -> pane.loadPage(dir.resolve("b.html").toUri().toURL()));
		assertEquals(List.of("status 0", "status 6", "status 14", "status 1", "status 2", "status 5"), events);
		// this page's text element is one reused from the last page
		Rectangle b = bounds(9);
		Pages.mouse(pane, MouseEvent.MOUSE_PRESSED, b.x + 1, b.y + 5);
		Pages.mouse(pane, MouseEvent.MOUSE_RELEASED, b.x + 1, b.y + 5);
		assertEquals("clicked page b", events.get(events.size() - 1));
	}

	@Test
	void keysMoveBetweenLinksFollowThemAndScroll() throws Exception {
		// A hundred paragraphs make the page taller than the viewport, so the "end" anchor lies
		// below the first screen.
		Path page = open("<a href=\"a.html\">one</a> <a href=\"b.html\">two</a>" + "<p>line".repeat(100) + "<a name=end>end</a>");
		// Tab moves focus forward through the links in order and Shift+Tab moves it back.
		key(KeyEvent.VK_TAB, 0);
		assertEquals("a.html", pane.m_focusAnchorObject.getHref());
		key(KeyEvent.VK_TAB, 0);
		assertEquals("b.html", pane.m_focusAnchorObject.getHref());
		key(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
		assertEquals("a.html", pane.m_focusAnchorObject.getHref());

		key(KeyEvent.VK_END, InputEvent.CTRL_MASK);
		assertTrue(window.getViewport().getViewPosition().y > 0);
		key(KeyEvent.VK_HOME, InputEvent.CTRL_MASK);
		assertEquals(0, window.getViewport().getViewPosition().y);
		// Loading the same page with #end must scroll the viewport to the anchor.
		SwingUtilities.invokeAndWait(() -> pane.loadPage(Util.getURL(page.toUri() + "#end")));
		assertTrue(window.getViewport().getViewPosition().y > 0);

		// Focus was on a.html, so Tab moves it to b.html and Enter follows that link.
		key(KeyEvent.VK_TAB, 0);
		Pages.await(pane, () -> key(KeyEvent.VK_ENTER, 0));
		assertTrue(Pages.text(pane).contains("page b"));
	}

	@Test
	void anImageTipComesAndGoesAndThePopupMenuRunsItsAction() throws Exception {
		open("<img src=\"i.png\" alt=\"a tip\" width=100 height=50>");
		// Short delays let the tip appear within the 250 ms sleep and disappear within the
		// following second.
		pane.getToolTipManager().setPopupDelay(20);
		pane.getToolTipManager().setDisplayTime(500);
		JLayeredPane layers = window.getRootPane().getLayeredPane();
		Rectangle image = bounds(11);
		Pages.mouse(pane, MouseEvent.MOUSE_MOVED, image.x + 5, image.y + 5);
		Thread.sleep(250);
		Pages.settle();
		// One component in the popup layer means the tip is showing.
		assertEquals(1, layers.getComponentCountInLayer(JLayeredPane.POPUP_LAYER));
		assertEquals("a tip", pane.m_swingTip.getTipText());
		Thread.sleep(1000);
		Pages.settle();
		assertEquals(0, layers.getComponentCountInLayer(JLayeredPane.POPUP_LAYER));

		window.setPopupActions(new Action[] {new AbstractAction("Run") {
			public void actionPerformed(ActionEvent e) {
				events.add("ran");
			}
		}});
		// A right-button press flagged as a popup trigger opens the window's popup menu.
		SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 30, 30, 1, true, MouseEvent.BUTTON3)));
		assertTrue(window.m_swingPopup.isVisible());
		// doClick on the menu's first item runs the action given to setPopupActions.
		SwingUtilities.invokeAndWait(() -> ((JMenuItem) window.m_swingPopup.getComponent(0)).doClick());
		assertEquals(List.of("ran"), events);
	}
}
