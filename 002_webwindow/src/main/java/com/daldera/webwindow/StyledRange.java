/*
 * Holds a text span given by start offset and length, together with foreground and background
 * colours; the span can be moved or resized, while the colours are fixed at construction.
 */
package com.daldera.webwindow;

import java.awt.Color;

public class StyledRange {
   private int start, length;
   private Color foreground, background;

   public StyledRange(int start, int length, Color foreground, Color background) {
      this.start = start;
      this.length = length;
      this.foreground = foreground;
      this.background = background;
   }

	public final int getP0() {
		return start;
	}

	public final void setP0(int start) {
		this.start = start;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final Color getForeground() {
		return foreground;
	}

	public final Color getBackground() {
		return background;
	}

}
