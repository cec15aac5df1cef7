/*
 * Receives parse events: start with a base URL, tags with a stripped flag, text ranges, comments,
 * non-breaking spaces, then finish.
 */
package com.daldera.webwindow.parser;

import java.net.URL;

public interface ParserCallback {

	public void handleTag(Tag t, boolean stripped);

	public void handleContent(CharBuffer cb, int start, int length);

	public void handleComment(CharBuffer cb);

	public void finishedParsing();

	public void startingParsing(URL base);

	public void handleNoBreakSpace();
}
