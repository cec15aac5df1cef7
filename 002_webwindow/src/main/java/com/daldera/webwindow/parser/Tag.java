/*
 * Holds an element's id, three layout flags fixed at construction and a mutable attribute table;
 * the name comes from HTMLDefs by id.
 */
package com.daldera.webwindow.parser;

import java.util.Enumeration;
import java.util.Hashtable;

public class Tag {
	private int id;

	private boolean breakTag;

	private boolean blockTag;

	private boolean bCharacterTag;

	private Hashtable atts;

	public Tag(int id, boolean breakTag, boolean blockTag) {
		this.id = id;
		this.breakTag = breakTag;
		this.blockTag = blockTag;
		bCharacterTag = false;
		this.atts = new Hashtable();
	}

	public Tag(int id, boolean breakTag, boolean blockTag, boolean bCharTag) {
		this(id, breakTag, blockTag);
		bCharacterTag = bCharTag;
	}

	public Tag(int id) {
		this(id, false, false);
	}

	public Tag(int id, boolean bCharTag) {
		this(id, false, false);
		bCharacterTag = bCharTag;
	}

	public boolean isCharacterTag() {
		return bCharacterTag;
	}

	public boolean breaksFlow() {
		return breakTag;
	}

	public boolean isBlockTag() {
		return blockTag;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return HTMLDefs.getName(id);
	}

	public void clearAttributes() {
		atts.clear();
	}

	public void setAttribute(Object name, Object value) {
		atts.put(name, value);
	}

	/**
	 * Returns the live table, so changes made through it, and later clears by getClearedTag,
	 * affect this tag directly.
	 */
	public Hashtable getAttributes() {
		return atts;
	}

	/**
	 * Shallow copy that shares keys and values but survives later clears; its capacity is the
	 * current size, with a floor of 1.
	 */
	public Hashtable getAttributesCopy() {
		Hashtable clone = new Hashtable(Math.max(1, atts.size()));
		Enumeration enumer = atts.keys();
		Object key = null;
		while (enumer.hasMoreElements()) {
			key = enumer.nextElement();
			clone.put(key, atts.get(key));
		}
		return clone;
	}

	public Object getAttribute(Object name) {
		return atts.get(name);
	}
}
