/*
 * Linked name/value node that is reused rather than thrown away. createInstance takes a node from
 * the shared static pool, or makes a new one when the pool returns null. recycle clears all three
 * fields and puts the node back in the pool unless it is already there.
 */
package com.daldera.webwindow;

/* Linked attribute entries, recycled through an object pool */
public class AttributeList
{
   AttributeList      m_next;
   Object             m_name;
   Object             m_value;
   public static ObjectPool m_pool = new ObjectPool();
   private AttributeList() {}

   // Takes a pooled instance if one is available, otherwise creates one.
   public static AttributeList createInstance()
   {
      AttributeList obj = (AttributeList)m_pool.getObject();
      if (obj == null)
         obj = new AttributeList();
      return obj;
   }

   public static void recycle(AttributeList obj)
   {
      // Clearing m_next detaches the rest of the chain, and the following nodes are not recycled
      // with it.
      obj.setToNewState();
      if (m_pool.contains(obj) == false)
         m_pool.addElement(obj);
   }

   public void setToNewState()
   {
      m_name = null;
      m_value = null;
      m_next = null;
   }

   public void setName(Object name) {m_name = name;}
   public Object getName() {return m_name;}
   public Object getValue() {return m_value;}
   public void setValue(Object value) {m_value = value;}
   public AttributeList getNext() {return m_next;}
   public void setNext(AttributeList next) {m_next = next;}
}
