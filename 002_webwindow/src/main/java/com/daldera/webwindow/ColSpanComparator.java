/*
 * Orders table cells by column span, widest first; for example a span of 3 sorts before a span of
 * 1, and equal spans compare as equal.
 */
package com.daldera.webwindow;

import java.util.Comparator;

class ColSpanComparator implements Comparator {
  private final TableView gc;
  
  ColSpanComparator(TableView gc) {
    this.gc = gc;
  }
  
  public final int compare(Object o1, Object o2) {
    TableCell c1 = (TableCell) o1;
    TableCell c2 = (TableCell) o2;
    if (c1.m_colSpan > c2.m_colSpan) {
      return -1;
    } else if (c1.m_colSpan < c2.m_colSpan) {
      return 1;
    } else {
      return 0;
    }
  }
  
  public final boolean equals(Object obj) {
    return obj.equals(this);
  }
}
