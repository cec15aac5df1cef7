/*
 * Holds per-pane settings with their defaults, read and written as package fields. They include
 * the default font, the name "_self", the character encoding, and switches for scripts, CSS,
 * applets, images and tooltips. There are also rendering options, a zoom of 1, a printing layout
 * width of 700 and the text and selection colours.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

public class HTMLPaneProps
{
	Font	m_defaultFont = new Font ("Serif", Font.PLAIN, 14);
	URL	m_errorURL;
	String	m_name = "_self";
	String	m_encoding = "ISO-8859-1";	// default encoding
	boolean	m_bWrapOnCharacters = false;
	boolean	m_bScriptEnabled = true;
	boolean	m_bCSSEnabled = true;
	boolean	m_bContainsFrames, m_bIsFrame;
	boolean	m_bLoadApplets = true;
	boolean	m_bLoadImages = true;
	boolean	m_bProgressiveImageDisplay = true;
	boolean	m_bRenderWhileParsing = true;
	boolean	m_bShowTooltip = true;
	boolean	m_bPaintBackground = true;
	boolean	m_bUnderLineLinks = true;
	boolean	m_bIsApplet;
	boolean	m_bAlwaysSizableFrames = false;
	double	m_zoom = 1;
	int	m_printingLayoutWidth = 700;
	Color	m_defaultTextColor = Color.black;
	Color	m_textSelectionColor = Color.lightGray;
}
