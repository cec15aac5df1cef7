package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConnectionTest {
	HttpServer server;
	WebWindow window;
	HTMLPane pane;
	volatile String posted;
	volatile String referer;

	@BeforeEach
	void open() throws Exception {
		server = Pages.server();
		window = Pages.open();
		pane = window.getHTMLPane();
	}

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
		server.stop(0);
	}

	@Test
	void loadsAPageAndFollowsARedirect() throws Exception {
		server.createContext("/old", ex -> {
			ex.getResponseHeaders().set("Location", "/new");
			Pages.reply(ex, 302, "");
		});
		server.createContext("/new", ex -> {
			referer = ex.getRequestHeaders().getFirst("Referer");
			Pages.reply(ex, 200, "<html><body>new page</body></html>");
		});
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/old")));
		assertTrue(Pages.text(pane).contains("new page"));
		assertEquals(Pages.url(server, "/new"), pane.getLoadedPageURL());
		assertEquals(Pages.url(server, "/old").toString(), referer);
	}

	@Test
	void postsAFormAndShowsThePageItIsSentOnTo() throws Exception {
		server.createContext("/form", ex -> Pages.reply(ex, 200, "<html><body><form method=post action=\"/post\">"
				+ "<input type=text name=a value=\"x y\"><input type=submit value=Send></form></body></html>"));
		server.createContext("/post", ex -> {
			assertEquals("POST", ex.getRequestMethod());
			posted = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			ex.getResponseHeaders().set("Location", "/done");
			Pages.reply(ex, 302, "");
		});
		server.createContext("/done", ex -> Pages.reply(ex, 200, "<html><body>thanks</body></html>"));
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/form")));
		ComponentView submit = null;
		for (Object v : Collections.list(pane.getViewsForType(30))) {
			if (((ComponentView) v).getComponent() instanceof com.daldera.webwindow.controls.ButtonInput) {
				submit = (ComponentView) v;
			}
		}
		javax.swing.AbstractButton button = (javax.swing.AbstractButton) submit.getComponent();
		Pages.await(pane, () -> SwingUtilities.invokeLater(button::doClick));
		assertTrue(posted.contains("a=x+y"), posted);
		assertTrue(Pages.text(pane).contains("thanks"));
	}

	@Test
	void loadsAPageBehindBasicAuthenticationWithTheGivenCredentials() throws Exception {
		server.createContext("/secret", ex -> Pages.reply(ex, 200, "<html><body>secret page</body></html>"))
				.setAuthenticator(new BasicAuthenticator("test") {
					public boolean checkCredentials(String user, String password) {
						return user.equals("ann") && password.equals("pw");
					}
				});
		pane.getConnectionHandler().setUserName("ann");
		pane.getConnectionHandler().setPassword("pw");
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/secret")));
		assertTrue(Pages.text(pane).contains("secret page"));
	}
}
