/*
 * Text area contract: font, column count, preferred size, text and value access, plus initial
 * data.
 */
package com.daldera.webwindow.controls;

import java.awt.Dimension;
import java.awt.Font;

public interface TextAreaInput extends Resetable
{
   public void	setFont(Font font);
   public Font	getFont();
   public void	setColumns(int col);
   public void  setText(String text);
   public void  setPreferredSize(Dimension d);

   public String getValue();
   public void setInitData(String text);
}
