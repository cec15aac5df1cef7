package com.daldera.webwindow;

import java.awt.Image;

/******************************
A wrapper around a java Image.  Associates the image with a URL.
******************************/
public class CachedImage {
    Image    m_img;
    String   m_src;

    /**
     * The source string is stored as given and is what getURL returns.
     */
    public CachedImage(String src, Image img) {
    	m_src = src;
    	m_img = img;
    }

    public Image getImage() {return m_img;}

    public String getURL() {return m_src;}
}
