/*
 * Shared lowercase names of the Cookie, Set-Cookie and Location HTTP headers.
 */
package com.daldera.webwindow.protocols.http;

public class HTTPHeaders
{
	public final static String COOKIE = "cookie";
	public final static String SET_COOKIE = "set-cookie";
	public final static String LOCATION = "location";
}
