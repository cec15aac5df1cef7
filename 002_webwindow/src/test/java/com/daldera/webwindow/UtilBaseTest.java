/*
 * Checks the static helpers in UtilBase and Util without a window. It covers colour parsing,
 * length and percentage parsing, URL resolution and anchors, image-map shapes, and removing nodes
 * from an ElementAttributes list.
 */
package com.daldera.webwindow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class UtilBaseTest {
	@Test
	void colours() {
		assertEquals(new Color(0, 0, 128), UtilBase.stringToColor("navy"));
		assertEquals(new Color(255, 0, 16), UtilBase.stringToColor("#ff0010"));
		// The three-digit form doubles each digit: a becomes aa (170), b becomes bb (187) and c
		// becomes cc (204).
		assertEquals(new Color(170, 187, 204), UtilBase.stringToColor("#abc"));
		assertEquals(new Color(1, 2, 3), UtilBase.stringToColor("rgb(1, 2, 3)"));
		assertNull(UtilBase.stringToColor("nocolour"));
	}

	@Test
	void lengths() {
		// Spaces are trimmed. The second argument comes back for input the method does not take as
		// pixels, so "50%" gives -1 and "wide" gives 5.
		assertEquals(12, UtilBase.getPixels("12px", -1));
		assertEquals(7, UtilBase.getPixels(" 7 ", -1));
		assertEquals(-1, UtilBase.getPixels("50%", -1));
		assertEquals(5, UtilBase.getPixels("wide", 5));
		assertEquals(0.5f, UtilBase.getPercentage("50%", -1f));
	}

	@Test
	void urls() throws Exception {
		URL base = new URL("http://127.0.0.1/dir/page.html?q=1#top");
		assertEquals("http://127.0.0.1/dir/other.html", Util.getURL(base, "other.html").toString());
		// A quoted fragment reference keeps the base path and drops both the query and the old
		// fragment.
		assertEquals("http://127.0.0.1/dir/page.html#end", Util.getURL(base, "'#end'").toString());
		assertTrue(UtilBase.hasAnchor(base));
		assertFalse(UtilBase.hasAnchor(new URL("http://127.0.0.1/a")));
		// Only the fragment "#top" is dropped; the query stays.
		assertEquals("http://127.0.0.1/dir/page.html?q=1", UtilBase.getAnchorlessURLString(base));
	}

	@Test
	void imageMapShapes() {
		Shape rect = UtilBase.createShape("rect", "10,20,110,70");
		// rect takes two corners, so 10,20 to 110,70 is 100 wide and 50 high.
		assertEquals(new Rectangle(10, 20, 100, 50), rect.getBounds());
		Shape circle = UtilBase.createShape("CIRCLE", "50, 50, 10");
		// circle takes centre and radius, and the shape name is matched in any case. The point
		// 41,41 lies inside the bounds but about 12.7 from the centre, outside radius 10.
		assertEquals(new Rectangle(40, 40, 20, 20), circle.getBounds());
		assertTrue(circle.contains(55, 55));
		assertFalse(circle.contains(41, 41));
		// The triangle's long edge runs from 10,0 to 0,10, so 8,8 lies beyond it (8+8 > 10) and
		// 2,2 lies inside.
		Shape poly = UtilBase.createShape("poly", "0,0 10,0 0,10");
		assertTrue(poly.contains(2, 2));
		assertFalse(poly.contains(8, 8));
	}

	@Test
	void attributeListsLoseTheirHeadOrAMiddleNode() {
		// A raw Hashtable seeds the list with "a"; removing "b" then "a" exercises removal of a
		// middle node and of the head.
		ElementAttributes atts = ElementAttributes.createInstance(new java.util.Hashtable(Collections.singletonMap("a", "1")));
		atts.addAttribute("b", "2");
		atts.addAttribute("c", "3");
		atts.removeAttribute("b");
		assertEquals(java.util.List.of("a", "c"), Collections.list(atts.getAttributeNames()));
		atts.removeAttribute("a");
		assertEquals(java.util.List.of("c"), Collections.list(atts.getAttributeNames()));
		assertNull(atts.getAttribute("a"));
		assertEquals("3", atts.getAttribute("c"));
	}
}
