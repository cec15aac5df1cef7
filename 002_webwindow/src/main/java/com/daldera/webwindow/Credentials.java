/*
 * Holds a URL, user name, password, realm and preemptive flag given at construction, and exposes
 * the user name and password through getters.
 */
package com.daldera.webwindow;

public class Credentials {
 	private String url; 
 	private String userName; 
 	private String password; 
 	private String realm; 
 	private boolean preemptive; 

	public Credentials(
		String url, 
		String userName, 
		String password, 
		String realm, 
		boolean preemptive
	) {
		this.url = url; 
		this.userName = userName; 
		this.password = password; 
		this.realm = realm; 
		this.preemptive = preemptive; 
	}

	public final String getUserName() {
		return userName;
	}

	public final String getPassword() {
		return password;
	}
}
