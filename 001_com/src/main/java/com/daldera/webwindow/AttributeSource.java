/*
 * Declares lookup of attribute values keyed by tag objects, a test for whether a tag is defined,
 * and an enumeration of attribute names.
 */
package com.daldera.webwindow;

import java.util.Enumeration;

public interface AttributeSource {
    
    public Object getAttribute(Object tag);
    public boolean isDefined(Object tag);
    
    public Enumeration getAttributeNames();
    
}
