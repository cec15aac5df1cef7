package com.daldera.webwindow;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;

/**
    Opens URL connections, following HTTP redirects and applying and 
    recording cookies when they are enabled.
*/
public class DefaultConnectionHandler implements ConnectionHandler {
    
    private HashMap headers = new HashMap();
    
    /**
     * Cookies are sent and recorded unless this is turned off.
     */
    private boolean cookiesEnabled = true;
    
    private String host;
    private int port;

    private boolean proxyAuthorization;
    private String domain;
    private String userName;
    private String password;

    public DefaultConnectionHandler() {
        // Installs a JVM-wide default Authenticator, so each new instance replaces whatever
        // authenticator any other code had set.
        Authenticator.setDefault(new AuthPrompter(this));
    }

    /**
     * Read by AuthPrompter; while false, proxy requests always open the dialog.
     */
    public final void setProxyAuthorization(boolean enabled) {
        this.proxyAuthorization = enabled;
    }

    public final boolean isProxyAuthorizationEnabled() {
        return proxyAuthorization;
    }

    /**
     * When set, AuthPrompter sends the user name as domain, backslash, user name.
     */
    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return domain;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     * Package-private, so only package code such as AuthPrompter reads the password.
     */
    final String getPassword() {
        return password;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getHost() {
        return host;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final int getPort() {
        return port;
    }     
    
    public final void setCookiesEnabled(boolean b) {
        this.cookiesEnabled = b;
    }
    
    public final boolean isCookiesEnabled() {
        return cookiesEnabled;
    }

    /**
        Returns an Image for the specified URL from the default Toolkit.
    */
    public final Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }
    
    /**
     * Every connection goes through redirect handling.
     */
    public final URLConnection openConnection(URL url) throws IOException {
        return processRedirects(url);
    }

    public final URLConnection processRedirects(URL url) throws IOException {
        URL referer = null, location = null;
        URLConnection result = null;
        // The same redirect limit the platform applies when it follows redirects itself.
        int maxRedirects = Integer.getInteger("http.maxRedirects", 20).intValue();
        int hops = 0;
        while (url != null) {
            String s = "";
            HttpURLConnection uc;
            // openConnection does not connect, so headers can still be set below.
            result = url.openConnection();
            // Non-HTTP connections are returned unopened, with no headers or cookies applied.
            if (!(result instanceof HttpURLConnection)) break;
            uc = (HttpURLConnection)result;
            // Redirects are followed by hand so each hop gets the User-Agent, cookies and Referer,
            // and cookies from each hop's response are recorded.
            uc.setInstanceFollowRedirects(false);
            // Request headers must be set before getResponseCode() connects, or setRequestProperty
            // throws IllegalStateException.
            setHTTPHeaders(uc);
            // The first hop has no Referer.
            if (referer != null) {
                uc.setRequestProperty("Referer", referer.toExternalForm());
            }
            int responseCode = uc.getResponseCode();
            // Cookies are recorded before acting on a redirect, so cookies set by a 301 or 302
            // response are sent to the next hop.
            if (cookiesEnabled) {
                recordCookies(uc);
            }
            // Only 301 and 302 are followed; any other code ends the loop and that response is
            // returned.
            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                    // With the default limit of 20, following the 21st redirect throws.
                    if (++hops > maxRedirects) {
                        throw new IOException("Server redirected too many times (" + maxRedirects + ")");
                    }
                    // Get the new location, resolved against the current URL
                    String newLocation = uc.getHeaderField("location");
                    location = null;
                    if (location == null) {
                        location = Util.getURL(url, newLocation);
                    }
                    // The next hop's Referer is the URL that issued the redirect.
                    referer = url;
                    // The loop opens a new connection for the resolved URL.
                    url = location;
                    break;
                default:
                    url = null;
                    break;
            }
        }
        // The returned connection has already been connected and its response code read.
        return result;
    }

    /**
        Posts the form-urlencoded postData to url without following redirects, records any
        cookies of the answer and returns the connection, whose response the caller reads.
    */
    public final URLConnection postToServer(URL url, String postData, URL referer) throws IOException {
        URLConnection connection = url.openConnection();
        UtilBase.tryToStopFollowRedirects(connection);
        // Headers are set before getOutputStream, which connects; afterwards setRequestProperty
        // throws IllegalStateException.
        setHTTPHeaders(connection);
        if (referer != null) {
            connection.setRequestProperty("Referer", referer.toExternalForm());
        }
        connection.setDoInput(true);
        // setDoOutput must be set before getOutputStream, or that call throws.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        DataOutputStream dos = new DataOutputStream(connection
                .getOutputStream());
        // writeBytes drops the high byte of each char; the URL-encoded data is ASCII, so nothing
        // is lost.
        dos.writeBytes(postData);
        dos.flush();
        // Closing the stream ends the request body.
        dos.close();

        if (cookiesEnabled) {
            // Reading headers makes the connection wait for the server's response. With cookies
            // disabled, the response is not read here.
            recordCookies(connection);
        }
        return connection;
    }

    public final OutputStream getOutputStream(URLConnection c) throws IOException {
        return c.getOutputStream();
    }

    /**
        Returns a <code>java.io.Reader</code> that streams over an HTTP response.
        If <code>charset</code> is not null, then the reader will provide 
        support for that character encoding, or the JVM default is used. To 
        improve performance, a BufferedReader with an 8k internal buffer will 
        wrap the returned InputStreamReader.
    */
    public final Reader getReader(URLConnection c, String charset) throws IOException {
        // For an HTTP error status, getInputStream throws an IOException instead of returning the
        // error body.
        InputStream in = c.getInputStream();
        InputStreamReader reader = null;
        // An unsupported charset name throws UnsupportedEncodingException here.
        if (charset != null) {
            reader = new InputStreamReader(in, charset);
        } else {
            reader = new InputStreamReader(in);
        }
        // 8192 chars is the 8k buffer named above.
        return new BufferedReader(reader, 8192);
    }

    /**
     * Must be called before the connection connects. The User-Agent is always set; cookies are set
     * only while enabled.
     */
    public final void setHTTPHeaders(URLConnection c) {
        applyUserAgent(c);
        if (cookiesEnabled) {
            applyCookies(c);
        }
    }
    
    /**
        Sets the User-Agent header: <code>Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)</code> 
        followed by the system info (architecture, <code>[lang]</code> of the
        active locale, OS name and version).
    */
    protected final void applyUserAgent(URLConnection c) {
        String agent = "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)";
        // Missing properties become empty. For example, x86, en, Windows XP and 5.1 give "x86 [en]
        // Windows XP 5.1; ".
        String umbaStream = 
            (System.getProperty("os.arch", "") + " ["+Locale.getDefault().getLanguage()+"] " +
                System.getProperty("os.name", "") + " "+System.getProperty("os.version", "") + "; ");
        // For example: "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0) (x86 [en] Windows XP
        // 5.1; )".
        c.setRequestProperty("User-Agent", agent + " (" + umbaStream +  ")");
    }

    protected final void applyCookies(URLConnection conn) {
        // Matches on conn.getURL(), which before connecting is the URL the connection was opened
        // for.
        HTMLPane.getCookieJar().applyRelevantCookies(conn.getURL(), conn);
    }
    
    protected final void recordCookies(URLConnection conn) {
        HTMLPane.getCookieJar().recordAnyCookies(conn);
    }

}
