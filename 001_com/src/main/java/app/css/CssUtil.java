package app.css;

import com.daldera.webwindow.BorderStyle;
import com.daldera.webwindow.ElementContext;
import com.daldera.webwindow.FontSpec;
import com.daldera.webwindow.Recyclable;
import com.daldera.webwindow.StyleContext;
import com.daldera.webwindow.WebUtils;

import java.awt.Insets;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Maps CSS names and/or values to other symantics in
 * the web window.
 */
public class CssUtil {

	// CLASS FUNCTIONS
	
	/** Returns top, right, bottom, left values */
	public static final Insets parseClipStyle(String clipValue) {
		// Find the index of "rect"
		Insets clip = new Insets(0,0,0,0);
		int startIndex = clipValue.indexOf("rect");
		if (startIndex != -1) {
			// Tokens after "rect" fill top, right, bottom, left in order; extra tokens are ignored
			// and missing sides stay 0.
			String list = clipValue.substring(startIndex+4);
			StringTokenizer st = new StringTokenizer(list,"() ,");
			int index=0;
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				// Integer.MIN_VALUE marks an "auto" side.
				int value = Integer.MIN_VALUE;
				if (s.equalsIgnoreCase("auto") == false) {
					value = WebUtils.getPixels(s,0);
				}
				switch (index++) {
					case 0 : clip.top = value; break;
					case 1 : clip.right = value; break;
					case 2 : clip.bottom = value; break;
					case 3 : clip.left = value; break;
				}
			}
		}
		return clip;
	}

	/** Creates a URL with a context and relative CSS parameter */
	public static final URL getCSSDefinedURL(URL context,String parameter) {
		if (parameter == null) {
			return null;
		}
		// Clean-up the parameter name; only the prefix test ignores case
		parameter = parameter.trim();
		String lowerParameter = parameter.toLowerCase();
		// Mark up for url(" and url( referencing
		if (lowerParameter.startsWith("url(\"")) {
			// The quoted form must be tested before the plain "url(" form, which it also matches.
			// url("a.css") gives a.css; with no closing bracket the rest is kept as is.
			parameter = parameter.substring(5);
			int closeIndex = parameter.lastIndexOf("\")");
			if (closeIndex != -1) {
				parameter = parameter.substring(0,closeIndex);
			}
		} else if (lowerParameter.startsWith("url(")) {
			parameter = parameter.substring(4);
			int closeIndex = parameter.lastIndexOf(")");
			if (closeIndex != -1) {
				parameter = parameter.substring(0,closeIndex);
			}
		}
		return WebUtils.getURL(context,parameter);
	}

	/**
	 * Determines if an element and its ancester elements match a particular
	 * context rule. Walks up through the element's parents, checking for
	 * ancestor-descendant relationship. The element itself must match the last
	 * selector; the other selectors must match ancestors in order.
	 *
	 * @param ei The element to test for matching context
	 * @param rule The context rule to check for matching against element
	 * @return true if element and parent elements match selector, false
	 * otherwise.
	 */
	public static final boolean satisfiesContext(ElementContext ei, StyleRule rule) {
		ElementContext pei = ei;
        Stack context = rule.m_context;
		if (context == null) {
            // Not satisfied
			return false;
		}
		int parentCount = 0;
		int selectorCount = context.size();
		int index = selectorCount - 1;
		boolean firstElement = true;

		// Selectors are matched right to left: the element must match the last one, then parents
		// that fail to match are skipped. For context [p, i, a], an a inside b inside i inside p
		// matches, and index reaches -1 once every selector is consumed.
		while (index >= 0 && pei != null) {
			String s = (String)context.elementAt(index);
			boolean b = matchesSelector(pei,s);
			if (firstElement) {
				if (!b) {
					// Didn't match first element, fail
					return false;
				}
				firstElement = false;
			}
			if (b) {
                // This tag matched, bump count
				index--;
				parentCount++;
            }
			// Try again, through parent elements, unless match completed
			pei = pei.getParent();
		}

        // True only when every selector was consumed; an empty context leaves the count at 0 and
        // fails.
        return (parentCount > 0 && parentCount == selectorCount);
	}

	/** Determines if an element matches the selector */
    private static boolean matchesSelector(ElementContext ei, String selector) {
	    // Element name alone
	    String elementName = ei.getName();
		if (elementName.equals(selector)) {
			// Match
            return true;
		}

        // Test class selectors
		String elemClass = (String)ei.getAttribute("class");
        if (elemClass != null) {
            // The class attribute is lowercased and compared whole, so class selectors must be
            // written in lowercase.
            elemClass = elemClass.toLowerCase();
            if (selector.equals(elementName + "." + elemClass)) {
                return true;
            }
            if (selector.equals("." + elemClass)) {
                return true;
            }
		}

        // Test id selectors
		String elemId = (String)ei.getAttribute("id");
        if (elemId != null) {
            if (selector.equals(elementName + "#" + elemId)) {
                return true;
            }
            // The bare id form is compared ignoring case; the element-prefixed form is not.
            if (selector.equalsIgnoreCase("#" + elemId)) {
                return true;
            }
        }

        // Test pseudo selectors of anchor elements
		if (ei.isType(10)) {
			boolean isLink = ei.isAttributeDefined("href");
			if (isLink) {
                if (selector.equals("a:link")) {
                    return true;
                }
            }
			// While hovered, only the hover forms are tried; the class :link forms are checked
			// only when not hovered.
			if (ei.isHovered()) {
				if (selector.equals("a:hover")) {
                    return true;
                } else if ((elemClass != null) && selector.equals("a." + elemClass + ":hover")) {
                    return true;
                }
			} else if (elemClass != null){
				if (isLink && selector.equals("a." + elemClass + ":link")) {
					return true;
                } else if (isLink && selector.equals("." + elemClass + ":link")) {
                    return true;
                }
			}
		}

        // No match
        return false;
	}

	/**
	 * Get the first style rule of a tag whose context is satisfied by the
	 * element of the rendering context.
	 * @param tag The tag to find context.
	 * @param rc The dependant rendering context to find context for.
	 * @param css The style sheet holding the rules.
	 * @return The matched style or null if no context-match found.
	 */
	public static final StyleRule getContextStyle(String tag, StyleContext rc, StyleSheet css) {
        StyleRule[] candidates = css.getTagContextStyles(tag);
        ElementContext ei = rc.getElement();
        StyleRule result = null;
        // The first satisfied candidate wins, in the order getTagContextStyles returns them; null
        // when none match.
        for (int i=0; i < candidates.length; i++) {
            StyleRule rule = candidates[i];
            if (satisfiesContext(ei,rule)) {
                result = rule;
                break;
            }
        }

        return result;
	}

	/** Sets a linked list node with a particular name and value */
	public static final void setListValue(Recyclable list, String name, String value) {
		// A null list is left as it is: with no node to link to, nothing is appended.
		Recyclable prev = list;
		Recyclable node = list;
		while (node != null) {
			String nodeName = (String)node.getName();
			if (nodeName.equals(name)) {
				node.setValue(value);
				return;
			}
			prev = node;
			node = prev.getNext();
		}
		// Append a new node, unless the list is empty
		if (prev != null) {
			node = Recyclable.createInstance();
			node.setName(name);
			node.setValue(value);
			prev.setNext(node);
		}
	}

    /**
     * Parses a list of style attributes into a linked list.
     * @param attributes The attributes to parse.
     * @return The start of the linked list.
     */
    public static final Recyclable parseStyleAttributes(String attributes) {
        return CssReader.parseStyleAttributes(attributes);
    }

    /** Gets a single color style property from a set of properties */
    public static final String getBackgroundPropertyColor(String set) {
        StringTokenizer st = new StringTokenizer(set);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Position, repeat and url tokens are skipped so they are never taken as the color;
            // the first remaining token stringToColor accepts is returned.
            if (token.startsWith("url") ||
                token.startsWith("repeat") ||
                token.startsWith("no-repeat") ||
                token.equals("center") ||
                token.equals("top") ||
                token.equals("bottom") ||
                token.equals("left") || 
                token.equals("right")) {
                    // Not a color
                    continue;
            }
            // The first token that parses as a color
            if (WebUtils.stringToColor(token) != null) {
                return token;
            }
        }
        // A background color was not found in the property string
        return null;
	}

	/** Parses border-style */
	public static final BorderStyle getBorderSideProperties(String set) {
		BorderStyle bs = new BorderStyle(0);
		// Default style
		bs.m_style = 2;
		// Set so we can determine if thickness is set below
		bs.m_thickness = -1;
		// Parse set
		StringTokenizer st = new StringTokenizer(set);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().toLowerCase();
			if (token.endsWith("px") || token.endsWith("pixels")) {
				bs.m_thickness = WebUtils.getPixels(token,bs.m_thickness);
			} else if (token.equals("solid")) {
				bs.m_style = 1;
			} else if (token.equals("dashed")) {
				bs.m_style = 0;
			} else {
				// Any other token, including other style keywords, is taken as the color; a later
				// one overwrites an earlier one.
				bs.m_color = WebUtils.stringToColor(token);
			}
		}

		return bs;
	}

	/**
	 * Parse a font-spec string (CSS2).  All fields are optional.
	 */
	public static final FontSpec parseFontProperty(String set) {
		FontSpec fs = new FontSpec();
		// Setup defaults
		fs.m_style = "normal";
		fs.m_variant = "normal";
		fs.m_weight = "normal";
		fs.m_family = "";
		// A complete font style specifier:
		// font-specifier ::= [[ <'font-style'> || <'font-variant'> || <'font-weight'> ]? <'font-size'> [ / <'line-height'> ]? <'font-family'> ] | caption | icon | menu | message-box | small-caption | status-bar
		StringTokenizer st = new StringTokenizer(set.trim()," \t\n;",false);
		String token = null;
		boolean parseToken = true;
		boolean foundStyle = false;
		boolean foundVariant = false;
		boolean foundWeight = false;
		boolean foundSize = false;
		while (true) {
			if (parseToken) {
				if (st.hasMoreTokens()) {
					token = st.nextToken();
				} else {
					// No more tokens
					break;
				}
			}
			// Keyword sets are tested before the size checks, so a token such as "bold" or "700"
			// never becomes a size or family.
			if (token.equals("normal"))  {
				// "normal" keeps the defaults
				continue;
			} else if (token.equals("italic") || token.equals("oblique")) {
				// <'font-style'> ::= normal | italic | oblique
				fs.m_style = token;
				continue;
			} else if (token.equals("small-caps")) {
				// <'font-variant'> ::= normal | small-caps
				fs.m_variant = token;
				continue;
			} else if (isOneOf(token,FontValues.fontWeightValues)) {
				// <'font-weight'> ::= bold | bolder | lighter | 100 | 200 | 300 | 400 | 500 | 600 | 700 | 800 | 900
				fs.m_weight = token;
				continue;
			} else if (isOneOf(token,FontValues.fontSizeValues)) {
				fs.m_size = token;
				// Look for <'font-size'> values:
				// <'font-size'> ::= <absolute-size> | <relative-size> | <length>
				// <absolute-size> ::= xx-small | x-small | small | medium | large | x-large | xx-large
				// <relative-size> ::= larger | smaller
				continue;
			}
			// Size, line-height or font-family must be looked for here
			boolean found = false;
			int index = token.indexOf("/");
			// "12px/14px" gives size "12px" and line height "14px"; a trailing slash, as in
			// "12px/", leaves the line height unset.
			if (index != -1) {
				// Line height found...
				fs.m_size = token.substring(0,index).trim();
				if (index != token.length()-1) {
					fs.m_lineHeight = token.substring(index+1);
				}
				found = true;
			}
			if (!found && token.indexOf("%") != -1) {
				fs.m_size = token;
				found = true;
			}
			if (!found && WebUtils.getPixels(token,-1) != -1) {
				// <'font-size'> ::= <length> 
				fs.m_size = token;
				found = true;
			}
			// Any token still unclaimed that contains "em" is taken as the size.
			if (!found && token.indexOf("em") != -1) {
				// <'font-size'> ::= <length>
				fs.m_size = token;
				found = true;
			}
			// Leftover tokens are joined with spaces, and commas are not delimiters, so "Arial,
			// sans-serif" comes back as "Arial, sans-serif" after the final trim.
			if (!found) {
				// Add portion of font-family found
				fs.m_family += " " + token;
			}
		}
		fs.m_family = fs.m_family.trim();
		return fs;
	}

	/** Helper function to determine if string matches any one of set */
	private static boolean isOneOf(String token, String[] set) {
		for (int i=0; i < set.length; i++) {
			if (token.equals(set[i])) {
				return true;
			}
		}
		return false;
	}

	/** Splits a side property of one to four values into top, right, bottom and left values */
	public static final Hashtable parseBlockSideProperty(String property, String set) {
		Hashtable blockValues = new Hashtable();
		StringTokenizer st = new StringTokenizer(set,", \t\n\r\f");
		int count = st.countTokens();
		// Shorthand rules: one value sets all four sides, two give top/bottom then right/left, so
		// "1px 2px" puts 1px on top and bottom.
		if (count == 1) {
			String value = st.nextToken().toLowerCase();
			blockValues.put("top",value);
			blockValues.put("right",value);
			blockValues.put("bottom",value);
			blockValues.put("left",value);
		} else if (count == 2) {
			String value = st.nextToken().toLowerCase();
			blockValues.put("top",value);
			blockValues.put("bottom",value);
			value = st.nextToken().toLowerCase();
			blockValues.put("right",value);
			blockValues.put("left",value);
		} else {
			// Three or more values fill top, right, bottom, left in order: with three, left is
			// absent; values past four are ignored. No values give an empty table.
			int i = 0;
			while (st.hasMoreTokens()) {
				String value = st.nextToken().toLowerCase();
				switch (i++) {
					case 0 : blockValues.put("top",value); break;
					case 1 : blockValues.put("right",value); break;
					case 2 : blockValues.put("bottom",value); break;
					case 3 : blockValues.put("left",value); break;
				}
			}
		}
		return blockValues;
	}

	/**
	 * Parses a border property into it's components [pixels, style, color].
	 * @param set The border set to parse. For example, 1px solid black
	 */
	public static final Hashtable parseBorderProperty(String set) {
		Hashtable border = new Hashtable();
		String token = null;
		StringTokenizer st = new StringTokenizer(set);
		while (st.hasMoreTokens()) {
			token = st.nextToken().toLowerCase();
			// Width is tested first, so a token that parses as pixels is never taken as a color;
			// unknown tokens are dropped and later ones overwrite earlier ones of the same kind.
			if (WebUtils.getPixels(token,-1) != -1) {
				border.put("border-width",token);
			} else if (token.equalsIgnoreCase("solid")) {
				border.put("border-style",token);
			} else if (token.equalsIgnoreCase("dashed")) {
				border.put("border-style",token);
			} else if (WebUtils.stringToColor(token) != null) {
				border.put("border-color",token);
			}
		}
		return border;
	}

}
