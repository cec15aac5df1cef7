package com.daldera.webwindow;

import java.awt.GraphicsEnvironment;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;

public class WebUtils extends UtilBase {
    static final void invokeOnEdt(Runnable runnable) {
        try {
            SwingUtilities.invokeLater(runnable);

        }
        catch (Exception e) {
        }
    }

    public static final URL getURL(URL c, String s) {
        //rebuild the context from protocol, authority and path, dropping its query and reference
        if (c != null) {
            StringBuffer contextPrefixBuf = new StringBuffer(c.getProtocol());
            contextPrefixBuf.append(":");
            if ( (c.getAuthority() != null) && (c.getAuthority().length() > 0)) {
                contextPrefixBuf.append("//");
                contextPrefixBuf.append(c.getAuthority());
            }
            if (c.getPath() != null) {
                contextPrefixBuf.append(c.getPath());
            }
            URL newUrl = WebUtils.getURL(contextPrefixBuf.toString());
            if (newUrl != null) {
                c = newUrl;
            }
        } //end if context not null
        URL u = null;
        String tempU = cleanUrl(normalizeUrl(s));
        try {
            //a bare "#" reference is appended to the context as a string
            if ( (tempU != null) && (tempU.length() > 0) &&
                (tempU.charAt(0) == '#')) {
                if (c != null) {
                    u = new URL(new StringBuffer()
                                .append(c.toString())
                                .append(tempU)
                                .toString());
                }
                else {
                    u = new URL(tempU);
                } //context is null as well
            }
            else {
                // A null context works only when the string is itself an absolute url, else it is
                // malformed and null is returned.
                u = new URL(c, tempU);
            }
        } //end try
        catch (MalformedURLException mURLEx) {
            u = null;
        }
        return u;

    }

    /**
     * checks the current Graphics Environment to see if the font name exists
     */

    public static final boolean haveFont(String fontName) {

        // The font family names are looked up once and cached for later calls.
        if (fontFamilyNames == null) {
            fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames();
        }
        if (fontFamilyNames != null) {
            for (int i = 0; i < fontFamilyNames.length; i++) {
                // Font names are compared without regard to case.
                if (fontFamilyNames[i].equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;

    }
}
