/*
 * Holds default display settings for the web window: selection colours, a base font, a target name
 * and charset, feature switches, scale, a timeout, margins and insets. Instance fields are
 * package-private and can be changed; the two static selection colours are also the colours
 * Document gives its initial text selection.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

public class DefaultStyles {
    public static Color DEFAULT_SELECTION_BACKGROUND = new Color(82, 109, 165);
    public static Color DEFAULT_SELECTION_FOREGROUND = Color.white;

    Font defaultFont = new Font("Serif", Font.PLAIN, 14);

    URL baseURL;
    String target = "_self";
    String charset = "ISO-8859-1";
    /**
     * enableImages, enableForms and enableMouseOver have no initializer, so they start false like
     * any boolean field.
     */
    boolean enableScripts   = false,
            enableFrames      = true,
            enableJavascript = true,
            enableImages,
            enableForms,
            enableCss         = true,
            enableStyles      = true,
            enableBackground  = true,
            enableFonts       = true,
            enableLinks       = true,
            enableTextSelection = true,
            enableTitles      = true,
            enableMouseOver,
            enableCookies     = false,
            enableTables      = false;

    double scale = 1.0;
    int timeoutMs = 700;

    //----------------------- Colors ------------------------
    Color black          = Color.black;

    Color selectionTextColor = DefaultStyles.DEFAULT_SELECTION_FOREGROUND;
    Color selectionBackgroundColor = DefaultStyles.DEFAULT_SELECTION_BACKGROUND;
    Insets margins     = new Insets(5, 5, 5, 5);
    int marginWidth    = 20;
    int marginHeight   = 30;
}
