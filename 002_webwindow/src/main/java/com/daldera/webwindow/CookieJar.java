package com.daldera.webwindow;

import com.daldera.webwindow.protocols.http.HTTPHeaders;

import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Keeps the cookies that servers set through Set-Cookie headers and sends the ones whose domain
 * and path match a request back in its Cookie header. Expired cookies are dropped. While
 * prompting is on, the user allows or blocks each cookie before it is kept.
 */
public class CookieJar {
	private Vector m_cookies = new Vector();
	private boolean m_bPrompt;

	public void setPrompt(boolean bPrompt) {
		m_bPrompt = bPrompt;
	}

	public boolean getPrompt() {
		return m_bPrompt;
	}

	/**
	 * Synchronized with record(), so the list is not changed while it is walked. Expired cookies
	 * are removed through the iterator. Matching cookies are joined with "; ", for example "a=1;
	 * b=2".
	 */
	public synchronized void applyRelevantCookies(URL url, URLConnection conn) {
		StringBuffer header = new StringBuffer();
		for (Iterator it = m_cookies.iterator(); it.hasNext();) {
			HTTPCookie cookie = (HTTPCookie) it.next();
			if (cookie.hasExpired()) {
				it.remove();
			}
			else if (matches(cookie, url)) {
				if (header.length() > 0) {
					header.append("; ");
				}
				header.append(cookie.getNameValue());
			}
		}
		// When no cookie matches, no Cookie header is set.
		if (header.length() > 0) {
			conn.setRequestProperty(HTTPHeaders.COOKIE, header.toString());
		}
	}

	public void recordAnyCookies(URLConnection conn) {
		// Header 0 is the status line, and the first null value ends the headers.
		String value;
		for (int i = 0; (value = conn.getHeaderField(i)) != null; i++) {
			String key = conn.getHeaderFieldKey(i);
			if (key != null && key.equalsIgnoreCase(HTTPHeaders.SET_COOKIE)) {
				record(new HTTPCookie(conn.getURL(), value), conn.getURL());
			}
		}
	}

	/**
	 * A new cookie replaces the one with the same name, domain and path; an expired one only
	 * removes it.
	 */
	private void record(HTTPCookie cookie, URL url) {
		boolean expired = cookie.hasExpired();
		// The dialog runs before the lock is taken, so a waiting user does not block other
		// requests on the jar. An expired cookie is never shown to the user.
		if (!expired && m_bPrompt && new CookieAlertDialog(new JFrame()).display(cookie, url) != CookieAlertDialog.ALLOW) {
			return;
		}
		synchronized (this) {
			for (Iterator it = m_cookies.iterator(); it.hasNext();) {
				HTTPCookie old = (HTTPCookie) it.next();
				// String.valueOf lets two null paths match without a NullPointerException.
				if (old.getName().equals(cookie.getName()) && old.getDomain().equalsIgnoreCase(cookie.getDomain())
						&& String.valueOf(old.getPath()).equals(String.valueOf(cookie.getPath()))) {
					it.remove();
				}
			}
			if (!expired) {
				m_cookies.addElement(cookie);
			}
		}
	}

	/**
	 * A domain with a port, the default, names one host and port; a domain without one matches
	 * that host and the hosts below it. The request path must start with the cookie's path, and a
	 * secure cookie goes over https only.
	 */
	private static boolean matches(HTTPCookie cookie, URL url) {
		String host = url.getHost().toLowerCase();
		String domain = cookie.getDomain().toLowerCase();
		boolean domainOK;
		if (domain.indexOf(':') != -1) {
			domainOK = domain.equals(host + ":" + (url.getPort() != -1 ? url.getPort() : 80));
		}
		else {
			domainOK = host.equals(domain) || host.endsWith("." + domain);
		}
		// A cookie without a path matches every path.
		String path = cookie.getPath() == null ? "" : cookie.getPath();
		return domainOK && url.getPath().startsWith(path)
				&& (!cookie.isSecure() || url.getProtocol().equalsIgnoreCase("https"));
	}
}
