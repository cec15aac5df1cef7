/*
 * Keeps a browser-style back and forward list of URLs, where m_ptr is the index of the current
 * entry and is -1 while the list is empty. Moving back or forward only shifts m_ptr.
 */
package com.daldera.webwindow;

import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

public class HistoryManager implements Serializable{
	Vector m_urls = new Vector();
	int m_ptr = -1;

	public URL back(){
		if(m_ptr>0 && m_ptr-1 < m_urls.size()){
			m_ptr--;
			return (URL)m_urls.elementAt(m_ptr);
		}
		return null;
	}
	public int getURLPointer(){
		return m_ptr;
	}
	public Vector getURLS(){
		return m_urls;
	}
	public URL forward(){
		if(m_ptr+1 < m_urls.size()){
			m_ptr++;
			return (URL)m_urls.elementAt(m_ptr);
		}
		return null;
	}
	/**
	 * With A,B,C and m_ptr at 0, adding D sets m_ptr to 1, gives A,D,B,C, and then the loop drops
	 * B and C to leave A,D.
	 */
	public void add(URL url){
		if(m_ptr!=m_urls.size()-1){
			m_ptr++;
			m_urls.insertElementAt(url,m_ptr);
			for(int i=m_urls.size()-1;i>m_ptr;i--){
				m_urls.removeElementAt(i);
			}
		}else{
			m_urls.addElement(url);
			m_ptr=m_urls.size()-1;
		}
	}
	public void clear(){
		m_urls.removeAllElements();
		m_ptr=-1;
	}
	public boolean canMoveForward(){
		return m_ptr+1 < m_urls.size();
		
	} 
	public boolean canMoveBack(){
		return m_ptr > 0; 
	}


}
