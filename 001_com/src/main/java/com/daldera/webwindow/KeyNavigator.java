/*
 * Turns key presses on the pane into scrolling and link navigation. The constructor registers this
 * object as the pane's key listener; detach removes it and drops the pane. keyPressed scrolls the
 * window's viewport in 10-pixel steps with the arrow keys, by one view height with Page Down and
 * Page Up, and to either end with Ctrl+End and Ctrl+Home. Tab moves focus through the pane's tab
 * manager and scrolls to the newly focused anchor. Enter follows the focused anchor's link when
 * the link event returns true.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.event.LinkEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

class KeyNavigator extends KeyAdapter implements KeyboardNavigable {
   private HTMLPane pane;

   KeyNavigator(HTMLPane pane) {
      this.pane = pane;
      this.pane.addKeyListener(this);
   }

   private WebWindow getWebWindow() {
      return this.pane.getWebWindow();
   }

   final void detach() {
      this.pane.removeKeyListener(this);
      this.pane = null;
   }

   private void scrollTo(int x, int y) {
      this.getWebWindow().scrollTo(x, y);
   }

   private Rectangle getViewRect() {
      return this.getWebWindow().getViewport().getViewRect();
   }

   private Point getViewPosition() {
      return this.getWebWindow().getViewport().getViewPosition();
   }

   private double getZoom() {
      return this.pane.getZoom();
   }

   private void handleTab(KeyEvent e) {
      // Shift+Tab moves backward; the event is consumed so that later listeners and default
      // handling skip it.
      if((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
         this.pane.getTabManager().tabPrevious();
      } else {
         this.pane.getTabManager().tabNext();
      }

      this.scrollToFocusedAnchor();
      e.consume();
   }

   private void scrollToFocusedAnchor() {
      AnchorGroup anchor = this.getFocusedAnchor();
      if(anchor != null) {
         ElementContext vobjElement = anchor.getAnchorElement();
         if(vobjElement != null) {
            this.getWebWindow().scrollToPosition(vobjElement.getP0());
         }
      }

   }

   /**
    * Only anchors count; any other focused tabable gives null, and then Tab scrolling and Enter do
    * nothing.
    */
   private AnchorGroup getFocusedAnchor() {
      Focusable tabable = this.pane.getTabManager().getFocusedTabable();
      return tabable != null && tabable instanceof AnchorGroup?(AnchorGroup)tabable:null;
   }

   public final void keyReleased(KeyEvent kevent) {
   }

   public final void keyPressed(KeyEvent kevent) {
      // 401 is KEY_PRESSED; key codes 35 and 36 with the Ctrl mask (2) are End and Home.
      if(kevent.getID() == 401) {
         if(kevent.getKeyCode() == 35 && (kevent.getModifiers() & 2) > 0) {
            this.getWebWindow().scrollToBottom();
         } else if(kevent.getKeyCode() == 36 && (kevent.getModifiers() & 2) > 0) {
            this.getWebWindow().scrollToTop();
         } else {
            Point anchor;
            // Down steps 10 pixels while the view's bottom stays inside the zoomed page, otherwise
            // it jumps to the bottom. Example: page height 1000 at zoom 1.5 gives 1500, so with a
            // 600-high view at y 880 the step goes to 890, but at y 890 it scrolls to the bottom
            // because 890+600+10 is not below 1500.
            if(kevent.getKeyCode() == 40) {
               Dimension piece = this.pane.getPageSize();
               piece.width = (int)((double)piece.width * this.getZoom());
               piece.height = (int)((double)piece.height * this.getZoom());
               Rectangle point = this.getViewRect();
               anchor = this.getViewPosition();
               if(anchor.y + point.height + 10 < piece.height) {
                  anchor.y += 10;
                  this.scrollTo(anchor.x, anchor.y);
               } else {
                  this.getWebWindow().scrollToBottom();
               }
            } else if(kevent.getKeyCode() == 38) {
               anchor = this.getViewPosition();
               if(anchor.y - 10 > 0) {
                  anchor.y -= 10;
                  this.scrollTo(anchor.x, anchor.y);
               } else {
                  this.getWebWindow().scrollToTop();
               }
            } else {
               Rectangle point;
               Dimension piece;
               // Right steps 10 pixels, or else sets x to the zoomed page width minus the view
               // width, never below 0.
               if(kevent.getKeyCode() == 39) {
                  piece = this.pane.getPageSize();
                  piece.width = (int)((double)piece.width * this.getZoom());
                  piece.height = (int)((double)piece.height * this.getZoom());
                  point = this.getViewRect();
                  anchor = this.getViewPosition();
                  if(anchor.x + point.width + 10 < piece.width) {
                     anchor.x += 10;
                     this.scrollTo(anchor.x, anchor.y);
                  } else {
                     anchor.x = Math.max(piece.width - point.width, 0);
                  }

                  this.scrollTo(anchor.x, anchor.y);
               } else if(kevent.getKeyCode() == 37) {
                  anchor = this.getViewPosition();
                  // Left stops at 0.
                  anchor.x = Math.max(0, anchor.x - 10);
                  this.scrollTo(anchor.x, anchor.y);
               } else {
                  Point anchor1;
                  if(kevent.getKeyCode() == 37) {
                     anchor1 = this.getViewPosition();
                     anchor1.x = Math.max(0, anchor1.x - 10);
                     this.scrollTo(anchor1.x, anchor1.y);
                  } else if(kevent.getKeyCode() == 34) {
                     // Page Down and Page Up move by one view height with no clamping in this
                     // class.
                     point = this.getViewRect();
                     anchor = this.getViewPosition();
                     anchor.y += point.height;
                     this.scrollTo(anchor.x, anchor.y);
                  } else if(kevent.getKeyCode() == 33) {
                     point = this.getViewRect();
                     anchor = this.getViewPosition();
                     anchor.y -= point.height;
                     this.scrollTo(anchor.x, anchor.y);
                  } else if(kevent.getKeyCode() == 10) {
                     // Enter resolves the anchor's href against the document base URL, and loads
                     // it only when fireLinkClicked returns true.
                     AnchorGroup cp = this.getFocusedAnchor();
                     if(cp != null) {
                        URL url = WebUtils.getURL(this.pane.m_doc.getBaseURL(), cp.getHref());
                        if(url != null && this.pane.fireLinkClicked(new LinkEvent(this.pane, cp.getAnchorElement(), url.toString()))) {
                           this.pane.loadPage(url, true);
                        }
                     }
                  } else if(kevent.getKeyCode() == 9) {
                     this.handleTab(kevent);
                  }
               }
            }
         }
      }

   }
}
