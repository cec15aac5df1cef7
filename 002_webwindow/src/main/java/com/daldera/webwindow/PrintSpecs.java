/*
 * A plain holder of print settings in package-private fields, with no logic of its own. Only the
 * font, the page counts and the scale-to-fit flag start with set values.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.net.URL;
import java.util.Date;

public class PrintSpecs
{
    public PrintSpecs()
    {
    }
    PageFormat m_pageFormat;
    String     m_title;
    String     m_headerText;
    String     m_footerText;

    URL        m_url;

    Date       m_date;
    Font       m_font = new Font ("Serif", Font.PLAIN, 10);

    int        m_pageWidth;
    int        m_pageHeight;
    int        m_pageBreakHeight;

    boolean    m_bPrintFooterHeader;
    boolean    bUnderLineLinks;
    int        m_nPerPage   = 0;
    int        m_nPages     = 0;
    boolean    m_bScaleToFit = false;
}
