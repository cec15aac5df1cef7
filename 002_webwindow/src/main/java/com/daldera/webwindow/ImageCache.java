/*
 * Caches images by source string, case-insensitively, with the most recently used at the front of
 * the Vector. A lookup hit moves its entry to the front, and an insert into a full cache drops an
 * entry at the back first.
 */
package com.daldera.webwindow;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class ImageCache{
	Vector m_cache = new Vector();
	/**
	 * Default capacity of 30 entries.
	 */
	int m_cacheSize=30;

	public ImageCache(){
	}
	public void setCacheSize(int cacheSize){
		// Lowering the size does not trim entries already held; each later cacheImage removes only
		// the entry at index m_cacheSize-1 before adding its own.
		m_cacheSize = cacheSize;
	}
	public void removeCachedImages(CachedImage images[]){
		for(int i=0;i<images.length;i++){
			CachedImage cachedImage = images[i];
			if(m_cache.contains(cachedImage)){
				m_cache.remove(cachedImage);
			}
		}
	}
	public int getCacheSize(){
		return m_cacheSize;
	}
	public Enumeration getCachedImages(){
		return m_cache.elements();
	}
	public CachedImage getImageAt(int idx){
		if(idx < 0 || idx >= m_cache.size()){
			return null;
		}
		return (CachedImage)m_cache.elementAt(idx);
	}
	/**
	 * Compares image references rather than sources.
	 */
	public boolean isCached(Image img){
		if(img !=null){
			int num = m_cache.size();
			for(int i=0;i<num;i++){
				CachedImage cachedImage = (CachedImage)m_cache.elementAt(i);
				if(cachedImage.m_img==img){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 * On a hit, the entry is moved to the front so it is the last to be evicted.
	 */
	public Image getImage(String src){
		int num=m_cache.size();
		for(int i=0;i<num;i++){
			CachedImage cachedImage = (CachedImage)m_cache.elementAt(i);
			if(cachedImage.m_src.equalsIgnoreCase(src)){
				m_cache.removeElement(cachedImage);
				m_cache.insertElementAt(cachedImage,0);
				return cachedImage.m_img;
			}
		}
		return null;
	}
	/**
	 * Duplicates are not checked, so the same source can appear twice; getImage returns the front
	 * copy.
	 */
	public void cacheImage(String src,Image image){
		CachedImage cachedImage = new CachedImage(src,image);
		if(m_cache.size()>=m_cacheSize){
			m_cache.removeElementAt(m_cacheSize-1);
		}
		m_cache.insertElementAt(cachedImage,0);
	}
	public boolean containsImage(String src){
		for(int i=0;i<m_cache.size();i++){
			if(((CachedImage)m_cache.elementAt(i)).m_src.equalsIgnoreCase(src)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Flushes each image to release its resources before emptying the list.
	 */
	public void clear(){
		for(int i=0;i<m_cache.size();i++){
			((CachedImage)m_cache.elementAt(i)).m_img.flush();
		}
		m_cache.removeAllElements();
	}
}
