/*
 * A scrollable list form control that keeps ListItems in a DefaultListModel inside a JList. An
 * item is selected when it is added, or on reset, whenever its context defines a selected
 * attribute.
 */
package form.widgets;

import com.daldera.webwindow.ElementContext;
import form.controls.ListControl;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ScrollList extends JScrollPane implements ListControl {
   Vector items = new Vector(1);
   JList list = new JList();

   public ScrollList() {
      getViewport().add(list);
      list.setModel(new DefaultListModel());
   }

   public final void setVisibleRowCount(int visible_rows) {
      list.setVisibleRowCount(visible_rows);
   }

   public final void add(String text, ElementContext info) {
      DefaultListModel model = (DefaultListModel)list.getModel();
      ListItem listitem = new ListItem(this, text, info);
      model.addElement(listitem);
      if (listitem.isSelected()) {
         // Passing true also scrolls the list so the selected item is visible.
         list.setSelectedValue(listitem, true);
      }
   }

   public final Object[] getSelectedValues() { return list.getSelectedValues(); }

   public final void reset() {
      DefaultListModel model = (DefaultListModel)list.getModel();
      Enumeration elements = model.elements();
      // Flagged items are selected in turn, and setSelectedValue replaces the selection, so with
      // several flagged items only the last stays selected. A list with no flagged items keeps its
      // current selection.
      while (elements.hasMoreElements()) {
         ListItem item = (ListItem) elements.nextElement();
         if (item.isSelected()) {
            list.setSelectedValue(item, true);
         }
      }
   }

   public final void setFocused(boolean val) {
      requestFocus();
   }

   public final boolean isManagingFocus() {
      return false;
   }
}
