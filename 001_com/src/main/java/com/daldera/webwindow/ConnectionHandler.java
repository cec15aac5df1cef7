package com.daldera.webwindow;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

/** 
 * This interface is implemented by a class that provides access to the protocol handlers
 * for the HTML document.
 */
public interface ConnectionHandler 
{
	/** Sets the host string for the connection handler. */
	public void setHost(String url);
	
	/** Returns the host string for the connection handler. */
	public String getHost();
	
	/** Sets the port for the connection handler. */
	public void setPort(int port);
	
	/** Returns the port for the connection handler. */
	public int getPort();
	
	/** Returns the image for the specified URL. */
	public Image getImage(URL url);

	/** Connects to the specified url. */
	public URLConnection openConnection(URL u) throws java.io.IOException;
			
	/** Gets a reader for the given URL connection. */
	public Reader getReader(URLConnection connection, String charset) throws IOException;

	/** Sets the cookies property. */
	public void setCookiesEnabled(boolean enable);
	
	/** Determines if cookies are enabled. */
	public boolean isCookiesEnabled();
	
	/** Returns an output stream for writing the data of a post request. */
	public OutputStream getOutputStream(URLConnection u) throws IOException;

	/** Populates the appropriate HTTP headers in the connection. */
	public void setHTTPHeaders(URLConnection u);
}
