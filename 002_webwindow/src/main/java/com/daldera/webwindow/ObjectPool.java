package com.daldera.webwindow;

import java.util.Vector;

/**
 * A simple synchronized pool of reusable objects.
 */
public class ObjectPool  extends Vector
{
	public synchronized void flush()
	{
		removeAllElements();
	}

	/**
	 * Takes the most recently recycled object, or null if the pool is empty.
	 */
	public synchronized Object getObject()
	{
		Object retVal = null;
		int size = size();
		if (size > 0)
		{
			// Last in, first out: taking from the end means no elements shift.
			retVal = elementAt (size - 1);
			removeElementAt (size - 1);
		}
		return retVal;
	}

	public synchronized void recycle(Object object)
	{
		// Null and duplicates are stored as given. A recycled null comes back looking like an
		// empty pool.
		addElement (object);
	}
}
