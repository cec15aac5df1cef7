/*
 * Coalesces layout requests for a pane. doLayout only sets a flag, and the thread started by the
 * constructor checks the flag once a second, posting one LayoutRunnable to the Swing event thread.
 * As a result, many requests within a second give one layout. layoutImmediately clears the flag
 * and lays out at once on the event thread, or posts the layout from any other thread. shutdown
 * stops the loop and releases the pane.
 */
package com.daldera.webwindow;

import javax.swing.SwingUtilities;

public class LayoutThread extends Thread {
   private HTMLPane pane;
   private boolean layoutPending;
   private LayoutRunnable layoutRunnable;
   private boolean running = true;

   public LayoutThread(HTMLPane pane) {
      this.pane = pane;
      this.layoutRunnable = new LayoutRunnable(this);
      this.start();
   }

   public final synchronized void layoutImmediately() {
      this.layoutPending = false;
      if(SwingUtilities.isEventDispatchThread()) {
         this.layoutRunnable.run();
      } else {
         SwingUtilities.invokeLater(this.layoutRunnable);
      }

   }

   public final synchronized void doLayout() {
      this.layoutPending = true;
   }

   public final void run() {
      while(this.running) {
         try {
            Thread.currentThread();
            // An interrupt only prints a trace, and the loop continues until running is false.
            Thread.sleep(1000L);
            synchronized(this) {
               if(this.running && this.layoutPending) {
                  this.layoutPending = false;
                  SwingUtilities.invokeLater(this.layoutRunnable);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * The loop ends when it next reads running, and posts no layout after this. The pane and
    * runnable are released.
    */
   final synchronized void shutdown() {
      this.running = false;
      this.pane = null;
      this.layoutRunnable = null;
   }

   static final HTMLPane getPane(LayoutThread lt) {
      return lt.pane;
   }
}
