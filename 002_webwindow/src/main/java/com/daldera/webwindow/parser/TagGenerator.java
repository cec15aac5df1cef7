/*
 * Looks up tags by name, with or without clearing their attributes first.
 */
package com.daldera.webwindow.parser;

public interface TagGenerator {
	public Tag getTag(String name);
	public Tag getClearedTag(String name);
	
}
