/*
 * Keeps name/value nodes that chain through next, reusing them through one static pool:
 * createInstance takes a pooled instance and constructs a new one only when the pool returns null,
 * and recycle resets every field before pooling.
 */
package com.daldera.webwindow;

/**
* An object with a name and an object value. A linked list can be created from recyclable objects.
*/
public class Recyclable
{
  private Recyclable next;
  private Object name, value;

  private Recyclable() {}

  public static ObjectPool m_pool = new ObjectPool();

  public static final void flushPool()
  {
    m_pool.flush();
  }

  public static final Recyclable createInstance()
  {
    Recyclable instance = (Recyclable)m_pool.getObject();

    if (instance == null)
    {
      instance = new Recyclable();
    }

    return instance;
  }

  public static final void recycle(Recyclable instance)
  {
    // Resetting first means a reused node never carries an old name, value or link into the next
    // list.
    instance.setToNewState();

    if (!m_pool.contains(instance))
      m_pool.addElement(instance);
  }

  public final void setToNewState()
  {
    name = null;
    value = null;
    next = null;
  }

  public final void setName(Object name)
  {
    this.name = name;
  }

  public final Object getName()
  {
    return name;
  }

  public final Object getValue()
  {
    return value;
  }

  public final void setValue(Object value)
  {
    this.value = value;
  }

  public final Recyclable getNext()
  {
    return next;
  }

  public final void setNext(Recyclable next)
  {
    this.next = next;
  }
}
