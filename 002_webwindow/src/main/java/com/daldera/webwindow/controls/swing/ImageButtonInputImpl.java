/*
 * A borderless, transparent image button with no margin and a hand cursor. Unlike its parent, its
 * setValue only stores the value and leaves the label untouched, so only the icon shows.
 */
package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.Util;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageButtonInputImpl extends ButtonInputImpl {
   String value = "";

   public ImageButtonInputImpl() {
      setOpaque(false);
      setBorder(null);
      setMargin(Util.getInsets(0,0,0,0));
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   }

   public final void setImage(Image image) {
      if (image != null) {
         setIcon(new ImageIcon(image));
      } else {
         setIcon(null);
      }
   }

   public final void setValue(String s) {
      value = s;
   }

   public final void dereference() {
   }
}
