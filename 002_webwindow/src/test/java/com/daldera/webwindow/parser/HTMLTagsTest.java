/*
 * Checks that tag lookup ignores case, hands back one shared Tag per name, and yields null for
 * unknown names.
 */
package com.daldera.webwindow.parser;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HTMLTagsTest {
	@Test
	void namesMapToSharedTagsWithMatchingIds() {
		HTMLTags tags = new HTMLTags();
		Tag td = tags.getTag("td");
		td.setAttribute("colspan", "2");
		assertSame(td, tags.getClearedTag("TD"));
		assertEquals(HTMLDefs.TD, td.getID());
		assertNull(td.getAttribute("colspan"));
		assertEquals(HTMLDefs.PRE, tags.getClearedTag("pre").getID());
		assertNull(tags.getClearedTag("blink"));
	}
}
