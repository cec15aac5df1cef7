/*
 * A transparent radio button form control that reports each action to its RadioGroup and keeps an
 * initial state for reset. It draws a black dotted outline while focused, and Tab presses go
 * through FocusTabHandler.
 */
package form.widgets;

import com.daldera.webwindow.WebUtils;

import form.controls.RadioControl;
import form.controls.RadioGroup;

import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class RadioButton extends JRadioButton implements RadioControl,ActionListener {
   RadioGroup group;
   boolean initState;
   boolean drawDottedRectangle = false;

   public RadioButton() {
      new FocusTabHandler(this);
      setMargin(new java.awt.Insets(0,0,0,0));
      setBorder(new EmptyBorder(2,2,2,5));
      setOpaque(false);
      addActionListener(this);
   }

   public final void paint(java.awt.Graphics g) {
      super.paint(g);
      if (this.hasFocus()) {
         g.setColor(java.awt.Color.black);
         WebUtils.drawDottedRectangle(g,0,0,getWidth()-1,getHeight()-1);
      }
   }

   public final void actionPerformed(java.awt.event.ActionEvent ev) {
      // Every action, such as a click, reports this button to its group, so setRadioGroup must be
      // called before the first action.
      group.setCheckedRadio(this);
   }

   public final void setRadioGroup(RadioGroup group) {
      this.group = group;
   }

   public final void setInitData(boolean val) {
      initState = val;
   }

   /**
    * setSelected does not fire an action event, so a programmatic change is not reported to the
    * group.
    */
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
