package com.daldera.webwindow.css;

import java.io.IOException;
import java.io.Reader;

/**
 * Style descriptions loaded from stylesheets for parsed documents.
 */
public interface StyleSheet {


	/**
	 * Load a set of rules into the style sheet from a reader
	 */
	public void load(Reader r) throws IOException;

	/**
	* Clear all styles in the Style sheet.
	*/
	public void clearStyles();

	/**
	 * Fetch the style to use for the given tag.
	 * @param key the tag
	 * @return the style
	 */
	public Style getStyle(String key);
	
	/**
	* Fetch the array of class, id, and context styles for a given tagId.
	*/
	public StyleItem[] getTagContextStyles(String tagId);
	
	/**
	 * Returns the styles defined for all anchors(a tags)
	 */
	public StyleItem[] getAnchorLinkContextStyles();
	
	/**
	 * Returns the styles defined for all anchors(a tags) defined
	 * to not be a link.
	 */
	public StyleItem[] getAnchorContextStyles();

}
