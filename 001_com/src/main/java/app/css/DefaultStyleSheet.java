package app.css;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import com.daldera.webwindow.Recyclable;

/**
 * A default style sheet that keeps its rules in a list, grouped by class
 * and ordered by context size, and caches the rules and styles looked up
 * by tag and by name.
 */
public class DefaultStyleSheet implements StyleSheet {

	private Vector rules;
	private CssReader reader;
	private Hashtable tagCache = new Hashtable();
	private Hashtable styleCache = new Hashtable();

	/** Basic constructor */
	public DefaultStyleSheet() {
		reader = new CssReader();
		rules = new Vector();
	}

	/** Loads the StyleSheet from a character stream */
	public final void load(Reader r) throws IOException {
		Vector v = reader.parse(r);
		// New rules invalidate the caches
		if (v.size() > 0) {
			// Caches are cleared only when the parse yielded rules, so an empty load keeps cached
			// lookups.
			tagCache.clear();
			styleCache.clear();
		}
		for (int i=0; i < v.size(); i++) {
			StyleRule sr = (StyleRule)v.elementAt(i);
			if (sr.m_class != null) {
				// Create string of rule to find
				String s = sr.m_class;
				// Indicates class of element, and possibly context
				if (sr.m_context != null) {
					// This key format, the class then each context selector after a space, must
					// match the string findRule builds; class "p.red" with context [div, p] gives
					// "p.red div p".
					int count = sr.m_context.size();
					for (int index=0; index < count; index++) {
						// Traverse all context tags
						// and add them to the class name
						s = s + " " + (String)sr.m_context.elementAt(index);
					}
				}
				// Find an existing rule with the class name
				StyleRule foundRule = findRule(s);
				if (foundRule != null) {
					// Combine common rules, appending the
					// style attributes of the new rule to the
					// ones of the old rule
					Recyclable oldList = CssUtil.parseStyleAttributes(foundRule.m_props);
					Recyclable newList = CssUtil.parseStyleAttributes(sr.m_props);
					Recyclable node = newList;
					// Same-named values from the new rule overwrite old ones in place, others are
					// appended, and the merged list is rewritten as "name:value;" pairs.
					while (node != null) {
						String key = (String)node.getName();
						String value = (String)node.getValue();
						CssUtil.setListValue(oldList,key,value);
						node = node.getNext();
					}
					StringBuffer sb = new StringBuffer();
					node = oldList;
					while (node != null) {
						String key = (String)node.getName();
						String value = (String)node.getValue();
						sb.append(key+":"+value+";");
						node = node.getNext();
					}
					foundRule.m_props = sb.toString();
				} else {
					// No rule was found in the style sheet
					// that conflicts with the class name.
					// Simply insert the rule into the group.
					insertRule(sr);
				}
			} else {
				// Simply insert the rule
				insertRule(sr);
			}
		}
	}

	/**
	 * Insert a rule into the stylesheet after the last rule of the same
	 * class whose context is not larger, or else at the end.
	 *
	 * @param r The style rule to insert
	 */
	private void insertRule(StyleRule r) {
		// Find the amount of context that was
		// required by our insertion rule
		int match = 0;
		if (r.m_context != null) {
			match = r.m_context.size();
		}
		int ruleCount = rules.size();
		boolean matchedRuleGroup = false;
		// Scans backward for the rule's class group and inserts after the last member whose
		// context is no larger; a group with contexts sized 1, 2, 3 receives a new size-2 rule
		// before the size-3 one. Rules with a null class are never grouped and go at the end.
		for (int i=ruleCount-1; i >= 0; i--) {
			StyleRule rp = (StyleRule)rules.elementAt(i);
			// Now test class names, all tags
			// with same name must be contiguous
			// for this algorithm to work correctly
			if (rp.m_class != null && rp.m_class.equals(r.m_class)) {
				// The tag names are the same
				matchedRuleGroup = true;
				int contextCount = 0;
				if (rp.m_context != null) {
					contextCount = rp.m_context.size();
				}
				if (match >= contextCount) {
					// Same or greater specificity, insert rule here
					rules.insertElementAt(r,i+1);
					return;
				}
			} else if (matchedRuleGroup) {
				// Past the group of rules with this class
				break;
			}
		}
		// Simply insert rule at end
		rules.addElement(r);
	}

	/** Retrieve all context rules that deal with anchors */
	public final StyleRule[] getAnchorContextStyles() {
		// Search for rules we need/want
		Vector tagRules = new Vector();
		int count = rules.size();
		// Backward scan, so the returned array lists later rules first; only contexts of two or
		// more selectors whose last selector is "a" qualify.
		for (int index=count-1; index >= 0; index--) {
			StyleRule rule = (StyleRule)rules.elementAt(index);
			Stack context = rule.m_context;
			if (context != null) {
				if (context.size() > 1) {
					// The last selector must be
					// an anchor tag
					String t = (String)context.peek();
					if (t.equalsIgnoreCase("a")) {
						tagRules.addElement(rule);
					}
				} 
			} 
		}
		// Copy elements
		StyleRule[] ra = new StyleRule[tagRules.size()];
		tagRules.copyInto(ra);
		return ra;
	}

	/** Retrieve rules that deal with anchors and anchor state */
	public final StyleRule[] getAnchorLinkContextStyles() {
		// Search for rules we need/want
		Vector tagRules = new Vector();
		int count = rules.size();
		for (int index=count-1; index >= 0; index--) {
			StyleRule rule = (StyleRule)rules.elementAt(index);
			Stack context = rule.m_context;
			if (context != null) {
				if (context.size() > 1) {
					// The last selector must
					// contain an anchor link
					String t = (String)context.peek();
					// Substring match on the last selector.
					if (t.indexOf("a:link") != -1) {
						tagRules.addElement(rule);
					}
				} 
			} 
		}
		// Copy elements
		StyleRule[] ra = new StyleRule[tagRules.size()];
		tagRules.copyInto(ra);
		return ra;
	}

	/** Retrieve the context rules whose last selector deals with a specific tag */
	public final StyleRule[] getTagContextStyles(String tag) {
		// The cached array is shared by every caller and must not be modified.
		StyleRule[] ra = (StyleRule[])tagCache.get(tag);
		// Use style sheet tag cache (since most styled tags are common...)
		if (ra != null) {
			return ra;
		}
		// Search for rules we need/want
		Vector tagRules = new Vector();
		String ltag = tag.toLowerCase();
		int count = rules.size();
		for (int index=count-1; index >= 0; index--) {
			StyleRule rule = (StyleRule)rules.elementAt(index);
			Stack context = rule.m_context;
			if (context != null) {
				if (!context.empty()) {
					// The last selector of the
					// context must start with the tag
					String t = (String)context.peek();
					// Prefix match, so tag "p" also collects "p.red" and "pre" rules;
					// satisfiesContext filters them later.
					if (t.startsWith(ltag)) {
						tagRules.addElement(rule);
					}
				} 
			}
		}
		// Copy elements
		ra = new StyleRule[tagRules.size()];
		tagRules.copyInto(ra);
		// Cache rules that belong to this tag
		tagCache.put(ltag,ra);
		return ra;
	}

	/** Retreive the rule that matches the given expression context */
	private StyleRule findRule(String context) {
		StyleRule found = null;
		int count = rules.size();
		Vector list = new Vector();
		for (int index=count-1; index >= 0; index--) {
			StyleRule rule = (StyleRule)rules.elementAt(index);
			String rc = "";
			// Build up rule context from class and context tags
			if (rule.m_class != null) {
				rc = rule.m_class;
			}
			if (rule.m_context != null) {
				int rcount = rule.m_context.size();
				for (int j=0; j < rcount; j++) {
					rc += " " + (String)rule.m_context.elementAt(j);
				}
			}
			// Collect rules whose context matches
			if (rc.trim().equals(context)) {
				if (found == null) {
					found = rule;
				}
				list.add(rule);
			}
		}
		// Combine styles if needed
		count = list.size();
		if (count > 1) {
			// Build single rule out of several
			StyleRule combined = new StyleRule();
			combined.m_context = (Stack)found.m_context.clone();
			combined.m_class = found.m_class;
			HashMap values = new HashMap();
			int size = list.size();
			// Walks matches from the earliest rule to the latest, so later rules' values overwrite
			// earlier ones.
			for (int i=size-1; i >= 0; i--) {
				StyleRule r = (StyleRule)list.elementAt(i);
				Recyclable attrs = CssUtil.parseStyleAttributes(r.m_props);
				while (attrs != null) {
					Object name = attrs.getName();
					Object value = attrs.getValue();
					if (name != null && value != null) {
						values.put(name,value);
					}
					attrs = attrs.getNext();
				}
			}
			StringBuffer sb = new StringBuffer();
			Set keys = values.keySet();
			// HashMap order is unspecified, so the combined declarations may come out in any
			// order.
			for (Iterator i=keys.iterator(); i.hasNext(); ) {
				String name = (String)i.next();
				Object value = values.get(name);
				String declaration = name + ":" + value;
				sb.append(' ');
				sb.append(declaration);
				sb.append(';');
			}
			combined.m_props = sb.toString();
			found = combined;
		}
		return found;
	}


	/** Retrieve a style by name */
	public final StyleNode getStyle(String name) {
		// Use style sheet cache (since most styles are common...)
		StyleNode sn = (StyleNode)styleCache.get(name);
		if (sn != null) {
			return sn;
		}
		String s = name.toLowerCase();
		StyleRule sr = findRule(s);
		// Create a semi-permanent style declaration
		if (sr != null) {
			Recyclable list = CssUtil.parseStyleAttributes(sr.m_props);
			// The cached declaration is returned to every later caller, so callers must not
			// recycle or change it.
			sn = StyleDeclaration.createInstance(list);
			styleCache.put(s,sn);
			return sn;
		} else {
			return null;
		}
	}

	/** Clears the stylesheet */
	public final void clearStyles() {
		rules.removeAllElements();
		tagCache.clear();
		styleCache.clear();
	}

	/** Output stylesheet contents to the provided PrintWriter */
	public final void printStyles(PrintWriter out) {
		Enumeration enu = rules.elements();
		while (enu.hasMoreElements()) {
			StyleRule r = (StyleRule)enu.nextElement();
			out.println("");
			out.println(r.m_class+"\n"+r.m_context+"\n"+r.m_props);
			out.println("");
		}
		// Closes the writer, so callers cannot write to it afterwards.
		out.close();
	}

}
