/*
 * Single-selection list contract: options are added as text paired with an Element, the selection
 * is read and set by index, and the contract also covers item listeners, a text font and reset.
 */
package com.daldera.webwindow.controls;

import com.daldera.webwindow.Element;

import java.awt.Font;
import java.awt.event.ItemListener;

public interface SelectInput extends FormInput, Resetable
{
		public String	getText(int nIndex);
		public int		getItemCount();
		public int		getIndex(Element elem);
		public int		getSelectedIndex();
		public void		setSelectedIndex(int nIndex);

		public void add(String text, Element elem);
		public String getValue();
		public void addItemListener(ItemListener il);
		public void removeItemListener(ItemListener il);

		public void setTextFont(Font font);

}
