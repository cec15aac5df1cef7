/*
 * A block view that draws a horizontal bar. The init hooks read width (absolute or percentage),
 * colour, alignment and size; the top and bottom border sizes are subtracted from size to get the
 * inner thickness m_size. Layout turns insets, borders and m_size into a height. Paint draws a
 * solid fill when a colour is set, a border plus dark fill when noshade is present, and otherwise
 * a bevelled border. Alignment 1 centres the bar and 2 right-aligns it within the content box.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class HRView extends BlockView {
	/**
	 * Set only from the colour attribute or style; when non-null, paint fills the bar solid
	 * instead of bevelling it.
	 */
	Color		m_color;
	Rectangle	m_rect = new Rectangle();
	Rectangle	m_hrRect = new Rectangle();
	/**
	 * Inner thickness between top and bottom borders; 0 makes paintBorder draw a single line.
	 */
	int		m_size;
	
	public HRView (Element e, View parent, Document doc, HTMLPane p) {
		super (e, parent, doc, p);
	}

	@Override
	protected void initFromAtts () {
		super.initFromAtts();
		MutableAttributeSet	as = m_elem.getAttributes();

		setInsets (2, 0, 2, 0);
		// check for width
		m_pctWidth = UtilBase.setPercentageProperty (m_pctWidth, "width", as);
		m_width = UtilBase.setIntegerProperty(m_width, "width", as);
	}

	@Override
	protected int getDefaultBorderSize () {
		return 1;
	}

	
	@Override
	protected void setColors (Style css_1, Style css_2, Style css_3) {
		// The element's own colour attribute wins over any stylesheet value.
		String		color = (String)getAttribute ("color");
		
		if (color == null)
			color = findStyle ("color", css_1, css_2, css_3, null);
		
		if (color != null)
			m_color = UtilBase.stringToColor (color);
	}

	@Override
	protected void setAlignment (Style css_1, Style css_2, Style css_3) {
		// check for align, falling back to the element's own attributes
		int	align;
		
		// A default of -1 tells an absent attribute apart; the fallback on the element's
		// attributes defaults to 1, which paint centres.
		align = UtilBase.setAlignmentProperty (false, -1, "align", getAttributes());
		if (align != -1)
			m_alignment = align;
		else
			m_alignment = UtilBase.setAlignmentProperty (false, 1, "align", m_elem.getAttributes());
	}

	@Override
	protected void setBorderProperties (Style css_1, Style css_2, Style css_3) {
	    super.setBorderProperties(css_1, css_2, css_3);

		// check for size attribute
		int	size;
		
		// Default 3. Example: with 1-pixel top and bottom borders, size 3 leaves m_size 1, while
		// size 2 leaves 0 and drops the borders, so the bar becomes one line.
		size = UtilBase.setIntegerProperty (3, "size", getAttributes());
		
		size -= (getTopBorderSize() + getBottomBorderSize());
		if (size > 0)
			m_size = size;
		else {
			setSymetricBorderSize (0);
			m_border.m_top.m_thickness = 0;
			m_size = 0;
		}
	}

	@Override
	protected void setBorderColors (Style css_1, Style css_2, Style css_3) {
		// top and left dark, right and bottom bright
		m_border.m_top.m_color = m_border.m_left.m_color = UtilBase.m_darkColor;
		m_border.m_bottom.m_color = m_border.m_right.m_color = UtilBase.m_brightColor;
		
		
		
		Color		c;
		
		c = readColorStyle ("border-color", css_1, css_2, css_3);
		if (c != null)
			setSymetricBorderColor (c);
	}

	@Override
	protected boolean isContainerView () {
		return false;
	}

	@Override
	public void paint (Graphics g, Rectangle rect, int layer) {
		// Paints only on this view's layer and only when its bounds meet the area being repainted.
		if (getLayer() == layer && m_bounds.intersects (rect)) {
			// The content box leaves out the side borders but keeps the top and bottom border
			// rows, because paintBorder draws those inside it and the side columns outside it.
			m_rect.x = m_bounds.x + getLeftBorderSize() + m_insets.left;
			m_rect.y = m_bounds.y + m_insets.top + getTopBorderSize();
			m_rect.width = m_bounds.width - m_insets.left - m_insets.right - getLeftBorderSize() - getRightBorderSize();
			m_rect.height = m_bounds.height - m_insets.top - m_insets.bottom;
			m_hrRect.setBounds (m_rect);
			
			// A percentage of 0.5 with a 400-wide content box gives a 200-wide bar.
			if (m_width > 0)
				m_hrRect.width = Math.max (0, m_width - getLeftBorderSize() - getRightBorderSize());
			else if (m_pctWidth != -1)
				m_hrRect.width = (int)(m_pctWidth * m_rect.width);

			switch (m_alignment) {
				default:
					break;
				case 1:
					// Centring that 200-wide bar in 400 shifts it right by 100; the max keeps an
					// oversized bar from shifting left.
					m_hrRect.x += Math.max (0, (m_rect.width - m_hrRect.width) / 2);
					break;
				case 2:
					m_hrRect.x += Math.max (0, m_rect.width - m_hrRect.width);
					break;
			}

			if (m_color != null) {
				g.setColor (m_color);
				g.fillRect (m_hrRect.x, m_hrRect.y, m_hrRect.width, m_hrRect.height);
			}
			else if (getAttributes().isDefined ("noshade")) {
				paintBorder (g);
				
				g.setColor (UtilBase.m_darkColor);
				g.fillRect (m_hrRect.x, m_hrRect.y, m_hrRect.width, m_hrRect.height);
			}
			else
				paintBorder (g);
		}
	}

	@Override
	protected void paintBorder (Graphics g) {
		int		border_size;
		
		border_size = getTopBorderSize();
		
		// At zero thickness a single line in the top colour is drawn, widened by the border size
		// on each side.
		if (m_size == 0) {
			g.setColor (m_border.m_top.m_color);
			g.drawLine (m_hrRect.x - border_size, m_hrRect.y, m_hrRect.x + m_hrRect.width + border_size, m_hrRect.y);
			
			return;
		}

		int		x1, y1, x2, y2;
		x1 = m_hrRect.x;
		x2 = m_hrRect.x + m_hrRect.width;
		g.setColor (m_border.m_top.m_color);
		// Top rows are stacked downward from the top edge and bottom rows upward from the bottom
		// edge; the left and right columns sit just outside the bar's x range.
		for (int i=0; i < border_size; i++) {
			y1 = m_hrRect.y + i;
			g.drawLine(x1, y1, x2, y1);
		}

		g.setColor (m_border.m_bottom.m_color);
		border_size = getBottomBorderSize();
		x1 = m_hrRect.x;
		x2 = m_hrRect.x + m_hrRect.width;
		for (int i=0; i < border_size; i++) {
			y1 = m_hrRect.y + m_hrRect.height - i - 1;
			g.drawLine(x1, y1, x2, y1);
		}

		g.setColor (m_border.m_left.m_color);
		border_size = getLeftBorderSize();
		for (int i=0; i < border_size; i++) {
			x1 = m_hrRect.x - border_size + i;
			g.drawLine (x1, m_hrRect.y, x1, m_hrRect.y + m_hrRect.height - 1);
		}

		g.setColor (m_border.m_right.m_color);
		border_size = getRightBorderSize();
		for (int i=0; i < border_size; i++) {
			x1 = m_hrRect.x + m_hrRect.width + border_size - i - 1;
			g.drawLine (x1, m_hrRect.y, x1, m_hrRect.y + m_hrRect.height - 1);
		}
	}

	@Override
	protected int getPreferredSpan (int axis) {
		int	pref = 0;
		
		switch (axis) {
			case	1:
				if (m_width > 0)
					pref = m_width;
				else
					pref = getLeftBorderSize() + getRightBorderSize();
				break;
			case	0:
				pref = m_size + getTopBorderSize() + getBottomBorderSize() + m_insets.top + m_insets.bottom;
		}

		return pref;
	}
	
	@Override
	protected Rectangle layout (int x, int y, int width, LayoutInfo last_layout) {
	    int		height;
		int		hrWidth = width;
		
		m_pane.updateLayers (this);
		
		if (m_width > 0)
			hrWidth = m_width;
		else if (m_pctWidth != -1)
			hrWidth = (int)(m_pctWidth * width);
		
		hrWidth -= (getLeftBorderSize() + getRightBorderSize());
		if (hrWidth < 0)
			m_size = Math.abs (hrWidth);
		
		// Example: insets 2 and 2, borders 1 and 1 and m_size 1 give a height of 7.
		height = m_insets.top + m_insets.bottom + getTopBorderSize() + m_size + getBottomBorderSize();
			
		// The bounds take the full available width; paint narrows the drawn bar to the computed
		// width and alignment.
		setBounds (x, y, width, height);
		
		return	m_bounds;
	}
}
