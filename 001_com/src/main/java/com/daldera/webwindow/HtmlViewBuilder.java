/*
 * Builds a tree of HtmlView objects, and a matching element tree in a DebugDocument, from HTML
 * that TagTypes.HtmlParser reports to it as its callback. The build methods either parse a Reader
 * they are given or open a URL and sort it by content type. Either way they set up a fresh
 * document, a root view and text buffers before parsing. During parsing, handleTag, handleContent
 * and handleNoBreakSpace push and pop views on viewStack and append character data to the
 * document's text buffer. They also dispatch tag handlers that set styles, form components,
 * anchors and document-wide values. Mode flags send title, style, comment, option and text-area
 * text to a scratch buffer instead of views. After parsing, the object pools are flushed, the root
 * view is initialised, and reset clears the state kept for one build.
 */
package com.daldera.webwindow;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.CharArrayReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class HtmlViewBuilder implements TagTypes.ParserCallback {
    /**
     * Checker created with this builder; its document is set at each build and cleared by reset,
     * and a checkContext result of 2 makes openElement drop the tag.
     */
    protected TagContextChecker handler;
    protected TagTypes.HtmlParser parser;
    protected Stack pendingChildren = new Stack();
    /**
     * Stack of open views; its top is the parent of every new text, no-break-space and inline
     * view, and the root view is pushed first at each build.
     */
    protected ViewStack viewStack = new ViewStack();
    /**
     * First view created for tag ID 1 during a build; buildView turns any later tag-1 view into an
     * EmbeddedHtmlView, and refreshView does nothing until this is set.
     */
    protected HtmlView htmlElement;
    /**
     * Handler for the form between the start and end of tag 66; input, text area and form
     * component elements are registered with it while it is non-null.
     */
    protected FormHandler formHandler;
    protected DebugDocument document;
    protected HTMLPane htmlPane;
    /**
     * Time in milliseconds of the build start or the last refresh; closeTag refreshes only when
     * more than 3000 ms have passed since then.
     */
    protected long lastUpdate = 0L;
    /**
     * True between the start and end of tag 10; while set, makeElement adds every new element to
     * anchorGroup.
     */
    protected boolean trackElements;
    /**
     * Read only by createStyle, which stamps it into each new style as "true" or "false";
     * resetFlags clears it and the other mode flags before each build.
     */
    protected boolean preformatted;
    /**
     * While set, handleContent collects text into textBuffer for the text area component instead
     * of creating views.
     */
    boolean inTextArea;
    /**
     * While set, handleContent collects option text into textBuffer; finishOption and the end of
     * tag 54 hand that text to the current list component.
     */
    protected boolean inOption;
    /**
     * Set by tag 35; handleContent and handleNoBreakSpace drop all text while it is set.
     */
    protected boolean suppressText;
    /**
     * Set by tag 63; handleTag then ignores every tag except a closing 63, and handleContent drops
     * text.
     */
    protected boolean ignoreTags;
    protected boolean inTitle;
    protected boolean inComment;
    /**
     * Decided when a style tag opens; false for the listed non-screen media, in which case the
     * collected CSS is thrown away when the tag closes.
     */
    protected boolean mediaMatches;
    protected boolean inStyle;
    /**
     * Scratch buffer shared by the title, style, comment, option and text-area modes; most of them
     * clear it when they begin, and handleTitle clears it after taking the title.
     */
    protected TagTypes.TextBuffer textBuffer;
    /**
     * Component last created for an input or text area; option text is added to it when it is a
     * ComboBox or ListField.
     */
    protected Component currentComponent;
    /**
     * Copy of the current option tag's attributes, kept from its start tag until its end tag or
     * reset.
     */
    protected Hashtable tagAttributes;
    protected URL baseUrl;
    /**
     * Group that collects the elements inside the current anchor; handleAnchor and beginAnchor
     * hand it to the document when it ends.
     */
    protected AnchorGroup anchorGroup;
    /**
     * Maps a radio input name to its shared RadioGroup; cleared at each build, by reset and when
     * closeElement handles tag 66.
     */
    protected Hashtable radioGroups;
    /**
     * True while a build runs; each build method sets it and clears it in its finally block.
     */
    protected boolean building;
    PrintWriter writer = null;
    int elementCount = 0;

    /**
     * The parser gets the pane's tag generator here and again at every build, so it always uses
     * the pane's current generator.
     */
    public HtmlViewBuilder(HTMLPane pane) {
        this.htmlPane = pane;
        this.handler = new TagContextChecker(this);
        this.parser = new TagTypes.HtmlParser();
        this.radioGroups = new Hashtable();
        this.parser.setTagGenerator(this.tagGenerator());
    }

    /**
     * The root view is stored on the pane, not on the builder, so it outlives reset.
     */
    public final HtmlView getRootView() {
        return this.htmlPane.m_rootView;
    }

    /**
     * Creates a parentless view of type 81 at the current end of the document text and stores it
     * as the pane's root view.
     */
    protected final HtmlView createRootView() {
        this.htmlPane.m_rootView = this.createBareView(81);
        return this.htmlPane.m_rootView;
    }

    /**
     * Releases everything; pools are flushed before the parser is dropped. The parser, handler and
     * pane become null, so this builder cannot build again afterwards.
     */
    public final void dereference() {
        this.radioGroups.clear();
        this.flushAll();
        this.parser.dereference();
        this.parser = null;
        if (this.document != null) {
            this.document.dereference();
            this.document = null;
        }

        this.handler.release();
        this.handler = null;
        this.htmlPane = null;
        this.formHandler = null;
        this.currentComponent = null;
    }

    /**
     * Runs in the finally block of every build; clears the state kept for one build but keeps the
     * parser, handler and pane so the builder can be used again. The pane's m_doc still holds the
     * finished document.
     */
    private void reset() {
        this.handler.document = null;
        this.viewStack.clear();
        this.htmlElement = null;
        this.document = null;
        if (this.tagAttributes != null)
            this.tagAttributes.clear();

        this.anchorGroup = null;
        if (this.radioGroups != null)
            this.radioGroups.clear();

    }

    /**
     * Synchronized on the builder, so two threads cannot recycle trees through it at the same
     * time.
     */
    final synchronized void recycleView(HtmlView view) {
        this.recycleTree(view);
    }

    /**
     * Post-order walk: children first, then the element's style and the element, and finally the
     * view itself go back to their pools. Element styles are cast to StyleDeclaration, so any
     * style set on an element must be of that class.
     */
    private final void recycleTree(HtmlView view) {
        for (int i = 0; i < view.children.length; ++i) {
            this.recycleTree(view.children[i]);
        }

        ElementContext element = view.element;
        if (element != null) {
            StyleTypes.Style style = element.getStyle();
            if (style != null)
                StyleTypes.StyleDeclaration.recycle((StyleTypes.StyleDeclaration) style);

            Document.recycle(element);
        }

        this.getViewFactory2().recycle(view);
    }

    private final TagTypes.TagGenerator tagGenerator() {
        return this.htmlPane.getTagGenerator();
    }

    final ViewFactory getViewFactory2() {
        return this.htmlPane.getViewFactory();
    }

    /**
     * Parses an already open reader; url becomes the base for relative links. The pane's current
     * page is unloaded first, and the new document must be wired to the handler and the pane
     * before parsing because the tag handlers write into it.
     */
    public final void build(Reader reader, URL url) throws IOException {
        try {
            this.htmlPane.unLoadPage();
            this.document = new DebugDocument(new StyleTypes.DefaultStyleSheet());
            this.handler.document = this.document;
            this.htmlPane.m_doc = this.document;
            this.resetFlags();
            this.building = true;
            this.parser.setTagGenerator(this.tagGenerator());
            this.parser.setIgnoreCharsetSpecifications(true);
            this.htmlElement = null;
            this.baseUrl = url;
            this.viewStack.removeAllElements();
            this.radioGroups.clear();
            // Creates a style and gives it tag ID -1.
            this.setTagId(this.createStyle(), -1);
            HtmlView root = this.createRootView();
            // The root is pushed first so that top-level content has a parent view.
            this.viewStack.push(root);
            this.document.m_rootElement = root.element;
            this.document.m_baseURL = this.baseUrl;
            // The document buffer holds all rendered text, and views refer to ranges of it by
            // offset; the builder's own buffer is only scratch space for collected text.
            this.document.m_txtBuffer = new TagTypes.TextBuffer();
            this.textBuffer = new TagTypes.TextBuffer();
            this.parser.setCallback(this);
            this.lastUpdate = System.currentTimeMillis();
            // Listeners get status 1 before parsing starts and status 2 in the finally block, even
            // when parsing throws.
            this.notifyStatus(1, this.baseUrl);
            this.parser.parse(reader);
            // The callback is detached before the pools are flushed so no more events reach a
            // builder that is tearing down.
            this.parser.setCallback(null);
            this.flushAll();
            if (root != null)
                root.init();

        } finally {
            this.building = false;
            this.reset();
            this.notifyStatus(2, this.baseUrl);
        }

    }

    /**
     * Passes false for ignoreCharset, so charset declarations in the page are not ignored by the
     * parser.
     */
    public final void build(URL url, String encoding) throws IOException {
        this.build(url, encoding, false);
    }

    /**
     * Wraps loadUrl. A reload after a charset problem calls this method again, so each attempt
     * runs its own finally block with reset and status 2.
     */
    public final void build(URL url, String encoding, boolean ignoreCharset) throws IOException {
        this.building = true;

        try {
            this.loadUrl(url, encoding, ignoreCharset);
        } finally {
            this.building = false;
            this.reset();
            this.notifyStatus(2, this.baseUrl);
        }

    }

    protected final void resetFlags() {
        this.trackElements = false;
        this.preformatted = false;
        this.inTextArea = false;
        this.inOption = false;
        this.suppressText = false;
        this.ignoreTags = false;
        this.inTitle = false;
        this.inComment = false;
        this.inStyle = false;
    }

    /**
     * Opens the URL through the pane's connection handler and uses connection.getURL(), not the
     * requested URL, as the base. Status 6 with the content type is sent first; when the listener
     * returns false nothing is loaded. Images and plain text go to the pane's own loaders. Other
     * types are rejected unless they mention HTML or "unknown", and a null type is treated as
     * HTML.
     */
    private void loadUrl(URL url, String encoding, boolean ignoreCharset) throws IOException {
        this.resetFlags();
        this.parser.setTagGenerator(this.tagGenerator());
        this.parser.setIgnoreCharsetSpecifications(ignoreCharset);
        this.parser.setEncoding(encoding);
        URLConnection connection = this.htmlPane.getConnectionHandler().openConnection(url);
        URL connectionUrl = connection.getURL();
        this.notifyStatus(0, connectionUrl);
        String contentType = connection.getContentType();
        if (this.notifyStatus(6, contentType)) {
            if (contentType != null && (contentType.equalsIgnoreCase("image/gif")
                    || contentType.equalsIgnoreCase("image/jpeg") || contentType.equalsIgnoreCase("image/jpg")
                    || contentType.equalsIgnoreCase("image/png"))) {
                this.htmlPane.loadImage(connection.getURL());
                return;
            }

            if (contentType != null) {
                if (contentType.equalsIgnoreCase("text/plain")) {
                    this.htmlPane.loadTextFile(connectionUrl);
                    return;
                }

                // indexOf rather than equals lets a value such as "text/html; charset=UTF-8"
                // through; "application/pdf" contains neither text and throws
                // ContentTypeException.
                if (contentType.indexOf("text/html") == -1 && contentType.indexOf("unknown") == -1) {
                    throw new ContentTypeException(contentType);
                }
            }

            // Same setup as build(Reader, URL), except that the base URL comes from the
            // connection.
            this.htmlPane.unLoadPage();
            this.document = new DebugDocument(new StyleTypes.DefaultStyleSheet());
            this.handler.document = this.document;
            this.htmlPane.m_doc = this.document;
            this.viewStack.removeAllElements();
            this.radioGroups.clear();
            this.setTagId(this.createStyle(), -1);
            HtmlView root = this.createRootView();
            this.htmlPane.m_doc.m_rootElement = root.element;
            this.viewStack.push(root);
            this.htmlElement = null;
            this.baseUrl = connectionUrl;
            this.document.m_baseURL = this.baseUrl;
            this.lastUpdate = System.currentTimeMillis();
            this.document.m_txtBuffer = new TagTypes.TextBuffer();
            this.textBuffer = new TagTypes.TextBuffer();
            this.parser.setCallback(this);
            this.notifyStatus(1, this.baseUrl);

            try {
                Reader reader = this.htmlPane.getConnectionHandler().getReader(connection, encoding);
                this.parser.parse(reader);
            } catch (TagTypes.CharsetChangeException e) {
                // the page declares another charset: reload it with that one
                this.build(new URL(connectionUrl.toString()), e.getCharSetSpec(), true);
                return;
            } catch (UnsupportedEncodingException e) {
                // The retry uses the pane's configured encoding and passes true for ignoreCharset,
                // so the page's own declarations are not acted on again.
                System.err.println("UnsupportedEncodingException thrown!!");
                this.build(new URL(connectionUrl.toString()), this.htmlPane.getCharacterEncoding(), true);
                return;
            } catch (Exception e) {
                // Any other failure detaches the callback and empties the pools before the
                // exception propagates to the caller's finally block.
                this.parser.setCallback(null);
                this.flushAll();
                throw e;
            }

            this.parser.setCallback(null);
            // Only the URL path calls finish on the document before the pools are flushed and the
            // root view is initialised.
            this.document.finish();
            this.flushAll();
            if (root != null)
                root.init();

        }
    }

    /**
     * Empties the element, view and style declaration pools.
     */
    protected final void flushAll() {
        Document.flushPool();
        this.getViewFactory2().flushPool();
        StyleTypes.StyleDeclaration.flushPool();
    }

    /**
     * Returns the pane's answer to the event; only the content-type check in loadUrl uses it.
     */
    private final boolean notifyStatus(int status, Object data) {
        return this.htmlPane.fireStatusEvent(status, data);
    }

    private final boolean stylesEnabled() {
        return this.htmlPane.m_props.cssEnabled;
    }

    /**
     * Writes the view tree to viewtree.txt in the working directory; any exception is swallowed.
     */
    public final void printViewStructure(HtmlView view) {
        try {
            FileOutputStream stream = new FileOutputStream("viewtree.txt");
            PrintWriter out = new PrintWriter(stream);
            this.dumpView(out, view, 0);
            out.close();
        } catch (Exception e) {
        }

    }

    /**
     * Writes one line per view, with one space of padding per indent level and children two levels
     * deeper. Views of type 9 or 82 are labelled with their text or as nbsp. Type-10 views print a
     * line only when they have a style, and views of types 29, 46 and 2 always print their style
     * and bounds.
     */
    private final void dumpView(PrintWriter out, HtmlView view, int indent) {
        String padding = "";

        for (int i = 0; i < indent; ++i) {
            padding = new StringBuffer().append(padding).append(" ").toString();
        }

        String name = view.getName();
        if (view.isType(9) || view.isType(82)) {
            if (view.isType(82)) {
                name = "nbsp ";
            } else {
                String prefix = "pcdata ";
                // Views of type 9 are assumed to be TextView instances.
                TextView textView = (TextView) view;
                String text = new StringBuffer().append("  x").append(new String(textView.getData())).append("x    r=")
                        .append(textView.getBounds()).toString();
                name = new StringBuffer().append(prefix).append(text).toString();
            }
        }

        String line = new StringBuffer().append(padding).append(name).append("  layer:").append(view.getLayer()).toString();
        if (view.isType(10)) {
            String nameAttribute = (String) view.getElement().getAttribute("name");
            if (nameAttribute != null)
                line = new StringBuffer().append(line).append(" name=").append(nameAttribute).append(" ").toString();

            StyleTypes.Style style = view.getElement().getStyle();
            String styleText = "";
            if (style != null) {
                String fullStyle = new StringBuffer().append(styleText).append(style.toString()).toString();
                out.print(new StringBuffer().append(line).append(" style=[").append(fullStyle).append("] \n").toString());
            }
        } else if (!view.isType(29) && !view.isType(46) && !view.isType(2)) {
            String idAttribute = (String) view.getElement().getAttribute("id");
            if (idAttribute != null)
                line = new StringBuffer().append(line).append(" id=").append(idAttribute).toString();

            String nameAttribute = (String) view.getElement().getAttribute("name");
            if (nameAttribute != null)
                line = new StringBuffer().append(line).append(" name=").append(nameAttribute).toString();

            StyleTypes.Style style = view.getElement().getStyle();
            String styleText = "";
            if (style != null) {
                String fullStyle = new StringBuffer().append(styleText).append(style.toString()).toString();
                out.print(new StringBuffer().append(line).append(" style=[").append(fullStyle).append("] \n").toString());
            }

            out.println(new StringBuffer().append(line).append(" r=").append(view.getBounds()).toString());
        } else {
            StyleTypes.Style style = view.getElement().getStyle();
            String styleText = "";
            if (style != null)
                styleText = new StringBuffer().append(styleText).append(style.toString()).toString();

            String idAttribute = (String) view.getElement().getAttribute("id");
            Rectangle bounds = view.getBounds();
            if (idAttribute != null) {
                out.print(new StringBuffer().append(line).append(" ID=").append(idAttribute).append(" style=[").append(styleText).append("] r=").append(bounds).append("\n").toString());
            } else {
                out.print(new StringBuffer().append(line).append(" style=[").append(styleText).append("] r=").append(bounds).append("\n").toString());
            }
        }

        // indent is a local copy, so raising it only affects the children's calls below.
        indent += 2;

        for (int i = 0; i < view.children.length; ++i) {
            this.dumpView(out, view.children[i], indent);
        }

        indent -= 2;
    }

    /**
     * Writes the element tree under the root view to DOM.txt; errors are printed to standard
     * error.
     */
    public final void printDOMStructure() {
        if (this.getRootView() != null) {
            try {
                FileOutputStream stream = new FileOutputStream("DOM.txt");
                PrintWriter out = new PrintWriter(stream);
                this.dumpElement(out, this.getRootView().element, 0);
                out.close();
            } catch (Exception e) {
                System.err.println(e);
            }

        }
    }

    /**
     * Writes one line per element with its parent's name, its style and the style's parent,
     * indenting children by four spaces per level. Type-9 elements also show their text, read from
     * their own document by start offset and length.
     */
    private final void dumpElement(PrintWriter out, ElementContext element, int indent) {
        String padding = "";

        for (int i = 0; i < indent; ++i) {
            padding = new StringBuffer().append(padding).append(" ").toString();
        }

        String name = element.getName();
        String line = new StringBuffer().append(padding).append(name).toString();
        ElementContext parent = element.getParent();
        if (parent != null) {
            line = new StringBuffer().append(line).append("  parent=").append(parent.getName()).toString();
        } else {
            line = new StringBuffer().append(line).append("  parent=NULL").toString();
        }

        StyleTypes.Style style = element.getStyle();
        line = new StringBuffer().append(line).append(" style=").append(style).toString();
        if (style != null) {
            line = new StringBuffer().append(line).append(" ParentStyle=").append(style.getParent()).toString();
        } else {
            line = new StringBuffer().append(line).append(" ParentStyle=null").toString();
        }

        if (element.isType(9)) {
            if (((ElementNode) element).document != null) {
                String text = new StringBuffer().append("  v.m_doc=").append(new String(((ElementNode) element).document.getText(element.getP0(), element.getLength()))).toString();
                line = new StringBuffer().append(line).append(text).toString();
            } else {
                line = new StringBuffer().append(line).append(" doc is null").toString();
            }
        }

        out.println(line);
        indent += 4;

        for (int i = 0; i < element.getElementCount(); ++i) {
            this.dumpElement(out, element.getElementAt(i), indent);
        }

        indent -= 4;
    }

    /**
     * Parser callback for every tag. Because && binds tighter than ||, a tag passes while
     * ignoreTags is set only when it is a closing tag 63, and dispatching that tag clears the
     * flag. Tag 85 is skipped entirely. Block tags open and close elements, while other tags are
     * handled only when they open, as leaf views.
     */
    public final void handleTag(TagTypes.Tag tag, boolean opening) {
        if (!this.ignoreTags || tag.getID() == 63 && !opening) {
            if (tag.getID() != 85) {
                if (tag.isBlockTag()) {
                    if (opening) {
                        this.onBlockStart(tag);
                        this.openElement(tag);
                    } else {
                        this.closeTag(tag);
                    }

                } else {
                    if (opening)
                        this.flushPending(tag);

                }
            }
        }
    }

    /**
     * Returns true as soon as any attribute name is a character style according to CssProperties;
     * an empty style returns false.
     */
    private boolean hasCharacterStyle(StyleTypes.Style style) {
        Enumeration names = style.getAttributeNames();

        String name;
        do {
            if (!names.hasMoreElements())
                return false;

            name = (String) names.nextElement();
        } while (!StyleTypes.CssProperties.isCharacterStyle(name));

        return true;
    }

    /**
     * Tries "tag.class" then ".class", and "tag#id" then "#id"; for <p class="x" id="y"> that is
     * p.x, .x, p#y and #y. When both an id and a class style are found, class values are merged
     * into the id style object returned by the stylesheet only where it lacks them, so id values
     * win.
     */
    private StyleTypes.Style findStyle(TagTypes.Tag tag) {
        StyleTypes.Style classStyle = null;
        StyleTypes.Style idStyle = null;
        String className = (String) tag.getAttribute("class");
        if (className != null) {
            String selector = new StringBuffer().append(tag.getName()).append(".").append(className).toString();
            classStyle = this.document.getStyleSheet().getStyle(selector);
            if (classStyle == null)
                classStyle = this.document.getStyleSheet().getStyle(new StringBuffer().append(".").append(className).toString());
        }

        String id = (String) tag.getAttribute("id");
        if (id != null) {
            String selector = new StringBuffer().append(tag.getName()).append("#").append(id).toString();
            idStyle = this.document.getStyleSheet().getStyle(selector);
            if (idStyle == null)
                idStyle = this.document.getStyleSheet().getStyle(new StringBuffer().append("#").append(id).toString());
        }

        if (idStyle != null && classStyle != null) {
            this.mergeMissing(idStyle, classStyle);
            return idStyle;
        } else
            return idStyle != null ? idStyle : classStyle;
    }

    /**
     * Collects the stylesheet's contextual rules for this tag name whose context matches the
     * element. The first match creates the style and each later match adds its non-null name/value
     * pairs to it. Returns null when nothing matches.
     */
    private StyleTypes.Style contextStyle(TagTypes.Tag tag, ElementContext element) {
        StyleTypes.Style result = null;
        StyleTypes.StyleRule[] rules = this.document.getStyleSheet().getTagContextStyles(tag.getName());
        int count = rules.length;

        for (int i = 0; i < count; ++i) {
            if (StyleTypes.CssUtils.satisfiesContext(element, rules[i])) {
                Recyclable attribute = StyleTypes.CssUtils.parseStyleAttributes(rules[i].m_props);
                if (result == null) {
                    result = this.styleFrom(attribute);
                } else {
                    while (attribute != null) {
                        Object name = attribute.getName();
                        Object value = attribute.getValue();
                        if (name != null && value != null)
                            result.addAttribute(name, value);

                        attribute = attribute.getNext();
                    }

                }
            }
        }

        return result;
    }

    /**
     * Only elements with an href are considered. Rules are walked from last to first and merged
     * with mergeMissing, so when two matching rules set the same property, the later rule's value
     * is kept.
     */
    private StyleTypes.Style anchorLinkStyle(ElementContext element) {
        if (!element.isAttributeDefined("href"))
            return null;
        StyleTypes.StyleDeclaration result = null;
        StyleTypes.StyleRule[] rules = this.document.getStyleSheet().getAnchorLinkContextStyles();

        for (int i = rules.length - 1; i >= 0; --i) {
            StyleTypes.StyleRule rule = rules[i];
            if (StyleTypes.CssUtils.satisfiesContext(element, rule))
                if (result == null) {
                    result = this.styleFrom(StyleTypes.CssUtils.parseStyleAttributes(rule.m_props));
                } else {
                    this.mergeMissing(result, this.styleFrom(StyleTypes.CssUtils.parseStyleAttributes(rule.m_props)));
                }
        }

        return result;
    }

    /**
     * Walks the rules in order and merges with mergeMissing, so the first matching rule's value
     * wins for each property.
     */
    private StyleTypes.Style anchorStyle(ElementContext element) {
        StyleTypes.StyleDeclaration result = null;

        for (StyleTypes.StyleRule rule : this.document.getStyleSheet().getAnchorContextStyles()) {
            if (StyleTypes.CssUtils.satisfiesContext(element, rule))
                if (result == null) {
                    result = this.styleFrom(StyleTypes.CssUtils.parseStyleAttributes(rule.m_props));
                } else {
                    this.mergeMissing(result, this.styleFrom(StyleTypes.CssUtils.parseStyleAttributes(rule.m_props)));
                }
        }

        return result;
    }

    // Tells whether the tag gets a view of its own on the view stack.
    private boolean isTextTag(TagTypes.Tag tag) {
        int id = tag.getID();
        switch (id) {
            // Tag 49 never gets a view, whatever kind of tag it is.
            case 49:
                return false;
            default:
                // Non-character tags always get a view; character tags get one only when they are
                // in the list below.
                if (!tag.isCharacterTag())
                    return true;

                switch (id) {
                    case 10:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 28:
                    case 38:
                    case 40:
                    case 41:
                    case 42:
                    case 48:
                    case 52:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 60:
                    case 64:
                    case 68:
                    case 72:
                    case 73:
                    case 74:
                    case 84:
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * Comment text is kept only inside a style element, so CSS written inside comment markers
     * still reaches the stylesheet when the style tag closes.
     */
    public final void handleComment(TagTypes.TextBuffer text) {
        if (this.inStyle)
            this.textBuffer.append(text);

    }

    public final void handleContent(TagTypes.TextBuffer text, int offset, int length) {
        text.getChars(offset, offset + length, new char[length], 0);
        // Suppressed or ignored regions lose their text completely, even inside the modes checked
        // next.
        if (this.suppressText || this.ignoreTags) {
            return;
        }

        // These modes collect into the scratch buffer instead of creating views.
        if (this.inOption || this.inStyle || this.inComment || this.inTitle) {
            this.textBuffer.append(text, offset, length);
            return;
        }

        if (this.inTextArea && length > 0) {
            // text area content is collected without its leading whitespace
            int start = 0;
            char[] chars = new char[length];
            text.getChars(offset + start, offset + length, chars, 0);

            // For "\n  abc" (length 6) start becomes 3 and "abc" is appended; text that is all
            // whitespace appends nothing.
            for (int i = 0; i < chars.length && Character.isWhitespace(chars[i]); ++i)
                ++start;

            this.textBuffer.append(chars, start, Math.max(0, chars.length - start));
        } else if (!this.viewStack.empty()) {
            HtmlView parent = (HtmlView) this.viewStack.peek();
            int textStart = this.bufferLength();
            this.appendText(text, offset, length);
            parent.addChild(this.buildView(parent, textStart, length, 9, null));
        }

    }

    /**
     * The current end of the document text, used as the start offset of every new element.
     */
    private int bufferLength() {
        return this.document.m_txtBuffer.size();
    }

    protected final void appendText(TagTypes.TextBuffer text, int offset, int length) {
        this.document.m_txtBuffer.append(text, offset, length);
    }

    protected final void appendChar(char c) {
        this.document.m_txtBuffer.append(c);
    }

    /**
     * Stores a plain space in the document text behind a one-character view of type 82.
     */
    public final void handleNoBreakSpace() {
        if (this.suppressText || this.inComment || this.inStyle)
            return;

        if (!this.viewStack.empty()) {
            int textStart = this.bufferLength();
            this.appendChar(' ');
            HtmlView parent = (HtmlView) this.viewStack.peek();
            parent.addChild(this.buildView(parent, textStart, 1, 82, null));
        }
    }

    /**
     * A non-null URL reported by the parser replaces the base URL; null keeps the current one.
     */
    public final void startingParsing(URL url) {
        if (url != null) {
            this.baseUrl = url;
        }
    }

    /**
     * Empties the view stack and writes the final base URL into the document.
     */
    public final void finishedParsing() {
        this.viewStack.removeAllElements();
        this.document.m_baseURL = this.baseUrl;
    }

    // Handles an end tag that does not match the view on top of the stack.
    private void closeElement(HtmlView top, TagTypes.Tag tag) {
        switch (tag.getID()) {
            // Pops only when the view found is of type 1; a type-0 result leaves the stack
            // unchanged.
            case 1: {
                int[] types = new int[2];
                types[0] = 1;
                types[1] = 0;
                HtmlView found = this.viewStack.getFirstViewType(types);
                if (found != null && found.getElementType() == 1) {
                    this.viewStack.popView(found);
                }
                break;
            }
            case 3:
            case 5:
            case 8:
            case 12:
                // When a type-6 view sits on top and the view under it has the closing tag's ID,
                // both are popped; otherwise the popped view is pushed back and the stack is
                // unchanged.
                if (top.getElementType() == 6 && this.viewStack.size() > 1) {
                    HtmlView popped = (HtmlView) this.viewStack.pop();
                    if (((HtmlView) this.viewStack.peek()).getElementType() == tag.getID()) {
                        this.viewStack.pop();
                        break;
                    }
                    this.viewStack.push(popped);
                }
                break;
            // End tags with these IDs never change the stack here.
            case 6:
            case 10:
            case 46:
            case 52:
                return;
            case 66:
                this.radioGroups.clear();
                return;
            default: {
                // Any other tag hands the nearest view of its own type to popView; when none is
                // found nothing changes.
                HtmlView found = this.viewStack.getViewType(tag.getID());
                if (found != null)
                    this.viewStack.popView(found);
                break;
            }
        }
    }

    /**
     * Initialises the root again and revalidates and repaints the window so a partly parsed page
     * appears; does nothing until the first tag-1 view exists.
     */
    private void refreshView() {
        if (this.htmlElement != null) {
            this.getRootView().init();
            WebWindow window = this.htmlPane.getWebWindow();
            window.invalidate();
            window.validate();
            this.htmlPane.repaint();
            this.lastUpdate = System.currentTimeMillis();
        }

    }

    /**
     * Used for opening non-block tags: the view is added to the top view but not pushed, so it can
     * hold no children. It is then dispatched, styled and completed.
     */
    private void flushPending(TagTypes.Tag tag) {
        if (!this.viewStack.empty()) {
            HtmlView parent = (HtmlView) this.viewStack.peek();
            HtmlView view = this.buildViewFor(parent, tag);
            parent.addChild(view);
            this.dispatchTag(tag, view, true);
            if (view != null) {
                this.applyStyles(view, tag);
                view.complete();
            }
        }

    }

    /**
     * Adds the element to the current anchor group only inside tag 10.
     */
    private final void trackElement(ElementContext element) {
        if (this.trackElements && this.anchorGroup != null)
            this.anchorGroup.addElement(element);

    }

    // Closes a pending option and hands its text to the current list component.
    private void finishOption() {
        if (!this.inOption)
            return;

        HtmlView top = null;
        if (!this.viewStack.empty()) {
            top = (HtmlView) this.viewStack.peek();
            // The top view is popped only when it is an option view (type 54).
            if (top.getElementType() == 54)
                this.viewStack.pop();

        }

        // The option's text is paired with its element when the list component is a ComboBox or
        // ListField; other components get nothing.
        if (this.currentComponent != null && this.textBuffer.length() > 0) {
            ElementContext element = null;
            if (top != null)
                element = top.getElement();

            if (element != null) {
                if (this.currentComponent instanceof FormComponents.ComboBox)
                    ((FormComponents.ComboBox) this.currentComponent).add(this.textBuffer.toString(), element);
                else if (this.currentComponent instanceof FormComponents.ListField)
                    ((FormComponents.ListField) this.currentComponent).add(this.textBuffer.toString(), element);
            }
        }

        this.inOption = false;
    }

    /**
     * Ignores links whose media is print. Otherwise it needs a type that is null or text/css, CSS
     * enabled on the pane, and a rel that is null or "stylesheet" in any case, so rel="alternate
     * stylesheet" is skipped. The href is resolved against the document base and the fetched CSS
     * is appended to the document's styles.
     */
    private void loadStyleLink(TagTypes.Tag tag) {
        if (WebUtils.isString((String) tag.getAttribute("media"), "print")) {
            return;
        }

        String type = (String) tag.getAttribute("type");
        if ((type == null || type.equalsIgnoreCase("text/css")) && this.stylesEnabled()) {
            String rel = (String) tag.getAttribute("rel");
            if (rel == null || rel.toLowerCase().equals("stylesheet")) {
                String href = (String) tag.getAttribute("href");
                URL url = WebUtils.getURL(this.document.m_baseURL, href);
                if (url != null) {
                    TagTypes.TextBuffer css = this.fetchStyleSheet(url);
                    // An empty or failed download adds nothing.
                    if (css != null && css.size() > 0) {
                        char[] chars = new char[css.length()];
                        css.getChars(0, chars.length, chars, 0);
                        this.document.appendStyles(new CharArrayReader(chars));
                    }
                }
            }
        }

    }

    /**
     * Sends status 15 once the connection is open; an IOException is printed and returns null
     * instead of stopping the build.
     */
    private TagTypes.TextBuffer fetchStyleSheet(URL url) {
        try {
            URLConnection connection = this.htmlPane.getConnectionHandler().openConnection(url);
            this.notifyStatus(15, url);
            TagTypes.TextBuffer css = new TagTypes.TextBuffer();
            WebUtils.loadTextContent(connection, css);
            return css;
        } catch (IOException e) {
            System.err.println(new StringBuffer().append("Error loading stylesheet code:").append(e).toString());
            return null;
        }
    }

    /**
     * Creates a zero-length element of type 53 at the current text end, records it as the
     * document's base element and attaches it under the top view's element; no view is made.
     */
    private void addBaseElement(TagTypes.Tag tag) {
        if (!this.viewStack.empty()) {
            ElementContext parent = ((HtmlView) this.viewStack.peek()).getElement();
            if (parent != null) {
                this.document.m_baseElement = this.createElementFor(53, tag.getAttributesCopy());
                parent.addElement(this.document.m_baseElement);
            }
        }

    }

    /**
     * Builds the component through the pane's generator, registers it for tab focus when Focusable
     * and stores it under the element's "component" attribute. A CheckBox also joins the radio
     * group for its name. The element is registered with the current form even when no component
     * was created.
     */
    private void bindFormComponent(HtmlView view) {
        ElementContext element = view.getElement();
        Component component = WebUtils.createComponent(this.htmlPane, this.htmlPane.getFormComponentGenerator(), this.document, element);
        if (component != null) {
            if (component instanceof Focusable)
                this.htmlPane.getTabManager().addTabable((Focusable) component);

            element.setAttribute("component", component);
            if (component instanceof FormComponents.CheckBox) {
                FormComponents.CheckBox radio = (FormComponents.CheckBox) component;
                FormComponents.RadioGroup group = this.radioGroupFor((String) element.getAttribute("name"));
                radio.setRadioGroup(group);
                group.addRadioInput(radio);
                // A checked radio is made the checked member of its group when it is bound.
                if (radio.getState())
                    group.setCheckedRadio(radio);
            }
        }

        if (this.formHandler != null)
            this.formHandler.registerElement(element);

    }

    /**
     * A null name gets a new group that is never shared; named groups are cached for the build, so
     * two inputs with name="size" join one group.
     */
    private FormComponents.RadioGroup radioGroupFor(String name) {
        if (name == null)
            return new Controls.DefaultRadioGroup();
        FormComponents.RadioGroup group = (FormComponents.RadioGroup) this.radioGroups.get(name);
        if (group != null)
            return group;
        Controls.DefaultRadioGroup created = new Controls.DefaultRadioGroup();
        this.radioGroups.put(name, created);
        return created;
    }

    /**
     * Only http-equiv "refresh" in any case is handled. For content "5; URL=next.html" the
     * lowercased copy finds "url=" at 3, and the text from 7 on, "next.html", is first parsed as
     * an absolute URL and otherwise resolved against the base URL.
     */
    private void handleMetaRefresh(TagTypes.Tag tag) {
        Hashtable attributes = tag.getAttributes();
        String httpEquiv = (String) attributes.get("http-equiv");
        if (httpEquiv != null && httpEquiv.equalsIgnoreCase("refresh")) {
            String content = (String) attributes.get("content");
            if (content != null) {
                int index = content.toLowerCase().indexOf("url=");
                if (index >= 0) {
                    String target = content.substring(index + 4).trim();
                    this.document.m_refreshURL = WebUtils.getURL(target);
                    if (this.document.m_refreshURL == null)
                        this.document.m_refreshURL = WebUtils.getURL(this.baseUrl, target);
                }

            }
        }
    }

    private final void setTagId(StyleTypes.StyleDeclaration style, int tagId) {
        style.setTagID(tagId);
    }

    /**
     * Point size of the pane's base font; heading and font-tag sizes are derived from it.
     */
    private final int getFontBase() {
        return this.htmlPane.m_props.baseFont.getSize();
    }

    /**
     * New pooled declaration carrying the current preformatted flag.
     */
    private StyleTypes.StyleDeclaration createStyle() {
        StyleTypes.StyleDeclaration style = this.newStyleNode();
        style.addAttribute("preformatted", this.preformatted ? "true" : "false");
        return style;
    }

    /**
     * Copies every attribute of source into target with addAttribute, unlike mergeMissing, which
     * leaves names target already defines alone.
     */
    private final void copyAttributes(StyleTypes.Style target, StyleTypes.Style source) {
        Enumeration names = source.getAttributeNames();

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            target.addAttribute(name, source.getAttribute(name));
        }

    }

    private final void mergeMissing(StyleTypes.Style target, StyleTypes.Style source) {
        Enumeration names = source.getAttributeNames();

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (!target.isDefined(name))
                target.addAttribute(name, source.getAttribute(name));
        }

    }

    /**
     * Zero-length element starting at the current end of the document text.
     */
    private ElementContext createElementFor(int type, Hashtable attributes) {
        return this.makeElement(type, attributes, this.bufferLength(), 0);
    }

    private ElementAttributes newAttributes(Hashtable attributes) {
        if (attributes == null)
            return AttributeSet.createInstance();
        return AttributeSet.createInstance(attributes);
    }

    /**
     * An inline "style" attribute is parsed into the element's own style and removed from the map,
     * so it is not also kept as a plain attribute. The map is changed in place, which is why
     * callers pass getAttributesCopy results. The element joins the anchor group while tracking is
     * on.
     */
    private ElementContext makeElement(int type, Hashtable attributes, int offset, int length) {
        StyleTypes.StyleDeclaration style = null;
        if (attributes != null) {
            String inlineStyle = (String) attributes.get("style");
            if (inlineStyle != null) {
                style = this.styleFrom(StyleTypes.CssUtils.parseStyleAttributes(inlineStyle));
                attributes.remove("style");
            }
        }

        ElementAttributes elementAttributes = this.newAttributes(attributes);
        ElementContext element = this.document.createElement(type, elementAttributes, offset, length, null);
        element.setStyle(style);
        this.trackElement(element);
        return element;
    }

    /**
     * An opening option first ends any pending one, so options without end tags still hand over
     * their text one by one.
     */
    private void onBlockStart(TagTypes.Tag tag) {
        switch (tag.getID()) {
            case 54:
                this.finishOption();
                break;
            default:
                break;
        }

    }

    /**
     * A checkContext result of 2 drops the tag. Tags that get a view are added to the top view and
     * pushed; other tags are dispatched with a null view. isTextTag is true for ID 10 in both of
     * its branches, so the view is non-null in the tag-10 case, which skips applyStyles because
     * handleAnchor already set the style.
     */
    private void openElement(TagTypes.Tag tag) {
        if (this.handler.checkContext(tag) == 2)
            return;
        HtmlView view = null;
        if (this.isTextTag(tag)) {
            HtmlView parent = null;
            if (!this.viewStack.empty())
                parent = (HtmlView) this.viewStack.peek();

            view = this.buildView(parent, this.bufferLength(), 0, tag.getID(), tag.getAttributesCopy());
            if (parent != null)
                parent.addChild(view);

            this.viewStack.push(view);
            // The first tag-1 view becomes the html element that refreshes and embedding depend
            // on.
            if (this.htmlElement == null && tag.getID() == 1)
                this.htmlElement = view;
        }

        this.dispatchTag(tag, view, true);
        if (tag.getID() == 10) {
            view.complete();
            return;
        }

        if (view != null) {
            this.applyStyles(view, tag);
            view.complete();
        }
    }

    /**
     * Contextual rules are written first and class/id styles after them. The result is then merged
     * into the element's existing style only where properties are missing. Because dispatchTag
     * runs before this, inline and tag-specific values set by the handlers win over stylesheet
     * values with the same name. Type defaults are added last.
     */
    private void applyStyles(HtmlView view, TagTypes.Tag tag) {
        ElementContext element = view.getElement();
        StyleTypes.StyleDeclaration style = null;
        StyleTypes.Style contextual = this.contextStyle(tag, element);
        if (contextual != null) {
            if (style == null)
                style = this.createStyle();

            this.copyAttributes(style, contextual);
        }

        StyleTypes.Style selected = this.findStyle(tag);
        if (selected != null) {
            if (style == null)
                style = this.createStyle();

            this.copyAttributes(style, selected);
        }

        if (style != null) {
            StyleTypes.Style current = element.getStyle();
            if (current != null)
                this.mergeMissing(current, style);
            else
                element.setStyle(style);
        }

        this.applyTypeDefaults(view);
    }

    private void applyTypeDefaults(HtmlView view) {
        // Only views of type 2 get defaults.
        switch (view.getElementType()) {
            case 2:
                this.applyFormDefaults(view);
                break;
            default:
                break;
        }

    }

    /**
     * Adds its fixed values only for properties that neither the stylesheet nor a handler has set.
     */
    private void applyFormDefaults(HtmlView view) {
        StyleTypes.Style style = this.styleOf(view);
        if (!style.isDefined("font-size"))
            style.addAttribute("font-size", "14pt");

        if (!style.isDefined("text-decoration"))
            style.addAttribute("text-decoration", "none");

        if (!style.isDefined("color"))
            style.addAttribute("color", "black");

        if (!style.isDefined("font-size"))
            style.addAttribute("font-size", "normal");

        if (!style.isDefined("nobr"))
            style.addAttribute("nobr", "false");

    }

    /**
     * The handler sees the end tag, with a null view, before the stack changes. A matching top
     * view is popped; otherwise closeElement decides. With render-while-parsing on, closing a
     * child directly under the html view more than 3000 ms after the last update redraws the
     * partial page.
     */
    private void closeTag(TagTypes.Tag tag) {
        this.dispatchTag(tag, null, false);
        if (this.isTextTag(tag)) {
            if (!this.viewStack.empty()) {
                HtmlView top = (HtmlView) this.viewStack.peek();
                if (top.getElementType() == tag.getID()) {
                    this.viewStack.pop();
                    if (this.htmlPane.getRenderWhileParsing() && !this.viewStack.empty() && this.htmlElement == (HtmlView) this.viewStack.peek() && System.currentTimeMillis() - this.lastUpdate > 3000L)
                        this.refreshView();

                } else {
                    this.closeElement(top, tag);
                }
            }
        }

    }

    /**
     * Routes each tag ID to its handler; view is null for end tags and for opening tags that got
     * no view. IDs not listed do nothing.
     */
    private void dispatchTag(TagTypes.Tag tag, HtmlView view, boolean opening) {
        switch (tag.getID()) {
            case 1:
                this.setColors(view, opening);
                break;
            case 3:
            case 5:
                this.applyBgColor(view, tag, opening);
                break;
            case 4:
                this.applyHeaderStyle(view, opening);
                break;
            case 10:
                this.handleAnchor(tag, view, opening);
                break;
            case 13:
                this.handleTitle(opening);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                this.applyHeadingSize(view, opening);
                break;
            case 28:
                this.applyPreformatted(view, opening);
                break;
            case 29:
                this.addDivView(view, opening);
                break;
            case 30:
                this.bindFormComponent(view);
                break;
            case 31:
                this.beginInput(view, opening);
                break;
            case 32:
                this.beginTextArea(view, opening);
                break;
            case 35:
                this.setSuppressText(opening);
                break;
            case 36:
                this.addFrameElement(view, opening);
                break;
            case 38:
            case 60:
            case 64:
                this.applyItalic(view, opening);
                break;
            case 39:
                this.handleMetaRefresh(tag);
                break;
            case 40:
            case 42:
                this.applyBold(view, opening);
                break;
            case 44:
                this.addCharacterTag(tag, opening);
                break;
            case 47:
                this.addMapElement(view, opening);
                break;
            case 49:
                this.beginComment(tag, opening);
                break;
            case 50:
                this.beginAnchor(view, opening);
                break;
            case 51:
                this.loadStyleLink(tag);
                break;
            case 52:
                this.applyFontTag(view, opening);
                break;
            case 53:
                this.addBaseElement(tag);
                break;
            case 54:
                this.beginOption(tag, opening);
                break;
            case 55:
                this.applyUnderline(view, opening);
                break;
            case 56:
            case 57:
                this.applyMonospace(view, opening);
                break;
            case 58:
                this.applySub(view, opening);
                break;
            case 59:
                this.applySuper(view, opening);
                break;
            case 62:
                this.beginStyle(tag, opening);
                break;
            case 63:
                this.setIgnoreTags(opening);
                break;
            case 65:
                this.applyNoBreak(view, opening);
                break;
            case 66:
                this.beginForm(view, tag, opening);
                break;
            case 67:
                this.applySize(view, opening);
                break;
            case 68:
                this.applyCode(view, opening);
                break;
            case 76:
                this.applyClass(view, opening);
                break;
            case 84:
                this.applyStrike(view, opening);
                break;
            default:
                break;
        }

    }

    /**
     * For tag 76, a class attribute naming a loadable Component subclass is instantiated and
     * stored under the element's "component" attribute.
     */
    private void applyClass(HtmlView view, boolean opening) {
        if (opening) {
            ElementContext element = view.getElement();
            String className = (String) element.getAttribute("class");
            if (className != null && isComponentClass(className)) {
                Object instance = WebUtils.createInstance(className);
                if (instance instanceof Component)
                    element.setAttribute("component", instance);

            }
        }

    }

    /**
     * Loads the class with initialize set to false, so its static initialisers do not run during
     * the check; a missing or unlinkable class counts as not a component.
     */
    private boolean isComponentClass(String className) {
        try {
            Class cls = Class.forName(className, false, HtmlViewBuilder.class.getClassLoader());
            return Component.class.isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    /**
     * The bgcolor attribute becomes background-color unless the class/id style has character
     * properties and already gives a background-color or a background with a colour. Without that
     * check, the value written here would block the stylesheet value when applyStyles merges only
     * missing properties.
     */
    private void applyBgColor(HtmlView view, TagTypes.Tag tag, boolean opening) {
        if (opening) {
            String bgColor = (String) view.getElement().getAttribute("bgcolor");
            if (bgColor != null) {
                StyleTypes.Style style = this.findStyle(tag);
                if (style != null && this.hasCharacterStyle(style)) {
                    if ((String) style.getAttribute("background-color") != null)
                        return;

                    String background = (String) style.getAttribute("background");
                    if (background != null && StyleTypes.CssUtils.getBackgroundPropertyColor(background) != null)
                        return;
                }

                this.styleOf(view).addAttribute("background-color", bgColor);
            }
        }

    }

    private void applyHeaderStyle(HtmlView view, boolean opening) {
        if (opening) {
            StyleTypes.Style style = this.styleOf(view);
            style.addAttribute("text-decoration", "none");
            style.addAttribute("color", "black");
            style.addAttribute("font-weight", "bold");
        }

    }

    /**
     * Opening starts tracking with a new group rooted at the anchor element and replaces its style
     * with linkStyle, which already took in the element's own style. Closing hands the group to
     * the document and the tab manager.
     */
    private void handleAnchor(TagTypes.Tag tag, HtmlView view, boolean opening) {
        this.trackElements = opening;
        if (this.trackElements) {
            this.anchorGroup = new AnchorGroup(view.getElement());
            StyleTypes.StyleDeclaration style = this.linkStyle(tag, view.getElement());
            view.getElement().setStyle(style);
        } else if (this.anchorGroup != null) {
            this.addAnchorGroup(this.anchorGroup);
            this.anchorGroup = null;
        }

    }

    /**
     * Registers the group both as a document anchor object and as a tab stop.
     */
    private final void addAnchorGroup(AnchorGroup group) {
        this.document.m_anchorObjects.addElement(group);
        this.htmlPane.getTabManager().addTabable(group);
    }

    private void applyUnderline(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("text-decoration", "underline");
        }

    }

    private void addFrameElement(HtmlView view, boolean opening) {
        if (opening)
            this.document.m_frameElements.addElement(view.getElement());

    }

    private void applySize(HtmlView view, boolean opening) {
    }

    private void addDivView(HtmlView view, boolean opening) {
        if (opening)
            this.document.m_divViews.addElement(view);

    }

    /**
     * For tag 50: opening stores any unfinished group before starting a new one, and closing
     * stores the group; unlike handleAnchor, these groups are not added to the tab manager.
     */
    private void beginAnchor(HtmlView view, boolean opening) {
        if (opening) {
            if (this.anchorGroup != null)
                this.document.m_anchorObjects.addElement(this.anchorGroup);

            this.anchorGroup = new AnchorGroup(view.getElement());
            this.trackElement(view.getElement());
        } else if (this.anchorGroup != null) {
            this.document.m_anchorObjects.addElement(this.anchorGroup);
            this.anchorGroup = null;
        }

    }

    private void addMapElement(HtmlView view, boolean opening) {
        if (opening)
            this.document.m_mapElements.addElement(view.getElement());

    }

    /**
     * Opening creates a handler with a copy of the form's attributes and adds it to the pane's
     * form list. Closing attaches its listeners once its fields are registered. A second opening
     * tag replaces the handler without closing the first.
     */
    private void beginForm(HtmlView view, TagTypes.Tag tag, boolean opening) {
        if (opening) {
            this.formHandler = new FormHandler(view.getElement(), this.document, tag.getAttributesCopy(), this.htmlPane);
            this.htmlPane.m_forms.addElement(this.formHandler);
        } else {
            if (this.formHandler != null)
                this.formHandler.attachListeners();

            this.formHandler = null;
        }

    }

    /**
     * Between start and end tags handleContent collects the text. On close the component is cast
     * to TextAreaField, so the generator must return that type for this element whenever it
     * returns a component.
     */
    private void beginTextArea(HtmlView view, boolean opening) {
        if (opening) {
            if (this.formHandler != null)
                this.formHandler.registerElement(view.getElement());

            this.inTextArea = true;
            this.textBuffer.setLength(0);
            this.currentComponent = WebUtils.createComponent(this.htmlPane, this.htmlPane.getFormComponentGenerator(), this.document, view.getElement());
            if (this.currentComponent != null) {
                if (this.currentComponent instanceof Focusable)
                    this.htmlPane.getTabManager().addTabable((Focusable) this.currentComponent);

                view.getElement().setAttribute("component", this.currentComponent);
            }

        } else {
            this.inTextArea = false;
            if (this.textBuffer.length() > 0 && this.currentComponent != null)
                ((FormComponents.TextAreaField) this.currentComponent).setInitData(this.textBuffer.toString());

        }
    }

    /**
     * On close, the collected text is added with the top view's element only when that view is an
     * option view (type 54).
     */
    private void beginOption(TagTypes.Tag tag, boolean opening) {
        if (opening) {
            this.tagAttributes = tag.getAttributesCopy();
            this.inOption = true;
            this.textBuffer.setLength(0);
        } else {
            this.inOption = false;
            if (this.textBuffer.length() > 0 && this.currentComponent != null) {
                ElementContext element = null;
                if (!this.viewStack.empty()) {
                    HtmlView top = (HtmlView) this.viewStack.peek();
                    if (top.getElementType() == 54)
                        element = top.getElement();
                }

                if (element != null) {
                    if (this.currentComponent instanceof FormComponents.ComboBox)
                        ((FormComponents.ComboBox) this.currentComponent).add(this.textBuffer.toString(), element);
                    else if (this.currentComponent instanceof FormComponents.ListField)
                        ((FormComponents.ListField) this.currentComponent).add(this.textBuffer.toString(), element);
                }
            }

            this.tagAttributes = null;
        }

    }

    /**
     * For tag 31 the new component becomes currentComponent, so options that follow add their text
     * to it; closing finishes any pending option.
     */
    private void beginInput(HtmlView view, boolean opening) {
        if (opening) {
            this.textBuffer.setLength(0);
            this.currentComponent = WebUtils.createComponent(this.htmlPane, this.htmlPane.getFormComponentGenerator(), this.document, view.getElement());
            if (this.currentComponent != null) {
                if (this.currentComponent instanceof Focusable)
                    this.htmlPane.getTabManager().addTabable((Focusable) this.currentComponent);

                view.getElement().setAttribute("component", this.currentComponent);
            }

            if (this.formHandler != null)
                this.formHandler.registerElement(view.getElement());

        } else {
            this.finishOption();
            this.inOption = false;
        }
    }

    private void applySub(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("vertical-align", "subscript");
        }

    }

    /**
     * Fixed code font: courier, plain, size 12.
     */
    private void applyCode(HtmlView view, boolean opening) {
        if (opening) {
            StyleTypes.Style style = this.styleOf(view);
            style.addAttribute("font-family", "courier");
            style.addAttribute("font-style", "plain");
            style.addAttribute("font-size", "12");
        }

    }

    private void applyStrike(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("vertical-align", "line-through");
        }

    }

    private void applySuper(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("vertical-align", "superscript");
        }

    }

    /**
     * Same values as applyCode except the logical Java font family Monospaced.
     */
    private void applyMonospace(HtmlView view, boolean opening) {
        if (opening) {
            StyleTypes.Style style = this.styleOf(view);
            style.addAttribute("font-family", "Monospaced");
            style.addAttribute("font-style", "plain");
            style.addAttribute("font-size", "12");
        }

    }

    private void applyPreformatted(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("preformatted", "true");
        }

    }

    private void setSuppressText(boolean suppressText) {
        this.suppressText = suppressText;
    }

    /**
     * Both the start and the end of a comment clear the scratch buffer.
     */
    private void beginComment(TagTypes.Tag tag, boolean inComment) {
        this.inComment = inComment;
        this.textBuffer.setLength(0);
    }

    /**
     * Reads face, size and color from the element's attributes and writes them into the element's
     * own style, so they win over stylesheet values when applyStyles merges. size goes through
     * WebUtils.getFontSize with the base font size.
     */
    private void applyFontTag(HtmlView view, boolean opening) {
        if (opening) {
            ElementAttributes attributes = view.getElement().getAttributes();
            StyleTypes.Style style = view.getElement().getStyle();
            if (style == null) {
                style = this.newStyleNode();
                view.getElement().setStyle(style);
            }

            String face = (String) attributes.getAttribute("face");
            if (face != null)
                style.addAttribute("font-family", face);

            String size = (String) attributes.getAttribute("size");
            if (size != null) {
                int fontSize = WebUtils.getFontSize(this.getFontBase(), size);
                style.addAttribute("font-size", new StringBuffer().append("").append(fontSize).toString());
            }

            String color = (String) attributes.getAttribute("color");
            if (color != null)
                style.addAttribute("color", color);

        }
    }

    /**
     * The text collected while inTitle becomes the document title when the title closes; an empty
     * title leaves any earlier title in place.
     */
    private void handleTitle(boolean inTitle) {
        this.inTitle = inTitle;
        if (!this.inTitle && this.textBuffer.length() > 0) {
            this.document.m_title = this.textBuffer.toString();
            this.textBuffer.setLength(0);
        }
    }

    private void applyNoBreak(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("nobr", "true");
        }

    }

    private void applyBold(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("font-weight", "bold");
        }

    }

    /**
     * For opening tag 44, adds a zero-length element under the top view's element only when that
     * element is type 43; no view is made.
     */
    private void addCharacterTag(TagTypes.Tag tag, boolean opening) {
        if (opening && !this.viewStack.empty()) {
            ElementContext parent = ((HtmlView) this.viewStack.peek()).getElement();
            if (parent != null && parent.isType(43)) {
                parent.addElement(this.createElementFor(tag.getID(), tag.getAttributesCopy()));
            }
        }
    }

    private void setIgnoreTags(boolean ignoreTags) {
        this.ignoreTags = ignoreTags;
    }

    private void applyItalic(HtmlView view, boolean opening) {
        if (opening) {
            this.styleOf(view).addAttribute("font-style", "italic");
        }

    }

    /**
     * Element types equal tag IDs because buildView passes the tag ID as the type. With a base of
     * 12, types 14 to 19 get 18, 16, 14, 12, 11 and 10.
     */
    private void applyHeadingSize(HtmlView view, boolean opening) {
        if (opening) {
            StyleTypes.Style style = this.styleOf(view);
            style.addAttribute("font-weight", "bold");
            int base = this.getFontBase();
            int size;
            switch (view.getElement().getType()) {
                case 14:
                    size = base + 6;
                    break;
                case 15:
                    size = base + 4;
                    break;
                case 16:
                    size = base + 2;
                    break;
                case 17:
                    size = base;
                    break;
                case 18:
                    size = base - 1;
                    break;
                case 19:
                    size = base - 2;
                    break;
                default:
                    size = base;
                    break;
            }

            style.addAttribute("font-size", new StringBuffer().append("").append(size).toString());
        }

    }

    /**
     * Only an exact media value from the list is rejected, so "print" is dropped while "screen",
     * "all", a missing value or "screen, print" are kept. On close the CSS is parsed when styles
     * are enabled and text was collected. It affects only tags opened later, because styles are
     * applied as each tag opens.
     */
    private void beginStyle(TagTypes.Tag tag, boolean inStyle) {
        this.inStyle = inStyle;
        if (inStyle) {
            this.textBuffer.setLength(0);
            this.mediaMatches = true;
            String media = (String) tag.getAttribute("media");
            if (media != null && (media.equalsIgnoreCase("tty") || media.equalsIgnoreCase("tv") || media.equalsIgnoreCase("projection") || media.equalsIgnoreCase("handheld") || media.equalsIgnoreCase("print") || media.equalsIgnoreCase("braille") || media.equalsIgnoreCase("aural"))) {
                this.mediaMatches = false;
            }
        } else if (this.mediaMatches && this.stylesEnabled() && this.textBuffer.length() > 0) {
            char[] chars = new char[this.textBuffer.length()];
            this.textBuffer.getChars(0, chars.length, chars, 0);
            this.document.appendStyles(new CharArrayReader(chars));
            this.textBuffer.setLength(0);
        }

    }

    /**
     * Document colours come from the tag's attributes, with defaults of blue links, black text,
     * red active links, gray visited links and a white background.
     */
    private void setColors(HtmlView view, boolean opening) {
        if (opening) {
            ElementAttributes attributes = view.attributes();
            String link = (String) attributes.getAttribute("link");
            this.document.m_linkColor = link == null ? "blue" : link;
            String text = (String) attributes.getAttribute("text");
            this.document.m_textColor = text == null ? "black" : text;
            String alink = (String) attributes.getAttribute("alink");
            this.document.m_alinkColor = alink == null ? "red" : alink;
            String vlink = (String) attributes.getAttribute("vlink");
            this.document.m_vlinkColor = vlink == null ? "gray" : vlink;
            String bgColor = (String) attributes.getAttribute("bgcolor");
            this.document.m_bgColor = bgColor == null ? "white" : bgColor;
        }

    }

    /**
     * View with no parent or attributes at the current text end.
     */
    protected final HtmlView createBareView(int type) {
        return this.buildView(null, this.bufferLength(), 0, type, null);
    }

    private HtmlView buildViewFor(HtmlView parent, TagTypes.Tag tag) {
        return this.buildView(parent, this.bufferLength(), 0, tag.getID(), tag.getAttributesCopy());
    }

    /**
     * A tag-1 view created after the first one becomes an EmbeddedHtmlView; every other view comes
     * from the pane's view factory.
     */
    private HtmlView buildView(HtmlView parent, int offset, int length, int type, Hashtable attributes) {
        ElementContext element = this.makeElement(type, attributes, offset, length);
        if (type == 1 && this.htmlElement != null) {
            return new EmbeddedHtmlView(element, parent, this.document, this.htmlPane);
        }
        return this.getViewFactory2().createView(element, parent, this.document, this.htmlPane);
    }

    private final StyleTypes.StyleDeclaration styleFrom(Recyclable attributes) {
        StyleTypes.StyleDeclaration style = this.newStyleNode();
        style.setAttributeList(attributes);
        return style;
    }

    private final StyleTypes.StyleDeclaration newStyleNode() {
        return StyleTypes.StyleDeclaration.createInstance();
    }

    /**
     * Builds a new style and fills it with mergeMissing, so earlier sources win. The order is
     * target, the resolved href and a hand cursor, the element's own style, then a.class:link,
     * a.class, matching link rules with character properties, a:link, .class, anchor rules and a.
     * Link colour and underline defaults come last; for example an inline color beats the a:link
     * color. An href that cannot be resolved is stored as written.
     */
    private StyleTypes.StyleDeclaration linkStyle(TagTypes.Tag tag, ElementContext element) {
        StyleTypes.StyleDeclaration style = this.newStyleNode();
        String target = (String) tag.getAttribute("target");
        if (target != null)
            style.addAttribute("target", target);

        String href = (String) tag.getAttribute("href");
        boolean hasHref = href != null;
        if (hasHref) {
            URL url = WebUtils.getURL(this.document.m_baseURL, href);
            if (url != null) {
                style.addAttribute("href", url.toString());
            } else {
                style.addAttribute("href", href);
            }

            style.addAttribute("cursor", "hand");
        }

        StyleTypes.StyleSheet styleSheet = this.document.getStyleSheet();
        StyleTypes.Style ownStyle = element.getStyle();
        if (ownStyle != null)
            this.mergeMissing(style, ownStyle);

        String className = (String) element.getAttribute("class");
        if (className != null) {
            if (hasHref) {
                StyleTypes.Style linkClassStyle = styleSheet.getStyle(new StringBuffer().append("a.").append(className).append(":link").toString());
                if (linkClassStyle != null)
                    this.mergeMissing(style, linkClassStyle);

            }

            StyleTypes.Style anchorClassStyle = styleSheet.getStyle(new StringBuffer().append("a.").append(className).toString());
            if (anchorClassStyle != null)
                this.mergeMissing(style, anchorClassStyle);
        }

        if (hasHref) {
            StyleTypes.Style contextual = this.anchorLinkStyle(element);
            if (contextual != null && this.hasCharacterStyle(contextual))
                this.mergeMissing(style, contextual);
        }

        if (hasHref) {
            StyleTypes.Style linkRule = styleSheet.getStyle("a:link");
            if (linkRule != null)
                this.mergeMissing(style, linkRule);
        }

        if (className != null) {
            StyleTypes.Style classStyle = styleSheet.getStyle(new StringBuffer().append(".").append(className).toString());
            if (classStyle != null)
                this.mergeMissing(style, classStyle);

            if (hasHref) {
                StyleTypes.Style linkClassStyle = styleSheet.getStyle(new StringBuffer().append("a.").append(className).append(":link").toString());
                if (linkClassStyle != null)
                    this.mergeMissing(style, linkClassStyle);
            }
        }

        StyleTypes.Style contextual = this.anchorStyle(element);
        if (contextual != null)
            this.mergeMissing(style, contextual);

        StyleTypes.Style anchorRule = styleSheet.getStyle("a");
        if (anchorRule != null)
            this.mergeMissing(style, anchorRule);

        if (hasHref) {
            if (!style.isDefined("color"))
                style.addAttribute("color", this.document.m_linkColor);

            if (!style.isDefined("text-decoration"))
                style.addAttribute("text-decoration", "underline");

        }
        return style;
    }

    /**
     * Creates and attaches a style on first use so handlers can always add to it.
     */
    private final StyleTypes.Style styleOf(HtmlView view) {
        StyleTypes.Style style = view.getElement().getStyle();
        if (style == null) {
            style = this.createStyle();
            view.getElement().setStyle(style);
        }

        return style;
    }
}
