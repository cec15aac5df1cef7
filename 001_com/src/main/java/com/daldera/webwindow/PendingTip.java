/*
 * Records a hover target, index and limit with its creation time in milliseconds, for the owning
 * ToolTipManager.
 */
package com.daldera.webwindow;

class PendingTip {
   HoverInfo target;
   int index;
   int limit;
   long timestamp;
   private final ToolTipManager owner;

   PendingTip(ToolTipManager owner, HoverInfo target, int index, int limit) {
      this.owner = owner;
      this.target = target;
      this.index = index;
      this.limit = limit;
      this.timestamp = System.currentTimeMillis();
   }
}
