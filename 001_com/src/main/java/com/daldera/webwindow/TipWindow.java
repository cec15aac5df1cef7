/*
 * Shows a tooltip panel holding one component in a root pane's popup layer and hides it again,
 * locking on the owning ToolTipManager for both. show takes x and y relative to the manager's HTML
 * pane and converts them to layered-pane coordinates through the screen. It then adds the panel at
 * the front of the popup layer and restarts the hide timer, so each show gives the tip a full
 * timeout.
 */
package com.daldera.webwindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class TipWindow extends JPanel implements PopupHost {
   private final ToolTipManager owner;

   public TipWindow(ToolTipManager owner, JComponent cp, Dimension d) {
      this.owner = owner;
      this.setLayout(new BorderLayout());
      this.setDoubleBuffered(true);
      this.setOpaque(true);
      this.add(cp, "Center");
      this.setSize(d);
   }

   public final void update(Graphics g) {
      this.paint(g);
   }

   public final Rectangle getBounds() {
      return super.getBounds();
   }

   public final void show(JComponent rootPane, int x, int y) {
      synchronized(this.owner) {
         Point converted = new Point(x, y);
         SwingUtilities.convertPointToScreen(converted, ToolTipManager.getHtmlPane(this.owner));
         SwingUtilities.convertPointFromScreen(converted, rootPane.getRootPane().getLayeredPane());
         this.setBounds(converted.x, converted.y, this.getSize().width, this.getSize().height);
         rootPane.getRootPane().getLayeredPane().add(this, JLayeredPane.POPUP_LAYER, 0);
         if(ToolTipManager.getHideTimer(this.owner).isRunning()) {
            ToolTipManager.getHideTimer(this.owner).stop();
         }

         ToolTipManager.getHideTimer(this.owner).start();
      }
   }

   public final void hide() {
      synchronized(this.owner) {
         Container parent = this.getParent();
         Rectangle r = this.getBounds();
         // A tip that is not shown has no parent and is left alone; otherwise the area it occupied
         // is repainted in the parent's coordinates.
         if(parent != null) {
            parent.remove(this);
            parent.repaint(r.x, r.y, r.width, r.height);
         }
      }
   }
}
