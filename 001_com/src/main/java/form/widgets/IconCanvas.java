/*
 * An AWT canvas that paints a Swing icon at its top-left corner and asks for exactly the icon's
 * size. MessageDialog uses it for its warning icon.
 */
package form.widgets;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class IconCanvas extends Canvas {
   Icon icon;
   private final MessageDialog owner;

   public IconCanvas(MessageDialog owner, Icon description) {
      this.owner = owner;
      icon = description;
   }

   public final void paint(Graphics g) {
      icon.paintIcon(this,g, 0,0);
   }

   public final Dimension getPreferredSize() {
      return new Dimension(icon.getIconWidth(),icon.getIconHeight());
   }
}
