/*
 * Models one HTML table cell as a container view. The constructor reads the cell's attributes,
 * styles, spans and alignment. Minimum and preferred widths are built from the content widths plus
 * the table's cell padding and the cell's borders, and are cached until invalidate. layout places
 * the content inside the padding and borders and records the outer rectangle in m_cellBounds,
 * which is kept apart from the content bounds m_bounds. doCellVerticalAlignment then needs
 * m_cellBounds to hold its final height, because it uses that height to shift the content and to
 * handle page breaks.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

/**
 * Paints its own background, border and tiled image, then lets the container paint the content
 * inside them.
 */
public class TableCell extends ContainerView
{
  /**
   * A value of -1 means the width has not been computed; invalidate resets it to -1.
   */
  private int m_cellPrefWidth;
  private int m_cellMinWidth;
  /**
   * An alignment code: 5 centres the content vertically and 4 pushes it to the bottom in
   * doCellVerticalAlignment.
   */
  private int m_valign;  
  private TableRow m_row;
  private TableView m_tableView;
  private String m_background;
  private Image m_bkgImage;

  String m_widthAtt;
  int m_rowSpan;
  int m_colSpan;
   
  /**
   * Inclusive grid indexes, set by setTableRows and setTableColumns and tested by occupies.
   */
  int m_startColumn;
  int m_endColumn;
  int m_startRow;
  int m_endRow;
  
  /**
   * -1 when the attribute is absent.
   */
  int m_width;
  int m_height;
  
  /**
   * The cell's outer rectangle, including padding and borders, which getBounds returns.
   */
  Rectangle m_cellBounds;
  
  public TableCell(Element elem, View parent, Document doc, HTMLPane pane)
  {
    // initFromAtts casts the parent to TableRow, so the parent must be a row or construction
    // throws ClassCastException.
    super(elem, parent, doc, pane);
    initFromAtts();
  }
  
  protected void dereference()
  {
    super.dereference();
    m_row = null;
    m_tableView = null;
  }
  
  protected void initFromAtts()
  {
    m_cellMinWidth   = m_cellPrefWidth = -1;
    m_row            = (TableRow) m_parent;
    m_tableView      = m_row.m_tableView;
    m_cellBounds     = new Rectangle();
 
    AttributeSet set = m_elem.getAttributes();
    Style inline = getInlineStyle();
    Style clazz  = getCSSClassStyle();
    Style ctx    = getCSSContextStyle();
    setBorderProperties(inline, clazz, ctx);
    setInsets(inline, clazz, ctx);
    resolveUIProps();
    
    m_widthAtt = (String) set.getAttribute("width");
    m_width    = UtilBase.setIntegerProperty(-1, "width",   set);
    m_height   = UtilBase.setIntegerProperty(-1, "height",  set);
    m_colSpan  = UtilBase.setIntegerProperty(1,  "colspan", set);
    m_rowSpan  = UtilBase.setIntegerProperty(1,  "rowspan", set);
    m_background = (String) set.getAttribute("background");

    // Clamping makes colspan="0" or a negative span count as 1, so the end index is never below
    // the start index.
    m_colSpan  = Math.max(1, m_colSpan);
    m_rowSpan  = Math.max(1, m_rowSpan);
    
    switch(getElementType())
    {
      // Element type TH has its own default alignment; every other cell falls back to the row's
      // alignment when it has no align attribute.
      case HTMLDefs.TH:
        m_alignment = UtilBase.setAlignmentProperty(false, 1, "align", set);
        break;
      default:
        m_alignment = UtilBase.setAlignmentProperty(false, -1, "align", set);
        // A cell with no align attribute takes the row's alignment.
        if(m_alignment == -1) m_alignment = m_row.m_alignment;
    }
    m_valign    = UtilBase.setAlignmentProperty(true, -1, "valign", set);
    if(m_valign == -1) m_valign = m_row.m_valign;
    
    // Turning off wrapping here is only a default: the width calculations below may turn it back
    // on to fit a width attribute.
    if(m_elem.isAttributeDefined("nowrap"))
      super.setCanWrap(false);
  }
  
  protected boolean expandsToWidth() { return true; }
  
  protected void loadResources()
  {
    // The image is fetched once and waitForImage blocks until it has loaded, so paint can tile it
    // straight away.
    if(m_background != null && m_bkgImage == null)
    {
      URL img = Util.getURL(m_doc.m_baseURL, m_background);
      if(img != null)
      {
        m_bkgImage = m_pane.getConnectionHandler().getImage(img);
        UtilBase.waitForImage(m_bkgImage);
      }
    }
    super.loadResources();
  }

  protected void flushResources()
  {
    if(m_bkgImage != null)
    {
      m_bkgImage.flush();
      m_bkgImage = null;
    }
  }
  
  public Rectangle getBounds() { return m_cellBounds; }
  
  protected void invalidate()
  {
    m_cellMinWidth = m_cellPrefWidth = -1;
    super.invalidate();
  }
  protected boolean isFloaterClearer() { return true; }
  /**
   * For example, start column 2 with colspan 3 gives columns 2 through 4, so occupies(row, 4) is
   * true.
   */
  protected boolean occupies(int row, int col)
  {
    return (row >= m_startRow && row <= m_endRow &&
            col >= m_startColumn && col <= m_endColumn);
  }

  protected void setTableRows(int startRow)
  {
    m_startRow = startRow;
    // For example, startRow 3 with rowspan 2 gives an end row of 4.
    m_endRow   = m_startRow + m_rowSpan - 1;
  }
  protected void setTableColumns(int startCol)
  {
    m_startColumn = startCol;
    m_endColumn   = m_startColumn + m_colSpan - 1;
  }

  protected void paintFocusBox(Graphics g, Rectangle r)
  {
    if(m_cellBounds.intersects(r))
      super.paintFocusBox(g, r);
  }
  
  protected java.awt.Color getBackgroundColor()
  {
    // The order is the style background, then the bgcolor attribute, then the row's colour, and
    // otherwise null for no fill.
    java.awt.Color cnb = super.getBackgroundColor();
    if(cnb != null)
    {
      return cnb;
    }
    
    // check bgcolor attribute
    String str = (String) m_elem.getAttribute("bgcolor");
    if(str != null)
    {
      java.awt.Color c = UtilBase.stringToColor(str);
      if(c != null)
      {
        return c;
      }
    }
    
    if(m_row != null)
      return m_row.getBackgroundColor();
    
    return null;
  }
  
  public void paint(Graphics g, Rectangle r, int layer)
  {
    // Nothing is painted at any layer when the cell lies outside the clip rectangle.
    if(m_cellBounds.intersects(r))
    {  
      if(layer == getLayer())
      {
        java.awt.Color cnb = getBackgroundColor();
        if(cnb != null)
        {
          java.awt.Color old = g.getColor();
          g.setColor(cnb);
          g.fillRect(m_cellBounds.x, m_cellBounds.y, m_cellBounds.width, m_cellBounds.height);
          g.setColor(old);
        }
        
        // render simple border
        int len = getTopBorderSize();
        if(len > 0)
        {
          if(m_border.m_top.m_color != null)
          {
            int x = m_cellBounds.x + len;
            int y = m_cellBounds.y + len;
            int w = m_cellBounds.width - (2 * len);
            int h = m_cellBounds.height - (2 * len);
            
            g.setColor(m_border.m_top.m_color);
            for(int i=1; i<=len; i++)
            {
              g.drawRect(x-i, y-i, w-1+i+i, h-1+i+i);
            }
          }
        }

        // The image is drawn after the fill and the border, so it lies over both.
        if(m_bkgImage != null)
        {
          UtilBase.tileImage(g, m_bkgImage, 
                         m_cellBounds.x, m_cellBounds.y, m_cellBounds.width, m_cellBounds.height,
                         getBackgroundRepeatX(), getBackgroundRepeatY());
        }
      }
      super.paint(g, r, layer);
    }
  }
  
  protected int checkWidthHeightAttributes(int axis, int value)
  {
    // Axis 1 is the horizontal axis. A width or height attribute can raise the value but never
    // lowers it.
    if(axis == 1)
    {
      if(m_width != -1 && m_width > value)
        value = m_width;
    }
    else
    {
      if(m_height != -1 && m_height > value)
        value = m_height;
    }
    return value;
  }

  protected int getPreferredSpan(int axis)
  {
    if(axis == 1)
    {
      if(m_cellPrefWidth != -1)
        return m_cellPrefWidth;

      // insets holds padding plus side borders. For example, padding 2 and borders of 1 give 6.
      // With content 150 and width=100, 156 exceeds 100, so the content is measured again with
      // wrapping. A wrapped minimum of 80 gives 86, which fits, so the result is 100. A minimum of
      // 120 would give 126.
      int value = this.m_tableView.m_cellPadding * 2;
      value += getLeftBorderSize() + getRightBorderSize();
      int insets = value;
      
      value += super.getPreferredSpan(1);
      
      if(m_width > 0)
      {
        if(m_width >= value)
          value = m_width;
        else
        {
          // content is wider than the width attribute: retry with wrapping enabled
          reset();
          // Wrapping stays enabled after this path.
          if(!this.getCanWrap())
            this.setCanWrap(true);
          int min = super.getMinimumSpan(1) + insets;

          if(min <= m_width)
          {
            value = m_width;
          }
          else
          {
            value = min;
          }
        }
      }
      
      m_cellPrefWidth = value;

      return m_cellPrefWidth;
    }
    else
    {
      if(m_prefHeight != -1)
        return m_prefHeight;
      
      int value = this.m_tableView.m_cellPadding * 2;
      value += getTopBorderSize() + getBottomBorderSize();
      
      // A non-negative height attribute replaces the content height outright.
      if(m_height >= 0)
        value = m_height;
      else
        value = super.getPreferredSpan(axis);

      m_prefHeight = value;
      
      return m_prefHeight;
    }
  }

  protected int getMinimumSpan(int axis)
  {
    if(axis == 1)
    {
      if(m_cellMinWidth != -1)
        return m_cellMinWidth;

      m_cellMinWidth = this.m_tableView.m_cellPadding * 2;
      m_cellMinWidth += getLeftBorderSize() + getRightBorderSize();
      
      m_cellMinWidth += super.getMinimumSpan(1);
      // A nowrap cell wider than its width attribute is measured again with wrapping and then set
      // back to nowrap. Its minimum is therefore the wrapped one, which lets the column shrink
      // towards the attribute.
      if(!getCanWrap() && m_width != -1 && m_cellMinWidth > m_width)
      {
        // nowrap cell exceeds its width attribute: measure as if wrapping were allowed
        reset();
        this.setCanWrap(true);
        m_cellMinWidth = this.m_tableView.m_cellPadding * 2;
        m_cellMinWidth += getLeftBorderSize() + getRightBorderSize();
        
        m_cellMinWidth += super.getMinimumSpan(1);
        setCanWrap(false);
      }

      return m_cellMinWidth;
    }
    else
    {
      if(m_minHeight != -1)
        return m_minHeight;

      int value = this.m_tableView.m_cellPadding * 2;
      value += getTopBorderSize() + getBottomBorderSize();
      
      if(m_height >= 0)
        value = m_height;
      else
        value = super.getMinimumSpan(axis);

      m_minHeight = value;

      return m_minHeight;
    }
  }
  
  protected Rectangle layout(int x, int y, int maxSpan, LayoutInfo co)
  {
    // The content starts inside the padding and the left and top borders. Its span cannot go
    // negative, even when padding and borders exceed maxSpan.
    int contentX = x + this.m_tableView.m_cellPadding + getLeftBorderSize();
    int contentY = y + this.m_tableView.m_cellPadding + getTopBorderSize();
    int contentSpan = Math.max(0, maxSpan - (this.m_tableView.m_cellPadding * 2) - (getLeftBorderSize() + getRightBorderSize()));

    // lay out the content without pagination, then restore the caller's page break state
    boolean paginate = co.bPaginate;
    // A copy is kept so that changes the content layout makes to the page break do not reach the
    // caller.
    Rectangle pageBreak = new Rectangle(co.pageBreak);
    co.bPaginate = false;
    super.layout(contentX, contentY, contentSpan, co);
    co.bPaginate = paginate;
    co.pageBreak = pageBreak;
    
    m_cellBounds.x      = x;
    m_cellBounds.y      = y;
    m_cellBounds.width  = maxSpan;
    // The height is reset so that computeCellHeight sets it from the content just laid out.
    m_cellBounds.height = 0;
    computeCellHeight();
    
    return m_cellBounds;
  }
  
  protected void computeCellHeight()
  {
    // For example, with height=50, padding 5 and content 30, 40 exceeds 30 and the cell is 50 plus
    // borders, with padding treated as part of the attribute. With content 45 it is the borders
    // plus 10 plus 45.
    if(m_height != -1 && m_height - (this.m_tableView.m_cellPadding * 2) > m_bounds.height)
      m_cellBounds.height = m_height + (getTopBorderSize() + getBottomBorderSize());
    else
      m_cellBounds.height = getTopBorderSize() + getBottomBorderSize() + this.m_tableView.m_cellPadding * 2 + m_bounds.height;
  }

  protected void increaseHeight(int pixels)
  {
    // Only the outer rectangle grows; the content bounds keep their size.
    if(m_cellBounds != null)
      m_cellBounds.height += pixels;
  }

  protected int doCellVerticalAlignment(LayoutInfo co)
  {
    // Returns how much pagination grew the cell, or 0 when not paginating.
    int ret = 0;
    Rectangle r = super.getBounds();
    if(m_cellBounds != null && r != null)
    {
      int padding = this.m_tableView.m_cellPadding;
      if(m_valign == 5)
      {
        // center the content vertically
        int h = m_cellBounds.height - (2 * padding) - (getTopBorderSize() + getBottomBorderSize());
        if(h > r.height)
        {
          int y = (h - r.height) / 2;
          super.move(0, y, true);
        }
      }
      else if(m_valign == 4)
      {
        // push the content to the bottom
        int h = m_cellBounds.height - (2 * padding) - (getTopBorderSize() + getBottomBorderSize());
        if(h > r.height)
        {
          int y = h - r.height;
          super.move(0, y, true);
        }
      }
      
      if(co.bPaginate)
      {
        // The break is set at the cell's top before the content is adjusted. The height is then
        // rebuilt from the content but never falls below its earlier value, so the result is never
        // negative.
        co.setPageBreak(m_cellBounds.y);
        
        int h = m_cellBounds.height;
        
        super.pageBreakAdjust(co);
        m_cellBounds.height = getTopBorderSize() + getBottomBorderSize() + this.m_tableView.m_cellPadding * 2 + m_bounds.height;
        if(h > m_cellBounds.height)
        {
          increaseHeight(h - m_cellBounds.height);
        }
        
        ret = m_cellBounds.height - h;
      }
    }
    return ret;
  }
  protected void move(int x, int y, boolean adjustPaint)
  {
    // The content and the outer rectangle move together so they stay aligned.
    if(m_cellBounds != null)
    {
      super.move(x, y, adjustPaint);
      m_cellBounds.x += x;
      m_cellBounds.y += y;
    }
  }

  protected int pageBreakAdjust(LayoutInfo co)
  {
    int oldHeight = m_cellBounds.height;
    
    int ret = super.pageBreakAdjust(co);

    computeCellHeight();
    // Page break adjustment can make the cell taller but never shorter.
    m_cellBounds.height = Math.max(oldHeight, m_cellBounds.height);
    
    return ret;
  }
}
