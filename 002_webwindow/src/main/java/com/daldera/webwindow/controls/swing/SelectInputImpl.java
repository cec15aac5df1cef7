package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.Element;
import com.daldera.webwindow.controls.SelectInput;

import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class SelectInputImpl extends JComboBox implements SelectInput {
	public SelectInputImpl() {
		// The model keeps a back reference to this box and records which options were marked
		// selected, which reset() reads.
		setModel(new SelectModel(this));
	}

	/**
	 * Method setTextFont
	 *
	 * @param   f           a  Font
	 */
	public void setTextFont(Font f) {
		setFont(f);
	}

	/**
	 * Method getText
	 *
	 * @param   n           an int
	 *
	 * @return a String
	 */
	public String getText(int n) {
		// getItemAt returns null outside 0..count-1, so n must be within that range.
		return getItemAt(n).toString();
	}

	/**
	 * Method dereference
	 */
	public void dereference() {
	}

	/**
	 * Method getIndex
	 *
	 * @param   elem        a  Element
	 *
	 * @return an int
	 */
	public int getIndex(Element elem) {
		SelectModel model = (SelectModel) getModel();

		for (int i = 0; i < model.getSize(); i++) {
			// Compares by identity, so only the same Element instance matches, not an equal one;
			// -1 means absent.
			if (((OptionItem) model.getElementAt(i)).m_elem == elem) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Method add
	 *
	 * @param   s           a  String
	 * @param   elem        a  Element
	 */
	public void add(String s, Element elem) {
		SelectModel model = (SelectModel) getModel();

		// Only the presence of the attribute matters, not its value.
		boolean bInitSelected = elem.isAttributeDefined("selected");

		model.addElement(new OptionItem(s, elem), bInitSelected);

		// DefaultComboBoxModel selects the first item added, so resetting after every add keeps
		// the first option marked selected on display.
		reset();
	}

	/**
	 * Method getValue
	 *
	 * @return a String
	 */
	public String getValue() {
		// The option's value attribute wins; the visible text is the fallback.
		OptionItem item = (OptionItem) getSelectedItem();

		if (item.m_elem != null) {
			String s = (String) item.m_elem.getAttribute("value");

			if (s != null) {
				return s;
			}
		}

		return item.m_text;
	}

	/**
	 * Method reset
	 */
	public void reset() {
		Vector v = ((SelectModel) getModel()).getInitSelections();

		// When several options are marked selected only the first counts; when none is, the
		// current selection is left as is.
		if (v.size() > 0) {
			setSelectedIndex(((Integer) v.elementAt(0)).intValue());
		}
	}

	/**
	 * <code>SelectModel</code> maintains a list of initially selected
	 * list items.  This enables reset() to function correctly.
	 */
	public static class SelectModel extends DefaultComboBoxModel {
		Vector m_selected;
		private final SelectInputImpl m_owner;

		public SelectModel(SelectInputImpl owner) {
			m_owner = owner;
			m_selected = new Vector();
		}

		/**
		 * Method addElement
		 *
		 * @param   item        a  OptionItem
		 * @param   bInitState  a  boolean
		 */
		public void addElement(OptionItem item, boolean bInitState) {
			addElement(item);

			if (bInitState) {
				// Index of the item just appended, e.g. the third item added gets 2.
				Integer n = new Integer(getSize() - 1);

				m_selected.addElement(n);
			}
		}

		/**
		 * Method getInitSelections
		 *
		 * @return a Vector
		 */
		Vector getInitSelections() {
			return m_selected;
		}
	}
}
