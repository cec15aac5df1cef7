/*
 * Tracks which registered Focusable in the HTMLPane holds focus and steps it forward or backward
 * through the items in the order they were added, handing focus out of the pane when stepping past
 * either end. Items are matched by identity, and each move clears the old item's flag before
 * setting the new one's.
 */
package com.daldera.webwindow;

import java.util.Vector;

import javax.swing.FocusManager;

public class TabFocusController
{
  private HTMLPane pane;
  private Vector tabables;
  private Focusable focused;

  TabFocusController(HTMLPane pane)
  {
    this.pane = pane;

    tabables = new Vector();
  }

  public final Focusable getFocusedTabable()
  {
    return focused;
  }

  public final void addTabable(Focusable f)
  {
    tabables.addElement(f);
  }

  public final void clear()
  {
    tabables.removeAllElements();
    focused = null;
  }

  public final void clearFocusedTabable()
  {
    if (focused != null)
      focused.setFocused(false);
  }

  public final void setFocusedTabable(Focusable f)
  {
    clearFocusedTabable();

    if (f == null) return;

    // An f that was never added leaves no item flagged and triggers no repaint.
    if (indexOfTabable(f) != -1)
    {
      focused = f;
      focused.setFocused(true);

      pane.repaint();
    }
  }

  public final void tabNext()
  {
    // With nothing focused the index is -1, so the increment below selects the first item, index
    // 0.
    int index = indexOfFocused();

    // clear old focus
    if (focused != null) focused.setFocused(false);

    index++;
    if (index < tabables.size())
    {
      focused = (Focusable) tabables.elementAt(index);
      focused.setFocused(true);
    }
    else
    {
      pane.transferFocus();
      focused = null;
    }

    pane.repaint();
  }

  public final void tabPrevious()
  {
    int index = indexOfFocused();

    // clear old focus
    if (focused != null) focused.setFocused(false);

    // Going backward with nothing focused leaves the pane rather than wrapping to the last item.
    if (index == -1)
    {
      pane.transferFocus();
      focused = null;
      return;
    }

    index--;
    // Stepping back from the first item (index 0 becomes -1) passes focus to the component before
    // the pane.
    if (index == -1)
    {
      focused = null;
      focusPreviousInFocusManager();
      pane.repaint();
      return;
    }

    focused = tabableAt(index);
    if (focused != null) focused.setFocused(true);

    pane.repaint();
  }

  private void focusPreviousInFocusManager()
  {
    FocusManager fm = FocusManager.getCurrentManager();
    if (fm != null)
      fm.focusPreviousComponent(pane);
  }

  private int indexOfTabable(Focusable f)
  {
    for (int i=0; i < tabables.size(); i++)
    {
      if (tabables.elementAt(i) == f)
        return i;
    }

    return -1;
  }

  private int indexOfFocused()
  {
    if (focused == null)
      return -1;

    return indexOfTabable(focused);
  }

  private Focusable tabableAt(int index)
  {
    if (index >= 0 && index < tabables.size())
      return (Focusable) tabables.elementAt(index);

    return null;
  }
}
