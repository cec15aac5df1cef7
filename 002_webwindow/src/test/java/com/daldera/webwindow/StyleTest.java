/*
 * Paints pages in a shown WebWindow and checks style handling through fonts, CSS properties, view
 * bounds and counts of painted pixels. Each test builds its window through show, which the
 * AfterEach hook relies on. screen paints the pane into an image on the event thread so that
 * pixels inside view bounds can be compared with expected colours. The hover and selection cases
 * drive the pane with synthetic mouse events through Pages.mouse.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Style sheets, colours, backgrounds and the selection, as a WebWindow shows them. */
class StyleTest {
	@TempDir
	Path dir;
	WebWindow window;
	HTMLPane pane;

	@AfterEach
	void close() throws Exception {
		Pages.close(window);
	}

	/**
	 * Must run once at the start of each test, since it sets both fields that views, screen and
	 * close() use.
	 */
	private void show(String html) throws Exception {
		window = Pages.open();
		pane = window.getHTMLPane();
		Pages.show(pane, dir.resolve("page.html"), html);
	}

	private List<View> views(int type) {
		return new ArrayList<>(Collections.list(pane.getViewsForType(type)));
	}

	/** The pane as it is painted on screen. */
	private BufferedImage screen() throws Exception {
		BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = image.getGraphics();
			// The clip is set to the whole image so that paint receives a clip covering everything
			// it draws.
			g.setClip(0, 0, image.getWidth(), image.getHeight());
			pane.paint(g);
			g.dispose();
		});
		return image;
	}

	/**
	 * Compares full ARGB values. TYPE_INT_RGB pixels read back opaque, so they match opaque
	 * colours. r must lie inside the image.
	 */
	private static int count(BufferedImage image, Rectangle r, Color color) {
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void styleRulesMatchTheElementItselfIgnoringCase() throws Exception {
		show("<html><head><style>body { font-size: 150% } p.Intro em { color: #ff0000 }"
				+ " .pad { padding-left: 40px; background-color: #ccffcc }</style></head><body>"
				+ "<p>Normal text and <b>bold text</b></p><p class=\"Intro\">an <em>emphasis</em></p>"
				+ "<div class=\"pad\">Padded div</div><div>Plain div</div>"
				+ "<p style=\"color:green;;font-weight:bold\">two semicolons</p></body></html>");
		// The body's 150% size reaches plain and bold text alike; "p.Intro em" must match class
		// "Intro"; the empty declaration between the two semicolons must not lose font-weight.
		assertEquals(Pages.textView(pane, "Normal").getFont().getSize(), Pages.textView(pane, "bold text").getFont().getSize());
		assertEquals("#ff0000", Pages.textView(pane, "emphasis").getCSSProperty("color"));
		assertTrue(Pages.textView(pane, "two semicolons").getFont().isBold());

		Rectangle padded = views(29).get(0).getBounds(), plain = views(29).get(1).getBounds();
		// The padded div keeps the same right edge as the plain one.
		assertEquals(plain.x + plain.width, padded.x + padded.width);
	}

	@Test
	void coloursAndTiledBackgrounds() throws Exception {
		BufferedImage tile = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = tile.getGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, 20, 20);
		ImageIO.write(tile, "gif", dir.resolve("T.gif").toFile());
		show("<html><head><style>a:hover { background: yellow none }</style></head><body>"
				+ "<div style=\"background-color: lightpink; width: 100px; height: 30px\">pink</div>"
				+ "<div style=\"background-image: url(T.gif); background-repeat: repeat-x; width: 305px; height: 100px\"></div>"
				+ "<div style=\"background-image: url(T.gif); width: 95px; height: 200px\"></div>"
				+ "<a href=\"x.html\">hover me</a></body></html>");
		List<View> divs = views(29);
		// The second and third divs carry the tile. The test waits until prepareImage reports each
		// one fully loaded, so the paint does not draw them before the image has arrived.
		for (View div : divs.subList(1, 3)) {
			Image tiles = ((InlineBlockView) div).getBackgroundImage();
			Pages.until(() -> pane.prepareImage(tiles, null));
		}
		BufferedImage image = screen();
		// lightpink is 0xFFB6C1. More than 1000 of the 100 by 30 pixels must show it, with the
		// rest covered by text.
		assertTrue(count(image, divs.get(0).getBounds(), new Color(0xFFB6C1)) > 1000);
		// repeat-x lays the 20 pixel tile along one row only: 305 wide by 20 high gives 6100 blue
		// pixels, with the last tile cut after 5 columns. The third div repeats both ways and
		// fills all 95 by 200.
		assertEquals(305 * 20, count(image, divs.get(1).getBounds(), Color.blue));
		assertEquals(95 * 200, count(image, divs.get(2).getBounds(), Color.blue));

		TextView link = Pages.textView(pane, "hover me");
		Rectangle r = link.getBounds();
		// Moving the mouse over the link applies the a:hover rule, so yellow must appear within
		// the link's bounds.
		Pages.mouse(pane, MouseEvent.MOUSE_MOVED, r.x + 5, r.y + 5);
		assertTrue(count(screen(), r, Color.yellow) > 0);
	}

	@Test
	void theSelectionIsHighlightedAndDraggedTheSameBothWays() throws Exception {
		show("<html><body><p>some text to select</p><p>next</p></body></html>");
		TextView tv = Pages.textView(pane, "some text");
		Rectangle r = tv.getBounds();
		pane.getDocument().selectAll();
		BufferedImage image = screen();
		// The strip 20 pixels right of the text must show no selection colour, so highlighting
		// stops at the end of the text.
		Rectangle after = new Rectangle(r.x + r.width, r.y, 20, r.height);
		assertTrue(count(image, r, pane.getTextSelectionColor()) > 0);
		assertEquals(0, count(image, after, pane.getTextSelectionColor()));

		String[] selected = new String[2];
		// Two drags over the same span, forwards and then backwards, must select the same text.
		int[][] drags = {{r.x + 2, r.x + r.width / 2}, {r.x + r.width / 2, r.x + 2}};
		for (int i = 0; i < 2; i++) {
			Pages.mouse(pane, MouseEvent.MOUSE_PRESSED, drags[i][0], r.y + 5);
			Pages.mouse(pane, MouseEvent.MOUSE_DRAGGED, drags[i][1], r.y + 5);
			Pages.mouse(pane, MouseEvent.MOUSE_RELEASED, drags[i][1], r.y + 5);
			selected[i] = pane.getDocument().getSelectedText();
		}
		assertEquals(selected[0], selected[1]);
	}
}
