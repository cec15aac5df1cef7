package com.daldera.webwindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * This class manages the ToolTip help associated with the <i>title_</i> tag.
 * It listens for mouseover events on the corresponding display views and
 * shows the ToolTip text after a delay.
 */
public class ToolTipManager implements MouseEventListener, ActionListener {

    /** 
     * The HTMLPane that is listening for the mouse movements 
     */
    private HTMLPane htmlPane;
    /** The timer which controls how fast the tip shows up */
    private Timer showTimer;
    /** The timer which controls how long the tip remains before fading away */
    private Timer hideTimer;
    /** A pending tool tip */
    private PendingTip pendingTip;
    /** A window displaying the tip */
    private TipWindow tipWindow;
    /** Default show delay */
    private int showDelay = 1000;
    /** Default hide delay */
    private int hideDelay = 5000;

    /**
     * Constructor
     */
    ToolTipManager(HTMLPane htmlPane) {
        // Both timers fire once only; the show timer waits 1000 ms and the hide timer 5000 ms.
        showTimer = new Timer(showDelay, this);
        showTimer.setRepeats(false);
        hideTimer = new Timer(hideDelay, this);
        hideTimer.setRepeats(false);
        this.htmlPane = htmlPane;
        this.htmlPane.addHTMLPaneInputEventListener(this);
    }

    final void dispose() {
        showTimer.stop();
        hideTimer.stop();
        // After dispose, htmlPane is null, and a later mouseMoved would throw.
        htmlPane = null;
    }

    /**
     * Resets and hides any pending tips.
     */
    public final void clearToolTips() {
        if (showTimer.isRunning()) {
            showTimer.stop();
        }
        if (hideTimer.isRunning()) {
            hideTimer.stop();
        }
        hideTip();
    }

    /**
     * The ToolTipManager listens for mouse over events, so that it can hide any
     * tips and start a pending one.
     */
    public final synchronized void mouseMoved(MouseEvent event, HoverInfo oldPos,
            HoverInfo pos) {

        if (!htmlPane.isToolTipsEnabled()) {
            hideTip();
            return;
        }

        StyleContext oldView = null;
        StyleContext newView = null;

        if (oldPos != null)
            oldView = oldPos.m_view;

        if (pos != null) {
            newView = pos.m_view;
        }

        /*
         * If there is still the same view under the mouse, then don't worry
         * about relocating the tip.
         */
        if (oldView == newView) {
            return;
        }

        if (showTimer.isRunning()) {
            showTimer.stop();
        }

        if (hideTimer.isRunning()) {
            hideTimer.stop();
        }

        if (oldView != null) {
            hideTip();
        }
        if (newView != null) {
            String tipText = pos.getToolTipText();
            // Blank tip texts never start the show timer.
            if (tipText != null && !WebUtils.isBlank(tipText)) {
                // The mouse position is captured now, so the tip shows where the mouse entered the
                // view, not where it is when the timer fires.
                pendingTip = new PendingTip(this, pos, event.getX(), event.getY());
                showTimer.start();
            }
        }
    }

    public final synchronized void mouseClicked(MouseEvent e, HoverInfo pos) {
    
    }

    public final synchronized void mouseDown(MouseEvent e, HoverInfo pos) {
    
    }

    public final synchronized void mouseUp(MouseEvent e, HoverInfo pos) {
    
    }

    private final void onShowTimer() {
        // pendingTip is never cleared, so a stale tip can still show if the timer fires later.
        if (pendingTip != null) {
            showTimer.stop();
            showTip();
        }
    }

    private final void onHideTimer() {
        hideTip();
    }

    /**
     * This just handles the show/hide timer events.
     */
    public final void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == showTimer) {
            onShowTimer();
        } else if (source == hideTimer) {
            onHideTimer();
        }
    }

    private synchronized final void hideTip() {
        if (tipWindow != null) {
            tipWindow.hide();
            tipWindow = null;
        }
    }

    private synchronized final void showTip() {
        if (pendingTip != null) {
            // Set the tip text and show it in a tip window.
            htmlPane.m_swingTip.setTipText(pendingTip.hoverInfo.getToolTipText());
            int x = pendingTip.x;
            int y = pendingTip.y;
            Dimension sz = htmlPane.m_swingTip.getPreferredSize();
            tipWindow = new TipWindow(this, htmlPane.m_swingTip, sz);
            tipWindow.show(htmlPane, x, y);
        }
    }

    static final HTMLPane getHtmlPane(ToolTipManager manager) {
        return manager.htmlPane;
    }

    static final Timer getHideTimer(ToolTipManager manager) {
        return manager.hideTimer;
    }

}
