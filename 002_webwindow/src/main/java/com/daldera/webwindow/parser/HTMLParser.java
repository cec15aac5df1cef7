package com.daldera.webwindow.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.function.BooleanSupplier;

/**
 * Reads HTML text and reports its tags, text and comments to a ParserCallback. Tags come from the
 * TagGenerator; names it does not know are skipped. Outside PRE and TEXTAREA runs of white space
 * become one space; inside PRE every line break is reported as a BR tag.
 */
public class HTMLParser {
	private static final Escapes m_escapes = new Escapes();

	private TagGenerator m_tagGenerator;
	private ParserCallback m_callback;
	private boolean m_bIgnoreCharset;
	private String m_encoding;

	private Reader m_reader;
	private boolean m_bEnd;
	private final char[] m_buf = new char[4096];
	// the input read so far, less what was parsed before the last read; m_pos is where parsing stands
	private String m_src;
	private int m_pos;
	private CharBuffer m_text = new CharBuffer();
	private int m_preDepth;
	private boolean m_bInTextArea;
	// true while the last character reported was white space, or a line was just broken
	private boolean m_bSpace;

	public HTMLParser() {
	}

	public void setTagGenerator(TagGenerator generator) {
		m_tagGenerator = generator;
	}

	public void setCallback(ParserCallback callback) {
		m_callback = callback;
	}

	public void setIgnoreCharsetSpecifications(boolean bIgnore) {
		m_bIgnoreCharset = bIgnore;
	}

	public void setEncoding(String encoding) {
		m_encoding = encoding;
	}

	public void dereference() {
		m_tagGenerator = null;
		m_callback = null;
		m_reader = null;
		m_src = null;
	}

	/**
	 * Reports what it reads as soon as each tag, comment or run of text is whole, so a page shows
	 * while the rest of it is still coming. Throws ChangedCharSetException when a META tag names a
	 * charset other than the encoding set, unless charset specifications are ignored.
	 */
	public void parse(Reader reader) throws IOException {
		m_reader = reader;
		m_bEnd = false;
		m_src = "";
		m_pos = 0;
		m_preDepth = 0;
		m_bInTextArea = false;
		m_bSpace = true;
		m_text.setLength(0);
		m_callback.startingParsing(null);
		while (fill(() -> m_src.length() > m_pos)) {
			char c = m_src.charAt(m_pos);
			// enough of what follows to tell a comment or tag, to end an entity, or to join \r\n
			fill(() -> c == '<' ? m_src.length() - m_pos >= 4 || m_src.indexOf('>', m_pos) != -1
					: c == '&' ? nameEnd(m_src, m_pos) < m_src.length() : c != '\r' || m_src.length() - m_pos >= 2);
			// This is read after the lookahead fill, so len and m_pos describe the same m_src.
			int len = m_src.length();
			if (c == '<' && m_src.startsWith("<!--", m_pos)) {
				flushText();
				fill(() -> m_src.indexOf("-->", m_pos + 4) != -1);
				parseComment(m_src.length());
			}
			else if (c == '<' && m_pos + 1 < len && (m_src.charAt(m_pos + 1) == '!' || m_src.charAt(m_pos + 1) == '?')) {
				// declarations such as DOCTYPE and processing instructions are skipped
				flushText();
				fill(() -> m_src.indexOf('>', m_pos) != -1);
				int end = m_src.indexOf('>', m_pos);
				m_pos = (end == -1) ? m_src.length() : end + 1;
			}
			else if (c == '<' && m_pos + 2 < len && m_src.charAt(m_pos + 1) == '/' && Character.isLetter(m_src.charAt(m_pos + 2))) {
				flushText();
				parseTag(false);
			}
			else if (c == '<' && m_pos + 1 < len && Character.isLetter(m_src.charAt(m_pos + 1))) {
				flushText();
				parseTag(true);
			}
			else if (c == '&') {
				parseEntity();
			}
			else {
				appendText(c);
				m_pos++;
			}
		}
		flushText();
		m_callback.finishedParsing();
	}

	/**
	 * Reads on until done is true or the input ends, and answers whether any text is left. The
	 * text before m_pos is dropped as it reads, so positions taken before a call are stale after it.
	 */
	private boolean fill(BooleanSupplier done) throws IOException {
		// This stops when input ends even if done is still false, so callers must cope with a tag,
		// comment or entity that is cut short.
		while (!m_bEnd && !done.getAsBoolean()) {
			int n = m_reader.read(m_buf);
			if (n == -1) {
				m_bEnd = true;
			}
			else {
				// Parsed text is dropped so m_src holds only the unparsed tail plus new data. A
				// long unclosed comment or tag still grows it until it closes or input ends.
				m_src = m_src.substring(m_pos) + new String(m_buf, 0, n);
				m_pos = 0;
			}
		}
		return m_pos < m_src.length();
	}

	/**
	 * Whether the tag at m_pos is whole: a '>' follows that is not inside a quoted attribute value.
	 */
	private boolean tagIsWhole() {
		// A quote opens only right after '=' (white space aside). In <a title=it's> the apostrophe
		// therefore does not hide the '>'.
		char quote = 0;
		boolean afterEquals = false;
		for (int i = m_pos + 1; i < m_src.length(); i++) {
			char c = m_src.charAt(i);
			if (quote != 0) {
				quote = (c == quote) ? 0 : quote;
			}
			else if (c == '>') {
				return true;
			}
			else if (afterEquals && (c == '"' || c == '\'')) {
				quote = c;
			}
			if (!Character.isWhitespace(c)) {
				afterEquals = (c == '=');
			}
		}
		return false;
	}

	/**
	 * Where s next stands from the given position on, ignoring case, or -1.
	 */
	private int find(String s, int from) {
		for (int i = from; i <= m_src.length() - s.length(); i++) {
			if (m_src.regionMatches(true, i, s, 0, s.length())) {
				return i;
			}
		}
		return -1;
	}

	private void appendText(char c) {
		if (m_preDepth > 0 || m_bInTextArea) {
			if (c == '\r') {
				// \r\n counts once: the \r is dropped and the \n gives the break. The
				// two-character lookahead in parse makes the \n visible even across reads.
				if (m_pos + 1 < m_src.length() && m_src.charAt(m_pos + 1) == '\n') {
					return;
				}
				c = '\n';
			}
			// In a TEXTAREA the line break stays as text. In PRE it becomes a BR tag, flushed
			// after the preceding text so order is kept.
			if (c == '\n' && !m_bInTextArea) {
				flushText();
				reportTag("br", true);
				return;
			}
			m_text.append(c);
		}
		else if (Character.isWhitespace(c)) {
			if (!m_bSpace) {
				m_text.append(' ');
				m_bSpace = true;
			}
		}
		else {
			m_text.append(c);
			m_bSpace = false;
		}
	}

	private void flushText() {
		if (m_text.size() > 0) {
			m_callback.handleContent(m_text, 0, m_text.size());
			m_text.setLength(0);
		}
	}

	/**
	 * Reports the comment that starts at m_pos, without its markers, and moves past it. An
	 * unclosed comment runs to limit.
	 */
	private void parseComment(int limit) {
		int close = m_src.indexOf("-->", m_pos + 4);
		close = (close == -1 || close > limit) ? limit : close;
		// At least 1 keeps the capacity positive for an empty comment: <!----> gives 7-0-4 = 0.
		CharBuffer cb = new CharBuffer(Math.max(1, close - m_pos - 4));
		cb.append(m_src, m_pos + 4, close - m_pos - 4);
		m_callback.handleComment(cb);
		m_pos = Math.min(limit, close + 3);
	}

	private Tag reportTag(String name, boolean start) {
		Tag tag = m_tagGenerator.getClearedTag(name);
		if (tag != null) {
			m_callback.handleTag(tag, start);
		}
		return tag;
	}

	/**
	 * Reads &amp;name; &amp;#n; or &amp;#xh; at m_pos; the ';' may be left out. An unknown name
	 * leaves the '&amp;' as text.
	 */
	private void parseEntity() {
		int end = nameEnd(m_src, m_pos);
		String name = m_src.substring(m_pos + 1, end);
		int next = (end < m_src.length() && m_src.charAt(end) == ';') ? end + 1 : end;
		if (name.equals("nbsp")) {
			flushText();
			// nbsp has its own callback and counts as non-space, so one following space is still
			// kept.
			m_callback.handleNoBreakSpace();
			m_bSpace = false;
			m_pos = next;
			return;
		}
		int c = entity(name);
		if (c < 0) {
			// Only the '&' is consumed; the name after it is then read as ordinary text.
			appendText('&');
			m_pos++;
			return;
		}
		m_pos = next;
		// In PRE or TEXTAREA the char goes in as is, so &#10; adds a line break to the text, not a
		// BR. Outside them, space entities collapse like literal white space.
		if (m_preDepth > 0 || m_bInTextArea || !Character.isWhitespace((char) c)) {
			m_text.append(c);
			m_bSpace = false;
		}
		else {
			appendText((char) c);
		}
	}

	private static int nameEnd(String s, int amp) {
		int i = amp + 1;
		if (i < s.length() && s.charAt(i) == '#') {
			i++;
		}
		while (i < s.length() && Character.isLetterOrDigit(s.charAt(i))) {
			i++;
		}
		return i;
	}

	/**
	 * The char that an entity name (without '&amp;' and ';') stands for, or -1.
	 */
	private static int entity(String name) {
		int c;
		try {
			if (name.startsWith("#x") || name.startsWith("#X")) {
				c = Integer.parseInt(name.substring(2), 16);
			}
			else if (name.startsWith("#")) {
				c = Integer.parseInt(name.substring(1));
			}
			else {
				Character ch = (Character) m_escapes.get(name);
				c = (ch == null) ? -1 : ch.charValue();
			}
		}
		catch (NumberFormatException nfe) {
			c = -1;
		}
		// Values above Character.MAX_VALUE give -1, so callers can cast to char without losing
		// bits; &#65536; stays as text.
		return (c > Character.MAX_VALUE) ? -1 : c;
	}

	private static String decode(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			int c = -1;
			int end = i;
			if (value.charAt(i) == '&') {
				end = nameEnd(value, i);
				c = entity(value.substring(i + 1, end));
			}
			if (c < 0) {
				sb.append(value.charAt(i));
				continue;
			}
			sb.append((char) c);
			// i lands on the last consumed char because the loop adds one; "&lt;x" and "&lt;x"
			// both yield "<x".
			i = (end < value.length() && value.charAt(end) == ';') ? end : end - 1;
		}
		return sb.toString();
	}

	/**
	 * Reads a start or end tag at m_pos and reports it. Attribute names are lower-cased, and an
	 * attribute without a value gets "".
	 */
	private void parseTag(boolean start) throws IOException {
		fill(this::tagIsWhole);
		int len = m_src.length();
		int i = m_pos + (start ? 1 : 2);
		int nameStart = i;
		// The name stops at '/', so <br/> yields "br".
		while (i < len && !Character.isWhitespace(m_src.charAt(i)) && m_src.charAt(i) != '>' && m_src.charAt(i) != '/') {
			i++;
		}
		String name = m_src.substring(nameStart, i).toLowerCase();
		Tag tag = m_tagGenerator.getClearedTag(name);
		while (i < len && m_src.charAt(i) != '>') {
			char c = m_src.charAt(i);
			if (Character.isWhitespace(c) || c == '/') {
				i++;
				continue;
			}
			int attStart = i;
			while (i < len && "=>/".indexOf(m_src.charAt(i)) == -1 && !Character.isWhitespace(m_src.charAt(i))) {
				i++;
			}
			String attName = m_src.substring(attStart, i).toLowerCase();
			while (i < len && Character.isWhitespace(m_src.charAt(i))) {
				i++;
			}
			String value = "";
			if (i < len && m_src.charAt(i) == '=') {
				i++;
				while (i < len && Character.isWhitespace(m_src.charAt(i))) {
					i++;
				}
				if (i < len && (m_src.charAt(i) == '"' || m_src.charAt(i) == '\'')) {
					int end = m_src.indexOf(m_src.charAt(i), i + 1);
					end = (end == -1) ? len : end;
					value = m_src.substring(i + 1, end);
					i = Math.min(len, end + 1);
				}
				else {
					int valStart = i;
					while (i < len && m_src.charAt(i) != '>' && !Character.isWhitespace(m_src.charAt(i))) {
						i++;
					}
					value = m_src.substring(valStart, i);
				}
				value = decode(value);
			}
			// Attributes of unknown tags are still scanned so parsing moves past them.
			if (tag != null && attName.length() > 0) {
				tag.setAttribute(attName, value);
			}
		}
		m_pos = Math.min(len, i + 1);
		if (tag == null) {
			return;
		}
		// checkCharset may throw before the META tag is reported.
		if (start && tag.getID() == HTMLDefs.META) {
			checkCharset(tag);
		}
		m_callback.handleTag(tag, start);
		if (tag.breaksFlow()) {
			m_bSpace = true;
		}
		int id = tag.getID();
		if (id == HTMLDefs.PRE) {
			// A stray </pre> cannot make the depth negative.
			m_preDepth = Math.max(0, m_preDepth + (start ? 1 : -1));
			// a line break right after <pre> is not part of the text
			if (start) {
				// This waits for two characters so a \r\n split across reads is dropped whole.
				fill(() -> m_src.length() - m_pos >= 2);
				if (m_src.startsWith("\r\n", m_pos)) {
					m_pos += 2;
				}
				else if (m_pos < m_src.length() && (m_src.charAt(m_pos) == '\n' || m_src.charAt(m_pos) == '\r')) {
					m_pos++;
				}
			}
		}
		else if (id == HTMLDefs.TEXTAREA) {
			m_bInTextArea = start;
		}
		else if (start && (id == HTMLDefs.SCRIPT || id == HTMLDefs.STYLE)) {
			parseRawBody(name);
		}
	}

	/**
	 * Reports the body of a SCRIPT or STYLE element as it stands, up to its end tag. Comments in
	 * it go to handleComment with their markers left out.
	 */
	private void parseRawBody(String name) throws IOException {
		// The body bypasses appendText, so white space in scripts and styles is neither collapsed
		// nor turned into BR.
		fill(() -> find("</" + name, m_pos) != -1);
		int len = m_src.length();
		int end = find("</" + name, m_pos);
		end = (end == -1) ? len : end;
		while (m_pos < end) {
			int comment = m_src.indexOf("<!--", m_pos);
			// A "<!--" past the end tag belongs to later text and is left for the main loop.
			int textEnd = (comment == -1 || comment >= end) ? end : comment;
			if (textEnd > m_pos) {
				m_text.append(m_src, m_pos, textEnd - m_pos);
				flushText();
			}
			m_pos = textEnd;
			if (m_pos < end) {
				parseComment(end);
			}
		}
		if (end < len) {
			parseTag(false);
		}
	}

	private void checkCharset(Tag tag) throws ChangedCharSetException {
		String charset = (String) tag.getAttribute("charset");
		String content = (String) tag.getAttribute("content");
		String equiv = (String) tag.getAttribute("http-equiv");
		if (charset == null && content != null && equiv != null && equiv.equalsIgnoreCase("content-type")) {
			int index = content.toLowerCase().indexOf("charset=");
			if (index != -1) {
				// "charset=" is 8 chars: "text/html; charset=UTF-8" yields "UTF-8".
				charset = content.substring(index + 8).trim();
				int stop = charset.indexOf(';');
				charset = (stop == -1 ? charset : charset.substring(0, stop)).trim();
			}
		}
		if (m_bIgnoreCharset || charset == null || charset.length() == 0) {
			return;
		}
		charset = charset.replace("\"", "").replace("'", "");
		// If no encoding was set, any named charset throws.
		if (!charset.equalsIgnoreCase(m_encoding)) {
			throw new ChangedCharSetException(charset);
		}
	}
}
