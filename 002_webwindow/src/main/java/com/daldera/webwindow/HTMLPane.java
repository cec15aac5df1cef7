package com.daldera.webwindow;

import com.daldera.webwindow.controls.FormComponentGenerator;
import com.daldera.webwindow.controls.swing.MessageBox;
import com.daldera.webwindow.css.ElementStyle;
import com.daldera.webwindow.event.FormEvent;
import com.daldera.webwindow.event.FormListener;
import com.daldera.webwindow.event.HTMLPaneEvent;
import com.daldera.webwindow.event.HTMLPaneEventIDs;
import com.daldera.webwindow.event.HTMLPaneListener;
import com.daldera.webwindow.event.LinkEvent;
import com.daldera.webwindow.event.LinkListener;
import com.daldera.webwindow.parser.HTMLDefs;
import com.daldera.webwindow.parser.HTMLTags;
import com.daldera.webwindow.parser.TagGenerator;
import com.daldera.webwindow.threads.ThreadPool;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

public class HTMLPane extends JPanel implements MouseMotionListener, LinkListener {

	/**
	 * Creates the HTML pane.
	 * @param bIsApplet true if the pane runs within an applet.
	 */
	public HTMLPane(boolean bIsApplet) {
		
		// With no layout manager, child components such as form controls keep whatever bounds the
		// views give them.
		setLayout(null);
		// Enabling these masks makes processMouseEvent and processMouseMotionEvent receive events
		// even when no listener is registered, and the pane's own hit testing relies on those two
		// methods.
		enableEvents(
			AWTEvent.COMPONENT_EVENT_MASK|
			AWTEvent.MOUSE_EVENT_MASK|
			AWTEvent.MOUSE_MOTION_EVENT_MASK|
			AWTEvent.ACTION_EVENT_MASK|
			AWTEvent.ADJUSTMENT_EVENT_MASK);
        setBackground(Color.white);

        m_connectionHandler = new DefaultConnectionHandler();
		m_swingTip = new JToolTip();
		m_toolTipManager = new ToolTipManager(this);
		m_layoutQueue = new LayoutEventQueue(this);
		
		// A single worker thread means page loads queued through loadPage run one after another,
		// never in parallel.
		m_pool = new ThreadPool(1);
        m_forms = new Vector(5);
		m_viewFactory = new ViewFactory();
		m_props = new HTMLPaneProps();

		m_props.m_bIsApplet = bIsApplet;
		if (!bIsApplet) {
			// System properties are set up only outside an applet.
			UtilBase.initSystemProperties();
		}

		// The layer list starts empty, so paintViewHierarchy draws nothing until a layout or
		// unload resets it to { 0 }.
		m_layers = new int[0];
		m_formCompGenerator = new SwingFormComponentGenerator();
		m_tagGenerator = new HTMLTags();
		m_keyHandler = new KeyHandler(this);
		m_docBuilder = new DocBuilder(this);
		m_layoutInfo = new LayoutInfo();
        m_floaters = new Vector();
        m_absViews = new Vector();
        m_statusListeners = new Vector();
		m_formListeners = new Vector();
        m_linkListeners = new Vector();
		m_resourceLoader = new ResourceLoader();
        m_history = new HistoryManager();
				
		System.out.println("********************************************************************");
		System.out.println("* THIS IS A NON-LICENSED COPY OF THE WEBWINDOW 2.0 COMPONENT       *");
		System.out.println("* Use within a commercial product is strictly prohibited.          *");
		System.out.println("*                                                                  *");
		System.out.println("* Alex Sample (alex@vendor.example) retains all                    *");
		System.out.println("* right, title and interest in the WebWindow component.            *");
		System.out.println("*********************************************************************");
		
		// The timer thread sleeps and then ends the process, as described on the Timer class.
		if (m_timer == null) {
			m_timer = new Timer();
			new Thread(m_timer).start();
		}
	}

	/**
	 * Returns the cookie Jar to be used by this web window.
	 * @return reference to the CookieJar instance.
	 */
	public static synchronized CookieJar getCookieJar() {
		
		// One jar is shared by every pane in the VM, so prompting settings made through any pane
		// apply to all of them.
		if (m_cookieJar == null) {
			m_cookieJar = new CookieJar();
		}
		return m_cookieJar;
	}	

	/**
	 * Returns a reference to the tool tip manager of this browser.
	 * @return reference to the tool tip manager.
	 */
	public ToolTipManager getToolTipManager() {

		return m_toolTipManager;
	}	
	
	/**
	 * Immediately executes a pending layout operation (if exists).
	 */
	public void layoutImmediately() {
		
		// Layout runs under the AWT tree lock, the same lock taken by paint and the mouse
		// handlers, so the view tree is never rebuilt while it is being painted or hit-tested.
		synchronized(getTreeLock()) {
			
			m_layoutQueue.layoutImmediately();
		}
	}
	/**
	 * Asynchronously adds a layout event to the event queue.
	 */
	public void postLayoutEvent() {
		
		synchronized(getTreeLock()) {
			
			m_layoutQueue.doLayout();
		}
	}
	
	/**
	 * Returns the frame flag, i.e. if this instance is a frame and not
	 * the top-level browser.
	 * @return frame flag.
	 */
	public boolean isFrame() {
		
		return m_props.m_bIsFrame;
	}
	/**
	 * Returns the component associated with the given element. The parameter
	 * must be a component-view, e.g. text-fields, text-areas, check-boxes,
	 * buttons or select elements.
	 * @return component associated with the element
	 */
	public Component getComponent(Element elem) {
		
		View view = findView(elem);
		if (view instanceof ComponentView) {
			return ((ComponentView) view).getComponent();
		}
		else {
			return null;
		}
	}
	public Form[] getForms() {
		
		// The caller gets a copy of the array, so changing it does not touch the pane's own form
		// list.
		Form[] forms = new Form[m_forms.size()];
		m_forms.copyInto(forms);

		return forms;
	}
	/**
     * Returns the applet flag of this HTMLPane.
     * @return true if the pane runs within an applet.
	 */
	public boolean isJavaEnabled() {
		
		return m_props.m_bIsApplet;
	}
	/**
	 * Sets the text selection color.
	 * @param selcolor the selection color to be set.
	 */
	public void setTextSelectionColor(Color selcolor) {
        
		m_props.m_textSelectionColor = selcolor;
	}
	/**
	Returns the text selection color.
	@return the text selection color.
	@see #setTextSelectionColor(Color)
	*/
	public Color getTextSelectionColor() {
		 
		 return m_props.m_textSelectionColor;
	}
	/** Sets the view factory used for generating views for elements.
     * @param viewFactory - view factory instance.
     * @see ViewFactory
     * @see #setTagGenerator(TagGenerator)
     * @see #setFormComponentGenerator(FormComponentGenerator)
     */
    public void setViewFactory(ViewFactory viewFactory) {
    
        m_viewFactory = viewFactory;
    }
    /** Returns the current view factory to be used by the DocBuilder instance
     * for generating views for elements.
     * @return ViewFactory - the view factory to be used by the DocBuilder class for generating
     * view instances.
     * @see #setViewFactory(ViewFactory)
     * @see DocBuilder
     */
    public ViewFactory getViewFactory() {
        
        return m_viewFactory;
    }
    /** Sets the generator used for creating the components of form elements.
     * @param formComponentGenerator - component generator for form elements.
     * @see FormComponentGenerator
     * @see #setTagGenerator(TagGenerator)
     * @see #setViewFactory(ViewFactory)
     */
    public void setFormComponentGenerator(FormComponentGenerator formComponentGenerator) {
    
        m_formCompGenerator = formComponentGenerator;
    }
    /** Returns the current FormComponentGenerator instance used by this browser.
     * @return FormComponentGenerator - the formComponentGenerator instance.
     * @see #setFormComponentGenerator(FormComponentGenerator)
     */
    public FormComponentGenerator getFormComponentGenerator() {
        
        return m_formCompGenerator;
    }
    /** Sets the tag generator for this pane.
     * @param tagGen
     */
    public void setTagGenerator(TagGenerator tagGen) {
        
        m_tagGenerator = tagGen;
    }
    /** Returns the current TagGenerator instance for this pane.
     * @return the tag generator.
     */
    public TagGenerator getTagGenerator() {
        
        return m_tagGenerator;
    }
	/**
	 * Returns the <U>DocBuilder</U> instance used by this browser.
	 * @return instance of the DocBuilder.
	 */
	public DocBuilder getDocBuilder() {
		
		return m_docBuilder;
	}
	/**
	 * Adds the given HTMLPaneInputEventListener instance to the HTMLPane for 
	 * handling mouse events within it. 
	 * @param listener HTMLPaneInputEventListener instance to be added
	 */
	public void addHTMLPaneInputEventListener(HTMLPaneInputEventListener listener) {
		
		m_mouseListeners.addElement(listener);
	}
	/**
	 * Removes the given HTMLPaneInputEventListener instance.
	 * @param listener HTMLPaneInputEventListener to be removed from the HTMLPane listener list.
	 */
	public void removeHTMLPaneInputEventListener(HTMLPaneInputEventListener listener) {
		
		m_mouseListeners.removeElement(listener);
	}

    /**
     * Sets the connection handler to be used by the HTMLPane for loading of
     * URLs. The handler cannot be null.
     * @param handler user implementation of the ConnectionHandler interface.
     * @see ConnectionHandler
     * @see DefaultConnectionHandler
     * @see #getConnectionHandler()
     */
    public void setConnectionHandler(ConnectionHandler handler) {

        if (handler == null) {
            // Many calls use the handler without a null check, so a null handler is refused here.
            throw new IllegalArgumentException("ConnectionHandler for the HTMLPane cannot be null!");
        }
        m_connectionHandler = handler;
    }
    /**
     * Returns the current connection handler used by this HTMLPane for all HTTP connections.
     * @return reference to currently used connection handler.
     * @see #setConnectionHandler(ConnectionHandler)
     * @see DefaultConnectionHandler
     * @see ConnectionHandler
     */
    public ConnectionHandler getConnectionHandler() {

        return m_connectionHandler;
    }
	/**
     * Sets whether the HTMLPane should always break up lines on the last
     * wrappable character (if any) or whether it should first try and wrap on white space.
     * @param value - bool value indicating whether wrapping should happen on the last character or not.
     */
    public void setWrapOnCharacters(boolean value) {

        m_props.m_bWrapOnCharacters = value;
    }
	/**
     * Returns the ImageCache used for loading/retrieving and purging
     * cached images.
     * @return image cache used for caching and purging cached images.
     * @see ImageCache
     */
    public ImageCache getImageCache() {

        return m_imageCache;
    }
    /** Sets the url that is loaded when an error occurs while
     * loading/parsing web pages. If not set, a generic error
     * page is displayed.
     * @param errorURL - url used to report load failures
     * to the user.
     * @see #loadPage(URL)
     */
    public void setErrorHTML(URL errorURL) {

        m_props.m_errorURL = errorURL;
    }
	/**
     * Returns an instance of the document associated with
     * this HTML Pane.
     * @see Document
     */
    public Document getDocument() {

        return m_doc;
    }
    /** Sets whether the browser should pop up
     * a window asking the user to accept/reject cookies.
     * @param bPrompt - boolean indicating if alert messages should be displayed.
     */
    public void setCookiePrompting(boolean bPrompt) {

        getCookieJar().setPrompt(bPrompt);
    }
    /** Gets whether the browser should pop up
     * a window asking the user to accept/reject cookies.
     * @return boolean - true if prompting for cookies is enabled.
     */
    public boolean getCookiePrompting() {

        return getCookieJar().getPrompt();
    }

    /** Sets whether the connection handler of this HTMLPane processes cookies.
     * @param enable
     * @see CookieJar
     */
    public void setCookiesEnabled(boolean enable) {

        m_connectionHandler.setCookiesEnabled(enable);
    }
    /**
     * Returns whether the connection handler of this HTMLPane processes cookies.
     * @return true if cookies are enabled.
     * @see CookieJar
     */
    public boolean isCookiesEnabled() {

        return m_connectionHandler.isCookiesEnabled();
    }

	/** When true, indicates that frames
     * appear in a sizable frame.
     * @param bAlwaysSizable - set to true to always have frames be sizable.
     */
    public void setAlwaysSizableFrames(boolean bAlwaysSizable) {

        m_props.m_bAlwaysSizableFrames = bAlwaysSizable;
    }
	/**
     * Gets whether frames appear in a sizable frame.
     * @return - true if frames always display themselves within
     * sizable frames.
     */
    public boolean getAlwaysSizableFrames() {

        return m_props.m_bAlwaysSizableFrames;
    }

    /** Sets the zoom magnification for the HTMLPane. For example, 2.0 will
     * display text and images at 2x there normal size.
     * @param zoom magnification amount
     */
    public synchronized void setZoom(double zoom) {

    
        // While m_bLayoutEnabled is false, getPreferredSize does not run a layout itself.
        // forceLayout clears the cached width and height, so the next layout uses the new zoom.
        m_props.m_zoom = zoom;

        m_bLayoutEnabled = false;
        forceLayout();
        m_bLayoutEnabled = true;
        repaint();
    }
    /** Returns the current zoom magnification.
     * @return zoom magnification.
     */
    public  double getZoom() {

        return m_props.m_zoom;
    }
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		
		dereference();
	}
	/**
	 * Simulates a push-back navigation button behavior.
	 * @return true if going forward in the history is possible.
	 */
	public boolean canMoveForward() {
		
		return m_history.canMoveForward();
	}
	/**
	 * Simulates a push-back navigation button behavior.
	 * @return true if going backward in the history is possible.
	 */
	public boolean canMoveBack() {
		
		return m_history.canMoveBack();
	}
	/**
	 * Simulates a forward navigation button behavior.
	 */
	public void forward() {
		
		if (m_history.canMoveForward()) {
			loadPage(m_history.forward(), false);
		}
	}
	/**
	 * Simulates a push-back navigation button behavior.
	 */
	public void back() {
		
		if (m_history.canMoveBack()) {
			loadPage(m_history.back(), false);
		}
	}
	/** 
     * Clears the history. This does not clear the page itself.
     */
    public void clearHistory() {

        m_history.clear();
    }
	
	/** Finds the first occurance of the text passed in, ignoring case.
	 * @param text - text to find in the document text
	 * @param startIndex - index of a previous match; the search continues
	 * after it. Setting to -1 forces a search from the beginning.
	 * @return the index of the text if found; -1 if not.
	 */
	int findText(String text, int startIndex) {
		
		// Matching ignores case because both the document text and the query are lowercased. A
		// startIndex below zero searches the whole text.
		int find = -1;
		if (m_doc != null && m_rootView != null) {
			String docText = m_doc.getTextBuffer().toString().toLowerCase();
			String searchText = text.toLowerCase();
			int seachIndex = 0;
			
			if (startIndex >= 0) {
				// The search resumes just past the previous match and then adds that offset back.
				// Example: startIndex 10 with a 2-character query searches from 12, and a hit at 3
				// in the substring is returned as 15.
				seachIndex = startIndex + searchText.length();
				docText = docText.substring(seachIndex, docText.length());
			}
			find = docText.indexOf(searchText);
			if (find != -1) {
				find += seachIndex;
			}
		}
		return find;
	}
	/** Forces the page to reload from the server or cache.
	 */
	public void reload() {
		
		URL url = getLoadedPageURL();
		if (url != null) {
			loadPage(url);
		}
	}
	/** Returns the current URL that was loaded into the htmlpane.
     * @return current URL.
	 */
	public URL getLoadedPageURL() {
		
		if (m_doc != null && m_doc.m_baseURL != null) {
			return m_doc.m_baseURL;
		}
		return null;
	}
	public void printHostTree() {
	}
	/** Prints the CSS styles for the current loaded page. Used
	 * during CSS development debugging.
	 */
	public void printCSS() { 
		
		if (m_doc != null) {
			try {
				PrintWriter writer = new PrintWriter(new FileOutputStream("debugstyles.txt"));
				((StyledDocument) m_doc).printStyles(writer);
				writer.close();
			}
			catch(Exception bbb) {}
		}
	}
	/** Prints the view structure for debugging purposes.
	 */
	public void printViewTree() { 
		
		m_docBuilder.printViewStructure(m_rootView);
	}
	/** Prints the DOM tree for debugging purposes.
	 */
	public void printDOMStructure() { 
		
		m_docBuilder.printDOMStructure();
	}
	/** Sets the default font to use for all rendering.
	 * A null font is ignored.
     * @param defaultFont font to be used as the default 'Body' font.
	 */
	public void setDefaultFont(Font defaultFont) {
		
		if (defaultFont != null) {
			m_props.m_defaultFont = defaultFont;
		}
	}
	/** Returns the default font used for rendering.
     * @return font instance used for rendering.
	 */
	public Font getDefaultFont() {
		
		return m_props.m_defaultFont;
	}
	public void setCharacterEncoding(String value) {
		
		m_props.m_encoding = value;
	}
	public String getCharacterEncoding() {
		
		return m_props.m_encoding;
	}
	public void setLoadApplets(boolean b) {
		
		m_props.m_bLoadApplets = b;
	}
	public boolean getLoadApplets() {
		
		return m_props.m_bLoadApplets;
	}
	public void setLoadImages(boolean b) {
		
		m_props.m_bLoadImages = b;
	}
	public boolean getLoadImages() {
		
		return m_props.m_bLoadImages;
	}
	public void enableToolTips(boolean b) {
		
		m_props.m_bShowTooltip = b;
	}
	public boolean isToolTipsEnabled() {
		
		return m_props.m_bShowTooltip;
	}
	public void setProgressiveImageDisplay(boolean b) {
		
		m_props.m_bProgressiveImageDisplay = b;
	}
	public boolean getProgressiveDisplay() {
		
		return m_props.m_bProgressiveImageDisplay;
	}
	public void setRenderWhileParsing(boolean b) {
		
		m_props.m_bRenderWhileParsing = b;
	}
	public boolean getRenderWhileParsing() {
		
		return m_props.m_bRenderWhileParsing;
	}
	/** Loads the image at the given URL wrapped in an HTML page.
	 */
	public void loadImage(URL url) {
		
		// Wraps the image in a minimal page so it goes through the normal parsing and layout path,
		// with the image URL also used as the base URL.
		String html = "<html><body><img src='" + url.toString() + "'></body></html>";
		StringReader reader = new StringReader(html);
		loadPage(reader, url);
	}

	/** Reads a text file and loads it formatted within html pre tag blocks.
	 */
	public void loadTextFile(URL url) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		InputStream ins = getConnectionHandler().openConnection(url).getInputStream();
		InputStreamReader reader = null;

		reader = new InputStreamReader(ins, getCharacterEncoding());
		// Reading stops at end of stream (-1) and also at a NUL character, because the test is >
		// 0.
		for(int ix;(ix = reader.read()) > 0;) {
			sb.append((char) ix);
		}
		// The text is escaped before it goes inside the pre block, so markup in the file is shown
		// literally instead of being parsed.
		String html = "<html><body><pre>" + escapeHTML(sb.toString()) + "</pre></body></html>";
		loadPage(new StringReader(html), url);
	}

	private static String escapeHTML(String text) {

		// String.valueOf turns a null argument into the text "null" instead of throwing.
		String value = String.valueOf(text);
		StringBuffer sb = new StringBuffer(value.length());
		for(int ix=0; ix < value.length(); ix++) {
			char c = value.charAt(ix);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	
	/** For loading a page given the HTML stream and the base
     * URL.
     * @param reader HTML stream to get content from
     * @param baseURL baseURL global to the HTML stream.
     */
    public void loadPage(Reader reader, URL baseURL) {
        
		// This runs on the pane's single worker thread and returns before parsing finishes.
		m_pool.run(new ParsingTask(reader, baseURL));
    }
	/**
	 * Loads the web page given the URL instance.
	 */
	public void loadPage(URL url) { 
		
		loadPage(url, true);
	}

	/**
	 * Loads the web page given the URL instance. If the URL only points to
	 * an anchor of the current document, the pane scrolls to it instead.
	 */
	public void loadPage(URL url, boolean addToHistory) {
		
		// A URL that differs from the current page only by its anchor just scrolls the page. If
		// the anchor cannot be found, the code falls through to a full load.
		if (m_doc != null && m_doc.m_baseURL != null && UtilBase.hasAnchor(url)) {
			if (UtilBase.getAnchorlessURLString(url).equals(UtilBase.getAnchorlessURLString(m_doc.m_baseURL))) {
				if (checkDocumentAnchor(url)) {
					return;
				}
			}
		}
		m_pool.run(new ParsingTask(url, addToHistory));
	}
	public void addHTMLPaneListener(HTMLPaneListener listener) { 
		
		m_statusListeners.addElement(listener);
	}
	public void removeHTMLPaneListener(HTMLPaneListener listener) { 
		
		m_statusListeners.removeElement(listener);
	}
	public void addFormListener(FormListener listener) { 
		
		m_formListeners.addElement(listener);
	}
	public void removeFormListener(FormListener listener) { 
		
		m_formListeners.removeElement(listener);
	}

	public void addLinkListener(LinkListener listener) { 
		
		m_linkListeners.addElement(listener);
	}
	public void removeLinkListener(LinkListener listener) { 
		
		m_linkListeners.removeElement(listener);
	}

	/** Synchronously loads the page given the HTML stream and base url. This call
	 * does not execute on thread pool.
	 * @param reader HTML stream to be rendered within the HTMLPane.
	 * @param baseURL base URL associated with the stream. This may be null.
	 */
	public void syncLoadPage(Reader reader, URL baseURL) {
		
		// This runs on the caller's thread. m_bLoading is set for its whole duration, which blocks
		// mouse handling until it finishes.
		new ParsingTask(reader, baseURL).run();
	}
	/**
	 * Synchronously loads the web page given the URL instance.
	 * This call does not execute on thread pool.
	 */
	public synchronized void syncLoadPage(URL url) throws IOException { 
		
		syncLoadPage(url, true);
	}
	/**
	 * Synchronously loads the web page given the URL instance.
	 * This call does not execute on thread pool.
	 */
	public synchronized void syncLoadPage(URL url, boolean addToHistory) throws IOException { 
		
		new ParsingTask(url, addToHistory).load();
	}
    
    public void unLoadPage() {
     
		synchronized(getTreeLock()) {

			// The "document unloaded" status event (id 14) is fired before m_doc is dereferenced,
			// because the event carries the document's base URL.
			if (m_rootView != null != false && m_doc != null) {
				
				// document unloaded
				fireStatusEvent(HTMLPaneEventIDs.PAGE_UNLOADED, m_doc.m_baseURL);
			}

			m_forms.removeAllElements();
			m_lastModelInfo = null;
			if (m_rootView != null) {
				// The views are handed back to the builder for reuse before their references are
				// dropped.
				m_docBuilder.recycle(m_rootView);
				m_rootView.dereference();
				m_rootView = null;
			}
			for(Enumeration el = m_floaters.elements(); el.hasMoreElements();){
				((View) el.nextElement()).dereference();
			}
			m_floaters.removeAllElements();
			for(Enumeration el = m_absViews.elements(); el.hasMoreElements();){
				((View) el.nextElement()).dereference();
			}
			m_absViews.removeAllElements();

			m_lastLayoutWidth = -1;
			m_lastLayoutHeight = -1;
					
			// Layer 0 always stays present, so the next paint and hit-test pass still covers the
			// default layer.
			m_layers = new int[] { 0 };
			// Removes the Swing components that the old page's form views added.
			removeAll();

			if (m_doc != null) {
				m_doc.dereference();
				m_doc = null;
			}
		}
    }
	
	public synchronized void stop() {

		// Stopping kills the worker threads, which drops any in-progress load, and then creates
		// fresh threads so later loads still run.
		m_pool.killThreads();
		m_pool.createThreads();
	}
	public void update(Graphics g) { 
		
		// Calls paint directly, skipping the default update step that clears the background first.
		// paint fills the background itself.
		paint(g);
	}
	public void paint(Graphics g) { 
		
		synchronized(getTreeLock()) {
			
			Dimension size = getSize();
			// A zero-sized pane is not painted at all.
			if (size.width == 0 || size.height == 0) return;		
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
			paintViewHierarchy(g);
		}
	}
	protected void paintViewHierarchy(Graphics g) {
		
		if (m_rootView != null) {
			Rectangle clip = g.getClipRect();
		    int layers = m_layers.length;
			// Layers are stored in ascending order, so higher layers paint later and end up on
			// top. Floaters and absolutely positioned views are painted on every layer pass.
			for(int ix=0; ix < layers; ix++) {
				int layer = m_layers[ix];
				m_rootView.paint(g, clip, layer);
				int count = m_floaters.size(); 
				for(int i=0; i < count; i++) {
					View floater = (View) m_floaters.elementAt(i);
					Rectangle r = floater.getBounds();
					if (r != null) {
						floater.paint(g, r, layer);
					}
				}
				count = m_absViews.size(); 
				for(int i=0; i < count; i++) {
					View absView = (View) m_absViews.elementAt(i);
					Rectangle r = absView.getBounds();
					if (r != null) {
						absView.paint(g, r, layer);
					}
				}
				// Child components are painted once, with layer 0, so anything on a higher layer
				// draws over them.
				if (layer == 0) {
					paintChildren(g);
				}
			}
		}
	}
	public void setSize(Dimension d) {

		synchronized(getTreeLock()) {

			if (m_rootView != null) {
				Dimension clientDim = new Dimension(d);

				// Layout works in unzoomed page units. Example: a width of 1000 at zoom 2.0 gives
				// a layout width of 500.
				clientDim.width = (int) (d.width/getZoom());
				clientDim.height = (int) (d.height/getZoom());

				int height = getPaneHeight();
				Dimension pageSize = new Dimension(m_rootView.getBounds().width, m_rootView.getBounds().height);
				// A relayout happens when the width changed, or, for framesets only, when the
				// height changed since the last layout.
				if (clientDim.width != pageSize.width || (m_props.m_bContainsFrames && m_lastLayoutHeight != height)) {
					layoutViews(clientDim.width, false);
				}
				super.setSize(d.width, d.height);
			}
			else {
				super.setSize(d);
			}
		}
	}
	public Dimension getPageSize() {

		Dimension d = new Dimension();
		if (m_rootView != null) {
			d.width = m_rootView.getBounds().width;
			d.height = m_rootView.getBounds().height;
			// Converts page units back to screen pixels. Example: a 400-unit-wide page at zoom 1.5
			// reports a width of 600.
			d.width = (int) (d.width*getZoom());
			d.height = (int) (d.height*getZoom());
		}
		return d;
	}
	public Dimension getPreferredSize() { 
		
		synchronized(getTreeLock()) {
			
			int width = getPaneWidth();
			int layoutWidth = (int) (width/getZoom());
			int height = getPaneHeight();
	
			if (m_rootView == null) {
				return new Dimension(width, height);
			}
			else if (m_bLayoutEnabled && (m_bLoading || m_lastLayoutWidth != layoutWidth || m_lastLayoutHeight != height)) {
				layoutViews(layoutWidth, false);
			}
			Dimension d = new Dimension(m_rootView.getBounds().width, m_rootView.getBounds().height);
			d.width = (int) (d.width*getZoom());
			d.height = (int) (d.height*getZoom());
			return d;
		}
	}
	public void forceLayout() {
		
		synchronized(getTreeLock()) {
			
			// -1 never equals a real viewport size, so the next getPreferredSize call always lays
			// out again.
			m_lastLayoutWidth = -1;
			m_lastLayoutHeight = -1;
			revalidate();
		}
	}
	public Enumeration getViewsForType(int type) {
        
		Vector v = new Vector();
		if (m_rootView != null) {
			m_rootView.appendIfRendersType(type, v);
		}
        for(int ix=0; ix < m_floaters.size(); ix++) {
            View floater = (View) m_floaters.elementAt(ix);
            floater.appendIfRendersType(type, v);
        }
        return v.elements();
    }

	public View findView(Element target) {
		
		// The direct element-to-view map of the root and floaters is tried first. The root's tree
		// search is the fallback.
		View retval = elementToView(target);
		if (retval == null && m_rootView != null) {
			retval = m_rootView.findView(target);
		}
		return retval;
	}

	private View elementToView(Element target) {
		
		View view = null;
		if (m_rootView != null) {
			view = m_rootView.elementToView(target);
			if (view == null) {
				for(int ix=0; ix < m_floaters.size(); ix++) {
					View floater = (View) m_floaters.elementAt(ix);
					view = floater.elementToView(target);
					if (view != null) {
						break;
					}
				}
			}
		}
		return view;
	}
	/**
	 * Maps the model position to the associated View instance.
	 * If the position is out of range, null will be returned.
	 * @param pos position index within text buffer usually
	 * obtained from a caret position.
	 * @return a view if found at the position; null if not in view range.
	 */
	public View modelToView(int pos) {
		
		View retval = null;
		if (m_rootView != null) {
			retval = m_rootView.modelToView(pos);
		}
		return retval;
	}
	protected WebWindow createFrame(boolean frame) {
		
		WebWindow wwFrame = new WebWindow(frame);
		// A new window inherits the popup actions and the connection handler. Its link events are
		// routed back through this pane's link listeners.
		Action[] actions = getWebWindow().getPopupActions();
		if (actions != null) {
			wwFrame.setPopupActions(actions);
		}

		wwFrame.getHTMLPane().addLinkListener(this);
		wwFrame.getHTMLPane().setConnectionHandler(getConnectionHandler());
		return wwFrame;
	}

	protected void dereference() {
		
		synchronized(getTreeLock()) {
			
			// This must run before m_docBuilder is nulled, because unloading hands views back to
			// the builder.
			unLoadPage();
			
			m_resourceLoader = null;
			m_docBuilder.dereference();
			m_docBuilder = null;

			m_floaters.removeAllElements();
			
			m_absViews.removeAllElements();
			
			m_statusListeners.removeAllElements();
			
			m_linkListeners.removeAllElements();
			
			m_mouseListeners.removeAllElements();

			if (m_doc != null) {
				m_doc.dereference();
				m_doc = null;
			}
			flushPools();
			
			m_history.clear();
			m_history = null;
			
			if (m_layoutInfo != null) {
				m_layoutInfo.dereference();
				m_layoutInfo = null;
			}
			if (m_lastModelInfo != null) {
				m_lastModelInfo.dereference();
				m_lastModelInfo = null;
			}
			m_props = null;
			m_keyHandler.dereference();
			m_keyHandler = null;
			m_pool.dereference();
			m_pool = null;
			m_layoutQueue.interrupt();
		}
	}
	//---------------------------FIRING ROUTINES--------------------------------------
	//.......................................................................................
	protected boolean fireFormListenerEvent(FormEvent event) {
		
		boolean retval = true;
		Enumeration el = m_formListeners.elements();
		// Stops at the first listener that returns false. Listeners after it are not asked, and
		// the result is false.
		while(el.hasMoreElements() && retval) {
			retval = ((FormListener) el.nextElement()).formEventOccurred(event);
		}
		return retval;
	}
	//.......................................................................................
	protected boolean fireStatusEvent(int id, Object value) {
		
		HTMLPaneEvent ww = null;
		boolean success = true;
		// The event ids decide which kind of value is passed along.
		switch (id) {
			case HTMLPaneEventIDs.CONNECTING:
			case HTMLPaneEventIDs.PARSING:
			case HTMLPaneEventIDs.LOADING_RESOURCES:
			case HTMLPaneEventIDs.PAGE_LOADED:
			case HTMLPaneEventIDs.LOADING_STYLESHEET:
			case HTMLPaneEventIDs.LOADING_SCRIPT:
				ww = new HTMLPaneEvent(this, id);
				ww.setURL((URL) value);
				break;
			case HTMLPaneEventIDs.CONTENT_TYPE:
				ww = new HTMLPaneEvent(this, id);
				ww.setContentType((String) value);
				break;
			case HTMLPaneEventIDs.APPLET_STATUS_MSG:
				ww = new HTMLPaneEvent(this, id);
				ww.setAppletStatusMessage((String) value);
				break;
			case HTMLPaneEventIDs.ERROR_OCCURRED:
				ww = new HTMLPaneEvent(this, id);
				ww.setErrorMessage((String) value);
				break;
			case HTMLPaneEventIDs.IMAGE_LOADED:
			case HTMLPaneEventIDs.IMAGE_ABORTED:
				ww = new HTMLPaneEvent(this, id);
				ww.setElement((Element) value);
				break;
			default:
				ww = new HTMLPaneEvent(this, id);
				break;
		}
		Enumeration el = m_statusListeners.elements();
		// Every listener is notified even after one returns false. The result is false if any of
		// them returned false.
		while(el.hasMoreElements()) {
			if (!((HTMLPaneListener) el.nextElement()).statusChanged(ww)) {
				success = false;
			}
		}
		return success;
	}
	protected boolean fireLinkClicked(LinkEvent event) {
		
		// With no event there is nothing to veto, so the click counts as allowed.
		if (event == null) return true;

		boolean retval = true;
		Enumeration el = m_linkListeners.elements();
		while(el.hasMoreElements() && retval){
			retval = ((LinkListener) el.nextElement()).linkClicked(event);
		}
		return retval;
	}
	protected void fireMouseMovedEvent(MouseEvent mouseEvent, ModelInfo lastInfo, ModelInfo newInfo) {
		
		Enumeration el = m_mouseListeners.elements();
		while(el.hasMoreElements()) {
			((HTMLPaneInputEventListener) el.nextElement()).mouseMoved(mouseEvent, lastInfo, newInfo);
		}
	}
	protected void fireMouseDownEvent(MouseEvent mouseEvent, ModelInfo newInfo) {
		
		Enumeration el = m_mouseListeners.elements();
		while(el.hasMoreElements()) {
			((HTMLPaneInputEventListener) el.nextElement()).mouseDown(mouseEvent, newInfo);
		}
	}
	protected void fireMouseUpEvent(MouseEvent mouseEvent, ModelInfo newInfo) {
		
		Enumeration el = m_mouseListeners.elements();
		while(el.hasMoreElements()) {
			((HTMLPaneInputEventListener) el.nextElement()).mouseUp(mouseEvent, newInfo);
		}
	}
	protected void fireMouseClickedEvent(MouseEvent mouseEvent, ModelInfo newInfo) {
		
		Enumeration el = m_mouseListeners.elements();
		while(el.hasMoreElements()) {
			((HTMLPaneInputEventListener) el.nextElement()).mouseClicked(mouseEvent, newInfo);
		}
	}
	
	protected void fireMouseEnteredLink(ModelInfo mi) {
		
		notifyLinkListeners(mi, true);
	}
	protected void fireMouseExitedLink(ModelInfo mi) {
		
		notifyLinkListeners(mi, false);
	}
	protected void notifyLinkListeners(ModelInfo mi, boolean entered) {
		
		LinkEvent event = createLinkEvent(mi);
		if (event != null) {
			Enumeration linkEl = m_linkListeners.elements();
			while(linkEl.hasMoreElements()) {
				LinkListener target = (LinkListener) linkEl.nextElement();
				if (entered) {
					target.mouseEnteredLink(event);
				}
				else {
					target.mouseExitedLink(event);
				}
			}
		}
	}
	LinkEvent createLinkEvent(ModelInfo mi) {
		
		if (mi != null && m_doc != null) {
			
			String href = mi.m_href;
			// The href is resolved against the document's base URL. If it cannot be resolved, the
			// raw href is kept.
			URL target = Util.getURL(m_doc.m_baseURL, mi.m_href);
			if (target != null) {
				href = target.toString();
			}
			Element elem = null;
			if (mi.m_view != null) {
				elem = mi.m_view.getElement();
			}

			return new LinkEvent(this, elem, href);
		}
		return null;
	}
	//------------------------------SIZE INFO--------------------------------------
	
	Dimension getClientAreaDimension() {
		
		WebWindow ww = getWebWindow();
		if (ww != null) {
			return ww.getViewport().getSize();
		}
		// Outside a WebWindow this reports a fixed 500 by 500 area, while getPaneWidth and
		// getPaneHeight report 0.
		return new Dimension(500, 500);
	}
	public int getPaneWidth() {
		
		WebWindow ww = getWebWindow();
		if (ww != null) {
			return ww.getViewport().getSize().width;
		}
		return 0;
	}
	public int getPaneHeight() {
		
		WebWindow ww = getWebWindow();
		if (ww != null) {
			return ww.getViewport().getSize().height;
		}
		return 0;
	}
	public WebWindow getWebWindow() {
		
		Component parent = getParent();
		while(parent != null) {
			if (parent instanceof WebWindow) {
				return (WebWindow) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}
	protected Point getViewPosition() {
		
		return getWebWindow().getViewport().getViewPosition();
	}
	//------------------------------LAYOUT ROUTINES--------------------------------------
	protected Rectangle layoutViews(int clientWidth, boolean includeAbs) {
	
		if (m_rootView == null) {
			return new Rectangle(0, 0, 0, 0);
		}
		
		// Layers, floaters and absolutely positioned views are cleared so each layout pass starts
		// from an empty state.
		m_layers = new int[] { 0 };
		m_layoutInfo.clear();
		m_floaters.removeAllElements();
		m_absViews.removeAllElements();

		m_rootView.reset();

		// Layout all the views using the client width.
		//
		Rectangle bounds = m_rootView.layout(0, 0, clientWidth, m_layoutInfo);

		// Only a normal layout records the viewport size. A pass that includes absolutely
		// positioned views leaves the cached size unchanged.
		if (!includeAbs) {

			int clientHeight = getPaneHeight();
			m_rootView.setDimensions((int) (getPaneWidth()/getZoom()), (int) (clientHeight/getZoom()));
			m_lastLayoutWidth = clientWidth;
			m_lastLayoutHeight = clientHeight;
		}
		
		bounds = m_rootView.getBounds();
		
		// The returned bounds are widened to include absolutely positioned views, which can extend
		// past the root view.
		int count = m_absViews.size(); 
		for(int i=0; i < count; i++) {
			View absView = (View) m_absViews.elementAt(i);
			bounds.add(absView.getBounds());
		}
		return bounds;
	}
	
	public ModelInfo getModelInfo(int x, int y, int layer) {
        
		ModelInfo mi = null;
		if (m_doc != null && m_rootView != null) {
			
			// Views are searched from last to first, so the most recently added one wins where
			// views overlap. The root view is the fallback.
			for(int ix=m_floaters.size()-1; ix >= 0; ix--) {
				View floater = (View) m_floaters.elementAt(ix);
				mi = floater.viewToModel(x, y, layer);
				if (mi != null) {
					break;
				}
			}
			for(int ix=m_absViews.size()-1; mi == null && ix >= 0; ix--) {
				View absView = (View) m_absViews.elementAt(ix);
				mi = absView.viewToModel(x, y, layer);
				if (mi != null) {
					break;
				}
			}
			if (mi == null) {
				mi = m_rootView.viewToModel(x, y, layer);
			}
			// Default the targetwindow name to the window base element (if
			// any).
			//
			if (mi != null && mi.m_target == null) {
				Element body = m_doc.getBaseElement();
				if (body != null) {
					mi.m_target = (String) body.getAttribute("target");
				}
			}
		}
		return mi;
	}
	private void imageMapHitTest(MouseEvent event, ModelInfo mi) {
		
		if (mi.isImageMap()) {
			
			// Determine position relative to image location.
			//
			int x = (int) (event.getX()/getZoom());
			int y = (int) (event.getY()/getZoom());
			Rectangle imgBounds = mi.m_view.getBounds();
			// Converts the click to coordinates relative to the image's content box, inside its
			// insets.
			x -= imgBounds.x+mi.m_view.m_insets.left;
			y -= imgBounds.y+mi.m_view.m_insets.top;
		
			String href = mi.getMapName();

			// If a map name is given, search for the map with the same
			// name.
			//
			if (href != null && href.length() > 0) {

				// Remove any leading '#' chars.
				//
				while(href.charAt(0) == '#' && href.length() > 1) {
					href = href.substring(1);
				}
				// Iterate over all the map defs looking for a map with a 
				// matching name value.
				//
				for(int ix=0; ix < m_doc.m_mapElements.size(); ix++) {
					
					Element map = (Element) m_doc.m_mapElements.elementAt(ix);
					String name = (String) map.getAttribute("name");
					if (name != null && name.equalsIgnoreCase(href)) {
					
						// For all the AREA elements with a HREF attribute,
						// break out of loop if coords/shape attributes are
						// found with a matching shape.
						//
						for(int ax=0; ax < map.getElementCount(); ax++) {
							Element area = map.getElementAt(ax);
		
							// Is the element an AREA with a HREF attribute
							// to determine if its clickable?
							//
							if (area.isType(HTMLDefs.AREA) && area.isAttributeDefined("href")) {

								String shape = (String) area.getAttribute("shape");
								String coords = (String) area.getAttribute("coords");
								if (coords != null) {
								
									Shape s = UtilBase.createShape(shape, coords);
									if (s != null) {
										// A hit is tested against the area's shape.
										// The first matching area ends the search.
										if (s.contains(x, y)) {
											mi.m_areaElem = area;
											mi.m_href = (String) area.getAttribute("href");
											mi.m_target = (String) area.getAttribute("target");
											break;
										}
									}
								}
							}
						}
						break;
					}
				}
			}
			else {
				// Must be server side imagemap.
				//
				href = mi.m_href;
				if (href != null) {
					// A server-side map sends the click point as a query. Example: a click at
					// 12,30 on "map.cgi" gives "map.cgi?12,30".
					String seg = "?" + x + "," + y;
					mi.m_href = href + seg;
				}
			}
		}
	}
	/** Returns the html pane with the given name.
	 */
	final HTMLPane getFrame(String name) {
		
		WebWindow top = getWebWindow();
		// "_self" and "_parent" are handled before any name lookup. "_parent" resolves to the
		// nearest enclosing WebWindow's pane.
		if (name.trim().equalsIgnoreCase("_self")) {
			return this;
		}
		if (name.trim().equalsIgnoreCase("_parent")) {
			Component parent = top.getParent();
			while(parent != null) {
				if (parent instanceof WebWindow) {
					return ((WebWindow) parent).getHTMLPane();
				}
				parent = parent.getParent();
			}
		}
		
		// Traverse back up through all the web windows, looking for the
		// window with the same name.
		//
		while(top != null) {
		
			Component[] panels = top.getHTMLPane().getComponents();
			for(int ix=0; ix < panels.length; ix++) {
				if (panels[ix] instanceof FrameSetPanel) {
					HTMLPane pane = findFrame(name, (FrameSetPanel) panels[ix]);
					if (pane != null) {
						return pane;
					}
				}
			}	
			WebWindow next = null;
			Component parent = top.getParent();
			while(parent != null) {
				if (parent instanceof WebWindow) {
					next = (WebWindow) parent;
					break;
				}
				parent = parent.getParent();
			}
			if (parent == null) {
				return null;
			}
			top = next;
		}
		return null;
	}
	/** Finds a framewindow with the associated name
	 */
	final HTMLPane findFrame(String name, FrameSetPanel panel) {
		
		HTMLPane htmlPane = null;
		Component[] panels = panel.getComponents();
		for(int ix=0; ix < panels.length; ix++) {
			
			if (panels[ix] instanceof WebWindow) {
				htmlPane = ((WebWindow) panels[ix]).getHTMLPane();
			}
			else if (panels[ix] instanceof FrameSetPanel) {
				htmlPane = findFrame(name, (FrameSetPanel) panels[ix]);
			}
			if (htmlPane != null) {
				// A frame's name is compared without regard to case.
				if (htmlPane.m_props.m_name.equalsIgnoreCase(name)) {
					return htmlPane;
				}
			}
		}
		return null;
	}
	private boolean checkDocumentAnchor(URL url) {

		if (url != null) {
			String urlStr = url.toString();
			int index = urlStr.indexOf("#");
			if (index != -1) {
				String anchorName = urlStr.substring(index+1);
				Element elem = m_doc.getAnchor(anchorName);
				
				// Look for a view bound to the elem.
				//
				View view = m_rootView.elementToView(elem);
				if (view != null) {
					
					Rectangle r = view.getBounds();
					// View bounds are in page units, so they are scaled by the zoom before
					// scrolling.
					r.x = (int) (r.x*getZoom());
					r.y = (int) (r.y*getZoom());
					getWebWindow().scrollTo(r.x, r.y);
					return true;
				}
				else if (elem != null && elem.getP0() >= 0) {
					
					getWebWindow().scrollToPosition(elem.getP0());
					return true;
				}
			}
		}
		return false;
	}

	/** Sets the focus on the given anchor object.
	 */
	public void setFocusedAnchor(AnchorObject anchorObject) {

		if (anchorObject != null) {
			m_focusAnchorObject = anchorObject;
			m_focusAnchorObject.setFocus(true);
		}
	}
	/** Clears all anchor focus
	 */
	public void clearFocusedAnchor() {

		if (m_focusAnchorObject != null) {
			m_focusAnchorObject.setFocus(false);
			m_focusAnchorObject = null;
		}
	}
	private boolean setHoveredAnchor(AnchorObject anchorObject) {

		// The result is true if either the old hover anchor or the new one exists, meaning the
		// hover state may have changed and a repaint is needed.
		boolean changed = m_hoverAnchorObject != null || anchorObject != null;
		if (anchorObject != null) {
			m_hoverAnchorObject = anchorObject;
			m_hoverAnchorObject.setHovered(true);
		}
		return changed;
	}
	private void clearHoveredAnchor() {

		if (m_hoverAnchorObject != null) {
			m_hoverAnchorObject.setHovered(false);
			m_hoverAnchorObject = null;
		}
	}
	private void flushPools() {

		// These pools are static, except the view factory's, so flushing them affects every pane
		// in the VM.
		m_viewFactory.flushPool();
		ViewLine.flushPool();
		ElementStyle.flushPool();
		Document.flushPool();
		ElementAttributes.flushPool();
	}
	
	void notifyWebWindowHasBeenSet() {
    
        
    }
	protected void showBadContentType(ContentTypeException cte) {
		
		Toolkit.getDefaultToolkit().beep();

		String contentType = cte.getContentType();

		String errorMsg = 
			"<html><body bgcolor=blue text=white><font color=yellow face=Arial>" + 
			"<h1>Unsupported Content Type</h1></font><br>The content type " +
			"<i><font color=yellow>" + escapeHTML(contentType) + "</font></i> is not support." +
			"</body></html>";

		StringReader reader = new StringReader(errorMsg);
		loadPage(reader, null);
	}
	protected void showPageNotLoaded(Exception e) {

		String errorStr = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			baos.close();
			errorStr = baos.toString();
		}
		catch(IOException ex){
		}

		Toolkit.getDefaultToolkit().beep();

		// Without a configured error URL, or when that URL itself failed, a built-in page shows
		// the escaped stack trace.
		if (m_props.m_errorURL == null || m_props.m_errorURL == m_failedURL) {
			
			String errorMsg = 
				"<html><body topmargin=0 leftmargin=0 rightmargin=0 bgcolor=#E5E5E5 text=black>" +
				"<font color=blue size=\"10pt\" face=\"Verdana,SanSerif\">" +
				"<table cellpadding=8 width=\"100%\" bgcolor=blue><tr><td><font size=+2 face=\"Arial\" color=white><b>Error Occurred</b></font></td></tr></table></font>" +
				"<p style=\"padding-left:5px\" ><font face=\"Verdana, Arial\" size=\"12pt\">An error has occurred during the loading of the requested page.<br></font><br>";

			if (errorStr != null && errorStr.length() > 0) {
				errorMsg += "<p><hr width=90%><font color=black size=\"10pt\" face=\"Arial,SanSerif\"><h1 style=\"padding-left:5px\">Error Details</h1></font><p style=\"padding-left:5px\"><code>";
				errorMsg += escapeHTML(errorStr);
				errorMsg += "</code>";
			}
			errorMsg += "<br>" +
				"</body></html>";
	
			StringReader reader = new StringReader(errorMsg);
			loadPage(reader, null);
		}
		else {
			
			loadPage(m_props.m_errorURL);
		}
	}
	void updateLayers(View v) {
		
		// Layer 0 is always present from layout or unload, so it needs no insertion.
		if (v.getLayer() == 0) return; // default layer
		
		// Keeps m_layers sorted in ascending order with no duplicates. Example: inserting 1 into
		// [0, 2] gives [0, 1, 2], and inserting 2 again leaves it unchanged.
		int size = m_layers.length; 
		for(int ix=0; ix < size; ix++) {
			int level = m_layers[ix];
			if (v.getLayer() < level) {
				int[] newLayers = new int[m_layers.length+1];
				System.arraycopy(m_layers, 0, newLayers, 0, ix);
				System.arraycopy(m_layers, ix, newLayers, ix+1, m_layers.length-ix);
				newLayers[ix] = v.getLayer();
				m_layers = newLayers;
				return;
			}
			else if (v.getLayer() == level) {
				return;
			}
		}
		int[] newLayers = new int[m_layers.length+1];
		System.arraycopy(m_layers, 0, newLayers, 0, m_layers.length);
		newLayers[m_layers.length] = v.getLayer();
		m_layers = newLayers;
	}
	
	protected void processMouseEvent(MouseEvent event) {
		
		synchronized(getTreeLock()) {
			
			super.processMouseEvent(event);
	
			// While a page is loading, mouse input is ignored. With no document, only popup
			// triggers are passed on.
			if (!m_bLoading && (m_doc != null || event.isPopupTrigger())) {
				// Layers are tried from top to bottom, and the first layer that handles the event
				// stops the search.
				for(int ix=m_layers.length-1; ix >= 0; ix--) {
					if (handleMouseEvent(event, m_layers[ix])) {
						break;
					}
				}
			}
		}
	}
	
	protected boolean handleMouseEvent(MouseEvent event, int layer) {
		
		// Convert the mouse position to unzoomed page coordinates.
		// 
		int x = event.getX();
		int y = event.getY();
		// Mouse positions are divided by the zoom so they match the unzoomed layout. Example:
		// x=300 at zoom 1.5 becomes 200.
		x = (int) (event.getX()/getZoom());
		y = (int) (event.getY()/getZoom());
		
			// MouseDown Event
			//
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				
				requestFocus();
				if (m_doc != null) {
					m_doc.deSelectText();
				}
				clearFocusedAnchor();

				ModelInfo mi = getModelInfo(x, y, layer);
				boolean mouseDownCaptured = mi != null && mi.m_view != null;

				// Notify any external listeners of the MouseDown
				// before link/frame processing.
				//
				if (mouseDownCaptured) {
					
					fireMouseDownEvent(event, mi);
					imageMapHitTest(event, mi);
					if (mi.isLink()) {
						setFocusedAnchor(m_doc.getAnchorObject(mi.m_view.m_elem));
					}

					m_mousePressedElement = null;
					if (mi.m_view != null) {
						m_mousePressedElement = mi.m_view.getElement();
					}

					// text element
					if (mi.m_view != null && mi.m_view.m_elem != null && mi.m_view.m_elem.isType(HTMLDefs.PCDATA)) {
						
						TextView tv = (TextView) mi.m_view;
						// A press inside text starts a selection at the character under the
						// pointer.
						m_doc.m_selectedP0 = tv.computeModelPosition(x);
					}
				}
				repaint();
				return mouseDownCaptured;
			}
			else if (event.getID() == MouseEvent.MOUSE_RELEASED) {

				// If the button down flag is on, then handle the event
				// 
				if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {

					clearFocusedAnchor();
					ModelInfo mi = getModelInfo(x, y, layer);
					if (mi != null) {

						// Notify any external listeners of the MouseUp.
						fireMouseUpEvent(event, mi);

						if (mi.m_view != null && m_mousePressedElement != null) {
					
							// A click is reported only if the press and the release landed on the
							// same element.
							if (m_mousePressedElement == mi.m_view.getElement()) {
								fireMouseClickedEvent(event, mi);
							}
						}

						// text element
						if (mi.m_view != null && mi.m_view.m_elem != null && mi.m_view.m_elem.isType(HTMLDefs.PCDATA)) {
							
							TextView tv = (TextView) mi.m_view;
							m_doc.m_selectedP1 = tv.computeModelPosition(x);

							// Set the selection boundaries such that the
							// selectMin and selectMax variables represent
							// true text selection indexes.
							//
							if (m_doc.m_selectedP1 == m_doc.m_selectedP0) {
								m_doc.m_selectedP1 = -1;
							}
							else if (m_doc.m_selectedP1 > m_doc.m_selectedP0) {
								m_doc.m_selectedP1 = m_doc.m_selectedP1-1;
							}
							else {
								m_doc.m_selectedP0 = m_doc.m_selectedP0-1;
							}
							if (m_doc.m_selectedP0 > m_doc.m_selectedP1) {
								int temp = m_doc.m_selectedP1;
								m_doc.m_selectedP1 = m_doc.m_selectedP0;
								m_doc.m_selectedP0 = temp;
							}
							// When text ends up selected, link handling is skipped so a selection
							// drag does not follow a link.
							if (m_doc.isTextSelected()) {
								repaint();
								return true;
							}
						}
						imageMapHitTest(event, mi);
						if (mi.isLink()) {
							LinkEvent linkEvent = createLinkEvent(mi);
							if (fireLinkClicked(linkEvent)) {
							
								String link = linkEvent.getLink();
								// javascript: links are never loaded.
								if (!link.toLowerCase().trim().startsWith("javascript:")) {
									URL target = UtilBase.getURL(link);
									if (target != null) {
										if (mi.m_target != null) {

											// A named target is looked up only when this pane is a
											// frame. Otherwise, or when no frame with that name is
											// found, the link loads in this pane.
											if (m_props.m_bIsFrame) {
												HTMLPane htmlPane = getFrame(mi.m_target);
												if (htmlPane != null) {
													
														// Force re-layout/paint of frame.
														//
													htmlPane.loadPage(target);
													htmlPane.repaint();
													return true;
												}
											}
										}
										loadPage(target);
									}
								}
							}
						}
						return true;
					}
					repaint();
				}
			}
		return false;
	}
	protected void processMouseMotionEvent(MouseEvent event) {
		
		synchronized(getTreeLock()) {
			
			if (!m_bLoading && m_rootView != null && m_doc != null) {
				for(int ix=m_layers.length-1; ix >= 0; ix--) {
					if (handleMouseMotionEvent(event, m_layers[ix])) {
						break;
					}
				}
			}
		}
	}
	protected boolean handleMouseMotionEvent(MouseEvent event, int layer) {
		
		// Convert the mouse position to unzoomed page coordinates.
		// 
		int x = event.getX();
		int y = event.getY();
		x = (int) (event.getX()/getZoom());
		y = (int) (event.getY()/getZoom());

		// The motion event reaches the normal Swing listeners once per layer tried, not once per
		// event.
		super.processMouseMotionEvent(event);

		ModelInfo mi = getModelInfo(x, y, layer);
		if (mi == null) {
		
			return false;
		}
		boolean mouseCaptured = mi.m_view != null;
		if (mouseCaptured) {

			// If text selection is in effect, then inhibit
			// the rest of action.
			//
			boolean textActive = 
				event.getID() == MouseEvent.MOUSE_DRAGGED &&
				(event.getModifiers() & MouseEvent.BUTTON1_MASK) > 0;
			// text element
			if (textActive && m_doc != null && mi.m_view.m_elem != null && mi.m_view.m_elem.isType(HTMLDefs.PCDATA)) {

				TextView tv = (TextView) mi.m_view;
				// The first drag sets the start of the selection. Later drags move only its end.
				if (m_doc.m_selectedP0 == -1) {
					m_doc.m_selectedP0 = tv.computeModelPosition(x);
				}
				else {
					m_doc.m_selectedP1 = tv.computeModelPosition(x);
				}
				if (m_doc.isTextSelected()) {
					
					setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
					repaint();
				}
				return true;
			}
			
			imageMapHitTest(event, mi);
			// Exit and enter notifications are sent only when the pointer moves onto a different
			// link.
			if (!ModelInfo.sameLink(m_lastModelInfo, mi)) {
		
				if (m_lastModelInfo != null && m_lastModelInfo.isLink()) {
					fireMouseExitedLink(m_lastModelInfo);
				}
				if (mi != null && mi.isLink()) {
					fireMouseEnteredLink(mi);
				}
			}	
			if (mi != null && mi.isLink()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if (mi != null && mi.m_view instanceof TextView) {
				setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
			else {
		
				setCursor(Cursor.getDefaultCursor());
			}
		}

		// Handle hover aspects.
		//
		boolean repaint = m_hoverAnchorObject != null;
		clearHoveredAnchor();

		if (mi.isLink()) {
			boolean focusSet = setHoveredAnchor(m_doc.getAnchorObject(mi.m_view.m_elem));
			if (!repaint) {

				repaint = focusSet;
			}
		}

		// Fire mouseMoved event.
		//
		fireMouseMovedEvent(event, m_lastModelInfo, mi);
		// The previous model info is kept so the next move can detect a change of link.
		m_lastModelInfo = mi;

		if (repaint) {
			repaint();
		}
		return mouseCaptured;
	}

	public void mouseMoved(MouseEvent event) {

		Object src = event.getSource();

		if (src instanceof Component) {
			Component comp = (Component) src;
			// The point is moved from the child component's coordinates into the pane's
			// coordinates before the event is re-sourced to the pane.
			event.translatePoint(comp.getBounds().x, comp.getBounds().y);

			// Create mouse event relative to the given HTMLPane.
			MouseEvent revisedEvent = new MouseEvent(
					this,
					event.getID(),
					event.getWhen(),
					event.getModifiers(),
					event.getX(),
					event.getY(),
					event.getClickCount(),
					event.isPopupTrigger());
			processMouseMotionEvent(revisedEvent);
		}
	}
	public void mouseDragged(MouseEvent event) { }
	
	public void mouseEnteredLink(LinkEvent event) {

		Enumeration el = m_linkListeners.elements();
		while(el.hasMoreElements()) {
			((LinkListener) el.nextElement()).mouseEnteredLink(event);
		}
	}
	public void mouseExitedLink(LinkEvent event) {

		Enumeration el = m_linkListeners.elements();
		while(el.hasMoreElements()) {
			((LinkListener) el.nextElement()).mouseExitedLink(event);
		}
	}
	public boolean linkClicked(LinkEvent event) {

		Enumeration el = m_linkListeners.elements();
		while(el.hasMoreElements()) {
			// Stops at the first listener that vetoes the click.
			if (!((LinkListener) el.nextElement()).linkClicked(event)) {
				return false;
			}
		}
		return true;
	}
	public boolean isFocusTraversable() {

		return true;
	}
	public boolean isFocusCycleRoot() {

		return true;
	}
	public boolean isManagingFocus() {

		return true;
	}
	//----------------------------PAGINATION SPECIFIC ROUTINES -----------------------------------
	public boolean isPaginated() { 

		return m_layoutInfo.bPaginate;
	}
	public void removePagination() {

		m_layoutInfo.bPaginate = false;
		forceLayout();
	}
	/** Does a pass of paginating the document and returns
	 * the number of pages in the document. If no document
	 * is loaded, then 1 is always returned.
	 */
	public int paginate(int imageWidth, int imageHeight) {

		int pages = 1;
		if (m_rootView != null) {
			
			m_layoutInfo.clear();
			m_layoutInfo.bPaginate = true;
			m_layoutInfo.pageHeight = imageHeight;
			m_layoutInfo.pageWidth = imageWidth;

			m_floaters.removeAllElements();
			m_absViews.removeAllElements();
			
			m_rootView.reset();
			Rectangle bounds = m_rootView.layout(0, 0, imageWidth, m_layoutInfo);
			
			int yMax = m_layoutInfo.pageHeight;
			// Counts how many pages are needed to cover the content, with a gap between pages.
			// Example: pages 1000 high with a 20 gap and content ending at 2500 give page
			// boundaries at 1000, 2020 and 3040, so 3 pages.
			while(yMax < bounds.y+bounds.height) {

				pages++;
				yMax = yMax+m_layoutInfo.pageBreakHeight+m_layoutInfo.pageHeight;
			}
			repaint();
		}
		return pages;
	}
	/** Gets the image given the page number. This
     * calls <code>paginate</code> internally, <i>before</i>
     * the image is rendered to, in order to adjust
     * the views prior to rendering.
     * @param pageNumber - page number to get image for. The first
     * page is page 1.
	 * @see #paginate(int, int)
	 */
	public Image getPageImage(int pageNumber, int width, int height) {
		
		if (m_rootView == null) {
			return null;
		}	
	
		// Force paginate one more time in case these
		// values need adjustment.
		//
		paginate(width, height);
		Rectangle bounds = m_rootView.getBounds();
		
		// Create an offscreen buffer that matches these dimensions.
		//
		Image bi = GraphicsEnvironment.getLocalGraphicsEnvironment().
			getDefaultScreenDevice().getDefaultConfiguration().
			createCompatibleImage(bounds.width, m_layoutInfo.pageHeight);
	
		Graphics g = bi.getGraphics();
		g.setColor(getBackground());
		g.fillRect(0, 0, bi.getWidth(null), bi.getHeight(null));
		
		// Clip the graphics box to the width/height of the page size.
		//
		g.setClip(0, 0, bounds.width, m_layoutInfo.pageHeight);
		// Shifts the drawing up to the page's first row. Example: page 2 with pageHeight 1000 and
		// a break of 20 starts at y = 1020.
		int yMax = (pageNumber-1)*(m_layoutInfo.pageHeight+m_layoutInfo.pageBreakHeight);
		g.translate(0, -yMax);

		// Paint only this page by offsetting into the document body
		// and clipping to pageHeight.
		//
		renderPage(g);

		// Pagination is switched off and the layout is redone, so the pane goes back to its normal
		// display after producing the image.
		m_layoutInfo.bPaginate = false;
		forceLayout();
		return bi;
	}
	void renderPage(Graphics g) {

		m_rootView.paint(g, g.getClipRect(), 0);

		// Paint all floaters
		//
		for(Enumeration eFloaters=m_floaters.elements(); eFloaters.hasMoreElements();){
			
			View floater = (View) eFloaters.nextElement();
			Rectangle r = floater.getBounds();
			if (r != null) {
				floater.paint(g, r, 0);
			}
		}

		// Paint Absolute objects absolutely 
		//
		for(Enumeration eAbs=m_absViews.elements(); eAbs.hasMoreElements();) {
			View absElem = (View) eAbs.nextElement();
			Rectangle r = absElem.getBounds();
			if (r != null) {
				absElem.paint(g, r, 0);
			}
		}	
	}

	class Timer implements Runnable {

		public Timer() {
		}

		public void run() {
			
			System.out.println("Evaluation timer has started...");
			try {
				// Sleeps for two hours.
				Thread.sleep(2*60*60*1000);
			}
			catch(Exception e) {
				// The finally block still runs after this return, so an interrupted sleep also
				// shows the message and ends the process.
				return;
			}
			finally {
				String msg = "This is an evaluation copy of the WebWindow! Time has expired.";
				Component parent = getParent();
				while(parent != null && parent instanceof Frame == false) {
					parent = parent.getParent();
				}
				Frame frame = null;
				if (parent == null) {
					frame = new Frame();
				}
				else {
					frame = (Frame) parent;
				}
				new MessageBox(frame, "Evaluation Edition", msg).show();

				// This ends the whole VM, not only this pane.
				System.exit(0);			
			}
		}
	}

	class PageLoadedHandler implements Runnable {
	
		/**
		 * This runs on the event dispatch thread after a load, so layout, scrolling and status
		 * events happen outside the worker thread.
		 */
		public void run() {
	
			// Reset layout information
			//
			forceLayout();
	
			repaint();
	
			// Attempt to scroll to the document anchor if possible.
			// Otherwise, scroll to top of the window.
			//
			if (!checkDocumentAnchor(m_doc.m_baseURL)) {
				getWebWindow().scrollTo(0, 0);
			}
			
			// Lazy load the resources
			if (m_props.m_bProgressiveImageDisplay) {
	
				m_pool.run(m_resourceLoader);
			}		
			// document loaded
			fireStatusEvent(HTMLPaneEventIDs.PAGE_LOADED, m_doc.m_baseURL);
		}
	}
	/**
	 * Builds a document from a URL or an HTML stream.
	 */
	public class ParsingTask implements Runnable {

		Reader m_reader;
		URL m_url;
		boolean m_bAddToHistory;

		public ParsingTask(Reader reader, URL url) {

			m_reader = reader;
			m_url = url;
		}
		public ParsingTask(URL url, boolean bAddToHistory) {

			m_url = url;
			m_bAddToHistory = bAddToHistory;
		}

		public void load() {
			
			try {
				
				m_bLoading = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (m_reader != null) {
					m_docBuilder.build(m_reader, m_url);
				}
				else {
					m_docBuilder.build(m_url, getCharacterEncoding());
				}
				if (m_doc != null) {
					
					// Perform client-side redirection in the event
					// there was a refresh property set with a 'valid'
					// URL.
					//
					if (m_doc.m_refreshURL != null && !m_doc.m_refreshURL.equals(m_doc.m_baseURL)) {
						syncLoadPage(m_doc.m_refreshURL, m_bAddToHistory);
					}

					// Add this page to the history. Even if this is a frame,
					// push this document on the history stack.
					//
					if (m_bAddToHistory) {
						m_history.add(m_doc.m_baseURL);
					}
		
					// Load the resources right away unless they are
					// displayed progressively.
					//
					if (!m_props.m_bProgressiveImageDisplay && m_rootView != null) {
						m_rootView.loadResources();
					}
					// The redirect above runs first, so the handler queued here sees whatever
					// document is current when it runs.
					SwingUtilities.invokeLater(new PageLoadedHandler());
				}
			}
			catch(IOException e) {
				
				e.printStackTrace();
				// error message
				fireStatusEvent(HTMLPaneEventIDs.ERROR_OCCURRED, "" + e + ": " + e.getMessage());
				m_failedURL = m_url;
				showPageNotLoaded(e);
			}
			catch(Exception ex) {

				ex.printStackTrace();
				// error message
				fireStatusEvent(HTMLPaneEventIDs.ERROR_OCCURRED, "" + ex + ": " + ex.getMessage());
				m_failedURL = m_url;
				showPageNotLoaded(ex);
			}
			finally {

				// The loading flag and cursor are reset on every path, including failures, so
				// mouse handling starts again.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_bLoading = false;
			}
		}
		public void run() { 
		
			load();
		}
	}
	class ResourceLoader implements Runnable {

		public ResourceLoader() {

		}

		public void run() {

			if (m_rootView != null) {
				m_rootView.loadResources();
			}
		}
	}

	//*******************************************************************
	//							Instance Data 
	//*******************************************************************

	Document m_doc;
	boolean m_bLoading;
	View m_rootView;
	HistoryManager m_history;
	DocBuilder m_docBuilder;
	LayoutInfo m_layoutInfo;
	ResourceLoader m_resourceLoader;
	ModelInfo m_lastModelInfo;
	JToolTip m_swingTip;
	ToolTipManager m_toolTipManager;
	ViewFactory m_viewFactory;
	FormComponentGenerator m_formCompGenerator;
	TagGenerator m_tagGenerator;
	Vector m_statusListeners;
	Vector m_linkListeners;
	Vector m_formListeners;
	Vector m_floaters;
	Vector m_absViews;
	private Vector m_mouseListeners = new Vector();
	HTMLPaneProps m_props;
	KeyHandler m_keyHandler;
	private LayoutEventQueue m_layoutQueue;
	private URL m_failedURL;
	protected ConnectionHandler m_connectionHandler;

	ThreadPool m_pool;
	private Timer m_timer;

	AnchorObject m_focusAnchorObject;
	AnchorObject m_hoverAnchorObject;

	boolean m_bLayoutEnabled = true;
	int m_lastLayoutWidth = -1;
	int m_lastLayoutHeight = -1;
	private int[] m_layers;
	protected Element m_mousePressedElement;
	static CookieJar m_cookieJar;
	static ImageCache m_imageCache = new ImageCache();
	protected Vector m_forms;
	int paintCount = 0;
}
