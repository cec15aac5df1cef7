/*
 * Registers as key and focus listener on a component. Tab then skips the component's own handling
 * and moves focus through the tab manager of the enclosing HTMLPane. A permanent focus gain by a
 * Focusable source is recorded as the pane's focused tabable. Components create a handler in their
 * constructors and keep no reference to it.
 */
package form.widgets;

import com.daldera.webwindow.Focusable;
import com.daldera.webwindow.HTMLPane;
import com.daldera.webwindow.WebUtils;

import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;

public class FocusTabHandler extends KeyAdapter implements FocusListener {
    private javax.swing.JComponent component;

    public FocusTabHandler(javax.swing.JComponent comp) {
        component = comp;
        component.addKeyListener(this);
        component.addFocusListener(this);
    }

    public final void keyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
          // The event is consumed first, so the component never sees the Tab, even when no pane is
          // found.
          evt.consume();
          HTMLPane pane = WebUtils.findHTMLPane(component);
          if (pane == null) {
             return;
          }
          // The pane takes focus before the tab manager moves it on.
          pane.requestFocus();
          boolean forward = true;
          if ((evt.getModifiers() & java.awt.event.KeyEvent.SHIFT_MASK) != 0) {
             forward = false;
          }
          if (!forward) {
             pane.getTabManager().tabPrevious();
          } else {
             pane.getTabManager().tabNext();
          }
       }
    }

    public final void focusGained(java.awt.event.FocusEvent evt) {
       // Temporary focus gains are ignored, so only a real focus change updates the tab manager.
       if (evt.isTemporary()) {
          return;
       }
       Object source = evt.getSource();
       if (source instanceof Focusable) {
          HTMLPane pane = WebUtils.findHTMLPane(component);
          if (pane == null) {
             return;
          }
          pane.getTabManager().setFocusedTabable((Focusable)source);
       }
    }

    public final void focusLost(java.awt.event.FocusEvent evt) {
    }
}
