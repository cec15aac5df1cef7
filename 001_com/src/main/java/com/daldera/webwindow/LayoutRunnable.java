package com.daldera.webwindow;

class LayoutRunnable implements Runnable {
   private final LayoutThread layoutThread;

   LayoutRunnable(LayoutThread layoutThread) {
      this.layoutThread = layoutThread;
   }

   /**
    * Lays out the pane, then repaints it.
    */
   public final void run() {
      LayoutThread.getPane(this.layoutThread).forceLayout();
      LayoutThread.getPane(this.layoutThread).repaint();
   }
}
