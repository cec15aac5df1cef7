/*
 * Cookie tests with two local servers that share one handler. A query "name=value&attributes"
 * becomes a Set-Cookie header "name=value; attributes". The Cookie header each request carried is
 * saved in sent, as "null" when the header is absent. load waits for the page and returns what the
 * server got.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CookieTest {
	HttpServer server;
	HttpServer other;
	WebWindow window;
	HTMLPane pane;
	/**
	 * Written on the server thread and read by the test after the load is awaited.
	 */
	volatile String sent;

	@BeforeEach
	void open() throws Exception {
		server = Pages.server();
		other = Pages.server();
		for (HttpServer s : new HttpServer[] {server, other}) {
			s.createContext("/", ex -> {
				// getQuery returns the query decoded, so the %20 sequences in the expires tests
				// arrive as spaces.
				String[] cookie = ex.getRequestURI().getQuery() == null ? null : ex.getRequestURI().getQuery().split("&", 2);
				if (cookie != null) {
					ex.getResponseHeaders().add("Set-Cookie", cookie[0] + (cookie.length > 1 ? "; " + cookie[1] : ""));
				}
				sent = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
				Pages.reply(ex, 200, "<html><body>page</body></html>");
			});
		}
		window = Pages.open();
		pane = window.getHTMLPane();
	}

	@AfterEach
	void close() throws Exception {
		pane.setCookiePrompting(false);
		Pages.close(window);
		server.stop(0);
		other.stop(0);
	}

	private String load(HttpServer s, String path) throws Exception {
		Pages.await(pane, () -> pane.loadPage(Pages.url(s, path)));
		return sent;
	}

	@Test
	void aCookieGoesBackToTheSamePathAndHostOnly() throws Exception {
		// The cookie set at /a/set goes back to /a/next only. It is kept from /b/next by its path
		// and from the other server by its host and port.
		load(server, "/a/set?k=v");
		assertEquals("k=v", load(server, "/a/next"));
		assertEquals("null", load(server, "/b/next"));
		assertEquals("null", load(other, "/a/next"));
	}

	@Test
	void anExpiredCookieIsNotSent() throws Exception {
		load(server, "/e/set?old=1&expires=Wed,%2009-Jun-2021%2010:18:14%20GMT");
		assertEquals("null", load(server, "/e/next"));
		// a date in another form counts as past, and the page that sets it still shows
		load(server, "/e/set?odd=1&expires=Wed%20Jun%2009%202021%2010:18:14%20GMT");
		assertFalse(Pages.text(pane).contains("Error Occurred"));
		assertEquals("null", load(server, "/e/next"));
	}

	@Test
	void aBlockedCookieIsNotKept() throws Exception {
		pane.setCookiePrompting(true);
		// Polls every 50 ms, at most 200 times, for a showing CookieAlertDialog. When one appears
		// it clicks Block on the event thread and stops.
		Thread clicker = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					JButton block = w instanceof CookieAlertDialog && w.isShowing() ? find(w, "Block") : null;
					if (block != null) {
						SwingUtilities.invokeLater(block::doClick);
						return;
					}
				}
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		});
		clicker.start();
		load(server, "/p/set?blocked=1");
		clicker.join();
		// Prompting is turned off before the check so the next load raises no dialog. close turns
		// it off again in case the test fails first.
		pane.setCookiePrompting(false);
		assertEquals("null", load(server, "/p/next"));
	}

	/**
	 * Searches depth first through nested containers for a JButton whose text is exactly text, or
	 * returns null.
	 */
	private static JButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			JButton b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
