/*
 * Lays out and paints one table row whose child views are the TH/TD cells, working with the parent
 * table for column widths, cell spacing, row height specs and row moves. Lookups by model
 * position, element, render type or point go to the row first and then to the cells in child
 * order. Layout runs in phases that share one rowHeights array across rows. layoutSingleRowCells
 * places cells spanning one row, layoutMultiRowCells grows the shared row heights to fit spanned
 * cells, and setCellHeights stretches cells to their rows and applies vertical alignment.
 * computeCellBorders snapshots cell bounds for painting, so it must follow layout; pageBreakAdjust
 * recomputes it, and move shifts the snapshots.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class TableRow extends ContainerView {
  /**
   * Snapshot of one cell's bounds, taken when borders are computed, plus a flag that says whether
   * a 3D border is drawn for that cell.
   */
  static class CellBorder extends Rectangle {
    /**
     * Set true by computeCellBorders only when the cell has at least one displayable child view.
     */
    boolean   bPaint;

    CellBorder ( TableRow tr ) {
    }
  }

  /**
   * Cached preferred width. The value -1 means none is cached, so getPreferredSpan sums the cells
   * instead.
   */
  private int          m_prefWidth      = -1;

  /**
   * Cached minimum width, filled on the first getMinimumSpan call and returned unchanged on later
   * calls. The value -1 means it has not been computed yet.
   */
  private int          m_minWidth       = -1;

  /**
   * One entry per child cell, in child order. It stays null until computeCellBorders runs, and
   * paintCellBorders does nothing while it is null.
   */
  private CellBorder[] m_cellBorders;

  /**
   * Width of each logical table column. Cells index it from m_startColumn to m_endColumn, so it
   * must be filled before either layout method runs.
   */
  int[]                m_colWidths;

  /**
   * Vertical alignment read from the row's valign attribute; horizontal alignment from align goes
   * into the inherited m_alignment.
   */
  int                  m_valign;

  TableView            m_tableView;

  public TableRow ( Element elem, View parent, Document document,
      HTMLPane htmlPane ) {
    super( elem, parent, document, htmlPane );
    // Runs after the super constructor, so m_parent and m_elem are already set when the attributes
    // are read.
    initFromAtts();
  }

  protected void dereference () {
    super.dereference();
    m_tableView = null;
  }

  protected void initFromAtts () {
    final MutableAttributeSet atts = m_elem.getAttributes();
    // The cast fails with a ClassCastException unless the parent view is a TableView.
    m_tableView = (TableView) m_parent;
    m_alignment = UtilBase.setAlignmentProperty( false, 0, "align",
        atts );
    m_valign = UtilBase.setAlignmentProperty( true, 5, "valign",
        atts );
  }

  /**
   * Only TH and TD views become children, and the result of the super call is returned. A FORM
   * view's element is added to the row's element but no child view is added. Every type other than
   * TH and TD returns false.
   */
  public boolean addChild ( View view ) {
    switch ( view.getElementType() ) {
      case HTMLDefs.TH:
      case HTMLDefs.TD:
        return super.addChild( view );
      case HTMLDefs.FORM:
        m_elem.addElement( view.getElement() ); // Assuming that when we get an end tag,
                                      // there is one on the stack that
                                      // corresponds to it.
        break;
    }
    return false;
  }

  protected View modelToView ( int modelPos ) {
    // The row answers itself only when its element has content and the position lies in the
    // inclusive range p0 to p0+length. For example, with p0 10 and length 5, positions 10 to 15
    // return the row; other positions are passed to the cells.
    if ( m_elem.getLength() > 0
        && modelPos >= m_elem.getP0()
        && modelPos <= m_elem.getP0() + m_elem.getLength() ) {
      return this;
    } else {
      for ( int i = 0; i < m_children.length; i++ ) {
        View retView = m_children[ i ].modelToView( modelPos );
        if ( retView != null )
          return ( retView );
      }
    }
    return ( null );
  }

  protected View findView ( Element elem ) {
    // Depth-first search: the row is checked first, then each cell in order, and the first match
    // wins.
    if ( m_elem == elem )
      return ( this );
    else {
      for ( int i = 0; i < m_children.length; i++ ) {
        View retView = ( m_children[ i ] ).findView( elem );
        if ( retView != null )
          return ( retView );
      }
    }
    return ( null );
  }

  protected void appendIfRendersType ( int typeCode, Vector vec ) {
    // Collects depth-first, so the row is added before any matching views inside its cells.
    if ( isType( typeCode ) ) {
      vec.addElement( this );
    }
    for ( int i = 0; i < m_children.length; i++ ) {
      m_children[ i ].appendIfRendersType( typeCode, vec );
    }
  }

  protected View elementToView ( Element elem ) {
    if ( m_elem == elem )
      return ( this );
    for ( int i = 0; i < m_children.length; i++ ) {
      View retView = ( m_children[ i ] ).elementToView( elem );
      if ( retView != null )
        return ( retView );
    }
    return ( null );
  }

  protected ModelInfo viewToModel ( int x, int y, int layer ) {
    // Returns null at once on a layer mismatch. Only cells whose bounds contain the point are
    // asked, and the first non-null answer wins.
    if ( getLayer() != layer )
      return ( null );
    ModelInfo retInfo = null;
    for ( int i = 0; i < m_children.length; i++ ) {
      if ( m_children[ i ].contains( x, y ) ) {
        retInfo = m_children[ i ].viewToModel( x, y, layer );
        if ( retInfo != null )
          return ( retInfo );
      }
    }
    return ( retInfo );
  }

  protected int getHeightSpec () { // return largest height spec of all its
                                    // cells.
    int heightSpec = -1;
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      // A negative m_height means the cell has no height spec. If no cell has a spec, the starting
      // value of -1 is returned.
      if ( cell.m_height >= 0 )
        heightSpec = Math.max( heightSpec, cell.m_height );
    }
    return ( heightSpec );
  }

  protected boolean occupies ( int xPos, int yPos ) {
    // True as soon as any cell reports that it occupies the position.
    for ( int i = 0; i < m_children.length; i++ )
      if ( ( (TableCell) m_children[ i ] ).occupies( xPos, yPos ) )
        return ( true );
    return ( false );
  }

  protected TableCell getCell ( int nCol ) {
    // Indexes by child position, not by logical column. Returns null when there are no children or
    // nCol is past the end.
    if ( m_children != null && nCol < m_children.length ) {
      return ( (TableCell) m_children[ nCol ] );
    }
    return ( null );
  }

  // find first cell assigned to logical table column n
  //
  protected TableCell getTableColumn ( int nCol ) {
    // Scans the cells in order. A cell that starts at nCol stops the scan and is returned only if
    // it covers that one column. The first cell whose range reaches nCol stops the scan with null;
    // for example, a cell covering columns 2 to 4 gives null for nCol 3.
    TableCell retCell = null;
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      if ( cell != null ) {
        if ( cell.m_startColumn == nCol ) {
          if ( cell.m_endColumn == cell.m_startColumn )
            retCell = cell;
          break;
        } else if ( cell.m_endColumn >= nCol )
          break;
      }
    }
    return ( retCell );
  }

  protected int getBiggestRowSpan () {
    // Starts at 1, so a row with no cells still reports a span of one.
    int retVal = 1;
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      retVal = Math.max( retVal, cell.m_rowSpan );
    }
    return ( retVal );
  }

  //
  // create 3D cell borders
  //
  protected void paintCellBorders ( Graphics g ) {
    // Nothing is drawn before the borders are computed or when the table's border attribute size
    // is zero or less.
    if ( m_cellBorders == null || m_tableView.getBorderAttributeSize() <= 0 )
      return;
    final Color origColor = g.getColor();

    for ( int i = 0; i < m_cellBorders.length; i++ ) {
      final CellBorder cb = m_cellBorders[ i ];
      if ( cb == null || !cb.bPaint )
        continue;

      Color cellBrightColor = UtilBase.m_brightColor;
      Color cellDarkColor = UtilBase.m_darkColor;
      // When the table has a bordercolor, both edge colors use it, so the 3D effect becomes a flat
      // border.
      final Color tableBorderColor = UtilBase.stringToColor( (String) m_tableView
          .getAttribute( "bordercolor" ) );
      if ( tableBorderColor != null ) {
        cellBrightColor = tableBorderColor;
        cellDarkColor = tableBorderColor;
      }
      // draw upper and left-hand borders in the dark color
      g.setColor( cellDarkColor );
      // The far edges sit at x+width-1 and y+height-1 because the width counts pixels. For
      // example, x 0 and width 10 draw pixels 0 through 9.
      g.drawLine( cb.x, cb.y, cb.x + cb.width - 1, cb.y );
      g.drawLine( cb.x, cb.y, cb.x, cb.y + cb.height - 1 );
      // draw bottom and right-hand borders in the bright color
      g.setColor( cellBrightColor );
      g.drawLine( cb.x, cb.y + cb.height - 1, cb.x + cb.width - 1, cb.y
          + cb.height - 1 );
      g.drawLine( cb.x + cb.width - 1, cb.y, cb.x + cb.width - 1, cb.y
          + cb.height - 1 );
    }
    // Restores the caller's color so later painting is not tinted by the border colors.
    g.setColor( origColor );
  }

  protected Color getBackgroundColor () {
    // Order of precedence: the bgcolor attribute, then the color inside a CSS background
    // shorthand, then CSS background-color, and finally the table's own background color.
    String colorString = (String) m_elem.getAttribute( "bgcolor" );
    if ( colorString == null ) {
      AttributeSet style = m_elem.getStyle();
      if ( style != null ) {
        colorString = (String) style.getAttribute( "background" );
        if ( colorString != null )
          colorString = CSSUtil.getBackgroundPropertyColor( colorString );
        if ( colorString == null )
          colorString = (String) style.getAttribute( "background-color" );
      }
    }
    if ( colorString == null )
      return ( m_tableView.getBackgroundColor() );
    else
      return ( UtilBase.stringToColor( colorString ) );

  }

  public void paint ( Graphics g, Rectangle allocation, int layer ) {
    // Cells are painted for every layer. The borders and focus box are drawn over them only when
    // the layer is the row's own layer.
    for ( int i = 0; i < m_children.length; i++ )
      m_children[ i ].paint( g, allocation, layer );
    if ( layer == getLayer() ) {
      paintCellBorders( g );
      paintFocusBox( g, allocation );
    }
  }

  // returns sum of cell widths + cell spacing * (num_cells - 1)
  protected int getPreferredSpan ( int axis ) {
    // Only axis 1 is treated as width; every other axis returns 0. For example, cells of 100, 50
    // and 80 with spacing 2 give 230 + 2*2 = 234.
    if ( axis == 1 ) {
      if ( m_prefWidth != -1 )
        return ( m_prefWidth );
      {
        int widthSum = 0;
        for ( int i = 0; i < m_children.length; i++ )
          widthSum += m_children[ i ].getPreferredSpan( 1 );
        return ( widthSum + ( m_children.length - 1 ) * m_tableView.m_cellSpacing );
      }
    }
    return ( 0 );
  }

  protected int getMinimumSpan ( int axis ) {
    // Uses the same sum as getPreferredSpan but caches it, so later calls return the stored value.
    if ( axis == 1 ) {
      if ( m_minWidth != -1 )
        return ( m_minWidth );
      {
        int widthSum = 0;
        for ( int i = 0; i < m_children.length; i++ )
          widthSum += m_children[ i ].getMinimumSpan( 1 );
        m_minWidth = widthSum
            + ( m_children.length - 1 ) * m_tableView.m_cellSpacing;
        return ( m_minWidth );
      }
    }
    return ( 0 );

  }

  //
  // layout all cells of this row that only span one row
  //
  protected Rectangle layoutSingleRowCells ( int x, int y ) {
    // Resets the row to zero size at the origin until the cells are placed.
    setBounds( x, y, 0, 0 );
    final int cellSpacing = m_tableView.m_cellSpacing;
    int retW = 0; // return width
    int retH = 0; // return height
    final int nColumns = m_tableView.m_nColumns;
    for ( int i = 0; i < m_children.length; i++ ) {
      if ( !( m_children[ i ] instanceof TableCell ) )
        continue;

      final TableCell cell = (TableCell) m_children[ i ];
      // Cells spanning more than one row are skipped here and placed later by layoutMultiRowCells.
      if ( cell.m_rowSpan > 1 ) // this is a multi-row cell
        continue;
      final int colSpan = cell.m_colSpan;
      final int col1 = cell.m_startColumn;
      final int col2 = cell.m_endColumn;
      int cellX = x;
      // The x position is the row origin plus the width and one spacing of each earlier column.
      // For example, with widths 50, 80 and 60, spacing 2 and col1 2, cellX is x+52+82 = x+134.
      for ( int j = 0; j < col1; j++ )
        // get starting x coordinate of cell
        cellX += m_colWidths[ j ] + cellSpacing;
      int width = 0; // width of cell
      // With an empty column-width array the spanned sum is skipped and only the spacing term can
      // add width.
      if ( m_colWidths.length > 0 ) {
        for ( int j = col1; j <= col2; j++ )
          // sum widths of spanned columns
          width += m_colWidths[ j ];
      }
      // Inner gaps between spanned columns belong to the cell. For example, 2 columns of 80 and 60
      // with spacing 2 give 142.
      if ( colSpan > 1 )
        width += ( colSpan - 1 ) * cellSpacing;
      LayoutInfo layoutInfo = new LayoutInfo();
      // Page breaks are not handled inside single-row cells.
      layoutInfo.bPaginate = false; // do not do page breaks inside row
      final Rectangle bounds = cell.layout( cellX, y, width, layoutInfo );
      retW += bounds.width;
      // Spacing follows every cell except one that ends in the table's last column, so retW is the
      // cell widths plus the gaps between cells.
      if ( col2 != nColumns - 1 ) // not the last cell
        retW += cellSpacing;
      if ( cell.m_rowSpan == 1 )
        retH = Math.max( retH, bounds.height );
    }
    // The row's width is the summed cell widths and gaps, and its height is the tallest single-row
    // cell.
    setBounds( x, y, retW, retH );
    return ( m_bounds );
  }

  //
  // layout all cells that span more than one row. Increase row heights, if
  // necessary, to accommodate spanned
  // cells.
  //
  protected int[] layoutMultiRowCells ( int x, int y, int rowHeights[],
      LayoutInfo layoutInfo ) {
    // Each multi-row cell is laid out with the caller's pagination settings and compared with the
    // combined height of the rows it spans. When the cell is taller, those rows are grown in both
    // the shared rowHeights array and the table.
    final int cellSpacing = m_tableView.m_cellSpacing;
    int retW = 0; // return width
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      if ( cell.m_rowSpan < 2 ) // this is a single-row cell
        continue;
      final int colSpan = cell.m_colSpan;
      final int col1 = cell.m_startColumn;
      final int col2 = cell.m_endColumn;
      int cellX = x;
      for ( int j = 0; j < col1; j++ )
        // get starting x coordinate of cell
        cellX += m_colWidths[ j ] + cellSpacing;
      int width = 0; // width of cell
      for ( int j = col1; j <= col2; j++ )
        // sum widths of spanned columns
        width += m_colWidths[ j ];
      if ( colSpan > 1 )
        width += ( colSpan - 1 ) * cellSpacing;
      LayoutInfo spanLayoutInfo = new LayoutInfo();
      spanLayoutInfo.bPaginate = layoutInfo.bPaginate;
      spanLayoutInfo.pageBreak = layoutInfo.pageBreak;
      final Rectangle bounds = cell.layout( cellX, y, width, spanLayoutInfo );
      int minHeight = 0;
      final int cellStartRow = cell.m_startRow;
      final int cellEndRow = cell.m_endRow;
      for ( int j = cellStartRow; j <= cellEndRow; j++ )
        minHeight += rowHeights[ j ];
      if ( cell.m_rowSpan > 1 ) {
        final int nDefinedRows = m_tableView.m_nDefinedRows;
        // When the span crosses row index nDefinedRows-1, spacing is counted only up to that row.
        // For example, with nDefinedRows 4 and a cell on rows 2 to 5, only one spacing is added.
        // Otherwise rowSpan-1 spacings are added.
        if ( cellStartRow < nDefinedRows - 1
            && cellEndRow >= nDefinedRows - 1 ) {
          final int spansInDefinedRowCount = nDefinedRows - cellStartRow;
          if ( spansInDefinedRowCount > 0 && cellSpacing > 0 )
            minHeight += ( spansInDefinedRowCount - 1 ) * cellSpacing;
        } else if ( cellSpacing > 0 )
          minHeight += ( cell.m_rowSpan - 1 ) * cellSpacing; // add cell
                                                        // spacings
      }
      if ( minHeight < bounds.height ) { // spanned cell too tall for rows: add
                                            // extra lines to spans
        int heightDifference = bounds.height - minHeight;
        boolean oneSpecifiedHeight = true;
        final int rowHeightSpecs[] = m_tableView.m_rowHeightSpecs;
        // Each pass adds one pixel to each eligible row from the top until the difference is used
        // up. For example, a 5-pixel difference over two unspecified rows gives +3 and +2.
        while ( heightDifference > 0 ) {
          // grow rows without a height spec or still below their spec first;
          // if there are none, grow all rows of the span
          for ( int j = cellStartRow; j <= cellEndRow
              && heightDifference > 0; j++ ) {
            if ( !oneSpecifiedHeight || rowHeightSpecs[ j ] < 0
                || ( rowHeightSpecs[ j ] > 0 && rowHeightSpecs[ j ] > rowHeights[ j ] ) ) {
              // Both the table and the local array grow, so later cells in this loop and the
              // caller see the new heights.
              m_tableView.increaseRowHeight( j, 1 ); // increase row height
                                          // for cell
              rowHeights[ j ]++; // increase row height for this row
              heightDifference--;
            }
          }
          // see if there is still at least one such row in the span
          oneSpecifiedHeight = false;
          for ( int j = cellStartRow; j <= cellEndRow; j++ )
            if ( rowHeightSpecs[ j ] < 0
                || ( rowHeightSpecs[ j ] > 0 && rowHeightSpecs[ j ] > rowHeights[ j ] ) ) {
              oneSpecifiedHeight = true;
              break;
            }
        }
      }
    }
    // Takes the row's height from the rowHeights entry at this row's index among the table's
    // children. This relies on every table child being a TableRow in rowHeights order.
    int x0Offset = 0;
    final View sibViews[] = m_tableView.m_children;
    for ( int i = 0; i < sibViews.length; i++ )
      if ( (TableRow) sibViews[ i ] == this ) {
        x0Offset = rowHeights[ i ];
        break;
      }
    m_bounds.height = x0Offset;
    retW = 0;
    // The width is rebuilt from all column widths plus the gaps between them. For example, widths
    // 50, 80 and 60 with spacing 2 give 194.
    for ( int i = 0; i < m_colWidths.length; i++ ) {
      retW += m_colWidths[ i ];
      if ( i != m_colWidths.length - 1 ) // not the last cell
        retW += cellSpacing;
    }
    m_bounds.width = retW;
    return ( rowHeights );
  }

  //
  // compute rectangles where horizontal and vertical borders of table cell are
  // to be drawn
  //
  protected void computeCellBorders () {
    // Rebuilt on every call from each cell's current bounds.
    m_cellBorders = new CellBorder[ m_children.length ];
    for ( int i = 0; i < m_children.length; i++ ) {
      CellBorder cb = new CellBorder( this );
      final TableCell cell = (TableCell) m_children[ i ];
      final Rectangle allocation = cell.getBounds();
      cb.setBounds( allocation );
      m_cellBorders[ i ] = cb;
      // A border is kept for a cell with no displayable content but is not painted.
      m_cellBorders[ i ].bPaint = false;
      final View[] kids = cell.m_children;
      for ( int j = 0; j < kids.length; j++ )
        if ( kids[ j ].isDisplayableView() ) {
          m_cellBorders[ i ].bPaint = true;
          break;
        }
    }
  }

  //
  // set cell heights of row.
  //
  protected int[] setCellHeights ( int[] rowHeights, LayoutInfo layoutInfo ) {

    // First pass: each cell is stretched to the height its rows provide, counting spacing for
    // spanned rows as layoutMultiRowCells does. A cell that is already taller keeps its height.
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      final Rectangle r0 = cell.getBounds();
      final int currentCellHeight = r0.height;
      if ( cell.m_rowSpan > 1 ) {
        int summedRowHeight = 0;
        for ( int j = cell.m_startRow; j <= cell.m_endRow; j++ )
          // sum heights of spanned rows
          summedRowHeight += rowHeights[ j ];
        final int cellSpacing = m_tableView.m_cellSpacing;
        final int startRow = cell.m_startRow;
        final int endRow = cell.m_endRow;
        final int nDefinedRows = m_tableView.m_nDefinedRows;
        if ( startRow < nDefinedRows - 1 && endRow >= nDefinedRows - 1 ) {
          final int spansInDefinedRowCount = nDefinedRows - startRow;
          if ( spansInDefinedRowCount > 0 && cellSpacing > 0 )
            summedRowHeight += ( spansInDefinedRowCount - 1 ) * cellSpacing;
        } else if ( cellSpacing > 0 )
          summedRowHeight += ( cell.m_rowSpan - 1 ) * cellSpacing; // add cell
                                                            // spacings
        if ( summedRowHeight > currentCellHeight ) // else,  cell must have set
                                                    // its own height
          cell.increaseHeight( summedRowHeight - currentCellHeight );
      } else {
        // A single-row cell gets the height of its start row.
        int rowHeight = rowHeights[ cell.m_startRow ];
        if ( rowHeight > currentCellHeight ) // else,  cell must have set its own
                                              // height
          cell.increaseHeight( rowHeight - currentCellHeight );
      }
    }
// align cells with their row: center or push down contents.
 
    int[] curAlignRowHeights = new int[ rowHeights.length ];
    int maxCellHeight = 0;
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      // Second pass: a positive yAdjust is extra height the cell needs after vertical alignment.
      // It is dealt one pixel per spanned row from the top, repeating; for example, 5 over two
      // rows gives 3 and 2. Each row keeps the largest extra asked for by any cell.
      final int yAdjust = cell.doCellVerticalAlignment( layoutInfo );
      maxCellHeight = Math.max(maxCellHeight, 
                               cell.getBounds().height);

      if( yAdjust > 0) {
        // spread the extra height over the spanned rows, starting at the top;
        // keep the maximum of all cell extra heights per row
        m_tableView.increasePreviousCellHeights( this, yAdjust );
        int[] rowExtraCellHeights = new int[ rowHeights.length ];
        int heightDifference = yAdjust;
        int cellStartRow;
        while ( heightDifference > 0 ) {
          cellStartRow = cell.m_startRow;
          for ( int j = cellStartRow; j <= cell.m_endRow
              && heightDifference > 0; j++, heightDifference-- ) {
            rowExtraCellHeights[ j ]++;
          }
        }
        for ( int j = cell.m_startRow; j <= cell.m_endRow; j++ )
          curAlignRowHeights[ j ] = Math.max( curAlignRowHeights[ j ],
              rowExtraCellHeights[ j ] );
      }
    }

    // increase rows because of height of cell contents (rather than cell
    // dimensions)
    for ( int i = 0; i < curAlignRowHeights.length; i++ ) {
      // A row that needs extra height grows in rowHeights. The table's moveRows is then called
      // with that amount and the row returned by getRow(i + 1), when that row exists.
      if ( curAlignRowHeights[ i ] > 0 ) {
        rowHeights[ i ] += curAlignRowHeights[ i ];
        final TableRow tableRow = m_tableView.getRow( i + 1 );
        if ( tableRow != null )
          m_tableView.moveRows( curAlignRowHeights[ i ], tableRow );
      }
    }
    return ( rowHeights );
  }

  //
  // increase height of row and its single-line cells.
  //
  protected Rectangle increaseHeight ( int amount ) {
    // Only single-row cells grow. The row height becomes the tallest of them, or 0 if every cell
    // spans several rows.
    int retHeight = 0; // return height

    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      if ( cell.m_rowSpan == 1 ) {
        cell.increaseHeight( amount );
        final Rectangle cellBounds = cell.getBounds();
        retHeight = Math.max( retHeight, cellBounds.height );
      }
    }
    m_bounds.height = retHeight;
    return ( m_bounds );
  }

  protected void move ( int x, int y, boolean bDeep ) {
    // Cells, border snapshots and the row bounds all shift by the same offset, so the borders stay
    // aligned without being recomputed.
    for ( int i = 0; i < m_children.length; i++ )
      m_children[ i ].move( x, y, bDeep );
    if ( m_cellBorders != null )
      for ( int i = 0; i < m_cellBorders.length; i++ ) {
        m_cellBorders[ i ].x += x;
        m_cellBorders[ i ].y += y;
      }
    m_bounds.x += x;
    m_bounds.y += y;
  }

  // let each cell adjust for page breaks, then increase all cells to the
  // height of the tallest one; returns the growth of the row
  //
  protected int pageBreakAdjust ( LayoutInfo layoutInfo ) {
    // A copy of the bounds taken before adjustment, so the growth can be measured against it.
    final Rectangle retBounds = new Rectangle( m_bounds );
    int cellHeight = 0;
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      cell.pageBreakAdjust( layoutInfo );
      cellHeight = Math.max( cellHeight, cell.m_cellBounds.height );
    }
    // Every cell is raised to the tallest adjusted cell so the row stays even.
    for ( int i = 0; i < m_children.length; i++ ) {
      final TableCell cell = (TableCell) m_children[ i ];
      if ( cellHeight > cell.m_cellBounds.height )
        cell.increaseHeight( cellHeight - cell.m_cellBounds.height );
    }
    // The row never shrinks here.
    m_bounds.height = Math.max( retBounds.height, cellHeight );
    // Cell bounds changed, so the border snapshots are rebuilt.
    computeCellBorders();
    // Returns the growth only; for example, a height going from 40 to 55 returns 15.
    return ( Math.max( 0, m_bounds.height - retBounds.height ) );
  }
}
