/*
 * Lays out and paints one row of cells for its TableBox parent, from which it reads cell spacing,
 * column and row counts, border settings and the fallback background. Column widths come in
 * through the columnWidths field. computeBounds places cells with rowSpan of at most 1.
 * layoutSpanning places cells with rowSpan of 2 or more and grows a shared height array, indexed
 * by each row's position in table.children, until those cells fit. distributeHeights stretches
 * cells to the agreed heights and adds growth caused by pagination. layoutRows equalizes cell
 * heights and rebuilds the per-cell border rectangles that paint and shiftPosition use.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class TableRowBox extends ElementBox {
	/**
	 * -1 marks no cached value; computeMaxWidth returns the value when one is set.
	 */
	private int cachedMaxWidth = -1;
	/**
	 * Filled by computeMinWidth and reset to -1 by resetLayoutCache.
	 */
	private int cachedMinWidth = -1;
	/**
	 * One border rectangle per child cell, in the same index order as children.
	 */
	private RectBox[] cellRects;

	/**
	 * Widths indexed by each cell's startRow..endRow. This must be set before computeBounds or
	 * layoutSpanning runs.
	 */
	int[] columnWidths;
	/**
	 * 3, 4 or 5 when taken from CSS; otherwise whatever getIntAttribute yields for the valign
	 * attribute.
	 */
	int valign;
	TableBox table;

	public TableRowBox(ElementContext elem, StyleContext parent, Document document, HTMLPane htmlPane) {
		super(elem, parent, document, htmlPane);
		initCell();
	}

	protected final void resetLayoutCache() {
		super.resetLayoutCache();
		table = (TableBox) parent;
		cachedMinWidth = -1;
	}

	protected final void initCell() {
		element.getAttributes();
		// The parent must be a TableBox, or this cast throws.
		table = (TableBox) parent;
		StyleSheet.Style inlineStyle = getInlineStyle();
		StyleSheet.Style classStyle = getClassStyle();
		StyleSheet.Style elementStyle = getElementStyle();
		applyTextAlign(inlineStyle, classStyle, elementStyle);
		applyVerticalAlign(inlineStyle, classStyle, elementStyle);
	}

	protected final void applyTextAlign(StyleSheet.Style inlineStyle, StyleSheet.Style classStyle, StyleSheet.Style elementStyle) {
		textAlign = WebUtils.getIntAttribute(false, -1, "align", element.getAttributes());
		if (textAlign == -1) {
            String inline = getStyleProperty("text-align", inlineStyle, classStyle, elementStyle, null);
            if (WebUtils.isString(inline, "left")) {
                textAlign = 0;
            }
            else if (WebUtils.isString(inline, "right")) {
                textAlign = 2;
            }
            else if (WebUtils.isString(inline, "middle") ||
                     WebUtils.isString(inline, "center")) {
                textAlign = 1;
            }
            else {
                valign = 0;				
            }
		}
	}

	protected final void applyVerticalAlign(StyleSheet.Style inlineStyle, StyleSheet.Style classStyle, StyleSheet.Style elementStyle) {
		// The attribute wins. When it is absent (-1), CSS vertical-align maps top to 3 and bottom
		// to 4, and middle, center or any other value, including none, to 5.
		valign  = WebUtils.getIntAttribute(true, -1, "valign", element.getAttributes());
		if (valign == -1) {
            String inline = getStyleProperty("vertical-align", inlineStyle, classStyle, elementStyle, null);
            if (WebUtils.isString(inline, "top")) {
                valign = 3;
            }
            else if (WebUtils.isString(inline, "bottom")) {
                valign = 4;
            }
            else if (WebUtils.isString(inline, "middle") ||
                     WebUtils.isString(inline, "center")) {
                valign = 5;
            }
            else {
                valign = 5;				
            }
		}
	}

	/**
	 * Only children of type 4 and 5 become child views. A type-66 child's element is attached to
	 * this row's element without adding a view. All other types are dropped and false is returned.
	 */
	public final boolean addChild(StyleContext child) {
		int childType = child.getElementType(); 
		switch (childType) {
			case 4: 
			case 5: 
				return super.addChild(child);
				
			case 66: 
				element.addElement(child.getElement());
				return false; 
		}
		return false; 
	}

    /**
     * Matches this row when its element is non-empty and the offset falls in [p0, p0 + length],
     * both ends inclusive. Otherwise the first child that matches, searched depth first, is
     * returned.
     */
    protected final StyleContext findByOffset(int offset) {
		if (element.getLength() > 0 &&
		    offset >= element.getP0() &&
		    offset <= (element.getP0() + element.getLength())) {
			return this;
		}
    	for (int i = 0; i < children.length; i++) {
        	StyleContext v = children[i].findByOffset(offset);
        	if (v != null) {
        		return v;
        	}
        }
        return null;      
    }

 	protected final StyleContext findViewByElement(ElementContext elem) {
    	// Compared by identity, not equality.
    	if (this.element == elem) {
        	return this;
        }
    	for (int i = 0; i < children.length; i++) {
        	StyleContext v = children[i].findViewByElement(elem);
        	if (v != null) {
        		return v;
        	}
        }
        return null;      
    }

 	protected final StyleContext findViewByElementInChildren(ElementContext elem) {
    	if (this.element == elem) {
        	return this;
        }
    	for (int i = 0; i < children.length; i++) {
        	StyleContext v = children[i].findViewByElementInChildren(elem);
        	if (v != null) {
        		return v;
        	}
        }
        return null;      
    }

 	protected final void collectViews(int type, Vector v) {
		if (this.isType(type)) {
			v.addElement(this);
		}
    	for (int i = 0; i < children.length; i++) {
        	children[i].collectViews(type, v);
        }
    }

	protected final HoverInfo getHoverInfo(int x, int y, int layer) {
		HoverInfo info = null;				
    	// Searches only when this row is on the requested layer, and returns the first non-null
    	// info from a cell containing the point.
    	if (getLayer() == layer) {
	    	for (int i = 0; i < children.length; i++) {
	    		if (children[i].containsPoint(x, y)) {
					info = children[i].getHoverInfo(x, y, layer);
					if (info != null) {
						return info; 
					}	
				}
			}
		}
		return info;
	}

	/**
	 * Largest non-negative rowIndex among the cells, or -1 if there is none.
	 */
	protected final int maxRowSpan() {
		int maxSpan = -1;
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			if (cell.rowIndex >= 0) {
				maxSpan = Math.max(maxSpan, cell.rowIndex);
			}
		}
		return maxSpan;
	}

	protected final boolean hitTest(int x, int y) {
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			if (cell.hitTest(x, y)) {
				return true;
			}
		}
		
		return false;
	}

	protected final int getCellCount() {
		return (children == null) ? 0 : children.length;
	}

	protected final TableCell cellAt(int i) {
		if (children != null && i < children.length) {
			return (TableCell) children[i];
		}
		else { 
			return null;
		}
	}

	/**
	 * Expects cells in increasing startRow order. It returns a cell only when that cell starts
	 * exactly at the index and covers just that one index. Scanning stops at the first cell whose
	 * endRow reaches the index. For example, with cells 0..0, 1..2 and 3..3, findCell(2) stops at
	 * 1..2 and returns null, while findCell(3) returns the third cell.
	 */
	protected final TableCell findCell(int columnIndex) {
		TableCell foundCell = null;
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			if (cell == null) {
				continue;
			}
			if (cell.startRow == columnIndex) {
				if (cell.endRow == cell.startRow) {
					foundCell = cell;
				}
				break;
			}
			if (cell.endRow >= columnIndex) {
				break;
			}
		}
		return foundCell;
	}

	/**
	 * Largest rowSpan among the cells, never below 1.
	 */
	protected final int maxColumnSpan() {
		int maxSpan = 1;
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			maxSpan = Math.max(maxSpan, cell.rowSpan);
		}
		return maxSpan;
	}

	/**
	 * Background color comes from the element, else from the table.
	 */		
	protected final Color getBackgroundColor() {
        // Lookup order: the bgcolor attribute, then the color taken from the CSS background
        // shorthand, then background-color, and finally the table's own color.
        String bgcolor = (String) element.getAttribute("bgcolor");  
        if (bgcolor == null) {
        	StyleSheet.Style style = element.getStyle();
			if (style != null) {
				bgcolor = (String) style.getAttribute("background");						
				if (bgcolor != null) {
					bgcolor = StyleSheet.CssUtils.getBackgroundPropertyColor(bgcolor);
				}
				if (bgcolor == null) {
					bgcolor = (String) style.getAttribute("background-color");
				}
			}	        	
        }
        if (bgcolor == null) {
			return table.getBackgroundColor();
        }
		else {
        	return WebUtils.stringToColor(bgcolor);
        }
	}	

	public final void paint(Graphics g, Rectangle allocation, int layer) {
		// Relies on cellRects having been built by buildCellRects, which layoutRows calls, with
		// one entry per cell. Cells outside the allocation are neither painted nor bordered.
		int count = getCellCount();
		for (int i = 0; i < count; i++) {
			TableCell cell = cellAt(i);
			if (allocation.intersects(cell.getBounds())) {
				cell.paint(g, allocation, layer);	 
				drawLine(g, cellRects[i]);
			}        
        }
	}

    private void drawLine(Graphics g, RectBox rect) {				
		// Draws only when the table border is at least 1 and the cell's rectangle is marked
		// selected. The -1 keeps each edge inside the rectangle: at x = 0 with width 10, the line
		// runs from 0 to 9.
		if (table.getBorderWidth() >= 1) {
			if (rect != null) {
				RectBox rb = rect; 
				if (rb != null && rb.selected) {
  	            	Color oc = g.getColor(); 
  	            	Color rc = WebUtils.bottomRightColor;
  	            	Color lc = WebUtils.topLeftColor;
  	            	Color tableBC = WebUtils.stringToColor((String)table.getAttribute("bordercolor"));
  	            	// A table bordercolor replaces both bevel colors with a single flat color.
  	            	if (tableBC != null) {
  	            		rc = tableBC;
  	            		lc = tableBC;
  	            	}
					g.setColor(lc);
  	            	g.drawLine(rb.x, rb.y, rb.x + rb.width - 1, rb.y);
					g.drawLine(rb.x, rb.y, rb.x, rb.y + rb.height - 1);
					g.setColor(rc);
					g.drawLine(rb.x, rb.y + rb.height - 1,
						    rb.x + rb.width - 1, rb.y + rb.height - 1);
		      	    g.drawLine(rb.x + rb.width - 1, rb.y,
							rb.x + rb.width - 1, rb.y + rb.height - 1);
					g.setColor(oc);
				}
			}
		}
	}

	protected final int computeMaxWidth(int axis) {
		if (axis == 1) {
			if (cachedMaxWidth != -1) {
				return cachedMaxWidth;
			} 
			int width = 0;
			for (int i = 0; i < children.length; i++) {
				width += children[i].computeMaxWidth(1);
			}
			// Spacing is counted only between cells: for minimum widths 50, 80 and 30 with spacing
			// 2, computeMinWidth gives 160 + 2*2 = 164. Any axis other than 1 yields 0.
			width += ((children.length-1) * table.cellSpacing);
			return width;
		}
		else {
			return 0;
		}
	}

	protected final int computeMinWidth(int axis) {
		if (axis == 1) {
			if (cachedMinWidth != -1) {
				return cachedMinWidth;
			} 
			int width = 0;
			for (int i = 0; i < children.length; i++) {
				width += children[i].computeMinWidth(1);
			}
			width += ((children.length-1) * table.cellSpacing);
			cachedMinWidth = width;
			return width;
		}
		else {
			return 0;
		}
	}

	protected final Rectangle computeBounds(int x, int y) {
		setBox(x, y, 0, 0);
		int childWidth = 0;
		int maxHeight = 0;
		int cellSpacing = table.cellSpacing;
		int currentX = x;
		int columnCount = table.columnCount;
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof TableCell) {
				TableCell cell = (TableCell) children[i];
				// Cells with rowSpan of 2 or more are left to layoutSpanning.
				if (cell.rowSpan <= 1) {
					// Cell width.
					int cellWidth = cell.colSpan;
					int startRow = cell.startRow;
					int endRow = cell.endRow;
					// Cell x based on columnWidths
					currentX = x;
					// The x offset sums the widths and gaps of all earlier columns. With
					// columnWidths {100, 60, 40}, spacing 4 and a cell spanning 1..2 with colSpan
					// 2, the cell starts at x + 104 and is 60 + 40 + 4 = 104 wide.
					for (int j = 0; j < startRow; j++) {
						currentX += columnWidths[j];
						currentX += cellSpacing;
					}
					// Column width.
					int columnWidth = 0;
					if (columnWidths.length > 0) {
						for (int j = startRow; j <= endRow; j++) {
							columnWidth += columnWidths[j];
						}
					}
					if (cellWidth > 1) {
						columnWidth += ((cellWidth - 1) * cellSpacing);
					}
					// Relayout cell.
					LayoutInfo info = new LayoutInfo(); 
					// Pagination is switched off for this pass.
					info.m_bPaginate = false; 
					Rectangle bounds = cell.layoutCell(currentX, y, columnWidth, info);
					childWidth += bounds.width; 
					// A gap follows every cell except the one ending at the last column.
					if (endRow != (columnCount-1)) {
						childWidth += cellSpacing;
					}
					// Cells with rowSpan 0 are laid out but do not count toward the row height.
					if (cell.rowSpan == 1) {
						maxHeight = Math.max(maxHeight, bounds.height);
					}
				}
			}
		}
		setBox(x, y, childWidth, maxHeight);
		return bounds;	
	}

	protected final int[] layoutSpanning(int x, int y, int[] columnHeights, LayoutInfo info) {
		int cellSpacing = table.cellSpacing;
		int currentX = x;
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			// Only cells with rowSpan of 2 or more are placed here; columnHeights is updated in
			// place and also returned.
			if (cell.rowSpan >= 2) {
				// Cell width.
				int cellWidth = cell.colSpan;
				int startRow = cell.startRow;
				int endRow = cell.endRow;
				// Column width.
				int columnWidth = 0;
				currentX = x;				
				for (int j = 0; j < startRow; j++) {
					currentX += columnWidths[j];
					currentX += cellSpacing;
				}
				for (int j = startRow; j <= endRow; j++) {
					columnWidth += columnWidths[j];
				}
				if (cellWidth > 1) {
					columnWidth += ((cellWidth - 1) * cellSpacing);
				}
				// Relayout cell.
				LayoutInfo sinfo = new LayoutInfo(); 
				sinfo.m_bPaginate = info.m_bPaginate; 
				sinfo.m_pageBreak = info.m_pageBreak; 
				Rectangle rect = cell.layoutCell(currentX, y, columnWidth, sinfo);
				int startColumn = cell.startColumn;
				int endColumn = cell.endColumn;
				int columnHeight = 0;
				for (int j = startColumn; j <= endColumn; j++) {
					columnHeight += columnHeights[j]; 
				}
				if (cell.rowSpan > 1) {
					int rowCount = table.rowCount;
					// When the span reaches the table's last row index, only the gaps up to that
					// row count. For example, with rowCount 5 and startColumn 3, countSpacing is
					// 2, which adds one gap.
					if (startColumn < (rowCount-1) && 
						endColumn >= (rowCount-1)) {
						int countSpacing = rowCount - startColumn;
						if (countSpacing > 0) {
							if (cellSpacing > 0) {
								columnHeight += ((countSpacing - 1) * cellSpacing);
							}
						}
					}
					else {
						if (cellSpacing > 0) {
							columnHeight += ((cell.rowSpan - 1) * cellSpacing);
						}
					}
				}
				int diff = (columnHeight < rect.height) ? (rect.height - columnHeight) : 0;
				if (diff > 0) {
					// grow the spanned columns one unit at a time.
					boolean skipColumn = true; 
					int[] tableColumns = table.rowHeights; 
					while (diff > 0) {
						for (int j = startColumn; j <= endColumn; j++) {
							if (diff > 0) {
								if (!skipColumn ||
									(tableColumns[j] < 0) ||
									(tableColumns[j] > 0 && tableColumns[j] > columnHeights[j])) {
									// Keeps the table's record in step with the local
									// columnHeights array.
									table.growColumn(j, 1);
									columnHeights[j] += 1;
									--diff; 
								}
							}
		                }					
						skipColumn = false; 
						for (int j = startColumn; j <= endColumn; j++) {
							if (diff > 0) {
								if ((tableColumns[j] < 0) ||
									(tableColumns[j] > 0 && tableColumns[j] > columnHeights[j])) {
									skipColumn = true; 
									break;
								}
							} else {
								break; 
							}
		                }					
					}
				}
			}
		}
		int width = 0, height = 0;
		StyleContext[] rows = table.children;
		// This row's height is the entry at its own position among the table's rows.
		for (int i = 0; i < rows.length; i++) {
			TableRowBox row = (TableRowBox) rows[i];
			if (row == this) {
				height = columnHeights[i];
				break;
			}
		}
		bounds.height = height;
		for (int i = 0; i < columnWidths.length; i++) {
			width += columnWidths[i];
			if (i != columnWidths.length-1) {
				width += cellSpacing;
			}
		}
		bounds.width = width;
		return columnHeights;
	}

	protected final void buildCellRects() {
		cellRects = new RectBox[children.length];
		for (int i = 0; i < children.length; i++) {
			RectBox brect = new RectBox(this);
			TableCell cell = (TableCell) children[i];
			brect.setBounds(cell.getBounds());
			cellRects[i] = brect;
			cellRects[i].selected = false;
			StyleContext[] childs = cell.children;
			for (int j = 0; j < childs.length; j++) {
				StyleContext child = (StyleContext) childs[j];
				// A cell's border is drawn as selected when any direct child of the cell has a
				// selection.
				if (child.hasSelection()) { 
					cellRects[i].selected = true;
					break;
				}
			}
		}
	}

 	protected final int[] distributeHeights(int[] columnHeights, LayoutInfo info) {
		// resize cells to match that of height distribution across table 
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			Rectangle bounds = cell.getBounds();
			// Spanning cells are grown to the summed height of their entries plus gaps, using the
			// same last-row gap rule as layoutSpanning. Cells are only grown here, never shrunk.
			if (cell.rowSpan > 1) {
				int columnHeight = 0;
				int startRow = cell.startColumn;
				int endRow = cell.endColumn;
				for (int j = startRow; j <= endRow; j++) {
					columnHeight += columnHeights[j]; 
				}
				int cellSpacing = table.cellSpacing;
				int startColumn = cell.startColumn;
				int endColumn= cell.endColumn;
				int rowCount = table.rowCount;
				if (startColumn < (rowCount-1) && 
				    endColumn >= (rowCount-1)) {
					int countSpacing = rowCount - startColumn;
					if (countSpacing > 0) {
						if (cellSpacing > 0) {
							columnHeight += ((countSpacing - 1) * cellSpacing);
						}
					}
				}
				else {
					if (cellSpacing > 0) {
						columnHeight += ((cell.rowSpan - 1) * cellSpacing);
					}
				}
				int diff = (columnHeight > bounds.height) ? (columnHeight - bounds.height) : 0;
				if (diff > 0) {   
					cell.growHeight(diff);
				}				                
			}
			else {
				int columnHeight = columnHeights[cell.startColumn];
				int diff = (columnHeight > bounds.height) ? (columnHeight - bounds.height) : 0;
				if (diff > 0) {   
					cell.growHeight(diff);
				}
			}
		}
		
		int maxHeight = 0; 
		int[] growCol = new int[columnHeights.length];
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			// A positive pageHeight is the growth pagination needs. It is spread round-robin over
			// the cell's spanned entries: for example, 5 over entries 2..3 gives 3 and 2. For each
			// entry, growCol keeps the largest share asked for by any cell.
			int pageHeight = cell.paginate(info);
			maxHeight = Math.max(maxHeight, cell.getBounds().height); 
			if (pageHeight > 0) {
				table.growRow(this, pageHeight);
				int[] _growCol = new int[columnHeights.length];
				while (pageHeight > 0) {
					for (int j = cell.startColumn; j <= cell.endColumn; j++) {
						if (pageHeight > 0) {
							_growCol[j] += 1;
							--pageHeight;
						}
						else {
							break;
						} 						
					}					
				}					
				for (int j = cell.startColumn; j <= cell.endColumn; j++) {
					growCol[j] = Math.max(growCol[j], _growCol[j]);
				}					
			}
		}
		for (int i = 0; i < growCol.length; i++) {
			if (growCol[i] > 0) {
				columnHeights[i] += growCol[i];
				// Growth at entry i is passed to the table as growth after the row at position i +
				// 1, when such a row exists.
				TableRowBox row = table.getRow(i+1);
				if (row != null) {
					table.growRowAfter(growCol[i], row);
				}
			}			
		}
		
		return columnHeights;
	}

	/**
	 * Adds height to every cell with rowSpan 1 rather than setting it. The row's height becomes
	 * the tallest such cell, and other cells are ignored.
	 */
	protected final Rectangle stretchRow(int height) {
		int maxHeight = 0;		
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			if (cell.rowSpan == 1) {
        		cell.growHeight(height);
        		maxHeight = Math.max(maxHeight, cell.getBounds().height);
        	}
		}
		bounds.height = maxHeight;
		return bounds;
	}

 	protected final void shiftPosition(int x, int y, boolean adjust) {
		for (int i = 0; i < children.length; i++) {
    		children[i].shiftPosition(x, y, adjust);
    	}			
		// Border rectangles move with their cells, so paint stays aligned after a shift.
		if (cellRects != null) {
			for (int i = 0; i < cellRects.length; i++) {
				cellRects[i].x += x;
				cellRects[i].y += y;
			}
		}
		bounds.x += x; 
		bounds.y += y; 
	}

	/**
	 * Lays out every cell, grows shorter cells to the tallest, and keeps the row at least its
	 * previous height. It returns how much the row grew: from 40 to a tallest cell of 55 returns
	 * 15, while a tallest cell of 30 keeps 40 and returns 0.
	 */
	protected final int layoutRows(LayoutInfo info) {
		Rectangle rect = new Rectangle(bounds);		
		int maxHeight = 0;
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			cell.layoutRows(info); 
			maxHeight = Math.max(maxHeight, cell.cellBounds.height);
		}
		for (int i = 0; i < children.length; i++) {
			TableCell cell = (TableCell) children[i];
			if (maxHeight > cell.cellBounds.height) {
				cell.growHeight(maxHeight - cell.cellBounds.height);
			}
		}
		bounds.height = Math.max(rect.height, maxHeight);
		buildCellRects();
		return Math.max(0, bounds.height - rect.height);
	}
}
