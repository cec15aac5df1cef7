/*
 * A JTextField tied to a CookieAlertDialog owner that reports itself as not focus traversable.
 */
package com.daldera.webwindow;

import javax.swing.JTextField;

class UnfocusableTextField extends JTextField
{
  private final CookieAlertDialog m_owner;

  UnfocusableTextField(CookieAlertDialog owner)
  {
    m_owner = owner;
  }

  public final boolean isFocusTraversable()
  {
    return false;
  }
}
