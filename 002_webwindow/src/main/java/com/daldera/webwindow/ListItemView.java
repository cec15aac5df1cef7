package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * A list item that reserves a left margin and paints a marker in it: its inset text such as "1."
 * or "a.", or else a bullet shape or image.
 */
public class ListItemView extends ContainerView
{
    /**
     * Bullet size in pixels, used as both the width and the height of the drawn shape. It also
     * sets the default left inset.
     */
    int m_bulletRadius   = 6;
    /**
     * Where the marker is drawn. setBulletPosition sets it after layout and move shifts it. For
     * inset text it is the baseline start; for shapes it is the top-left corner.
     */
    int m_bulletXPos;
    int m_bulletYPos;
    /**
     *  The text to render in the margin.
     */
    String m_insetText;

    public ListItemView(Element e, View parent, Document doc, HTMLPane host)
    {
        super(e, parent, doc, host);
    }

    protected void initFromAtts() {
        resolveLayoutProps();
        resolveUIProps();

        AttributeSet attr = m_elem.getAttributes();

        int type = getElementType();
        if (type != 25)
        {
            // The default margin is the bullet size plus 20, which is 26 pixels with a radius of
            // 6. Element type DT gets no inset here. ListView.init may replace the left inset
            // later through setLeftInset.
            int inset = m_bulletRadius + 20;
            setInsets( 0, inset, 0, 0);
        }
    }

    protected Font getFont()
    {
        return UtilBase.getFont (m_pane.m_props.m_defaultFont, m_elem);
    }

    protected boolean isNewlineView()
    {
        return true;
    }

    public void paint(Graphics g, Rectangle r, int type)
    {
        // Nothing is painted when the item misses the area being painted.
        if (m_bounds.intersects (r))
        {
            paintBackground(g);
            super.paint(g, r, type);
            // Drawn after the children, so the marker sits on top of the background and content.
            paintInset(g);
        }
    }

    /**
     * paint the bullet or rendered text.
     */
    protected void paintInset(Graphics g)
    {
        // Only element type LI draws a marker.
        if (getElementType() == HTMLDefs.LI)
        {
            if (m_insetText != null && m_insetText.length() > 0)
            {
                Toolkit toolKit = Toolkit.getDefaultToolkit();
                FontMetrics theFontMetrics = toolKit.getFontMetrics(getFont());
                Font currentFont = g.getFont();

                // The caller's font is restored afterwards, but the colour is left black.
                g.setFont( getFont() );
                g.setColor( Color.black );
                g.drawString(m_insetText, m_bulletXPos, m_bulletYPos);
                g.setFont( currentFont );
            }

            else
            {
                String type = getBulletType();

                g.setColor(Color.black);
                // "circle" draws an outline, "square" a filled square, and any other value a
                // filled dot. With no type set anywhere, the shared bullet image is drawn, or a
                // filled dot if there is none.
                if (type != null)
                {
                    if (type.equalsIgnoreCase("circle"))
                        g.drawOval( m_bulletXPos, m_bulletYPos, m_bulletRadius, m_bulletRadius );
                    else if (type.equalsIgnoreCase("square"))
                        g.fillRect( m_bulletXPos, m_bulletYPos, m_bulletRadius, m_bulletRadius );
                    else
                        g.fillOval( m_bulletXPos, m_bulletYPos, m_bulletRadius, m_bulletRadius );
                }
                else
                {
                    Image bulletImage = UtilBase.getBulletImage();

                    if (bulletImage != null)
                    {
                        g.drawImage(bulletImage, m_bulletXPos, m_bulletYPos, null);
                    }
                    else
                        g.fillOval( m_bulletXPos, m_bulletYPos, m_bulletRadius, m_bulletRadius );
                }
            }
        }
    }

    /**
     * The item's own type attribute wins. Otherwise the nearest ListView ancestor's type is used,
     * and the result is null when neither sets one.
     */
    private String getBulletType()
    {
        String type = (String) getAttribute("type");
        if (type == null)
        {
            View p = m_parent;
            while (p != null && p instanceof ListView == false)
            {
                p = p.m_parent;
            }
            if (p != null)
            {
                ListView listView = (ListView) p;
                type = (String) listView.getAttribute("type");
            }
        }
        return type;
    }

    protected boolean isWrappable() {
        return true;
    }

    protected void setInsetText(String text){
        m_insetText = text;
    }

    /**
     * Replaces only the left inset. ListView uses it to give all its items the width of the widest
     * label.
     */
    protected void setLeftInset(int inset){
        m_insets.left = inset;
    }

    protected Rectangle layout(int x, int y, int w, LayoutInfo li)
    {
        // The bullet position reads m_bounds and m_rows, so it must be computed after super.layout
        // has set them.
        Rectangle retVal = super.layout( x, y, w, li );
        setBulletPosition();
        return retVal;
    }

    protected void move(int x, int y, boolean bounded)
    {
        super.move(x, y, bounded);
        // The marker moves by the same x and y as the view, so it stays with the item.
        m_bulletXPos += x;
        m_bulletYPos += y;
    }

    /**
     * Only axis 1 reports a preferred span; every other axis gives 0.
     */
    protected int getPreferredSpan(int axis)
    {
        int retval = 0;
        if (axis == 1)
            retval = super.getPreferredSpan(1);

        return retval;
    }


    /**
     * Set the m_bulletXPos and m_bulletYPos based on the inset text if
     * inset text is defined, else use the bulletRadius.
     */
    private void setBulletPosition()
    {
        // Inset text is aligned to the baseline of the first line. Without rows it falls back to
        // the top of the bounds plus the font ascent.
        if (m_insetText != null && m_insetText.length() != 0)
        {
            m_bulletXPos = m_bounds.x;

            Toolkit   toolKit = Toolkit.getDefaultToolkit();
            Font      font    = getFont();
            FontMetrics theFontMetrics = toolKit.getFontMetrics( font );

            m_bulletYPos = m_bounds.y + theFontMetrics.getAscent();
            ViewLine [] viewLineList = m_rows;
            if (m_rows.length > 0)
            {
                ViewLine viewLine = m_rows [0];
                // When the first row is a block, paragraph views of element type P are searched
                // for their first line's baseline. Any other block type keeps the ascent-based
                // default.
                if (viewLine.isBlockView())
                {
                    View view = viewLine.getLastView();
                    switch (view.getElementType())
                    {
                    case HTMLDefs.P:
                        int startY = findBaseLine ((ParagraphView) view);
                        m_bulletYPos = startY;
                        break;

                    default:
                        break;
                    }
                }
                else
                    m_bulletYPos = viewLine.bounds.y + viewLine.m_baseLine;
            }
        }
        else
        {
            // Shapes are centred in the item. Example: inset 26, radius 6 and height 20 give x =
            // bounds.x + 7 and y = bounds.y + 7. A negative y offset is clamped to 0, so short
            // items get the bullet at their top.
            m_bulletXPos = m_bounds.x + ((m_insets.left / 2) -  m_bulletRadius);
            int yEven = (m_bounds.height - m_bulletRadius) / 2;
            yEven = Math.max(0, yEven);
            m_bulletYPos = m_bounds.y + yEven;
        }
    }

    /**
     * Returns the baseline of the paragraph's first text line, descending through nested element
     * type P paragraphs. It falls back to the paragraph's top y when there are no rows or the
     * first block is of another type.
     */
    int findBaseLine (ParagraphView view)
    {
        int y = view.getBounds().y;

        ViewLine [] viewLineList = view.m_rows;
        if (viewLineList.length > 0)
        {
            ViewLine viewLine = viewLineList [0];
            if (viewLine.isBlockView())
            {
                View block = viewLine.getLastView();
                switch (block.getElementType())
                {
                case HTMLDefs.P:
                    y = findBaseLine ((ParagraphView) block);
                    break;

                default:
                    break;
                }
            }
            else
                y = viewLine.bounds.y + viewLine.m_baseLine;
        }

        return y;
    }

}
