/*
 * Carries float and pagination state through a layout. Left and right floats go on separate
 * stacks, and their widths are added to m_leftMargin or m_rightMargin. Popping or clearing a side
 * subtracts the widths again, and the clear methods return the largest yEnd they removed.
 * m_pageBreak marks the m_pageBreakHeight-pixel band that follows each m_pageHeight page when
 * m_bPaginate is set. clear resets the stacks, margins, insets and band, while dereference also
 * empties m_pendingFloaters.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

public class LayoutInfo implements Serializable {
   private Stack m_left;
   private Stack m_right;
   Vector m_pendingFloaters;
   int m_leftMargin;
   int m_rightMargin;
   int m_insetsRight;
   int m_insetsLeft;
   int m_nPageBreaks;
   int m_pageBreakHeight;
   int m_pageHeight;
   int m_pageWidth;
   Rectangle m_pageBreak;
   boolean m_bPaginate;

   public LayoutInfo() {
      this.m_left = new Stack();
      this.m_right = new Stack();
      this.m_pendingFloaters = new Vector();
      this.m_leftMargin = 0;
      this.m_rightMargin = 0;
      this.m_insetsRight = 0;
      this.m_insetsLeft = 0;
      this.m_nPageBreaks = 0;
      this.m_pageBreakHeight = 40;
      this.m_pageHeight = 300;
      this.m_pageWidth = 0;
      // The first break band starts at y 300, is 40 pixels high and is effectively unbounded in
      // width.
      this.m_pageBreak = new Rectangle(0, this.m_pageHeight, 2147483647, this.m_pageBreakHeight);
      this.m_bPaginate = false;
   }

   // Moves the page break area to the first break that lies at or below y.
   void setPageBreak(int y) {
      if(this.m_bPaginate) {
         int pb = this.m_pageHeight;

         // Pages repeat every m_pageHeight plus m_pageBreakHeight pixels; with 300 and 40 the
         // bands are 300-340, 640-680 and 980-1020. A y inside a band keeps that band, y 700
         // passes 640-680 and stops at 980, and y 100 leaves the band at 300.
         for(int pbe = pb + this.m_pageBreakHeight; (y < pb || y > pbe) && y >= pb; pbe = pb + this.m_pageBreakHeight) {
            pb = pbe + this.m_pageHeight;
         }

         this.m_pageBreak.setBounds(0, pb, 2147483647, this.m_pageBreakHeight);
      }

   }

   void clear() {
      this.m_left.removeAllElements();
      this.m_right.removeAllElements();
      this.m_insetsLeft = 0;
      this.m_insetsRight = 0;
      this.m_leftMargin = 0;
      this.m_rightMargin = 0;
      this.m_nPageBreaks = 0;
      this.m_pageBreak.x = 0;
      // The band is rebuilt from m_pageHeight so that a changed page height takes effect;
      // m_pendingFloaters is left as it is.
      this.m_pageBreak.y = this.m_pageHeight;
      this.m_pageBreak.width = 2147483647;
      this.m_pageBreak.height = this.m_pageBreakHeight;
   }

   void increaseInsetsRight(int amount) {
      this.m_insetsRight += amount;
   }

   /**
    * Insets never drop below 0; taking 30 from 20 leaves 0.
    */
   void decreaseInsetsRight(int amount) {
      this.m_insetsRight -= amount;
      if(this.m_insetsRight < 0) {
         this.m_insetsRight = 0;
      }

   }

   void increaseInsetsLeft(int amount) {
      this.m_insetsLeft += amount;
   }

   void decreaseInsetsLeft(int amount) {
      this.m_insetsLeft -= amount;
      if(this.m_insetsLeft < 0) {
         this.m_insetsLeft = 0;
      }

   }

   void pushLeft(FloatInfo fb) {
      // Each margin is the sum of its stacked float widths. A pop subtracts the popped width and
      // floors the margin at 0, and popping an empty stack returns null.
      this.m_leftMargin += fb.width;
      this.m_left.push(fb);
   }

   FloatInfo popLeft() {
      FloatInfo fb = null;
      if(this.m_left.size() > 0) {
         fb = (FloatInfo)this.m_left.pop();
         this.m_leftMargin -= fb.width;
         this.m_leftMargin = Math.max(0, this.m_leftMargin);
      }

      return fb;
   }

   void pushRight(FloatInfo fb) {
      this.m_rightMargin += fb.width;
      this.m_right.push(fb);
   }

   FloatInfo popRight() {
      FloatInfo fb = null;
      if(this.m_right.size() > 0) {
         fb = (FloatInfo)this.m_right.pop();
         this.m_rightMargin -= fb.width;
         this.m_rightMargin = Math.max(0, this.m_rightMargin);
      }

      return fb;
   }

   /**
    * The top float's yEnd, or -1 when there are no left floats.
    */
   int getLeftYEnd() {
      return this.m_left.size() > 0?((FloatInfo)this.m_left.peek()).yEnd:-1;
   }

   int getRightYEnd() {
      return this.m_right.size() > 0?((FloatInfo)this.m_right.peek()).yEnd:-1;
   }

   int clearMargins() {
      int left = this.clearLeftMargin();
      int right = this.clearRightMargin();
      // Empties both sides and returns the largest yEnd, or -1 when both were empty; for example,
      // left yEnds of 120 and 80 with a right yEnd of 200 give 200.
      return Math.max(right, left);
   }

   int clearLeftMargin() {
      int left = -1;

      while(this.m_left.size() > 0) {
         left = Math.max(left, ((FloatInfo)this.m_left.pop()).yEnd);
      }

      this.m_leftMargin = 0;
      return left;
   }

   int clearRightMargin() {
      int right = -1;

      while(this.m_right.size() > 0) {
         right = Math.max(right, ((FloatInfo)this.m_right.pop()).yEnd);
      }

      this.m_rightMargin = 0;
      return right;
   }

   void dereference() {
      this.m_pendingFloaters.removeAllElements();
      this.m_left.removeAllElements();
      this.m_right.removeAllElements();
   }
}
