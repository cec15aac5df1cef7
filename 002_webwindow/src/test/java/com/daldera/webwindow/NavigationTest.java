/*
 * Drives a live WebWindow through find, history, zoom, printing, pagination and load cancellation,
 * and checks each result against the pane's document text, views and listener events. Each test
 * opens a shown window with Pages.open and disposes it in a finally block. Most loads go through
 * Pages.await, which blocks until the pane fires its loaded event and the event queue has run, so
 * assertions see a laid-out page. One test calls the Example program's main by reflection and
 * finds its frame among the open frames. Another serves a response that stalls halfway from a
 * local HTTP server, to catch a load while it is still running.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NavigationTest {
	@TempDir
	Path dir;

	@Test
	void historyFindAndZoom() throws Exception {
		Files.writeString(dir.resolve("a.html"), "<html><body><p>first page with a needle and a second needle</body></html>");
		Files.writeString(dir.resolve("b.html"), "<html><body><p>second page</body></html>");
		WebWindow window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		try {
			Pages.await(pane, () -> pane.loadPage(dir.resolve("a.html").toUri().toURL()));
			// The page holds "needle" twice, so indexOf and lastIndexOf give the two offsets that
			// find, findNext and findPrevious must return in turn; a word that is absent gives -1.
			int first = Pages.text(pane).indexOf("needle");
			int second = Pages.text(pane).lastIndexOf("needle");
			assertEquals(first, window.find("needle"));
			assertEquals(second, window.findNext());
			assertEquals(first, window.findPrevious());
			assertEquals(-1, window.find("haystack"));

			Pages.await(pane, () -> pane.loadPage(dir.resolve("b.html").toUri().toURL()));
			// Going back from b.html must restore a.html and leave forward enabled, and forward
			// then returns to b.html.
			Pages.await(pane, pane::back);
			assertTrue(Pages.text(pane).contains("first page"));
			assertTrue(pane.canMoveForward());
			Pages.await(pane, pane::forward);
			assertTrue(Pages.text(pane).contains("second page"));

			// The zoom is changed on the event thread, and settle lets the relayout that it queues
			// finish before the sizes are read.
			SwingUtilities.invokeAndWait(() -> pane.setZoom(2.0));
			Pages.settle();
			// At zoom 2.0 the reported page width is twice the root view's width, so page units
			// scale by the zoom factor.
			assertEquals(2 * pane.m_rootView.getBounds().width, pane.getPageSize().width);
			// The page is laid out at the viewport's width in page units, so it fits either way.
			assertTrue(pane.getPageSize().width <= window.getViewport().getWidth());
			SwingUtilities.invokeAndWait(() -> pane.setZoom(0.5));
			Pages.settle();
			// At half zoom the scaled page width must equal the viewport width exactly, whereas at
			// double zoom it only has to fit inside it.
			assertEquals(window.getViewport().getWidth(), pane.getPageSize().width);
		}
		finally {
			Pages.close(window);
		}
	}

	@Test
	void theExampleShowsThePageNamedOnItsCommandLine() throws Exception {
		Path page = dir.resolve("start.html");
		Files.writeString(page, "<html><body>example page</body></html>");
		// Example is looked up by name and its static main is invoked; the String[] is cast to
		// Object so invoke passes it as the single argument rather than spreading it as varargs.
		Class.forName("Example").getMethod("main", String[].class).invoke(null, (Object) new String[] {page.toString()});
		JFrame frame = null;
		// main returns nothing, so the frame is found among the visible frames whose title starts
		// with "WebWindow"; the last match wins, and with no match frame stays null and the next
		// line throws.
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && f.getTitle().startsWith("WebWindow")) {
				frame = (JFrame) f;
			}
		}
		assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
		WebWindow window = (WebWindow) frame.getContentPane().getComponent(0);
		try {
			// This load was not started through Pages.await, so the test polls until the text
			// arrives and the layout has run.
			Pages.untilText(window.getHTMLPane(), "example page");
			assertEquals(page.toUri().toURL(), window.getHTMLPane().getLoadedPageURL());
		}
		finally {
			Pages.close(window);
		}
	}

	@Test
	void printsPagesAndMakesPageImages() throws Exception {
		// Two hundred paragraphs are more than one printed page holds, so page index 1 exists
		// while page 99 does not.
		Files.writeString(dir.resolve("long.html"), "<html><body>" + "<p>a line of text".repeat(200) + "</body></html>");
		WebWindow window = Pages.open();
		PrintableHTMLPane pane = (PrintableHTMLPane) window.getHTMLPane();
		try {
			Pages.await(pane, () -> pane.loadPage(dir.resolve("long.html").toUri().toURL()));
			BufferedImage paper = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
			int[] answers = new int[2];
			// print runs on the event thread; checked exceptions are wrapped so they can leave the
			// lambda, and both results come out through the array.
			SwingUtilities.invokeAndWait(() -> {
				try {
					answers[0] = pane.print(paper.getGraphics(), new PageFormat(), 1);
					answers[1] = pane.print(paper.getGraphics(), new PageFormat(), 99);
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(Printable.PAGE_EXISTS, answers[0]);
			assertEquals(Printable.NO_SUCH_PAGE, answers[1]);
			// Printing must not leave the pane in the paginated state, and neither must paginate
			// together with getPageImage further down.
			assertFalse(pane.isPaginated());

			SwingUtilities.invokeAndWait(() -> {
				assertTrue(pane.paginate(400, 300) > 10);
				assertEquals(300, pane.getPageImage(2, 400, 300).getHeight(null));
			});
			assertFalse(pane.isPaginated());
		}
		finally {
			Pages.close(window);
		}
	}

	@Test
	void stopDropsTheLoadInProgressAndUnloadEmptiesThePane() throws Exception {
		HttpServer server = Pages.server();
		CountDownLatch sent = new CountDownLatch(1);
		CountDownLatch rest = new CountDownLatch(1);
		// The handler writes the first part, signals sent, then blocks on rest before writing the
		// second part, which holds the pane's load open for as long as the test needs.
		server.createContext("/slow", ex -> {
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("<html><body><p>first part<p>".getBytes());
				out.flush();
				sent.countDown();
				rest.await();
				out.write("second part</body></html>".getBytes());
			}
			catch (InterruptedException e) {
			}
		});
		server.createContext("/fast", ex -> Pages.reply(ex, 200, "<html><body>fast page</body></html>"));
		WebWindow window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		boolean[] loaded = new boolean[1];
		pane.addHTMLPaneListener(e -> {
			// Records whether the pane fires ID 5, the same event Pages.await treats as loaded;
			// after stop it must never fire for this load.
			loaded[0] |= e.getID() == 5;
			return true;
		});
		try {
			// loadPage is called directly because this load is not meant to finish.
			pane.loadPage(Pages.url(server, "/slow"));
			sent.await();
			Pages.until(() -> pane.getDocument() != null && Pages.text(pane).contains("first part"));
			assertTrue(pane.m_bLoading);
			pane.stop();
			// The rest of the response is released only after stop, and the half-second sleep
			// gives it time to show up in the document if stop had not dropped the load.
			rest.countDown();
			Thread.sleep(500);
			assertFalse(loaded[0]);
			assertFalse(Pages.text(pane).contains("second part"));

			Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/fast")));
			assertTrue(Pages.text(pane).contains("fast page"));
			// After unLoadPage both the document and the loaded URL are null.
			SwingUtilities.invokeAndWait(pane::unLoadPage);
			assertNull(pane.getDocument());
			assertNull(pane.getLoadedPageURL());
		}
		finally {
			// Counting down again in finally frees the handler thread if an assertion failed
			// before the first release; an extra countDown on a released latch does nothing.
			rest.countDown();
			Pages.close(window);
			server.stop(0);
		}
	}
}
