/*
 * Document holding the StyleSheet given at construction; CSS read from a Reader is loaded into it,
 * and dereference clears and drops it after the base class releases its own state.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSS;
import com.daldera.webwindow.css.StyleSheet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

public class StyledDocument extends Document
{
	StyleSheet m_styles;

	public StyledDocument(StyleSheet ss)
	{
		m_styles = ss;
	}

	public StyleSheet getStyleSheet()
	{
		return m_styles;
	}

	public void appendStyles(Reader r)
	{
		try
		{
			m_styles.load(r);
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
	}

	protected void dereference()
	{
		super.dereference();

		// After a first dereference m_styles is null, so a repeat call skips clearing.
		if (m_styles != null)
			m_styles.clearStyles();
		
		m_styles = null;
	}

	public void printStyles(PrintWriter out)
	{
		((CSS)m_styles).printStyles(out);
	}
}
