/*
 * Builds a styled document and a tree of views from HTML, serving as the parser's callback. A
 * build call resets state, creates the document, pushes a default style and a root view, then runs
 * the parser, which calls handleTag, handleContent, handleComment and handleNoBreakSpace as it
 * reads. The view stack holds the open elements, and its top is the parent of each new view; block
 * start tags push their view and matching end tags pop it. Body text goes into the document's
 * shared text buffer, and text views record offsets into it. Mode flags and m_saveBuffer divert
 * title, style, script, option and text-area text away from the view tree.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.controls.FormComponentGenerator;
import com.daldera.webwindow.controls.MultipleSelectInput;
import com.daldera.webwindow.controls.RadioGroup;
import com.daldera.webwindow.controls.RadioInput;
import com.daldera.webwindow.controls.SelectInput;
import com.daldera.webwindow.controls.TextAreaInput;
import com.daldera.webwindow.controls.daldera.RadioGroupImpl;
import com.daldera.webwindow.css.CSS;
import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.ElementStyle;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.css.StyleConstants;
import com.daldera.webwindow.css.StyleItem;
import com.daldera.webwindow.css.StyleSheet;
import com.daldera.webwindow.event.HTMLPaneEventIDs;
import com.daldera.webwindow.parser.ChangedCharSetException;
import com.daldera.webwindow.parser.CharBuffer;
import com.daldera.webwindow.parser.HTMLDefs;
import com.daldera.webwindow.parser.HTMLParser;
import com.daldera.webwindow.parser.ParserCallback;
import com.daldera.webwindow.parser.Tag;
import com.daldera.webwindow.parser.TagGenerator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.CharArrayReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class takes the HTML tags and text content and recreates the document
 */
public class DocBuilder implements ParserCallback {
	/**
	 * Comes from the pane and is passed to UtilBase.createFormComponent for inputs, selects and
	 * text areas.
	 */
	protected FormComponentGenerator m_formCompGenerator;
	/**
	 * processStartTag drops a start tag when checkContext returns 2; its m_doc is set to the
	 * document being built.
	 */
	protected ContextChecker m_checker;
	protected HTMLParser m_parser;
	protected java.util.Stack m_scriptTagStack = new java.util.Stack();
	/**
	 * Views of the currently open elements, with the root view at the bottom during a parse; the
	 * top is the parent of new text and element views.
	 */
	protected ViewStack m_stack = new ViewStack();
	/**
	 * Chain of ElementStyle objects; pushStyle links each new entry to the previous top as its
	 * parent, and processEndTag pops entries.
	 */
	protected java.util.Stack m_styleStack = new java.util.Stack();
	/**
	 * First BODY view seen; it gates writeHTML and decides when render-while-parsing may repaint.
	 */
	protected View m_bodyView;
	/**
	 * Form open between <form> and </form>; inputs, text areas and selects started inside it are
	 * registered with it.
	 */
	protected Form m_form;
	protected StyledDocument m_doc;
	protected HTMLPane m_pane;
	protected WebWindow m_webWnd;
	/**
	 * Time of the last progressive repaint; it is reset to 0 at each build, so the first check
	 * after a body-level end tag finds more than 2000 ms elapsed.
	 */
	protected long m_startTime = 0;
	protected boolean m_bInAnchor;
	protected boolean m_bInPreformat;
	boolean m_bInTextArea;
	protected boolean m_bInOption;
	protected boolean m_bInFrameset;
	protected boolean m_bInNoScript;
	protected boolean m_bInTitle;
	protected boolean m_bInScript;
	protected boolean m_bInStyle;
	/**
	 * Collects text kept out of the view tree (title, style, script, option and text-area
	 * content); each such tag clears it when it starts.
	 */
	protected CharBuffer m_saveBuffer;
	/**
	 * Component of the most recent select or text area; option text and initial text-area text are
	 * handed to it.
	 */
	protected Component m_formComp;
	protected Hashtable m_formCompAtts;
	protected URL m_baseURL;
	protected AnchorObject m_currAnchorObject;
	/**
	 * Radio groups keyed by the name attribute, so radios with the same name share one group
	 * during a parse.
	 */
	protected Hashtable m_buttonGroups;
	/**
	 * True only while a build call is running; the finally blocks reset it even when parsing
	 * fails.
	 */
	protected boolean m_bParsing;


	PrintWriter pw = null;

	/**
	 * The pane is stored first because the checker, the component generator and the tag generator
	 * are all read from it.
	 */
	public DocBuilder(HTMLPane pane) {
		this.m_pane = pane;
		m_checker = new ContextChecker(this);
		m_formCompGenerator = m_pane.getFormComponentGenerator();
		m_parser = new HTMLParser();
		m_buttonGroups = new Hashtable();
		m_parser.setTagGenerator(getTagGenerator());
	}

	public View getRootView() {
		return m_pane.m_rootView;
	}

	/**
	 * Creates the DOCROOT view with no parent and stores it on the pane, so the built tree
	 * outlives the builder's per-parse state.
	 */
	protected View createRootView() {
		m_pane.m_rootView = createView(HTMLDefs.DOCROOT);
		return m_pane.m_rootView;
	}

	/**
	 * Releases everything; after this the parser, checker and pane are null, so the builder cannot
	 * build again.
	 */
	public void dereference() {
		m_buttonGroups.clear();
		flushPools();
		m_parser.dereference();
		m_parser = null;
		if (m_doc != null) {
			m_doc.dereference();
			m_doc = null;
		}
		m_checker.dereference();
		m_checker = null;
		m_pane = null;
		m_formCompGenerator = null;
		m_form = null;
		m_formComp = null;
	}

	/**
	 * Runs in each build's finally block; it detaches the document from the builder and checker,
	 * while the pane keeps m_doc and m_rootView so the page stays viewable.
	 */
	private void clearDataStructures() {
		m_checker.m_doc = null;
		m_stack.clear();
		m_styleStack.clear();
		m_bodyView = null;
		m_doc = null;
		if (m_formCompAtts != null) {
			m_formCompAtts.clear();
		}
		m_currAnchorObject = null;
		if (m_buttonGroups != null) {
			m_buttonGroups.clear();
		}
	}

	public boolean isParsing() {
		return m_bParsing;
	}

	synchronized void recycle(View view) {
		recycleObjects(view);
	}


	/**
	 * Post-order walk: children are recycled first, then this view's element style, its element
	 * and the view itself go back to their pools.
	 */
	void recycleObjects(View view) {
		for (int i = 0; i < view.m_children.length; i++) {
			recycleObjects(view.m_children[i]);
		}
		Element element = view.m_elem;
		Style style = element.getStyle();
		if (style != null) {
			ElementStyle.recycle((ElementStyle) style);
		}
		Document.recycle(element);
		getViewFactory().recycle(view);
	}


	TagGenerator getTagGenerator() {
		return m_pane.getTagGenerator();
	}

	ViewFactory getViewFactory() {
		return m_pane.getViewFactory();
	}


	/**
	 * Parses HTML from a reader with baseURL as the base for relative links; the previous page is
	 * unloaded before the new document replaces it on the pane.
	 */
	public void build(Reader reader, URL baseURL) throws IOException {
		try {
			m_pane.unLoadPage();
			m_doc = new StyledDocument(new CSS(getTagGenerator()));
			m_checker.m_doc = m_doc;
			m_pane.m_doc = m_doc;

			resetParsingFlags();
			m_bParsing = true;
			m_parser.setTagGenerator(getTagGenerator());
			// Charset declarations inside the content are ignored because the reader already
			// supplies decoded characters.
			m_parser.setIgnoreCharsetSpecifications(true);

			m_bodyView = null;
			m_baseURL = baseURL;
			m_styleStack.removeAllElements();
			m_stack.removeAllElements();
			m_buttonGroups.clear();


			// The bottom style carries tag ID -1, and processEndTag pops a non-character entry
			// only when its tag ID equals the end tag's ID.
			pushStyle(createDefaultStyle(), -1);

			// The root view is the bottom of the view stack, so content before any <html> or
			// <body> still has a parent.
			View view = createRootView();
			m_stack.push(view);
			m_doc.m_rootElement = view.m_elem;

			m_doc.m_baseURL = m_baseURL;

			m_doc.m_txtBuffer = new CharBuffer();
			m_saveBuffer = new CharBuffer();
			// The callback is set only for the duration of parse and removed afterwards, so the
			// parser holds no reference to this builder between builds.
			m_parser.setCallback(this);
			m_startTime = 0;
			fireStatusEvent(HTMLPaneEventIDs.PARSING, m_baseURL);
			m_parser.parse(reader);
			m_parser.setCallback(null);
			flushPools();
			if (view != null) {
				view.init();
			}
		}
		finally {
			m_bParsing = false;
			clearDataStructures();
			fireStatusEvent(HTMLPaneEventIDs.PARSING_FINISHED, m_baseURL);
		}
	}

	public void build(URL url, String encoding) throws Exception {
		build(url, encoding, false);
	}

	/**
	 * Fetches and parses a URL; ignoreCharset is true when parseContent restarts after the parser
	 * reports a different charset, so the same declaration does not trigger another restart.
	 */
	public void build(URL url, String encoding, boolean ignoreCharset) throws Exception {
		m_bParsing = true;
		try {
			parseContent(url, encoding, ignoreCharset);
		}
		finally {
			m_bParsing = false;
			clearDataStructures();
			fireStatusEvent(HTMLPaneEventIDs.PARSING_FINISHED, m_baseURL);
		}
	}

	protected void resetParsingFlags() {
		m_bInAnchor = false;
		m_bInPreformat = false;
		m_bInTextArea = false;
		m_bInOption = false;
		m_bInFrameset = false;
		m_bInNoScript = false;
		m_bInTitle = false;
		m_bInScript = false;
		m_bInStyle = false;
	}

	/**
	 * Walks header fields by index until getHeaderField returns null and returns the value of the
	 * first key equal to "location" ignoring case; a null key (the status line at index 0) is
	 * skipped.
	 */
	private String findLocation(HttpURLConnection con) {
		int index = 0;
		while (true) {
			String key = con.getHeaderFieldKey(index);
			System.out.println("key=" + key);
			String value = con.getHeaderField(index);
			if (value == null) {
				break;
			}
			if (key != null && key.equalsIgnoreCase("location")) {
				return value;
			}
			System.out.println("s=" + value);
			index++;
		}
		return null;
	}

	/**
	 * Opens the connection, lets listeners veto by content type, sends images and plain text to
	 * dedicated viewers, rejects other non-HTML types, then builds the document from the
	 * connection's reader.
	 */
	private void parseContent(URL url, String encoding, boolean ignoreCharset) throws Exception {
		resetParsingFlags();
		m_parser.setTagGenerator(getTagGenerator());
		m_parser.setIgnoreCharsetSpecifications(ignoreCharset);
		m_parser.setEncoding(encoding);
		URLConnection urlCon = m_pane.getConnectionHandler().openConnection(url);
		// The URL reported by the connection, not the requested one, becomes the base for relative
		// links.
		URL theUrl = urlCon.getURL();

		fireStatusEvent(HTMLPaneEventIDs.CONNECTING, theUrl);
		boolean bContinue = true;
		String contentType = urlCon.getContentType();
		// Only this event's return value is used: a listener returning false stops the load before
		// anything on the pane is changed.
		bContinue = fireStatusEvent(HTMLPaneEventIDs.CONTENT_TYPE, contentType);
		if (!bContinue) {
			return;
		}
		if (contentType != null && (contentType.equalsIgnoreCase("image/gif") ||
		                            contentType.equalsIgnoreCase("image/jpeg") || contentType.equalsIgnoreCase("image/jpg"))) {
			// display image without loading html viewer
			m_pane.loadImage(urlCon.getURL());
			return;
		}
		if (contentType != null) {
			if (contentType.equalsIgnoreCase("text/plain")) {
				// display all text as plain text without loading html viewer
				m_pane.loadTextFile(theUrl);
				return;
			}
			// A null content type is parsed as HTML; a type with parameters such as "text/html;
			// charset=UTF-8" passes because it contains "text/html".
			if (contentType.indexOf("text/html") == -1 && contentType.indexOf("unknown") == -1) {
				throw new ContentTypeException(contentType);
			}
		}


		// From here on the same setup as build(Reader, URL) runs: new document, empty stacks,
		// default style, root view, fresh text buffers.
		m_pane.unLoadPage();
		m_doc = new StyledDocument(new CSS(getTagGenerator()));
		m_checker.m_doc = m_doc;

		m_pane.m_doc = m_doc;
		m_styleStack.removeAllElements();

		m_stack.removeAllElements();
		m_buttonGroups.clear();
		pushStyle(createDefaultStyle(), -1);
		View view = createRootView();
		m_pane.m_doc.m_rootElement = view.m_elem;
		m_stack.push(view);
		m_bodyView = null;
		m_baseURL = theUrl;
		m_doc.m_baseURL = m_baseURL;
		m_startTime = 0;


		m_doc.m_txtBuffer = new CharBuffer();
		m_saveBuffer = new CharBuffer();
		m_parser.setCallback(this);
		fireStatusEvent(HTMLPaneEventIDs.PARSING, m_baseURL);
		try {
			Reader reader = m_pane.getConnectionHandler().getReader(urlCon, encoding);
			m_parser.parse(reader);
		}
		catch (ChangedCharSetException excp) {
			build(new URL(theUrl.toString()), excp.getCharSetSpec(), true);
			return;
		}
		catch (Exception e) {
			m_parser.setCallback(null);
			flushPools();
			throw e;
		}
		m_parser.setCallback(null);
		// Orders the DIV views collected by processDivTag once every one of them is known.
		m_doc.orderDIViews();
		flushPools();
		if (view != null) {
			view.init();
		}
	}

	/**
	 * Empties the element, view and element-style pools in one step.
	 */
	protected void flushPools() {
		Document.flushPool();
		getViewFactory().flushPool();
		ElementStyle.flushPool();
	}

	/**
	 * Returns the pane's answer for the event; only the CONTENT_TYPE call uses it, to decide
	 * whether to continue.
	 */
	private final boolean fireStatusEvent(int EventID, Object args) {
		return m_pane.fireStatusEvent(EventID, args);
	}

	private final boolean isCSSEnabled() {
		return m_pane.m_props.m_bCSSEnabled;
	}

	/**
	 * Writes the view tree to the file named by str, only after a body has been seen; any I/O
	 * error is swallowed.
	 */
	void writeHTML(String str) {
		if (m_bodyView != null) {
			try {
				FileOutputStream fos = new FileOutputStream(str);
				PrintWriter pw = new PrintWriter(fos);
				printViewTree(pw, getRootView(), 0);
				pw.close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Dumps the subtree under v to viewtree.txt in the working directory; errors are swallowed.
	 */
	public void printViewStructure(View v) {
		try {
			FileOutputStream dos = new FileOutputStream("viewtree.txt");
			PrintWriter pw = new PrintWriter(dos);
			printViewTree(pw, v, 0);
			pw.close();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Indents two spaces per level; text views show their text between x markers plus their
	 * bounds, and anchors, DIV, SPAN and TABLE add style, id and bounds details.
	 */
	void printViewTree(PrintWriter pw, View v, int depth) {
		String pad = "";
		for (int i = 0; i < depth; ++i) {
			pad += " ";
		}
		String str = v.getName();
		if (v.isType(HTMLDefs.PCDATA) || v.isType(HTMLDefs.NBSP)) {
			if (v.isType(HTMLDefs.NBSP)) {
				str = "nbsp ";
			}
			else {
				str = "pcdata ";
				TextView tp = (TextView) v;
				str += "  x" + new String(tp.getText())
				       + "x" + "    r=" + tp.getBounds();
			}
		}
		String line = pad + str + "  layer:" + v.getLayer();

		// An anchor line is written only when the anchor has a style, but its children are still
		// visited below.
		if (v.isType(HTMLDefs.A)) {
			String name = (String) v.getElement().getAttribute("name");
			if (name != null) {
				line = line + " name=" + name + " ";
			}
			Style style = v.getElement().getStyle();
			if (style != null) {
				String styleText = "";
				styleText += style.toString();
				pw.print(line + " style=[" + styleText + "] " + "\n");
			}
		}
		else if (v.isType(HTMLDefs.DIV) || v.isType(HTMLDefs.SPAN) || v.isType(HTMLDefs.TABLE)) {
			Style style = v.getElement().getStyle();
			String styleText = "";
			if (style != null) {
				styleText += style.toString();
			}
			String id = (String) v.getElement().getAttribute("id");
			Rectangle bnds = v.getBounds();
			if (id != null) {
				pw.print(line + " ID=" + id + " style=[" + styleText + "] r=" + bnds + "\n");
			}
			else {
				pw.print(line + " style=[" + styleText + "] r=" + bnds + "\n");
			}
		}
		else {
			String id = (String) v.getElement().getAttribute("id");
			if (id != null) {
				line = line + " id=" + id;
			}
			String name = (String) v.getElement().getAttribute("name");
			if (name != null) {
				line = line + " name=" + name;
			}
			pw.println(line);
		}
		depth += 2;
		for (int i = 0; i < v.m_children.length; ++i) {
			printViewTree(pw, v.m_children[i], depth);
		}
		depth = depth - 2;
	}

	/**
	 * Dumps the element tree under the root view to DOM.txt, indenting four spaces per level.
	 */
	public void printDOMStructure() {
		View v;
		if ((v = getRootView()) != null) {
			try {
				FileOutputStream dos = new FileOutputStream("DOM.txt");
				PrintWriter pw = new PrintWriter(dos);
				printElementTree(pw, getRootView().m_elem, 0);
				pw.close();
			}
			catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	void printElementTree(PrintWriter pw, Element e, int depth) {
		String pad = "";
		for (int i = 0; i < depth; ++i) {
			pad += " ";
		}
		String str = e.getName();
		String line = pad + str;

		Element parent = e.getParent();
		if (parent != null) {
			line = line + "  parent=" + parent.getName();
		}
		else {
			line = line + "  parent=NULL";
		}

		Style style = e.getStyle();
		line = line + " style=" + style;
		if (style != null) {
			line = line + " ParentStyle=" + style.getParent();
		}
		else {
			line = line + " ParentStyle=null";
		}

		// For text elements, prints the slice of document text from getP0() for getLength()
		// characters.
		if (e.isType(HTMLDefs.PCDATA)) {
			if (((ElementImpl) e).m_doc != null) {
				line = line + "  v.m_doc=" + new String(((ElementImpl) e).m_doc.getText(e.getP0(), e.getLength()));
			}
			else {
				line = line + " doc is null";
			}
		}
		pw.println(line);
		depth += 4;
		for (int i = 0; i < e.getElementCount(); ++i) {
			printElementTree(pw, e.getElementAt(i), depth);
		}
		depth = depth - 4;
	}

	/**
	 * **** Parser Callback methods *****
	 */
	public void handleTag(Tag tag, boolean start) {
		if (tag.getID() == HTMLDefs.FORM) {
			String s = (String) tag.getAttribute("class");
			if (s != null) {
				if (s.startsWith("tooltip")) {
					System.out.println("dd");
				}
			}
		}
		// ignore tags inside noscript until its end tag
		if (m_bInNoScript) {
			if (tag.getID() != HTMLDefs.NOSCRIPT || start) {
				return;
			}
		}
		if (tag.isBlockTag()) {
			if (start) {
				preProcessStartTag(tag);
				processStartTag(tag);
			}
			else {
				processEndTag(tag);
			}
		}
		else {
			if (start) {
				processInLineTag(tag);
			}
		}
	}

	/**
	 * True when any attribute name in the style is a character style according to StyleConstants.
	 */
	private boolean hasCharacterStyle(Style style) {
		Enumeration names = style.getAttributeNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			if (StyleConstants.isCharacterStyle(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up class then id rules, each first as tag-qualified and then bare; for <p class="x"
	 * id="y"> it tries "p.x", then ".x", then "p#y", then "#y". When both match, class values only
	 * fill keys the id style lacks, so id values win.
	 */
	private Style getCSSStyle(Tag tag) {
		Style classStyle = null;
		Style idStyle = null;
		// first check if tag has class
		String className = null;
		String classSelector = null;
		className = (String) tag.getAttribute("class");
		if (className != null) {
			classSelector = tag.getName() + "." + className;
			classStyle = m_doc.getStyleSheet().getStyle(classSelector);
			if (classStyle == null) {
				classStyle = m_doc.getStyleSheet().getStyle("." + className);
			}
		}
		// then check if tag has id
		String id = null;
		String idSelector = null;
		id = (String) tag.getAttribute("id");
		if (id != null) {
			idSelector = tag.getName() + "#" + id;
			idStyle = m_doc.getStyleSheet().getStyle(idSelector);
			if (idStyle == null) {
				idStyle = m_doc.getStyleSheet().getStyle("#" + id);
			}
		}
		if (idStyle != null && classStyle != null) {
			mergeStyles(idStyle, classStyle);
			return idStyle;
		}
		else if (idStyle != null) {
			return idStyle;
		}
		else {
			return classStyle;
		}
	}

	/**
	 * Each contextual rule for this tag name whose context the element satisfies is parsed; the
	 * first match creates the result and later matches add their attributes on top, so later rules
	 * in the array win.
	 */
	private Style getContextStyle(Tag tag, Element element) {
		ElementStyle ret_style_attr = null;

		StyleItem[] styleItemArr = m_doc.getStyleSheet().getTagContextStyles(tag.getName());
		int cnt = styleItemArr.length;
		for (int i = 0; i < cnt; ++i) {
			StyleItem styleItem = styleItemArr[i];
			if (CSSUtil.satisfiesContext(element, styleItem)) {
				AttributeList list = CSSUtil.parseStyleAttributes(styleItem.m_props);
				if (ret_style_attr != null) {
					while (list != null) {
						Object a = list.getName();
						Object b = list.getValue();
						if (a != null && b != null) {
							ret_style_attr.addAttribute(a, b);
						}
						list = list.getNext();
					}
				}
				else {
					ret_style_attr = createElementStyle(list);
				}
			}
		}

		return ret_style_attr;
	}

	/**
	 * Walks the matching rules from last to first and merges with mergeStyles, which keeps
	 * existing keys; if rules at indices 0 and 2 both set color, index 2 is read first and its
	 * color stays.
	 */
	private Style getAnchorLinkContextStyle(Tag tag, Element element) {
		ElementStyle retStyle = null;
		StyleItem[] styleItemArr = m_doc.getStyleSheet().getAnchorLinkContextStyles();
		int cnt = styleItemArr.length;
		for (int i = cnt - 1; i >= 0; --i) {
			StyleItem styleItem = styleItemArr[i];
			if (CSSUtil.satisfiesContext(element, styleItem)) {
				if (retStyle == null) {
					retStyle = createElementStyle(CSSUtil.parseStyleAttributes(styleItem.m_props));
				}
				else {
					mergeStyles(retStyle, createElementStyle(CSSUtil.parseStyleAttributes(styleItem.m_props)));
				}
			}
		}
		return retStyle;
	}

	/**
	 * Same last-to-first merge as the link variant, over the style sheet's plain anchor context
	 * rules.
	 */
	private Style getAnchorContextStyle(Tag tag, Element element) {
		ElementStyle retStyle = null;
		StyleItem[] styleItemArr = m_doc.getStyleSheet().getAnchorContextStyles();
		int cnt = styleItemArr.length;
		for (int i = cnt - 1; i >= 0; --i) {
			StyleItem styleItem = styleItemArr[i];
			if (CSSUtil.satisfiesContext(element, styleItem)) {
				if (retStyle == null) {
					retStyle = createElementStyle(CSSUtil.parseStyleAttributes(styleItem.m_props));
				}
				else {
					mergeStyles(retStyle, createElementStyle(CSSUtil.parseStyleAttributes(styleItem.m_props)));
				}
			}
		}
		return retStyle;
	}

	/**
	 * Decides for both start and end tags whether a view is created and stacked: never for SCRIPT,
	 * only for the listed character tags, and for every other non-character tag.
	 */
	private boolean viewNeeded(Tag tag) {
		int id = tag.getID();
		switch (id) {
			case HTMLDefs.SCRIPT:
				return false;
		}
		if (tag.isCharacterTag()) {
			switch (id) {
				case HTMLDefs.A:
				case HTMLDefs.H1:
				case HTMLDefs.H2:
				case HTMLDefs.H3:
				case HTMLDefs.H4:
				case HTMLDefs.H5:
				case HTMLDefs.H6:
				case HTMLDefs.PRE:
				case HTMLDefs.I:
				case HTMLDefs.STRONG:
				case HTMLDefs.SMALL:
				case HTMLDefs.B:
				case HTMLDefs.BIG:
				case HTMLDefs.FONT:
				case HTMLDefs.U:
				case HTMLDefs.TT:
				case HTMLDefs.CODE:
				case HTMLDefs.SUB:
				case HTMLDefs.SUP:
				case HTMLDefs.EM:
				case HTMLDefs.ADDRESS:
				case HTMLDefs.SAMP:
				case HTMLDefs.BASEFONT:
				case HTMLDefs.ABBR:
				case HTMLDefs.ACRONYM:
					return true;
				default :
					return false;
			}
		}
		return true;
	}

	/**
	 * Comments inside a style element are kept, so CSS wrapped in comment markers still reaches
	 * the style sheet.
	 */
	public void handleComment(CharBuffer buffer) {
		if (m_bInStyle) {
			m_saveBuffer.append(buffer);
		}
	}

	/**
	 * Routes text by mode: dropped in frameset or noscript, saved for option, style, script or
	 * title, saved without leading whitespace in a text area, and otherwise appended to the
	 * document text with a PCDATA view under the stack top.
	 */
	public void handleContent(CharBuffer buffer, int pos, int count) {
		buffer.getChars(pos, pos + count, new char[count], 0);

		if (m_bInFrameset || m_bInNoScript) {
			return;
		}
		if (m_bInOption || m_bInStyle || m_bInScript || m_bInTitle) {
			m_saveBuffer.append(buffer, pos, count);
		}
		else {
			// Example: "\n  hello" with count 8 skips three whitespace characters, so i is 3 and
			// "hello" is saved.
			if (m_bInTextArea && count > 0) {
				// keep text area content without its leading white space
				int i = 0;
				char[] c = new char[count];
				buffer.getChars(pos + i, pos + count, c, 0);
				for (int k = 0; k < c.length; ++k) {
					if (Character.isWhitespace(c[k])) {
						i++;
					}
					else {
						break;
					}
				}
				m_saveBuffer.append(c, i, Math.max(0, c.length - i));
			}
			else {
				if (!m_stack.empty()) {
					View parent = (View) m_stack.peek();
					// The offset is read before the insert so the new view starts at the first
					// character just appended.
					int p0 = getTextPointer();
					insertDocumentText(buffer, pos, count);
					View v = createView(parent, p0, count, HTMLDefs.PCDATA, null);
					parent.addChild(v);
				}
			}
		}
	}

	/**
	 * The current text length is the offset where the next inserted text will begin.
	 */
	private int getTextPointer() {
		return m_doc.m_txtBuffer.size();
	}

	/**
	 * Insert block of text into document
	 */
	protected void insertDocumentText(CharBuffer buffer, int start, int length) {
		m_doc.m_txtBuffer.append(buffer, start, length);
	}

	/**
	 * Append a single character to the document text
	 */
	protected void appendDocumentCharacter(char c) {
		m_doc.m_txtBuffer.append(c);
	}

	/**
	 * The document receives a plain space, while the NBSP view type lets views tell it apart from
	 * ordinary text.
	 */
	public void handleNoBreakSpace() {
		if (m_bInFrameset || m_bInScript || m_bInStyle || m_bInScript) {
			// do nothing
		}
		else {
			if (!m_stack.empty()) {
				int p0 = getTextPointer();
				appendDocumentCharacter(' ');
				View parent = (View) m_stack.peek();
				View v = createView(parent, p0, 1, HTMLDefs.NBSP, null);
				parent.addChild(v);
			}
		}
	}

	/**
	 * A base URL reported by the parser replaces the current one; null keeps the URL given to
	 * build.
	 */
	public void startingParsing(URL baseURL) {
		if (baseURL != null) {
			m_baseURL = baseURL;
		}
	}

	/**
	 * Empties both stacks and copies the base URL, which a base tag may have changed during the
	 * parse, onto the document.
	 */
	public void finishedParsing() {
		m_styleStack.removeAllElements();
		m_stack.removeAllElements();
		m_doc.m_baseURL = m_baseURL;
	}


	/**
	 * Handles an end tag that does not match the stack top. A TR, TD, HEAD or CENTER end with an
	 * open P on top closes that P plus the tag when it sits right below; e.g. [.., TR, P] with
	 * </tr> pops both, otherwise P is pushed back.
	 */
	private void processBadStack(View view, Tag tag) {
		int id = tag.getID();
		switch (id) {
			case HTMLDefs.BODY:
				// Only when the first BODY-or-HTML view found is a BODY is it popped; an HTML view
				// stops the search.
				View tempView = m_stack.getFirstViewType(new int[]{HTMLDefs.BODY, HTMLDefs.HTML});
				if (tempView != null) {
					if (tempView.getElementType() == HTMLDefs.BODY) {
						m_stack.popView(tempView);
					}
				}
				break;
			case HTMLDefs.TR:
			case HTMLDefs.TD:
			case HTMLDefs.HEAD:
			case HTMLDefs.CENTER:
				if (view.getElementType() == HTMLDefs.P) {
					if (m_stack.size() > 1) {
						View tempView2 = (View) m_stack.pop();
						tempView = (View) m_stack.peek();
						if (tempView.getElementType() == id) {
							m_stack.pop();
						}
						else {
							m_stack.push(tempView2);
						}
					}
				}
				break;
			case HTMLDefs.P:
				break;
			// A misplaced </form> leaves the stack as it is but ends radio-group sharing.
			case HTMLDefs.FORM:
				m_buttonGroups.clear();
				break;
			default :
				// stack is bad so pop view
				tempView = m_stack.getViewType(id);
				if (tempView != null) {
					m_stack.popView(tempView);
				}
		}
	}

	/**
	 * Progressive render: initializes the root view, revalidates the window, repaints and restarts
	 * the two-second timer.
	 */
	private void displayPage() {
		if (m_bodyView != null) {
			getRootView().init();

			Container frame = m_pane.getWebWindow();
			frame.invalidate();
			frame.validate();
			m_pane.repaint();
			m_startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Inline tags get a child view that is not pushed, so following text goes to the enclosing
	 * block; the handler and CSS run before initFromAtts so the view reads the final style.
	 */
	private void processInLineTag(Tag tag) {
		if (!m_stack.empty()) {
			View parent = (View) m_stack.peek();
			View v = createView(parent, tag);
			parent.addChild(v);
			routeToHandler(tag, v, true);
			if (v != null) {
				checkCSSSpecs(v, tag);
				v.initFromAtts();
			}
		}
	}


	/**
	 * While an anchor is open, each newly created element joins the current anchor object, so
	 * every part of a link can be found from it.
	 */
	private final void saveAnchor(Element e) {
		if (m_bInAnchor && m_currAnchorObject != null) {
			m_currAnchorObject.addElement(e);
		}
	}

	/**
	 * Closes an option that had no </option> when a new option or </select> arrives: the option
	 * view is popped and the saved text is added to the select component with the option's
	 * element.
	 */
	private void checkIfInOption() {
		if (!m_bInOption) {
			return;
		}
		View v = null;
		if (!m_stack.empty()) {
			v = (View) m_stack.peek();
			if (v.getElementType() == HTMLDefs.OPTION) {
				m_stack.pop();
			}
		}
		if (m_formComp != null && m_saveBuffer.length() > 0) {
			Element e = null;
			if (v != null) {
				e = v.getElement();
			}
			if (e != null) {
				if (m_formComp instanceof SelectInput) {
					((SelectInput) m_formComp).add(m_saveBuffer.toString(), e);
				}
				else if (m_formComp instanceof MultipleSelectInput) {
					((MultipleSelectInput) m_formComp).add(m_saveBuffer.toString(), e);
				}
			}
		}
		m_bInOption = false;
	}

	/**
	 * Loads external style sheets whose type is missing or text/css, resolving href against the
	 * document base, and appends their text to the document's styles.
	 */
	private void processLinkTag(Tag tag) {
		// get the type attribute
		String s = (String) tag.getAttribute("type");
		// verify type is text/css
		if (s == null || s.equalsIgnoreCase("text/css")) {
			if (isCSSEnabled()) {
				// get stylesheet URL
				String aHref = (String) tag.getAttribute("href");
				URL url = Util.getURL(m_doc.m_baseURL, aHref);
				if (url != null) {
					// load css file text
					CharBuffer code = loadStyleSheet(url);
					if (code != null && code.size() > 0) {
						// add css to document
						char[] c = new char[code.length()];
						code.getChars(0, c.length, c, 0);
						m_doc.appendStyles(new CharArrayReader(c));
					}
				}
			}
		}
	}

	/**
	 * Returns null on an I/O failure, which makes processLinkTag skip that sheet.
	 */
	private CharBuffer loadStyleSheet(URL url) {
		URLConnection urlCon = null;
		CharBuffer buffer = null;
		try {
			urlCon = m_pane.getConnectionHandler().openConnection(url);
			fireStatusEvent(HTMLPaneEventIDs.LOADING_STYLESHEET, url);
			buffer = new CharBuffer();
			UtilBase.loadTextContent(urlCon, buffer);
		}
		catch (IOException e) {
			System.err.println("Error loading stylesheet code:" + e);
			return null;
		}
		return buffer;
	}

	/**
	 * The base element is added to the current element without a view and is also stored on the
	 * document.
	 */
	private void processBaseTag(Tag tag) {
		// create base element and append to current element
		Element e = null;
		if (!m_stack.empty()) {
			View view = (View) m_stack.peek();
			Element curr = view.getElement();
			if (curr != null) {
				m_doc.m_baseElement = createElement(HTMLDefs.BASE, tag.getAttributesCopy());
				curr.addElement(m_doc.m_baseElement);
			}
		}
	}


	/**
	 * The created component is stored in the element's "component" attribute; radios join the
	 * group for their name, a checked radio becomes the group's selection, and the element is
	 * added to the open form even without a component.
	 */
	private void processInputTag(View view) {
		Element e = view.getElement();
		Component formComp = UtilBase.createFormComponent(m_pane, m_formCompGenerator, m_doc, e);
		if (formComp != null) {
			// Even if the defined component assigned to inputs is not a kind of FormComponent
			// it will still be assigned
			e.setAttribute("component", formComp);
			if (formComp instanceof RadioInput) {
				RadioInput ri = (RadioInput) formComp;
				RadioGroup buttonGroup = getButtonGroup((String) e.getAttribute("name"));
				ri.setRadioGroup(buttonGroup);
				buttonGroup.addRadioInput(ri);
				if (ri.getState()) {
					buttonGroup.setCheckedRadio(ri);
				}
			}
		}
		if (m_form != null) {
			m_form.addComponent(e);
		}
	}

	/**
	 * A null name gets a fresh unshared group; otherwise one group per name per parse, so two
	 * radios named "size" share a group.
	 */
	private RadioGroup getButtonGroup(String name) {
		if (name == null) {
			return new RadioGroupImpl();
		}
		RadioGroup ret = (RadioGroup) m_buttonGroups.get(name);
		if (ret != null) {
			return ret;
		}
		ret = new RadioGroupImpl();
		m_buttonGroups.put(name, ret);
		return ret;
	}

	/**
	 * For a refresh header, takes the trimmed text after "url=" found case-insensitively; "5;
	 * URL=next.html" gives "next.html". If UtilBase.getURL returns null, the text is resolved
	 * against m_baseURL.
	 */
	private void processMetaTag(Tag tag) {
		Hashtable atts = tag.getAttributes();
		String s = (String) atts.get("http-equiv");
		if (s != null && s.equalsIgnoreCase("refresh")) {
			String s2 = (String) atts.get("content");
			if (s2 != null) {
				int index = s2.toLowerCase().indexOf("url=");
				if (index >= 0) {
					s2 = s2.substring(index + 4).trim();
					m_doc.m_refreshURL = UtilBase.getURL(s2);
					if (m_doc.m_refreshURL == null) {
						m_doc.m_refreshURL = Util.getURL(m_baseURL, s2);
					}
				}
			}
		}
	}

	/**
	 * The parent link to the previous top forms the inheritance chain; the tag ID records which
	 * end tag may pop this entry.
	 */
	private final void pushStyle(ElementStyle style, int tagID) {
		style.setTagID(tagID);
		if (!m_styleStack.empty()) {
			style.setParent((Style) m_styleStack.peek());
		}
		m_styleStack.push(style);
	}

	private final int getDefaultFontSize() {
		return m_pane.m_props.m_defaultFont.getSize();
	}

	/**
	 * A fresh style whose "preformatted" value mirrors m_bInPreformat.
	 */
	private ElementStyle createDefaultStyle() {
		ElementStyle enewstyl = createElementStyle();

		enewstyl.addAttribute("preformatted", m_bInPreformat ? "true" : "false");

		return enewstyl;
	}

	/**
	 * Copies every key of s2 into s1, so s2 wins on conflicts.
	 */
	private final void overwriteMergeStyles(Style s1, Style s2) {
		String key;
		for (Enumeration e = s2.getAttributeNames(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			s1.addAttribute(key, s2.getAttribute(key));
		}
	}

	/**
	 * Copies only keys s1 does not define, so s1 wins on conflicts.
	 */
	private final void mergeStyles(Style s1, Style s2) {
		String key;
		for (Enumeration e = s2.getAttributeNames(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			if (!s1.isDefined(key)) {
				s1.addAttribute(key, s2.getAttribute(key));
			}
		}
	}

	/**
	 * Creates a zero-length element positioned at the current end of the document text.
	 */
	private Element createElement(int tagID, Hashtable atts) {
		return createElement(tagID, atts, getTextPointer(), 0);
	}

	private MutableAttributeSet createElementAttributes(Hashtable atts) {
		if (atts == null) {
			return ElementAttributes.createInstance();
		}
		return ElementAttributes.createInstance(atts);
	}

	/**
	 * An inline style attribute is parsed into the element's style and removed from the attribute
	 * table, which is why callers pass copies from getAttributesCopy.
	 */
	private Element createElement(int tagID, Hashtable atts, int p0, int p1) {
		Object sas = null;
		Style elemStyle = null;
		if (atts != null) {
			String aStyles = (String) atts.get("style");
			if (aStyles != null) {
				AttributeList list = CSSUtil.parseStyleAttributes(aStyles);
				elemStyle = createElementStyle(list);
				atts.remove("style");
			}
		}
		MutableAttributeSet mas = createElementAttributes(atts);
		Element e = m_doc.createElement(tagID, mas, p0, p1, null);
		e.setStyle(elemStyle);
		saveAnchor(e);
		return e;
	}

	/**
	 * Only OPTION needs preprocessing: an earlier unclosed option is closed before the new one
	 * opens.
	 */
	private void preProcessStartTag(Tag tag) {
		int id = tag.getID();
		switch (id) {
			case HTMLDefs.OPTION:
				checkIfInOption();
				break;
			default :
				return;
		}
	}

	/**
	 * Creates a zero-length view at the current text offset, attaches it to the stack top and
	 * pushes it; the first BODY view is remembered. The handler runs before the CSS specs so that
	 * CSS can override what the handler set.
	 */
	private void processStartTag(Tag tag) {
		if (m_checker.checkContext(tag) == 2) {
			return;
		}
		View view = null;
		if (viewNeeded(tag)) {
			View parent = null;
			if (!m_stack.empty()) {
				parent = (View) m_stack.peek();
			}
			view = createView(parent, getTextPointer(), 0, tag.getID(), tag.getAttributesCopy());
			if (parent != null) {
				parent.addChild(view);
			}
			m_stack.push(view);
			if (m_bodyView == null && tag.getID() == HTMLDefs.BODY) {
				m_bodyView = view;
			}
		}
		routeToHandler(tag, view, true);
		// Anchors skip checkCSSSpecs because processAnchorTag already built their whole style
		// through getAnchorStyle.
		if (tag.getID() == HTMLDefs.A) {
			view.initFromAtts();
		}
		else {
			if (view != null) {
				checkCSSSpecs(view, tag);
				view.initFromAtts();
			}
		}
	}

	/**
	 * Applies context rules and then class or id rules, each overwriting, so class or id values
	 * beat context values, and both beat the inline style and handler values; style="color:red"
	 * with .x{color:blue} ends blue.
	 */
	private void checkCSSSpecs(View view, Tag tag) {
		Element e = view.getElement();
		Style style = e.getStyle();
		// CSS context usually overrides other style specs if multiple ids are defined on element
		Style contextStyle = getContextStyle(tag, e);
		if (contextStyle != null) {
			if (style == null) {
				style = createDefaultStyle();
				view.getElement().setStyle(style);
			}
			overwriteMergeStyles(style, contextStyle);
		}
		// CSS id class overrides the style attribute for now
		Style cssStyle = getCSSStyle(tag);
		if (cssStyle != null) {
			if (style == null) {
				style = createDefaultStyle();
				view.getElement().setStyle(style);
			}
			overwriteMergeStyles(style, cssStyle);
		}
	}

	/**
	 * Character end tags pop the style stack unconditionally, others only when the top entry's tag
	 * ID matches; the view stack is popped when its top has the same type, otherwise the mismatch
	 * goes to processBadStack.
	 */
	private void processEndTag(Tag tag) {
		routeToHandler(tag, null, false);
		if (tag.isCharacterTag()) {
			if (!m_styleStack.empty()) {
				m_styleStack.pop();
			}
		}
		else {
			if (!m_styleStack.empty()) {
				ElementStyle enewstyl = (ElementStyle) m_styleStack.peek();
				if (enewstyl.getTagID() == tag.getID()) {
					m_styleStack.pop();
				}
			}
		}

		if (viewNeeded(tag)) {
			View parent = null;
			if (!m_stack.empty()) {
				parent = (View) m_stack.peek();
				if (parent.getElementType() == tag.getID()) {
					m_stack.pop();
					// With render-while-parsing on, returning to body level more than 2000 ms
					// after the last repaint triggers displayPage; since m_startTime starts at 0,
					// the first such return repaints at once.
					if (m_pane.getRenderWhileParsing() && !m_stack.empty() && m_bodyView == (View) m_stack.peek()) {
						long elapsed = System.currentTimeMillis() - m_startTime;
						if (elapsed > 2000) {
							displayPage();
						}
					}
				}
				else {
					processBadStack(parent, tag);
				}
			}
		}
	}

	/**
	 * Called with a view for start tags and with null for end tags, so handlers touch the view
	 * only in their start branch; tags not listed get no extra processing.
	 */
	private void routeToHandler(Tag tag, View v, boolean start) {
		int id = tag.getID();
		switch (id) {
			case HTMLDefs.BODY:
				processBodyTag(v, start);
				break;
			case HTMLDefs.FONT:
				processFontTag(v, start);
				break;
			case HTMLDefs.U:
				processUnderlineTag(v, start);
				break;
			case HTMLDefs.A:
				processAnchorTag(tag, v, start);
				break;
			case HTMLDefs.FORM:
				processFormTag(v, tag, start);
				break;
			case HTMLDefs.TEXTAREA:
				processTextAreaTag(v, start);
				break;
			case HTMLDefs.I:
			case HTMLDefs.EM:
			case HTMLDefs.ADDRESS:
				processItalicTag(v, start);
				break;
			case HTMLDefs.H1:
			case HTMLDefs.H2:
			case HTMLDefs.H3:
			case HTMLDefs.H4:
			case HTMLDefs.H5:
			case HTMLDefs.H6:
				processHeadingTag(v, start);
				break;
			case HTMLDefs.STRONG:
			case HTMLDefs.B:
				processBoldTag(v, start);
				break;
			case HTMLDefs.AREA:
				processAreaTag(v, start);
				break;
			case HTMLDefs.MAP:
				processMapTag(v, start);
				break;
			case HTMLDefs.TABLE:
				processTableTag(v, start);
				break;
			case HTMLDefs.TR:
			case HTMLDefs.TD:
				processTDandTRTag(v, tag, start);
				break;
			case HTMLDefs.TH:
				processTHTag(v, start);
				break;
			case HTMLDefs.OPTION:
				processOptionTag(tag, start);
				break;
			case HTMLDefs.SELECT:
				processSelectTag(v, start);
				break;
			case HTMLDefs.PRE:
				processPreTag(v, start);
				break;
			case HTMLDefs.SAMP:
				processSampleTag(v, start);
				break;
			case HTMLDefs.TT:
			case HTMLDefs.CODE:
				processCodeTag(v, start);
				break;
			case HTMLDefs.SUP:
				processSuperScriptTag(v, start);
				break;
			case HTMLDefs.SUB:
				processSupScriptTag(v, start);
				break;
			case HTMLDefs.NOBR:
				processNOBRTag(v, start);
				break;
			case HTMLDefs.FRAMESET:
				processFramesetTag(start);
				break;
			case HTMLDefs.FRAME:
				processFrameTag(v, start);
				break;
			case HTMLDefs.INPUT:
				processInputTag(v);
				break;
			case HTMLDefs.LINK:
				processLinkTag(tag);
				break;
			case HTMLDefs.BASE:
				processBaseTag(tag);
				break;
			case HTMLDefs.TITLE:
				processTitleTag(start);
				break;
			case HTMLDefs.META:
				processMetaTag(tag);
				break;
			case HTMLDefs.SCRIPT:
				processScriptTag(tag, start);
				break;
			case HTMLDefs.STYLE:
				processStyleTag(start);
				break;
			case HTMLDefs.NOSCRIPT:
				processNoScriptTag(start);
				break;
			case HTMLDefs.DIV:
				processDivTag(v, start);
				break;
			case HTMLDefs.PARAM:
				processParamTag(tag, start);
				break;
			case HTMLDefs.OBJECT:
				processObjectTag(v, start);
				break;
		}
	}

	/**
	 * An object whose class attribute names an AWT Component subclass is instantiated and stored
	 * as the element's component.
	 */
	private void processObjectTag(View view, boolean start) {
		if (start) {
			Element e = view.getElement();
			String s = (String) e.getAttribute("class");
			if (s != null && isComponentClass(s)) {
				Object o = UtilBase.createInstance(s);
				if (o instanceof Component) {
					e.setAttribute("component", o);
				}
			}
		}
	}

	private boolean isComponentClass(String className) {
		try {
			// Passing false for initialize checks the type without running the class's static
			// initializers; missing or unlinkable classes yield false.
			Class cls = Class.forName(className, false, DocBuilder.class.getClassLoader());
			return Component.class.isAssignableFrom(cls);
		}
		catch (ClassNotFoundException e) {
			return false;
		}
		catch (LinkageError e) {
			return false;
		}
	}

	/**
	 * When bgcolor is present and the class or id style sets background-color, or a background
	 * carrying a color, the method returns so the CSS color is kept.
	 */
	private void processTDandTRTag(View view, Tag tag, boolean start) {
		if (start) {
			// table cell style overrides bgcolor attribute
			String bgColor = (String) view.getElement().getAttribute("bgcolor");
			if (bgColor != null) {
				Style style = getCSSStyle(tag);
				if (style != null && hasCharacterStyle(style)) {
					String s = (String) style.getAttribute("background-color");
					if (s != null) {
						return;
					}
					s = (String) style.getAttribute("background");
					if (s != null) {
						s = CSSUtil.getBackgroundPropertyColor(s);
						if (s != null) {
							return;
						}
					}
				}
				ElementStyle enewstyl = createDefaultStyle();
				enewstyl.addAttribute("background-color", bgColor);
			}
		}
	}

	/**
	 * Fixed header defaults on the element's style; checkCSSSpecs runs afterwards and can override
	 * them.
	 */
	private void processTHTag(View view, boolean start) {
		if (start) {
			MutableAttributeSet attr = getViewStyle(view);
			attr.addAttribute("text-decoration", "none");
			attr.addAttribute("color", "black");
			attr.addAttribute("font-weight", "bold");
		}
	}

	/**
	 * Resets text settings at a table boundary: 14pt, no decoration, black, normal weight and
	 * wrapping allowed.
	 */
	private void processTableTag(View view, boolean start) {
		if (start) {
			MutableAttributeSet attr = getViewStyle(view);
			attr.addAttribute("font-size", "14pt");
			attr.addAttribute("text-decoration", "none");
			attr.addAttribute("color", "black");
			attr.addAttribute("font-weight", "normal");
			attr.addAttribute("nobr", "false");
		}
	}

	/**
	 * A new anchor while one is open pops the stack down through the nearest A view and closes the
	 * current anchor object; with [root, body, A, P], firstAnchorIndex is 2 and two views are
	 * popped.
	 */
	private void processAnchorTag(Tag tag, View view, boolean start) {
		// anchor objects containing more anchor objects
		if (start && m_bInAnchor) {
			int firstAnchorIndex = -1;
			int stackSize = m_stack.size();
			for (int i = stackSize - 1; i >= 0; --i) {
				View vi = m_stack.elementAt(i);
				if (vi.isType(HTMLDefs.A)) {
					firstAnchorIndex = i;
					break;
				}
			}
			if (firstAnchorIndex != -1) {
				int iPopCount = stackSize - firstAnchorIndex;
				for (int i = 0; i < iPopCount; ++i) {
					m_stack.pop();
				}
			}
			if (m_currAnchorObject != null) {
				m_doc.m_anchorObjects.addElement(m_currAnchorObject);
				m_currAnchorObject = null;
			}
		}
		// On start a new anchor object begins with this element and the anchor gets its computed
		// style; on end the object is added to the document's list.
		m_bInAnchor = start;
		if (m_bInAnchor) {
			m_currAnchorObject = new AnchorObject(view.getElement());
			ElementStyle elementStyle = getAnchorStyle(tag, view.getElement());
			view.getElement().setStyle(elementStyle);
		}
		else {
			if (m_currAnchorObject != null) {
				m_doc.m_anchorObjects.addElement(m_currAnchorObject);
				m_currAnchorObject = null;
			}
		}
	}

	private void processUnderlineTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("text-decoration", "underline");
		}
	}

	private void processFrameTag(View view, boolean start) {
		if (start) {
			m_doc.m_frameElements.addElement(view.getElement());
		}
	}

	private void processDivTag(View view, boolean start) {
		if (start) {
			m_doc.m_divViews.addElement(view);
		}
	}

	/**
	 * Each area start closes any open anchor object and begins one for this area; saveAnchor adds
	 * the area element only while m_bInAnchor is set.
	 */
	private void processAreaTag(View view, boolean start) {
		if (start) {
			if (m_currAnchorObject != null) {
				m_doc.m_anchorObjects.addElement(m_currAnchorObject);
			}
			m_currAnchorObject = new AnchorObject(view.getElement());
			saveAnchor(view.getElement());
		}
		else {
			if (m_currAnchorObject != null) {
				m_doc.m_anchorObjects.addElement(m_currAnchorObject);
				m_currAnchorObject = null;
			}
		}
	}

	private void processMapTag(View view, boolean start) {
		if (start) {
			m_doc.m_mapElements.addElement(view.getElement());
		}
	}

	/**
	 * Each form is registered on the pane at its start; at its end its listeners are attached and
	 * m_form is cleared.
	 */
	private void processFormTag(View view, Tag tag, boolean start) {
		if (start) {
			m_form = new Form(view.getElement(), m_doc, tag.getAttributesCopy(), m_pane);
			m_pane.m_forms.addElement(m_form);
		}
		else {
			if (m_form != null) {
				m_form.attachListeners();
			}
			m_form = null;
		}
	}

	/**
	 * Text collected while the text area is open becomes the component's initial data at the end
	 * tag, with m_formComp cast to TextAreaInput.
	 */
	private void processTextAreaTag(View view, boolean start) {
		if (start) {
			if (m_form != null) {
				m_form.addComponent(view.getElement());
			}
			m_bInTextArea = true;
			m_saveBuffer.setLength(0);
			m_formComp = UtilBase.createFormComponent(m_pane, m_formCompGenerator, m_doc, view.getElement());
			if (m_formComp != null) {
				// Even if the defined component assigned to inputs is not a kind of FormComponent
				// it will still be assigned
				view.getElement().setAttribute("component", m_formComp);
			}
		}
		else {
			m_bInTextArea = false;
			if (m_saveBuffer.length() > 0) {
				if (m_formComp != null) {
					((TextAreaInput) m_formComp).setInitData(m_saveBuffer.toString());
				}
			}
		}
	}

	/**
	 * On the end tag, the saved text is added to the select component together with the option
	 * element when an OPTION view is on top, otherwise with a null element.
	 */
	private void processOptionTag(Tag tag, boolean start) {
		if (start) {
			m_formCompAtts = tag.getAttributesCopy();
			m_bInOption = true;
			m_saveBuffer.setLength(0);
		}
		else {
			m_bInOption = false;
			if (m_saveBuffer.length() > 0) {
				if (m_formComp != null) {
					Element e = null;
					if (!m_stack.empty()) {
						View view = (View) m_stack.peek();
						if (view.getElementType() == HTMLDefs.OPTION) {
							e = view.getElement();
						}
					}
					if (m_formComp instanceof SelectInput) {
						((SelectInput) m_formComp).add(m_saveBuffer.toString(), e);
					}
					else if (m_formComp instanceof MultipleSelectInput) {
						((MultipleSelectInput) m_formComp).add(m_saveBuffer.toString(), e);
					}
				}
			}
			m_formCompAtts = null;
		}
	}

	/**
	 * Starting a select clears the saved text and creates its component; the end tag flushes an
	 * option left without </option>.
	 */
	private void processSelectTag(View view, boolean start) {
		if (start) {
			m_saveBuffer.setLength(0);
			m_formComp = UtilBase.createFormComponent(m_pane, m_formCompGenerator, m_doc, view.getElement());
			if (m_formComp != null) {
				// Even if the defined component assigned to inputs is not a kind of FormComponent
				// it will still be assigned
				view.getElement().setAttribute("component", m_formComp);
			}
			if (m_form != null) {
				m_form.addComponent(view.getElement());
			}
		}
		else {
			checkIfInOption();
			m_bInOption = false; // may have missed </option>
		}
	}

	/**
	 * Reached for SUB tags through routeToHandler and marks the style as subscript.
	 */
	private void processSupScriptTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("subscript", "true");
		}
	}

	private void processSampleTag(View view, boolean start) {
		if (start) {
			MutableAttributeSet attr = getViewStyle(view);
			attr.addAttribute("font-family", "courier");
			attr.addAttribute("font-style", "plain");
			attr.addAttribute("font-size", "12");
		}
	}

	private void processSuperScriptTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("superscript", "true");
		}
	}

	private void processCodeTag(View view, boolean start) {
		if (start) {
			MutableAttributeSet attr = getViewStyle(view);
			attr.addAttribute("font-family", "Monospaced");
			attr.addAttribute("font-style", "plain");
			attr.addAttribute("font-size", "12");
		}
	}

	private void processPreTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("preformatted", "true");
		}
	}

	private void processFramesetTag(boolean start) {
		this.m_bInFrameset = start;
	}

	/**
	 * The buffer is cleared at both the start and the end of a script, so script text is not kept.
	 */
	private void processScriptTag(Tag tag, boolean start) {
		this.m_bInScript = start;
		m_saveBuffer.setLength(0);
	}

	/**
	 * The size attribute is converted with UtilBase.getFontSize relative to the default font size
	 * and stored as a string.
	 */
	private void processFontTag(View view, boolean start) {
		if (start) {
			AttributeSet atts = view.getElement().getAttributes();
			Style style = view.getElement().getStyle();
			if (style == null) {
				style = createElementStyle();
				view.getElement().setStyle(style);
			}

			String s = (String) atts.getAttribute("face");
			if (s != null) {
				style.addAttribute("font-family", s);
			}
			s = (String) atts.getAttribute("size");
			if (s != null) {
				int sz = UtilBase.getFontSize(getDefaultFontSize(), s);
				style.addAttribute("font-size", "" + sz);
			}
			s = (String) atts.getAttribute("color");
			if (s != null) {
				style.addAttribute("color", s);
			}
		}
	}

	/**
	 * At </title> the saved text becomes the document title and the buffer is cleared; an empty
	 * title leaves the previous value.
	 */
	private void processTitleTag(boolean start) {
		this.m_bInTitle = start;
		if (!m_bInTitle) {
			// set the title
			if (m_saveBuffer.length() > 0) {
				m_doc.m_title = m_saveBuffer.toString();
				m_saveBuffer.setLength(0);
			}
		}
	}

	private void processNOBRTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("nobr", "true");
		}
	}

	private void processBoldTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("font-weight", "bold");
		}
	}

	/**
	 * A PARAM inside an APPLET is added as a child element of the applet; elsewhere it is ignored.
	 */
	private void processParamTag(Tag tag, boolean start) {
		if (start) {
			if (!m_stack.empty()) {
				View view = (View) m_stack.peek();
				Element e = view.getElement();
				if (e != null && e.isType(HTMLDefs.APPLET)) {
					e.addElement(createElement(tag.getID(), tag.getAttributesCopy()));
				}
			}
		}
	}

	private void processNoScriptTag(boolean start) {
		this.m_bInNoScript = start;
	}

	private void processItalicTag(View view, boolean start) {
		if (start) {
			getViewStyle(view).addAttribute("font-style", "italic");
		}
	}

	/**
	 * Bold with a size offset from the default font; with a 12-point default, H1 to H6 become 18,
	 * 16, 14, 12, 11 and 10.
	 */
	private void processHeadingTag(View view, boolean start) {
		if (start) {
			MutableAttributeSet attr = getViewStyle(view);
			attr.addAttribute("font-weight", "bold");
			int sz = getDefaultFontSize();
			switch (view.getElement().getType()) {
				case HTMLDefs.H1:
					sz += 6;
					break;
				case HTMLDefs.H2:
					sz += 4;
					break;
				case HTMLDefs.H3:
					sz += 2;
					break;
				case HTMLDefs.H4:
					sz += 0;
					break;
				case HTMLDefs.H5:
					sz -= 1;
					break;
				case HTMLDefs.H6:
					sz -= 2;
					break;
			}
			attr.addAttribute("font-size", "" + sz);
		}
	}

	/**
	 * At </style>, when CSS is enabled, the collected text is appended to the document's style
	 * sheet.
	 */
	private void processStyleTag(boolean start) {
		this.m_bInStyle = start;
		if (!start && isCSSEnabled()) {
			if (m_saveBuffer.length() > 0) {
				// add css to document
				char[] c = new char[m_saveBuffer.length()];
				m_saveBuffer.getChars(0, c.length, c, 0);
				m_doc.appendStyles(new CharArrayReader(c));
			}
		}
	}

	/**
	 * Body colors default to blue link, black text, red active link and white background;
	 * getAnchorStyle uses m_linkColor for anchors with href.
	 */
	private void processBodyTag(View view, boolean start) {
		if (start) {
			AttributeSet attr = view.getAttributes();
			String s;
			s = (String) attr.getAttribute("link");
			m_doc.m_linkColor = (s == null ? "blue" : s);
			s = (String) attr.getAttribute("text");
			m_doc.m_textColor = (s == null ? "black" : s);
			s = (String) attr.getAttribute("alink");
			m_doc.m_alinkColor = (s == null ? "red" : s);

			// Default background to white.
			s = (String) attr.getAttribute("bgcolor");
			m_doc.m_bgColor = (s == null ? "white" : s);
		}
	}

	protected View createView(int tagID) {
		return createView(null, getTextPointer(), 0, tagID, null);
	}

	private View createView(View parent, Tag tag) {
		return createView(parent, getTextPointer(), 0, tag.getID(), tag.getAttributesCopy());
	}


	/**
	 * The element is created first, then the factory builds the view for it with its parent, the
	 * document and the pane.
	 */
	private View createView(View parent, int p0, int p1, int tagID, Hashtable atts) {
		Element e = createElement(tagID, atts, p0, p1);
		return this.getViewFactory().createView(e, parent, m_doc, m_pane);
	}

	private final ElementStyle createElementStyle(AttributeList list) {
		ElementStyle enewstyl = createElementStyle();
		enewstyl.setAttributeList(list);
		return enewstyl;
	}

	private final ElementStyle createElementStyle() {
		return ElementStyle.createInstance();
	}

	/**
	 * Since mergeStyles keeps existing keys, earlier sources win: target and href, the inline
	 * style, a.class:link, a.class, context link rules, a:link, .class, context rules, then a;
	 * with a:link{color:green} and a{color:red}, green wins.
	 */
	private ElementStyle getAnchorStyle(Tag tag, Element par) {
		ElementStyle style = createElementStyle();

		String target = (String) tag.getAttribute("target");
		if (target != null) {
			style.addAttribute("target", target);
		}
		boolean bHref = false;
		String aHref = (String) tag.getAttribute("href");
		if (aHref != null) {
			bHref = true;
			URL url = Util.getURL(m_doc.m_baseURL, aHref);
			if (url != null) {
				style.addAttribute("href", url.toString());
			}
			else {
				style.addAttribute("href", aHref);
			}
		}

		StyleSheet css = m_doc.getStyleSheet();
		Style s = null;
		Style s2 = null;

		// get element style specs
		s = par.getStyle();
		if (s != null) {
			mergeStyles(style, s);
		}

		// look for CSS spec for class
		String className = (String) par.getAttribute("class");
		if (className != null) {
			s = css.getStyle("a." + className + ":link");
			if (s != null) {
				mergeStyles(style, s);
			}
			s = css.getStyle("a." + className);
			if (s != null) {
				mergeStyles(style, s);
			}
		}

		// look for CSS anchor context link spec
		s = getAnchorLinkContextStyle(tag, par);
		if (s != null) {
			if (hasCharacterStyle(s)) {
				mergeStyles(style, s);
			}
		}

		// merge in CSS a:link spec
		String key = "a:link";
		s = css.getStyle(key);
		if (s != null) {
			mergeStyles(style, s);
		}

		// get CSS spec for class
		if (className != null) {
			s = css.getStyle("." + className);
			if (s != null) {
				mergeStyles(style, s);
			}
			if (bHref) {
				key = "a." + className + ":link";
				s = css.getStyle(key);
				if (s != null) {
					mergeStyles(style, s);
				}
			}
		}

		// look for CSS anchor context spec
		s = getAnchorContextStyle(tag, par);
		if (s != null) {
			mergeStyles(style, s);
		}


		// look for CSS a spec
		s = css.getStyle("a");
		if (s != null) {
			mergeStyles(style, s);
		}


		// if satisfies href, get link color attribute
		if (bHref) {
			// get link color spec
			if (!style.isDefined("color")) {
				style.addAttribute("color", m_doc.m_linkColor);
			}
			// set actual underline value
			if (!style.isDefined("text-decoration")) {
				style.addAttribute("text-decoration", "underline");
			}
		}

		return style;
	}

	/**
	 * Creates and attaches a default style on first use, so handlers can add attributes without
	 * null checks.
	 */
	private final Style getViewStyle(View view) {
		Style style = view.getElement().getStyle();
		if (style == null) {
			style = createDefaultStyle();
			view.getElement().setStyle(style);
		}
		return style;
	}
}
