/*
 * Keyed attribute collection offering lookup, count, membership test, clearing and enumeration of
 * names.
 */
package com.daldera.webwindow;

import java.util.Enumeration;

public interface AttributeSet
{
   public Object getAttribute(Object key);
   public int getAttributeCount();
   public boolean isDefined(Object key);
   public void clear();
   public Enumeration getAttributeNames();
}
