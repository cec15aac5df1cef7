/*
 * Holds the settings and state of one print job in package-visible fields with no methods, so code
 * in the same package reads and writes them directly; only headerFont has a preset value.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.net.URL;
import java.util.Date;

/** Stores print information.
 */
public class PrintInfo {
    int marginTop;
    PageFormat pageFormat;
    int pageIndex;
    int pageCount;
    Date date;
    URL  baseUrl;
    boolean printBackground;
    boolean printImages;
    int copies;
    Font headerFont = new Font("Serif", Font.PLAIN, 10);
    String title;
    int orientation;
    boolean headerFooter;
    String footerText;
    int mode;
    int pageWidth;
    int pageHeight;
    int pageBreakHeight;
    boolean paginated;
    boolean fitToWidth;
}
