/*
 * A text field form control with an initial text for reset and an optional length cap through an
 * unfiltered FilteredDocument. Once set, its preferred size overrides the computed one. Tab
 * presses go through FocusTabHandler.
 */
package form.widgets;

import form.controls.TextInput;

import javax.swing.JTextField;

public class TextField extends JTextField implements TextInput {
   private java.awt.Dimension preferredSize;
   private java.awt.Dimension minimumSize;
   private String initText;

   public TextField() {
      new FocusTabHandler(this);
   }

   public final void setMaxLength(int maxLen) {
      setDocument(new FilteredDocument(maxLen,0));
   }

   public final String getValue() {
      return getText();
   }
   public final void setMinimumSize(java.awt.Dimension d) {
      minimumSize = d;
   }
   public final java.awt.Dimension getPreferredSize() {
      // Until setPreferredSize is called, the superclass size is used.
      if (preferredSize != null) {
         return preferredSize;
      }
      return super.getPreferredSize();
   }

   public final void setPreferredSize(java.awt.Dimension d) {
      preferredSize = d;
   }

   public final void setInitData(String initText) {
      this.initText = initText;
   }

   public final void reset() {
      setText(initText);
   }

   public final void setFocused(boolean val) {
      if (val) {
         requestFocus();
      }
   }

   public final boolean isManagingFocus() {
      return true;
   }
}
