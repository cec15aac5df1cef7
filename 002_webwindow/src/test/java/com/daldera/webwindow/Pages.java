package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldera.webwindow.event.HTMLPaneListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Test helper: a WebWindow in a shown frame, page loads that wait, and a local HTTP server. */
class Pages {
	interface Load {
		void run() throws Exception;
	}

	/**
	 * Frame is built and shown on the event thread. The 800x600 size gives the page a real width
	 * to lay out in.
	 */
	static WebWindow open() throws Exception {
		WebWindow[] window = new WebWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			window[0] = new WebWindow();
			frame.getContentPane().add(window[0]);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
		return window[0];
	}

	static void close(WebWindow window) throws Exception {
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(window).dispose());
	}

	/** Runs load and waits until the pane reports the page loaded. */
	static void await(HTMLPane pane, Load load) throws Exception {
		// The listener goes on before load.run(), so an event 5 raised during run() is not missed.
		CountDownLatch loaded = new CountDownLatch(1);
		HTMLPaneListener listener = e -> {
			if (e.getID() == 5) {
				loaded.countDown();
			}
			return true;
		};
		pane.addHTMLPaneListener(listener);
		load.run();
		// Fails if no event 5 comes within 10 seconds; the listener then stays attached.
		assertTrue(loaded.await(10, TimeUnit.SECONDS), "page loaded");
		pane.removeHTMLPaneListener(listener);
		settle();
	}

	/** Lets the event queue finish the layout and painting that a load queued. */
	static void settle() throws Exception {
		// Each empty invokeAndWait returns only after the events queued before it have run. Work
		// those events queue needs a later round, so there are three rounds.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> {});
		}
	}

	/** Waits until pane has loaded a page whose text holds part, and has laid it out. */
	static void untilText(HTMLPane pane, String part) throws Exception {
		until(() -> pane.getDocument() != null && text(pane).contains(part) && !pane.m_bLoading);
		settle();
		// Layout width -1 is what the pane holds before its first layout.
		until(() -> pane.m_lastLayoutWidth != -1);
	}

	static void until(java.util.function.BooleanSupplier condition) throws Exception {
		// At most 200 polls 50 ms apart, about 10 seconds. The final assert checks the condition
		// once more.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Sends a left-button mouse event (none for a move) to c. */
	static void mouse(Component c, int id, int x, int y) throws Exception {
		int button = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK;
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
				new MouseEvent(c, id, System.currentTimeMillis(), button, x, y, 1, false)));
	}

	/** Writes html to page and loads it into pane, waiting until it is shown. */
	static void show(HTMLPane pane, Path page, String html) throws Exception {
		Files.writeString(page, html);
		await(pane, () -> pane.loadPage(page.toUri().toURL()));
	}

	/** The text view whose text holds part. */
	static TextView textView(HTMLPane pane, String part) {
		for (Object v : Collections.list(pane.getViewsForType(9))) {
			TextView tv = (TextView) v;
			if (new String(tv.getText()).contains(part)) {
				return tv;
			}
		}
		// The error message is the text that was searched for.
		throw new AssertionError(part);
	}

	static String text(HTMLPane pane) {
		return pane.getDocument().getTextBuffer().toString();
	}

	static HttpServer server() throws IOException {
		// Port 0 makes the system pick a free port on the loopback address; url() reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		return server;
	}

	static URL url(HttpServer server, String path) throws IOException {
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
	}

	static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/html");
		// -1 tells HttpExchange there is no body; headers must be set before this call.
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		// Closing the body stream ends the exchange.
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
