/*
 * Lays out and paints one run of text from the document buffer, the characters from model position
 * m_p0 for m_len characters, as a leaf view. Layout measures the run with font metrics and sets
 * its bounds to the text width and the font ascent. When a line is too narrow, split cuts the run
 * at line-break opportunities into two new views that take this view's flags. Painting draws any
 * hover background, focus box and selection highlight, then the glyphs, then at most one text
 * decoration. Colors, fonts and decorations for text inside an anchor are resolved from the style
 * sheet by class, hover and link selectors.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.StyleItem;
import com.daldera.webwindow.css.StyleSheet;
import com.daldera.webwindow.parser.CharBuffer;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Vector;

public class TextView extends View
{
  /**
   * Set through setCanWrap; when false, canSplit reports that the run cannot be broken.
   */
  private boolean      m_bSplittable = true;
  private boolean      m_bInPreformat;
  /**
   * Cached width in pixels of the widest whitespace-free token; -1 means not yet measured, and
   * reset clears it again.
   */
  private int          m_maxTokenLength = -1;
  /**
   * Smaller font used for superscript or subscript runs; when it is non-null, getFontMetrics
   * measures with it instead of getFont.
   */
  private Font         m_SubSuperScriptFont;
  /**
   * Model start and length of the visible run; they can differ from the element's original range
   * after setToLineStarter trims leading whitespace or after a split.
   */
  private int          m_p0;
  private int          m_len;
  private boolean      m_bSplit;
  private boolean      m_bSuperScript;
  private boolean      m_bSubScript;

  /**
   * Takes the model range from the element's original start and length, so a fresh view covers the
   * whole element.
   */
  public TextView(Element elem, View parent, Document doc, HTMLPane pane)
  {
    super(elem, parent, doc, pane);
    m_p0   = m_elem.getOrigP0();
    m_len  = m_elem.getOrigLength();
  }

  /**
   * Builds one half of a split: the range comes from the caller, and the initialized, preformatted
   * and sub/superscript state and font are copied from the view being split, so the half is not
   * re-initialized. Border and insets are cleared because a text fragment draws neither.
   */
  public TextView(Element newElem, View parent, TextView viewToSplit, 
    int p0,  int len, HTMLPane pane)
  {
    super(newElem, parent, viewToSplit.m_doc, pane);
    m_p0 = p0;
    m_len = len; 
    m_bInitialized = viewToSplit.m_bInitialized;
    m_bInPreformat = viewToSplit.m_bInPreformat;
    m_bSuperScript = viewToSplit.m_bSuperScript;
    m_bSubScript   = viewToSplit.m_bSubScript;
    m_SubSuperScriptFont = viewToSplit.m_SubSuperScriptFont;
    m_bSplit = true;
    m_border = null;
    m_insets = null;
  }

  /**
   * Resets only the generic view state and the wrap flag; the text-specific fields keep their
   * values until init or setToNewState runs.
   */
  protected void initializeVariables(Element element, View parent, Document document, HTMLPane htmlPane)
  {
    m_border = null;
    m_insets = null;
    m_pane = htmlPane;
    m_elem = element;
    // A root view has no parent, so the element's parent link is left unchanged in that case.
    if(parent != null)
    {
      m_elem.setParent(parent.getElement());
    }
    m_parent = parent;
    m_children = new View[0];
    m_doc = document;
    m_bCanWrap	= true;
    m_bounds = new Rectangle();
    m_alignment = 0;
    m_prefWidth = m_prefHeight = -1;
    m_minWidth = m_minHeight = -1;
    m_bInitialized = false;
  }

  /**
   * Unlike initializeVariables, this resets every text-specific field as well. It re-reads the
   * model range and resolves the preformatted, superscript and subscript flags from the element's
   * resolved styles.
   */
  protected void setToNewState(Element element, View parent, Document document, HTMLPane htmlPane)
  {
    m_SubSuperScriptFont = null;
    m_pane = htmlPane;
    m_elem = element;
    m_parent = parent;
    m_children = new View[0];
    m_doc = document;
    setCanWrap(true);
    m_alignment = 0;
    m_prefWidth = m_prefHeight = -1;
    m_minWidth = m_minHeight = -1;
    m_p0   = m_elem.getOrigP0();
    m_len  = m_elem.getOrigLength();
    m_bInitialized = false;
    m_maxTokenLength = -1;
    m_bSplittable = true;
    // Must come after m_elem is assigned, because resolveBooleanStyle reads the style from the
    // current element.
    m_bInPreformat = resolveBooleanStyle("preformatted");
    m_bSplit = false;
    m_bSuperScript = resolveBooleanStyle("superscript");
    m_bSubScript = resolveBooleanStyle("subscript");
    m_border = null;
    m_insets = null;
  }

  /**
   * Runs once per view until m_bInitialized is cleared again. Split halves copy the flag and so
   * skip it.
   */
  public void init()
  {
    if(!m_bInitialized)
    {
      m_p0   = m_elem.getOrigP0();
      m_len  = m_elem.getOrigLength();
      m_bInPreformat = resolveBooleanStyle("preformatted");
      m_bSuperScript = resolveBooleanStyle("superscript");
      m_bSubScript   = resolveBooleanStyle("subscript");
      // The smaller font is built from the current font's name and style, with its size computed
      // by UtilBase.getFontSize from the current size and "-2".
      if(m_bSubScript || m_bSuperScript)
      {
        Font fnt = getFont();
        int size = UtilBase.getFontSize(fnt.getSize(), "-2");
        m_SubSuperScriptFont = new Font(fnt.getName(), fnt.getStyle(), size);
      }
      m_bInitialized = true;
    }
  }

  /**
   * Returns the run to the element's full original range and drops the cached token width, undoing
   * trimming or splitting effects on measurement.
   */
  protected void reset()
  {
    m_p0   = m_elem.getOrigP0();
    m_len  = m_elem.getOrigLength();
    m_maxTokenLength = -1;
  }

  protected boolean isTextViewer()
  {
    return true;
  }

  protected boolean isContainerView()
  {
    return false;
  }

  /**
   * Prepares the view to start a line by dropping leading whitespace. It returns false when the
   * run holds only whitespace (or is empty), and true when text remains. Preformatted text is kept
   * as is and always counts as a starter.
   */
  protected boolean setToLineStarter()
  {
    if(m_bInPreformat)
    {
      return true;
    }

    char data[] = getText();
    boolean bOnlySpaces = true;
    int i = 0;
    int pos = -1;
    // pos ends as the index just past the last leading whitespace character. For "  ab", pos
    // becomes 2, so m_p0 advances by 2 and m_len shrinks by 2.
    while(i < data.length)
    {
      if(!Character.isWhitespace(data[i++]))
      {
        bOnlySpaces = false;
        break;
      }
      pos = i;
    }
    if(bOnlySpaces)
    {
      return false;
    }
    else if(pos >= 0)
    {
      m_p0 += pos;  // skip first whitespace characters
      m_len -= pos;
      // The cached width was measured with the skipped characters, so it is invalidated to be
      // recomputed.
      m_prefWidth = -1;
    }
    return (m_len > 0);
  }

  protected int getDescent()
  {
    FontMetrics fm = getFontMetrics();
    return fm.getDescent();
  }

  public int getStartingModelPosition()
  {
    return m_p0;
  }

  /**
   * Matches positions inside the element's original range, with the end position inclusive, so a
   * caret just after the last character still maps to this view.
   */
  protected View modelToView(int pos)
  {
    if(m_elem.getLength() > 0 && pos >= m_elem.getOrigP0() && pos <= m_elem.getOrigP0() + m_elem.getOrigLength())
    {
      return this;
    }
    return null;
  }

  /**
   * A hit only counts on the requested paint layer, so overlapping layers resolve to the view on
   * that layer.
   */
  protected ModelInfo viewToModel(int x, int y, int layer)
  {
     if(getLayer() == layer && getBounds().contains(x, y))
     {
       return new ModelInfo(this);
     }
     return null;
  }

  /**
   * Walks the characters left to right, adding each character's width, and stops at the first
   * character whose left edge lies past x. With 8-pixel characters, rc.x = 100 and x = 117, the
   * loop stops at i = 3 (left edge 124), giving m_p0 + 2, which is the character spanning 116 to
   * 124.
   */
  protected int computeModelPosition(int x)
  {
    int pos = m_p0;

    Rectangle rc = getBounds();
    FontMetrics fm = getFontMetrics();

    char data[] = getText();
    // For an empty run the result stays at m_p0.
    if(data != null && data.length > 0)
    {
      int i = 0;
      int curX = 0;
      while(i < data.length)
      {
        if(rc.x + curX > x)
        {
          break;
        }
        curX += fm.charWidth(data[i]);
        i++;
      }
      pos = m_p0;
      // A click left of the first character leaves i at 0, so the result is m_p0 rather than m_p0
      // - 1.
      if(i > 0)
      {
        pos += i - 1;
      }
    }
    return pos;
  }

  protected void setCanWrap(boolean canWrap)
  {
    m_bSplittable = canWrap;
  }

  /**
   * Reports whether any whitespace occurs in the rendered text, which is where a line can break.
   */
  protected boolean isSplittable()
  {
    char data[] = getText();
    for(int i = 0; i < data.length; i++)
    {
      if(Character.isWhitespace(data[i]))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the first line-break segment is tested. The run can be split if that segment is narrower
   * than width, so the left part of a split has at least one segment that fits.
   */
  protected boolean canSplit(int width)
  {
    if(!m_bSplittable)
    {
      return false;
    }

    FontMetrics fm = getFontMetrics();
    char data[] = getText();
    String source = new String(data);

    // Get the locale...
    Locale loc = m_pane.getLocale();

    // A line instance of BreakIterator yields the positions where a line may wrap, based on the
    // pane's locale.
    BreakIterator wb = BreakIterator.getLineInstance(loc);
    wb.setText(source);

    // Check whether the first word fits into the available width.
    int start = wb.first();
    int end = wb.next();

    int len = end - start;
    char cdata[] = new char[len];
    source.getChars(start, end, cdata, 0);
    return (fm.charsWidth(cdata, 0, len) < width); 
  }

  protected boolean isSplitView()
  {
    return m_bSplit;
  }

  /**
   * Returns two views: the left one holds as many whole line-break segments as fit in width, and
   * the right one holds the rest, or null when everything fits. Each half gets a new PCDATA
   * element in the document with the same attributes and style.
   */
  protected View[] split(int width)
  {
    FontMetrics fm = getFontMetrics();
    char data[] = getText();
    char cdata[] = new char[data.length];
    String source = new String(data);

    BreakIterator wb = BreakIterator.getLineInstance();
    wb.setText(source);

    // Iterate over the source string checking the word's width in pixels,
    // until the accumulated width is larger than the available area.
    int start = wb.first();
    int end = wb.next();
    int aw = 0;
    int splitIndex = start;

    // With width 50 and segments "foo ", "bar ", "baz" of 20 pixels each, the accumulated width
    // goes to 20 and 40 (splitIndex 4, then 8), then reaches 60, which stops the loop with
    // splitIndex 8.
    while(end != BreakIterator.DONE)
    {
      source.getChars(start, end, cdata, 0);
      int badw = fm.charsWidth(cdata, 0, end - start);

      // Adjust the accumulated widths...
      aw += badw;
      if(aw >= width)
      {
        // splitIndex is still 0 only when the very first segment is already too wide. The segment
        // is taken whole anyway so each split makes progress and layout does not loop on an
        // unbreakable word.
        if(splitIndex == 0)
        {
          // If we're here it's the first word, make it become a view and
          // leave the rest of the text.
          splitIndex = end;
        }
        break;
      }
      else
      {
        splitIndex = end;
      }
      start = end;
      end = wb.next();
    }
	
    // splitIndex counts characters from the start of the run, so it serves as the left element's
    // length starting at m_p0.
    Element anElem = m_doc.createElement(HTMLDefs.PCDATA, m_elem.getAttributes(), 
      m_p0, splitIndex, m_elem.getStyle());
    boolean bIsLink = isLink();
    Vector vEntry = m_doc.getAnchorObject(m_elem);
    // Halves of a link are added to the same anchor entry and take the original element's focus
    // state, so both halves keep acting as one link.
    if(bIsLink && vEntry != null)
    {
      vEntry.addElement(anElem);
      anElem.setFocus(m_elem.getFocus());
    }

    TextView tvLeft = new TextView(anElem, getParent(), this, 
      m_p0, splitIndex, m_pane);
    // Everything fit in width, so the view is returned as the left part with no remainder.
    if(splitIndex >= m_len)
    {
      View views[] = {tvLeft, null};
      return views;
    }

    int newLen = Math.max(0, m_len - splitIndex);
	
    // The right element starts where the left element's range ends, so the two halves cover the
    // original run end to end.
    Element anElemRight = m_doc.createElement(HTMLDefs.PCDATA, m_elem.getAttributes(), 
      anElem.getP0() + anElem.getLength(), newLen, m_elem.getStyle());
    if(bIsLink && vEntry != null)
    {
      vEntry.addElement(anElemRight);
      anElemRight.setFocus(m_elem.getFocus());
    }
    TextView tvRight = new TextView(anElemRight, getParent(), this, 
      anElem.getP0() + anElem.getLength(), newLen, m_pane);
    View views[] = {tvLeft, tvRight};
    return views;
  }

  /**
   * Only a hovered link gets a background; for any other text the result is null and paint fills
   * nothing. background-color wins over the color taken from the background shorthand.
   */
  private Color getBackground()
  {
    if(isLink() && m_elem.isHovered())
    {
      String backgr = getCSSProperty("background-color");
      if(backgr != null)
      {
        Color c = UtilBase.stringToColor(backgr);
        if(c != null)
        {
          return c;
        }
      }

      backgr = getCSSProperty("background");
      if(backgr != null)
      {
        String b = CSSUtil.getBackgroundPropertyColor(backgr);
        Color c = UtilBase.stringToColor(b);
        if(c != null)
        {
          return c;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Falls back to the document's text color when color is unset or cannot be parsed.
   */
  private Color getColor()
  {
    String color = getCSSProperty("color");
    if(color != null)
    {
      Color c = UtilBase.stringToColor(color);
      if(c != null)
      {
        return c;
      }
    }

    return UtilBase.stringToColor(m_doc.m_textColor);
  }

  /**
   * Resolves an anchor's text color in priority order: the anchor's inline style, then class
   * selectors (a.class:hover or a.class:link, then .class, then a.class), then tag-context rules
   * for "a", then a:hover or a:link, then the element's resolved color. The result is null if none
   * of these gives a parseable color.
   */
  private Color getLinkColor(View anchorView)
  {
    boolean bHover = m_elem.isHovered();

    StyleSheet styleSheet = ((StyledDocument)m_doc).getStyleSheet();

    // 1. prio: inline style...
    AttributeSet attrSet = anchorView.getInlineStyle();
    if(attrSet != null)
    {
      String sColor = (String) attrSet.getAttribute("color");
      if(sColor != null)
      {
        Color c = UtilBase.stringToColor(sColor);
        if(c != null)
        {
          return c;
        }
      }
    }

    // 2. prio: attribute "class"
    String clValue = (String)anchorView.getAttribute("class");
    if(clValue != null)
    {
      // look in style sheet for "a." + clValue+":link"...
      StyleItem styleItem = null;
      String selector = null;
      if(bHover)
      {
        selector = "a." + clValue + ":hover";
      }
      else
      {
        selector = "a." + clValue + ":link";
      }
      attrSet = styleSheet.getStyle(selector);
      if(attrSet == null)
      {
        selector = "." + clValue;
        attrSet = styleSheet.getStyle(selector);
      }
      if(attrSet == null)
      {
        // check whether there is a tag attribute named "class" with
        // this value and other properties... 
        selector = "a." + clValue;
        attrSet = styleSheet.getStyle(selector);
      }
      if(attrSet != null)
      {
        String sColor = (String) attrSet.getAttribute("color");
        if(sColor != null)
        {
          Color c = UtilBase.stringToColor(sColor);
          if(c != null)
          {
            return c;
          }
        }
      }
    }

    // 3. prio: style sheet, tag context
    StyleItem [] styles = styleSheet.getTagContextStyles("a");
    AttributeList attrList;
    // Context rules are checked in array order and the first matching rule with a parseable color
    // wins, unlike findContext, which searches backwards.
    for(int i = 0, len = styles.length; i < len; i++)
    {
      if(CSSUtil.satisfiesContext(anchorView.getElement(), styles[i]))
      {
        // found
        attrList = CSSUtil.parseStyleAttributes(styles[i].m_props);
        while(attrList != null)
        {
          String name = (String)attrList.getName();
          if(name.equals("color"))
          {
            Color c = UtilBase.stringToColor((String)attrList.getValue());
            if(c != null)
            {
              return c;
            }
          }
          // next...
          attrList = attrList.getNext();
        }
      }
    }

    attrSet = styleSheet.getStyle(bHover ? "a:hover" : "a:link");
    if(attrSet != null)
    {
      Color color = UtilBase.stringToColor((String) attrSet.getAttribute("color"));
      if(color != null)
      {
        return color;
      }
    }

    Color color = UtilBase.stringToColor(m_elem.resolveStyleValue("color"));
    if(color != null)
    {
      return color;
    }

    // give up
    return null;
  }

  /**
   * Walks up the parents until one has isType(HTMLDefs.A). Returns null if no ancestor does.
   */
  private View getEnclosingAnchorView()
  {
    View parent = getParent();
    while(parent != null && !parent.isType(HTMLDefs.A))
    {
      parent = parent.getParent();
    }
    return parent;
  }

  /**
   * Draws nothing outside the clip rectangle, on another layer or while invisible. The graphics
   * font and color are saved first and restored at the end, so the caller's state is unchanged.
   */
  public void paint(Graphics g, Rectangle r, int layer)
  {
    if(!m_bounds.intersects(r) || getLayer() != layer || !isVisible())
    {
      return;
    }

    char data[] = getText();
    if(data == null || data.length == 0)
    {
      return;
    }
	
    Font fnt    = g.getFont();
    Color color = g.getColor();

    Color backgrColor = getBackground();
    if(backgrColor != null)
    {
      int descent = getDescent();
      g.setColor(backgrColor);
      // The fill is extended by the descent because the bounds height covers only the ascent, and
      // the glyphs hang below it.
      g.fillRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height + descent);
    }

    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();

    if(m_elem.getFocus())
    {
      g.setColor(UtilBase.stringToColor(m_doc.m_textColor));
      paintFocusBox(g, r);
    }
    g.setColor(getColor());

    // The selection may have been made backwards, so the two ends are ordered first; the view
    // covers model positions m_p0 to m_p0 + m_len - 1.
    if(m_doc.isTextSelected())
    {
      int selP0 = m_doc.m_selectedP0;
      int selP1 = m_doc.m_selectedP1;
      if(selP0 > selP1)
      { 
        // we have to swap them to have first letter before last letter
        int tmp = selP0; selP0 = selP1; selP1 = tmp;
      }

      int p0 = 0;
      int p1 = 0;
      boolean bFound = true;
      // vp1 is the last model position covered by the view.
      int vp1 = m_p0 + m_len - 1;

      // Worked example: a view at m_p0 10 with m_len 5 covers 10 to 14. A selection from 12 to 20
      // matches this first case, giving p0 12 and p1 14, so three characters are highlighted
      // starting after the width of characters 10 and 11.
      if(m_p0 <= selP0 && vp1 >= selP0 && vp1 <= selP1)
      {
        // this view starts before selection and overlaps with selection start
        p0 = selP0;
        p1 = vp1;
      }
      else if(selP0 <= m_p0 && selP1 >= m_p0 && selP1 <= vp1)
      {
        // the selection starts before startModelPos, but the model selection ends in this view
        p0 = m_p0;
        p1 = selP1;
      }
      else if(m_p0 >= selP0 && vp1 <= selP1)
      {
        // this view lies inside the selected text fragment
        p0 = m_p0;
        p1 = vp1;
      }
      else if(m_p0 <= selP0 && vp1 >= selP1)
      {
        // Edge case: this view covers the whole selection
        p0 = selP0;
        p1 = selP1;
      }
      else
      {
        bFound = false;
      }

      if(bFound)
      {
        // The selected characters are read straight from the document buffer, and reading stops at
        // the buffer's end, so a range running past the end leaves the remaining array slots as
        // zero characters.
        int len = p1 - p0 + 1;
        char cmdata[] = new char[len];
        CharBuffer buff = m_doc.getTextBuffer();
        int total = buff.length();

        for(int i = 0, pos = p0; i < len && pos < total; i++, pos++)
        {
          cmdata[i] = buff.charAt(pos);
        }

        int w = fm.charsWidth(cmdata, 0, cmdata.length);

        // x1 is the width of the unselected characters before the selection inside this view,
        // which gives the highlight's left edge.
        int x1 = 0;
        if(p0 > m_p0)
        {
          int lcount = p0 - m_p0;
          char ldata[] = new char[lcount];
          for(int i = 0, pos = m_p0; i < lcount; i++, pos++)
          {
            ldata[i] = buff.charAt(pos);
          }
          x1 = fm.charsWidth(ldata, 0, ldata.length);
        }

        Color tscol = m_pane.getTextSelectionColor();
        if(tscol != null)
        {
          g.setColor(tscol);
          g.fillRect(m_bounds.x + x1, m_bounds.y, w, m_bounds.height + getDescent()); 
        }
        // The highlight changed the graphics color, so the text color is set again before the
        // glyphs are drawn.
        g.setColor(getColor());
      }
    }

    // The bounds top is the line's top and the bounds height is the ascent, so normal text is
    // drawn with its baseline at m_bounds.y + m_bounds.height. Superscript moves the baseline up
    // to about the small font's ascent, and subscript moves it down by the descent.
    if(m_bSuperScript && m_SubSuperScriptFont != null)
    {
      g.setFont(m_SubSuperScriptFont);
      FontMetrics fm2 = g.getFontMetrics();
      int dx = fm2.getAscent() - fm2.getLeading() - fm.getDescent();
      g.drawChars(data, 0, data.length, m_bounds.x, m_bounds.y + dx);
    }
    else if(m_bSubScript && m_SubSuperScriptFont != null)
    {
      g.setFont(m_SubSuperScriptFont);
      int dx = getDescent();
      g.drawChars(data, 0, data.length, m_bounds.x, m_bounds.y + m_bounds.height + dx);
    }
    else
    {
      g.drawChars(data, 0, data.length, m_bounds.x, m_bounds.y + m_bounds.height);
    }

    boolean bIsUnderlineDeco      = false;
    boolean bIsLineThroughDeco    = false;
    boolean bIsOverlineDeco       = false;

    // Only one decoration is honored, and only when the value is exactly "underline",
    // "line-through" or "overline", so a list such as "underline overline" draws nothing.
    String textDec = getCSSProperty("text-decoration");
    if(textDec != null)
    {
      bIsUnderlineDeco = textDec.equals("underline");
      if(!bIsUnderlineDeco)
      {
        bIsLineThroughDeco = textDec.equals("line-through");
      }
      if(!bIsLineThroughDeco)
      {
        bIsOverlineDeco = textDec.equals("overline");   
      }
    }

    // Underlines are drawn only when the pane's underline-links setting is on, and this applies to
    // any text with that decoration.
    if(bIsUnderlineDeco && m_pane.m_props.m_bUnderLineLinks)
    {
      int y = m_bounds.y + m_bounds.height + getDescent() / 2;
      g.drawLine(m_bounds.x, y, m_bounds.x + fm.charsWidth(data, 0, data.length), y);
    }
    else if(bIsLineThroughDeco)
    {
      int y = m_bounds.y + m_bounds.height / 2 + getDescent() / 2;
      g.drawLine( m_bounds.x, y, m_bounds.x + fm.charsWidth(data, 0, data.length), y);
    }
    else if(bIsOverlineDeco)
    {
      int y = m_bounds.y + getDescent() / 2;
      g.drawLine(m_bounds.x, y, m_bounds.x + fm.charsWidth(data, 0, data.length), y);
    }

    g.setFont(fnt);
    g.setColor(color);
  }

  /**
   * The bounds are the preferred width and height at the given origin; the available width does
   * not change them, because fitting a line is handled through canSplit and split.
   */
  protected Rectangle layout(int x, int y, int maxWidth, LayoutInfo info)
  {
    m_pane.updateLayers(this);
    // 1 = horizontal span (width), 0 = vertical span (height)
    setBounds(x, y, getPreferredSpan(1), getPreferredSpan(0));
    return m_bounds;
  }

  protected int getMinimumSpan(int axis)
  {
    return getPreferredSpan(axis);
  }

  /**
   * Finds the width of the widest whitespace-free token and caches it. Scanning backwards, each
   * whitespace at i closes a token from i + 1 to len. For "ab cde", i = 2 measures "cde" and sets
   * len to 2, and then "ab" is measured after the loop.
   */
  public int getMaximumWordLength()
  {
    if(m_maxTokenLength > -1)
    {
      return m_maxTokenLength;
    }

    m_maxTokenLength = 0;
    FontMetrics fm = getFontMetrics();
    char data[] = getText();
    int len = data.length;
    for(int i = len - 1; i >= 0; i--)
    {
      if(Character.isWhitespace(data[i]))
      {
        int idx = Math.min(i + 1, data.length);
        if(idx < data.length)
        {
          int tokenLen = fm.charsWidth(data, idx, len - i - 1);
          m_maxTokenLength = Math.max(tokenLen, m_maxTokenLength);
        }
        len = i;
      }
    }
    // No whitespace was found, so the whole run counts as one token.
    if(len == data.length)
    {
      m_maxTokenLength = fm.charsWidth(data, 0, data.length);
    }
    else if(len > 0)
    {
      int tokenLen = fm.charsWidth(data, 0, len);
      m_maxTokenLength = Math.max(m_maxTokenLength, tokenLen);
    }
    return m_maxTokenLength;
  }

  /**
   * Axis 1 is width and axis 0 is height. Each result is cached until it is set back to -1. The
   * height is the ascent only, and the descent is added separately where painting needs it.
   */
  protected int getPreferredSpan(int axis)
  {
    if(axis == 1 && m_prefWidth != -1)
    {
      return m_prefWidth;
    }
    if(axis == 0 && m_prefHeight != -1)
    {
      return m_prefHeight;
    }

    FontMetrics fm;
    // Both branches give the small font for a sub/superscript run, because getFontMetrics also
    // prefers m_SubSuperScriptFont when it is set.
    if(axis == 1 && m_SubSuperScriptFont != null && (m_bSubScript || m_bSuperScript))
    {
      fm = Toolkit.getDefaultToolkit().getFontMetrics(m_SubSuperScriptFont);
    } 
    else
    {
      fm = getFontMetrics();
    }
    char data[] = null;
    switch(axis)
    {
      case 1:
        data = getText();
        m_prefWidth = fm.charsWidth(data, 0, data.length);
        return m_prefWidth;
      case 0:
        m_prefHeight = fm.getAscent();
        return m_prefHeight;
      default:
        break;
    }
	
    return 0;
  }

  /**
   * Returns the rendered text. This method can be overriden to provide a text filter.
   * Result is already processed with respect to text-transform CSS property.
   * 
   */
  char [] getText()
  {
    // The returned array is changed in place by the transforms below.
    char data[] = m_doc.getText(m_p0, m_len);
    
    String textTransform = m_elem.resolveStyleValue("text-transform");
    if(textTransform != null)
    {
      int i;
      int len = 0;
      if(textTransform.equals("uppercase"))
      {
         for(i = 0, len = data.length; i < len; i++)
         {
           data[i] = Character.toUpperCase(data[i]);
         }
         return data;
      }
      else if(textTransform.equals("lowercase"))
      {
         for(i = 0, len = data.length; i < len; i++)
         {
           data[i] = Character.toLowerCase(data[i]);
         }
         return data;
      }
      else if(textTransform.equals("capitalize"))
      {
        // A letter is capitalized only when whitespace comes before it inside this view's own
        // text, so the view's first character keeps its case.
        boolean bNext = false;
        for(i = 0, len = data.length; i < len; i++)
        {
          char aChar = data[i];
          if(Character.isWhitespace(aChar))
          {
            bNext = true;
          } 
          else if(bNext)
          {
            data[i] = Character.toUpperCase(aChar);
            bNext = false; 
          }
        }
        return data;
      }
    }
    return data;
  }

  private final boolean resolveBooleanStyle(Object property)
  {
    String str = m_elem.resolveStyleValue((String)property);
    return (str == "true");
  }

  /**
   * For a link, this looks up the anchor's hover text-decoration from class:hover or a:hover
   * rules. The font returned in every case comes from UtilBase.getFont with the pane's default
   * font and the element.
   */
  protected Font getFont()
  {
    if(isLink())
    {
      StyleSheet ss = ((StyledDocument) m_doc).getStyleSheet();

      View anchorView = getEnclosingAnchorView();

      if(m_elem.isHovered())
      {
        String textDec = null;
        boolean override = isAnchorStyleOverridden("text-decoration", anchorView);
        if(override)
        {
          textDec = m_elem.resolveStyleValue("text-decoration");
        }
        else
        {
          AttributeSet attrSet;
          textDec = ""; // init with "" not null

          // 1. prio: attribute "class"
          String clValue = (String)anchorView.getAttribute("class");
          if(clValue != null)
          {
            // look in style sheet for "a." + clValue+":hover"...
            String selector = "a." + clValue + ":hover";
            
            attrSet = ss.getStyle(selector);
            if(attrSet != null)
            {
              textDec = (String)attrSet.getAttribute("text-decoration");
            }
          }
          else
          {
            // look in style sheet for "a:hover"...
            attrSet = ss.getStyle("a:hover");
            if(attrSet != null)
            {
              textDec = (String)attrSet.getAttribute("text-decoration");
            }
          }
        }
      }
    }
    return UtilBase.getFont(m_pane.m_props.m_defaultFont, m_elem);
  }

  /**
   * Builds an anchor font. The family and size are taken from the first source that sets them:
   * inline style, then the class selector (a.class:hover or a.class:link, then .class), then
   * a:hover or a:link, then the element's resolved style, then the pane's default font. -1 and
   * null mark values not found yet.
   */
  private Font getAnchorFont(View anchorView)
  {
    int fontSize = -1;
    String fontFamily = null;
    int fontStyle = -1;

    boolean bHover = m_elem.isHovered();

    StyleSheet styleSheet = ((StyledDocument)m_doc).getStyleSheet();

    // 1. prio: inline style...
    AttributeSet attrSet = anchorView.getInlineStyle();
    if(attrSet != null)
    {
      if(fontFamily == null)
      {
        String face = (String) attrSet.getAttribute("font-family");
        if(face != null)
        {
          fontFamily = UtilBase.parseFontFace(face);
        }
      }
      if(fontSize == -1)
      {
        String strSize = (String) attrSet.getAttribute("font-size");
        if(strSize != null)
        {
          fontSize = UtilBase.getPixels(strSize, fontSize);
        }
      }
    }

    // 2. prio: attribute "class"
    String clValue = (String)anchorView.getAttribute("class");
    if(clValue != null)
    {
      // look in style sheet for "a." + clValue+":hover"...
      StyleItem styleItem = null;
      String selector = null;
      if(bHover)
      {
        selector = "a." + clValue + ":hover";
      }
      else
      {
        selector = "a." + clValue + ":link";
      }
      attrSet = styleSheet.getStyle(selector);
      if(attrSet == null)
      {
        selector = "." + clValue;
        attrSet = styleSheet.getStyle(selector);
      }
      if(attrSet != null)
      {
        if(fontFamily == null)
        {
          String face = (String) attrSet.getAttribute("font-family");
          if(face != null)
          {
            fontFamily = UtilBase.parseFontFace(face);
          }
        }
        if(fontSize == -1)
        {
          String strSize = (String) attrSet.getAttribute("font-size");
          if(strSize != null)
          {
            fontSize = UtilBase.getPixels(strSize, fontSize);
          }
        }
      }
    }

    attrSet = styleSheet.getStyle(bHover ? "a:hover" : "a:link");
    if(attrSet != null)
    {
      if(fontFamily == null)
      {
        String face = (String) attrSet.getAttribute("font-family");
        if(face != null)
        {
          fontFamily = UtilBase.parseFontFace(face);
        }
      }
      if(fontSize == -1)
      {
        String strSize = (String) attrSet.getAttribute("font-size");
        if(strSize != null)
        {
          fontSize = UtilBase.getPixels(strSize, fontSize);
        }
      }
    }

    if(fontFamily == null)
    {
      String face = m_elem.resolveStyleValue("font-family");
      if(face != null)
      {
        fontFamily = UtilBase.parseFontFace(face);
      }
    }

    if(fontSize == -1)
    {
      String size = m_elem.resolveStyleValue("font-size");
      if(size != null)
      {
        fontSize = UtilBase.getPixels(size, fontSize);
      }
    }

    String weight = m_elem.resolveStyleValue("font-weight");
    // Bold and italic are combined with bitwise OR, so a run that is both gets Font.BOLD |
    // Font.ITALIC; without either, the default font's style is used.
    if(weight != null && (weight.equals("bold") || weight.equals("bolder")))
    {
      if(fontStyle == -1)
      {
        fontStyle = Font.BOLD;
      }
      else
      {
        fontStyle |= Font.BOLD;
      }
    }

    String style = m_elem.resolveStyleValue("font-style");
    if(style != null && style.equals("italic"))
    {
      if(fontStyle == -1)
      {
        fontStyle = Font.ITALIC;
      }
      else
      {
        fontStyle |= Font.ITALIC;
      }
    }

    if(fontSize == -1)
    {
      fontSize = m_pane.m_props.m_defaultFont.getSize();
    }
    if(fontFamily == null)
    {
      fontFamily = m_pane.m_props.m_defaultFont.getFamily();
    }
    if(fontStyle == -1)
    {
      fontStyle = m_pane.m_props.m_defaultFont.getStyle();
    }

    return FontCache.createFont(fontFamily, fontStyle, fontSize);
  }

  /**
   * All measuring in this view goes through here, so a sub/superscript run is measured with the
   * smaller font everywhere except in paint, which uses the graphics context's metrics.
   */
  private FontMetrics getFontMetrics()
  {
    if(m_SubSuperScriptFont != null)
    {
      return Toolkit.getDefaultToolkit().getFontMetrics(m_SubSuperScriptFont);
    }
    return Toolkit.getDefaultToolkit().getFontMetrics(getFont());
  }

  private boolean isAnchorStyleOverridden(String styleName, View anchorView)
  {
    return false;
  }

  public String showData()
  {
    return new String(getText());
  }

  /**
   * Resolves a CSS property, with anchor-specific lookup for link text. Text that is not a link,
   * or has no enclosing anchor, simply uses the element's resolved style.
   */
  protected String getCSSProperty(String prop)
  {
    String value = null;
    String temp = null;
    View anchorView = null;
    if(isLink())
    {
      anchorView = getEnclosingAnchorView();
      if(anchorView == null)
      {
       return m_elem.resolveStyleValue(prop);
      }  

      StyleSheet styleSheet = ((StyledDocument)m_doc).getStyleSheet();

      // When the link is not hovered, matching tag-context rules for a.class:link come first, then
      // the element's own resolved value.
      if(!m_elem.isHovered())
      {
        value = "";

        // 1. prio: attribute "class"
        String clValue = (String)anchorView.getAttribute("class");
        if(clValue != null)
        {
          String selector = "a." + clValue + ":link";
          Element elem = anchorView.getElement();
          temp = findContext(selector, prop, elem);
          if(temp != null)
          {
            value = temp;
            return value;
          }
        }

        // check inline style at this object, if available
        if((value = m_elem.resolveStyleValue(prop)) != null)
        {
          return value;
        }
      }
      else
      {
        AttributeSet attrSet;

        boolean override = isAnchorStyleOverridden(prop, anchorView);
        if(override)
        {
          if((value = m_elem.resolveStyleValue(prop)) != null)
          {
            return value;
          }
        }

        // 1. prio: attribute "class"
        String clValue = (String)anchorView.getAttribute("class");

        // When the link is hovered, the order is a.class:hover, .class:hover, a:hover, then
        // a.class:link as a non-hover fallback. After that come a:hover again and the element's
        // value, which also covers anchors without a class.
        if(clValue != null)
        {
          // first look into style sheet for "a." + clValue + ":hover"...
          attrSet = styleSheet.getStyle("a." + clValue + ":hover");
          if(attrSet != null)
          {
            value = (String)attrSet.getAttribute(prop);
            if(value != null)
            {
              return value;
            }
          }
          // next: look into style sheet for "." + clValue + ":hover"...
          attrSet = styleSheet.getStyle("." + clValue + ":hover");
          if(attrSet != null)
          {
            value = (String)attrSet.getAttribute(prop);
            if(value != null)
            {
              return value;
            }
          }
          // next: look into style sheet for "a:hover"...
          attrSet = styleSheet.getStyle("a:hover");
          if(attrSet != null)
          {
            value = (String)attrSet.getAttribute(prop);
            if(value != null)
            {
            return value;
            }
          }
          // next: look into style sheet for "a." + clValue + ":link"...
          attrSet = styleSheet.getStyle("a." + clValue + ":link");
          if(attrSet != null)
          {
            value = (String)attrSet.getAttribute(prop);
            if(value != null)
            {
              return value;
            }
          }
        }

        // next: look into style sheet for "a:hover"...
        attrSet = styleSheet.getStyle("a:hover");
        if(attrSet != null)
        {
          value = (String)attrSet.getAttribute(prop);
          if(value != null)
          {
            return value;
          }
        }

        // field local
        if((value = m_elem.resolveStyleValue(prop)) != null)
        {
          return value;
        }
      }
    }

    return m_elem.resolveStyleValue(prop);
  }

  /**
   * Returns the value of prop from tag-context rules for the given selector that match elem, or
   * null. Rules are searched from last to first, so the latest matching rule that sets the
   * property wins.
   */
  String findContext(final String context, final String prop, final Element elem)
  {
      StyleSheet ss = ((StyledDocument)m_doc).getStyleSheet();
     StyleItem styles[] = ss.getTagContextStyles(context);

     int i = styles.length - 1;
     
     while(i >= 0)
     {
        // traverse the array backwards, the last matching style wins
        StyleItem item = styles[i];
        i--;
        if(CSSUtil.satisfiesContext(elem, item))
        {
           AttributeList attrList;
           
           // found
           attrList = CSSUtil.parseStyleAttributes(item.m_props );
           while(attrList != null)
           {
              String name = (String)attrList.getName();
              if(name.equals(prop))
              {
                 String value = (String)attrList.getValue();
                 if(value != null)
                 {
                    return value;
                 }
              }
              // next...
              attrList = attrList.getNext();
           }
        }
     }
     return null;
  }
}
