package app.css;

import java.util.Stack;

/**
 * A single style rule in a stylesheet.
 */
public class StyleRule {

	/** A single CSS class (such as p.red) */
	public String m_class;

	/**
	 * Context selectors (context p i a would
	 * indicate a hyperlink within italic text within
	 * a paragraph).
	 */
	public Stack m_context;

	/** Style value pairs */
	public String m_props;
}
