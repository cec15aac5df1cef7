/*
 * A password field form control that keeps an initial text for reset. It can cap its length by
 * swapping in an unfiltered FilteredDocument and can pin its preferred size. Tab presses go
 * through FocusTabHandler.
 */
package form.widgets;

import form.controls.TextInput;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField implements TextInput {
   java.awt.Dimension preferredSize;
   String initText;

   public PasswordField() {
      new FocusTabHandler(this);
   }

   public final void setMaxLength(int maxLen) {
      // The new document starts empty, so call this before setting content.
      setDocument(new FilteredDocument(maxLen,0));
   }

   public final String getValue() {
      return getText();
   }

   public final java.awt.Dimension getPreferredSize() {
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
