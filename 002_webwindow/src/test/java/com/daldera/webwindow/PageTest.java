/*
 * Loads pages into a shown WebWindow and checks what the pane builds from them. The checks cover
 * the title and text, borders, positioned divs, embeds, tables, lists, style sheets as painted
 * pixels, form controls and their submission, applets and objects, reader loads, reload and the
 * error pages. Views are fetched by numeric type through getViewsForType and read through their
 * fields and bounds. Form controls are reached as the components of ComponentViews. Each test
 * stores its window in the field so the AfterEach hook can dispose it, and each load waits in
 * Pages.await or Pages.show so that assertions see a laid-out page.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import com.daldera.webwindow.controls.swing.ButtonInputImpl;
import com.daldera.webwindow.controls.swing.ImageButtonInputImpl;
import com.daldera.webwindow.controls.swing.TextAreaInputImpl;
import com.daldera.webwindow.controls.swing.TextInputImpl;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageTest {
	@TempDir
	Path dir;
	/**
	 * Every test must assign this, since close() disposes it after each one.
	 */
	WebWindow window;

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
	}

	/**
	 * Copies the enumeration into a list, keeping the order in which the pane returns the views.
	 */
	private static List<View> views(HTMLPane pane, int type) {
		return new ArrayList<>(Collections.list(pane.getViewsForType(type)));
	}

	/**
	 * Searches the views of types 30 and 32, both cast to ComponentView, and returns the first
	 * component of the given class, or null when none matches. isInstance also accepts subclasses,
	 * which is why the button loop below compares classes exactly.
	 */
	private static <T> T component(HTMLPane pane, Class<T> type) {
		List<Object> views = Collections.list(pane.getViewsForType(30));
		views.addAll(Collections.list(pane.getViewsForType(32)));
		for (Object v : views) {
			Component c = ((ComponentView) v).getComponent();
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}

	@Test
	void pageTextReachesTheDocument() throws Exception {
		window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		String html = "<html><head><title>T</title></head><body><h1>Hello &amp; welcome</h1><p>a  <b>b</b>\n c</body></html>";
		// The reader is parsed against the temp directory as its base. The assertions require
		// &amp; decoded and the run "a  <b>b</b>\n c" collapsed to "a b c".
		Pages.await(pane, () -> pane.syncLoadPage(new StringReader(html), dir.toUri().toURL()));
		assertEquals("T", pane.getDocument().getTitle());
		assertTrue(Pages.text(pane).contains("Hello & welcome"), Pages.text(pane));
		assertTrue(Pages.text(pane).contains("a b c"), Pages.text(pane));
	}

	@Test
	void bordersPositionedDivFormButtonsAndEmbed() throws Exception {
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "png", dir.resolve("go.png").toFile());
		Files.writeString(dir.resolve("result.html"), "<html><body>result</body></html>");
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><body><table border=1><tr><td style=\"border:2px solid blue\">cell</td></tr></table>"
				+ "<div style=\"position:absolute; left:400px; top:20px; width:100px\">positioned</div>"
				+ "<form action=\"result.html\"><input type=text name=q value=abc>"
				+ "<input type=submit value=Go><input type=reset><input type=image name=pic src=\"go.png\"><textarea name=t></textarea></form>"
				+ "<embed src=\"x.swf\" width=300 height=50></body></html>");
		window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));

		// A border=1 table takes the bright colour on its top and left edges and the dark colour
		// on its bottom and right edges.
		TableView table = (TableView) views(pane, 2).get(0);
		assertEquals(UtilBase.m_brightColor, table.m_border.m_top.m_color);
		assertEquals(UtilBase.m_brightColor, table.m_border.m_left.m_color);
		assertEquals(UtilBase.m_darkColor, table.m_border.m_bottom.m_color);
		assertEquals(UtilBase.m_darkColor, table.m_border.m_right.m_color);
		// The cell's own style border replaces the table's, giving blue edges two pixels thick.
		View cell = views(pane, 5).get(0);
		assertEquals(Color.blue, cell.m_border.m_left.m_color);
		assertEquals(2, cell.m_border.m_bottom.m_thickness);

		// The absolutely positioned div is placed at the left and top given in its style.
		View div = views(pane, 29).get(0);
		assertTrue(div instanceof DIVView);
		assertEquals(400, div.getBounds().x);
		assertEquals(20, div.getBounds().y);

		// The embed's view takes its size from the width and height attributes.
		View embed = views(pane, 71).get(0);
		assertEquals(300, embed.getBounds().width);
		assertEquals(50, embed.getBounds().height);

		// The textarea component is a scroll pane whose viewport holds the JTextArea; with no rows
		// or cols attributes it gets 20 columns and 2 rows.
		JTextArea area = (JTextArea) component(pane, TextAreaInputImpl.class).getViewport().getView();
		assertEquals(20, area.getColumns());
		assertEquals(2, area.getRows());

		// The image input must have loaded go.png as its icon.
		ImageButtonInputImpl image = component(pane, ImageButtonInputImpl.class);
		assertNotNull(image.getIcon());

		TextInputImpl text = component(pane, TextInputImpl.class);
		List<ButtonInputImpl> buttons = new ArrayList<>();
		// The exact class comparison leaves out the image button. The list is in view order, with
		// the submit button "Go" first and the reset button second.
		for (Object v : Collections.list(pane.getViewsForType(30))) {
			Component c = ((ComponentView) v).getComponent();
			if (c.getClass() == ButtonInputImpl.class) {
				buttons.add((ButtonInputImpl) c);
			}
		}
		assertEquals("Go", buttons.get(0).getText());
		List<Integer> formEvents = new ArrayList<>();
		pane.addFormListener(e -> formEvents.add(e.getID()));
		// After typing into the field, a click on the reset button restores its initial value
		// "abc".
		SwingUtilities.invokeAndWait(() -> {
			text.setText("typed");
			buttons.get(1).doClick();
		});
		assertEquals("abc", text.getValue());

		SwingUtilities.invokeAndWait(() -> {
			text.setText("sent");
			area.setText("area text");
		});
		// A click on submit loads result.html, so it is wrapped in await. The query holds both
		// fields in either order, with the space in "area text" encoded as "+".
		Pages.await(pane, () -> SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick()));
		String query = pane.getLoadedPageURL().getQuery();
		assertTrue(query.equals("q=sent&t=area+text") || query.equals("t=area+text&q=sent"), query);
		// Across the reset and the submit, the pane-level form listener saw the IDs 0, 6 and 2 in
		// that order.
		assertEquals(List.of(0, 6, 2), formEvents);
		assertTrue(Pages.text(pane).contains("result"));

		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));
		List<Integer> ownEvents = new ArrayList<>();
		// The fresh form's own listener records every ID but returns false for ID 6. After the
		// click, exactly one 6 reaches each listener and nothing follows it.
		pane.getForms()[0].addFormListener(e -> ownEvents.add(e.getID()) && e.getID() != 6);
		SwingUtilities.invokeAndWait(() -> component(pane, ButtonInputImpl.class).doClick());
		assertEquals(List.of(6), ownEvents);
		assertEquals(List.of(0, 6, 2, 6), formEvents);

		// every selected option is sent, an unchecked box does not hide a checked one of its name,
		// and Enter submits through the submit button, not the reset after it
		Pages.show(pane, page, "<html><body><form action=\"result.html\"><select name=s multiple><option selected>a<option>b<option selected>c</select>"
				+ "<input type=checkbox name=c value=1 checked><input type=checkbox name=c value=2>"
				+ "<input type=text name=q value=x><input type=submit name=go value=Go><input type=reset name=r value=R></form></body></html>");
		// Releasing Enter in the text field submits the form. The parameters are sorted because
		// their order is not fixed. They must hold both selected options, only the checked box,
		// and the submit button's name and value, with nothing from the reset button.
		TextInputImpl field = component(pane, TextInputImpl.class);
		Pages.await(pane, () -> SwingUtilities.invokeAndWait(() -> field.dispatchEvent(
				new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'))));
		List<String> sent = new ArrayList<>(List.of(pane.getLoadedPageURL().getQuery().split("&")));
		Collections.sort(sent);
		assertEquals(List.of("c=1", "go=Go", "q=x", "s=a", "s=c"), sent);
	}

	@Test
	void readerReloadAndTheErrorPages() throws Exception {
		window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		// loadPage with a reader and a base URL reports loaded just as a URL load does.
		Pages.await(pane, () -> pane.loadPage(new StringReader("<html><body>from a reader</body></html>"), dir.toUri().toURL()));
		assertTrue(Pages.text(pane).contains("from a reader"));

		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><body>version one</body></html>");
		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));
		// The file is rewritten after the first load, so reload must read it again rather than
		// show the first version.
		Files.writeString(page, "<html><body>version two</body></html>");
		Pages.await(pane, pane::reload);
		assertTrue(Pages.text(pane).contains("version two"));

		URL missing = dir.resolve("missing.html").toUri().toURL();
		// A missing file yields the built-in error page, which names the exception.
		Pages.await(pane, () -> pane.loadPage(missing));
		assertTrue(Pages.text(pane).contains("Error Occurred"));
		assertTrue(Pages.text(pane).contains("FileNotFoundException"));
		Files.writeString(dir.resolve("error.html"), "<html><body>own error page</body></html>");
		// setErrorHTML replaces the built-in page. Once its file is deleted, loading it fails too,
		// and the built-in page is shown instead.
		pane.setErrorHTML(dir.resolve("error.html").toUri().toURL());
		Pages.await(pane, () -> pane.loadPage(missing));
		assertTrue(Pages.text(pane).contains("own error page"));
		// an own error page that fails itself gives way to the built-in one
		Files.delete(dir.resolve("error.html"));
		Pages.await(pane, () -> pane.loadPage(missing));
		assertTrue(Pages.text(pane).contains("Error Occurred"));
	}

	/**
	 * Counts the pixels whose RGB, with alpha masked off, equals rgb; the image must be a
	 * BufferedImage.
	 */
	private static int pixels(Image image, int rgb) {
		BufferedImage b = (BufferedImage) image;
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				n += (b.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void styleSheetsTablesAndLists() throws Exception {
		Files.writeString(dir.resolve("s.css"), "h1 { color: #00ff00 }");
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><head><style>p { color: #ff0000 } .b { color: #0000ff }</style>"
				+ "<link rel=stylesheet href=\"s.css\"></head><body><h1>Green</h1><p>Red text<p class=b>Blue text"
				+ "<table border=1><tr><td>aaa<td rowspan=2>tall</tr><tr><td>b</tr><tr><td colspan=2>a cell over two columns</table>"
				+ "<ol start=3><li>x<li>y</ol><ol type=A><li>p</ol></body></html>");
		window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));
		Image[] image = new Image[1];
		// getPageImage runs on the event thread. The embedded rule, the linked sheet and the class
		// rule must each leave pixels of their colour.
		SwingUtilities.invokeAndWait(() -> image[0] = pane.getPageImage(1, 600, 400));
		assertTrue(pixels(image[0], 0x00ff00) > 0);
		assertTrue(pixels(image[0], 0xff0000) > 0);
		assertTrue(pixels(image[0], 0x0000ff) > 0);

		List<Rectangle> cells = new ArrayList<>();
		views(pane, 5).forEach(v -> cells.add(v.getBounds()));
		// The cells come in document order: a, tall (rowspan 2), b and wide (colspan 2). So b sits
		// under a, tall lies right of a and ends level with b, and wide ends at tall's right edge.
		Rectangle a = cells.get(0), tall = cells.get(1), b = cells.get(2), wide = cells.get(3);
		assertEquals(a.x, b.x);
		assertTrue(tall.x > a.x + a.width);
		assertEquals(b.y + b.height, tall.y + tall.height);
		assertEquals(tall.x + tall.width, wide.x + wide.width);

		List<String> labels = new ArrayList<>();
		// start=3 numbers the first list "3." and "4.", and type=A labels the second "A.".
		views(pane, 27).forEach(v -> labels.add(((ListItemView) v).m_insetText));
		assertEquals(List.of("3.", "4.", "A."), labels);
	}

	public static class Greeter extends Applet {
		/**
		 * volatile so the test thread polling this field sees the value that init writes on
		 * another thread.
		 */
		volatile String greeting;

		public void init() {
			// The page writes the parameter as "Greeting", so the test relies on names matching
			// without regard to case.
			greeting = getParameter("greeting");
		}
	}

	@Test
	void appletsAndObjectsBecomeComponents() throws Exception {
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><body><object class=\"javax.swing.JButton\" width=80 height=30></object>"
				+ "<applet code=\"com.daldera.webwindow.PageTest$Greeter.class\" width=60 height=40>"
				+ "<param name=Greeting value=hello></applet></body></html>");
		window = Pages.open();
		HTMLPane pane = window.getHTMLPane();
		Pages.await(pane, () -> pane.loadPage(page.toUri().toURL()));
		// The object element creates a JButton at 80 by 30 as the pane's first child. The applet
		// arrives as the second child only later, so it is polled for.
		assertEquals(new Dimension(80, 30), ((JButton) pane.getComponent(0)).getSize());
		Pages.until(() -> pane.getComponentCount() == 2 && ((Greeter) pane.getComponent(1)).greeting != null);
		Greeter applet = (Greeter) pane.getComponent(1);
		assertEquals("hello", applet.greeting);
		assertEquals(new Dimension(60, 40), applet.getSize());
	}
}
