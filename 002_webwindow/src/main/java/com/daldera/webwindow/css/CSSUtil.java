package com.daldera.webwindow.css;

import com.daldera.webwindow.AttributeList;
import com.daldera.webwindow.BorderSide;
import com.daldera.webwindow.Element;
import com.daldera.webwindow.FontProps;
import com.daldera.webwindow.Util;
import com.daldera.webwindow.UtilBase;
import com.daldera.webwindow.View;
import com.daldera.webwindow.parser.HTMLDefs;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CSSUtil {

	/**
	 * parses the url property of a css property with format url("...") or url(...)
	 * and resolves it against the base url.
	 */
	public static URL getCSSDefinedURL(URL base, String urlDefinition)
		{
		// Lower-casing lets the url( prefix match in any case; the path handed to Util.getURL
		// keeps its original case.
		String value = urlDefinition.trim();
		String lower = value.toLowerCase();
		if(lower.startsWith("url(\""))
			{
			// Drops the leading url(" part; lastIndexOf keeps any parentheses inside the path, so
			// url("a(1).png") gives a(1).png, and a value with no closing ") keeps everything
			// after the prefix.
			value = value.substring(5);
			int index = value.lastIndexOf("\")");
			if(index != -1)
				value = value.substring(0,index);
			}
		else if(lower.startsWith("url("))
			{
			// Covers the unquoted and single-quoted forms; single quotes are not stripped, so
			// url('a.png') yields 'a.png'.
			value = value.substring(4);
			int index = value.lastIndexOf(")");
			if(index != -1)
				value = value.substring(0,index);
			}
		// A value without a url( prefix is resolved as it is.
		return Util.getURL(base, value);
		}
				
	/**
	* returns true if css item context satisfies the elements position in parse tree.
	* Traverses from bottom up starting with the last item in the context.
	*/
	public static boolean satisfiesContext(Element e, StyleItem item)
		{
		// A null context never matches.
		Vector context = item.m_context;
		if(context == null)
			return false;


		int nIndex = context.size()-1;
		Element parent = e;
		int nMatchCount = 0;

		// Entries are matched from the last one, which must be the element itself, toward the
		// first against its ancestors; ancestors that match nothing are skipped, so each entry may
		// sit any number of levels above the one after it.
		while(nIndex >= 0 && parent != null)
			{
			String tag = (String)context.elementAt(nIndex);
			if(elementIsSelector(parent, tag))
				{
				//type DIV is a div element
				if(!tag.equals("div") && parent.isType(HTMLDefs.DIV))
					return false;
				nIndex--;
				nMatchCount++;
				}
			else if(parent == e)
				return false;
			parent = parent.getParent();
			}

		// True only when every entry found a match; an empty context gives false.
		boolean bResult = nMatchCount > 0 && nMatchCount == context.size();

		//check the class id if defined
		if(bResult)
			{
			if(item.m_class == null || item.m_class.length() == 0)
				return true;
			// Parent now points above the outermost matched element, so the class or id is looked
			// for only among those higher ancestors; when matching reached the root there is none
			// to test.
			if(parent == null)
				return false;
			//strip class character '.' or id character '#'
			String stripped = UtilBase.stripLeadingCharacter(
				UtilBase.stripLeadingCharacter(item.m_class, '.'),'#');

			// The class or id is compared ignoring case against the whole attribute value, so
			// ".menu" or "#menu" matches class="Menu" but not class="menu top".
			while(parent != null)
				{
				//check for a class match
				String nextClass = (String)parent.getAttribute("class");
				if(nextClass != null && nextClass.equalsIgnoreCase(stripped))
					{
					bResult = true;
					break;
					}
				//check for an id match.
				String nextID = (String)parent.getAttribute("id");
				if(nextID != null && nextID.equalsIgnoreCase(stripped))
					{
					bResult = true;
					break;
					}
				parent = parent.getParent();
				}
			// Reaching the root with no class or id match fails the rule.
			if(parent == null)
				bResult = false;

			}
		return bResult;
		}
	/**
	 * true if element that is used determines if the context item specifies a stylesheet
	 * selector for the element
	 */
	private static boolean elementIsSelector(Element parent, String tag)
		{
		String elementName = parent.getName();
		// The class or id is compared ignoring case against the whole value, e.g. "p.note"
		// matches a p whose class is "Note" but not "note top".
		if(elementName.equals(tag))
			return true;
		
		//test for elementName.className selector
		String nextClass = (String)parent.getAttribute("class");
		if(nextClass != null && tag.equalsIgnoreCase(elementName + "." + nextClass))
			return true;
		
		//test for elementName.ID selector
		String nextID = (String)parent.getAttribute("id");
		if(nextID != null && tag.equalsIgnoreCase(elementName + "#" + nextID))
			return true;
		
		//test for a:link and a.class:link type selectors (type A is an anchor)
		if(parent.isType(HTMLDefs.A))
			{
			// "a:link" matches any anchor, hovered or not; "a.cls:link" matches only while not
			// hovered, and the hover forms only while hovered.
			if(tag.equals("a:link"))
				return true;
			
			if(parent.isHovered())
				{
				if(tag.equals("a:hover"))
					return true;
				if(nextClass != null && tag.equalsIgnoreCase("a." + nextClass + ":hover"))
					return true;

				}
			else if(nextClass != null && tag.equalsIgnoreCase("a." + nextClass + ":link"))
				return true;
			}

		return false;
		}


	/**
	 * utility function to return the proper context Style given a sequence of 
	 * elements in a HTML parse tree
	 */
	public static StyleItem getContextStyle(String selector, View v,
		StyleSheet sheet)
		{
		StyleItem result = null;
		StyleItem[] contextStyles = sheet.getTagContextStyles(selector);
		Element e = v.getElement();

		//the first item whose context matches is used
		int nCount = contextStyles.length;
		// The first item in the sheet's order whose context matches wins; null when none matches.
		// The array must not be null.
		for(int j = 0; j < nCount; j++)
			{
			if(satisfiesContext(e, contextStyles[j]))
				{
				result = contextStyles[j];
				break;
				}
			}
		return result;
		}

	/**
	 * Finds this attribute on this list and sets it to the value. If not
	 * found, the attribute is added to the next property of the last item in
	 * the list
	 */
	public static void setListValue(AttributeList list, 
			String sName, String sValue)
			{
			AttributeList last = list;
			while(list != null)
				{
				String sattName = (String)list.getName();
				if(sattName.equals(sName))
					{
					list.setValue(sValue);
					return;
					}
				last = list;
				list = list.getNext();
				}
			// With a null list, last stays null and the value is not stored anywhere; otherwise
			// the new node goes after the tail.
			if(last != null)
				{
				AttributeList att = AttributeList.createInstance();
				att.setName(sName);
				att.setValue(sValue);
				last.setNext(att);
				}
			}
	
	/**
	 * Parser to read through the style attributes and return an list
	 * of name/value attribute properties.
	 */
	public static AttributeList parseStyleAttributes(String sStyle)
			{
			return CSSParser.parseStyleAttributes(sStyle);
			}
			
	/**
	 * Parse the background property directly to get the
	 * color, so a color can be found even if the
	 * background-color property has not been defined.
	 */
	public static String getBackgroundPropertyColor(String background) 
		{
		StringTokenizer tokenizer = new StringTokenizer(background);
		//find first token that is not url or one of the other
		//positional properties.
		String bgColor = null;
		while(tokenizer.hasMoreTokens())
			{
			String s = tokenizer.nextToken();
			// Image and position words are skipped so they are not mistaken for a color; the
			// "repeat" prefix also covers repeat-x and repeat-y. E.g. "url(b.png) no-repeat
			// #ffffff top" returns "#ffffff".
			if(s.startsWith("url") || s.startsWith("repeat") ||
			   s.startsWith("no-repeat") || s.equals("center") ||
			   s.equals("top") || s.equals("bottom") || s.equals("left")
			   || s.equals("right") )
			{
			continue;
			}
			if(UtilBase.stringToColor(s) != null)
			{
			bgColor = s;
			break;
			}
			}
		// The raw token is returned, not a parsed color; null when no token parses as one.
		return bgColor;
			}

	/**
	 * Parse the css property for any value and return a object
	 * that describes a border on a side.
	 * Tokens ending in px or pixels give the thickness, solid and dashed
	 * give the style, and any other token is taken as the color.
	 */
	public static BorderSide getBorderSideProperties(String border)
			{
			//set default values
			BorderSide info = new BorderSide(0);
			// Style 2 and thickness -1 remain when the value names no style or no px width.
			info.m_style = 2;
			info.m_thickness = -1;

			StringTokenizer tokenizer = new StringTokenizer(border);
			while(tokenizer.hasMoreTokens())
				{
				String t = tokenizer.nextToken();
				t = t.toLowerCase();
				if(t.endsWith("px") || t.endsWith("pixels"))
					{
					// The current thickness is the fallback, so a width that does not parse keeps
					// the earlier value.
					info.m_thickness = UtilBase.getPixels(t, info.m_thickness);
					continue;
					}
				if(t.equals(StyleConstants.solid))
					{
					info.m_style = 1;
					continue;
					}
				if(t.equals(StyleConstants.dashed))
					{
					info.m_style = 0;
					continue;
					}
				// Every unrecognised token overwrites the color, so the last one decides; "1px
				// solid red" gives thickness 1, style 1 and the color for "red".
				info.m_color = UtilBase.stringToColor(t);
				}

			return info;
			}
			
	/**
	 * static function to parse the font property value to extract
	 * the properties that the font property specifies.
	 *
	 * The order as shown in the spec is [ [ <'font-style'> || <'font-variant'>
	 * || <'font-weight'> ]? <'font-size'> [ / <'line-height'> ]? <'font-family'> ]
	 *
	 * The properties are determined based on the tokenized value of the property. If the 
	 * value does not conform to one of the specified categories, then the text is appended
	 * to the font-family.
	 *
	 * Typical constructs:
	 *    font: italic bold 12px/30px Georgia, serif;
	 *    font: smaller/150% "new century schoolbook", serif;
	 */
	public static FontProps parseFontProperty(String font)
		{
		FontProps p = new FontProps();

		p.m_style = StyleConstants.normal;
		p.m_variant = StyleConstants.normal;
		p.m_weight = StyleConstants.normal;
		p.m_family = "";

		// ';' is a delimiter so a trailing semicolon is dropped; tokens are compared
		// case-sensitively.
		StringTokenizer t = new StringTokenizer(font.trim(), " \t\n;",false);
		String token = null;

		while(true)
			{
			if(!t.hasMoreTokens())
				break;
			token = t.nextToken();
				
			// "normal" can stand for style, variant or weight, and all three already default to
			// it.
			if(token.equals(StyleConstants.normal))
				{
                continue;
				}
			if(token.equals(StyleConstants.italic) ||
				token.equals(StyleConstants.oblique))
				{
				p.m_style = token;
				continue;
				}
			if(token.equals(StyleConstants.small_caps))
				{
				p.m_variant = token;
				continue;
				}
			// Weights are tested before sizes, so "100" to "900" are always taken as weights.
			if(inArray(token, StyleConstants.fontWeightValues))
				{
				p.m_weight = token;
				continue;
				}
			if(inArray(token, StyleConstants.fontSizeValues))
				{
				p.m_size = token;
				continue;
				}
			
			//Having checked for the properties we will gather the value
			//to test for the non-enumerated properties that are last in
			//the list.

			//Try to check for the '/' character signifying the lineheight
			//indicator, or a percent token signaling the size.
			
			boolean bFound = false;

			//check for [font-size]/[line-height]
			int index = token.indexOf("/");
			// "12px/30px" gives size "12px" and line height "30px"; "12px/" sets only the size.
			if(index != -1)
				{
				p.m_size = token.substring(0,index).trim();
				if(index != token.length()-1)
					p.m_lineHeight = token.substring(index + 1);
				bFound = true;
				}

			//check for percent signifying % of current size.
			if(!bFound && token.indexOf("%") != -1)
				{
				p.m_size = token;
				bFound = true;
				}
			
			//check for pixelsize
			if(!bFound && UtilBase.getPixels(token, -1) != -1)
				{
				p.m_size = token;
				bFound = true;
				}
							
			// Any token containing "em" anywhere counts as a size, e.g. "1.2em". A later size
			// token replaces an earlier one.
			if(!bFound && token.indexOf("em") != -1)
				{
				p.m_size = token;
				bFound = true;
				}
			
			// Leftover tokens are joined with single spaces, keeping quotes and commas, so "new
			// century schoolbook", serif stays as written.
			if(!bFound)
				{
				//append the font family(s) to the font property list
				p.m_family += " " + token;
				}
			}
		p.m_family = p.m_family.trim();
		return p;
		}
		
	private static boolean inArray(String value, String[] array)
		{
		int nCount = array.length;
		for(int i = 0; i < nCount; i++)
			{
			String s = array[i];
			if(value.equals(s))
				return true;
			}
		return false;
		}
	/**
	 * Given a string value of the css border property parse for 
	 * sub property values such as border-width, color, and style
	 * and return a Hashtable that contains the values that were
	 *	found within the specified property string.
	 */
	public static Hashtable parseBorderProperty(String value)
		{
		Hashtable table = new Hashtable();

		StringTokenizer t = new StringTokenizer(value);
		// Only parts that are present get a key; a second token of the same kind replaces the
		// first, and unrecognised tokens are dropped. "2px solid red" gives width "2px", style
		// "solid", color "red".
		while(t.hasMoreTokens())
			{
			String s = t.nextToken().toLowerCase();
			if(UtilBase.getPixels(s, -1) != -1)
				{
				table.put(StyleConstants.border_width, s);
				continue;
				}
			if(s.equalsIgnoreCase(StyleConstants.solid) ||
				s.equalsIgnoreCase(StyleConstants.dashed))
				{
				table.put(StyleConstants.border_style, s);
				continue;
				}
			//test for color
			if(UtilBase.stringToColor(s) != null)
				{
				table.put(StyleConstants.border_color, s);
				}
			}

		return table;
		}

	}
