package com.daldera.webwindow.css;

import com.daldera.webwindow.AttributeList;
import com.daldera.webwindow.UtilBase;
import com.daldera.webwindow.parser.CharBuffer;
import com.daldera.webwindow.parser.TagGenerator;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

/**
 * Reads a sheet one character at a time: selector text up to '{', property text up to '}';
 * comments are only recognised while reading a selector.
 */
public class CSSParser {
	private static final int TAG_SELECTOR_STATE = 0;
	private static final int PROPERTIES_STATE = 1;
	private static final int COMMENT_STATE = 2;
	/**
	 * These reuse the values 0 and 1 and are used only by parseStyleAttributes, apart from the
	 * parser states.
	 */
	private static final int PROPERTY_NAME_STATE = 0;
	private static final int PROPERTY_VALUE_STATE = 1;

	private int m_parserState = TAG_SELECTOR_STATE;
	private CharBuffer m_tagSelectorBuf;
	private CharBuffer m_propsBuf;
	private CharBuffer m_commentBuf;
	private char m_ch;
	private Vector m_styleItems = new Vector();
	private TagGenerator m_tagGenerator;

	CSSParser(TagGenerator tagGen) {
		m_tagGenerator = tagGen;
	}

	// This parses the content of an entire style sheet

	Vector parse(Reader reader) throws IOException {
		// The same vector is returned each time and is emptied at the start of the next parse, so
		// callers must finish with it first.
		m_styleItems.removeAllElements();
		parseContent(reader);

		return m_styleItems;
	}

	// Creates a new style sheet by processing each character

	private final void parseContent(Reader reader) throws IOException {
		m_tagSelectorBuf = new CharBuffer();
		m_propsBuf = new CharBuffer();
		m_commentBuf = new CharBuffer();

		while (true) {
			int n = reader.read();

			if (n < 0) {
				break;
			}

			m_ch = (char) n;

			switch (m_parserState) {
				case TAG_SELECTOR_STATE:
					parseTagSelector();
					break;

				case PROPERTIES_STATE:
					parseProperties();
					break;

				case COMMENT_STATE:
					parseComment();
			}
		}
	}

	// Detects comments and throws them away

	private final void parseComment() {
		// A comment ends at a '/' directly after '*'; every other character is collected and later
		// thrown away.
		switch (m_ch) {
			case '/':
				int nLen = m_commentBuf.length();

				// Look for end of comment */

				if (nLen > 0) {
					char chLast = m_commentBuf.charAt(nLen - 1);

					if (chLast == '*') {
						m_parserState = TAG_SELECTOR_STATE;
						m_commentBuf.setLength(0);
						break;
					}
				}

			// A '/' that does not close the comment falls through and is collected.
			default:
				m_commentBuf.append(m_ch);
		}
	}

	// Accumulates chars until "{" is found, indicating beginning
	// of a style selector.

	private final void parseTagSelector() {
		switch (m_ch) {
			case '*':
				int nLen = m_tagSelectorBuf.length();

				// Did we just get the beginning slash ?

				if (nLen > 0) {
					char chLast = m_tagSelectorBuf.charAt(nLen - 1);

					if (chLast == '/') {
						m_tagSelectorBuf.setLength(0);
						m_commentBuf.setLength(0);
						m_parserState = COMMENT_STATE;
						break;
					}
				}

				m_tagSelectorBuf.append(m_ch);
				break;

			case '{':
				// The '{' itself is not stored, and braces are not counted, so the first '}' ends
				// the rule.
				m_parserState = PROPERTIES_STATE;
				break;

			default:
				m_tagSelectorBuf.append(m_ch);
		}
	}

	// Accumulates chars until "}" is found, indicated the
	// end of property definition.

	private final void parseProperties() {
		switch (m_ch) {
			case '}':
				// We are now ready to parse the style selector and
				// properties

				if (m_tagSelectorBuf.length() > 0) {
					parseSelector();
				}

				m_propsBuf.setLength(0);
				m_tagSelectorBuf.setLength(0);
				m_parserState = TAG_SELECTOR_STATE;
				break;

			default:
				m_propsBuf.append(m_ch);
		}
	}

	// Creates new style items for the selector and adds them to the
	// list of parsed style items.

	private void parseSelector() {
		// The property text keeps its case; parseStyleAttributes lowercases names and values.
		String sProps = m_propsBuf.toString().trim();
		String sTagSelector = m_tagSelectorBuf.toString().trim().toLowerCase();

		// Create style items for each embedded context

		int nCharPos = 0;
		// Positions refer to the raw buffer, not the trimmed copy.
		int nSelectorLen = m_tagSelectorBuf.length();
		int nStart = 0;
		int nEnd = 0;
		Vector classNames = new Vector(2);
		Stack contextTags = new Stack();

		// Skip leading whitespace

		while (nCharPos < nSelectorLen &&
			Character.isWhitespace(m_tagSelectorBuf.charAt(nCharPos))) {
			nCharPos++;
			nStart++;
		}

		while (nCharPos < nSelectorLen) {
			char ch = m_tagSelectorBuf.charAt(nCharPos);

			// A name ends at whitespace, at a comma, or at the last character, which is then part
			// of the name.
			if (Character.isWhitespace(ch) || ch == ',' ||
					nCharPos == nSelectorLen - 1) {
				// We should harvest the string.

				nEnd = nCharPos;

				if (nEnd >= nStart) {
					char[] chars = null;

					// Create a char buffer and copy the chars into the
					// buffer.

					if (Character.isWhitespace(ch) || ch == ',') {
						// E.g. for "div p", at the space nStart is 0 and nEnd is 3, so "div" is
						// copied.
						chars = new char[nEnd - nStart];

						m_tagSelectorBuf.getChars(nStart, nEnd, chars, 0);
					} else {
						chars = new char[nEnd - nStart + 1];

						m_tagSelectorBuf.getChars(nStart, nEnd + 1, chars, 0);
					}

					// Push the non-empty name onto the context stack.

					String s = new String(chars).trim().toLowerCase();
		
					// Runs of spaces or ", " would give empty names; those are skipped.
					if ( s.length() > 0 ) {
						contextTags.push(s);
					}
				}

				// At a comma or the end of the selector, create style
				// items for the collected context.

				if (ch == ',' || nCharPos == nSelectorLen - 1) {
					// Each comma-separated group yields its own items, e.g. "h1, h2 em" gives
					// contexts [h1] and [h2, em], innermost on top.
					if (!contextTags.empty()) {
						StyleItem[] items =
							createStyleItems(classNames, sProps, contextTags);

						for (int nIndex = 0; nIndex < items.length; nIndex++) {
							m_styleItems.addElement(items[nIndex]);
						}

						contextTags.removeAllElements();
					} else {
						if (classNames.size() > 0) {
							StyleItem[] items =
								createStyleItems(classNames, sProps, null);

							for (int nIndex = 0; nIndex < items.length;
									nIndex++) {
								m_styleItems.addElement(items[nIndex]);
							}
						}
					}

				}

				// Reset to the beginning of the next string

				nStart = nCharPos + 1;
			}

			nCharPos++;
		}
	}

	// Create a set of style items based on class and context

	private StyleItem[] createStyleItems(Vector classNames, String sProps,
			Stack contextTags) {
		StyleItem[] items = null;

		// One item per class name, each with the same properties and its own copy of the context;
		// with no class names a single classless item.
		if (classNames.size() > 0) {
			items = new StyleItem[classNames.size()];

			for (int nPos = 0; nPos < classNames.size(); nPos++) {
				items[nPos] = new StyleItem();

				StyleItem item = items[nPos];
				item.m_class = (String) classNames.elementAt(nPos);

				// Assign the properties

				item.m_props = sProps;

				// Clone the stack, so we don't accidently change it as we
				// continue parsing.

				if (contextTags != null) {
					// The copy is needed because contextTags is emptied after this call.
					item.m_context = (Stack) contextTags.clone();
				}
			}
		} else {
			// A tag selector exists with a context.
			// Just create a single style item.

			items = new StyleItem[1];
			items[0] = new StyleItem();

			StyleItem item = items[0];

			// Assign the properties

			item.m_props = sProps;

			// Clone the stack, so we don't accidently change it as we
			// continue parsing.

			if (contextTags != null) {
				item.m_context = (Stack) contextTags.clone();
			}
		}

		return items;
	}

	// This parses the content of an individual style element

	/**
	 * Method parseStyleAttributes
	 *
	 * @param   sInput      a  String
	 *
	 * @return an AttributeList
	 */
	public static AttributeList parseStyleAttributes(String sInput) {
		// Turns "name:value;..." into a linked list in source order, names and values lowercased
		// (but for the address in a url(...)) and trimmed; returns null when no pair is found,
		// e.g. for an empty string.
		int nPos = 0;
		int nStart = 0;
		int nEnd = 0;
		AttributeList list = null;
		int nLen = sInput.length();

		// Collect characters while looking for delimeters

		String sPropName = null;
		String sPropValue = null;
		int state = PROPERTY_NAME_STATE;

		while (nPos < nLen) {
			char ch = sInput.charAt(nPos);

			switch (ch) {
				case ';':
					nEnd = nPos;

					// We have a parameter to harvest.

					if (nEnd > nStart) {
						sPropValue =
							lowerValue(sInput.substring(nStart, nEnd))
								.trim();

						// Create list and insert the name-value pair

						if (sPropName != null) {
							if (list == null) {
								list = UtilBase.createAttributeList(sPropName,
										sPropValue);
							} else {
								UtilBase.addAttribute(list, sPropName, sPropValue);
							}
						}

						sPropName = null;
						sPropValue = null;
					}

					// Point the start to the next char
					nStart = nPos + 1;
					state = PROPERTY_NAME_STATE;
					break;

				case ':':
					// Only the first ':' splits, so later colons stay in the value, e.g. "x:a:b"
					// gives x = "a:b"; a ':' with no name before it is ignored.
					if (state == PROPERTY_NAME_STATE) {
						if (nPos > nStart) {
							// We have a property name.

							sPropName =
								sInput.substring(nStart, nPos).toLowerCase()
									.trim();

							// Point the start to the next char

							nStart = nPos + 1;
							state = PROPERTY_VALUE_STATE;
						}
					}
					break;
			}

			nPos++;

			// Treat end of string just like a semicolon.

			if (nPos == nLen) {
				// The last pair needs no trailing ';', e.g. "color:red" still yields color = red.
				if (sPropName != null) {
					sPropValue =
						lowerValue(sInput.substring(nStart, nPos)).trim();

					// Point the start to the next char

					nStart = nPos + 1;

					// Create list and insert the name-value pair

					if (sPropName != null) {
						if (list == null) {
							list = UtilBase.createAttributeList(sPropName, sPropValue);
						} else {
							UtilBase.addAttribute(list, sPropName, sPropValue);
						}
					}
				}
			}
		}
		
		return list;
	}

	// Lowercases a value but keeps the case of the address in url(...), e.g. "URL(A.gif) No-Repeat"
	// gives "url(A.gif) no-repeat", as servers may tell file names apart by case.
	private static String lowerValue(String sValue) {
		int nStart = sValue.toLowerCase().indexOf("url(");
		int nEnd = nStart == -1 ? -1 : sValue.indexOf(')', nStart);
		if (nEnd == -1)
			return sValue.toLowerCase();
		return sValue.substring(0, nStart + 4).toLowerCase() + sValue.substring(nStart + 4, nEnd)
				+ sValue.substring(nEnd).toLowerCase();
	}

	// Appends a name-value pair to the end of the list

	private static void attToList(AttributeList list, String sPropName,
			String sPropValue) {
		AttributeList newList = createAttributeList(sPropName, sPropValue);

		if (list == null) {
			list = newList;
		} else {
			// Append the list to the end
			AttributeList nextList = list;

			// Walks to the last node so the new pair is linked after it.
			while (nextList.getNext() != null) {
				nextList = nextList.getNext();
			}

			nextList.setNext(newList);
		}
	}

	// Creates an attribute item for linked list

	private static AttributeList createAttributeList(String sPropName,
			String sPropValue) {
		AttributeList newList = AttributeList.createInstance();
		newList.setName(sPropName);
		newList.setValue(sPropValue);

		return newList;
	}

}
