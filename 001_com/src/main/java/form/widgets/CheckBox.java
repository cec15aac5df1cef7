/*
 * A transparent Swing check box form control. It remembers an initial state for reset and sends
 * Tab presses through FocusTabHandler. While it has keyboard focus, it paints a black dotted
 * outline over its whole bounds.
 */
package form.widgets;

import com.daldera.webwindow.WebUtils;

import form.controls.CheckBoxControl;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

public class CheckBox extends JCheckBox implements CheckBoxControl {
   /**
    * Holds the state that reset restores. It is false until setInitData is called.
    */
   boolean initState;
   boolean drawDottedRectangle = false;

   public CheckBox() {
      new FocusTabHandler(this);
      setMargin(new java.awt.Insets(0,0,0,0));
      setBorder(new EmptyBorder(2,3,2,5));
      setOpaque(false);
      setFocusPainted(true);
   }

   public final void paint(java.awt.Graphics g) {
      super.paint(g);
      if (this.hasFocus()) {
         g.setColor(java.awt.Color.black);
         WebUtils.drawDottedRectangle(g,0,0,getWidth()-1,getHeight()-1);
      }
   }

   public final void setInitData(boolean val) {
      initState = val;
   }

   public final void setState(boolean val) {
      setSelected(val);
      repaint();
   }

   public final boolean getState() {
      return this.isSelected();
   }

   public final void reset() {
      setState(initState);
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
