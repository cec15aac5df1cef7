/*
 * Stores attribute name-value pairs as a singly linked AttributeList and hands out instances from
 * a static pool: createInstance reuses a pooled one or makes a new one, and recycle clears an
 * instance and puts it back. Lookup, adding and removal go through UtilBase helpers that walk the
 * list, so each one is linear in the attribute count.
 */
package com.daldera.webwindow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ElementAttributes implements MutableAttributeSet
{
	private ElementAttributes()
	{
	}

	public static ElementAttributes createInstance(){
		ElementAttributes ret = (ElementAttributes) m_pool.getObject();
		if (ret == null)
			ret = new ElementAttributes();
		return ret;
		
	}
	public static ElementAttributes createInstance(Hashtable attributes)
	{
		ElementAttributes ret = createInstance();
		// Replaces any list the instance had; recycled instances come back already cleared.
		ret.m_list = UtilBase.createListFromHash(attributes);
		return ret;
	}
	AttributeList m_list;
	
	public static void recycle(ElementAttributes att){
		att.clear();
		// The contains check keeps an instance from being pooled twice, which would let two
		// callers get the same object.
		if (!m_pool.contains(att))
			m_pool.addElement(att);
	}
	
	public static void flushPool(){
		m_pool.removeAllElements();
	}

	
    public java.util.Enumeration getAttributeNames() {
    	Vector vector = new Vector();
    	AttributeList list = m_list;
    	while (list != null)
    	{
    		vector.addElement(list.m_name);
    		list = list.m_next;
    	}
    	return vector.elements();
    }

	public void clear(){
		AttributeList list = m_list;
		AttributeList temp;
		while (list != null)
		{
			temp = list.m_next;
			// Unlinks every node so that no node still points at its neighbour.
			list.m_next = null;
			list = temp;
		}
		m_list = null;
	}
    public boolean isDefined(java.lang.Object attrName){
		return UtilBase.findAttribute(m_list, attrName) != null;
    }
    
    public java.lang.Object getAttribute(java.lang.Object attrName){
    	AttributeList att = UtilBase.findAttribute(m_list, attrName);
    	if (att != null)
    		return att.m_value;
    	return null;
    }

    public void addAttribute(java.lang.Object key, java.lang.Object value){
    	// The first attribute becomes the list head; later ones are added by UtilBase.
    	if (m_list == null){
    		m_list = AttributeList.createInstance();
    		m_list.setName(key);
    		m_list.setValue(value);
    	}
    	else
    		UtilBase.addAttribute(m_list, key, value);
    }

    public void removeAttribute(java.lang.Object attrName){ 
    	// The helper returns the new head, because removing the first entry changes it.
    	m_list = UtilBase.removeAttribute(m_list, attrName);
    }

    public int getAttributeCount(){ 
    	int i = 0;
    	//get the total size
    	AttributeList temp = m_list;
    	while(temp != null)
    	{
    		++i;
    		temp = temp.m_next;
    	}
    	return i;
    }
    public static ObjectPool m_pool = new ObjectPool();
}
