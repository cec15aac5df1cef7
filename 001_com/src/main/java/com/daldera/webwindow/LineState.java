/*
 * Holds an offsets array and a count for one TableBox owner.
 */
package com.daldera.webwindow;

class LineState {
   int[] offsets;
   int count;
   private final TableBox owner;

   LineState(TableBox owner) {
      this.owner = owner;
   }
}
