/*
 * Loads an applet class named by the element's code attribute, places it in the pane and serves as
 * its stub and context. loadResources collects PARAM children, builds a code base from the
 * document URL and the codebase attribute, loads jar or zip archives, then calls loadApplet.
 * loadApplet creates, initialises and hides the applet, then queues run to force a relayout. The
 * first layout after that shows the applet at its bounds and starts it once, guarded by
 * m_bStarted. flushResources stops and destroys it.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.event.HTMLPaneEventIDs;
import com.daldera.webwindow.parser.HTMLDefs;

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
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Hosts an applet inside the page and serves as its
* AppletStub and AppletContext.
**/
public class AppletView extends ComponentView implements AppletStub, AppletContext, Runnable {
	URL m_codeBaseURL;

	/**
	 * Pixel sizes are -1 when the matching percentage field applies instead; the percentage fields
	 * hold a fraction, or -1 when unset.
	 */
	int m_width;
	int m_height;
	float m_pctWidth;
	float m_pctHeight;
	Hashtable m_params;
	/**
	 * Holds the streams the applet stores through setStream, keyed by name.
	 */
	HashMap m_streamMap = new HashMap();

	/**
	 * Set on the first layout that has a loaded applet, so start is called only once.
	 */
	boolean m_bStarted;

	public AppletView(Element elem, View parent, Document doc, HTMLPane pane) {
		super(elem, parent, doc, pane);
	}


	protected void initFromAtts() {
		m_width = 100;
		m_pctWidth = -1;
		String widthAtt = (String) m_elem.getAttribute("width");
		if (widthAtt != null) {
			int i = widthAtt.indexOf("%");
			// A percent width counts only when '%' is not the first character and the number is 1
			// to 100. For example "50%" gives m_pctWidth 0.5 and m_width -1, while "150%" keeps
			// the default of 100 pixels.
			if (i > 0) {
				Integer I = UtilBase.getInteger(widthAtt.substring(0, i));
				if (I != null) {
					int w = I.intValue();
					if ((w > 0) && (w <= 100)) {
						m_pctWidth = w / 100.0f;
						m_width = -1;
					}
				}
			} else {
				Integer I = UtilBase.getInteger(widthAtt);
				if (I != null) {
					m_width = I.intValue();
				}
			}
		}
		m_height = 100;
		m_pctHeight = -1;
		String heightAtt = (String) m_elem.getAttribute("height");
		if (heightAtt != null) {
			float f = UtilBase.getPercentValue(heightAtt);
			// A result of -1.0 from getPercentValue is taken to mean the value is not a
			// percentage, so the text is read as a pixel count.
			if (f != -1.0) {
				m_pctHeight = f;
				m_height = -1;
			} else {
				Integer I = UtilBase.getInteger(heightAtt);
				if (I != null) {
					m_height = I.intValue();
				}
			}
		}
	}

	protected void flushResources() {
		// Calls stop before destroy, then drops the reference so paint shows the placeholder.
		if (m_comp != null) {
			((Applet) m_comp).stop();
			((Applet) m_comp).destroy();
			m_comp = null;
		}
	}


	protected void loadResources() {
		// Nothing loads when the pane has applets turned off or there is no shared class loader;
		// m_params then stays null.
		if (!getHTMLPane().getLoadApplets())
			return;
		if (UtilBase.m_classLoader == null)
			return;
		int tmp = m_elem.getElementCount();
		m_params = new Hashtable(Math.max(1, tmp));
		for (int l = 0; l < tmp; l++) {
			Element aj = m_elem.getElementAt(l);
			// 44 is the PARAM element type
			if (aj.getType() == HTMLDefs.PARAM) {
				// Names are lowercased so getParameter can look them up regardless of case; a
				// PARAM without a name or a value is skipped.
				String s = (String) aj.getAttribute("name");
				String s1 = (String) aj.getAttribute("value");
				if ((s != null) && (s1 != null))
					m_params.put(s.toLowerCase(), s1);
			}
		}

		String codeVal = (String) m_elem.getAttribute("code");
		if (codeVal != null) {
			String str = codeVal;
			// Cuts ".class" and anything after it, so "pkg.Main.class" becomes "pkg.Main".
			int classSuffix = str.indexOf(".class");
			if (classSuffix != -1)
				str = str.substring(0, classSuffix);
			String className = str;

			// We have className, compute codeBase
			String codeBase = className;
			URL baseURL = m_doc.getBaseURL();
			if (baseURL != null)
				codeBase =baseURL.getProtocol() + "://" + baseURL.getHost() + (baseURL.getPort() == -1 ? "" : ":" + baseURL.getPort());

			codeBase = UtilBase.removeTrailingBackslashes(codeBase);
			String codeBaseVal = (String) m_elem.getAttribute("codebase");
			if (codeBaseVal != null) {
				boolean flag = true;
				if (!codeBaseVal.startsWith("/")) {
					URL url1 = UtilBase.getURL(codeBaseVal);
					if (url1 != null) {
						flag = false;
						codeBase = codeBaseVal;
					}
				}
				if (flag) {
					if (!codeBaseVal.startsWith("/"))
						codeBaseVal = "/" + codeBaseVal;
					codeBase += codeBaseVal;
				}
				codeBase = UtilBase.removeTrailingBackslashes(codeBase);
			}

			// Yes, we have the codeBase now. Let's see if there are any
			// archive attributes
			m_codeBaseURL = UtilBase.getURL(codeBase);
			String archiveVal = (String) m_elem.getAttribute("archive");
			if (archiveVal != null) {
				// We got some archives!
				StringTokenizer st = new StringTokenizer(archiveVal, ", ", false);

				// Tokens are split on commas and spaces. Only names ending in .jar or .zip, all
				// lower or all upper case, are loaded, and one failing archive stops loading
				// before any applet is created.
				while (st.hasMoreTokens()) {
					String archive = st.nextToken();
					
					if (!(archive.endsWith(".jar") 
							|| archive.endsWith(".JAR")
							|| archive.endsWith(".zip")  
							|| archive.endsWith(".ZIP")))
						continue;

					try {
						UtilBase.m_classLoader.loadJAR(codeBase, archive);
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
				}
			}

			loadApplet(codeBase, className);
		}
	}

	protected void loadApplet(String codeBase, String className) {
		// The shared class loader is pointed at the code base before loadClass, so this order
		// matters. If the class fails to load, m_comp stays null.
		getHTMLPane().fireStatusEvent(HTMLPaneEventIDs.APPLET_STATUS_MSG, "Loading applet " + className + "...");

		Class appletClass;
		try {
			UtilBase.m_classLoader.setURLString(codeBase);
			appletClass = UtilBase.m_classLoader.loadClass(className);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			m_comp = (Component) appletClass.newInstance();
			getHTMLPane().fireStatusEvent(HTMLPaneEventIDs.APPLET_LOADED, m_comp);

			Applet applet = (Applet) m_comp;
			// The stub is set before init so the applet can read its parameters and code base
			// during init. The applet stays hidden until the first layout shows it.
			applet.setStub(this);
			applet.setVisible(false);
			getHTMLPane().add(applet);

			// Percentage sizes are not resolved yet, so -1 falls back to 100 pixels.
			int w = (m_width != -1) ? m_width : 100;
			int h = (m_height != -1) ? m_height : 100;

			applet.setSize(w, h);
			applet.init();
			applet.resize(w, h);
			// Validate the container in which the applet's loaded
			m_pane.validate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Whenever an instance exists, even if init threw, run is queued through
			// Util.invokeLater to invalidate and force a new layout.
			if (m_comp != null)
				Util.invokeLater(this);
		}
	}

	public void paint(Graphics g, Rectangle region, int layerType) {
		if (getLayer() == layerType) {
			// Only with no applet loaded: draws a blue outline and, if it fits, a horizontally
			// centred message. For example, width 200 and text 80 give dx 60. The earlier colour
			// is restored afterwards.
			if (m_comp == null) {
				Color c = g.getColor();
				g.setColor(Color.blue);
				g.drawRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);

				String s = "Applet missing!";
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
				int w = fm.stringWidth(s);
				if ((w <= m_bounds.width) && (fm.getHeight() <= m_bounds.height)) {
					int dx = (m_bounds.width - w) / 2;
					g.drawString(s, m_bounds.x + dx, m_bounds.y + fm.getHeight());
				}
				g.setColor(c);
			}
		}
	}

	protected Rectangle layout(int parentX, int parentY, int parentWidth, LayoutInfo layoutInfo) {
		m_pane.updateLayers(this);
		
		int newWidth = parentWidth;
		// A percentage width is taken from the parent width, e.g. 0.5 of 600 gives 300. A
		// percentage height is not applied here, so getPreferredSpan(0) gives 100 in that case.
		if (m_pctWidth != -1)
			newWidth = (int) (m_pctWidth * parentWidth);
		else
			newWidth = getPreferredSpan(1);
		m_bounds.setBounds(parentX, parentY, newWidth, getPreferredSpan(0));

		if (m_comp != null) {
			m_comp.setBounds(m_bounds);
			if (!m_comp.isVisible())
				m_comp.setVisible(true);
			
			   // On the first layout with a loaded applet, the applet is resized to the laid-out
			   // size, started, and then the applet and pane are revalidated.
			   if(!m_bStarted)
			   {
				Applet applet = (Applet)m_comp;
				m_bStarted = true;
				applet.resize(newWidth, getPreferredSpan(0));
				applet.start();
				applet.invalidate();
				applet.validate();
				m_pane.validate();
			   }
		}
		return m_bounds;
	}

	// axis 0 is the height, axis 1 the width
	protected int getPreferredSpan(int axis) {
		switch (axis) {
			case 0 :
				return ((m_height != -1) ? m_height : 100);

			case 1 :
				return ((m_width != -1) ? m_width : 100);
		}
		// Any other axis also gives 100.
		return 100;
	}

	protected int getMinimumSpan(int axis) {
		return getPreferredSpan(axis);
	}

	// ---- implementation of the AppletStub interface -------------------
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return m_doc.getBaseURL();
	}

	public final URL getCodeBase() {
		if (m_codeBaseURL != null)
			return m_codeBaseURL;
		return getDocumentBase();
	}

	public final String getParameter(String name) {
		if (name == null)
			return null;
		// Lowercases the name to match the keys stored by loadResources.
		return (String) m_params.get(name.toLowerCase());
	}

	public final AppletContext getAppletContext() {
		return (AppletContext) this;
	}

	public void appletResize(int width, int height) {
		if (m_comp != null)
			if (width >= 0 || height >= 0) {
				m_comp.setSize(width, height);
			}
	}

	// ---- implementation of the AppletContext interface ----------------
	public final AudioClip getAudioClip(URL url) {
		return null;
	}

	public final Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public final Applet getApplet(String s) {
		return null;
	}

	/**
	 * Lists at most this view's own applet.
	 */
	public final Enumeration getApplets() {
		Vector v = new Vector();
		if (m_comp != null)
			v.addElement(m_comp);
		return v.elements();
	}

	public void showStatus(String status) {
		m_pane.fireStatusEvent(HTMLPaneEventIDs.APPLET_STATUS_MSG, status);
	}

	public void showDocument(URL url) {
		getHTMLPane().loadPage(url);
	}

	public void showDocument(URL url, String targetWinTag) {
		// In a frame set the target name picks a frame pane. An unknown name, or a pane that is
		// not a frame, loads into this pane.
		if (getHTMLPane().m_props.m_bIsFrame) {
			HTMLPane pane = getHTMLPane().getFrame(targetWinTag);
			if (pane != null) {
				pane.loadPage(url);
				return;
			}
		}
		getHTMLPane().loadPage(url);
	}


	public void setStream(String key, InputStream stream) throws IOException {
		m_streamMap.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream) m_streamMap.get(key);
	}

	public Iterator getStreamKeys() {
		return m_streamMap.keySet().iterator();
	}

	// Runnable implementation:

	public void run() {
		// Runs from the call queued in loadApplet, so the new applet is laid out and then started
		// by layout.
		invalidate();
		forceLayout();
	}
}
