/*
 * Holds one parsed page: a text buffer, a tree of ElementContext nodes reached from the root
 * element, page colours and title, anchor groups, frame elements, positioned div views and the
 * current text selection. Each tree query walks from the root on every call and copies matches
 * into a fresh array, so results are snapshots and each costs a full traversal. Pooled elements
 * come from createElement, which reuses objects from one pool shared by every Document, and go
 * back to it through recycle. dereference drops the tree and buffer, after which the text methods
 * cannot be used.
 */
package com.daldera.webwindow;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class Document {
    protected TagTypes.TextBuffer m_txtBuffer;                    // The underlying text buffer
    protected String m_linkColor = "blue";               // Color for link tags
    protected String m_textColor = "black";              // Color for page text
    protected String m_alinkColor = "red";
    protected String m_vlinkColor = "gray";
    protected String m_bgColor = "white";

    protected URL m_baseURL;                // The URL for page
    protected URL m_refreshURL;             // The URL for page refresh

    protected Vector m_mapElements;
    protected ElementContext m_rootElement,
               m_baseElement;

    protected Vector m_anchorObjects = new Vector();   // AnchorGroup objects
    protected Vector m_frameElements = new Vector(1);  // Frame elements
    /**
     * The order of this list is set by sortDivViews for display.
     */
    protected Vector m_divViews = new Vector(1);       // StyleContexts
    protected String m_title;                 // The HTML page title
    protected Vector m_selectedElements;
    /**
     * Selection is a start offset plus a length; (0, 0) means nothing is selected, which is how it
     * starts.
     */
    protected StyledRange m_textSelection = new StyledRange(0, 0, DefaultStyles.DEFAULT_SELECTION_FOREGROUND,
                                                 DefaultStyles.DEFAULT_SELECTION_BACKGROUND);

    /**
     * Static, so every Document draws from and returns to the same pool; recycle and the pooled
     * createElement both use it.
     */
    static ObjectPool objectPool;

    static {
        objectPool = new ObjectPool();
    }

    /**
     * Only the buffer and two vectors are made here; the root element stays null, so tree queries
     * return empty arrays until it is assigned.
     */
    public Document() {
        m_txtBuffer           = new TagTypes.TextBuffer();
        m_mapElements         = new Vector(5);
        m_selectedElements    = new Vector();
    }

    /**
     * Flushes the pool of recycled elements.
     **/
    public static final void flushPool() {
        // Affects all documents, since the pool is static.
        objectPool.flush();
    }

    /**
     * Dereferences an element and returns it to the pool, except elements of type 7.
     **/
    public static final synchronized void recycle(ElementContext elem) {
        if (elem.isType(7)) {
            return;
        }
        // Called before pooling; a pooled element is later reset through setToNewState in
        // createElement before reuse.
        elem.dereference();
        // elem must be an ElementNode, because createElement casts whatever the pool hands back to
        // that class.
        objectPool.recycle(elem);
    }

    /**
     * Rebuild the list of elements of an HTML Document.
     * @return The element objects in this document, or an empty array if there is no root element
     **/
    public final ElementContext[] getElements() {
        // Order is depth-first pre-order, a node before its children and children in index order:
        // a root with children A (which has child A1) and B gives [root, A, A1, B].
        Vector v = new Vector();
        if (m_rootElement != null) {
            collectElements(m_rootElement, v);
        }
        ElementContext[] tmp = new ElementContext[v.size()];
        v.copyInto(tmp);
        return tmp;
    }

    /**
     * @param ix Element index
     * @return The element at 'ix'
     **/
    public final ElementContext getElementByIndex(int ix) {
        // Rebuilds the whole list on each call, so looping over indexes costs one traversal per
        // index. An ix at or past the count yields null; ix must not be negative.
        ElementContext[] elements = getElements();
        if (ix < elements.length) {
            return elements[ix];
        }
        return null;
    }

    /**
     * Recursive helper for getElements; recursion depth equals tree depth.
     */
    private void collectElements(ElementContext elem, Vector v) {
        v.addElement(elem);
        int ct = elem.getElementCount();
        for (int i = 0; i < ct; i++) {
            collectElements(elem.getElementAt(i), v);
        }
    }

    public final void setVLinkColor(String red) {
        m_vlinkColor = red;
    }
    public final String getVLinkColor() {
        return m_vlinkColor;
    }

    public final String getLinkColor() {
        return m_linkColor;
    }
    public final void setTextColor(String c) {
        m_textColor = c;
    }
    public final String getTextColor() {
        return m_textColor;
    }

    public final void setAlinkColor(String c) {
        m_alinkColor = c;
    }
    public final String getAlinkColor() {
        return m_alinkColor;
    }
    public final void setBgColor(String c) {
        m_bgColor = c;
    }
    public final String getBgColor() {
        return m_bgColor;
    }

    public final ElementContext[] getFrames() {
        return WebUtils.createElementArray(m_frameElements);
    }

    public final ElementContext[] getForms() {
        // Matches by numeric type through getElementsOfType, so the root is included when it has
        // that type.
        return getElementsOfType(66);
    }
    public final ElementContext[] getImages() {
        return getElementsOfType(11);
    }

    public final void setTitle(String t) {
        m_title = t;
    }
    public final String getTitle() {
        return m_title;
    }

    public final ElementContext getBaseElement() {
        return m_baseElement;
    }
    public final ElementContext getRootElement() {
        return m_rootElement;
    }
    /**
     * The root itself is never tested; the search begins with its children, as findElementOfType
     * does.
     */
    public final ElementContext getFirstOccurranceOfElement(int elementType) {
        if (m_rootElement != null) {
            return findElementOfType(m_rootElement, elementType);
        } else {
            return null;
        }
    }
    /**
     * Names are compared ignoring case, the root included, in the same pre-order as getElements;
     * with no root the result is an empty array.
     */
    public final ElementContext[] getElementsByTagName(String elementName) {
        if (m_rootElement != null) {
            Vector v = new Vector();
            copyInto(m_rootElement, elementName, v);
            ElementContext tmp[] = new ElementContext[v.size()];
            v.copyInto(tmp);
            return tmp;
        } else {
            return new ElementContext[0];
        }
    }

    public final ElementContext[] getElementsOfType(int elementType) {
        if (m_rootElement != null) {
            Vector v = new Vector();
            addElement(m_rootElement, elementType, v);
            ElementContext tmp[] = new ElementContext[v.size()];
            v.copyInto(tmp);
            return tmp;
        } else {
            return new ElementContext[0];
        }
    }

    public final boolean isTextSelected() {
        return (m_textSelection.getLength() != 0);
    }

    /**
     * With no selection this returns null rather than an empty string.
     */
    public final String getSelectedText() {
        if (isTextSelected()) {
            char chars[] = new char[m_textSelection.getLength()];
            try {
                // If the range runs past the buffer, the exception is printed to standard error
                // and the array is still returned; chars not copied stay zero.
                m_txtBuffer.getChars(m_textSelection.getP0(),
                                       m_textSelection.getP0() + m_textSelection.getLength(),
                                       chars, 0);
            }
            catch (StringIndexOutOfBoundsException ex) {
                System.err.println(ex);
            }
            return new String(chars);
        } else {
            return null;
        }
    }

    public final void deSelectText() {
        // Resets to (0, 0), the state isTextSelected reports as no selection.
        m_textSelection.setP0(0);
        m_textSelection.setLength(0);
    }

    public final void selectAll() {
        m_textSelection.setP0(0);
        // On an empty buffer this selects nothing, since a length of 0 reads as no selection.
        m_textSelection.setLength(m_txtBuffer.length());
    }

    public final TagTypes.TextBuffer getTextBuffer() {
        return m_txtBuffer;
    }

    public final URL getBaseURL() {
        return m_baseURL;
    }

    /**
     * Returns the first match across anchor groups in the order they were added, or null when no
     * group has that name.
     */
    public final ElementContext getAnchor(String name) {
        Enumeration e = m_anchorObjects.elements();
        while (e.hasMoreElements()) {
            ElementContext element = ((AnchorGroup) e.nextElement()).getNamedElement(name);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    public final char[] getText(int p0, int length) {
        char[] text = null;
        // Out-of-range requests return an empty array instead of throwing: with a 10-char buffer,
        // p0 8 and length 3 end at 11, past 10, so the result is empty, while p0 7 and length 3
        // copy chars 7 to 9.
        if (p0 < 0 || length <= 0 || (p0 + length) > m_txtBuffer.length()) {
            text = new char[0];
        } else {
            text = new char[length];
            m_txtBuffer.getChars(p0, p0 + length, text, 0);
        }
        return text;
    }

    /**
     * Reuses a pooled element if one is available, otherwise creates a new one.
     **/
    public final synchronized ElementContext createElement(int regType, AttributeSet2 atts,
                                              int origP0, int origLength,
                                              StyleTypes.Style style)
    {
        // A null from the pool leads to a new ElementNode built with this Document.
        ElementNode elem = (ElementNode) objectPool.getObject();
        if (elem != null) {
            // Unlike the constructor, the reset is not given this Document, so it is set here.
            elem.setToNewState(regType, atts, origP0, origLength);
            elem.document = this;
        } else {
            elem = new ElementNode(this,
                         regType,atts, origP0, origLength);
        }
        // Style is applied in both branches, so pooled and new elements leave this method alike in
        // that respect.
        elem.setStyle(style);
        return elem;
    }

    /**
     * Not pooled and not synchronized: always a new ElementNode with origP0 -1 and length 0, and
     * no setStyle call.
     */
    public final ElementContext createElement(int regType, AttributeSet2 atts) {
        return new ElementNode(this, regType, atts, -1, 0);
    }

    public final AnchorGroup[] getAnchors() {
        // Copies into a new array, so callers cannot reorder or change the stored vector through
        // the result.
        AnchorGroup[] A = new AnchorGroup[m_anchorObjects.size()];
        m_anchorObjects.copyInto(A);
        return A;
    }

    /**
     * Returns the first group whose isAnchorElement accepts the element, else null.
     */
    public final AnchorGroup getAnchorObject(ElementContext open) {
        Enumeration e = m_anchorObjects.elements();
        while (e.hasMoreElements()) {
            AnchorGroup ao = (AnchorGroup) e.nextElement();
            if (ao.isAnchorElement(open)) {
                return ao;
            }
        }
        return null;
    }

    /**
     * Sort the div views by their z-index, in reverse order.
     **/
    final void sortDivViews() {
        Vector orderedVector = new Vector();
        Vector outOfOrderOpens = new Vector();

        // First get the out of order opens.
        for (int i = 0; i < m_divViews.size(); i++) {
            // A view joins outOfOrderOpens only when its element has a style attribute whose
            // z-index parses as an integer; every other view, including ones with no element,
            // keeps its relative order in orderedVector.
            StyleContext view = (StyleContext) m_divViews.elementAt(i);
            boolean done = false;
            ElementContext node = view.getElement();
            if (node != null) {
                String styleAtt = (String) node.getAttribute("style");
                if (styleAtt != null) {
                    Recyclable att = WebUtils.findAttribute(StyleTypes.CssUtils.parseStyleAttributes(styleAtt), "z-index");
                    if (att != null) {
                        String zVal = (String) att.getValue();
                        zVal = zVal.trim();
                        try {
                            // A non-integer value such as auto throws here and leaves done false,
                            // so the view lands in orderedVector.
                            int ix = Integer.parseInt(zVal);
                            // The parsed value is cached as an Integer zindex attribute, which the
                            // insertion loop reads back from views already placed.
                            node.setAttribute("zindex", new Integer(ix));
                            // Keeps outOfOrderOpens ascending: the new view goes before the first
                            // one with an equal or higher z-index, so among equal values the later
                            // view comes first. With A at 2, C at 5 and D at 2, the list becomes
                            // [D, A, C].
                            for (int od = 0; od < outOfOrderOpens.size(); od++) {
                                StyleContext vn = (StyleContext) outOfOrderOpens.elementAt(od);
                                ElementContext e = vn.getElement();
                                Integer n = (Integer) e.getAttribute("zindex");
                                if (ix <= n.intValue()) {
                                    done = true;
                                    outOfOrderOpens.insertElementAt(view, od);
                                    break;
                                }
                            }
                            if (!done) {
                                outOfOrderOpens.addElement(view);
                                done = true;
                            }
                        }
                        catch (NumberFormatException ex) {
                            // Quiet
                        }
                    }
                }
            }
            if (!done) {
                orderedVector.addElement(view);
            }
        }
        // Rebuilt as the z-indexed views from highest to lowest, then the rest in original order;
        // adding B with no z-index to the example gives [C, A, D, B], and the reversal puts equal
        // values back in document order.
        m_divViews.removeAllElements();
        // Yes, we want reverse order. This ordering is
        // used for display.
        for (int i = (outOfOrderOpens.size() - 1); i >= 0 ; i--) {
            m_divViews.addElement(outOfOrderOpens.elementAt(i));
        }
        for (int i = 0; i < orderedVector.size() ; i++) {
            m_divViews.addElement(orderedVector.elementAt(i));
        }
        outOfOrderOpens.removeAllElements();
        orderedVector.removeAllElements();
        m_divViews.trimToSize();
    }

    /**
     * Tests all direct children of pe before descending, but then searches each child's whole
     * subtree in turn, so it is not strictly level by level: with root, A, A1, X on one branch and
     * root, B, Y on another, X is found before the shallower Y when both match. pe itself is not
     * tested.
     */
    private ElementContext findElementOfType(ElementContext pe, int regType) {
        int ct = pe.getElementCount();

        // Breadth first search.
        for (int i = 0; i < ct; i++) {
            ElementContext elem = pe.getElementAt(i);
            if (elem.isType(regType)) {
                return elem;
            }
        }
        for (int i = 0; i < ct; i++) {
            ElementContext elem = findElementOfType(pe.getElementAt(i), regType);
            if (elem != null) {
                return elem;
            }
        }
        return null;

    }

    /**
     * Pre-order collection of every node of the given type, pe included.
     */
    private void addElement(ElementContext pe, int elementType, Vector list) {
        if (pe.isType(elementType)) {
            list.addElement(pe);
        }
        int ct = pe.getElementCount();
        for (int i = 0; i < ct; i++) {
            addElement(pe.getElementAt(i), elementType, list);
        }
    }

    /**
     * Same walk as addElement, but matching the tag name ignoring case.
     */
    private void copyInto(ElementContext pe, String elementName, Vector list) {
        if (pe.getName().equalsIgnoreCase(elementName)) {
            list.addElement(pe);
        }
        int ct = pe.getElementCount();
        for (int i = 0; i < ct; i++) {
            copyInto(pe.getElementAt(i), elementName, list);
        }
    }

    /**
     * Clears the anchor, frame, div and map lists and drops root, base and buffer; title, colours,
     * selection and m_selectedElements are left. Methods that read the buffer, such as getText and
     * selectAll, fail after this.
     */
    protected void dereference() {
        m_mapElements.removeAllElements();
        m_anchorObjects.removeAllElements();
        m_frameElements.removeAllElements();
        m_divViews.removeAllElements();
        m_rootElement = null;
        m_baseElement = null;
        m_txtBuffer   = null;
    } // dereference
}
