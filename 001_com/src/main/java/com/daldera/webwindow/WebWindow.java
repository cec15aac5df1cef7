/*
 * Extends WebWindowBase with an optional Swing popup menu and creates a PrintableHTMLPane as its
 * HTML pane. setPopupActions stores the actions and builds a new menu with one item per action,
 * while setJPopupMenu installs any menu directly. showPopupMenu and hidePopup do nothing when no
 * menu is set.
 */
package com.daldera.webwindow;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class WebWindow extends WebWindowBase
{
  protected JPopupMenu m_swingPopup;
  protected Action m_popupActions[];



  public WebWindow()
  {
    this(false);
  }
  public WebWindow(boolean printable)
  {
    super(printable);
  }

  public final void setPopupActions(Action actions[])
  {
    m_popupActions = actions;
    setJPopupMenu(createPopup(m_popupActions));
  }

  public final Action[] getPopupActions()
  {
    return m_popupActions;
  }

  public final void setJPopupMenu(JPopupMenu popup)
  {
    m_swingPopup = popup;
  }

  protected final HTMLPane createHTMLPane(boolean printable)
  {
    return new PrintableHTMLPane(printable);
  }

  protected final void showPopupMenu(int x, int y)
  {
    if (m_swingPopup != null)
    {
      m_swingPopup.show(this, x, y);
    }
  }

  protected final void hidePopup()
  {
    if (m_swingPopup != null)
    {
      m_swingPopup.setVisible(false);
    }
  }

  protected final JPopupMenu createPopup(Action actions[])
  {
    JPopupMenu popup = new JPopupMenu();
    // A null array throws NullPointerException here, and an empty one yields an empty menu.
    for (int i = 0; i < actions.length; i++)
    {
      popup.add(actions[i]);
    }
    return popup;
  }

}
