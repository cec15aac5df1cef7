/*
 * Each test writes a page and a 200 by 100 GIF into a temporary directory and shows the page in
 * one window. The window is opened on first use and closed after each test. The test then compares
 * the bounds of views, found by type number or by their text, to check where lines, floats and
 * tables were placed. A test that shows several pages reuses the same window.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Layout beside floats and in tables, through the bounds of the views a WebWindow builds. */
class LayoutTest {
	@TempDir
	Path dir;
	WebWindow window;
	HTMLPane pane;

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
	}

	private void show(String body) throws Exception {
		// The GIF is written again on each show, and the pages size it through their width and
		// height attributes.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "gif", dir.resolve("blue.gif").toFile());
		if (window == null) {
			window = Pages.open();
			pane = window.getHTMLPane();
		}
		Pages.show(pane, dir.resolve("page.html"), "<html><body>" + body + "</body></html>");
	}

	private List<Rectangle> bounds(int type) {
		List<Rectangle> list = new ArrayList<>();
		Collections.list(pane.getViewsForType(type)).forEach(v -> list.add(((View) v).getBounds()));
		return list;
	}

	@Test
	void linesBesideFloatsAlignInTheRoomBetweenThem() throws Exception {
		show("<p><img src=\"blue.gif\" width=\"200\" height=\"100\" align=\"left\">"
				+ "<img src=\"blue.gif\" width=\"200\" height=\"100\" align=\"right\"></p>"
				+ "<p align=\"right\">Right aligned</p><p align=\"center\">Centred</p>");
		Rectangle left = bounds(11).get(0), right = bounds(11).get(1);
		Rectangle rightText = Pages.textView(pane, "Right aligned").getBounds();
		Rectangle centred = Pages.textView(pane, "Centred").getBounds();
		// Right-aligned text must end at the left edge of the right float. Centred text must have
		// its middle halfway between the two floats, within one pixel.
		assertEquals(right.x, rightText.x + rightText.width);
		assertEquals((left.x + left.width + right.x) / 2, centred.x + centred.width / 2, 1);
	}

	@Test
	void textStartsRightAfterAFloatInAPaddedBlock() throws Exception {
		// The float sits inside the 60-pixel padding, and the text must start at its right edge
		// with no second offset for the padding.
		show("<div style=\"padding-left:60px\"><img src=\"blue.gif\" width=\"50\" height=\"20\" align=\"left\">beside</div>");
		Rectangle image = bounds(11).get(0), beside = Pages.textView(pane, "beside").getBounds();
		assertEquals(image.x + image.width, beside.x);
	}

	@Test
	void aWrappedLineThatStartsWithASpaceKeepsItsText() throws Exception {
		// In a 40-pixel box the bold word fills the first line, so the next line begins with the
		// space. The view holding "one" must still read "one ".
		show("<div style=\"width:40px\"><b>WWWWWW</b> one two three</div>");
		assertEquals("one ", new String(Pages.textView(pane, "one").getText()));
	}

	@Test
	void tablesKeepToTheirRoom() throws Exception {
		show("<table width=60 border=1><tr><td><table cellspacing=20><tr><td>a<td>b<td>c<td>d</table><td>next</table>");
		// The inner table is the second view of type 2. The cell after it is the sixth view of
		// type 5. The inner table, widened by its cell spacing, must not reach into that cell.
		Rectangle inner = bounds(2).get(1), next = bounds(5).get(5);
		assertTrue(inner.x + inner.width <= next.x);

		show("<p><img src=\"blue.gif\" width=\"200\" height=\"50\" align=\"right\"></p>"
				+ "<table width=\"100%\" border=1><tr><td>wide table</td></tr></table>");
		// A table set to 100% beside a right float must end before the float starts.
		Rectangle image = bounds(11).get(0), table = bounds(2).get(0);
		assertTrue(table.x + table.width <= image.x);

		// a column whose percentage is 0% gets no share, and the layout ends
		show("<table width=\"50%\"><tr><td width=50>fixed<tr><td width=\"0%\">none</table>");
		// Both cells are in the first column, so they start at the same x.
		assertEquals(Pages.textView(pane, "fixed").getBounds().x, Pages.textView(pane, "none").getBounds().x);
	}
}
