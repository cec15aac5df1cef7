/*
 * Text field contract covering font, maximum length, column count, preferred and minimum sizes,
 * current text and value, initial data for reset, and key listeners.
 */
package com.daldera.webwindow.controls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyListener;

public interface TextInput extends Resetable
{
   public void	setFont(Font font);
   public Font	getFont();
   public void	setMaxLength(int nLength);
   public void	setColumns(int nCol);
   public void  setText(String text);
   public void  setPreferredSize(Dimension size);
   public void  setMinimumSize(Dimension size);

   public String getValue();
   public void setInitData(String text);

   public void addKeyListener(KeyListener  kl);
   public void removeKeyListener(KeyListener  kl);
}
