/*
 * Swing multi-select list backed by a DefaultListModel of OptionItem entries, each pairing display
 * text with its Element. An option counts as preselected when its Element defines a "selected"
 * attribute. add selects such options as they arrive, and reset clears the selection and reapplies
 * the same rule. getSelectedValues returns the OptionItem objects themselves, whose toString gives
 * the text.
 */
package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.Element;
import com.daldera.webwindow.controls.MultipleSelectInput;
import com.daldera.webwindow.controls.SelectInputListener;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class MultipleSelectInputImpl extends JScrollPane implements MultipleSelectInput
{
	JList		m_list;
	Vector		m_listeners; // holds SelectinputListener objects
	
	class OptionItem
	{
		String m_text;
		Element m_elem;
		OptionItem(String text, Element elem)
		{
			m_text = text;
			m_elem = elem;
		}
		
		/**
		 * Needs a non-null Element, since this dereferences it.
		 */
		boolean isSelected() 
		{
			// check for presence of "selected" attribute
			return m_elem.isAttributeDefined("selected"); 
		}
		
		public String toString() { return m_text; }
	}

	public MultipleSelectInputImpl()
	{
		m_listeners = new Vector(1);

		m_list = new JList();
		getViewport().add(m_list);
		
		// create simple model
		m_list.setModel(new DefaultListModel());
	}

	public String getText(int nIndex)
	{
		DefaultListModel model = (DefaultListModel) m_list.getModel();
		// Throws ArrayIndexOutOfBoundsException for an index outside the model.
		return model.elementAt(nIndex).toString();
	}
	
	public int getIndex(Element elem)
	{
		DefaultListModel model = (DefaultListModel) m_list.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			OptionItem item = (OptionItem) model.getElementAt(i);
			// Compares by identity, so an equal but distinct Element is not matched; when no entry
			// matches, the result is -1.
			if (item.m_elem == elem) return i;
		}
		return -1;
	}
	
	public void setVisibleRowCount(int rows) { m_list.setVisibleRowCount(rows);
	}
	
	public void addSelectInputListener(SelectInputListener al) { m_listeners.addElement(al); 
	}
	
	public void removeSelectInputListener(SelectInputListener al) { m_listeners.removeElement(al); 
	}
	
	/**
	 * add strings to a listbox
	 */
	public void add(String text, Element elem)
	{
		DefaultListModel model = (DefaultListModel) m_list.getModel();

		OptionItem item = new OptionItem(text, elem);
		model.addElement(item);

		// select it, if attribute present
		if (item.isSelected()) 
		{
			int idx = model.getSize() - 1;
			// Adds to the existing selection so that several preselected options all stay
			// selected, and scrolls the list to show the latest one.
			m_list.addSelectionInterval(idx, idx);
			m_list.ensureIndexIsVisible(idx);
		}
	}
    
	public Object[] getSelectedValues()
	{
		// retrieve selected elements values
		 return m_list.getSelectedValues();
	}

	public void reset()
	{
		// get through the list and select all items that have selected attribute
		DefaultListModel model = (DefaultListModel) m_list.getModel();
		// Clearing first drops any user picks whose Element lacks the selected attribute.
		m_list.clearSelection();
		Enumeration items = model.elements();
		while (items.hasMoreElements())
		{
			OptionItem item = (OptionItem) items.nextElement();
			if (item.isSelected())
			{
				// indexOf relies on equals, which OptionItem does not override, so it finds this
				// exact entry by identity.
				int idx = model.indexOf(item);
				m_list.addSelectionInterval(idx, idx);
			}
		}
	}
}
