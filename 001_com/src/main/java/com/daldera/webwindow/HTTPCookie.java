/*
 * Parses and holds one HTTP cookie: the combined name=value text, path, domain, secure flag and
 * expiry date. It reads either a semicolon-separated attribute list or the labelled layout that
 * toString writes, which WEBWINDOW_COOKIE_FORMAT parses back. When built from a URL, a domain the
 * host does not fall within is dropped, and a missing domain and path are derived from the URL.
 * The expiry date decides whether a cookie is expired, can be saved, or is kept only in memory.
 */
package com.daldera.webwindow;

import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

public class HTTPCookie {
    public static final int WEBWINDOW_COOKIE_FORMAT = 0;
    public static final int STANDARD_COOKIE_FORMAT = 1;
    /**
     * Each label starts with a space; parseCookie locates fields by these exact strings, so they
     * and toString must stay in step.
     */
    private static String nameLabel = " NAME=";
    private static String valueLabel = " VALUE=";
    private static String expiresLabel = " EXPIRES=";
    private static String secureLabel = " SECURE=";
    private static String pathLabel = " PATH=";
    private static String domainLabel = " DOMAIN=";
    private static String endOfSession = "End of session";
    private static String[] dayNames = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
    private Date expires;
    private String nameValue;
    private String path;
    private String domain;
    private boolean secure = false;

    /**
     * Construct a cookie from text in the given format.
     */
    public HTTPCookie(String cookieText, int format) {
        // An unknown format leaves every field unset, so nameValue stays null.
        switch (format) {
            case WEBWINDOW_COOKIE_FORMAT:
                parseCookie(cookieText);
                break;
            case STANDARD_COOKIE_FORMAT:
                parseAttributes(cookieText);
                break;
        }
    }

    public HTTPCookie(Date expires, String nameValue, String path, String domain, boolean secure) {
        this.expires = expires;
        this.nameValue = nameValue;
        this.path = path;
        this.domain = domain;
        this.secure = secure;
    }

    public HTTPCookie(URL url, String cookieText) {
        parseAttributes(cookieText);
        // A domain attribute the host does not fall within is discarded, and the URL-derived
        // default is used instead.
        if (domain != null && !domainMatches(url.getHost(), domain)) {
            domain = null;
        }
        fillDefaults(url);
    }

    /**
     * Return true if the host equals the cookie domain or lies within it.
     */
    private static boolean domainMatches(String host, String cookieDomain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase();
        String d = cookieDomain.trim().toLowerCase();
        return h.equals(d) || (d.length() > 0 && h.endsWith("." + d));
    }

    /**
     * Derive the domain and path from the URL when the cookie does not
     * specify them.
     */
    private void fillDefaults(URL url) {
        if (domain == null) {
            domain = (url.getHost() + ":" + ((url.getPort() != -1) ? url.getPort() : 80));
        }
        if (path == null) {
            path = url.getFile();
            // The path is cut at its last slash, so /a/b.html becomes /a and /x.html becomes an
            // empty string.
            int lastSlash = path.lastIndexOf("/");
            if (lastSlash > -1) {
                path = path.substring(0, lastSlash);
            }
        }
    }

    public final String getNameValue() {
        return nameValue;
    }

    public final String getName() {
        // With no name=value text, or no '=' in it, the name is reported as "=".
        if (nameValue == null) {
            return "=";
        }
        int index = nameValue.indexOf("=");
        if (index < 0) {
            return "=";
        }
        else {
            return nameValue.substring(0, index);
        }
    }

    public final String getValue() {
        if (nameValue == null) {
            return "";
        }
        int index = nameValue.indexOf("=");
        // Everything after the first '=' is the value, so a=b=c gives b=c, and a trailing '='
        // gives an empty value.
        if (index != -1 && index + 1 < nameValue.length()) {
            return nameValue.substring(index + 1);
        }
        else {
            return "";
        }
    }

    public final String getDomain() {
        return domain;
    }

    public final String getPath() {
        return path;
    }

    public final Date getExpirationDate() {
        return expires;
    }

    public final boolean hasExpired() {
        // A cookie with no expiry is a session cookie and never counts as expired.
        if (expires == null) {
            return false;
        }
        return (expires.getTime() <= System.currentTimeMillis());
    }

    public final boolean isSaveable() {
        // Only cookies with a future expiry can be saved; session cookies cannot.
        return (expires != null && expires.getTime() > System.currentTimeMillis());
    }

    public final boolean isSaveableInMemory() {
        // In memory, session cookies are kept as well as any not yet expired.
        return (expires == null || (expires != null && expires.getTime() > System.currentTimeMillis()));
    }

    public final boolean isSecure() {
        return secure;
    }

    private Date parseExpires(String value) {
        Date expDate = null;
        if (value != null) {
            // -1 marks a field not yet seen; all six must be filled before a Date is built.
            int day = -1, month = -1, year = -1, hour = -1, minute = -1, second = -1, index = 0;
            // Tokens split on space, comma, dash and colon and are read by position: weekday, day,
            // month name, year, hour, minute, second; any further tokens are ignored.
            StringTokenizer st = new StringTokenizer(value, " ,-:", false);
            String nextToken;
            while (st.hasMoreTokens()) {
                nextToken = st.nextToken();
                switch (index++) {
                    // The first token, the weekday name, is skipped.
                    case 0:
                        break;
                    case 1:
                        try {
                            day = Integer.parseInt(nextToken.trim());
                        }
                        catch (NumberFormatException nfe) {
                            System.err.println("HTTPCookie.parseExpireDate failed to parse expiration date");
                            // An unreadable day makes the cookie expire now instead of lasting for
                            // the session.
                            return now();
                        }
                        break;
                    case 2:
                        nextToken = nextToken.toLowerCase();
                        // The month name is compared in lower case; an unknown name leaves month
                        // at -1, so the expiry falls back to now.
                        if (nextToken.equalsIgnoreCase("jan")) {
                            month = 0;
                        }
                        else if (nextToken.equals("feb")) {
                            month = 1;
                        }
                        else if (nextToken.equals("mar")) {
                            month = 2;
                        }
                        else if (nextToken.equals("apr")) {
                            month = 3;
                        }
                        else if (nextToken.equals("may")) {
                            month = 4;
                        }
                        else if (nextToken.equals("jun")) {
                            month = 5;
                        }
                        else if (nextToken.equals("jul")) {
                            month = 6;
                        }
                        else if (nextToken.equals("aug")) {
                            month = 7;
                        }
                        else if (nextToken.equals("sep")) {
                            month = 8;
                        }
                        else if (nextToken.equals("oct")) {
                            month = 9;
                        }
                        else if (nextToken.equals("nov")) {
                            month = 10;
                        }
                        else if (nextToken.equals("dec")) {
                            month = 11;
                        }
                        break;
                    case 3:
                        // Date takes years counted from 1900 and a zero-based month, matching the
                        // month numbers above.
                        year = Integer.parseInt(nextToken.trim()) - 1900;
                        break;
                    case 4:
                        hour = Integer.parseInt(nextToken.trim());
                        break;
                    case 5:
                        minute = Integer.parseInt(nextToken.trim());
                        break;
                    case 6:
                        second = Integer.parseInt(nextToken.trim());
                        break;
                }
            }
            if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1 && second != -1) {
                expDate = new Date(year, month, day, hour, minute, second);
            }
        }
        // Any missing field gives an expiry of now, so hasExpired reports the cookie as already
        // expired.
        if (expDate == null) {
            expDate = now();
        }
        return expDate;
    }

    public final String toString() {
        String text = "";
        text += (nameLabel + getName());
        text += (valueLabel + getValue());
        text += (pathLabel + getPath());
        text += (domainLabel + getDomain());
        text += (secureLabel + ((secure) ? "TRUE" : "FALSE"));
        // Session cookies are written with the end-of-session marker, which parseCookie
        // recognises.
        text += (expiresLabel + ((expires != null) ? expires.toGMTString() : endOfSession));
        return text;
    }

    private void parseCookie(String cookieText) {
        // Every label must be present or the cookie is left empty; each field is then cut from the
        // end of its label to the start of the next, so the labels must appear in the order
        // toString writes them.
        int nameIndex = cookieText.indexOf(nameLabel);
        if (nameIndex == -1) {
            return;
        }
        int valueIndex = cookieText.indexOf(valueLabel);
        if (valueIndex == -1) {
            return;
        }
        int pathIndex = cookieText.indexOf(pathLabel);
        if (pathIndex == -1) {
            return;
        }
        int domainIndex = cookieText.indexOf(domainLabel);
        if (domainIndex == -1) {
            return;
        }
        int secureIndex = cookieText.indexOf(secureLabel);
        if (secureIndex == -1) {
            return;
        }
        int expiresIndex = cookieText.indexOf(expiresLabel);
        if (expiresIndex == -1) {
            return;
        }
        String value = cookieText.substring(nameIndex + nameLabel.length(), valueIndex);
        String nvalue = cookieText.substring(valueIndex + valueLabel.length(), pathIndex);
        // Name and value are rejoined into the name=value form the rest of the class works from.
        nameValue = (value + "=" + nvalue);
        path = cookieText.substring(pathIndex + pathLabel.length(), domainIndex);
        domain = cookieText.substring(domainIndex + domainLabel.length(), secureIndex);
        secure = (cookieText.substring(secureIndex + secureLabel.length(), expiresIndex).trim().equalsIgnoreCase("true"));
        String expireString = cookieText.substring(expiresIndex + expiresLabel.length());
        // new Date(String) reads the expiry text that toGMTString wrote.
        if (!expireString.equalsIgnoreCase(endOfSession)) {
            expires = new Date(expireString.trim());
        }
    }

    private void parseAttributes(String cookieText) {
        // The first ';'-separated part is the name=value pair; later parts are attributes matched
        // by case-insensitive name, and unknown ones are ignored.
        StringTokenizer st = new StringTokenizer(cookieText, ";");
        if (!st.hasMoreTokens()) {
            // Empty text stores a bare "=", for which getName and getValue both return an empty
            // string.
            nameValue = "=";
            return;
        }
        nameValue = st.nextToken().trim();
        String token = null;
        int index = -1;
        String key;
        String value;
        while (st.hasMoreTokens()) {
            token = st.nextToken().trim();
            if (token.equalsIgnoreCase("secure")) {
                secure = true;
                continue;
            }
            index = token.indexOf("=");
            if (index >= 0) {
                key = token.substring(0, index);
                value = token.substring(index + 1);
                if (key.equalsIgnoreCase("path")) {
                    path = value;
                }
                else if (key.equalsIgnoreCase("domain")) {
                    // A leading dot is dropped, so .example.com is stored as example.com, which
                    // domainMatches still treats as covering its subdomains.
                    if (value.indexOf(".") == 0) {
                        domain = value.substring(1);
                    }
                    else {
                        domain = value;
                    }
                }
                else if (key.equalsIgnoreCase("expires")) {
                    expires = parseExpires(value);
                }
            }
        }
    }

    /**
     * Return a date object for the current time. Used when a cookie
     * expiration date cannot be parsed.
     */
    private Date now() {
        return new Date(System.currentTimeMillis());
    }
}
