package com.daldera.webwindow.css;

import com.daldera.webwindow.AttributeList;
import com.daldera.webwindow.ObjectPool;
import com.daldera.webwindow.UtilBase;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An element Style class that is reusable. A pool of ElementStyle objects is maintained
 * so that a holder of an ElementStyle object can return the object to the pool after
 * the object has been applied to a View, etc.
 */
public class ElementStyle implements Style {

	/**
	 * One pool for all instances; the createInstance methods lock on the class while taking from
	 * it.
	 */
	static ObjectPool m_stylePool = new ObjectPool();
				
	AttributeList m_attList;
	Style m_parent;
	int m_tagID = -1;

	synchronized public static ElementStyle createInstance()
		{
		return getPooledObject();
		}
		
	synchronized public static ElementStyle createInstance(AttributeList list)
		{
		ElementStyle style = getPooledObject();
		style.setAttributeList(list);
		return style;
		}  
	synchronized public static ElementStyle createInstance(ElementStyle arg)
		{
		//return a style object holding a copy of the attribute list.
		ElementStyle style = getPooledObject();
		// The copy gets new list nodes, so recycling either style leaves the other's list intact;
		// the values are the same objects, and the parent is not copied.
		style.setTagID(arg.getTagID());
		AttributeList last = null;
		
		AttributeList list = arg.getAttributeList();
		while(list != null)
			{
			//create an attribute list object from the pool.
			AttributeList att = AttributeList.createInstance();
			att.setName(list.getName());
			att.setValue(list.getValue());

			if(style.m_attList == null)
				style.m_attList = att;
			else
				last.setNext(att);
			last = att;
			list = list.getNext();
			}
		return style;
		}
		
	private ElementStyle()
	   {
	   }
   	private ElementStyle(AttributeList list)
		{
		super();
		m_attList = list;
		}  
	private ElementStyle(ElementStyle arg)
		{
		super();
		m_tagID = arg.getTagID();
		AttributeList last = null;
		
		AttributeList list = arg.getAttributeList();
		while(list != null)
			{
			AttributeList attCopy = AttributeList.createInstance();
			attCopy.setName(list.getName());
			attCopy.setValue(list.getValue());

			if(m_attList == null)
				m_attList = attCopy;
			else
				last.setNext(attCopy);
			last = attCopy;
			list = list.getNext();
			}
		}
		
	private static ElementStyle getPooledObject()
		{
		ElementStyle o = (ElementStyle)m_stylePool.getObject();
		if(o != null)
			{
			// Reset so no list, parent or tag id from an earlier use carries into the new holder.
			o.setToNewState();
			return o;
			}
		else 
			return new ElementStyle();
		}
		
	public Enumeration getAttributeNames() 
		{
		Vector names = new Vector();
		AttributeList att = m_attList;
		while(att != null)
			{
			names.addElement(att.getName());
			att = att.getNext();
			}
		return names.elements();
		}

	public Style getParent()
	  {
	  return m_parent;
	  }
  
	public void setParent(Style style)
	   {
	   m_parent = style;
	   }
	
	public void setTagID(int tagID)
		{
		m_tagID = tagID;
		}
		
	public int getTagID()
		{
		return m_tagID;
		}
		
	/**
	 * The list is held, not copied; clearing or recycling this style recycles the caller's nodes.
	 */
	public void setAttributeList(AttributeList list)
		{
		m_attList = list;
		}
		
	public AttributeList getAttributeList()
		{
		return m_attList;
		}
		
	/**
	 * When a ElementStyle object is no longer used, this function should be
	 * called to return the object to the pool.
	 */
	public static void recycle(ElementStyle style)
		{
		// The contains check keeps an object from entering the pool twice and its list from being
		// recycled twice.
		if(!m_stylePool.contains(style))
			{
			style.dereference();
			m_stylePool.recycle(style);
			}
		}
		
	/**
	 * Flush objects in pool.
	 */
	public static void flushPool()
		{
		m_stylePool.flush();
		}

	/** 
	 * Clear the attributes so the object can be returned to the pool.
	 */
	public void clear()
		{
		if(m_attList != null)
			{
			AttributeList.recycle(m_attList);
			m_attList = null;
			}
		}
		
	public boolean isDefined(Object name)
		{
		return UtilBase.findAttribute(m_attList, name) != null;
		}
		
  /**
   * gets the value for a given attribute defined in
   * this syntax.
   */
  public Object getAttribute(Object name)
      {
	  AttributeList result = UtilBase.findAttribute(m_attList, name);
	  if(result != null)
      	return result.getValue();
	  return null;
      }
	  
	/**
	 * Removes the attribute from the list of property values.
	 */
    public void removeAttribute(Object name)
    	{
		m_attList = UtilBase.removeAttribute(m_attList, name);
    	}
	
	/**
	 * Adds the attribute. Finds the attribute in the list of property values and
	 * sets the value to the specified value. If not found, appends the property
	 * and value to the end of the attribute list.
	 */
	public void addAttribute(Object name, Object value)
		{
		//only one attribute of a given name
		AttributeList att = UtilBase.findAttribute(m_attList, name);
		if(att != null)
			att.setValue(value);
		else
			{
			att = AttributeList.createInstance();
			att.setName(name);
			att.setValue(value);
			// New names are appended, so the list keeps first-insertion order and holds at most
			// one node per name.
			AttributeList last = m_attList;
			//seek to the end of the list to add the new item
			while(last != null)
				{
				if(last.getNext() != null)
					last = last.getNext();
				else
					break;
				}
			if(last == null)
				m_attList = att;
			else
				last.setNext(att);
			}
		}
		
	/**
	* gets the resolved value for a given attribute like size.
	* If the Style does not define it, the text styles will go back
	* to the parent and get the attribute.
	*/
	public Object resolveAttribute(Object name)
		{
		Object o = getAttribute(name);
		if(o == null)
			if(m_parent != null)
				{
				// Only character styles go to the parent; a missing "margin-top" returns null even
				// when the parent defines it. Name must be a String here.
				if(StyleConstants.isCharacterStyle((String)name))
					o = m_parent.resolveAttribute(name);
				}
		return o;
		}
	
	/**
	 * Return the number of attributes in this style object.
	 */
	public int getAttributeCount() 
		{
		AttributeList list = m_attList;
		int nCount = 0;
		while(list != null)
			{
			nCount++;
			list = list.getNext();
			}
		return nCount;
		}
	

	/**
   	 * to string.
   	 */
	public String toString()
		{
		String sText = "(";
		AttributeList list = m_attList;
		while(list != null)
			{
			String sprop = (String)list.getName();
			String sval = (String)list.getValue();
			sText += (sprop + ":" + sval + "; ");
			list = list.getNext();
			}
		sText += ")";
		return sText;
		}

	/** Sets the objects members to a state that the object
	 * can be reused.
	 */
	public void setToNewState()
		{
		m_attList = null;
		m_parent = null;
		m_tagID = -1;
		}
	
	/** set up for object to enter pool.
	 */
	void dereference()
		{
		clear();
		// The whole parent chain is cleared and every parent must be an ElementStyle; only this
		// object enters the pool, so no parent may still be in use elsewhere.
		if(m_parent != null)
			{
			((ElementStyle)m_parent).dereference();
			m_parent = null;
			}
		m_tagID = -1;
		}
   }
