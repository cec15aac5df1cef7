package com.daldera.webwindow;

import javax.swing.JTextField;

/**
 * A text field that focus traversal skips over.
 */
class UnfocusableTextField extends JTextField
{
  private final TextFieldHost m_owner;

  UnfocusableTextField(TextFieldHost fly)
  {
    m_owner = fly;
  }

  public final boolean isFocusTraversable()
  {
    return false;
  }
}
