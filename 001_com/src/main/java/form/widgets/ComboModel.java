/*
 * A combo box model that records, in order of insertion, the index of each item added with the
 * selected flag. ComboBox.reset reads these indices to choose its selection.
 */
package form.widgets;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class ComboModel extends DefaultComboBoxModel {
   Vector selectionIndices;
   private final ComboBox owner;


   public ComboModel(ComboBox owner) {
      this.owner = owner;
      selectionIndices = new Vector();
   }

   public final void addElement(ComboItem item, boolean selected) {
      addElement(item);
      if (selected) {
         Integer index = new Integer(getSize() - 1);
         selectionIndices.addElement(index);
      }
   }

   final Vector getSelectionIndices() { return selectionIndices; }
}
