/*
 * Lays out and paints an HTML table whose children are table rows, with top and bottom caption
 * views around them. The first init builds the cell grid: initCellColumnRowValues gives every cell
 * its start column and row, skipping columns still held by row-spanning cells above, and then
 * column width specs and row height specs are read. layout turns the available width into a table
 * width, gets per-column preferred and minimum widths (cached until invalidate), picks column
 * widths through either the percentage path or the preferred/minimum path, and stretches them to
 * any specified width. It then lays out the rows, captions and centering. The final widths array
 * is shared with every row, and lookups, resource loading and moves visit the rows before the
 * captions.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class TableView extends BlockView {

    /**
     * Caption views stacked above the rows by layout and moved with the table; initTableProperties
     * and dereference reset both arrays to empty.
     */
    private View m_topCaptions[];
    private View m_bottomCaptions[];

    /**
     * Per column, true when getTableColumn returned a cell for that column in at least one row;
     * distributeSpace only tops up such columns to their preferred width.
     */
    private boolean m_hasSingleCell[];
    /**
     * Largest preferred and minimum cell widths per column; the minimums are widened afterwards so
     * that every column-spanning cell fits.
     */
    private int m_prefColWidths[];
    private int m_minColWidths[];
    /**
     * Final column widths from the last layout; the same array is handed to every row in
     * layoutRows.
     */
    private int m_colWidths[];
    /**
     * Largest absolute width attribute found in each column, or -1 when no cell in it has one.
     */
    private int m_colSpecWidths[];
    /**
     * Percentage width per column as a fraction, since computeRequiredLayoutWidth weighs the sum
     * against 1.0; -1 when none, and a later row's percentage overwrites an earlier one.
     */
    private float m_pctColWidths[];
    private boolean m_bHavePctColumns;
    /**
     * Modes for computeColumnWidths: preferred widths only, minimum widths only, or a real layout
     * against a target width.
     */
    private final static int PREFWIDTH = 0, MINWIDTH = 1, LAYOUT = 2;
    /**
     * Guards computePrefMinWidths so the per-column scan runs once; invalidate clears it.
     */
    private boolean m_bPrefMinColsComputed = false;

    /**
     * The border box: the table bounds without margins, shifted down by the top captions;
     * paintBorder draws inside it after taking off the insets.
     */
    private Rectangle m_tableBorder = new Rectangle();

    /**
     * Height spec per row, -1 for rows beyond the defined rows, which exist only because a cell
     * spans into them.
     */
    int m_rowHeightSpecs[];

    /**
     * m_nColumns and m_nRows are the grid size after row and column spans, while m_nDefinedRows
     * counts only the row children.
     */
    int m_nColumns;
    int m_nRows;
    int m_nDefinedRows;
    int m_cellPadding;
    int m_cellSpacing;

    public TableView(Element elem, View parent, Document doc, HTMLPane pane) {
        super(elem, parent, doc, pane);
    }

    protected void dereference() {
        super.dereference();
        m_topCaptions = new View[0];
        m_bottomCaptions = new View[0];
    }

    protected void initFromAtts() {
        super.initFromAtts();

        MutableAttributeSet atts = m_elem.getAttributes();

        // An absolute width takes precedence over a percentage width.
        m_height = UtilBase.setIntegerProperty(m_height, "height", atts);
        m_width = UtilBase.setIntegerProperty(m_width, "width", atts);
        // -1 means there is no usable absolute width, and only then is the width read as a
        // percentage; layout honours m_pctWidth only when it lies in (0, 1].
        if (m_width == -1) {
            m_pctWidth = UtilBase.setPercentageProperty(m_pctWidth, "width", atts);
        }

        // Cell padding and spacing start from 1; m_cellSpacing enters every width and height sum
        // in layout, once between columns or rows and once at each edge.
        m_cellPadding = UtilBase.setIntegerProperty(1, "cellpadding", atts);
        m_cellSpacing = UtilBase.setIntegerProperty(1, "cellspacing", atts);
        // hspace and vspace, starting from 0, become the insets that layout and paintBorder take
        // off the table box.
        int hspace = UtilBase.setIntegerProperty(0, "hspace", atts);
        int vspace = UtilBase.setIntegerProperty(0, "vspace", atts);
        setInsets(vspace, hspace, vspace, hspace);
    }

    protected void checkUnsetBorderProperties(BorderSide side) {
        // Only unset sides are filled: a bordercolor attribute colours every side alike, and
        // without it top and left get the bright colour and bottom and right the dark one, giving
        // a raised bevel.
        if (side.m_color == null) {
            Color c = UtilBase.stringToColor((String) m_elem.getAttribute("bordercolor"));
            if (c != null) {
                side.m_color = c;
            } else {
                // 0 = top, 1 = bottom, 2 = left, 3 = right
                switch (side.m_orientation) {
                    case 0:
                        side.m_color = UtilBase.m_brightColor;
                        break;
                    case 1:
                        side.m_color = UtilBase.m_darkColor;
                        break;
                    case 2:
                        side.m_color = UtilBase.m_brightColor;
                        break;
                    case 3:
                        side.m_color = UtilBase.m_darkColor;
                        break;
                }
            }
        }
        // A thickness of -1 marks the side as unset, so it takes the border attribute, with 0 as
        // the default value.
        if (side.m_thickness == -1) {
            side.m_thickness = getDefaultBorderSize();
        }
    }

    protected int getDefaultBorderSize() {
        // The same border attribute read as an int with default 0; getBorderAttributeSize below
        // does the same lookup.
        return UtilBase.getIntValue((String) getAttribute("border"), 0);
    }

    protected void setAlignment(Style ca_style,
            Style ss_style,
            Style id_style) {
        // m_alignment 0 and 2 map to float values 1 and 2, while 1 is treated as centering in
        // layout and gives no float.
        super.setAlignment(ca_style, ss_style, id_style);
        // Left and right aligned tables float.
        switch (m_alignment) {
            case 0:
                m_float = 1;
                break;
            case 2:
                m_float = 2;
                break;
        }
    }

    protected void setBackgroundImage(Style ca_style,
            Style ss_style,
            Style id_style) {
        // A background attribute on the element overrides the style sheets; when it is present but
        // cannot be resolved against the document base URL, no image is loaded and the styles are
        // not consulted.
        String uriSpecString = (String) getAttribute("background");
        if (uriSpecString != null) {
            URL backgroundURL = Util.getURL(m_doc.m_baseURL, uriSpecString);
            if (backgroundURL != null) {
                loadBackgroundImage(backgroundURL);
            }
        } else {
            super.setBackgroundImage(ca_style, ss_style, id_style);
        }
    }

    public void init() {
        // The grid is built before super.init and only on the first call, so rows must already be
        // added; a later init keeps the old column and row counts.
        if (!m_bInitialized) {
            initTableProperties();
        }
        super.init();
        m_bInitialized = true;
    }

    protected int getBorderAttributeSize() {
        return UtilBase.getIntValue((String) getAttribute("border"), 0);
    }

    /**
     * A negative thickness counts as unset and falls back to the border attribute, and so does an
     * unknown side number. This numbering (1 = left, 2 = bottom) differs from the orientation
     * numbering in checkUnsetBorderProperties.
     */
    protected int getBorderSize(int side) {
        // 0 = top, 1 = left, 2 = bottom, 3 = right
        switch (side) {
            case 0:
                return (m_border.m_top.m_thickness >= 0 ? m_border.m_top.m_thickness : getBorderAttributeSize());
            case 1:
                return (m_border.m_left.m_thickness >= 0 ? m_border.m_left.m_thickness : getBorderAttributeSize());
            case 2:
                return (m_border.m_bottom.m_thickness >= 0 ? m_border.m_bottom.m_thickness : getBorderAttributeSize());
            case 3:
                return (m_border.m_right.m_thickness >= 0 ? m_border.m_right.m_thickness : getBorderAttributeSize());
        }
        return getBorderAttributeSize();
    }

    protected Color getBackgroundColor() {
        // A bgcolor attribute that parses to a colour wins over whatever the parent class would
        // return.
        Color c = UtilBase.stringToColor((String) m_elem.getAttribute("bgcolor"));
        if (c != null) {
            return c;
        }
        return super.getBackgroundColor();
    }

    private void initTableProperties() {
        m_topCaptions = new View[0];
        m_bottomCaptions = new View[0];

        // The grid is built in order: initCellColumnRowValues sets m_nColumns and m_nRows, which
        // size the arrays in initColumnSpecs and initRowSpecs. notifyBorderSize is an empty hook
        // here.
        m_nDefinedRows = m_children.length;

        initCellColumnRowValues();
        initColumnSpecs();
        initRowSpecs();

        notifyBorderSize();
    }

    public boolean addChild(View child) {
        // Only table rows are accepted as children.
        if (child.getElementType() == HTMLDefs.TR) {
            // Element type TR is taken as a row; any other child is refused and false is returned.
            return super.addChild(child);
        }
        return false;
    }

    protected boolean isSelfContained() {
        return true;
    }

    /**
     * Depth-first search that returns the first match: the table itself, then each row's subtree,
     * then the top and bottom captions.
     */
    protected View findView(Element elem) {
        if (m_elem == elem) {
            return this;
        }
        for (int i = 0; i < m_children.length; i++) {
            View v = m_children[i].findView(elem);
            if (v != null) {
                return v;
            }
        }
        if (m_topCaptions != null) {
            for (int i = 0; i < m_topCaptions.length; i++) {
                View v = m_topCaptions[i].findView(elem);
                if (v != null) {
                    return v;
                }
            }
        }
        if (m_bottomCaptions != null) {
            for (int i = 0; i < m_bottomCaptions.length; i++) {
                View v = m_bottomCaptions[i].findView(elem);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Collects this view and every matching view under the rows; captions are not searched.
     */
    protected void appendIfRendersType(int type, Vector vec) {
        if (isType(type)) {
            vec.addElement(this);
        }
        for (int i = 0; i < m_children.length; i++) {
            m_children[i].appendIfRendersType(type, vec);
        }
    }

    /**
     * Same search order as findView, but through elementToView, without null checks on the caption
     * arrays.
     */
    protected View elementToView(Element elem) {
        if (m_elem == elem) {
            return this;
        }
        for (int i = 0; i < m_children.length; i++) {
            View v = m_children[i].elementToView(elem);
            if (v != null) {
                return v;
            }
        }
        for (int i = 0; i < m_topCaptions.length; i++) {
            View v = m_topCaptions[i].elementToView(elem);
            if (v != null) {
                return v;
            }
        }
        for (int i = 0; i < m_bottomCaptions.length; i++) {
            View v = m_bottomCaptions[i].elementToView(elem);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    protected View modelToView(int pos) {
        // The table claims the position itself when its element is non-empty and pos lies in [p0,
        // p0 + length], with both ends inclusive. For p0 10 and length 5, positions 10 to 15
        // return the table before any row is asked.
        if (m_elem.getLength() > 0 && pos >= m_elem.getP0()
                && pos <= m_elem.getP0() + m_elem.getLength()) {
            return this;
        }
        for (int i = 0; i < m_children.length; i++) {
            View v = m_children[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }
        for (int i = 0; i < m_topCaptions.length; i++) {
            View v = m_topCaptions[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }
        for (int i = 0; i < m_bottomCaptions.length; i++) {
            View v = m_bottomCaptions[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    protected ModelInfo viewToModel(int x, int y, int layerReq) {
        ModelInfo mi = null;
        // Hits count only on the requested layer, when visible and inside the bounds; a hit that
        // no row or caption claims maps to the table itself, and a miss returns null.
        if (getLayer() == layerReq && isVisible() && m_bounds.contains(x, y)) {
            for (int j = 0; j < m_children.length; j++) {
                mi = m_children[j].viewToModel(x, y, layerReq);
                if (mi != null) {
                    break;
                }
            }
            if (mi == null) {
                for (int j = 0; j < m_topCaptions.length; j++) {
                    mi = m_topCaptions[j].viewToModel(x, y, layerReq);
                    if (mi != null) {
                        break;
                    }
                }
            }
            if (mi == null) {
                for (int j = 0; j < m_bottomCaptions.length; j++) {
                    mi = m_bottomCaptions[j].viewToModel(x, y, layerReq);
                    if (mi != null) {
                        break;
                    }
                }
            }
            if (mi == null) {
                mi = new ModelInfo(this);
            }
            return mi;
        }
        return mi;
    }

    protected void loadResources() {
        // First Load the Rows and their cells
        for (int i = 0; i < m_children.length; i++) {
            m_children[i].loadResources();
        }

        // Then the Captions
        for (int i = 0; i < m_topCaptions.length; i++) {
            m_topCaptions[i].loadResources();
        }
        for (int i = 0; i < m_bottomCaptions.length; i++) {
            m_bottomCaptions[i].loadResources();
        }
    }

    private void initRowSpecs() {
        // Rows past the defined ones exist only through row spans and have no TableRow, so they
        // get -1 (no height spec).
        m_rowHeightSpecs = new int[m_nRows];
        for (int r = 0; r < m_nRows; r++) {
            if (r < m_children.length) {
                TableRow row = (TableRow) m_children[r];
                m_rowHeightSpecs[r] = row.getHeightSpec();
            } else {
                m_rowHeightSpecs[r] = -1;
            }
        }
    }

    private void initColumnSpecs() {
        m_colSpecWidths = new int[m_nColumns];
        for (int i = 0; i < m_colSpecWidths.length; i++) {
            m_colSpecWidths[i] = -1;
        }

        m_pctColWidths = new float[m_nColumns];
        for (int i = 0; i < m_pctColWidths.length; i++) {
            m_pctColWidths[i] = -1.0f;
        }

        // Only cells with a width attribute count. A percentage sets the column fraction and turns
        // on the percentage layout path; an absolute value raises the column's spec width to the
        // largest cell.m_width seen. One column can therefore hold both a fraction and a spec
        // width.
        for (int col = 0; col < m_nColumns; col++) {
            for (int row = 0; row < m_children.length; row++) {
                TableRow currRow = (TableRow) m_children[row];
                TableCell cell = currRow.getTableColumn(col);
                if (cell != null) {
                    String widthAtt = cell.m_widthAtt;
                    if (widthAtt != null) {
                        float pct = UtilBase.getPercentValue(widthAtt);
                        if (pct != -1.0f) {
                            m_pctColWidths[col] = pct;
                            m_bHavePctColumns = true;
                        } else {
                            m_colSpecWidths[col] = Math.max(m_colSpecWidths[col], cell.m_width);
                        }
                    }
                }
            }
        }
    }

    protected void notifyBorderSize() {
    }

    protected TableRow getRow(int rowNumber) {
        // Returns null for an index past the defined rows, which includes rows that exist only
        // through spans.
        if (rowNumber < m_children.length) {
            return (TableRow) m_children[rowNumber];
        }
        return null;
    }

    /**
     * Columns held by one row-spanning cell and the last row it covers, with that row included.
     */
    class RowSpanColumns {

        int columns[];
        int endRow;
    }

    /**
     * True when a record still covering this row (row <= endRow) lists the column. Expired records
     * are ignored, so stale entries in the vector do no harm.
     */
    private boolean columnOccupied(Vector occupied, int row, int column) {
        Enumeration enumx = occupied.elements();
        while (enumx.hasMoreElements()) {
            RowSpanColumns rsc = (RowSpanColumns) enumx.nextElement();
            if (row <= rsc.endRow) {
                for (int j = 0; j < rsc.columns.length; j++) {
                    if (rsc.columns[j] == column) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void removeInvalidOccupiedColumns(Vector occupied, int row) {
        Vector newOccupied = new Vector();
        Enumeration enumx = occupied.elements();
        while (enumx.hasMoreElements()) {
            RowSpanColumns rsc = (RowSpanColumns) enumx.nextElement();
            if (row <= rsc.endRow) {
                newOccupied.addElement(rsc);
            }
        }
        occupied = newOccupied;
    }

    private void initCellColumnRowValues() {
        if (m_children == null) {
            return;
        }
        // m_nRows starts at the count of defined rows and grows to cover the deepest row span.
        int nRows = m_children.length;
        TableCell prevCell = null;

        Vector occupied = new Vector();

        m_nColumns = 0;
        m_nRows = nRows;

        int nCols = 0;
        for (int row = 0; row < nRows; row++) {
            // Each row's column count is folded in at the start of the next pass, and the last
            // row's count after the loop.
            m_nColumns = Math.max(m_nColumns, nCols);
            nCols = 0;
            removeInvalidOccupiedColumns(occupied, row);
            TableRow currRow = (TableRow) m_children[row];
            // A row at index 2 whose biggest row span is 3 reaches row 4, so m_nRows becomes at
            // least 5.
            int rspan = currRow.getBiggestRowSpan();
            m_nRows = Math.max(m_nRows, row + rspan);
            int nChild = currRow.m_children.length;
            for (int i = 0; i < nChild; i++) {
                // Skip columns taken by row-spanning cells of earlier rows.
                while (columnOccupied(occupied, row, nCols)) {
                    nCols++;
                }
                // Example: row 0 has cell A (rowspan 2) and cell B, which get columns 0 and 1, and
                // A's column 0 is recorded as held. Row 1's first cell then finds column 0 held
                // and starts at column 1.
                TableCell cell = currRow.getCell(i);
                cell.setTableColumns(nCols);
                nCols += cell.m_colSpan;
                cell.setTableRows(row);
                if (cell.m_rowSpan > 1) {
                    // The record is built from m_startColumn and m_endRow read after the
                    // setTableColumns and setTableRows calls, so it covers every column the cell
                    // spans.
                    RowSpanColumns rsc = new RowSpanColumns();
                    rsc.columns = new int[cell.m_colSpan];
                    int start = cell.m_startColumn;
                    for (int j = 0; j < rsc.columns.length; j++) {
                        rsc.columns[j] = start + j;
                    }
                    rsc.endRow = cell.m_endRow;
                    occupied.addElement(rsc);
                }
            }
        }
        m_nColumns = Math.max(m_nColumns, nCols);
    }

    protected void paintBorder(Graphics g) {
        Color saveColor = g.getColor();
        int x = m_tableBorder.x + m_insets.left;
        int y = m_tableBorder.y + m_insets.top;
        // Width and height lose 1 because drawLine includes both end points, so the far lines fall
        // on the last pixel of the box rather than one past it.
        int width = m_tableBorder.width - 1 - (m_insets.left + m_insets.right);
        int height = m_tableBorder.height - 1 - (m_insets.bottom + m_insets.top);

        Color tableTopColor = m_border.m_top.m_color;
        Color tableBottomColor = m_border.m_bottom.m_color;
        Color tableLeftColor = m_border.m_left.m_color;
        Color tableRightColor = m_border.m_right.m_color;

        // Each side is drawn as nested one-pixel lines, each step moving i pixels inward and
        // trimming both ends by i. With thickness 2, the top gets lines at y and y+1, the second
        // shorter by one pixel at each end, which gives mitred corners.
        int tableTopSize = getBorderSize(0);
        for (int i = 0; i < tableTopSize; i++) {
            if (tableTopColor != null) {
                g.setColor(tableTopColor);
            } else {
                // A side with no colour falls back to bright for top and left and dark for bottom
                // and right, matching checkUnsetBorderProperties.
                g.setColor(UtilBase.m_brightColor);
            }
            g.drawLine(x + i, y + i, x + width - i, y + i);
        }
        int tableLeftSize = getBorderSize(1);
        for (int i = 0; i < tableLeftSize; i++) {
            if (tableLeftColor != null) {
                g.setColor(tableLeftColor);
            } else {
                g.setColor(UtilBase.m_brightColor);
            }
            g.drawLine(x + i, y + i, x + i, y + height - i);
        }
        int tableBottomSize = getBorderSize(2);
        for (int i = 0; i < tableBottomSize; i++) {
            if (tableBottomColor != null) {
                g.setColor(tableBottomColor);
            } else {
                g.setColor(UtilBase.m_darkColor);
            }
            g.drawLine(x + i, y + height - i, x + width - i, y + height - i);
        }
        int tableRightSize = getBorderSize(3);
        for (int i = 0; i < tableRightSize; i++) {
            if (tableRightColor != null) {
                g.setColor(tableRightColor);
            } else {
                g.setColor(UtilBase.m_darkColor);
            }
            g.drawLine(x + width - i, y + i, x + width - i, y + height - i);
        }
        g.setColor(saveColor);
    }

    public void paint(Graphics g, Rectangle clipRect, int layerReq) {
        // match decides whether this table's own layer is being painted; the rows are painted on
        // every pass so cells on other layers still get drawn.
        boolean match = (layerReq == getLayer() ? true : false);
        // Nothing is drawn when the table lies wholly outside the clip or is hidden.
        if (!m_bounds.intersects(clipRect) || !isVisible()) {
            return;
        }
        // Background and captions are painted only on this view's own layer
        if (match) {
            Color c = getBackgroundColor();
            if (c != null && m_bounds != null) {
                Color sc = g.getColor();
                g.setColor(c);
                g.fillRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
                g.setColor(sc);
            }

            Image bgimg = getBackgroundImage();
            if (bgimg != null) {
                UtilBase.tileImage(g, bgimg, m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height, true, true);
            }

            for (int i = 0; i < m_topCaptions.length; i++) {
                m_topCaptions[i].paint(g, clipRect, layerReq);
            }
            for (int i = 0; i < m_bottomCaptions.length; i++) {
                m_bottomCaptions[i].paint(g, clipRect, layerReq);
            }
        }
        for (int i = 0; i < m_children.length; i++) {
            m_children[i].paint(g, clipRect, layerReq);
        }
        if (match) {
            // Border and focus box are drawn last so they sit above the background and the row
            // contents.
            paintBorder(g);
            paintFocusBox(g, clipRect);
        }
    }

    protected void invalidate() {
        // The cached per-column widths depend on cell contents, so every invalidation forces
        // computePrefMinWidths to rescan on the next layout or span query.
        m_bPrefMinColsComputed = false;
        super.invalidate();
    }

    protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
        // Bounds start empty at the given origin; layoutRows fills them in and returns the same
        // rectangle object.
        m_bounds.setBounds(x, y, 0, 0);

        boolean isAbsolutePositioned = isAbsolutePositioned();
        boolean isRelativePositioned = isRelativePositioned();

        // For absolute positioning, m_left and m_top are offsets from the positioned parent's
        // origin (0,0 when there is none), and -1 means unset. For relative positioning they
        // offset the flow position.
        if (isAbsolutePositioned) {
            int startX = 0;
            int startY = 0;
            View parentContainer = getDynamicallyPositionedParent();
            if (parentContainer != null) {
                Rectangle parentRect = parentContainer.getBounds();
                startX = parentRect.x;
                startY = parentRect.y;
            }
            if (m_left > -1) {
                x = startX + m_left;
            }
            if (m_top > -1) {
                y = startY + m_top;
            }
            setPosition(x, y);
        } else if (isRelativePositioned) {
            if (m_left > -1) {
                x += m_left;
            }
            if (m_top > -1) {
                y += m_top;
            }
        }

        // A lot of local variables needed for the layout.
        int btSizeVal = getBorderSize(0);
        int bbSizeVal = getBorderSize(2);
        int blSizeVal = getBorderSize(1);
        int brSizeVal = getBorderSize(3);

        int leftInset = getLeftInset();
        int rightInset = getRightInset();
        int topInset = getTopInset();
        int bottomInset = getBottomInset();
        int leftMargin = getLeftMargin();
        int rightMargin = getRightMargin();
        int topMargin = getTopMargin();
        int bottomMargin = getBottomMargin();

        int startx = x + leftMargin + leftInset;
        int starty = y + topMargin + topInset;

        // info.leftMargin and info.rightMargin are the space already taken by floats on each side
        // in the enclosing flow.
        int maxWidth = width - (leftInset + leftMargin + rightInset + rightMargin
                + info.leftMargin + info.rightMargin);

        // Start with the available width unless a width is specified.
        int tw = Math.max(0, maxWidth);

        // An absolute width replaces the available width; a percentage takes that share of it. For
        // example, a 50% table with maxWidth 600 starts from 300.
        if (m_width != -1) {
            tw = m_width;
        } else if (m_pctWidth > 0.0f && m_pctWidth <= 1.0f) {
            tw = (int) (m_pctWidth * maxWidth);
        }

        // The left and right borders come out before the columns are sized.
        tw -= (blSizeVal + brSizeVal);

        // Subtract the cell spacing from the width
        int cellSpacing = m_cellSpacing;
        // Spacing takes one gap between each pair of columns plus one at each edge, (n + 1) gaps
        // in all: 3 columns with spacing 2 lose 8 pixels.
        tw = Math.max(0, tw - ((m_nColumns - 1) * (cellSpacing) + 2 * cellSpacing));

        // Before layout and allocating column widths we need to
        // find the preferred and minimum widths to use.
        computePrefMinWidths();

        // Column widths are picked first and then stretched to any specified table width;
        // layoutRows reads the result through m_colWidths.
        m_colWidths = layoutColumns(tw);
        checkWidthSpecification(tw);

        // The first row starts after the left or top border and one cell spacing.
        m_bounds = layoutRows(startx + (blSizeVal + cellSpacing),
                starty + (btSizeVal + cellSpacing), info);
        // The returned rectangle covers only rows and spacing, so it is moved back to x,y and
        // grown by borders, insets and margins to become the outer box.
        m_bounds.x = x;
        m_bounds.y = y;
        m_bounds.width += (blSizeVal + brSizeVal + leftInset + leftMargin +
                rightInset + rightMargin);
        m_bounds.height += (btSizeVal + bbSizeVal + topInset + bottomInset +
                topMargin + bottomMargin);

        // NOTE that if you change the bounds of this table you will have
        // to change the tableBorder bounds otherwise the ALIGN=CENTER
        // will not work properly.

        m_tableBorder.x = m_bounds.x + leftMargin;
        // The border box excludes the margins but keeps the insets, which paintBorder takes off
        // itself.
        m_tableBorder.y = m_bounds.y + topMargin;
        m_tableBorder.width = m_bounds.width - (leftMargin + rightMargin);
        m_tableBorder.height = m_bounds.height - (topMargin + bottomMargin);

        // Top captions are laid out at the table's top with the table width, and the rows and
        // border box are then pushed down by the captions' total height so they do not overlap.
        Rectangle topRect = layoutCaptions(x, y, m_bounds.width,
                m_topCaptions);
        m_bounds.height += topRect.height;
        m_bounds.width = Math.max(m_bounds.width, topRect.width);
        if (topRect.height > 0 && m_children.length > 0) {
            TableRow firstRow = (TableRow) m_children[0];
            moveRows(topRect.height, firstRow);
        }
        m_tableBorder.y += topRect.height;

        // Bottom captions start at the current bottom edge of the table, top captions included.
        Rectangle bottomRect = layoutCaptions(x, m_bounds.y + m_bounds.height,
                m_bounds.width, m_bottomCaptions);
        m_bounds.height += bottomRect.height;

        // Centered table
        if (m_alignment == 1) {
            // Centering moves the rows, border and captions by half the free space.
            int space = maxWidth - m_bounds.width;
            if (space > 0) {
                move(space / 2, 0, true);
            }
        }
        return m_bounds;
    }

    Rectangle layoutCaptions(int x, int y, int width, View captions[]) {
        // Captions are stacked top to bottom, each with a fresh LayoutInfo; the result is their
        // total height and the widest caption's width.
        Rectangle ret = new Rectangle(x, y, 0, 0);
        int startx = x;
        int starty = y;

        for (int i = 0; i < captions.length; i++) {
            Rectangle rect = captions[i].layout(startx, starty, width,
                    new LayoutInfo());
            starty += rect.height;
            ret.width = Math.max(ret.width, rect.width);
        }
        ret.height = starty - y;
        return ret;
    }

    int[] distributeSpace(int cols[], int firstIndex, int lastIndex, int extraWidth) {
        // If the extra width brings the columns up to their preferred widths,
        // grow the columns below their preferred width first; otherwise
        // distribute the extra width evenly.
        int nColCells = lastIndex - firstIndex + 1;
        int totalCellPrefWidth = 0;
        int totalColWidth = 0;
        for (int i = firstIndex; i <= lastIndex; i++) {
            totalCellPrefWidth += m_prefColWidths[i];
            totalColWidth += cols[i];
        }

        if (totalColWidth + extraWidth < totalCellPrefWidth) {
            cols = doEvenDistribution(cols, firstIndex, lastIndex, extraWidth);
        } else {
            int widthDiffs[] = new int[nColCells];
//          Determine which cells whose widths are less than preferred
            for (int i = firstIndex, k = 0; i <= lastIndex; i++, k++) {
                if (m_hasSingleCell[i]) {
                    widthDiffs[k] = m_prefColWidths[i] - cols[i];
                } else {
                    widthDiffs[k] = -1;
                }
            }

            int remainingExtraWidth = extraWidth;
            for (int i = firstIndex, k = 0; i <= lastIndex; i++, k++) {
                if (widthDiffs[k] > 0) {
                    cols[i] += widthDiffs[k];
                    remainingExtraWidth -= widthDiffs[k];
                }
            }

            // Any width left over is divided up evenly.
            if (remainingExtraWidth > 0) {
                cols = doEvenDistribution(cols, firstIndex, lastIndex, remainingExtraWidth);
            }

        }
        return cols;
    }

    boolean doWeightedDistribution(int cols[], int firstIndex, int lastIndex, int extraWidth) {
        // Each column gets a share of extraWidth in proportion to its preferred width over the
        // whole table's preferred sum, not just the range, and the last column of the range takes
        // what remains. Example: preferred [100, 300, 600], range 0 to 1, extra 50: column 0 gets
        // 5 and column 1 gets 45.
        int columnSum = getColumnSum(m_prefColWidths);
        int count = 0;
        for (int i = firstIndex; i <= lastIndex; i++) {
            int width;
            if (i == lastIndex) {
                width = extraWidth - count;
            } else {
                double pct = (double) m_prefColWidths[i] / columnSum;
                width = (int) (pct * extraWidth);
            }
            cols[i] += width;
            count += width;
        }
        return (count == extraWidth);
    }

    int[] doEvenDistribution(int cols[], int firstIndex, int lastIndex, int extraWidth) {
        int nColCells = lastIndex - firstIndex + 1;
        // Repeats until all the extra width is spent. Columns below their preferred width are
        // served first, each taking at most avg per pass.
        do {
            int nGreaterThanAvg = 0;
            int widthDiffs[] = new int[nColCells];
//          Determine which cells whose widths are less than preferred
            for (int i = firstIndex, k = 0; i <= lastIndex; i++, k++) {
                widthDiffs[k] = m_prefColWidths[i] - cols[i];
                if (widthDiffs[k] > 0) {
                    nGreaterThanAvg++;
                }
            }

            if (nGreaterThanAvg <= 0) {
                // No column is below its preferred width, so the extra
                // width is spread over all columns.
                if (extraWidth < nColCells) {
                    // Less extra width than columns: add 1 pixel to the
                    // first <extraWidth> columns.
                    for (int i = firstIndex; i < firstIndex + extraWidth; i++) {
                        cols[i]++;
                    }
                    extraWidth = 0;
                } else {
                    // Split the extra width equally; the last column
                    // takes the rounding remainder.
                    int totalWidth = extraWidth;
                    int avg = extraWidth / nColCells;
                    int delta = 0;
                    int totalDelta = 0;
                    for (int i = firstIndex, k = 0; k < nColCells; k++, i++) {
                        if (k == nColCells - 1) {
                            delta = totalWidth - totalDelta;
                        } else {
                            delta = avg;
                        }
                        cols[i] += delta;
                        totalDelta += delta;
                        extraWidth -= delta;
                    }
                }
            } else {
                // avg is at least 1, so every pass makes progress. Example: extra 10 with
                // shortfalls [8, 2, 0]: avg 5 gives column 0 five and column 1 two; the next pass
                // has avg 3 for column 0 alone, which uses up the width.
                int avg = extraWidth / nGreaterThanAvg;
                if (avg <= 0) {
                    avg = 1;
                }
                for (int i = firstIndex, k = 0; i <= lastIndex && extraWidth > 0; i++, k++) {
                    if (widthDiffs[k] > 0) {
                        if (widthDiffs[k] > avg) {
                            extraWidth -= avg;
                            cols[i] += avg;
                        } else {
                            extraWidth -= widthDiffs[k];
                            cols[i] += widthDiffs[k];
                        }
                    }
                }
            }
        } while (extraWidth > 0);
        return cols;
    }

    private void computePrefMinWidths() {
        // Cached: runs once until invalidate resets the flag, and both layout and the span queries
        // share the result.
        if (m_bPrefMinColsComputed == true) {
            return;
        }
        m_bPrefMinColsComputed = true;
        m_hasSingleCell = new boolean[m_nColumns];
        m_prefColWidths = new int[m_nColumns];
        m_minColWidths = new int[m_nColumns];

        for (int i = 0; i < m_nColumns; i++) {
            boolean hasSingleCellInColumn = false;
            for (int j = 0; j < m_children.length; j++) {
                View view = m_children[j];
                // A column's widths are the largest preferred and minimum span, axis 1 being the
                // width, over every cell that getTableColumn reports for it in any row.
                TableCell cellView = ((TableRow) view).getTableColumn(i);
                if (cellView != null) {
                    m_prefColWidths[i] = Math.max(m_prefColWidths[i],
                            cellView.getPreferredSpan(1));
                    m_minColWidths[i] = Math.max(m_minColWidths[i],
                            cellView.getMinimumSpan(1));
                    hasSingleCellInColumn = true;
                }
            }
            m_hasSingleCell[i] = hasSingleCellInColumn;
        }

        // After computing the max minimum and max preferred width in all
        // of the columns, we want to take care of all the columns that
        // have a column span of more than one.
        for (int i = 0; i < m_children.length; i++) {
            TableRow row = (TableRow) m_children[i];
            for (int p = 0; p < row.m_children.length; p++) {
                TableCell cellView = (TableCell) row.m_children[p];
                if (cellView != null && cellView.m_colSpan > 1) {
                    int minSpan = cellView.getMinimumSpan(1);
                    // Sum the minimum widths of the spanned columns.
                    int totalMinWidth = 0;
                    int startIndex = cellView.m_startColumn;
                    int endIndex = cellView.m_endColumn;

                    // The bound j < length keeps a span reaching past the counted columns from
                    // indexing out of range.
                    for (int j = startIndex; j <= endIndex && j < m_minColWidths.length; j++) {
                        totalMinWidth += m_minColWidths[j];
                    }
                    // Spread the shortfall over the spanned columns in
                    // proportion to their preferred widths.
                    if (totalMinWidth < minSpan) {
                        int extraWidth = minSpan - totalMinWidth;
                        doWeightedDistribution(m_minColWidths, startIndex, endIndex, extraWidth);
                    }
                }
            }
        }
    }

    private int[] layoutColumns(int tw) {
        // A single percentage cell anywhere switches the whole table to the percentage algorithm.
        if (m_bHavePctColumns == true) {
            m_colWidths = computePercentColumnWidths(tw);
        } else {
            m_colWidths = computeColumnWidths(tw, LAYOUT);
        }
        return m_colWidths;
    }

    private int[] computeColumnWidths(int tw, int type) {
        int colWidths[] = new int[m_nColumns];

        // PREFWIDTH and MINWIDTH return after the first pass. LAYOUT tries preferred widths first
        // and returns them if their sum fits tw, and otherwise starts again from the minimum
        // widths.
        for (int x = 0; x < 2; x++) {
            if (type == PREFWIDTH) {
                colWidths = UtilBase.clone(m_prefColWidths);
            } else if (type == MINWIDTH) {
                colWidths = UtilBase.clone(m_minColWidths);
            } else {
                // Start with preferred widths; the second pass uses the
                // minimum widths.
                if (x == 0) {
                    colWidths = UtilBase.clone(m_prefColWidths);
                } else {
                    colWidths = UtilBase.clone(m_minColWidths);
                }
            }
            for (int i = 0; i < m_children.length; i++) {
                TableRow row = (TableRow) m_children[i];
                View cps[] = row.m_children;
                for (int p = 0; p < cps.length; p++) {
                    TableCell cellView = (TableCell) cps[p];
                    if (cellView.m_colSpan > 1) {
                        // Compare the sum of the widths of the columns that this
                        // cell spans to the width required by the cell.
                        int startIndex = cellView.m_startColumn;
                        int endIndex = cellView.m_endColumn;
                        int totalWidth = 0;
                        for (int j = startIndex; j <= endIndex; j++) {
                            totalWidth += colWidths[j];
                        }
                        int typeSpan = 0;
                        if (type == MINWIDTH) {
                            typeSpan = cellView.getMinimumSpan(1);
                        } else if (type == PREFWIDTH) {
                            typeSpan = cellView.getPreferredSpan(1);
                        } else {
                            if (x == 0) {
                                typeSpan = cellView.getPreferredSpan(1);
                            } else {
                                typeSpan = cellView.getMinimumSpan(1);
                            }
                        }
                        // A spanning cell wider than the columns it covers gets the difference
                        // spread over those columns, so after this loop every spanning cell fits.
                        if (typeSpan > totalWidth) {
                            int extraWidth = typeSpan - totalWidth;
                            colWidths = distributeSpace(colWidths, startIndex, endIndex,
                                    extraWidth);
                        }
                    }
                }
            }
            if (type == PREFWIDTH || type == MINWIDTH) {
                return colWidths;
            }
            if (x == 0) {
                int rowWidth = getColumnSum(colWidths);
                if (rowWidth <= tw) {
                    return colWidths;
                }
            }
        }
        // Width left below tw is handed out. Example: preferred [100, 200], minimum [40, 60], tw
        // 200: preferred sums to 300, so minimums are used and 100 is added, giving [90, 110].
        // Minimums wider than tw come back unchanged.
        int sum = getColumnSum(colWidths);
        int extraWidth = tw - sum;
        // Distribute any remaining width over all the columns.
        if (extraWidth > 0) {
            colWidths = distributeSpace(colWidths, 0, colWidths.length - 1, extraWidth);
        }
        return colWidths;
    }

    private int[] computePercentColumnWidths(int tw) {
        float pctCols[] = new float[m_pctColWidths.length];
        float pctSum = 0.0f;
        int autoCount = 0;
        // autoCount counts columns without a percentage, and pctSum adds up the fractions of those
        // with one.
        for (int i = 0; i < pctCols.length; i++) {
            pctCols[i] = m_pctColWidths[i];
            if (pctCols[i] > 0.0f) {
                pctSum += pctCols[i];
            } else {
                autoCount++;
            }
        }

        int colWidths[] = new int[m_nColumns];
        for (int i = 0; i < m_nColumns; i++) {
            colWidths[i] = Math.max(m_colSpecWidths[i], m_minColWidths[i]);
        }

        // The smallest width at which every percentage column gets its minimum from its share and
        // the other columns fit in the rest; a specified table width raises it.
        int totalLayoutWidth = computeRequiredLayoutWidth(pctCols, pctSum, m_minColWidths);
        int maxWidth = tw;
        if (m_width != -1 || (m_pctWidth > 0.0f && m_pctWidth <= 1.0f)) {
            if (m_width != -1) {
                maxWidth = m_width;
            } else {
                maxWidth = (int) (m_pctWidth * tw);
            }
            if (totalLayoutWidth < maxWidth) {
                totalLayoutWidth = maxWidth;
            }
        }
        // When the minimum-based width leaves room, the preferred-based width is used instead,
        // capped at maxWidth.
        if (totalLayoutWidth < maxWidth) {
            int preferredCoerceWidth = computeRequiredLayoutWidth(pctCols, pctSum, m_prefColWidths);
            if (preferredCoerceWidth > maxWidth) {
                totalLayoutWidth = maxWidth;
            } else {
                totalLayoutWidth = preferredCoerceWidth;
            }
        }
        if (totalLayoutWidth <= tw) {
            int extraWidth = totalLayoutWidth;
            int currExtraWidth = 0;
            for (int i = 0; i < pctCols.length; i++) {
                if (pctCols[i] > 0.0f) {
                    // Percentage columns get their share of the layout width, truncated; the loop
                    // below hands the rest to the other columns one pixel at a time.
                    colWidths[i] = (int) (pctCols[i] * totalLayoutWidth);
                    currExtraWidth += colWidths[i];
                }
            }

            // Give the width not taken by the percentage columns to the
            // columns without a percentage.
            int cellWidthToAdd = Math.max(0, extraWidth - currExtraWidth);
            while (autoCount > 0 && cellWidthToAdd > 0) {
                boolean couldExtend = false;
                for (int i = 0; i < m_nColumns; i++) {
                    // If there is some extra cell width and we could extend this
                    // cell without growing past its maximum allowable width (s = specpx)
                    // then extend again.
                    if ((pctCols[i] <= 0.0f && m_colSpecWidths[i] == -1) || colWidths[i] < m_colSpecWidths[i]) {
                        couldExtend = true;
                        break;
                    }
                }
                if (couldExtend) {
                    for (int i = 0; i < pctCols.length; i++) {
                        if (pctCols[i] <= 0.0f) {
                            if (cellWidthToAdd > 0) {
                                colWidths[i]++;
                                cellWidthToAdd--;
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    break;
                }
            }

            // A positive check means the columns overshoot the layout width. Columns above their
            // spec width are shrunk first, one pixel per pass, and once all are at spec, columns
            // above their minimum. Shrinking stops when all are at minimum.
            int check = getColumnSum(colWidths) - totalLayoutWidth;
            if (check > 0) {
                boolean allMinimum = allMinimum(colWidths);
                boolean allSpecWidths = allSpecWidths(colWidths);
                while (!allMinimum && check > 0) {
                    for (int i = 0; i < colWidths.length; i++) {
                        if (check <= 0) {
                            break;
                        }
                        if (!allSpecWidths) {
                            // If we can't reduce any lower than the minimum width then
                            // don't touch the grand total of layout width.
                            if (m_colSpecWidths[i] != -1 && colWidths[i] > m_colSpecWidths[i]
                                    && colWidths[i] > m_minColWidths[i]) {
                                colWidths[i]--;
                                check--;
                            }
                        } else {
                            if (colWidths[i] > m_minColWidths[i]) {
                                colWidths[i]--;
                                check--;
                            }
                        }
                    }
                    allMinimum = allMinimum(colWidths);
                    if (!allSpecWidths) {
                        allSpecWidths = allSpecWidths(colWidths);
                    }
                }
            } else {
                // If the column widths don't add up to the total layout
                // width yet then add the difference to the columns that
                // have a percentage specification.
                int diff = Math.abs(check);
                while (diff > 0 && pctSum > 0.0f) {
                    for (int i = 0; i < pctCols.length && diff > 0; i++) {
                        if (pctCols[i] > 0.0f) {
                            colWidths[i]++;
                            diff--;
                        }
                    }
                }
            }
        } else {
            // The required width does not fit; start from the percentage or
            // minimum widths and adjust them to the available width.
            for (int i = 0; i < pctCols.length; i++) {
                if (pctCols[i] > 0.0f) {
                    colWidths[i] = Math.max(m_minColWidths[i], (int) (pctCols[i] * tw));
                } else {
                    colWidths[i] = Math.max(m_colSpecWidths[i], m_minColWidths[i]);
                }
            }
            int check = getColumnSum(colWidths) - tw;
            if (check < 0) {
                check = Math.abs(check);
                while (autoCount > 0 && check > 0) {
                    for (int i = 0; i < pctCols.length; i++) {
                        if (pctCols[i] <= 0.0f) {
                            colWidths[i]++;
                            check--;
                        }
                    }
                }
            } else {
                boolean allMinimum = allMinimum(colWidths);
                boolean allSpecWidths = allSpecWidths(colWidths);
                while (!allMinimum && check > 0) {
                    for (int i = 0; i < colWidths.length; i++) {
                        if (check <= 0) {
                            break;
                        }
                        if (!allSpecWidths) {
                            if (m_colSpecWidths[i] != -1 && colWidths[i] > m_colSpecWidths[i]) {
                                colWidths[i]--;
                                check--;
                            }
                        } else {
                            if (colWidths[i] > m_minColWidths[i]) {
                                colWidths[i]--;
                                check--;
                            }
                        }
                    }
                    allMinimum = allMinimum(colWidths);
                    if (!allSpecWidths) {
                        allSpecWidths = allSpecWidths(colWidths);
                    }
                }
            }

        }
        return colWidths;
    }

    private int computeRequiredLayoutWidth(float pctCols[], float pctSum, int widths[]) {
        int totalLayoutWidth = 0;
        int nonPctTotal = 0;
        for (int i = 0; i < pctCols.length; i++) {
            if (pctCols[i] > 0.0f) {
                // Example: fractions [0.5, none] with widths [100, 80]: column 0 needs 100 / 0.5 =
                // 200, and the other column's 80 must fit in the remaining 0.5, needing 160, so
                // the result is 200. When the fractions sum to 1 or more, the non-percentage
                // columns add nothing.
                int layoutWidth = (int) (widths[i] / pctCols[i]);
                totalLayoutWidth = Math.max(layoutWidth, totalLayoutWidth);
            } else {
                nonPctTotal += widths[i];
            }
        }
        float pct = 1.0f - pctSum;
        int nonPctLayoutWidth = 0;
        if (pct > 0.0f) {
            nonPctLayoutWidth = (int) (nonPctTotal / pct);
        }
        return Math.max(totalLayoutWidth, nonPctLayoutWidth);
    }

    private boolean allMinimum(int widths[]) {
        // True when no width is above its column minimum, which is where shrinking must stop.
        boolean ret = true;
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] > m_minColWidths[i]) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    private boolean allSpecWidths(int widths[]) {
        // True when every column with an absolute spec is at or below that spec or already at its
        // minimum; columns without a spec are ignored.
        boolean ret = true;
        for (int i = 0; i < widths.length; i++) {
            if (m_colSpecWidths[i] == -1) {
                continue;
            }
            if (widths[i] > m_minColWidths[i] && widths[i] > m_colSpecWidths[i]) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    private Rectangle layoutRows(int left, int top, LayoutInfo info) {
        int startx = left;
        int starty = top;
        int rowHeights[] = new int[m_nRows];
        for (int i = 0; i < m_nRows; i++) {
            rowHeights[i] = 0;
        }
        // First do the single row spans
        for (int row = 0; row < m_children.length; row++) {
            TableRow view = (TableRow) m_children[row];
            view.m_colWidths = m_colWidths;
            Rectangle rect = view.layoutSingleRowCells(startx, starty);
            rowHeights[row] = rect.height;
            // A row of height 0 gets no cell spacing.
            if (rect.height != 0) {
                starty = starty + rect.height + m_cellSpacing;
            }
        }

        startx = left;
        starty = top;
        // Now adjust the heights for cells that have multirow spans
        for (int row = 0; row < m_children.length; row++) {
            TableRow view = (TableRow) m_children[row];
            rowHeights = view.layoutMultiRowCells(startx, starty, rowHeights, info);
            starty = starty + rowHeights[row] + m_cellSpacing;
        }

        // Adjust the height to meet the spec size of the table
        if (m_height != -1) {
            // The target height is compared with the row heights plus one spacing per non-empty
            // row; borders and the leading spacing are not counted.
            int totalHeight = 0;
            for (int i = 0; i < rowHeights.length; i++) {
                totalHeight += rowHeights[i];
                if (rowHeights[i] > 0 && m_cellSpacing > 0) {
                    totalHeight += m_cellSpacing;
                }
            }

            int[] rowGrowths = new int[rowHeights.length];
            // Rows grow one pixel each, round-robin from the first, until the target is met. The
            // m_nRows check keeps the loop from spinning when there are no rows. Example: target
            // 100, rows [30, 40], spacing 2: total 74, so each row grows by 13.
            if (m_nRows > 0) {
                while (m_height > totalHeight) {
                    for (int i = 0; i < rowHeights.length; i++) {
                        rowHeights[i]++;
                        rowGrowths[i]++;
                        totalHeight++;
                        if (totalHeight >= m_height) {
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < m_children.length && i < rowGrowths.length; i++) {
                if (rowGrowths[i] > 0) {
                    TableRow view = (TableRow) m_children[i];
                    view.increaseHeight(rowGrowths[i]);
                    // If more rows exist move them down or this row will overwrite
                    // the next row.
                    if (i + 1 < m_children.length) {
                        TableRow nextView = (TableRow) m_children[i + 1];
                        moveRows(rowGrowths[i], nextView);
                    }
                }
            }
        }
        // Now set the real height of every cell
        for (int row = 0; row < m_children.length; row++) {
            TableRow view = (TableRow) m_children[row];
            rowHeights = view.setCellHeights(rowHeights, info);
        }

        // The height starts with the top spacing and adds each non-empty row and its following
        // spacing; the width is the widest row plus spacing at both edges.
        m_bounds.setBounds(left, top, 0, m_cellSpacing);
        for (int i = 0; i < rowHeights.length; i++) {
            m_bounds.height += rowHeights[i];
            if (rowHeights[i] > 0 && m_cellSpacing > 0) {
                m_bounds.height += m_cellSpacing;
            }
        }

        for (int row = 0; row < m_children.length; row++) {
            TableRow view = (TableRow) m_children[row];
            view.computeCellBorders();
            m_bounds.width = Math.max(m_bounds.width, view.getBounds().width);
        }
        m_bounds.width += (2 * m_cellSpacing);
        return m_bounds;
    }

    protected void increasePreviousCellHeights(TableRow row, int height) {
        // Cells of earlier rows that span down into the given row grow
        // by the given height.
        int rowIndex = 0;
        for (rowIndex = 0; rowIndex < m_children.length; rowIndex++) {
            TableRow currRow = (TableRow) m_children[rowIndex];
            if (currRow == row) {
                break;
            }
        }

        // Example: a cell in row 0 covering rows 0 to 2 grows when row 2 is grown, because index 2
        // lies within its start and end rows.
        for (int prevRowIndex = 0; prevRowIndex <= rowIndex - 1; prevRowIndex++) {
            TableRow prevRow = (TableRow) m_children[prevRowIndex];
            for (int p = 0; p < prevRow.m_children.length; p++) {
                TableCell cell = (TableCell) prevRow.m_children[p];
                if (rowIndex >= cell.m_startRow && rowIndex <= cell.m_endRow) {
                    cell.increaseHeight(height);
                }
            }
        }
    }

    protected void increaseRowHeight(int row, int height) {
        // Row indexes past the defined rows are ignored; otherwise the row grows and every later
        // row slides down by the same amount.
        if (row >= m_children.length) {
            return;
        }
        TableRow actionRow = (TableRow) m_children[row];
        actionRow.increaseHeight(height);
        for (int i = row + 1; i < m_children.length; i++) {
            View view = m_children[i];
            view.move(0, height, true);
        }
    }

    protected void moveRows(int deltaHeight, TableRow row) {
        // Moves the given row and every row below it; a row that is not a child moves nothing.
        for (int i = 0; i < m_children.length; i++) {
            if (row == m_children[i]) {
                for (int j = i; j < m_children.length; j++) {
                    View currRow = m_children[j];
                    currRow.move(0, deltaHeight, true);
                }
                break;
            }
        }
    }

    private void checkWidthSpecification(int tw) {

        int extraWidth = 0;
        int cw = 0;
        if (m_width != -1) {
            // The target is the absolute width minus the left and right borders and (n + 1)
            // spacings. Example: width 500, borders 1, spacing 2, 3 columns give 490; columns
            // [100, 100, 200] then get 90 more, spread 22, 22, 46.
            cw = getColumnSum(m_colWidths);
            int specWidth = m_width - (getBorderSize(1) + getBorderSize(3));
            specWidth -= (2 * m_cellSpacing + (m_nColumns - 1) * m_cellSpacing);
            if (specWidth > cw) {
                extraWidth = specWidth - cw;
            }
        } else if (m_pctWidth > 0.0f && m_pctWidth <= 1.0f) {
            cw = getColumnSum(m_colWidths);
            extraWidth = Math.max(0, tw - cw);
        }

        if (extraWidth > 0) {
            int totalExtraWidth = 0;
            for (int i = 0; i < m_colWidths.length; i++) {
                int currExtraWidth = 0;
                // Extra width goes out in proportion to current widths, and the last column takes
                // the rounding remainder. When every width is 0, 0/0 is NaN, the cast gives 0, and
                // the last column gets it all.
                if (i == m_colWidths.length - 1) {
                    currExtraWidth = extraWidth - totalExtraWidth;
                } else {
                    double pct = (double) m_colWidths[i] / cw;
                    currExtraWidth = (int) (pct * extraWidth);
                }
                m_colWidths[i] += currExtraWidth;
                totalExtraWidth += currExtraWidth;
            }
        }
    }

    private int getColumnSum(int cols[]) {
        int sum = 0;
        for (int i = 0; i < cols.length; i++) {
            sum += cols[i];
        }
        return sum;
    }

    protected int getPreferredSpan(int axis) {
        if (axis == 1) {
            // A preset m_prefWidth other than -1 short-circuits the computation; axes other than 1
            // report 0.
            if (m_prefWidth != -1) {
                return m_prefWidth;
            }
            int sum = 0;
            // Before we can get the preferred span for the table
            // we need to do all the work in calculating these values
            // for the columns from the cells that they contain.
            computePrefMinWidths();
            int colWidths[] = computeColumnWidths(0, PREFWIDTH);
            for (int i = 0; i < colWidths.length; i++) {
                sum += colWidths[i];
            }
            // The preferred column widths plus (n + 1) spacings and both side borders, the same
            // sum layout takes off tw.
            int pref = sum + m_cellSpacing * (m_nColumns - 1);
            pref += getBorderSize(1) + getBorderSize(3) + (m_cellSpacing * 2);
            // With a width specification the preferred width follows it,
            // but never goes below the minimum width.
            if (m_width != -1 && m_width > 0) {
                int width = m_width;
                int minSpan = getMinimumSpan(1);
                if (pref > width && width >= minSpan) {
                    pref = width;
                } else {
                    pref = minSpan;
                }
            }
            return pref;
        }
        return 0;
    }

    /**
     * The sum of the minimum column widths plus borders and the spacing, one gap between each pair
     * of columns and one at each edge, as in getPreferredSpan. An absolute width larger than this
     * replaces it.
     */
    public int getMinimumSpan(int axis) {
        if (axis == 1) {
            // A preset m_minWidth other than -1 is returned as is; axes other than 1 report 0.
            if (m_minWidth != -1) {
                return m_minWidth;
            }
            int sum = 0;
            computePrefMinWidths();
            int colWidths[] = computeColumnWidths(0, MINWIDTH);
            for (int i = 0; i < colWidths.length; i++) {
                sum += colWidths[i];
            }
            int min = sum + m_cellSpacing * (m_nColumns - 1);
            min += getBorderSize(1) + getBorderSize(3) + 2 * m_cellSpacing;
            if (m_width != -1) {
                if (m_width > min) {
                    min = m_width;
                }
            }
            return min;
        }
        return 0;
    }

    /**
     * Moves the rows, captions, bounds and border box.
     */
    protected void move(int x, int y, boolean rel) {
        for (int i = 0; i < m_children.length; i++) {
            View row = m_children[i];
            row.move(x, y, rel);
        }
        for (int i = 0; i < m_topCaptions.length; i++) {
            m_topCaptions[i].move(x, y, rel);
        }
        for (int i = 0; i < m_bottomCaptions.length; i++) {
            m_bottomCaptions[i].move(x, y, rel);
        }
        // The bounds and the border box move by the same delta, which keeps paintBorder aligned
        // with the rows after centering or a parent move.
        m_bounds.x += x;
        m_bounds.y += y;
        m_tableBorder.x += x;
        m_tableBorder.y += y;
    }

    protected int pageBreakAdjust(LayoutInfo info) {
        int adjust = 0;
        // Each row reports how far a page break pushed it; every later row moves down by that
        // amount and the table grows by the total. Example: row 1 reporting 20 moves rows 2 onward
        // by 20.
        for (int i = 0; i < m_children.length; i++) {
            View row = m_children[i];
            int rowAdjust = row.pageBreakAdjust(info);
            if (rowAdjust > 0 && (i != m_children.length - 1)) {
                for (int j = i + 1; j < m_children.length; j++) {
                    View nextRow = m_children[j];
                    nextRow.move(0, rowAdjust, true);
                }
            }
            adjust += rowAdjust;
        }
        m_bounds.height += adjust;
        return adjust;
    }
}
