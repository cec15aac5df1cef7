/*
 * A Swing combo box form control backed by ComboModel. add appends a ComboItem and records whether
 * the item was marked selected. reset reselects the first such item. getValue prefers the item's
 * value attribute over its display text. Tab presses go through FocusTabHandler.
 */
package form.widgets;

import com.daldera.webwindow.ElementContext;

import form.controls.ComboControl;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ComboBox extends JComboBox implements ComboControl {

   public ComboBox() {
      new FocusTabHandler(this);
      setModel(new ComboModel(this));
   }

   public final void setTextFont(java.awt.Font f) {
      if (f != null) {
         java.awt.Component c = getEditor().getEditorComponent();
         if (c instanceof JTextField) {
            c.setFont(f);
         }
      }
   }

   public final void dereference() {
   }

   public final void add(String text, ElementContext info) {
      ComboModel model = (ComboModel)getModel();
      boolean selected = info.isAttributeDefined("selected");
      model.addElement(new ComboItem(text,info), selected);
      // The selection is reapplied after each add, so an item flagged selected becomes the current
      // one. With no flagged items the index is left as it is.
      this.reset(); // have to set the new index
   }

   public final String getValue() {
      ComboItem selectedItem = (ComboItem)getSelectedItem();
      // Falls back to the display text when there is no context or no value attribute.
      if (selectedItem.info != null) {
         String value = (String)selectedItem.info.getAttribute("value");
         if (value != null) {
            return value;
         }
      }
      return selectedItem.text;
   }

   /**
    * Only the first recorded index counts, so when several items are flagged the one added
    * earliest wins.
    */
   public final void reset() {
      Vector vec = ((ComboModel)getModel()).getSelectionIndices();
      if (vec.size() > 0)
         setSelectedIndex(((Integer)vec.elementAt(0)).intValue());
   }

   public final boolean isManagingFocus() {
      return true;
   }

   public final void setFocused(boolean val) {
      if (val) {
         requestFocus();
      }
   }
}
