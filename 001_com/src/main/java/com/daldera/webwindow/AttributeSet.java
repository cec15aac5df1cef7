/*
 * Keeps an element's attributes as a singly linked chain of Recyclable name/value nodes headed by
 * head, and reuses whole sets through a shared static pool. Instances come only from
 * createInstance, which takes a pooled set before allocating a new one. recycle clears a set and
 * returns it to the pool, so a set must not be used after it is recycled.
 */
package com.daldera.webwindow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AttributeSet implements AttributeSet2 {

   Recyclable head;
   public static ObjectPool m_pool = new ObjectPool();

   public static final AttributeSet createInstance() {
      AttributeSet result = (AttributeSet)m_pool.getObject();
      // An empty pool yields null, so a fresh set is built.
      if (result == null) {
         result = new AttributeSet();
      }
      return result;
   }

   public static final AttributeSet createInstance(Hashtable attrs) {
      AttributeSet a = createInstance();
         // Replaces any chain the pooled set held; a recycled set was already cleared.
         a.head = WebUtils.createListFromHash(attrs);
      return a;
   }

   public static final void recycle(AttributeSet attrSet) {
      attrSet.clear();
      // The contains check stops one set from being pooled twice, which would hand the same
      // instance to two callers.
      if (!m_pool.contains(attrSet)) {
         m_pool.addElement(attrSet);
      }
   }

   public static final void flushPool() {
      m_pool.removeAllElements();
   }

   private AttributeSet() {
   }

   public final Enumeration getAttributeNames() {
      Vector vec = new Vector();
      Recyclable list = head;
      while (list != null) {
         vec.addElement(list.getName());
         list = list.getNext();
      }
      return vec.elements();
   }

   public final void clear() {
      Recyclable temp = head;
      while (temp != null) {
         Recyclable toss = temp;
         temp = temp.getNext();
         // Unlinking every node, not just dropping head, leaves no node still pointing into the
         // old chain.
         toss.setNext(null);
      }
      head = null;
   }

   public final boolean isDefined(Object key) {
      return WebUtils.findAttribute(head, key) != null;
   }

   public final Object getAttribute(Object key) {
      Recyclable r = WebUtils.findAttribute(head, key);
      if (r != null) {
         return r.getValue();
      }
      return null;
   }

   public final void addAttribute(Object key, Object value) {
      // The first attribute becomes the head node directly; later ones are handed to
      // WebUtils.addAttribute to place in the chain.
      if (head == null) {
         head = Recyclable.createInstance();
         head.setName(key);
         head.setValue(value);
      }
      else {
         WebUtils.addAttribute(head, key, value);
      }
   }
}
