/*
 * A Swing push button input whose minimum size equals its preferred size, so layouts cannot shrink
 * it below the size needed for its label or icon.
 */
package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.ButtonInput;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonInputImpl extends JButton implements ButtonInput {
   public ButtonInputImpl() {
   }

   public final java.awt.Dimension getMinimumSize() {
      return getPreferredSize();
   }

   public void setImage(Image image) {
      if (image != null) {
         setIcon(new ImageIcon(image));
      } else {
         setIcon(null);
      }
   }

   public void setValue(String value) {
      setText(value);
      // The horizontal margin grows with the label's length: "Submit" has 6 characters and gives
      // 6/2+1 = 4 pixels on each side.
      int margin = value.length()/2 + 1;
      if (margin <= 0) {
         margin = 1;
      }
      setMargin(new java.awt.Insets(2,margin,2,margin));
   }
   
   public void dereference() { }

   public final void setFocused(boolean val) {
      if (val) {
         requestFocus();
      }
   }

   public final boolean isManagingFocus() {
      return true;
   }
}
