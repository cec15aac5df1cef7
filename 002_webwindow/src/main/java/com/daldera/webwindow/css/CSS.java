package com.daldera.webwindow.css;

import com.daldera.webwindow.AttributeList;
import com.daldera.webwindow.parser.TagGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Keeps style items in insertion order; lookups scan from the end, so later items override earlier
 * ones, and two caches are cleared whenever a load adds items.
 */
public class CSS implements StyleSheet {
	private CSSParser m_parser;
	private Vector m_styleItems;
	private Hashtable m_contextCache = new Hashtable();
	private Hashtable m_styleCache = new Hashtable();

	public CSS(TagGenerator tagGenerator) {
		m_parser = new CSSParser(tagGenerator);
		m_styleItems = new Vector();
	}

	// Combines the parsed content with existing style items

	/**
	 * Method load
	 *
	 * @param   r           a  Reader
	 *
	 * @throws java.io.IOException
	 */
	public void load(Reader r) throws IOException {
		Vector v = m_parser.parse(r);

		// The caches are cleared only when the parse produced at least one item.
		if (v.size() > 0) {
			// Clear the context cache, since new items have been added to the
			// style item vector.

			m_contextCache.clear();

			// Clear the style cache also.

			m_styleCache.clear();
		}

		for (int i = 0; i < v.size(); i++) {
			StyleItem item = (StyleItem) v.elementAt(i);

			// An item with a class is merged into an existing item with the same key; every other
			// item is added as new.
			if (item.m_class != null) {
				// A match exists when both the class name and the context
				// match.

				String sKey = item.m_class;

				if (item.m_context != null) {
					int n = item.m_context.size();

					for (int nC = 0; nC < n; nC++) {
						// Builds the key from class and context, e.g. class "x" with context [div,
						// p] gives "x div p".
						sKey = sKey + " " + item.m_context.elementAt(nC);
					}
				}

				StyleItem matchItem = getStyleItem(sKey);

				if (matchItem != null) {
					// Merge the properties into the found item.

					AttributeList matchList = CSSUtil.parseStyleAttributes(matchItem.m_props);
					AttributeList newList = CSSUtil.parseStyleAttributes(item.m_props);

					// Properties from the new rule overwrite same-named ones in the matched item
					// and add the rest.
					while (newList != null) {
						Object oProp = newList.getName();
						String sPropName = (String) oProp;
						Object oVal = newList.getValue();
						String sPropValue = (String) oVal;

						CSSUtil.setListValue(matchList, sPropName, sPropValue);

						newList = newList.getNext();
					}

					// Assign a new property value to the match item

					StringBuffer sb = new StringBuffer();

					newList = matchList;

					// Writes the merged list back in "name:value;" form, e.g.
					// "color:red;margin:0;".
					while (newList != null) {
						Object oProp = newList.getName();
						String sPropName = (String) oProp;
						Object oVal = newList.getValue();
						String sPropValue = (String) oVal;

						sb.append(sPropName + ":" + sPropValue + ";");

						newList = newList.getNext();
					}

					matchItem.m_props = sb.toString();

					// The merged rule is not added again as a separate item.
					continue;
				}
			}

			addNewItem(item);
		}
	}

	/**
	 * Implement context-sensitive insertion here.  Insertion is only
	 * done if a class item exists.  Since we want to insert the item
	 * as close to the element as possible, find the deepest match
	 * using class and context, and then insert after this match.
	 *
	 * @param   item        a  StyleItem
	 */
	private void addNewItem(StyleItem item) {
		// Scans backward through the run of items sharing this class and inserts after the last
		// one whose context depth is not greater than the new one; otherwise appends.
		int n = item.m_context != null ? item.m_context.size() : 0;

		int nSize = m_styleItems.size();
		boolean bFound = false;

		for (int i = nSize - 1; i >= 0; i--) {
			StyleItem matchItem = (StyleItem) m_styleItems.elementAt(i);

			if (matchItem.m_class != null && matchItem.m_class.equals(item.m_class)) {
				bFound = true;

				int nMatch = matchItem.m_context != null ? matchItem.m_context.size() : 0;

				if (n >= nMatch) {	// The new item is deeper, so insert it here.
					m_styleItems.insertElementAt(item, i + 1);
					return;
				}
			} else {
				// Items of one class are taken to be adjacent, so the scan stops once that run
				// ends.
				if (bFound) {		// No need to search further.
					break;
				}
			}
		}

		// No suitable place was found, so append at the end of the list.

		m_styleItems.addElement(item);
	}

	// Returns the styles for anchors found in the current context

	/**
	 * Method getAnchorContextStyles
	 *
	 * @return an StyleItem[]
	 */
	public StyleItem[] getAnchorContextStyles() {
		Vector v = new Vector();

		for (int i = m_styleItems.size() - 1; i >= 0; i--) {
			StyleItem item = (StyleItem) m_styleItems.elementAt(i);
			Stack stack = item.m_context;

			// Only contexts of two or more entries whose innermost entry (the top of the stack) is
			// "a", ignoring case, qualify; results come newest first.
			if (stack != null && stack.size() > 1) {
				String sTag = (String) stack.peek();

				if (sTag.equalsIgnoreCase("a")) {
					v.addElement(item);
				}
			}
		}

		StyleItem[] items = new StyleItem[v.size()];

		v.copyInto(items);

		return items;
	}

	// Returns the styles for anchor links in the current context
	// This method gets the specific (a:link) selector

	/**
	 * Method getAnchorLinkContextStyles
	 *
	 * @return an StyleItem[]
	 */
	public StyleItem[] getAnchorLinkContextStyles() {
		Vector v = new Vector();

		for (int i = m_styleItems.size() - 1; i >= 0; i--) {
			StyleItem item = (StyleItem) m_styleItems.elementAt(i);
			Stack stack = item.m_context;

			if (stack != null && stack.size() > 1) {
				String sTag = (String) stack.peek();

				// A substring test, so "a:link" anywhere in the innermost entry counts.
				if (sTag.indexOf("a:link") != -1) {
					v.addElement(item);
				}
			}
		}

		StyleItem[] items = new StyleItem[v.size()];

		v.copyInto(items);

		return items;
	}

	// Returns tag context styles

	/**
	 * Method getTagContextStyles
	 *
	 * @param   sTag        a  String
	 *
	 * @return an StyleItem[]
	 */
	public StyleItem[] getTagContextStyles(String sTag) {
		// See if the result is available in cache

		StyleItem[] items = (StyleItem[]) m_contextCache.get(sTag);
		// Cached results stay valid until a load adds items.
		if (items != null) {
			return items;
		}

		Vector v = new Vector();
		String sTagLow = sTag.toLowerCase();

		for (int i = m_styleItems.size() - 1; i >= 0; i--) {
			StyleItem item = (StyleItem) m_styleItems.elementAt(i);
			Stack stack = item.m_context;

			if (stack != null && !stack.empty()) {
				String sItemTag = ((String) stack.peek());

				// A prefix test ending at a name boundary, so "p" matches "p" and "p.note", but not "pre".
				if (sItemTag.startsWith(sTagLow) && (sItemTag.length() == sTagLow.length()
						|| !Character.isLetterOrDigit(sItemTag.charAt(sTagLow.length())))) {
					v.addElement(item);
				}
			}
		}

		// Save the value

		items = new StyleItem[v.size()];
		v.copyInto(items);
		m_contextCache.put(sTagLow, items);

		return items;
	}

	// Returns ID styles

	/**
	 * Method getIDContextStyles
	 *
	 * @param   sName       a  String
	 *
	 * @return an StyleItem[]
	 */
	public StyleItem[] getIDContextStyles(String sName) {
		return findContextStyles(sName, '#');
	}

	// Returns special class styles

	/**
	 * Method getClassContextStyles
	 *
	 * @param   sName       a  String
	 *
	 * @return an StyleItem[]
	 */
	public StyleItem[] getClassContextStyles(String sName) {
		return findContextStyles(sName, '.');
	}

	/**
	 * Method findContextStyles
	 *
	 * @param   sName       a  String
	 * @param   ch          a  char
	 *
	 * @return an StyleItem[]
	 */
	private StyleItem[] findContextStyles(String sName, char ch) {
		Vector v = new Vector();
		String sItemName = null;

		for (int i = m_styleItems.size() - 1; i >= 0; i--) {
			StyleItem item = (StyleItem) m_styleItems.elementAt(i);
			Stack stack = item.m_context;

			if (stack != null && !stack.empty()) {
				sItemName = ((String) stack.peek());

				// The innermost entry must start with '#' or '.' and have a name after it; the
				// name is compared ignoring case, e.g. ".note" matches "NOTE".
				if (sItemName.charAt(0) == ch) {
					if (sItemName.length() > 1) {
						sItemName = sItemName.substring(1);

						if (sItemName.equalsIgnoreCase(sName)) {
							v.addElement(item);
						}
					}
				}
			}
		}

		StyleItem[] items = new StyleItem[v.size()];

		v.copyInto(items);

		return items;
	}

	/**
	 * Method getStyleItem
	 *
	 * @param   sTag        a  String
	 *
	 * @return a StyleItem
	 */
	private StyleItem getStyleItem(String sTag) {
		// Look for exact matches with tag and context

		StyleItem match = null;

		// Find the last occurrence, as this overrides others
		for (int i = m_styleItems.size() - 1; i >= 0; i--) {
			StyleItem item = (StyleItem) m_styleItems.elementAt(i);
			// Builds the key as load does; trimming lets a classless item's " div p" compare as
			// "div p".
			String sKey = "";

			if (item.m_class != null) {
				sKey = item.m_class;
			}

			if (item.m_context != null) {
				int n = item.m_context.size();

				for (int nC = 0; nC < n; nC++) {
					sKey = sKey + " " + (String) item.m_context.elementAt(nC);
				}
			}

			// Scanning from the end, the first hit is the most recently defined item.
			if (sKey.trim().equals(sTag)) {
				match = item;
				break;
			}
		}

		return match;
	}

	/**
	 * Looks for an exact match on class and context and builds
	 * an element style from its properties.
	 *
	 * @param   sTag        a  String
	 *
	 * @return a Style, or null if there is no match
	 */
	public Style getStyle(String sTag) {
		// See if the result is available in cache

		Style style = (Style) m_styleCache.get(sTag);
		if (style != null) {
			return style;
		}

		// Look for exact matches with tag and context

		sTag = sTag.toLowerCase();

		StyleItem matchItem = getStyleItem(sTag);

		if (matchItem != null) {
			AttributeList list = CSSUtil.parseStyleAttributes(matchItem.m_props);
			// The style is built from the matched item's property string.
			style = ElementStyle.createInstance(list);

			// Save the style into the cache

			m_styleCache.put(sTag, style);

			return style;
		}

		return null;
	}

	/**
	 * Method clearStyles
	 */
	public void clearStyles() {
		m_styleItems.removeAllElements();
		m_contextCache.clear();
		m_styleCache.clear();
	}

	/**
	 * Method printStyles
	 *
	 * @param   writer      a  PrintWriter
	 */
	public void printStyles(PrintWriter writer) {
		Enumeration e = m_styleItems.elements();
		while (e.hasMoreElements()) {
			StyleItem item = (StyleItem) e.nextElement();
			writer.println("");
			writer.println(item.m_class + "\n" + item.m_context + "\n" + item.m_props);
			writer.println("");
		}

		// Closes the writer it was given.
		writer.close();
	}
}
