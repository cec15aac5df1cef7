package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NavigationTest {
	@TempDir
	Path dir;

	@Test
	void historyFindAndZoom() throws Exception {
		Files.writeString(dir.resolve("a.html"), "<html><body><p>first page with a needle</body></html>");
		Files.writeString(dir.resolve("b.html"), "<html><body><p>second page</body></html>");
		WebWindow window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		try {
			Pages.await(pane, () -> pane.loadPage(dir.resolve("a.html").toUri().toURL()));
			assertEquals(Pages.text(pane).indexOf("needle"), window.find("needle"));
			assertEquals(-1, window.find("haystack"));

			Pages.await(pane, () -> pane.loadPage(dir.resolve("b.html").toUri().toURL()));
			Pages.await(pane, pane::back);
			assertTrue(Pages.text(pane).contains("first page"));
			assertTrue(pane.canMoveForward());
			Pages.await(pane, pane::forward);
			assertTrue(Pages.text(pane).contains("second page"));

			int width = pane.getPageSize().width;
			SwingUtilities.invokeAndWait(() -> pane.setZoom(2.0));
			Pages.settle();
			assertEquals(2 * pane.m_rootView.getBounds().width, pane.getPageSize().width);
			assertTrue(pane.getPageSize().width > width);
		}
		finally {
			Pages.close(window);
		}
	}
}
