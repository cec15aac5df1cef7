package com.daldera.webwindow;

class LayoutRunnable implements Runnable {
   private final LayoutThread layoutThread;

   LayoutRunnable(LayoutThread layoutThread) {
      this.layoutThread = layoutThread;
   }

   /**
    * Lays out the pane, then repaints it. A layout posted before shutdown finds no pane and does
    * nothing.
    */
   public final void run() {
      HTMLPane pane = LayoutThread.getPane(this.layoutThread);
      if(pane != null) {
         pane.forceLayout();
         pane.repaint();
      }
   }
}
