/*
 * Feeds HTML to HTMLParser through a Recorder that turns each callback into one string, then
 * compares the whole sequence. The first test covers case folding of names, attribute decoding,
 * entities, comments, raw script text and pre handling. It then parses the same input from a
 * reader that yields one character per read, to show events are reported before all input is
 * consumed. The second test covers a meta charset that differs from the given encoding.
 */
package com.daldera.webwindow.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HTMLParserTest {
	/** Writes every callback as one line. */
	static class Recorder implements ParserCallback {
		List<String> calls = new ArrayList<>();

		public void handleTag(Tag t, boolean start) {
			// Attributes pass through a TreeMap so they print sorted by name whatever order the
			// parser keeps.
			calls.add((start ? "<" : "</") + t.getName() + (start ? new java.util.TreeMap<>(t.getAttributes()) : ""));
		}

		public void handleContent(CharBuffer cb, int start, int length) {
			calls.add("text:" + new String(cb.toCharArray(), start, length));
		}

		public void handleComment(CharBuffer cb) {
			calls.add("comment:" + cb);
		}

		public void finishedParsing() {
			calls.add("end");
		}

		public void startingParsing(URL base) {
			calls.add("start");
		}

		public void handleNoBreakSpace() {
			calls.add("nbsp");
		}
	}

	private static List<String> parse(Reader html, String encoding, boolean ignore, Recorder r) throws IOException {
		HTMLParser p = new HTMLParser();
		p.setTagGenerator(new HTMLTags());
		p.setCallback(r);
		p.setEncoding(encoding);
		p.setIgnoreCharsetSpecifications(ignore);
		p.parse(html);
		return r.calls;
	}

	private static List<String> parse(String html, String encoding, boolean ignore) throws IOException {
		return parse(new StringReader(html), encoding, ignore, new Recorder());
	}

	@Test
	void reportsTagsTextEntitiesCommentsScriptsAndPre() throws IOException {
		String html = "<HTML><Body BGCOLOR=white>\n  <p class=\"a b\" title='x &amp; y' nowrap>Tom&nbsp;&amp;  Jerry&#65;&#x42;&copy;&bogus;</p>"
				+ "<blink>no</blink><!-- note --><script>if (a < b) x = '<p>';</script>"
				+ "<pre>\nline 1\n  line 2</pre></BODY></html>";
		// Names come out lower case, and nowrap gets an empty value. &nbsp; has its own callback,
		// the double space collapses, numeric and named entities decode, and &bogus; stays as
		// written. The blink tags vanish while their text stays. The script body is one raw text
		// event. In pre, the leading newline is dropped and the inner one becomes a br tag.
		List<String> calls = List.of("start", "<html{}", "<body{bgcolor=white}", "<p{class=a b, nowrap=, title=x & y}",
				"text:Tom", "nbsp", "text:& JerryAB\u00a9&bogus;", "</p", "text:no", "comment: note ",
				"<script{}", "text:if (a < b) x = '<p>';", "</script",
				"<pre{}", "text:line 1", "<br{}", "text:  line 2", "</pre", "</body", "</html", "end");
		assertEquals(calls, parse(html, null, true));

		// read a character at a time, what has come so far is reported before the rest is read
		Recorder r = new Recorder();
		List<String> seen = new ArrayList<>();
		// On the first read after "</p" has been recorded, the events seen so far are copied. Each
		// read returns at most one character.
		Reader trickle = new StringReader(html) {
			public int read(char[] buf, int off, int len) throws IOException {
				if (seen.isEmpty() && r.calls.contains("</p")) {
					seen.addAll(r.calls);
				}
				return super.read(buf, off, Math.min(len, 1));
			}
		};
		assertEquals(calls, parse(trickle, null, true, r));
		// The copy holds exactly the first eight events, from start up to "</p", so they were
		// reported while input was still being read.
		assertEquals(calls.subList(0, 8), seen);
	}

	@Test
	void metaCharsetOtherThanTheEncodingAsksForAReload() throws IOException {
		String html = "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"></head>x";
		// A meta charset that differs from the given encoding throws with the declared name. A
		// name differing only in case parses normally, and so does input parsed with the ignore
		// flag set.
		ChangedCharSetException e = assertThrows(ChangedCharSetException.class, () -> parse(html, "UTF-8", false));
		assertEquals("ISO-8859-1", e.getCharSetSpec());
		assertTrue(parse(html, "iso-8859-1", false).contains("text:x"));
		assertTrue(parse(html, "UTF-8", true).contains("text:x"));
	}
}
