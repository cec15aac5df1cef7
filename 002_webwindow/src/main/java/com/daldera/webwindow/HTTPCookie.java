/*
 * Holds one HTTP cookie, built either from a Set-Cookie style header plus the URL it came from, or
 * from the flat text line that toString writes. parseCookieString splits the header on semicolons,
 * keeps the first piece as name=value and reads the path, domain, expires and secure attributes;
 * applyDefaults then fills a missing domain and path from the URL. A null expiration date marks a
 * session cookie: it never counts as expired and can be kept in memory but not saved.
 */
package com.daldera.webwindow;

import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

public class HTTPCookie {
	public static final int WEBWINDOW_COOKIE_FORMAT =0;
	public static final int STANDARD_COOKIE_FORMAT =1;

	private static String NAME_KEY=" NAME=";
	private static String VALUE_KEY=" VALUE=";
	private static String EXPIRATION_KEY=" EXPIRES=";
	private static String SECURE_KEY=" SECURE=";
	private static String PATH_KEY=" PATH=";
	private static String DOMAIN_KEY=" DOMAIN=";
	private static String END_OF_SESSION_STRING="End of session";

	private static String[] DAYS = {"monday","tuesday","wednesday","thursday","friday","saturday","sunday"};

	private Date m_expirationDate;
	private String m_nameAndValue;
	private String m_path;
	private String m_domain;
	private boolean m_bIsSecure=false;

	public HTTPCookie(Date expirationDate,String nameAndValue,String path,String domain,boolean bIsSecure){
		m_expirationDate=expirationDate;
		m_nameAndValue=nameAndValue;
		m_path=path;
		m_domain=domain;
		m_bIsSecure=bIsSecure;
	}
	/**
	 * Parsing must come first so applyDefaults only fills in the domain and path that the header
	 * left null.
	 */
	public HTTPCookie(URL url,String httpCookieStr){
		parseCookieString(httpCookieStr);
		applyDefaults(url);
	}
	/**
	 * Neither branch applies URL defaults, and an unknown format leaves every field null or false.
	 */
	public HTTPCookie(String cookieStr,int cookieFormat){
		switch(cookieFormat){
			case WEBWINDOW_COOKIE_FORMAT :
				parseWebWindowCookieString(cookieStr);
				break;
			case STANDARD_COOKIE_FORMAT :
				parseCookieString(cookieStr);
				break;
		}
	}
	private void applyDefaults(URL url){
		if(m_domain==null){
			// A URL with no explicit port gets port 80 whatever its protocol, so host with port
			// 8080 gives "host:8080" and host alone gives "host:80".
			m_domain=new StringBuffer().append(url.getHost()).append(":").append(url.getPort()!=-1?url.getPort():80).toString();
		}
		if(m_path==null){
			m_path = url.getFile();
			// Keeps the directory part of the file, so "/a/b.html" gives "/a" and "/index.html"
			// gives an empty path.
			int i = m_path.lastIndexOf("/");
			if(i>-1){
				m_path=m_path.substring(0,i); 
			}
		}
	}
	public String getNameValue(){
		return m_nameAndValue;
	}
	/**
	 * For "id=42" this gives "id"; with no '=' at all it gives "=" rather than an empty name.
	 */
	public String getName(){
		if(m_nameAndValue==null){
			return "=";
		}
		int equalsIdx = m_nameAndValue.indexOf("=");
		if(equalsIdx<0){
			return "=";
		}
		return m_nameAndValue.substring(0,equalsIdx);
	}
	public String getValue(){
			if(m_nameAndValue==null){
				return "";
			}
			int equalsIdx = m_nameAndValue.indexOf("=");
			// A trailing '=' as in "id=" yields an empty value, the same as having no '='.
			if(equalsIdx==-1 || equalsIdx+1 >= m_nameAndValue.length()){
				return "";
			}
			return m_nameAndValue.substring(equalsIdx+1);
	}
	public String getDomain(){
		return m_domain;
	}
	public String getPath(){
		return m_path;
	}
	public Date getExpirationDate(){
		return m_expirationDate;
	}
	/**
	 * An expiry exactly equal to now already counts as expired.
	 */
	public boolean hasExpired(){
		if(m_expirationDate==null){
			return false;
		}
		return m_expirationDate.getTime()<=System.currentTimeMillis();
	}
	/**
	 * Only persistent cookies that are still in date qualify.
	 */
	public boolean isSaveable(){
		return (m_expirationDate!=null && m_expirationDate.getTime()>System.currentTimeMillis());
	}
	public boolean isSaveableInMemory(){
		return m_expirationDate == null ||
			(m_expirationDate!=null && m_expirationDate.getTime()>System.currentTimeMillis());
	}
	public boolean isSecure(){
		return m_bIsSecure;
	}
	/**
	 * Tokens are split on space, comma, dash and colon; token 0, the weekday, and anything after
	 * the seconds, such as the zone, are ignored. If any field is missing, the month is not
	 * recognised or a number fails to parse, the default expiration, which is now, is returned, so
	 * the cookie expires at once.
	 */
	private Date parseExpireDate(String str){
		Date d = null;
		if(str!=null){
			int year=-1;
			int month=-1;
			int date=-1;
			int hours=-1;
			int minutes=-1;
			int seconds=-1;

			int counter=0;
			StringTokenizer st = new StringTokenizer(str," ,-:",false);
			try{
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				// token order: weekday, day, month, year, hours, minutes, seconds
				switch(counter++){
				case 1:
					date=Integer.parseInt(token.trim());
					break;
				case 2:
					// Lowercasing lets the plain equals checks below match month names in any
					// case.
					token = token.toLowerCase();
					if(token.equalsIgnoreCase("jan")){
						month=0;
					}else if(token.equals("feb")){
						month=1;
					}else if(token.equals("mar")){
						month=2;
					}else if(token.equals("apr")){
						month=3;
					}else if(token.equals("may")){
						month=4;
					}else if(token.equals("jun")){
						month=5;
					}else if(token.equals("jul")){
						month=6;
					}else if(token.equals("aug")){
						month=7;
					}else if(token.equals("sep")){
						month=8;
					}else if(token.equals("oct")){
						month=9;
					}else if(token.equals("nov")){
						month=10;
					}else if(token.equals("dec")){
						month=11;
					}
					break;
				case 3:
					// The deprecated Date constructor takes the year as years since 1900 and reads
					// all fields in the local time zone.
					year=Integer.parseInt(token.trim())-1900;
					break;
				case 4:
					hours=Integer.parseInt(token.trim());
					break;
				case 5:
					minutes=Integer.parseInt(token.trim());
					break;
				case 6:
					seconds=Integer.parseInt(token.trim());
					break;
				}
			}
			}catch(NumberFormatException e){
				// the field that failed stays -1, so the default expiration is used below
			}
			if(year!=-1 && 
			   month!=-1 && 
			   date!=-1 && 
			   hours !=-1 && 
			   minutes!=-1 && 
			   seconds!=-1){
				d = new Date(year, 
							     month,
							     date,
							     hours,
								 minutes,
								 seconds);
			}
		}
		if(d==null){
			d = getDefaultExpiration();
		}
		return d;
	}
	/**
	 * Writes the format that parseWebWindowCookieString reads, with each key starting with a
	 * space, and "End of session" standing in for a null expiry.
	 */
	public String toString(){
		String s = "";
		s = new StringBuffer().append(NAME_KEY).append(getName()).toString();
		s = new StringBuffer().append(s).append(VALUE_KEY).append(getValue()).toString();
		s = new StringBuffer().append(s).append(PATH_KEY).append(getPath()).toString();
		s = new StringBuffer().append(s).append(DOMAIN_KEY).append(getDomain()).toString();
		s = new StringBuffer().append(s).append(SECURE_KEY).append(m_bIsSecure?"TRUE":"FALSE").toString();
		s = new StringBuffer().append(s).append(EXPIRATION_KEY).append(m_expirationDate!=null?m_expirationDate.toGMTString():END_OF_SESSION_STRING).toString();
		return s;
	}
	/**
	 * Each key is found by its first occurrence and its value is the text up to the next key, so
	 * the keys must appear in the order toString writes them. If any key is missing, the method
	 * returns and leaves every field unset.
	 */
	private void parseWebWindowCookieString(String str){
		int nameIdx = str.indexOf(NAME_KEY);
		if(nameIdx==-1){
			return;
		}
		int valueIdx = str.indexOf(VALUE_KEY);
		if(valueIdx==-1){
			return;
		}
		int pathIdx = str.indexOf(PATH_KEY);
		if(pathIdx==-1){
			return;
		}
		int domainIdx = str.indexOf(DOMAIN_KEY);
		if(domainIdx==-1){
			return;
		}
		int secureIdx = str.indexOf(SECURE_KEY);
		if(secureIdx==-1){
			return;
		}
		int expirationIdx = str.indexOf(EXPIRATION_KEY);
		if(expirationIdx==-1){
			return;
		}

		String name = str.substring(nameIdx+NAME_KEY.length(),valueIdx);
		String value = str.substring(valueIdx+VALUE_KEY.length(),pathIdx);
		m_nameAndValue = new StringBuffer().append(name).append("=").append(value).toString();
		m_path = str.substring(pathIdx+PATH_KEY.length(),domainIdx);
		m_domain = str.substring(domainIdx+DOMAIN_KEY.length(),secureIdx);
		m_bIsSecure = str.substring(secureIdx+SECURE_KEY.length(),expirationIdx).trim().equalsIgnoreCase("true");
		String dateStr = str.substring(expirationIdx+EXPIRATION_KEY.length());
		// "End of session" leaves the date null, making this a session cookie; any other text goes
		// to the deprecated Date(String) parser, which accepts the toGMTString form.
		if(!dateStr.equalsIgnoreCase(END_OF_SESSION_STRING)){
			m_expirationDate = new Date(dateStr.trim());
		} 
	}
	private void parseCookieString(String str){
		// An empty string yields no tokens and gives "=", whose name and value both read as empty.
		StringTokenizer st = new StringTokenizer(str,";");
		if(!st.hasMoreTokens()){
			m_nameAndValue="=";
			return;
		}
		m_nameAndValue=st.nextToken().trim();
		while(st.hasMoreTokens()){
			String attribute = st.nextToken().trim();
			// Attributes without '=' other than secure are ignored, as are keys other than path,
			// domain and expires.
			if(attribute.equalsIgnoreCase("secure")){
				m_bIsSecure=true;
			}else{
				int equalsIdx = attribute.indexOf("=");
				if(equalsIdx>=0){
					String key = attribute.substring(0,equalsIdx);
					String value = attribute.substring(equalsIdx+1);
					if(key.equalsIgnoreCase("path")){
						m_path=value;
					}else if(key.equalsIgnoreCase("domain")){
						// A leading dot is dropped, so ".a.b" is stored as "a.b".
						if(value.indexOf(".")==0){
							m_domain=value.substring(1);
						}else{
							m_domain=value;
						}
					}else if(key.equalsIgnoreCase("expires")){
						m_expirationDate = parseExpireDate(value);
					}
				}
			}
		}
	}
	/**
	 * Because this is the current time, a failed expires parse makes hasExpired true and
	 * isSaveable false.
	 */
	private Date getDefaultExpiration(){
		return new Date(System.currentTimeMillis());
	}
}
