/*
 * Body view that adds HTML body attributes on top of the block styling. These are a background
 * image resolved against the document base, a bgcolor fallback, and margin attributes that
 * override the style insets. Each default inset is 5. After the block layout its bounds grow to at
 * least the pane client area divided by zoom.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;

public class BodyView extends BlockView {
    
    public  BodyView(Element elem, View parent, Document doc, HTMLPane pane)
    {
        super(elem,parent,doc, pane);
    }

	protected void setBackgroundImage(Style currStyle, Style parentStyle, Style bodyStyle) {
		// The background attribute takes precedence over any background image from the style.
		String url =  (String)getAttribute("background");
		if (url != null) {
			URL baseURL =  m_doc.m_baseURL;
			loadBackgroundImage(Util.getURL(baseURL, url));
		} else {
			super.setBackgroundImage(currStyle, parentStyle, bodyStyle);
		}
	}

	// Falls back to the bgcolor attribute, then the document color, then white.
	protected Color getBackgroundColor() {
		Color tmpColor = super.getBackgroundColor();
    	if (tmpColor != null)
			return tmpColor;
		String colorStr = (String)getAttribute("bgcolor");
		return (colorStr != null)  
		  ? UtilBase.stringToColor(colorStr)
  	    :((m_doc != null) ? UtilBase.stringToColor(m_doc.getBgColor()) : Color.white);
	}
	
    protected  boolean isWrappable() {return true;}
    
    protected boolean isFloaterClearer() {return true;} 
                      
    protected int getDefaultLeftInset()
    {
        return 5;
    }

    protected int getDefaultRightInset()
    {
        return 5;
    }

    protected int getDefaultTopInset()
    {
        return 5;
    }

    protected int getDefaultBottomInset()
    {
        return 5;
    }

	protected void setInsets(Style css, Style parentBlockCSS, Style bodyCSS) {
		// Margin attributes are applied after the style insets, so they win. Each call passes the
		// current inset to UtilBase.getPixels as its second argument.
		super.setInsets(css, parentBlockCSS, bodyCSS);
		String s = (String)getAttribute("leftmargin");
		if(s != null ) {
			m_insets.left = UtilBase.getPixels(s, m_insets.left);
		}

		s = (String)getAttribute("topmargin");
		if (s != null)  {
			m_insets.top = UtilBase.getPixels(s, m_insets.top);
		}

		s = (String)getAttribute("rightmargin");
		if(s != null) {
			m_insets.right = UtilBase.getPixels(s, m_insets.right);
		}

		s = (String)getAttribute("bottommargin");
		if (s != null)
			m_insets.bottom = UtilBase.getPixels(s, m_insets.bottom);
	}



	protected Rectangle layout(int parentX, int parentY, int parentWidth, LayoutInfo layoutInfo) {
		super.layout(parentX, parentY, parentWidth, layoutInfo);
		Dimension d = m_pane.getClientAreaDimension();
		// For example, an 800x600 client area at zoom 2 makes the body at least 400x300.
		m_bounds.width = Math.max((int) (d.width/m_pane.getZoom()), m_bounds.width);
		m_bounds.height = Math.max((int) (d.height/m_pane.getZoom()), m_bounds.height);
		return m_bounds;
	}


}
