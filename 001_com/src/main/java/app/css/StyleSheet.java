package app.css;

import java.io.IOException;
import java.io.Reader;

/**
 * Interface to a CSS style sheet.
 */
public interface StyleSheet {

	/** Load a stylesheet from a Reader **/
	public void load(Reader in) throws IOException;

	/** Retrieve a style by name (a tag name, eg. "body")**/
	public StyleNode getStyle(String name);

	/** Clear the stylesheet of all styles **/
	public void clearStyles();

	/** Retreive the context rules for a given tag (like p.page, p.graph) */
	public StyleRule[] getTagContextStyles(String tag);

	/** Retreive all anchor context rules **/
	public StyleRule[] getAnchorContextStyles();
	
	/** Retreive all anchor link context rules **/
	public StyleRule[] getAnchorLinkContextStyles();

}
