/*
 * Interface for a node in a document element tree: offsets into the text buffer, a tag name and
 * numeric type, a style, an attribute map, a parent link and ordered children, plus hover and
 * focus flags. Document walks trees only through getElementCount and getElementAt.
 */
package com.daldera.webwindow;

/**
 * Base interface of a DOM Element
 **/
public interface ElementContext {
    // Position offsets in the text buffer
    public int getOrigP0();
    public int getOrigLength();
    public int getP0();
    public int getLength();

    public void setHovered(boolean h);
    public boolean isHovered();
    public boolean getFocus();
    public void setFocus(boolean b);

    public String getName();          // Tag name

    public boolean isType(int type);
    public int getType();

    /**
     * The style object attached to this element.
     **/
    public StyleTypes.Style getStyle();
    public void setStyle(StyleTypes.Style s);
    public String getStyleValue(String name);
    public String resolveStyleValue(String name);

    public Object getAttribute(Object attName);
    public AttributeSet2 getAttributes();
    public void setAttribute(Object name, Object value);
    public boolean isAttributeDefined(Object attName);

    public void setParent(ElementContext parent);
    public ElementContext getParent();

    public void addElement(ElementContext node);
    public int getElementCount();
    public ElementContext getElementAt(int ix);

    /**
     * Document.recycle calls this before handing an element to the shared pool.
     */
    public void dereference();
}
