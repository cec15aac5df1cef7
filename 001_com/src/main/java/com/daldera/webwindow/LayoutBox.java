/*
 * Holds one line of StyleContext children and places them from left to right. Instances come from
 * a static pool through obtain and go back through recycle, and obtain resets a reused box. A
 * caller sets x, y and align and adds children, then calls layoutChildren, which places each
 * child, bottom-aligns them to the tallest one, moves non-block children below a page break when
 * paginating, and records the line bounds. alignChildren then shifts the whole line for centering
 * or right alignment using the widths that layoutChildren stored, and paginate can apply page
 * breaks again later.
 */
package com.daldera.webwindow;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A line of views that are laid out side by side.
 */
public class LayoutBox
{
  /**
   * This pool is shared by all instances: obtain takes from the end, recycle appends, and
   * clearPool empties it.
   */
  static Vector pool = new Vector();

  Vector children = new Vector(5);
  int breakFlag = 0;
  /**
   * Value 1 centers the line and 2 right-aligns it in alignChildren; any other value lets type-2
   * children set the alignment.
   */
  int align = 0;
  Rectangle bounds = new Rectangle();

  int x;
  int y;
  int extra;
  int height;
  /**
   * Measured from x to the right margin edge of the last non-positioned child; alignChildren
   * subtracts it from the available width to find free space.
   */
  int contentWidth;
  /**
   * Holds the maxWidth from the last layoutChildren call.
   */
  int availableWidth;
  int contentHeight;
  /**
   * Set to the start margin when a non-splittable child begins left of it, otherwise 0.
   */
  int startX;

  LayoutBox()
  {
  }

  /**
   * The pool is used last-in first-out, and a reused box is reset so it starts the same as a new
   * one.
   */
  static final LayoutBox obtain()
  {
    int size = pool.size();
    if (size > 0)
    {
      LayoutBox mb = (LayoutBox)pool.elementAt(size - 1);
      mb.reset();
      pool.removeElementAt(size - 1);
      return mb;
    } else
    {
      return new LayoutBox();
    }
  }

  private void reset()
  {
    startX = 0;
    children.removeAllElements();
    breakFlag = 0;
    align = 0;
    bounds.setBounds(0, 0, 0, 0);
    x = 0;
    y = 0;
    extra = 0;
    height = 0;
    contentWidth = 0;
    availableWidth = 0;
    contentHeight = 0;
  }


  /**
   * Unlike reset, this keeps x, y, the sizes and startX, and it does not put the box back in the
   * pool.
   */
  public final void dereference()
  {
    children.removeAllElements();
    breakFlag = 0;
    align = 0;
    bounds.setBounds(0, 0, 0, 0);
  }

  /**
   * Nothing is reset or checked here; resetting happens in obtain, and adding the same box twice
   * puts it in the pool twice.
   */
  static final void recycle(LayoutBox mb)
  {
    pool.addElement(mb);
  }

  static final void clearPool()
  {
    pool.removeAllElements();
  }

  final boolean isEmpty()
  {
    return children.size() == 0;
  }

  final StyleContext peekLast()
  {
    int size = children.size();
    if (size > 0)
    {
      return (StyleContext)children.elementAt(size - 1);
    } else
    {
      return null;
    }
  }

  /**
   * For the last child of type 82, returns the index two places before it
   * if that child is breakable.
   */
  final int findBlockStart()
  {
    // Scans type-82 children from the end: if one sits at index 0 or 1 the result is -1 at once;
    // if the child two places earlier is breakable, that index is returned; otherwise the scan
    // moves on to earlier type-82 children. For example, [A, B, N] with N of type 82 and A
    // breakable gives 0.
    for (int i = children.size() - 1; i >= 0; i--)
    {
      StyleContext child = (StyleContext)children.elementAt(i);
      if (child.getElementType() == 82)
      {
        int prev = i - 2;
        if (prev < 0)
        {
          return -1;
        } else
        {
          child = (StyleContext)children.elementAt(prev);
          if (child.isBreakable())
          {
            return prev;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException when pos is out of range.
   */
  final StyleContext removeAt(int pos)
  {
    StyleContext child = (StyleContext)children.elementAt(pos);
    children.removeElementAt(pos);
    return child;
  }

  final void add(StyleContext obj)
  {
    children.addElement(obj);
  }

  /**
   * Returns a snapshot, so loops over the array are unaffected if the list changes.
   */
  final StyleContext[] toArray()
  {
    StyleContext objects[] = new StyleContext[children.size()];
    children.copyInto(objects);
    return objects;
  }

  /**
   * Lays the children out from left to right and returns the bounds of the line.
   */
  final Rectangle layoutChildren(int maxX, int maxWidth, LayoutInfo li)
  {
    int curX = x;
    int startY = y;

    contentHeight = 0;
    contentWidth = 0;
    availableWidth = maxWidth;

    int defaultAscent = 0;
    contentHeight = 0;

    // This local array hides the children field for the rest of the method.
    StyleContext[] children = toArray();
    int startMargin = x + li.m_leftMargin;
    /**
                * Now layout all the Objects along the available width.
                */
    startX = 0;
    // A line holding only a type-7 child is cast to AnchorView, takes that child's content height,
    // gets zero-size bounds and returns early without updating the page break.
    if (children.length == 1 && children[0].isType(7))
    {
      height = ((AnchorView)children[0]).getContentHeight();
      setBounds(x, y, 0, 0);
      children[0].layoutAt(x, y, 0, li);
      return bounds;
    }
    int i;
    int minlen = 0;
    // All horizontal margins are summed and removed from maxX once, and every child gets the same
    // remaining width; for example maxX 500 with three children of margins 5 + 5 leaves 470.
    for (i = 0; i < children.length; i++)
    {
      StyleContext child = children[i];
      minlen += child.getLeftMargin() + child.getRightMargin();
    }
    int available = Math.max(0, maxX - minlen);

    /**
                * Lay out the children and track the tallest one
                */
    for (i = 0; i < children.length; i++)
    {
      StyleContext child = children[i];
      int leftMarg = child.getLeftMargin();
      int rightMarg = child.getRightMargin();
      int margTop = child.getTopMargin();
      int margBottom = child.getBottomMargin();
      // A non-splittable child that would start left of the margin moves the line start there, and
      // x is updated too so contentWidth is measured from it.
      if (!child.isSplittable() && curX < startMargin)
      {
        startX = startMargin;
        curX = startX;
        x = curX;
      }
      curX += leftMarg;

      Rectangle bds = child.layoutAt(curX, y + margTop, available, li);
      // Positioned children do not move curX and do not count toward width, height or ascent.
      if (!child.isPositioned(0))
      {
        curX = bds.x + bds.width + rightMarg;
        contentWidth = curX - this.x;
        defaultAscent = Math.max(defaultAscent, child.getAscent());
        contentHeight = Math.max(contentHeight, margTop + bds.height + margBottom);
      }
    }
    int h1 = contentHeight;

    // Each non-positioned child except type 10 is shifted down so its bottom margin meets the
    // tallest one; for example contentHeight 20 with a child of height 12 and margins 2 and 0
    // shifts it by 6.
    if (children.length > 1)
    {
      for (i = 0; i < children.length; i++)
      {
        StyleContext child = children[i];
        if (child.isPositioned(0))
        {
          continue;
        }
        int margTop = child.getTopMargin();
        int margBottom = child.getBottomMargin();
        int yoff = contentHeight - margTop - child.getBounds().height - margBottom;

        if (!child.isType(10) && yoff > 0)
        {
          child.shift(0, yoff, true);
        }
      }
    }
    if (li.m_bPaginate)
    {
      /**
      * Now apply page break
      */
      boolean pageBreak = false;
      // Each non-block child that overlaps the break is moved just below it, but only if its
      // specified height fits on a page.
      for (int k = 0; k < children.length; k++)
      {
        if (children[k].isBlock())
          continue;

        if (children[k].viewBounds.intersects(li.m_pageBreak))
        {
          int yoff = li.m_pageBreak.y + li.m_pageBreak.height - children[k].viewBounds.y;
          if (yoff > 0 && children[k].getSpecifiedDimension(0) <= li.m_pageHeight)
          {
            children[k].shift(0, yoff, false);
            pageBreak = true;
          }
        }
      }

      // After any move, the height runs to the lowest child bottom; otherwise it is the tallest
      // child plus the largest ascent.
      if (pageBreak)
      {
        startY = this.y;
        int endY = this.y;
        for (i = 0; i < children.length; i++)
        {
          endY = Math.max(endY, children[i].viewBounds.y + children[i].viewBounds.height);
        }
        height = endY - startY;
      } else
      {
        height = h1 + defaultAscent;
      }
      li.setPageBreak(this.y + height);
    } else //no pagination
    {
      height = h1 + defaultAscent;
    }

    breakFlag = 0;
    // The bounds width is contentWidth, not maxWidth, so alignChildren can still find the free
    // space.
    setBounds(this.x, this.y, contentWidth, height);
    li.setPageBreak(this.y + height);
    return bounds;
  }

  final void alignChildren(int maxWidth)
  {
    // Free space is min(maxWidth, availableWidth) minus contentWidth, and nothing moves when it is
    // not positive; for example 400, 380 and 300 give 80, so centering shifts the line by 40.
    if (align == 1 || align == 2)
    {
      int availableX = Math.min(maxWidth, availableWidth);
      int extra = availableX - contentWidth;
      if (extra > 0)
      {
        switch (align)
        {
          case 1:
            shift(extra / 2, 0, true);
            break;

          case 2:
            shift(extra, 0, true);
            break;
        }
      }
    } else
    {
      // Each type-2 child's own align shifts the whole line, and each such child shifts it again.
      StyleContext[] children = toArray();
      for (int i = 0; i < children.length; i++)
      {
        StyleContext child = children[i];
        if (child.getElementType() == 2)
        {
          //align contents
          int availableX = Math.min(maxWidth, availableWidth);
          int extra = availableX - contentWidth;
          if (extra > 0)
          {
            switch (child.align)
            {
              case 1:
                shift(extra / 2, 0, true);
                break;

              case 2:
                shift(extra, 0, true);
                break;
            }
          }
        }
      }
    }
  }

  /**
   * Moves every child that is not positioned, and the bounds of the line
   */
  final void shift(int xDiff, int yDiff, boolean bChild)
  {
    StyleContext[] children = toArray();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i].isPositioned(0))
      {
        continue;
      }
      children[i].shift(xDiff, yDiff, bChild);
    }
    // The line bounds move even though positioned children stay where they are.
    bounds.x += xDiff;
    bounds.y += yDiff;
  }

  /**
   * Sets the page break at the line top, shifts overlapping non-block children, recurses into
   * block children, then stretches the height to the lowest child bottom while keeping x, y and
   * width; it returns the growth, for example 15 when the height goes from 30 to 45, and never a
   * negative value.
   */
  final int paginate(LayoutInfo li)
  {
    Rectangle bds = new Rectangle(bounds);
    li.setPageBreak(bds.y);
    StyleContext[] children = toArray();
    for (int i = 0; i < children.length; i++)
    {
      if (!children[i].isBlock())
      {
        if (children[i].viewBounds.intersects(li.m_pageBreak))
        {
          int yoff = li.m_pageBreak.y + li.m_pageBreak.height - children[i].viewBounds.y;
          if (yoff > 0 && children[i].getSpecifiedDimension(0) <= li.m_pageHeight)
          {
            children[i].shift(0, yoff, false);
          }
        }
      } else
      {
        children[i].paginate(li);
      }
    }
    int endY = bds.y;
    for (int i = 0; i < children.length; i++)
    {
      endY = Math.max(endY, children[i].viewBounds.y + children[i].viewBounds.height);
    }
    height = endY - bds.y;
    bounds.setBounds(bds.x, bds.y, bds.width, height);
    return Math.max(0, bounds.height - bds.height);
  }

  private final void setBounds(int x0, int y0, int width, int h)
  {
    bounds.x = x0;
    bounds.y = y0;
    bounds.width = width;
    bounds.height = h;
  }

}
