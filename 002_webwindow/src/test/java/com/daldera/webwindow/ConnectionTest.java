package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
	void loadsAPageAndFollowsARedirectAndARefresh() throws Exception {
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
		server.createContext("/loop", ex -> {
			ex.getResponseHeaders().set("Location", "/loop");
			Pages.reply(ex, 302, "");
		});
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/loop")));
		assertTrue(Pages.text(pane).contains("redirected too many times"));

		server.createContext("/refresh", ex -> Pages.reply(ex, 200,
				"<html><head><meta http-equiv=\"refresh\" content=\"1; URL=/Upper.html\"></head><body>refreshing</body></html>"));
		server.createContext("/Upper.html", ex -> Pages.reply(ex, 200, "<html><body>mixed case page</body></html>"));
		pane.loadPage(Pages.url(server, "/refresh"));
		Pages.untilText(pane, "mixed case page");
		assertEquals(Pages.url(server, "/Upper.html"), pane.getLoadedPageURL());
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

	@Test
	void loadsAnAppletClassFromThePagesServer(@TempDir Path dir) throws Exception {
		Path source = dir.resolve("Hello.java");
		Files.writeString(source, "public class Hello extends java.applet.Applet {}");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, OutputStream.nullOutputStream(),
				"-d", dir.toString(), source.toString()));
		byte[] bytes = Files.readAllBytes(dir.resolve("Hello.class"));
		server.createContext("/Hello.class", ex -> {
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.createContext("/applet.html", ex -> Pages.reply(ex, 200,
				"<html><body><applet code=\"Hello.class\" width=50 height=20></applet></body></html>"));
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/applet.html")));
		Pages.until(() -> pane.getComponentCount() == 1);
		assertEquals("Hello", pane.getComponent(0).getClass().getName());
	}
}
