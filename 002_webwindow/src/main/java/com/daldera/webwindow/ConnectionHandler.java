/*
 * Declares the network services the window depends on: proxy authorization settings with domain,
 * user name and password, a host and port, and a cookie switch. Callers open connections, post
 * form data with a referring page, fetch images, and get a reader in a given charset or an output
 * stream for a connection.
 */
package com.daldera.webwindow;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

public interface ConnectionHandler
{
    public abstract void setProxyAuthorization(boolean enabled);

    public abstract boolean isProxyAuthorizationEnabled();

    public abstract void setDomain(String domain);

    public abstract String getDomain();

    public abstract void setUserName(String userName);

    public abstract String getUserName();

    /**
     * The password can be set but not read back through this interface.
     */
    public abstract void setPassword(String password);

    public abstract void setHost(String host);

    public abstract String getHost();

    public abstract void setPort(int port);

    public abstract int getPort();

    public abstract URLConnection postToServer(URL url, String postData, URL referer) throws IOException;

    public abstract Image getImage(URL url);

    public abstract URLConnection openConnection(URL url) throws IOException;

    public abstract Reader getReader(URLConnection connection, String charset) throws IOException;

    public abstract void setCookiesEnabled(boolean enabled);

    public abstract boolean isCookiesEnabled();

    public abstract OutputStream getOutputStream(URLConnection connection) throws IOException;
}
