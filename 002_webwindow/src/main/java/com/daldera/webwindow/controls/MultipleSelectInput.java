/*
 * Multi-selection list contract: options are added as text paired with an Element, looked up by
 * index or by element, and read back as selected values, with reset support.
 */
package com.daldera.webwindow.controls;

import com.daldera.webwindow.Element;

public interface MultipleSelectInput extends Resetable
{
	public String getText(int nIndex);
	public int getIndex(Element elem);

	public void setVisibleRowCount(int rows);
	public void add(String text, Element elem);
	public Object[] getSelectedValues();

	public void addSelectInputListener(SelectInputListener ael);
	public void removeSelectInputListener(SelectInputListener ael);
}
