package com.daldera.webwindow;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class defines an applet and manages its interaction with the 
 * rest of the document.
 */
public class AppletHost extends FormComponentBox implements AppletStub, AppletContext, Runnable
{	
	/**
	 * Null until loadApplet resolves a codebase URL; getCodeBase then falls back to the document
	 * base.
	 */
	URL codeBase;
	/**
	 * Each axis uses either pixels or a fraction, and the unused one is -1. For example,
	 * width="50%" gives widthPercent 0.5 and widthPx -1, while width="300" gives widthPx 300 and
	 * widthPercent -1.
	 */
	int widthPx;
	int heightPx;
	float widthPercent;
	float heightPercent;
	/**
	 * Keys are lower-cased names, so getParameter matches regardless of case.
	 */
	Hashtable parameters;
	
	HashMap streams = new HashMap();

	/**
	 * Set by the first layout so that applet.start() runs only once.
	 */
	boolean started;
	
	/** Creates a new applet. */          
	public AppletHost(ElementContext element, StyleContext parent, 
																						Document doc, HTMLPane pane)
	{
		super(element, parent, doc, pane);
	}

	protected final void initAttributes()
	{
		widthPx = 100;
		widthPercent = -1;
		
		String value;
		int indexOf;
		Integer val;
		float percentValue;
		//width
		value = (String)element.getAttribute("width");
		if (value != null)
		{
			indexOf = value.indexOf("%");
			// Requires at least one character before '%'. A leading '%' falls through to the pixel
			// branch.
			if (indexOf > 0)
			{
				val = WebUtils.getInteger(value.substring(0, indexOf));
				// Percentages outside 1..100 are ignored, which keeps the 100 px default.
				if (val != null && val.intValue() > 0 && val.intValue() <= 100)
				{
					widthPercent = val.intValue()/100f;
					widthPx = -1;
				}
			}
			else
			{
				val = WebUtils.getInteger(value);
				if (val != null)
				{
					widthPx = val.intValue();
				}
			}
		}
		
		heightPx = 100;
		heightPercent = -1;

		value = (String)element.getAttribute("height");
		if (value != null)
		{
			// Height relies on getPercentValue returning -1 for non-percent text. Its result is
			// stored without the 1..100 check used for width.
			percentValue = WebUtils.getPercentValue(value);
			if (percentValue != -1)
			{
				heightPercent = percentValue;
				heightPx = -1;
			}
			else
			{
				val = WebUtils.getInteger(value);
				if (val != null)
				{
					heightPx = val.intValue();
				}
			}
		}		
	}

	protected final void dispose()
	{	
	  // Stop comes before destroy, as the applet lifecycle requires. Clearing component makes
	  // paint draw the placeholder and turns repeat calls into no-ops.
	  if (component != null)
	  {
		 ((Applet)component).stop();
		 ((Applet)component).destroy();
		component = null;
		}

	}
	
	/** Executes this component. */
	protected final void loadApplet()
	{
		// With applets disabled or no loader set, component stays null and paint shows the
		// placeholder frame.
		if (!getHTMLPane().getLoadApplets() || WebUtils.appletLoader == null)
		{
			return;
		}
		
		//Get the params.
		int size = element.getElementCount();
		parameters = new Hashtable(Math.max(1, size));
		for (int i=0;i<size;i++)
		{
			ElementContext elem = element.getElementAt(i);
			// Only children of type 44 count. Entries lacking a name or value are skipped, and a
			// later duplicate name overwrites an earlier one.
			if (elem.getType() == 44)
			{
				String name = (String)elem.getAttribute("name");
				String value = (String)elem.getAttribute("value");
				if (name != null && value != null)
				{
					parameters.put(name.toLowerCase(), value);
				}
			}
		}
		
		String codeVal = (String)element.getAttribute("code");
		
		if (codeVal != null)
		{
			String classPath = codeVal;
			
			// Cuts ".class" and anything after it, so "pkg/Clock.class" becomes "pkg/Clock".
			int indexOf = classPath.indexOf(".class");
			if (indexOf != -1)
			{
				classPath = classPath.substring(0, indexOf);
			}			
			
			String codebase = classPath;
			URL dBase = document.getBaseURL();			
			if (dBase != null)
			{
				codebase = dBase.getProtocol()+"://"+dBase.getHost();
			}
			codebase = WebUtils.normalizeURL(codebase);
			
			String jarBase = (String)element.getAttribute("codebase");
			if (jarBase != null)				
			{
				if (jarBase.trim().equalsIgnoreCase("."))
				{
					String path = dBase.getPath();
					
					int indexClass = path.lastIndexOf(".");
					int indexSlash = path.lastIndexOf("/");
					
					if (indexClass > indexSlash)
					{
						path = path.substring(0, indexSlash);
					}

					while (path.length() > 0 && path.charAt(0) == '/')
					{
						path = path.substring(1);
					}
					codebase += "/"+path;
				}
				else if (WebUtils.getURL(jarBase) == null)
				{
					//See if it can be made valid using the document base.
					URL jar = WebUtils.getURL(dBase, jarBase);
					// A relative codebase is resolved against the document base. If that fails,
					// the host-only codebase remains.
					if (jar != null)
					{
						codebase = jar.toExternalForm();
					}
				}
				else
				{
					codebase = jarBase;
				}
				
				codebase = WebUtils.normalizeURL(codebase);
			}
			
			codeBase = WebUtils.getURL(codebase);
			
			String archives = (String)element.getAttribute("archive");
			if (archives != null)
			{
				// Archives may be separated by commas, spaces or both. Only names ending in
				// .jar/.JAR/.zip/.ZIP are loaded.
				StringTokenizer tok = new StringTokenizer(archives, ", ", false);
				while (tok.hasMoreTokens())
				{
					String fullPath = tok.nextToken();
				      
					if (fullPath.endsWith(".jar") || fullPath.endsWith(".JAR") || 
						fullPath.endsWith(".zip") || fullPath.endsWith(".ZIP"))
					{
						try
						{
							getHTMLPane().fireStatusEvent(7, "Loading applet "+classPath+"...");
							WebUtils.appletLoader.loadJAR(codebase, fullPath);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							getHTMLPane().fireStatusEvent(9, ex.getMessage());
							// The first archive that fails aborts loading, and the applet is never
							// instantiated.
							return;						
						}
					}
				}			
			}

			instantiateApplet(codebase, classPath);
		}		
	}
	
	/** Creates the applet and its stub.
	 * @param codebase the codebase of the class file.
	 * @param classPath the class path to the applet file.
	 */
	protected final void instantiateApplet(String codebase, String classPath)
	{	  
		Class appletClass = null;
	  try
	  {
	  	// The loader resolves the class against this codebase, so this must be set before
	  	// loadClass.
	  	WebUtils.appletLoader.setURLString(codebase);
	  	appletClass = WebUtils.appletLoader.loadClass(classPath);
	  }
	  catch (Exception ex)
	  {
	  	getHTMLPane().fireStatusEvent(9, ex.getMessage());
	  	ex.printStackTrace();
	    return;
	  }
	  
	  try
	  {
	  	//Set the instance and stub.
	  	component = (Component)appletClass.newInstance();
	  	
	  	getHTMLPane().fireStatusEvent(10, component);
	  	
	  	Applet applet = (Applet)component;  		
	  	// The stub must be in place before init so that getParameter and getCodeBase work inside
	  	// init.
	  	applet.setStub(this);
	  	// Hidden until layoutComponent positions it and shows it.
	  	applet.setVisible(false);
	  	
	  	getHTMLPane().add(applet);
	  	
	  	// Percent sizes start at 100 here; layoutComponent applies the real width.
	  	int w = widthPx != -1 ? widthPx : 100;
	  	int h = heightPx != -1 ? heightPx : 100; 
	  	applet.setSize(w, h);
	  	applet.init();
	  	// Reapplies w×h in case init changed the size.
	  	applet.resize(w, h);				    					  	 		    
	  	
	  	htmlPane.validate();
	  }
	  catch (Exception ex)
	  {
      ex.printStackTrace();
	    return;
	  }
	  finally
	  {
	  	// Schedules run() on the event thread whenever an instance exists, even if a later step
	  	// threw.
	  	if (component != null)
	  	{	  	  
	    	WebUtils.invokeOnEdt(this);
	  	}
	  }
	}
	
    
  public final void paint(java.awt.Graphics g, Rectangle clip, int curLayer)
  {
  	if (getLayer() == curLayer)
  	{
	  	if (component == null)
	  	{
	  		Color old = g.getColor();
	  		
	  		//Draw a blue frame.
	  		g.setColor(Color.blue);
	  		g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
	  		
	  		String text = "Applet missing!";
	  		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
	  		int width = fm.stringWidth(text);
	  		
	  		// The label is drawn only if it fits the frame, centred horizontally with its baseline
	  		// one font height below the top.
	  		if (width <= bounds.width && fm.getHeight() <= bounds.height)
	  		{
	  			//calculate the center points
	  			int dx = (bounds.width - width) / 2;
	  			
	  			g.drawString(text, bounds.x + dx, bounds.y + fm.getHeight());
	  		}
	  		
	  		//Restore color.
	  		g.setColor(old);
	  	}
  	}
  }
  
  
  /** Layouts out this component. */
  protected final Rectangle layoutComponent(int x, int y, int maxWidth, 
  																												LayoutInfo info)
  {
    htmlPane.registerComponent(this);
  	
    int w; 
  	
    //Calculate the width of the applet.
    if (widthPercent != -1)
    {
      // For example, 0.5 × 640 = 320. A percent height is not applied here: computeSize(0) yields
      // 100 when heightPx is -1.
      w = (int)(widthPercent * maxWidth);
    }
    else		
    {
    	w = computeSize(1);
    }
  	
    //Resize the component if necessary.
    bounds.setBounds(x, y, w, computeSize(0));
  	
    if (component != null)
    {
      component.setBounds(bounds);		    		
      if (!component.isVisible())
      {
      	component.setVisible(true);
      }
      // Only the first layout starts the applet; later layouts just move it.
      if (!started)
      {
      	Applet applet = (Applet)component;
      	started = true;
      	applet.resize(w, computeSize(0));
      	applet.start();
      	applet.invalidate();
      	applet.validate();
      	htmlPane.validate();
      }				
    }
  	
    return bounds;
  }
  
  /** Returns the value of the axis or 100 if it isn't set. 
   * Dimension is 0 for y, 1 for x.
   */
  protected final int computeSize(int dimension)
  {
	  // 0 is height and 1 is width. Any other value, or an axis sized in percent, gives 100.
	  switch (dimension)
	  {
	  case 0:
		  return heightPx != -1 ? heightPx : 100;
	  case 1:
		  return widthPx != -1 ? widthPx : 100;
	  }
	  return 100;
  }
  
  /** Returns the dimension of the component. */
  protected final int getDimension(int axis)
  {
  	return computeSize(axis);
  }

	/**
	 * Determines if the applet is active. Always returns true.
	 */
	public final boolean isActive()
	{
		return true;
	}
	
	/**
	 * Gets the URL of the document in which the applet is embedded.
	 */
	public final URL getDocumentBase()
	{
		return document.getBaseURL();
	}
	
	/**
	 * Gets the base URL. Falls back to the document base if no codebase is known.
	 */
	public final URL getCodeBase()
	{
		if (codeBase != null) return codeBase;
		return getDocumentBase();
	}

	/**
	 * Returns the value of the named parameter in the HTML tag. For example, if an
	 * applet is specified as:
	 * <applet code=``Clock'' width=50 height=50> <param name=Color value=``blue'' >
	 * </applet>
	 * 
	 * the call getParameter(``Color'') returns the value ``blue''.
	 * 
	 * @param name --
	 *          a parameter name.
	 * @return the value of the named parameter
	 */
  public final String getParameter(String name) 
  {
  	if (name == null) return null;
  	return (String)parameters.get(name.toLowerCase());
  }
  
	/**
	 * This is the method to extract the applet's context.
	 */
	public final AppletContext getAppletContext()
	{
		return this;
	}
	
	/**
	 * Resizes the applet component when at least one of the sizes is not negative.
	 * 
	 * @param width --
	 *          new width.
	 * @param height --
	 *          new height.
	 */
	public final void appletResize(int width, int height)
	{
		// Skipped only when both sizes are negative. If only one is negative, it is still passed
		// to setSize.
		if (component != null && (width >= 0 || height >= 0))
		{
			component.setSize(width, height);
		}
	}
	

	/**
	 * Audio clips are not supported; always returns null.
	 */
	public final AudioClip getAudioClip(URL url)
	{
		return null;
	}
	
	/**
	 * Gets an image.
	 */
	public final Image getImage(URL url)
	{
	  return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Looking up applets by name is not supported; always returns null.
	 */
	public final Applet getApplet(String name)
	{
		return null;
	}
	
	/**
	 * This method is used to return the applets in a context's environment.
	 */
	public final Enumeration getApplets()
	{
		Vector applets = new Vector();
		if (component != null)
		{
			applets.addElement(component);
		}
		return applets.elements();
	}
	
	/**
	 * This method is used to show a status message to the applet's users.
	 */
	public final void showStatus(String message)
	{
		htmlPane.fireStatusEvent(7, message);
	}
	
	/**
	 * Show a document using the context associated with this applet.
	 */
	public final void showDocument(URL url)
	{
		getHTMLPane().loadPage(url);
	}
	
	/**
	 * Show a document in the frame specified by the target name, or in this
	 * pane if no such frame is found.
	 */
	public final void showDocument(URL url, String target)
	{
		//Check for frames. First check if frames are supported, then
	  //check to see if the target points to a frame on
	  //the same page.
		if (getHTMLPane().m_props.framesEnabled)
		{
			HTMLPane pane = getHTMLPane().getFrame(target);
		  if (pane != null)
		  {
		  	pane.loadPage(url);
		  	return;
		  }
		}
		
		//Just load the normal page.
		getHTMLPane().loadPage(url);
	}
	
	/**
	 * Associates the specified stream with the specified key in the applet context.
	 */
	public final void setStream(String key, InputStream stream)
	{
		streams.put(key, stream);
	}
	
	/**
	 * Finds and returns the stream to which this applet context maps the key. May
	 * return null if the stream is not found.
	 */
	public final InputStream getStream(String key)
	{
		return (InputStream)streams.get(key);
	}
	
	/**
	 * Returns an iterator to the stream keys maintained by this applet context.
	 */
	public final Iterator getStreamKeys()
	{
		return streams.keySet().iterator();
	}
	
	/**
	 * Runs on the event thread after instantiation, scheduled by instantiateApplet.
	 */
	public final void run()
	{
		update();
	  refresh();
	}
}
