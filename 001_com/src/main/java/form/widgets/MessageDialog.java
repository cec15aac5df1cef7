/*
 * A modal dialog that shows a warning icon beside a wrapped, read-only message, with a separator
 * and an OK button below. Pressing OK hides and disposes the dialog. The constructor lays out the
 * parts on a GridBagLayout through placeComponent, fixes the size at 250 by 150 and centers the
 * dialog on the screen. Callers then only need to make it visible.
 */
package form.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MessageDialog extends JDialog implements ActionListener {
   private JTextArea messageArea;
   private JButton okButton;
   private GridBagConstraints constraints = new GridBagConstraints();

   public MessageDialog(Frame parent, String title, String msg) {
      // Passing true makes the dialog modal to its parent frame.
      super(parent, true);
      Icon icon = UIManager.getIcon("OptionPane.warningIcon");
      IconCanvas iconCanvas = new IconCanvas(this, icon);

      Container cp = getContentPane();

      cp.setLayout(new GridBagLayout());
      setFont(new Font("Dialog", Font.PLAIN,10));

      messageArea = new JTextArea(msg);

      // The text area is borderless, transparent and given the content pane's background, so the
      // message reads like a label. Words wrap rather than running off to the side.
      messageArea.setBorder(null);
      messageArea.setEditable(false);
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setBackground(cp.getBackground());
      JScrollPane areaScroller = new JScrollPane(messageArea);
      areaScroller.setOpaque(false);
      areaScroller.getViewport().setOpaque(false);
      areaScroller.setBorder(null);

      // Row 0 holds the icon in column 0 and the message in column 1, which takes all spare space.
      // Row 1 holds a separator spanning both columns. Row 2 holds the OK button, right-aligned in
      // column 1.
      placeComponent(cp, iconCanvas, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
             0,0,1,1,new Insets(10,10,5,10), 0, 0, 0.0, 0.0);

      placeComponent(cp, areaScroller, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
             1,0,1,1,new Insets(10,10,5,10), 0, 0, 1.0, 1.0);

      placeComponent(cp, new JSeparator(), GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
             0,1,2,1,new Insets(0,10,0,10), 0, 0, 1.0, .2);

      okButton = new JButton("OK");
      okButton.setOpaque(false);
      okButton.requestFocus();
      placeComponent(cp, okButton, GridBagConstraints.EAST, GridBagConstraints.NONE,
             1,2,1,1,new Insets(5,0,10,10), 10, 0, 0.5, 0.0);

      okButton.addActionListener(this);



      setTitle(title);
      // The size is fixed, so a long message scrolls inside its area instead of growing the
      // dialog.
      setSize(250, 150);

      // Center on the screen, never placing it above or left of the screen origin.
      Dimension frameSize = getSize();
      Dimension displaySize = getToolkit().getScreenSize();

      int frameWidth = frameSize.width;
      int frameHeight = frameSize.height;
      int displayWidth = displaySize.width;
      int displayHeight = displaySize.height;

      // On a 1024 by 768 screen this gives (1024-250)/2 = 387 and (768-150)/2 = 309. A screen
      // smaller than the dialog yields 0 instead of a negative position.
      int h = Math.max((displayWidth - frameWidth) / 2, 0);
      int v = Math.max((displayHeight - frameHeight) / 2, 0);
      setLocation(h, v);

   }

   public final void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == okButton) {
         setVisible(false);
         dispose();
      }
   }

   /**
    * Fills the single shared constraints object and registers it for comp. GridBagLayout copies
    * constraints in setConstraints, so reusing one object works as long as every field is set on
    * each call.
    */
   private final void placeComponent(Container cont, Component comp, int align, int fill,
                            int cellx, int celly, int cellwidth, int cellheight,
                            java.awt.Insets insetsVal, int padx, int pady, double weightx,
                            double weighty) {
      GridBagLayout gblayout = (GridBagLayout)cont.getLayout();
      GridBagConstraints constraints = this.constraints;
      constraints.anchor = align;
      constraints.fill = fill;
      constraints.gridheight = cellheight;
      constraints.gridwidth = cellwidth;
      constraints.gridx = cellx;
      constraints.gridy = celly;
      constraints.insets = insetsVal;
      constraints.ipadx = padx;
      constraints.ipady = pady;
      constraints.weightx = weightx;
      constraints.weighty = weighty;

      gblayout.setConstraints(comp,constraints);
      cont.add(comp);
   }

}
