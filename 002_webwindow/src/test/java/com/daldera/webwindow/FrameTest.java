/*
 * Checks that a frameset page loads both frames and an iframe, that a link aimed at a named frame
 * loads only in that frame, and that dragging the splitter bar moves the boundary between frames.
 * It also checks that loading an ordinary page over the frameset ends the extra LayoutEventQueue
 * threads. The window field is set inside the test and closed after it.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrameTest {
	@TempDir
	Path dir;
	WebWindow window;

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
	}

	@Test
	void framesLoadTakeNamedLinksAndResizeByTheirBar() throws Exception {
		Files.writeString(dir.resolve("frames.html"), "<html><frameset cols=\"200,*\">"
				+ "<frame name=left src=\"left.html\"><frame name=right src=\"right.html\"></frameset></html>");
		Files.writeString(dir.resolve("left.html"), "<html><body><a href=\"third.html\" target=right>go</a>"
				+ "<br><iframe src=\"inner.html\" width=150 height=80></iframe></body></html>");
		Files.writeString(dir.resolve("right.html"), "<html><body>right page</body></html>");
		Files.writeString(dir.resolve("third.html"), "<html><body>third page</body></html>");
		Files.writeString(dir.resolve("inner.html"), "<html><body>inner page</body></html>");
		window = Pages.open();
		// Threads already running before the frameset loads, so that the set difference taken
		// later counts only the threads added by the frames.
		Set<Thread> own = layoutQueues();
		HTMLPane pane = window.getHTMLPane();
		Pages.await(pane, () -> pane.loadPage(dir.resolve("frames.html").toUri().toURL()));

		// The panel holds the left frame, the bar and the right frame in that order.
		FrameSetPanel panel = (FrameSetPanel) pane.getComponent(0);
		WebWindow left = (WebWindow) panel.getComponent(0);
		FrameSplitterBar bar = (FrameSplitterBar) panel.getComponent(1);
		WebWindow right = (WebWindow) panel.getComponent(2);
		Pages.untilText(left.getHTMLPane(), "go");
		Pages.untilText(right.getHTMLPane(), "right page");
		// With cols="200,*" the left column keeps exactly 200 pixels and the right column takes
		// the rest.
		assertEquals(200, left.getWidth());

		FrameElement iframe = (FrameElement) Collections.list(left.getHTMLPane().getViewsForType(67)).get(0);
		Pages.untilText(((WebWindow) iframe.getComponent()).getHTMLPane(), "inner page");

		Rectangle link = ((View) Collections.list(left.getHTMLPane().getViewsForType(9)).get(0)).getBounds();
		// Pressing and releasing 2 pixels inside the link's box clicks it; because of
		// target=right, the right pane changes while the left pane still shows "go".
		Pages.mouse(left.getHTMLPane(), MouseEvent.MOUSE_PRESSED, link.x + 2, link.y + 2);
		Pages.mouse(left.getHTMLPane(), MouseEvent.MOUSE_RELEASED, link.x + 2, link.y + 2);
		Pages.untilText(right.getHTMLPane(), "third page");
		assertTrue(Pages.text(left.getHTMLPane()).contains("go"));

		int rightWidth = right.getWidth();
		// Dragging 100 pixels in the bar's own coordinates moves the boundary by 100, so the left
		// frame goes from 200 to 300 and the right frame loses the same 100.
		Pages.mouse(bar, MouseEvent.MOUSE_DRAGGED, 100, 5);
		Pages.mouse(bar, MouseEvent.MOUSE_RELEASED, 100, 5);
		Pages.settle();
		assertEquals(300, left.getWidth());
		assertEquals(rightWidth - 100, right.getWidth());

		// unloading the frameset ends the layout threads of its three panes
		Set<Thread> frames = layoutQueues();
		// What remains is the threads of the left, right and iframe panes, hence the expected
		// three.
		frames.removeAll(own);
		assertEquals(3, frames.size());
		Pages.await(pane, () -> pane.loadPage(dir.resolve("third.html").toUri().toURL()));
		for (Thread t : frames) {
			// The 5 second bound turns a thread that never stops into a failed assertion instead
			// of a hung test.
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	private static Set<Thread> layoutQueues() {
		// Collects every live thread that is a LayoutEventQueue.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LayoutEventQueue)
				.collect(Collectors.toSet());
	}
}
