package com.daldera.webwindow;

/**
 * Writable form of AttributeSet, keyed by attribute name.
 */
public interface MutableAttributeSet extends AttributeSet {
    /**
     * Adds an attribute to the set.
     *
     * @param   attrName    the attribute name, the key under which
     *                      <code>attrValue</code> is stored
     * @param   attrValue   the attribute value
     */
    void addAttribute(Object attrName, Object attrValue);

    /**
     * Removes an attribute from the set.
     *
     * @param   attrName    the attribute name
     */
    void removeAttribute(Object attrName);
}
