/*
 * Shows a tool tip for the view under the mouse in an HTMLPane. mouseMoved reacts when the view
 * under the pointer changes: it hides any shown tip, records the tip target and pointer position
 * in an Info, and starts the enter timer. When that timer fires, the pane's shared tip component
 * is given the text and placed in a popup on the root pane's popup layer, which starts the display
 * timer that hides it again. Both timers fire once and report to actionPerformed, which tells them
 * apart by event source. Shared state is guarded by locking the manager, which the popup also
 * does.
 */
package com.daldera.webwindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ToolTipManager implements HTMLPaneInputEventListener,
                                       ActionListener {
  public interface Popup {
    public void show ( JComponent owner, int x, int y );

    public void hide ();

    public Rectangle getBounds ();
  }

  // Time in milliseconds the mouse has to stay over a view before its tool
  // tip is shown.
  int            m_popupDelay  = 1000;

  // Amount of time in milliseconds before the tool tip automatically goes away.
  int            m_displayTime = 5000;

  /**
   * Target and pointer position of the pending or shown tip. It is replaced only when a new view
   * with non-blank tip text is entered.
   */
  Info           m_lastInfo;

  /**
   * The popup currently shown, or null when no tip is visible.
   */
  JPanelPopup    m_tipWindow;

  /**
   * Started when a popup is shown; when it fires, the tip is hidden.
   */
  Timer          m_insideTimer;

  /**
   * Started in mouseMoved; when it fires, the recorded tip is shown.
   */
  Timer          m_enterTimer;

  HTMLPane       m_pane;

  ToolTipManager ( HTMLPane pane ) {

    // One timer delays showing the tip, the other hides it again after the
    // display time.
    m_enterTimer = new Timer( m_popupDelay, this );
    // Non-repeating, so each start produces one callback.
    m_enterTimer.setRepeats( false );
    m_insideTimer = new Timer( m_displayTime, this );
    m_insideTimer.setRepeats( false );
    m_pane = pane;

    // Listen for the mouse events of the pane
    m_pane.addHTMLPaneInputEventListener( this );

  }

  /**
   * Values of zero or less are ignored. Only the timer's initial delay changes, which applies from
   * its next start.
   */
  public synchronized void setPopupDelay ( int popupDelay ) {
    if ( popupDelay > 0 ) {
      m_popupDelay = popupDelay;
      m_enterTimer.setInitialDelay( m_popupDelay );
    }
  }

  public int getPopupDelay () {
    return ( m_popupDelay );
  }

  /**
   * Zero is accepted and negative values are ignored.
   */
  public synchronized void setDisplayTime ( int displayTime ) {
    if ( displayTime >= 0 ) {
      m_displayTime = displayTime;
      m_insideTimer.setInitialDelay( m_displayTime );
    }
  }

  public int getDisplayTime () {
    return ( m_displayTime );
  }

  public synchronized void mouseMoved ( MouseEvent mev,
                                        ModelInfo prevModelInfo,
                                        ModelInfo currModelInfo ) {

    // If show tips is turned off, return immediately.
    if ( !m_pane.isToolTipsEnabled() ) {
      // Turning tips off also removes a tip that is already visible.
      hideJToolTip();
      return;
    }

    View prevView = null, currView = null;

    if ( prevModelInfo != null )
      prevView = prevModelInfo.m_view;
    if ( currModelInfo != null )
      currView = currModelInfo.m_view;
    // Moving within the same view, or between two places with no view, leaves a pending or shown
    // tip untouched.
    if ( prevView == currView )
      return;

    // Cancels any pending show and auto-hide before handling the new view.
    if ( m_enterTimer.isRunning() )
      m_enterTimer.stop();
    if ( m_insideTimer.isRunning() )
      m_insideTimer.stop();

    if ( prevView != null ) {
      hideJToolTip();
    }

    if ( currView != null ) {
      final String toolTipText = currModelInfo.getToolTipText();
      // Null or whitespace-only text leaves the timers stopped, so no tip appears for that view.
      if ( toolTipText == null || UtilBase.isWhitespace( toolTipText ) )
        return;
      m_lastInfo = new Info( currModelInfo, mev.getX(), mev.getY() );
      m_enterTimer.start();
    }
  }

  public synchronized void mouseClicked ( MouseEvent mev, ModelInfo modelInfo ) {
  }

  public synchronized void mouseDown ( MouseEvent mev, ModelInfo modelInfo ) {
  }

  public synchronized void mouseUp ( MouseEvent mev, ModelInfo modelInfo ) {
  }

  public void keyDown ( KeyEvent kev, Element srcEl ) {
  }

  public void keyUp ( KeyEvent kev, Element srcEl ) {
  }

  void enterTimerCallBack () {
    if ( m_lastInfo != null ) {
      m_enterTimer.stop();
      showJToolTip();
    }
  }

  void insideTimeCallback () {
    hideJToolTip();
  }

  /**
   * Both timers share this listener, so the event source decides which callback runs.
   */
  public void actionPerformed ( ActionEvent ev ) {
    final Object source = ev.getSource();
    if ( source == m_enterTimer )
      enterTimerCallBack();
    else if ( source == m_insideTimer )
      insideTimeCallback();
  }

  synchronized void hideJToolTip () {
    if ( m_tipWindow != null ) {
      m_tipWindow.hide();
      m_tipWindow = null;
    }
  }

  synchronized void showJToolTip () {
    if ( m_lastInfo != null ) {
      // The text is read from the model info at show time, not when the mouse entered.
      m_pane.m_swingTip.setTipText( m_lastInfo.m_modelInfo.getToolTipText() );

      // Show the tip at the last received mouse position, sized to the
      // tooltip.
      final int startX = m_lastInfo.m_xPos;
      final int startY = m_lastInfo.m_yPos;
      final Dimension size = m_pane.m_swingTip.getPreferredSize();

      // Create the popup panel in the layered pane of the root pane
      m_tipWindow = new JPanelPopup( this, m_pane.m_swingTip, size );
      // Shows the tip at the pointer position recorded from the mouse event, which the popup
      // converts to layered-pane coordinates.
      m_tipWindow.show( m_pane, startX, startY );
    }
  }

  static class JPanelPopup
      extends JPanel
      implements Popup {
    private final ToolTipManager manager;

    public JPanelPopup ( ToolTipManager manager,
                         JComponent c,
                         Dimension size ) {
      this.manager = manager;

      setLayout( new BorderLayout() );
      setDoubleBuffered( true );
      setOpaque( true );
      add( c, BorderLayout.CENTER );
      setSize( size );
    }

    /**
     * Paints without the default clearing step.
     */
    public void update ( Graphics g ) {
      paint( g );
    }

    public Rectangle getBounds () {
      return super.getBounds();
    }

    /**
     * Converts the point from pane coordinates to screen coordinates and then to the owner's
     * layered pane, and adds the panel on the popup layer. It then restarts the display timer so
     * the tip hides after the display time.
     */
    public void show ( JComponent owner, int x, int y ) {
      synchronized ( manager ) {

        // Change to screen locations
        final Point p = new Point( x, y );
        SwingUtilities.convertPointToScreen( p, manager.m_pane );

        // and back to the layered pane coordinates
        SwingUtilities.convertPointFromScreen( p,
            owner.getRootPane().getLayeredPane() );

        setBounds( p.x, p.y, this.getSize().width, this.getSize().height );
        owner.getRootPane().getLayeredPane()
            .add( this, JLayeredPane.POPUP_LAYER, 0 );

        if ( manager.m_insideTimer.isRunning() )
          manager.m_insideTimer.stop();
        manager.m_insideTimer.start();
      }
    }

    /**
     * Detaches from whatever container holds the popup and repaints the area it covered; without a
     * parent it does nothing.
     */
    public void hide () {
      synchronized ( manager ) {
        final Container parent = this.getParent();

        final Rectangle bounds = this.getBounds();
        if ( parent != null ) {
          parent.remove( this );
          parent.repaint( bounds.x, bounds.y, bounds.width, bounds.height );
        }
      }
    }
  }

  class Info {
    long      m_startTime;

    ModelInfo m_modelInfo;

    int       m_xPos;
    int       m_yPos;

    Info ( ModelInfo modelInfo, int xPos, int yPos ) {
      m_modelInfo = modelInfo;
      m_xPos = xPos;
      m_yPos = yPos;
      m_startTime = System.currentTimeMillis();
    }
  }

}
