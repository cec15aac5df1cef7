/*
 * Tests that drive a WebWindow against a local HttpServer. Each test registers contexts on the
 * server, loads a page into the pane, and then checks the text shown, the URL the pane ends on, or
 * what the server received. A fresh server and window are made before each test and closed after
 * it, so contexts never carry over between tests.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
	/**
	 * Server handler threads write these, and the test thread reads them, so they are volatile.
	 */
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
		// /old answers 302 with Location /new. The pane should end on /new and send the first URL
		// as the Referer of the second request.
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
		// /loop redirects to itself, so the redirects never end. The pane is expected to give up
		// and show a page that says it was redirected too many times.
		server.createContext("/loop", ex -> {
			ex.getResponseHeaders().set("Location", "/loop");
			Pages.reply(ex, 302, "");
		});
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/loop")));
		assertTrue(Pages.text(pane).contains("redirected too many times"));

		// The meta refresh sends the pane on to /Upper.html after one second. This load is not
		// wrapped in Pages.await; the test waits for the new page's text instead. The path has
		// capitals, so the final assertion also checks that the URL taken from the content
		// attribute keeps its case.
		server.createContext("/refresh", ex -> Pages.reply(ex, 200,
				"<html><head><meta http-equiv=\"refresh\" content=\"1; URL=/Upper.html\"></head><body>refreshing</body></html>"));
		server.createContext("/Upper.html", ex -> Pages.reply(ex, 200, "<html><body>mixed case page</body></html>"));
		pane.loadPage(Pages.url(server, "/refresh"));
		Pages.untilText(pane, "mixed case page");
		assertEquals(Pages.url(server, "/Upper.html"), pane.getLoadedPageURL());
	}

	@Test
	void postsAFormAndShowsThePageItIsSentOnTo() throws Exception {
		// The text field's value "x y" should arrive form-encoded as "a=x+y". /post then
		// redirects, so the page shown afterwards must be /done.
		server.createContext("/form", ex -> Pages.reply(ex, 200, "<html><body><form method=post action=\"/post\">"
				+ "<input type=text name=a value=\"x y\"><input type=submit value=Send></form></body></html>"));
		server.createContext("/post", ex -> {
			assertEquals("POST", ex.getRequestMethod());
			// The body is read as ISO-8859-1, which maps each byte to one char, so the encoded
			// form survives unchanged.
			posted = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			ex.getResponseHeaders().set("Location", "/done");
			Pages.reply(ex, 302, "");
		});
		server.createContext("/done", ex -> Pages.reply(ex, 200, "<html><body>thanks</body></html>"));
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/form")));
		ComponentView submit = null;
		// Finds the submit button among the views of type 30 by its component's class. If several
		// match, the last one found is kept. If none matches, submit stays null and the cast below
		// fails.
		for (Object v : Collections.list(pane.getViewsForType(30))) {
			if (((ComponentView) v).getComponent() instanceof com.daldera.webwindow.controls.ButtonInput) {
				submit = (ComponentView) v;
			}
		}
		javax.swing.AbstractButton button = (javax.swing.AbstractButton) submit.getComponent();
		// doClick runs on the event thread, and the submission it starts is awaited like a page
		// load.
		Pages.await(pane, () -> SwingUtilities.invokeLater(button::doClick));
		assertTrue(posted.contains("a=x+y"), posted);
		assertTrue(Pages.text(pane).contains("thanks"));
	}

	@Test
	void loadsAPageBehindBasicAuthenticationWithTheGivenCredentials() throws Exception {
		// The authenticator accepts only ann with pw. The credentials go to the pane's connection
		// handler before the load, so the first request can succeed.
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
		// Compiles three empty applets into dir. Hello and Bye stay loose class files; pkg.Hi is
		// packed into a.jar, which the page names as its archive.
		Files.createDirectory(dir.resolve("pkg"));
		Files.writeString(dir.resolve("Hello.java"), "public class Hello extends java.applet.Applet {}");
		Files.writeString(dir.resolve("Bye.java"), "public class Bye extends java.applet.Applet {}");
		Files.writeString(dir.resolve("pkg/Hi.java"), "package pkg; public class Hi extends java.applet.Applet {}");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, OutputStream.nullOutputStream(), "-d", dir.toString(),
				dir.resolve("Hello.java").toString(), dir.resolve("Bye.java").toString(), dir.resolve("pkg/Hi.java").toString()));
		assertEquals(0, java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err,
				"cf", dir.resolve("a.jar").toString(), "-C", dir.toString(), "pkg/Hi.class"));
		byte[] bytes = Files.readAllBytes(dir.resolve("Hello.class"));
		// Hello.class is the one file sent with a Content-Length.
		server.createContext("/Hello.class", ex -> {
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		// the other files are sent without a length
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				// The request path, less its leading slash, is resolved in dir, so /Bye.class
				// serves dir/Bye.class and /a.jar the jar.
				out.write(Files.readAllBytes(dir.resolve(ex.getRequestURI().getPath().substring(1))));
			}
		});
		// HttpServer picks the longest matching context, so this page is served here and not by
		// "/".
		server.createContext("/applet.html", ex -> Pages.reply(ex, 200,
				"<html><body><applet code=\"Hello.class\" width=50 height=20></applet><applet code=\"Bye.class\"></applet>"
				+ "<applet code=\"pkg.Hi.class\" archive=\"a.jar\"></applet></body></html>"));
		Pages.await(pane, () -> pane.loadPage(Pages.url(server, "/applet.html")));
		// Each applet becomes a component of the pane. Matching class names shows that
		// pkg.Hi.class was read as class pkg.Hi from the jar.
		Pages.until(() -> pane.getComponentCount() == 3);
		Set<String> names = new HashSet<>();
		for (java.awt.Component c : pane.getComponents()) {
			names.add(c.getClass().getName());
		}
		assertEquals(Set.of("Hello", "Bye", "pkg.Hi"), names);
	}
}
