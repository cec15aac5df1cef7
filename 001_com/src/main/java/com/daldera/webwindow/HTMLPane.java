/*
 * Implements the Swing panel that shows an HTML document inside a WebWindow. Pages are loaded by
 * PageLoadTask objects, either on m_pool or on the caller's thread. The pane keeps a root view
 * plus floating and absolutely positioned views, lays them out lazily from getPreferredSize and
 * setSize, and paints them layer by layer in ascending z order. Mouse input is converted to
 * unzoomed document coordinates and hit-tested from the topmost layer down, which drives text
 * selection, image maps, hover state and link navigation that listeners may veto. Painting,
 * sizing, mouse handling, unloading and teardown run under the AWT tree lock, and dereference
 * leaves the pane unusable.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.event.FormEvent;
import com.daldera.webwindow.event.FormListener;
import com.daldera.webwindow.event.HTMLPaneEvent;
import com.daldera.webwindow.event.HTMLPaneListener;
import com.daldera.webwindow.event.LinkEvent;
import com.daldera.webwindow.event.LinkListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Also implements LinkListener so that panes of child windows made by createFrame can relay their
 * link events through this pane, and Scrollable so that the enclosing scroll view uses the
 * increments defined near the end of the class.
 */
public class HTMLPane extends JPanel implements MouseMotionListener, 
                                                LinkListener, Scrollable 
{
	/**
	 * Tracks the anchor that has keyboard focus; it is cleared on unload and on every mouse press
	 * and button-1 release.
	 */
	private TabFocusController tabManager;
	/**
	 * Shared by all panes and created lazily in the synchronized getCookieJar; read it only
	 * through that method, since it stays null until first use.
	 */
	private static CookieJar cookieJar;
	/**
	 * One image cache shared by every pane, created when the class is loaded.
	 */
	static ImageCache imageCache = new ImageCache();

    protected Forms.InputFactory m_formCompGenerator;
    /**
     * getPreferredSize performs its lazy layout only while this is true; setZoom switches it off
     * around forceLayout.
     */
    protected boolean m_bLayoutEnabled = true;

    /**
     * Runs the asynchronous PageLoadTasks; it is created with one thread, and stop() kills and
     * recreates its threads.
     */
    protected Threads.ThreadPool m_pool;

    protected ViewFactory m_viewFactory;
    protected TagTypes.TagGenerator m_tagGenerator;
    protected HistoryManager m_history;
    protected HtmlViewBuilder m_docBuilder;
    protected Document m_doc;
    protected StyleContext m_rootView;
    /**
     * Floating views kept alongside the root view; emptied before each layout and released on
     * unload, painted after the root view in each layer, and hit-tested before it.
     */
    protected Vector m_floaters;
    /**
     * Absolutely positioned views; their bounds are added to the rectangle layoutViews returns,
     * and they are hit-tested after the floaters but before the root view.
     */
    protected Vector m_absViews;
    protected VisitedLinkStore m_linkTracer;
    /**
     * HTMLPaneListener objects notified by fireStatusEvent.
     */
    protected Vector m_statusListeners;
    protected Vector m_formListeners;
    protected Vector m_linkListeners;
    protected LayoutInfo m_layoutInfo;
    /**
     * Result of the last successful hit test in handleMouseMotionEvent; compared with the new one
     * to fire link enter and exit events.
     */
    protected HoverInfo m_lastModelInfo;
    protected DefaultStyles m_props;
    protected JToolTip m_swingTip;
    protected ToolTipManager m_toolTipManager;
    protected KeyNavigator m_keyHandler;
    /**
     * Unzoomed width and pane height of the last non-paginated layout; -1 never equals a real
     * size, so it forces the next getPreferredSize to lay out again.
     */
    protected int m_lastLayoutWidth = -1;
    protected int m_lastLayoutHeight = -1;
    /**
     * While true, getPreferredSize lays out on every call and both mouse and motion input are
     * ignored.
     */
    protected boolean m_bLoading;
    protected RootViewUpdater m_resourceLoader;
    /**
     * Anchor whose parts are currently drawn as hovered; set by setHoverAnchor and cleared by
     * clearHoverAnchor.
     */
    protected AnchorGroup m_hoverAnchorObject;
    /**
     * FormHandler objects of the current document; emptied on unload and copied out by getForms.
     */
    protected Vector m_forms;
    /**
     * Opens connections for loadTextFile and holds the cookie settings; setConnectionHandler
     * rejects null, though dereference sets it to null.
     */
    protected ConnectionHandler m_connectionHandler;

    //used for firing link click
    protected ElementContext m_mousePressedElement;

    /**
     * Runnable started on its own thread by the constructor, one such thread per pane.
     */
    private BackgroundLoader backgroundLoader;
    /**
     * MouseEventListener objects that receive the raw down, up, click and move notifications
     * together with the hit-test info.
     */
    private Vector inputListeners = new Vector();

    /**
     * Carries out layouts requested by layoutImmediately and postLayoutEvent; shut down in
     * dereference.
     */
    private LayoutThread layoutThread;

    //sorted z-order layers to paint and hit-test
    private int[] layers;

    /**
     * Image views still downloading, used as a set keyed by the view; its size is reported in
     * status events, and its emptying can fire the completion event.
     */
    private HashMap loadingImages;
    /**
     * Total image count reported in status events; reset on unload and written through the static
     * setTotalImagesToLoad.
     */
    private int totalImagesToLoad;
    /**
     * Set when status code 18 is fired; unRegisterLoadingImageView fires code 5 only after this,
     * so completion needs both the last image and this signal.
     */
    private boolean bottomReached;
    /**
     * StyledRange highlights set by highLightAllText and setHighlightTextSelections; cleared by
     * clearHighlights and on unload.
     */
    protected ArrayList m_textSelectionsList;

    int counter = 0;

    /**
     * The null layout lets child components keep the bounds given to them, and enableEvents routes
     * mouse input to processMouseEvent and processMouseMotionEvent even when no listeners are
     * attached. The pane starts without a document, and layers is empty until the first
     * layoutViews or unLoadPage sets it to {0}.
     */
    protected HTMLPane(boolean bApplets)
    {        
        setLayout(null);
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                             | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.ACTION_EVENT_MASK
                             | AWTEvent.ADJUSTMENT_EVENT_MASK);
        
        setBackground(Color.white);

        setLinkTracer(new VisitedLinks());
        
        m_textSelectionsList = new ArrayList();
        loadingImages = new HashMap();

        tabManager = new TabFocusController(this);
        m_swingTip = new JToolTip();
        m_toolTipManager = new ToolTipManager(this);
        
        layoutThread = new LayoutThread(this);
        
        m_pool = new Threads.ThreadPool(1);
                                            
        m_forms = new Vector(5);

        m_viewFactory = new ViewFactory();
        m_props = new DefaultStyles();
        m_props.enableApplets = bApplets;

        this.m_connectionHandler = new HttpConnector();

        // WebUtils.initialize is skipped when applets are enabled.
        if (!bApplets)
        {
            WebUtils.initialize();
        }

        layers = new int[0];

        this.m_formCompGenerator = 
            new DefaultFormComponentGenerator();

        m_tagGenerator = new TagTypes.DefaultTagGenerator();

        m_keyHandler = new KeyNavigator(this);

        m_docBuilder = new HtmlViewBuilder(this);
        m_layoutInfo = new LayoutInfo();
        m_floaters  = new java.util.Vector();        
        m_absViews = new java.util.Vector();        
        m_statusListeners = new Vector (1);
        m_formListeners = new Vector (1);
        m_linkListeners = new Vector(2);
        
        m_resourceLoader = new RootViewUpdater(this);

        m_history = new HistoryManager();
        
        // The adapter forwards to mouseMoved and mouseDragged. During
        // super.processMouseMotionEvent it receives events whose source is this pane, and
        // mouseMoved ignores those, so no loop forms.
        addMouseMotionListener(new MouseMotionAdapter()
                                    {
                                        public void mouseMoved(MouseEvent e)
                                        {               
                                            HTMLPane.this.mouseMoved(e);
                                        }

                                        public void mouseDragged(MouseEvent e)
                                        {               
                                            HTMLPane.this.mouseDragged(e);
                                        }
                                                                            
                                    });

       // Prints a fixed notice banner to standard output for every pane that is constructed.
       System.out.println("****************************************************************************");
       System.out.println("* THIS IS A NON-LICENSED EVALUATION COPY OF THE WEBWINDOW 3.0 COMPONENT    *");
       System.out.println("* Use within a commercial product is strictly prohibited.                  *");
       System.out.println("*                                                                          *");
       System.out.println("* Alex Sample (alex@vendor.example) retains all                            *");
       System.out.println("* right, title and interest in the WebWindow component.                    *");
       System.out.println("****************************************************************************");

        // Starts this pane's background loader on a new thread.
        if(backgroundLoader == null)
        {
            backgroundLoader = new BackgroundLoader(this);

            Thread t = new Thread (backgroundLoader);
            t.start();
        }
    }

    /**
    * Highlights every occurrence of a text in the document.
    * Any previous highlights are cleared first.
    * @param txt the text to highlight
    * @param ignoreCase true to ignore case, false to be case sensitive
    * @param background the background color of the highlighted text
    * @param textColor the color of the font of the highlighted text
    */
    public final void highLightAllText(String txt, boolean ignoreCase, Color background, Color textColor)
    {
        // Old highlights are dropped even when txt is null, so a null txt clears every highlight.
        m_textSelectionsList.clear();

        if(txt == null)
        {
            return;
        }

        int sz = txt.length();
        int s = m_doc.getTextBuffer().size();
        int idx = 0;

        // Each pass asks indexOfText for the next match after the previous one. For txt "ab" in
        // "xabyab": idx 0 gives startIdx -2, which searches the whole buffer and matches at 1. idx
        // becomes 3, so the search resumes at offset 3 and finds 4. idx becomes 6, equal to the
        // size, and the loop ends with two ranges.
        while(idx < s)
        {
            // Passing idx - sz makes indexOfText add the pattern length back, so the search
            // resumes exactly at idx; on the first pass the negative value means the search starts
            // at the beginning.
            int i = indexOfText(txt, idx - sz, ignoreCase);

            if(i == -1)
            {
                break;
            }

            // Each match becomes a range of sz characters starting at the match's position in the
            // text buffer.
            StyledRange range = new StyledRange(i, sz, background, textColor);

            m_textSelectionsList.add(range);

            idx = i + sz;
        }

        repaint();
    }

    /**
    * Replaces the current highlights with the given ranges.
    * @param ranges the areas to highlight
    * @see StyledRange
    */
    public final void setHighlightTextSelections(StyledRange[] ranges)
    {
        m_textSelectionsList.clear();

        // Ranges are kept in array order; an empty array simply leaves the highlights cleared.
        for(int i = 0; i < ranges.length; i++)
        {
            m_textSelectionsList.add(ranges[i]);
        }

        repaint();
    }

    /**
    * clears all previous highlights
    */
    public final void clearHighlights()
    {
        m_textSelectionsList.clear();

        repaint();
    }

    /**
    * sets the scrollbar policies of the enclosing WebWindow
    * @param horz the horizontal scrollbar policy
    * @param vert the vertical scrollbar policy
    */
    public final void setFrameScrollBarPolicy(int horz, int vert)
    {
        // Both policies are stored in m_props.marginHeight and m_props.marginWidth so that
        // unLoadPage can apply them to the WebWindow again after every unload.
        m_props.marginHeight = horz;
        m_props.marginWidth = vert;

        getWebWindow().setHorizontalScrollBarPolicy(horz);
        getWebWindow().setVerticalScrollBarPolicy(vert);
    }    

    public final void setWriteHTML(boolean b)
    {
        m_props.enableCookies = b;
    }

    /**
    * @return the <a href="TabFocusController.html">TabFocusController</a>
    * of this window
    */
    public final TabFocusController getTabManager()
    {
        return tabManager;
    }


    /**
    * gives the focus to the anchor of the given element
    * @param ec the ElementContext you would like 
    * to get the focus
    * @see TabFocusController
    */
    public final void setFocused(ElementContext ec)
    {
        // Only elements that belong to an anchor group can take focus; any other element is
        // silently ignored.
        AnchorGroup ind = m_doc.getAnchorObject(ec);

        if(ind != null)
        {
            tabManager.setFocusedTabable(ind);
        }        
    }

    /**
    * all HTMLPane's share the same global cookie jar
    * @return the global cookie jar
    */
    public static final synchronized CookieJar getCookieJar()
    {
        // Lazy creation runs under the class lock, so concurrent first calls from different panes
        // still share a single jar.
        if(cookieJar == null)
        {
            cookieJar = new CookieJar();
        }

        return cookieJar;
    }

    /**
    * @return the tool tip manager of this pane
    */
    public final ToolTipManager getToolTipManager()
    {
        return m_toolTipManager;
    }

    /**
    * lays out the views right away through the layout thread
    */
    public final void layoutImmediately()
    {
        // Holding the tree lock keeps paint, setSize and mouse handling, which take the same lock,
        // from running while the layout request is made.
        synchronized(getTreeLock())
        {
            layoutThread.layoutImmediately();
        }
    }

    /**
    * asks the layout thread for a layout
    */
    public final void postLayoutEvent()
    {
        // Takes the tree lock like layoutImmediately before handing the request to the layout
        // thread.
        synchronized(getTreeLock())
        {
            layoutThread.doLayout();
        }
    }

    /**
    * @return true if this pane is a frame, false if not
    */
    public final boolean isFrame()
    {
        // Reads m_props.enableForms; handleMouseEvent uses the same flag to decide whether a
        // link's target frame is looked up.
        return m_props.enableForms;
    }


    /**
    * get the AWT component associated with a realized input object
    * @param ec the element of the input object
    * @return the component, or null if the view of the element holds no component
    */
    public final Component getComponent(ElementContext ec)
    {
        // findView also searches the floating views; only a FormComponentBox view carries an AWT
        // component, so any other view gives null.
        StyleContext v = findView(ec);

        if(v instanceof FormComponentBox)
        {
            return ((FormComponentBox)v).getComponent();
        }

        return null;    
    }

    /**
    * @return all of the FormHandler objects for this HTMLPane
    */
    public final FormHandler[] getForms()
    {
        // Returns a new array each time, so callers may keep or reorder it without touching
        // m_forms.
        FormHandler[] f = new FormHandler[m_forms.size()];
        m_forms.copyInto(f);

        return f;
    }

    /**
    * @return true if applets are enabled for this pane
    */
    public final boolean getAppletsEnabled()
    {
        return m_props.enableApplets;
    }

    /**
    * @param c color for user selected text foreground
    */
    public final void setTextSelectionColor(Color c)
    {
        m_props.selectionTextColor = c;
    }
    
    /**
    * @return the color background for the UI selected text
    */
    public final Color getTextSelectionBackgroundColor()
    {
        return m_props.selectionBackgroundColor;
    }

    /**
    * @return the color for the UI selected text foreground
    */
    public final Color getTextSelectionColor()
    {
        return m_props.selectionTextColor;
    }

    /**
    * @return true if scripting is enabled
    */
    public final boolean isScriptingEnabled()
    {
        return m_props.enableImages;
    }

    /**
    * @param b true to enable scripting
    */
    public final void setScriptingEnabled(boolean b)
    {
        m_props.enableImages = b;
    }
    
    /**
    * @param viewFactory the view factory to generate views
    * @see ViewFactory
    */
    public final void setViewFactory(ViewFactory viewFactory)
    {
        m_viewFactory = viewFactory;
    }
    
    /**
    * @return the ViewFactory
    */
    public final ViewFactory getViewFactory()
    {
        return m_viewFactory;
    }

    /**
    * @param generator the generator that realizes the input objects on the page
    */
    public final void setFormComponentGenerator(Forms.InputFactory generator)
    {
        m_formCompGenerator = generator;
    }
    
    /**
    * @return the generator that realizes the input objects on the page
    */
    public final Forms.InputFactory getFormComponentGenerator()
    {
        return m_formCompGenerator;
    }

    /**
    * @param tagGenerator the TagGenerator
    */
    public final void setTagGenerator(TagTypes.TagGenerator tagGenerator)
    {
        m_tagGenerator = tagGenerator;
    }

    /**
    * @return the TagGenerator
    */
    public final TagTypes.TagGenerator getTagGenerator()
    {
        return m_tagGenerator;
    }

    /**
    * @return the HtmlViewBuilder associated with this instance of HTMLPane
    */
    public final HtmlViewBuilder getDocBuilder()
    {
        return m_docBuilder;
    }

    /**
    * @param trace the store for visited links
    * @see VisitedLinks
    * @see VisitedLinkStore
    */
    public final void setLinkTracer(VisitedLinkStore trace)
    {
        m_linkTracer = trace;
    }

    /**
    * @return the store for visited links
    */
    public final VisitedLinkStore getLinkTracer()
    {
        return m_linkTracer;
    }

    public final void addHTMLPaneInputEventListener(MouseEventListener ml)
    {
        inputListeners.addElement(ml);
    }
    public final void removeHTMLPaneInputEventListener(MouseEventListener ml)
    {
        inputListeners.removeElement(ml);
    }

    /**
    * @param cHandler the connection handler to set up for this HTMLPane, not null
    * @see ConnectionHandler
    */
    public final void setConnectionHandler(ConnectionHandler cHandler)
    {
        if(cHandler == null)
        {
            throw new IllegalArgumentException("ConnectionHandler for the HTMLPane cannot be null!");
        }
        this.m_connectionHandler = cHandler;
    }

    /**
    * @return the ConnectionHandler for this HTMLPane
    * @see ConnectionHandler
    */
    public final ConnectionHandler getConnectionHandler()
    {
        return m_connectionHandler;
    }

    /**
    * @param b true if words may wrap in the middle
    */
    public final void setWrapOnCharacters(boolean b)
    {
        m_props.enableScripts = b;
    }

    /**
    * @return the image cache shared by all panes
    * @see ImageCache 
    */
    public final ImageCache getImageCache()
    {
        return imageCache;
    }

    /**
    * @param url the page to load instead of the default error page
    * when a page cannot be loaded
    */
    public final void setErrorHTML(URL url)
    {
        m_props.baseURL = url;
    }

    public final Document getDocument()
    {
        return m_doc;
    }

    /**
    * @param b whether the user is prompted before a cookie is saved
    */
    public final void setCookiePrompting(boolean b)
    {
        getCookieJar().setPrompt(b);
    }

    /**
    * @return whether cookie prompting is on
    * @see com.daldera.webwindow.CookieJar
    */
    public final boolean getCookiePrompting()
    {
        return getCookieJar().getPrompt();
    }

    /**
    * @param b true to accept cookies
    */
    public final void setCookiesEnabled(boolean b)
    {
        m_connectionHandler.setCookiesEnabled(b);
    }

    /**
    * @return whether cookies are accepted
    */
    public final boolean isCookiesEnabled()
    {
        return m_connectionHandler.isCookiesEnabled();
    }

    public final void setAlwaysSizableFrames(boolean b)
    {
        m_props.enableJavascript = b;
    }

    public final boolean getAlwaysSizableFrames()
    {
        return m_props.enableJavascript;
    }

    /**
    * set the zoom for this HTMLPane
    * @param d a multiplier like 0.5 for half the page size
    * @see HTMLPane#getZoom()
    */
    public final synchronized void setZoom(double d)
    {
        // Layout is disabled while forceLayout runs, so no getPreferredSize call made during it
        // lays out. forceLayout also resets the cached size to -1, so the first preferred-size
        // request after the flag is restored lays out at width divided by the zoom. For example, a
        // 900 pixel pane at 2.0 lays out at 450 and reports the root bounds times 2.0.
        m_props.zoom = d;
        m_bLayoutEnabled = false;
        forceLayout();
        m_bLayoutEnabled = true;
        repaint();
    }

    /**
    * @return the HTMLPane's zoom
    * @see HTMLPane#setZoom(double)
    */
    public final double getZoom()
    {
        return m_props.zoom;
    }

    public final void finalize()
    {
        // Tears the pane down when it is garbage collected; see dereference.
        dereference();
    }

    
    /* convenience calls to the HistoryManager */

    /**
    * @return the HistoryManager keeping track of the pages visited
    */
    public final HistoryManager getHistoryManager()
    {
        return m_history;
    }

    public final boolean canMoveForward()
    {        
        return m_history.canMoveForward();
    }

    public final boolean canMoveBack()
    {        
        return m_history.canMoveBack();
    }

    public final void forward()
    {
        if(m_history.canMoveForward())
        {
            loadPage(m_history.forward(), false);
        }
    }

    public final void back()
    {
        if(m_history.canMoveBack())
        {
            loadPage(m_history.back(), false);
        }
    }

    public final void clearHistory()
    {
        m_history.clear();
    }

    /**
    * find the index of a text inside the document
    * @param pattern the text to search for
    * @param startIdx if not negative, the search starts at startIdx plus the length of the pattern
    * @param ignoreCase true to ignore case, false to make the search case sensitive
    * @return the index in the document for the text found, -1 if not found
    */
    private final int indexOfText(String pattern, int startIdx, boolean ignoreCase)
    {
        // sz stays -1 and is returned when there is no document or no root view.
        int sz = -1;
        
        if(m_doc != null && m_rootView != null)
        {
            String txt = m_doc.getTextBuffer().toString();

            // Both the text and the pattern are lowercased, so the comparison ignores case.
            if(ignoreCase)
            {
                txt = txt.toLowerCase();
                pattern = pattern.toLowerCase();
            }

            int offset = 0;

            // A non-negative startIdx is where the last match began, so the search skips past it:
            // offset = startIdx + pattern length. For example, startIdx 1 with pattern "ab"
            // searches from offset 3, and a hit at 1 inside the substring is returned as 4.
            if(startIdx >= 0)
            {
                offset = startIdx + pattern.length();

                // Past the end of the buffer nothing can match; returning -1 here keeps substring
                // from throwing for an offset beyond the length.
                if(offset > txt.length())
                {
                    return -1;                
                }

                txt = txt.substring(offset, txt.length());
            }
            int i = txt.indexOf(pattern);

            if(i == -1)
            {
                return -1;
            }
            return offset + i;        
        }
        return sz;
    }


    /**
     * Reloads the source page.
     */
    public final void reload()
    {  
        // Reloads from the document's base URL through loadPage(URL), so bUseHistory is true;
        // nothing happens when no document is loaded.
        URL url = getLoadedPageURL();
        if (url != null)
        {
            this.loadPage(url);
        }
    }

    /**
    * @return the base URL of the loaded document, or null if none
    */
    public final URL getLoadedPageURL()
    {
        if(m_doc != null && m_doc.m_baseURL != null)
        {
            return m_doc.m_baseURL;
        }
        return null;
    }

    /**
    * set the default font for this WebWindow or HTMLPane
    * @param font new default font, ignored if null
    */
    public final void setDefaultFont(Font font)
    {
        if(font != null)
        {
            m_props.defaultFont = font;
        }
    }

    /**
    * @see #setDefaultFont(Font)
    */
    public final Font getDefaultFont()
    {
        return m_props.defaultFont;
    }


    /**
    * set the default character encoding for this HTMLPane or WebWindow
    */
    public final void setCharacterEncoding(String charset)
    {
        m_props.charset = charset;
    }

    /**
    * @see #setCharacterEncoding(String)
    */
    public final String getCharacterEncoding()
    {
        return m_props.charset;
    }

    /**
    * @see #getLoadApplets()
    */
    public final void setLoadApplets(boolean b)
    {
        m_props.enableCss = b;
    }

    /**
    * @see #setLoadApplets(boolean)
    */
    public final boolean getLoadApplets()
    {
        return m_props.enableCss;
    }

    /**
    * @param b should images be loaded
    */
    public final void setLoadImages(boolean b)
    {
        m_props.enableStyles = b;
    }

    /**
    * @see #setLoadImages(boolean)
    */
    public final boolean getLoadImages()
    {
        return m_props.enableStyles;
    }

    /**
    * should tooltips be displayed
    */
    public final void enableToolTips(boolean b)
    {
        m_props.enableLinks = b;
    }

    /**
    * @see #enableToolTips(boolean)
    */
    public final boolean isToolTipsEnabled()
    {
        return m_props.enableLinks;
    }

    /**
    * should an image be displayed while it is still downloading
    */
     public final void setProgressiveImageDisplay(boolean b)
    {
        m_props.enableBackground = b;
    }

    /**
    * @see #setProgressiveImageDisplay(boolean)
    */
    public final boolean getProgressiveDisplay()
    {
        return m_props.enableBackground;
    }

    /**
    * should the view be painted while building the view from an HTML page
    * @param b true if view should be painted while being built
    */
    public final void setRenderWhileParsing(boolean b)
    {
        m_props.enableFonts = b;    
    }

    /**
    * @see #setRenderWhileParsing(boolean)
    */
    public final boolean getRenderWhileParsing()
    {
        return m_props.enableFonts;
    }

    /**
    * load a page that shows only the given image
    * @param src the image location
    */
    public final void loadImage(URL src)
    {
        // Builds a tiny HTML page that holds only the image and loads it with src as the context
        // URL.
        StringBuffer sb = new StringBuffer();

        sb.append("<html>");
        sb.append("<body><img src='");
        //keep the url from closing the attribute
        sb.append(src.toString().replace("'", "%27"));
        sb.append("'></body></html>");

        loadPage(new StringReader(sb.toString()), src);
    }

    /**
    * load a text file and show it as preformatted text
    * @param src a local or remote path of the text file
    * @exception java.io.IOException if the file cannot be read
    */
    public final void loadTextFile(URL src) throws IOException
    {
        // Reads the whole resource on the caller's thread through the pane's ConnectionHandler,
        // using the pane's character encoding, then escapes it and wraps it in pre.
        StringBuffer sb = new StringBuffer();

        ConnectionHandler h = 
            getConnectionHandler();

        InputStream is = h.openConnection(src).getInputStream();

        int i = 0;

        InputStreamReader ir = null;


        ir = new InputStreamReader(is, getCharacterEncoding());

        while((i = ir.read()) > 0)
        {
            //escape markup so the text is shown as it is
            char c = (char)i;

            // Escaping <, > and & keeps the file's content from being parsed as markup; for
            // example "a<b" becomes "a&lt;b".
            if (c == '<')
            {
                sb.append("&lt;");
            }
            else if (c == '>')
            {
                sb.append("&gt;");
            }
            else if (c == '&')
            {
                sb.append("&amp;");
            }
            else
            {
                sb.append(c);
            }
        }
     
        sb.insert(0, "<html><body><pre>");
        sb.append("</pre></body></html>");

        // The display step is asynchronous, like any loadPage(Reader, URL) call; only the read
        // above can throw IOException.
        loadPage(new StringReader(sb.toString()), src);
    }

    /**
    * load a page from a character stream
    * @param r the stream to read the page from
    * @param context the url the page is relative to
    */
    public final void loadPage(Reader r, URL context)
    {
        // Tooltips of the old page are cleared on the caller's thread before the load task is
        // handed to m_pool; syncLoadPage loads on the calling thread instead.
        m_toolTipManager.clearToolTips();

        m_pool.run(new PageLoadTask(this, r, context, false));
    }

    public final void loadPage(URL url)
    {
        loadPage(url, true);
    }

    /**
    * load a page; if only the anchor of the loaded page differs, scroll to it instead
    * @param url the page to load
    * @param bUseHistory whether the page goes into the history
    */
    public final void loadPage(URL url, boolean bUseHistory)
    {
        m_toolTipManager.clearToolTips();

        // When a document is loaded and WebUtils.normalizeUrl gives equal values for the new URL
        // and the base URL, the method first tries to scroll to the URL's anchor. Only if
        // scrollToAnchor finds nothing does a full load follow, and a URL without '#' never
        // scrolls.
        if (m_doc != null && m_doc.m_baseURL != null)
        {
            if (WebUtils.isValidUrl(url))
            {
                if (WebUtils.normalizeUrl(url).equals(
                                                      WebUtils.normalizeUrl(m_doc.m_baseURL)))
                {
                    if (scrollToAnchor(url))
                    {
                        return;
                    }
                }
            }
        }

        // The last argument is false here, while the syncLoadPage variants pass true.
        m_pool.run(new PageLoadTask(this, url, bUseHistory, false));        
    }

    /**
    * @param l interface that receives event data inside an HTMLPane
    * @see com.daldera.webwindow.event.HTMLPaneListener
    * @see com.daldera.webwindow.event.HTMLPaneEvent
    */
    public final void addHTMLPaneListener(HTMLPaneListener l)
    {
        m_statusListeners.addElement(l);
    }

    /**
    * @param l specific listener
    */
    public final void removeHTMLPaneListener(HTMLPaneListener l)
    {
        m_statusListeners.removeElement(l);
    }

    /**
    * @param l listener that fires for this HTMLPane
    * @see com.daldera.webwindow.event.FormListener
    * @see com.daldera.webwindow.event.FormEvent
    */
    public final void addFormListener(FormListener l)
    {
        m_formListeners.addElement(l);
    }

    /**
    * @param l the specific form listener to remove from this HTMLPane
    */
    public final void removeFormListener(FormListener l)
    {
        m_formListeners.removeElement(l);
    }

    /**
    * @param l link listener that receives events from this HTMLPane
    * @see com.daldera.webwindow.event.LinkListener
    * @see com.daldera.webwindow.event.LinkEvent
    */
    public final void addLinkListener(LinkListener l)
    {
        m_linkListeners.addElement(l);
    }

    /**
    * @param l the specific LinkListener to remove
    */
    public final void removeLinkListener(LinkListener l)
    {
        m_linkListeners.removeElement(l);
    }

    /**
    * loads a page in the calling thread
    * @param r character stream 
    * @param context the url the page is relative to
    * @see #loadPage(Reader, URL)
    */
    public final void syncLoadPage(Reader r, URL context)
    {
        // Runs the task directly on the calling thread, bypassing m_pool; the URL variants below
        // call load() instead of run().
        PageLoadTask plt = new PageLoadTask(this, r, context, true);

        plt.run();
    }

    /**
     * The URL variants are synchronized on the pane, like setZoom and stop, so they cannot run at
     * the same time as one another.
     */
    public final synchronized void syncLoadPage(URL url)
    {
        syncLoadPage(url, true);
    }

    public final synchronized void syncLoadPage(URL url, boolean bUseHistory)
    {
        PageLoadTask plt = new PageLoadTask(this, url, bUseHistory, true);

        plt.load();
    }

    /**
    * remove the document from being displayed and release its views
    */
    public final void unLoadPage()
    {
        synchronized(getTreeLock())
        {
            // Image progress, the completion flag and highlights are reset first, so counting for
            // the next page starts from zero.
            bottomReached = false;
            totalImagesToLoad = 0;
            loadingImages.clear();
            m_textSelectionsList.clear();

            // The status event is fired before m_doc is dropped, so listeners still receive the
            // old base URL.
            if (m_rootView != null && m_doc != null)
            {
                fireStatusEvent(14, m_doc.m_baseURL);
            }

            tabManager.clear();

            m_forms.removeAllElements();

            m_lastModelInfo = null;

            // The root view is given back to the builder for recycling before it is released, then
            // set to null so every later check for a loaded page sees null.
            if (m_rootView != null)
            {
                m_docBuilder.recycleView(m_rootView);
                m_rootView.release();
                
                m_rootView = null;
            }

            // Floating and absolute views are released one by one before their vectors are
            // emptied.
            java.util.Enumeration enumerator = m_floaters.elements();

            while (enumerator.hasMoreElements())
            {
                StyleContext v = (StyleContext)enumerator.nextElement();
                v.release();                
            }

            m_floaters.removeAllElements();

            enumerator = m_absViews.elements();

            while (enumerator.hasMoreElements())
            {
                StyleContext v = (StyleContext)enumerator.nextElement();
                v.release();
            }

            m_absViews.removeAllElements();

            // Resetting these to -1 makes the next getPreferredSize lay out again.
            m_lastLayoutWidth = -1;
            m_lastLayoutHeight = -1;

            // Only layer 0 remains, so painting and mouse handling work on the base layer until
            // addLayer adds more.
            layers = new int[]{0};

            // Child components are removed so that none of them stays on top of the next page.
            removeAll();

            if (m_doc != null)
            {
                m_doc.dereference();
                m_doc = null;
            }

            // Restores the scroll bar policies saved by setFrameScrollBarPolicy.
            WebWindow win = getWebWindow();

            win.setHorizontalScrollBarPolicy(m_props.marginHeight);
            win.setVerticalScrollBarPolicy(m_props.marginWidth);
        }
    }

    /**
    * stop the download of content
    */
    public final synchronized void stop()
    {
        // The threads are recreated at once so later loadPage calls still have a worker.
        m_pool.killThreads();
        //immediately recreate
        m_pool.createThreads();
    }

    /**
     * Delegates straight to paint, which clears the dirty area itself before drawing.
     */
    public final void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
        // Painting holds the tree lock, so it cannot run while a layout under the same lock is
        // changing the views.
        synchronized(getTreeLock())
        {
            Dimension size = getSize();
            
            // A pane with zero width or height has nothing to draw.
            if (size.width == 0||size.height == 0) 
            {
                return;
            }

            g.setColor(getBackground());

            Rectangle clip = g.getClipBounds();
            
            // Only the clip area is cleared when the Graphics has a non-empty clip; otherwise the
            // whole pane is cleared.
            if (clip != null && clip.width > 0 && clip.height > 0)
            {
                g.fillRect(clip.x, clip.y, clip.width, clip.height);
            }

            else
            {
                g.fillRect(0, 0, size.width, size.height);
            }

            paintViewHierarchy(g);
        }
    }

    protected final void paintViewHierarchy(Graphics g)
    {
        if (m_rootView != null)
        {
            
            Rectangle clip = g.getClipBounds();
            // addLayer keeps layers in ascending order, so negative layers are drawn first and
            // higher layers are drawn over layer 0.
            int len = layers.length;

            //for each layer, paint the root, floating and absolute views
            //then paint children for layer 0
            for(int i = 0 ; i < len; i++)
            {
                int z = layers[i];

                m_rootView.paint(g, clip, z);

                int sz = m_floaters.size();

                for(int j = 0; j < sz; j++)
                {
                    StyleContext view = (StyleContext)m_floaters.elementAt(j);

                    Rectangle alloc = view.getBounds();

                    if (alloc != null)
                    {
                        view.paint(g, alloc, z);
                    }
                }  

                sz = m_absViews.size();

                for(int j = 0; j < sz; j++)
                {
                    StyleContext view = (StyleContext)m_absViews.elementAt(j);

                    Rectangle alloc = view.getBounds();

                    if (alloc != null)
                    {
                        // Floaters are painted into their own bounds, while absolute views get
                        // their bounds cut down to the clip.
                        view.paint(g, alloc.intersection(clip), z);
                    }
                }  

                // Child components are painted right after layer 0, so positive layers cover them
                // and negative layers lie under them.
                if(z == 0)
                {
                    paintChildren(g);
                }
                
            }
        }
    }

    public final void setSize(Dimension d)
    {
        synchronized (getTreeLock())
        {
            if (m_rootView != null)
            {
                // The size is converted to unzoomed units before it is compared with the root
                // view; the compound division truncates, so at zoom 2.0 a width of 801 becomes
                // 400.
                Dimension scaled = new Dimension(d);
                scaled.width /= getZoom();
                scaled.height /= getZoom();

                int h = getPaneHeight();
                Dimension fromSize = new Dimension(m_rootView.getBounds().width, m_rootView.getBounds().height);
                
                boolean bLayout = false;

                // A layout is needed when the unzoomed width differs from the root view's width
                // or, when m_props.enableFrames is set, when the pane height differs from the last
                // layout height.
                if (scaled.width != fromSize.width)
                {
                    bLayout = true;
                }

                else if(m_props.enableFrames && m_lastLayoutHeight != h)
                {
                    bLayout = true;
                }
                
                if(bLayout)
                {                    
                    // Layout runs before the component size changes, so the new bounds are applied
                    // to views that have already been fitted.
                    layoutViews(scaled.width, false);
                }
                super.setSize(d.width, d.height);
            }

            else
            {                                
                super.setSize(d);
            }
        }
    }

    public final Dimension getPageSize()
    {
        Dimension d = new Dimension();

        if(m_rootView != null)
        {
            d.width = m_rootView.getBounds().width;
            d.height = m_rootView.getBounds().height;
            // Converts the unzoomed root bounds back to screen pixels, truncating; the size stays
            // 0 by 0 with no root view.
            d.width *= getZoom();
            d.height *= getZoom();
        }

        return d;
    }


    public final Dimension getPreferredSize()
    {
        synchronized (getTreeLock())
        {
            int w = getPaneWidth();
            int h = getPaneHeight();
            // lw is the layout width in unzoomed units; for example, a 600 pixel pane at zoom 1.5
            // lays out at 400. It is compared with m_lastLayoutWidth, which layoutViews stores in
            // the same units.
            int lw = (int)(w / getZoom());

            if (m_rootView == null)
            {
                // With no document the pane simply asks for the space available inside the
                // WebWindow.
                return new Dimension(w, h);
            }

            boolean bLayout = false;

            if (m_bLayoutEnabled)
            {
                // While loading, every call lays out again; otherwise only a change in width or
                // height triggers a layout.
                if (m_bLoading || m_lastLayoutWidth != lw || m_lastLayoutHeight != h)
                {
                    bLayout = true;
                }
            }

            if (bLayout)
            {
                layoutViews(lw, false);
            }

            Dimension d = new Dimension(m_rootView.getBounds().width, m_rootView.getBounds().height);

            // Reported in screen pixels, so the scroll view sizes itself to the zoomed page.
            d.width *= getZoom();
            d.height *= getZoom();

            return d;
        }
    }

    public final void forceLayout()
    {
        synchronized (getTreeLock())
        {
            // -1 never matches a real size, so the cache check in getPreferredSize fails and the
            // revalidation leads to a new layout.
            m_lastLayoutWidth = -1;
            m_lastLayoutHeight = -1;

            revalidate();
        }
    }

    /**
    * collects the views of a type from the root view and the floating views
    * @param type the view type
    * @return the matching StyleContext objects, or an empty Enumeration
    */
    public final Enumeration getViewsForType(int type)
    {
        // Only the root view and the floaters are searched; absolute views are left out.
        Vector v = new Vector();
         
        if(m_rootView != null)
        {
            m_rootView.collectViews(type, v);
        }                        
    
        for(int i = 0; i < m_floaters.size(); i++)
        {
            StyleContext view = (StyleContext)m_floaters.elementAt(i);
            
            view.collectViews(type, v);
        }
        return v.elements();
    }

    /**
    * get the View for this element context
    * @param ec the ElementContext of the view
    * @return the view of the element, or null
    */
    public final StyleContext findView(ElementContext ec)
    {
        // Direct lookups through getView come first, and the root view's searchView is the
        // fallback.
        StyleContext view = findFloatingView(ec);
        
        if(view == null)
        {
            if (m_rootView != null)
            {
                view = m_rootView.searchView(ec);
            }
        }

        return view;
    }

    //looks in the root view first, then in the floating views
    private StyleContext findFloatingView(ElementContext ec)
    {
        StyleContext view = null;

        if (m_rootView != null)
        {            
            view = m_rootView.getView(ec);

            if (view == null)
            {
                int sz = m_floaters.size();

                for(int j = 0; j < sz; j++)
                {
                    StyleContext view2 = (StyleContext)m_floaters.elementAt(j);
                    view = view2.getView(ec);

                    if (view != null)
                    {
                        break;
                    }
                }
            }
        }
        
        return view;
    }

    /**
    * get the element at a point inside the HTMLPane
    * @return the element at the point, or null
    */
    public final ElementContext elementFromPoint(int paneX, int paneY)
    {
        ElementContext ec = null;

        if (m_rootView != null)
        {
            // The coordinates go to the root view unchanged, whereas handleMouseEvent divides by
            // the zoom before it hit-tests.
            ec = m_rootView.elementFromPoint(paneX, paneY);
        }

        return ec;
    }

    /**
    * @param pos a position in the text buffer of the document
    * @return the StyleContext object that is using this position
    */
    public final StyleContext modelToView(int pos)
    {    
        StyleContext view = null;

        if (m_rootView != null)
        {
            view = m_rootView.getViewAt(pos);
        }

        return view;
    }

    /**
    * get the effective width of the pane available for layout
    * @return the width inside the borders and scrollbars
    */
    public final int getPaneWidth()
    {
        WebWindow scr = getWebWindow();
        int w = 0;
        
        // Without an enclosing WebWindow the width is 0.
        if (scr != null)
        {
            Insets i = scr.getInsets();        
            Rectangle rec = scr.getBounds();
            
            // Example: an 800 pixel window with 2 pixel insets on each side, a 16 pixel scroll bar
            // and a 1 pixel viewport border on each side gives 800 - 4 - 16 - 2 = 778.
            rec.x = i.left;
            rec.y = i.top;
            rec.width -= i.left + i.right;
            rec.height -= i.top + i.bottom;

            //subtract the scrollbar
            rec.width -= scr.getVerticalScrollBar().getWidth();
            Border b = scr.getViewportBorder();

            if (b != null)
            {
                i = b.getBorderInsets(scr);
                rec.width -= (i.left + i.right);
            }

            w = rec.width;
        }
        return w;
    }

    /**
    * get the effective height of the pane available for layout
    * @return the height inside the borders and scrollbars
    */
    public final int getPaneHeight()
    {
        WebWindow scr = getWebWindow();
        int h = 0;

        if (scr != null)
        {
            Insets i = scr.getInsets();        
            Rectangle rec = scr.getBounds();
            
            rec.x = i.left;
            rec.y = i.top;
            rec.width -= i.left + i.right;
            rec.height -= i.top + i.bottom;
            // This is the same computation as getPaneWidth done vertically: the horizontal scroll
            // bar's height and the border's top and bottom insets are subtracted.
            rec.height -= scr.getHorizontalScrollBar().getHeight();

            Border b = scr.getViewportBorder();

            if (b != null)
            {
                i = b.getBorderInsets(scr);
                rec.height -= (i.top + i.bottom);
            }

            h = rec.height;
        }

        return h;
    }

    public final WebWindow getWebWindow()
    {
        // Walks up the parent chain and returns the nearest WebWindow, or null if there is none.
        Component c = getParent();

        while(c != null)
        {
            if(c instanceof WebWindow)
            {
                return (WebWindow)c;
            }
            c = c.getParent();
        }
        
        return null;
    }

    /**
    * @return the frame name of this HTMLPane
    */        
    public final String getFrameName()
    {
        return m_props.target;
    }

    /**
    * find the pane for a link target
    * @param target the frame name, or _self, _top or _parent
    * @return the HTMLPane of the target, or null if not found
    */
    public final HTMLPane getFrame(String target)
    {
        WebWindow top = getWebWindow();

        // The keywords match after trimming and ignoring case, while the named-frame search below
        // compares the untrimmed target.
        if(target.trim().equalsIgnoreCase("_self"))
        {
            return this;
        }

        // _top keeps walking up and remembers the last WebWindow found, which is the outermost
        // one; with none above, the pane's own WebWindow is used.
        if(target.trim().equalsIgnoreCase("_top"))
        {
            WebWindow parent = top;

            Component c = top.getParent();

            while(c != null)
            {
                if(c instanceof WebWindow)
                {
                    parent = (WebWindow)c;
                }
                c = c.getParent();
            } 
            if(parent != null)
            {
                return parent.getHTMLPane();
            }
        }
        else if(target.trim().equalsIgnoreCase("_parent"))
        {
            // _parent means the first WebWindow above the pane's own; if there is none, the code
            // falls through and searches for a frame named _parent.
            Component c = top.getParent();

            while(c != null)
            {
                if(c instanceof WebWindow)
                {                    
                    return ((WebWindow)c).getHTMLPane();
                }
                c = c.getParent();
            } 
        }
        
        
        // For any other name, the WebWindowPanel children of each enclosing WebWindow's pane are
        // searched, starting with the nearest window and moving outward until a pane matches or no
        // WebWindow remains.
        while (top != null)
        {
            Component[] comps = top.getHTMLPane().getComponents();

            for (int i = 0; i < comps.length; i++)
            {
                if (comps[i] instanceof WebWindowPanel)
                {
                    HTMLPane pane = findFramePane(target, (WebWindowPanel)comps[i]);

                    if (pane != null)
                    {
                        return pane;
                    }
                }
            }

            Component c = top.getParent();

            //keep looking in the parent WebWindows
            while (c != null)
            {
                if (c instanceof WebWindow)
                {
                    top = (WebWindow)c;
                    break;
                }
                c = c.getParent();
            }

            // c is null only when no further WebWindow was found, which ends the outward search
            // with null.
            if (c == null)
            {
                break;
            }
        }

        return null;
    }

    /**
    * are views paginated to the page width and height
    */
    public final boolean isPaginated()
    {
        return m_layoutInfo.m_bPaginate;
    }

    /**
    * unpaginate this document
    */
    public final void removePagination()
    {        
        // The forced layout returns the views to their on-screen layout.
        m_layoutInfo.m_bPaginate = false;

        forceLayout();
    }

    /**
    * repaginate this Document at a certain width and height
    * @return the number of pages
    */
    public final int paginate(int w, int h)
    {
        int nPages = 1;

        if (m_rootView != null)
        {
            // Page settings are written into m_layoutInfo, which the root view's layout call
            // receives.
            m_layoutInfo.clear();
            m_layoutInfo.m_bPaginate = true;
            m_layoutInfo.m_pageHeight = h;
            m_layoutInfo.m_pageWidth = w;

            // Floaters and absolute views are emptied as in layoutViews, but layers, the cached
            // layout size and the viewport size are left as they were.
            m_floaters.removeAllElements();
            m_absViews.removeAllElements();
            m_rootView.resetLayout();
            
            Rectangle rec = null;
            rec = m_rootView.layout(0, 0, w, m_layoutInfo);
            int h2 = m_layoutInfo.m_pageHeight;
            int h3 = h2 + m_layoutInfo.m_pageBreakHeight;

            // Each page spans pageHeight and is followed by a gap of pageBreakHeight. With
            // pageHeight 1000, a break of 20 and content ending at 2500: 1000 < 2500 gives 2
            // pages; the next page ends at 2020 < 2500, giving 3; the next ends at 3040, which
            // covers the content, so the result is 3.
            while(h2 < (rec.y + rec.height))
            {
                nPages++;
                h2 = h3 + m_layoutInfo.m_pageHeight;
                h3 = h2 + m_layoutInfo.m_pageBreakHeight;
            }

            repaint();
        }

        return nPages;
    }

    /**
    * paint one page of the paginated document into an image
    * @param page the page to paint, 1..n
    * @param w page width
    * @param h page height
    * @return the image, or null if no page is loaded
    */
    public final Image getPageImage(int page, int w, int h)
    {
        if (m_rootView == null)
        {
            return null;
        }

        // paginate lays out for the requested size; the image is as wide as the laid-out root view
        // and one page tall.
        paginate(w, h);

        Rectangle rec = m_rootView.getBounds();

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();

        Image image = gc.createCompatibleImage(rec.width, m_layoutInfo.m_pageHeight);

        Graphics g = image.getGraphics();

        g.setColor(getBackground());

        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        g.setClip(0, 0, rec.width, m_layoutInfo.m_pageHeight);

        // Shifts the drawing up so the requested page lands at y = 0; page 3 with pageHeight 1000
        // and a break of 20 translates by -2040.
        g.translate(0, -((page - 1) * (m_layoutInfo.m_pageHeight + m_layoutInfo.m_pageBreakHeight)));

        // Only layer 0 is painted, and child components are not drawn into the image.
        paintAllViews(g);

        // Pagination is turned off again and a layout is forced, so the on-screen view returns to
        // normal after the image is taken.
        m_layoutInfo.m_bPaginate = false;
        forceLayout();

        return image;
    }

    /**
    * find what lies at the point (paneX, paneY) at the given z-order layer
    * @param layer the z-order layer
    * @return the info of the hit, or null
    */
    public final HoverInfo getModelInfo(int paneX, int paneY, int layer)
    {
        HoverInfo info = null;

        if(m_doc != null && m_rootView != null)
        {        
            // Floaters are searched from last to first, so a later floater wins over an earlier
            // one at the same point; absolute views come next and the root view last.
            for(int i = m_floaters.size() - 1; i >= 0; i--)
            {            
                StyleContext flyingView = 
                    (StyleContext)m_floaters.elementAt(i);

                info = flyingView.getModelInfo(paneX, paneY, layer);            

                if(info != null)
                {
                    break;
                }
            }

            for(int i = m_absViews.size() - 1; info == null && i >= 0; i--)
            {
                StyleContext flyingView = (StyleContext)m_absViews.elementAt(i);

                info = flyingView.getModelInfo(paneX, paneY, layer);            

                if(info != null)
                {
                    break;
                }
            }

            if(info == null)
            {        
                info = m_rootView.getModelInfo(paneX, paneY, layer);   
            }

            // A hit with no target takes the target attribute of the document's base element; if
            // that attribute is missing, the target stays null.
            if (info != null && info.m_target == null)
            {
                ElementContext ec = m_doc.getBaseElement();

                if (ec != null)
                {
                    //only look at the base element when the link has no target
                    info.m_target = (String)ec.getAttribute("target");
                }
            }
        }
        return info;
    }
    public final void clearFocusedAnchor()
    {
        getTabManager().clearFocusedTabable();
    }
   
    protected final WebWindow createFrame(boolean show)
    {        
        // The new window copies this window's popup actions and shares its connection handler.
        // Registering this pane as the child pane's link listener makes the child's link events
        // pass through this pane's linkClicked and hover relays to this pane's own listeners.
        WebWindow win = new WebWindow(show);
        Action[] act = getWebWindow().getPopupActions();

        if (act != null)
        {
            win.setPopupActions(act);
        }

        win.getHTMLPane().addLinkListener(this);
        win.getHTMLPane().setConnectionHandler(getConnectionHandler());

        return win;
    }

    protected final void dereference()
    {
        synchronized (getTreeLock())
        {
            // unLoadPage runs first because it still needs the builder, the views, the properties
            // and the WebWindow, which are cleared below.
            unLoadPage();
            // Pools are flushed before m_viewFactory is set to null, since flushPools calls into
            // it.
            flushPools();
            m_formCompGenerator = null;
            m_connectionHandler = null;
            m_resourceLoader = null;
            m_docBuilder.dereference();
            m_docBuilder = null;

            m_viewFactory = null;
            m_floaters.removeAllElements();
            m_absViews.removeAllElements();
            m_statusListeners.removeAllElements();            
            m_linkListeners.removeAllElements();
            inputListeners.removeAllElements();

            // The layout thread and the tool tip manager are shut down before their references are
            // dropped.
            if(this.layoutThread != null)
            {
                layoutThread.shutdown();
                layoutThread = null;
            }
            if(this.m_toolTipManager != null)
            {
                m_toolTipManager.dispose();
                this.m_toolTipManager = null;
            }
            if (m_doc != null)
            {
                m_doc.dereference();
                m_doc = null;
            }
            m_history.clear();
            m_history = null;
            if (m_layoutInfo != null)
            {
                m_layoutInfo.dereference();
                m_layoutInfo = null;
            }

            if (m_lastModelInfo != null)
            {
                m_lastModelInfo.clearView();
                m_lastModelInfo = null;
            }

            // From here on the pane has no properties, key handler or pool, so it cannot load or
            // lay out again.
            m_props = null;

            m_keyHandler.detach();
            m_keyHandler = null;

            //dereference thread pool last
            m_pool.dereference();
            m_pool = null;
        }
    }

    protected final boolean fireFormListenerEvent(FormEvent fev)
    {
        // Listeners are called in the order they were added; the first one that returns false
        // stops the loop and vetoes, so later listeners are not asked. With no listeners the
        // result is true.
        Enumeration enumerator  = this.m_formListeners.elements();

        while(enumerator.hasMoreElements())
        {
            com.daldera.webwindow.event.FormListener listener =
            (com.daldera.webwindow.event.FormListener)              
            enumerator.nextElement();        
            
            boolean retVal = listener.formEventOccurred(fev);

            if(!retVal)
            {            
                return false;
            }
        }
        return true;
    }
    
    //notifies the status listeners; false if any of them returned false
    protected final boolean fireStatusEvent(int code, Object value)
    {
        // Builds one HTMLPaneEvent whose payload depends on the code: a URL for 0, 1, 3, 5, 15 and
        // 16; a content type for 6; a message for 7 or 9; the element and image counters for 11
        // and 12; the element for 19 and 20. value must have the type its code expects, or the
        // cast throws.
        boolean retVal = true;

        HTMLPaneEvent hpe = null;
        URL url = null;
        String str = null;
        ElementContext buf = null;

        switch(code)
        {
            case 0:
            case 1:
            case 3:
            case 5:
            case 15:
            case 16:
                url = (URL)value;            
                hpe = new HTMLPaneEvent(this, code);
                hpe.setURL(url);
            break;
            case 6:
                str = (String)value;
                                
                hpe = new HTMLPaneEvent(this, code);
                hpe.setContentType(str);
            break;            
            case 7:
                hpe = new HTMLPaneEvent(this, code);
                str = (String)value;
                hpe.setAppletStatusMessage(str);
            break;
            case 9:
                hpe = new HTMLPaneEvent(this, code);
                str = (String)value;
                hpe.setErrorMessage(str);
            break;
            case 11:
            case 12:
                hpe = new HTMLPaneEvent(this, code);

                hpe.setNumImagesLoading(loadingImages.size());
                hpe.setTotalImagesToLoad(totalImagesToLoad);

                buf = (ElementContext)value;

                hpe.setElement(buf);
            break;

            // Code 18 also records that the end was reached, which unRegisterLoadingImageView
            // needs before it fires code 5.
            case 18:
                bottomReached = true;
                hpe = new HTMLPaneEvent(this, code);
                hpe.setTotalImagesToLoad(this.totalImagesToLoad);                
            break;

            case 19:
            case 20:
                hpe = new HTMLPaneEvent(this, code);
                buf = (ElementContext)value;
                hpe.setElement(buf);                
            break;

            default:
            hpe = new HTMLPaneEvent(this, code);
        }

        Enumeration listeners  = this.m_statusListeners.elements();

        // Unlike form and link events, every status listener is called even after one returns
        // false; the result is false if any of them returned false.
        while(listeners.hasMoreElements())
        {
            com.daldera.webwindow.event.HTMLPaneListener listener =
            (com.daldera.webwindow.event.HTMLPaneListener)              
            listeners.nextElement();        
            
            boolean retVal2 = listener.statusChanged(hpe);

            if(!retVal2)
            {            
                retVal = false;
            }
        }
        return retVal;
    }

    protected final boolean fireLinkClicked(LinkEvent le)
    {
        Enumeration enumerator = null;

        // A null event counts as not vetoed; otherwise the first listener that returns false stops
        // the loop.
        if(le != null)
        {
            enumerator = m_linkListeners.elements();

            while(enumerator.hasMoreElements())
            {
                LinkListener listener =
                (LinkListener)
                enumerator.nextElement();

                boolean retVal = 
                listener.linkClicked(le);

                if(!retVal)
                {            
                    return false;
                }
            }
        }
        return true;
    }

    protected final void fireMouseMovedEvent(MouseEvent me, HoverInfo prev, HoverInfo current)
    {
        // Passes both the previous and the new hit info so listeners can tell for themselves what
        // changed.
        Enumeration enumerator = inputListeners.elements();

        while(enumerator.hasMoreElements())
        {
            MouseEventListener listener =
            (MouseEventListener)
            enumerator.nextElement();

            listener.mouseMoved(me, prev, current);
        }
    }

    protected final void fireMouseDownEvent(MouseEvent me, HoverInfo info)
    {
        Enumeration enumerator = inputListeners.elements();

        while(enumerator.hasMoreElements())
        {
            MouseEventListener listener =
            (MouseEventListener)
            enumerator.nextElement();

            listener.mouseDown(me, info);
        }
    }

    protected final void fireMouseUpEvent(MouseEvent me, HoverInfo info)
    {
        Enumeration enumerator = inputListeners.elements();

        while(enumerator.hasMoreElements())
        {
            MouseEventListener listener =
            (MouseEventListener)
            enumerator.nextElement();

            listener.mouseUp(me, info);
        }
    }
    
    protected final void fireMouseClickedEvent(MouseEvent me, HoverInfo info)
    {
        Enumeration enumerator = inputListeners.elements();

        while(enumerator.hasMoreElements())
        {
            MouseEventListener listener =
            (MouseEventListener)
            enumerator.nextElement();

            listener.mouseClicked(me, info);
        }
    }

    protected final void fireMouseEnteredLink(HoverInfo info)
    {
        notifyLinkListeners(info, true);
    }

    protected final void fireMouseExitedLink(HoverInfo info)
    {
        notifyLinkListeners(info, false);
    }

    protected final void notifyLinkListeners(HoverInfo info, boolean bEnter)
    {
        // No event is built, and no one is notified, when info is null or no document is loaded.
        LinkEvent le = createLinkEvent(info);

        if (le != null)
        {
            Enumeration enumerator = m_linkListeners.elements();

            while(enumerator.hasMoreElements())
            {
                LinkListener listener =
                (LinkListener)
                enumerator.nextElement();

                if(bEnter)
                {
                    listener.mouseEnteredLink(le);
                }
                else
                {
                    listener.mouseExitedLink(le);
                }
            }
        }
    }

    public final void mouseMoved(MouseEvent e)
    {
        Object src = e.getSource();

        // Events from another component are moved into pane coordinates by adding that component's
        // position, then re-dispatched with the pane as source. Events whose source is the pane
        // itself come from the constructor's adapter during super.processMouseMotionEvent, and
        // handling them here would recurse.
        if(src instanceof Component && src != this)
        {
            Component pane = (Component)src;            
            // Example: a move at (5, 7) inside a component placed at (100, 40) becomes (105, 47)
            // in the pane.
            e.translatePoint(pane.getBounds().x, pane.getBounds().y);
            processMouseMotionEvent(new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
        }
    }

    /**
     * Drags on the pane reach handleMouseMotionEvent through processMouseMotionEvent; nothing is
     * relayed here.
     */
    public final void mouseDragged(MouseEvent e)
    {
    }

    /**
    * passes the event on to the link listeners
    * @param le a LinkEvent
    */
    public final void mouseEnteredLink(LinkEvent le)
    {
        // Relays hover events from child window panes registered by createFrame to this pane's own
        // link listeners.
        Enumeration enumerator = m_linkListeners.elements();
        while(enumerator.hasMoreElements())
        {
            LinkListener listener =
            (LinkListener)
            enumerator.nextElement();            
            listener.mouseEnteredLink(le);
        }
    }

    /**
    * passes the event on to the link listeners
    * @param le a LinkEvent
    */
    public final void mouseExitedLink(LinkEvent le)
    {
        Enumeration enumerator = m_linkListeners.elements();
        while(enumerator.hasMoreElements())
        {
            LinkListener listener =
            (LinkListener)
            enumerator.nextElement();            
            listener.mouseExitedLink(le);
        }

    }

    /**
    * passes the event on to the link listeners
    * @param le a LinkEvent
    * @return false if any listener returned false
    */
    public final boolean linkClicked(LinkEvent le)
    {                
        // A false result passes a veto back to the child pane that fired the event.
        Enumeration enumerator = m_linkListeners.elements();
        while(enumerator.hasMoreElements())
        {
            LinkListener listener =
            (LinkListener)
            enumerator.nextElement();            
            boolean retVal = listener.linkClicked(le);

            if (!retVal)
            {
                return false;
            }
        }
        return true;        
    }

    protected final LinkEvent createLinkEvent(HoverInfo mi)
    {
        if(mi != null && m_doc != null)
        {
            // The raw href is kept when WebUtils.getURL cannot resolve it against the base URL, so
            // an unresolvable link still reaches listeners as written.
            String loc = mi.m_href;
            URL url = WebUtils.getURL(m_doc.m_baseURL, mi.m_href);

            if (url != null)
            {
                loc = url.toString();
            }

            ElementContext ec = null;

            // The element comes from the hit view, or stays null when the hit has no view.
            if(mi.m_view != null)
            {
                ec = mi.m_view.getElement();        
            }
            return new LinkEvent(this, ec, loc);
        }
        return null;
    }

    final Dimension getViewportSize()
    {
        WebWindow win = getWebWindow();

        if(win != null)
        {
            return win.getViewport().getSize();
        }
        // 500 by 500 is returned when the pane is not inside a WebWindow.
        return new Dimension(500, 500);
    }

    protected final Point getViewPosition()
    {
        return getWebWindow().getViewport().getViewPosition();
    }

    protected final Rectangle layoutViews(int width, boolean bPaginate)
    {
        if(m_rootView == null)
        {
            return new Rectangle(0, 0, 0, 0);
        }
        // layers restarts at {0}; addLayer is the only place that adds further layers.
        this.layers = new int[]{0};

        m_layoutInfo.clear();

        // Floaters and absolute views are emptied and the root's layout is reset before laying out
        // again from (0, 0) at the given width.
        m_floaters.removeAllElements();
        m_absViews.removeAllElements();
        m_rootView.resetLayout();
        
        m_rootView.layout(0, 0, width, m_layoutInfo);
        
        // Only a non-paginated layout updates the viewport size and the cached size that
        // getPreferredSize compares against.
        if(!bPaginate)
        {
            int h = getPaneHeight();
            m_rootView.setViewportSize(getPaneWidth(), h);

            m_lastLayoutWidth = width;
            m_lastLayoutHeight = h;
        }
        // The returned rectangle is the root view's bounds grown to cover every absolute view.
        Rectangle rec = m_rootView.getBounds();
        int sz = m_absViews.size();

        for(int i = 0; i < sz; i++)
        {
            StyleContext view = (StyleContext)m_absViews.elementAt(i);

            Rectangle r = view.getBounds();

            rec.add(r);
        }

        m_rootView.layoutFinished();

        return rec;
    }
    
    protected final synchronized void registerLoadingImageView(ImageLoadingView iv)
    {
        // Synchronized together with unRegisterLoadingImageView, so counting and the completion
        // check see a consistent map.
        loadingImages.put(iv, iv);
    }
    
    protected final synchronized void unRegisterLoadingImageView(ImageLoadingView iv)
    {
        // The size is taken before removal, so the completion event fires only on the change from
        // some images to none.
        int size = loadingImages.size();

        // Code 11 is fired only for a view that was actually registered.
        if (loadingImages.remove(iv) != null)
        {
            fireStatusEvent(11, iv.getElement());
        }
        
        //the last image is done and the whole page has been read
        if(size > 0)
        {
            // Example: one image is left and bottomReached is set; removing it drops the size from
            // 1 to 0 and fires code 5 with the base URL. While bottomReached is still false, no
            // completion event is sent from here.
            if (loadingImages.size() == 0)
            {
                if (bottomReached)
                {
                    fireStatusEvent(5, m_doc.m_baseURL);
                }
            }
        }
    }

    /**
    * resolves a click or move on an image map: sets the href and target
    * of the hit area, or appends the coordinates for a server side map
    * @return false if the info is not an image map
    */
    private  boolean resolveImageMap(MouseEvent me, HoverInfo mi)
    {
        if(!mi.isImageMap())
        {
            return false;
        }

        // Mouse coordinates are turned into unzoomed units, then made relative to the image's
        // content area, which is its bounds origin plus its left and top insets. For example, at
        // zoom 2.0 a click at (240, 120) on an image at (100, 50) with no insets gives (20, 10).
        int x = (int)(me.getX() / getZoom());
        int y = (int)(me.getY() / getZoom());

        //relative to this view
        x -= (mi.m_view.getBounds().x + mi.m_view.m_insets.left);
        y -= (mi.m_view.getBounds().y + mi.m_view.m_insets.top);

        String sMapName = mi.getMapName();
        
        if(sMapName != null && sMapName.length() > 0)
        {
            // Leading '#' characters are stripped, but a name made only of '#' keeps its last one:
            // "#nav" becomes "nav", and "#" stays "#".
            while(sMapName.charAt(0) == '#')
            {
                if(sMapName.length() == 1)
                {
                    break;
                }
                
                sMapName = sMapName.substring(1);
            }
            // Map elements are matched by name, ignoring case; only the first matching map is
            // checked, because of the break after its areas.
            for(int j = 0; j < m_doc.m_mapElements.size(); j++)
            {
                ElementContext mapElem = 
                (ElementContext)m_doc.m_mapElements.elementAt(j);
    
                java.lang.String sOtherName = 
                (String)mapElem.getAttribute("name");
                
                if (sOtherName != null)
                {
                    if(sOtherName.equalsIgnoreCase(sMapName))
                    {
                        //check each area of the matching map
                        for(int kk = 0; kk < mapElem.getElementCount(); kk++)
                        {
                            ElementContext e = mapElem.getElementAt(kk);
                                
                            // Only type 50 children that have both href and coords are tested; a
                            // shape that WebUtils.createShape cannot build is skipped.
                            if(e.isType(50))
                            {
                                if (e.isAttributeDefined("href"))
                                {
                                    java.lang.String shape = 
                                    (String)e.getAttribute
                                    ("shape");
                    
                                    java.lang.String coord = 
                                    (String)e.getAttribute
                                    ("coords");
                                                        
                                    if(coord != null)
                                    {                    
                                        Shape s = WebUtils.createShape(shape, coord);
                                        
                                        if(s != null)
                                        {
                                            Rectangle area = s.getBounds();                                
                                            
                                            // The test uses the shape itself, so a point in a
                                            // corner outside a circle or polygon misses it. The
                                            // first matching area in document order wins.
                                            if(s.contains(x, y))
                                            {                                        
                                                mi.m_areaElem = e;                                          
                                                mi.m_href = 
                                                (String)
                                                e.getAttribute("href");
                                                mi.m_target = (String)e.getAttribute("target");
                                                return true;                                      
                                            }
                                        }                               
                                    }
                                }
                            }                 
                        }
                        break;                        
                    }
                }
            }
            // A client-side map returns true even when no area was hit, leaving m_href and
            // m_target as they were.
            return true;
        }
        else
        {
            //no map name, append the coordinates to the link
            String href = mi.m_href;
            
            // Example: href "map.cgi" and a point (30, 45) give "map.cgi?30,45".
            if(href != null)
            {
                String sPackage = new StringBuffer().append("?").append(x).append(",").append(y).toString();
                href = new StringBuffer().append(href).append(sPackage).toString();
                mi.m_href = href;                
            }
            return true;
        }        
    }

    private HTMLPane findFramePane(String target, WebWindowPanel comp)
    {
        // Looks through the panel's children: a WebWindow contributes its pane, and a nested
        // WebWindowPanel is searched recursively. The first pane whose frame name equals target,
        // ignoring case, is returned.
        HTMLPane pane = null;

        Component[] comps = comp.getComponents();

        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof WebWindow)
            {
                pane = ((WebWindow)comps[i]).getHTMLPane();
            }
            else if (comps[i] instanceof WebWindowPanel)
            {
                pane = findFramePane(target, (WebWindowPanel)comps[i]);
            }

            if (pane != null)
            {
                if (pane.m_props.target.equalsIgnoreCase(target))
                {
                    return pane;
                }
            }
        }

        return null;
    }

    //scrolls to the anchor named after '#' in the url; true if it did
    private boolean scrollToAnchor(URL url)
    {
        if (url != null)
        {
            String s = url.toString();

            // Everything after the first '#' is the anchor name; it is looked up without the '#'
            // first and then with it, so "page.html#top" tries "top" and then "#top".
            int i = s.indexOf("#");
            
            if (i != -1)
            {                    
                ElementContext ec = m_doc.getAnchor(s.substring(i + 1));

                if (ec == null)
                {
                    ec = m_doc.getAnchor(s.substring(i));                        
                }

                StyleContext view = m_rootView.getView(ec);

                // When the anchor has a view, its unzoomed position is scaled to screen pixels
                // before scrolling; at zoom 1.5 a view at y 200 scrolls to 300.
                if (view != null)
                {
                    Rectangle rec = view.getBounds();

                    rec.x *= getZoom();
                    rec.y *= getZoom();

                    getWebWindow().scrollTo(rec.x, rec.y);

                    return true;
                }

                // Without a view, an anchor with a text position is scrolled to by that position;
                // otherwise false tells loadPage to load the page fully.
                if (ec != null && ec.getP0() >= 0)
                {                                                                
                    getWebWindow().scrollToPosition(ec.getP0());

                    return true;
                }
            }
        }

        return false;
    }    

    /**
    * marks the anchor being hovered over
    * @param ag the anchor reference
    * @return true if there was or now is a hovered anchor
    */
    private boolean setHoverAnchor(AnchorGroup ag)
    {
        // The result is true if an anchor was hovered before or is hovered now, which tells
        // handleMouseMotionEvent that a repaint may be needed.
        boolean b = m_hoverAnchorObject != null || ag != null;

        if (ag != null)
        {
            m_hoverAnchorObject = ag;
            m_hoverAnchorObject.setAllHovered(true);
        }

        return b;
    }

    /**
    * clear from the previous link just hovered over
    */
    private void clearHoverAnchor()
    {
        if (m_hoverAnchorObject != null)
        {
            m_hoverAnchorObject.setAllHovered(false);
            m_hoverAnchorObject = null;
        }
    }

    private void flushPools()
    {
        // Empties the view factory's pool and the pools reached through LayoutBox,
        // Styles.StyleDeclaration, Document, AttributeSet and Recyclable; dereference calls this
        // while m_viewFactory is still set.
        m_viewFactory.flushPool();

        LayoutBox.clearPool();

        Styles.StyleDeclaration.flushPool();

        Document.flushPool();        
        AttributeSet.flushPool();
                 
        Recyclable.flushPool();
    }
   
    final void onDispose()
    {
    }


    /**
    * shows a page saying that the content type is not supported
    */
    protected final void showBadContentType(ContentTypeException cte)
    {
        // Beeps, then loads a generated page that names the content type, with no context URL.
        Toolkit.getDefaultToolkit().beep();

        StringBuffer sb = new StringBuffer();        

        sb.append("<html>");
        sb.append("<body bgcolor=blue text=white><font color=yellow face=Arial><h1>Unsupported Content Type</h1></font><br>The content type <i><font color=yellow>");
        sb.append(cte.getContentType());
        sb.append("</font></i> is not support.");

        sb.append("</body></html>");                        
        
        loadPage(new StringReader(sb.toString()), null);
    }

    /**
     * shows the default error page, or loads the error page set with setErrorHTML
     * @param e the exception that kept the page from loading
     */
    protected final void showPageNotLoaded(Exception e)
    {
        Toolkit.getDefaultToolkit().beep();

        // m_props.baseURL holds the page set through setErrorHTML; without one, a built-in page is
        // generated and loaded from a string with no context URL.
        if(m_props.baseURL == null)
        {
            StringBuffer sb = new StringBuffer(600);

            sb.append("<html>");
            sb.append("<head><title>Cannot find server</title></head><body bgcolor=\"white\"><img SRC=\"http://www.vendor.example/images/logo3.png\"><table width=600 cellpadding=\"3\" cellspacing=\"5\" border=0>  <tr>    <td colspan=2 align=\"left\" valign=\"middle\" width=\"360\"><h1");
            sb.append("    style=\"COLOR: black; FONT: 13pt/15pt verdana\"><span>The page cannot be displayed</span></h1>    </td>  </tr>  <tr>    <td width=\"400\" colspan=\"2\"><font");
            sb.append("    style=\"COLOR: black; FONT: 8pt/11pt verdana\">The page you are looking for is currently");
            sb.append("    unavailable. The Web site might be experiencing technical difficulties, or you may need to");
            sb.append("    adjust your browser settings.</font></td>  </tr>  <tr>");
            sb.append("    <td  width=\"400\" colspan=\"2\"><font ");
            sb.append("    style=\"COLOR: black; FONT: 8pt/11pt verdana\"><hr color=\"#C0C0C0\" noshade>");
            sb.append("    <p >Possible problems are listed below:</p><ul>");
            sb.append("      <li><p>");
            sb.append("      The URL you attempted to load is not valid.<br><br>");
            sb.append("      </li>");
            sb.append("      <li><p>The network you are on requires a <b>Proxy Connection</b>.<br>");
            sb.append("      Check with your network adminstrator for details on the proxy settings.");
            sb.append("      </li>");
            sb.append("      <li><p>The content type of the page is not supported by the WebWindow.</li>");
            sb.append("    </ul>");
            sb.append("    <p><br></p><hr color=\"#C0C0C0\" noshade>");
            sb.append("    <h2  style=\"color:black\">Cannot find server or DNS Error<BR> </h2>");
            sb.append("    </font></td>  </tr></table></body></html>");

            loadPage(new StringReader(sb.toString()), null);
        }

        else
        {
            // The custom error page goes through loadPage(URL), which passes bUseHistory true.
            loadPage(m_props.baseURL);
        }
    }

    /**
    * load the page an anchor links to
    * @param nElem the anchor element
    */
    public final void loadAnchor(ElementContext nElem)
    {
        if(nElem == null)
        {
            return;
        }
        // Only type 10 elements with an href are followed; the href is resolved against the base
        // URL, and listeners may veto the load. Unlike a mouse release, this path neither records
        // a visited link nor honours a target frame.
        if(nElem.isType(10))
        {
            if(nElem.isAttributeDefined("href"))
            {
                String link = (String)nElem.getAttribute("href");                            
                URL url = WebUtils.getURL(m_doc.m_baseURL, link);                            

                if(url != null)
                {
                    boolean bRet = fireLinkClicked(new LinkEvent(this, nElem, link));

                    if(bRet)
                    {
                        loadPage(url);
                    }                                
                }
            }
        }
    }

    /**
    * adds the z-order layer of a view to the sorted layers
    */
    final void addLayer(StyleContext sc)
    {
        if(sc.getZIndex() == 0)
        {
            //layer 0 is always there
            return;
        }

        // Inserts the view's z index into the ascending layers array unless it is already there.
        // For example, {-1, 0, 5} plus 3 stops at 5 and becomes {-1, 0, 3, 5}; plus 7 passes every
        // entry and is appended as {-1, 0, 5, 7}; plus 5 changes nothing.
        int insPt = 0;

        for(int i = 0; i < layers.length; i++)
        {
            int z = layers[i];

            if(sc.getZIndex() < z)
            {
                insPt = i;
                // Copies the entries before insPt, shifts the rest up by one and puts the new
                // value in the gap.
                int[] tmpIntegers = new int[layers.length + 1];

                System.arraycopy(layers, 0, tmpIntegers, 0, insPt);
                System.arraycopy(layers, insPt, tmpIntegers, insPt + 1, layers.length - insPt);

                tmpIntegers[insPt] = sc.getZIndex();                

                layers = tmpIntegers;

                return;
            }

            else if(sc.getZIndex() == z)
            {                
                return;
            }
        }

        
        int[] tmpIntegers = new int[layers.length + 1];
        System.arraycopy(layers, 0, tmpIntegers, 0, layers.length);
        tmpIntegers[layers.length] = sc.getZIndex();
        layers = tmpIntegers;
    }

    private void paintAllViews(Graphics g)
    {
        // Paints the root, the floaters and the absolute views at layer 0 only, with the root
        // clipped to the Graphics' clip; getPageImage uses this.
        m_rootView.paint(g, g.getClipBounds(), 0);
               
        Enumeration enumerator = m_floaters.elements();

        while (enumerator.hasMoreElements())
        {
            StyleContext v = (StyleContext)enumerator.nextElement();
            
            Rectangle alloc = v.getBounds();
            
            if (alloc != null)
            {                
                v.paint(g, alloc, 0);                
            }
        }

        enumerator = m_absViews.elements();

        while (enumerator.hasMoreElements())
        {
            StyleContext v = (StyleContext)enumerator.nextElement();

            Rectangle alloc = v.getBounds();
                
            if (alloc != null)
            {
                v.paint(g, alloc, 0);
            }
        }
    }


    /**
     * The preferred viewport size is the full preferred size, which may trigger a lazy layout.
     */
    public final Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public final int getScrollableUnitIncrement(Rectangle rec, int orientation, int direction)
    {
        // Arrow scrolling moves 10 pixels at a time.
        return 10;
    }

    public final int getScrollableBlockIncrement(Rectangle rec, int orientation, int direction)
    {
        // Block scrolling moves by a whole visible height or width.
        if(orientation == SwingConstants.VERTICAL)
        {
            return rec.height;
        }
        else
        {
            return rec.width;
        }
    }

    /**
     * Not tracking the viewport lets the scroll pane scroll in both directions once the page is
     * larger than the view.
     */
    public final boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    public final boolean getScrollableTracksViewportHeight()
    {
        return false;
    }

    protected final void processMouseEvent(MouseEvent me)
    {
        synchronized (getTreeLock())
        {
            // The superclass runs first, so registered mouse listeners see every event, including
            // ones ignored below.
            super.processMouseEvent(me);

            // No hit testing is done while loading, or with no document unless the event is a
            // popup trigger.
            if(m_bLoading || (m_doc == null && !me.isPopupTrigger()))
            {
                return;
            }
            
            //topmost layer first
            for(int i = layers.length - 1; i >= 0; i--)
            {
                int z = layers[i];

                // The loop stops at the first layer whose handler reports a hit, so an upper layer
                // shadows lower ones at that point.
                if(handleMouseEvent(me, z))
                {
                    return;
                }
            }
        }
    }

    protected final boolean handleMouseEvent(MouseEvent me, int z)
    {
        int paneX = me.getX();
        int paneY = me.getY();

        //convert to unzoomed coordinates
        paneX = (int)(me.getX() / getZoom());
        paneY = (int)(me.getY() / getZoom());

        // On press the pane takes focus, any text selection and focused anchor are cleared, and
        // the hit view, if any, becomes the press target for click detection.
        if(me.getID() == MouseEvent.MOUSE_PRESSED)
        {                         
            requestFocus();

            //remove text selection
            if(m_doc != null)
            {
                m_doc.deSelectText();
            }

            clearFocusedAnchor();

            HoverInfo info = getModelInfo(paneX, paneY, z);
                            
            boolean bRet = (info != null && info.m_view != null);
            

            if(bRet)
            {
                fireMouseDownEvent(me, info);
                
                // The image map is resolved before the link check, so m_href already names the hit
                // area's link.
                resolveImageMap(me, info);                

                if(info.isLink())
                {         
                    getTabManager().setFocusedTabable(m_doc.getAnchorObject(info.m_view.m_element));   
                }      

                // Cleared and then set from the hit view; the release handler compares it by
                // identity with the element under the release.
                m_mousePressedElement = null;
                
                if (info.m_view != null)
                {
                    m_mousePressedElement = info.m_view.getElement();    
                }
                
                //start a text selection on text content
                if (info.m_view != null && info.m_view.m_element != null)
                {
                    // A press on text (type 9 elements, handled as TextBlock) sets the selection
                    // start to the character under x.
                    if (info.m_view.m_element.isType(9))
                    {
                        TextBlock tb = (TextBlock)info.m_view;
                        m_doc.m_textSelection.setP0(tb.positionAt(paneX));
                    }
                }
            }
            
            repaint();            
            // Returns true only when a view was hit; otherwise the press goes on to lower layers.
            return bRet;
        }
        else if (me.getID() == MouseEvent.MOUSE_RELEASED)
        {
            // Releases are handled only for button 1; releases of other buttons return false.
            if((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
            {
                clearFocusedAnchor();

                HoverInfo info = getModelInfo(paneX, paneY, z);
            
                if(info != null)
                {
                    fireMouseUpEvent(me, info);

                    //a click is a press and release on the same element
                    if (info.m_view != null && m_mousePressedElement != null)
                    {
                        if (m_mousePressedElement == info.m_view.getElement())
                        {
                            fireMouseClickedEvent(me, info);
                        }        
                    }

                    // The selection length is the release position minus the start, so it is
                    // negative for a backward drag: start 40 and release at 25 give -15. If text
                    // is selected, the release ends here and no link is followed.
                    if(info.m_view != null && info.m_view.m_element != null)
                    {
                        if (info.m_view.m_element.isType(9))
                        {
                            TextBlock tb = (TextBlock)info.m_view;                                                        
                            m_doc.m_textSelection.setLength(tb.positionAt(paneX) - m_doc.m_textSelection.getP0());

                            if (m_doc.isTextSelected())
                            {   
                                repaint();
                                return true;
                            }
                        }
                    }

                    
                    resolveImageMap(me, info);

                    
                    // Link clicks go to the listeners first; a veto or a javascript: link stops
                    // navigation.
                    if(info.isLink())
                    {                 
                        LinkEvent le = createLinkEvent(info);                
                        boolean retVal = fireLinkClicked(le);

                        if(retVal)
                        {
                            String href = le.getLink();

                            if(!href.toLowerCase().trim().startsWith("javascript:"))
                            {
                                URL url = WebUtils.getURL(href);

                                // The visited link is recorded before loading. The load goes to
                                // the target frame when the pane acts as a frame
                                // (m_props.enableForms) and getFrame finds one; otherwise this
                                // pane loads it.
                                if (url != null)
                                {
                                    if (m_linkTracer != null)
                                    {
                                        m_linkTracer.storeVisitedLink(url.toString());
                                    }

                                    if(info.m_target != null && m_props.enableForms)
                                    {
                                        HTMLPane pane = getFrame(info.m_target);

                                        if(pane != null)
                                        {
                                            pane.loadPage(url);
                                            pane.repaint();
                                            return true;
                                        }
                                    }
                                    
                                    loadPage(url);
                                }
                            }
                        }
                    } 
                    // Any hit at release counts as handled, even without a link, so lower layers
                    // do not see it.
                    return true;           
                }        
                // Reached only when nothing was hit at this layer.
                repaint();
            }
        }
        return false;
    }    

    protected final void processMouseMotionEvent(MouseEvent me)
    {
        synchronized (getTreeLock())
        {
            // Motion is ignored while loading, or when there is no document or root view.
            if(m_bLoading || m_rootView == null || m_doc == null)
            {
                return;
            }

            // Layers are tried from the top down until one reports a hit view.
            for(int i = layers.length - 1; i >= 0; i--)
            {
                int z = layers[i]; 
            
                if(handleMouseMotionEvent(me, z))
                {
                    return;
                }
            }
        }
    }
    
    protected final boolean handleMouseMotionEvent(MouseEvent me, int z)
    {
        int paneX = me.getX();
        int paneY = me.getY();

        //convert to unzoomed coordinates
        paneX = (int)(me.getX() / getZoom());
        paneY = (int)(me.getY() / getZoom());

        // Listeners registered on the pane are notified inside the per-layer handler, before hit
        // testing.
        super.processMouseMotionEvent(me);

        // A miss at this layer returns false without touching the hover state, so the previous
        // hover info stays in place.
        HoverInfo info = getModelInfo(paneX, paneY, z);
        
        if(info == null)
        {        
            return false;
        }
        
        boolean bRet = (info.m_view != null);

        if(bRet)
        {              
            // Dragging with button 1 over text (type 9) extends the selection; when no selection
            // has started yet (start -1), the drag starts one at this position with length 0.
            boolean bIsDraggedMouse = (me.getID() == MouseEvent.MOUSE_DRAGGED && 
                ((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0));
   
            //dragging over text extends the text selection
            if(bIsDraggedMouse && m_doc != null && info.m_view.m_element.isType(9))
            {                
                TextBlock tb = (TextBlock)info.m_view;                                                        
                int bu = tb.positionAt(paneX);
                
                if (m_doc.m_textSelection.getP0() == -1)
                {                            
                    m_doc.m_textSelection.setP0(bu);
                    m_doc.m_textSelection.setLength(0);
                }

                else
                {
                    m_doc.m_textSelection.setLength(bu - m_doc.m_textSelection.getP0());
                }

                if (m_doc.isTextSelected())
                {                        
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    
                    repaint();
                }
                // A text drag returns early, so link hover, the cursor and move listeners are not
                // updated for it.
                return true;
            }         
            // Resolved before the comparison below, so the hover info compared there already
            // carries the hit area's href and target.
            boolean bFoundPack = resolveImageMap(me, info);
                
            // When HoverInfo.sameLink reports a change, exit is fired for the old link before
            // enter is fired for the new one.
            if(!HoverInfo.sameLink(m_lastModelInfo, info))
            {
                if(m_lastModelInfo != null && m_lastModelInfo.isLink())
                {
                    fireMouseExitedLink(m_lastModelInfo);
                }

                if(info != null && info.isLink())
                {
                    fireMouseEnteredLink(info); 
                }
            }

            // The hand cursor is shown over a hit map area; elsewhere the view's own cursor type
            // decides.
            if(bFoundPack && info.m_areaElem != null)
            {       
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }                    
            else
            {
                setCursor(WebUtils.getCursorForType(info.m_view.getCursorType()));
            }
        }                
        // The hovered anchor is rebuilt on every move: cleared, then set again if the pointer is
        // over a link. bIsChanged is true if any anchor was hovered before or is hovered now, and
        // that triggers the repaint.
        boolean bIsChanged = m_hoverAnchorObject != null;

        clearHoverAnchor();

        if (info.isLink())
        {
            boolean b = setHoverAnchor(m_doc.getAnchorObject(info.m_view.m_element));

            if (!bIsChanged)
            {
                bIsChanged = b;
            }
        }

        // Move listeners get the previous and the current hit before m_lastModelInfo is replaced.
        fireMouseMovedEvent(me, m_lastModelInfo, info);

        m_lastModelInfo = info;

        //repaint if the hovered anchor may have changed
        if (bIsChanged)
        {
            repaint();
        }
        
        return bRet;
    }

    /**
     * The pane takes focus on mouse press (see handleMouseEvent) and reports itself as focusable
     * and as the root of its own focus cycle.
     */
    public final boolean isFocusTraversable()
    {
        return true;
    }

    public final boolean isFocusCycleRoot()
    {
        return true;
    }

    public final boolean isManagingFocus()
    {
        return true;
    }

    public final void printCSS()
    {
        // Writes the document's styles to debugstyles.txt in the working directory. m_doc must be
        // a DebugDocument, and any exception, including a failed cast, is discarded.
        if(m_doc != null)
        {
            try
            {
                PrintWriter pw = new PrintWriter(new FileOutputStream("debugstyles.txt"));
                ((DebugDocument)m_doc).printStyles(pw);
                pw.close();
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Prints the view structure.
     */
    public final void printViewTree()
    {
        m_docBuilder.printViewStructure(m_rootView);        
    }

    public final void printDOMStructure()
    {
        m_docBuilder.printDOMStructure();
    }

    /**
     * Package-level static access to the private image total, paired with setTotalImagesToLoad;
     * the total is reported in status events 11, 12 and 18.
     */
    static final int getTotalImagesToLoad(HTMLPane pane)
    {
        return pane.totalImagesToLoad;
    }

    static final int setTotalImagesToLoad(HTMLPane pane, int i)
    {
        pane.totalImagesToLoad = i;

        return i;
    }

    /**
     * Package-level static access to the private scrollToAnchor.
     */
    static final boolean scrollToAnchorOf(HTMLPane pane, URL url)
    {
        return pane.scrollToAnchor(url);
    }
}
