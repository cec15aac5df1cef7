/*
 * Represents one laid-out line of views. Views are appended in order. Then layout places them left
 * to right from the line's x and y, lines them up on a common bottom, optionally pushes views
 * below a page break, and records the line's bounds and height. alignmentAdjust later shifts the
 * views for centre or right alignment using the widths that layout saved, so it must follow
 * layout. Lines are recycled through a static last-in, first-out pool. createInstance does not
 * reset a reused line, so dereference is what clears its views and bounds.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Rectangle;
import java.util.Vector;

public class ViewLine {
    /**
     * Views in line order. getViews copies them into an array so that loops work on a fixed
     * snapshot.
     */
    Vector vector;

    /**
     * 0 keeps views at the left, 1 centres them, and 2 right-aligns them, as applied in
     * alignmentAdjust.
     */
    int alignment;
    int descent;

    int lineWidth;

    int height;
    Rectangle bounds;
    int xOffset;
    /**
     * Width from the line's x to the right edge of the last flowing view. layout sets it, and
     * alignmentAdjust uses it to compute the alignment slack.
     */
    int renderedWidth;
    int savedTargetWidth;
    int m_baseLine;
    // object recycler
    static Vector m_viewlinePool = new Vector();
    int x;
    int y;

    ViewLine() {
        vector = new Vector( 5 );
        alignment = 0;
        descent = 0;
        bounds = new Rectangle();
    }

    /**
     * The pool is taken from its end, so the removal shifts no other elements.
     */
    static ViewLine createInstance() {
        int sz = m_viewlinePool.size();
        if ( sz > 0 ) {
            ViewLine viewline = (ViewLine) m_viewlinePool.elementAt( sz - 1 );
            m_viewlinePool.removeElementAt( sz - 1 );
            return viewline;
        } else {
            return new ViewLine();
        }
    }

    static void recycle( ViewLine line ) {
        m_viewlinePool.addElement( line );
    }

    static void flushPool() {
        m_viewlinePool.removeAllElements();
    }

    boolean isEmpty() {
        return vector.size() == 0;
    }

    // granular operations
    View getLastView() {
        int sz = vector.size() ;
        if ( sz > 0 ) {
            return (View) vector.elementAt( sz - 1 );
        }
        return null;
    }

    /**
     * Scans from the end for a type NBSP view and returns the index two before it if that view is
     * splittable, otherwise -1. Returning -1 when i < 2 loses nothing, since any earlier match
     * would sit lower still.
     */
    int findNBSPBreak() {
        int sz = vector.size();
        for ( int i = sz - 1; i >= 0; i-- ) {
            View v = (View) vector.elementAt( i );
            if ( v.getElementType() == HTMLDefs.NBSP ) {
                if ( i - 2 < 0 )
                    return -1;
                View test = (View) vector.elementAt( i - 2 );
                if ( test.isSplittable() )
                    return i - 2;
            }
        }
        return -1;
    }

    /**
     * Returns the removed view; later views move down one index.
     */
    View removeView( int idx ) {
        View v = (View) vector.elementAt( idx );
        View c;
        vector.removeElementAt( idx );
        c = v;
        return c;
    }

    void addView( View c ) {
        vector.addElement( c );
    }

    View[] getViews() {
        View[] views = new View[ vector.size() ];
        vector.copyInto( views );
        return views;
    }

    boolean isBlockView() { // only if one child block view
        // True only when the line holds exactly one view and that view is a block view.
        return vector.size() == 1 ? ( (View) vector.elementAt( 0 ) ).isBlockView() : false;
    }

    /**
     * Lays out the views from (x, y) and returns the bounds: width is the rendered width, and
     * height is the tallest view plus the largest descent. This may also move this.x and updates
     * li's page break. The second argument is the width left between the floats, which
     * alignmentAdjust aligns within.
     */
    Rectangle layout( int targetWidth, int targetHeight, LayoutInfo li ) {
        int xpos = this.x;
        int ypos = this.y;
        renderedWidth = 0;
        savedTargetWidth = targetHeight;
        int m_descent = 0;
        m_baseLine = 0;
        View[] views = getViews();
        // left margin of the line
        int rightOffset = x + li.leftMargin;
        xOffset = 0;
        // A line holding only a type BR view gets zero width and height in its bounds. Its height
        // field comes from getBreakHeight.
        if ( views.length == 1 && views[ 0 ].isType( 7 ) ) {
            BRView br = (BRView) views[ 0 ];
            targetHeight = 0;
            targetWidth = 0;
            height = br.getBreakHeight();
            setBounds( this.x, this.y, targetWidth, targetHeight );
            br.layout( this.x, this.y, targetWidth, li );
            return bounds;
        }
        for ( int i = 0; i < views.length; i++ ) {
            View v = views[ i ];
            int tw = targetWidth;
            if ( !v.isWrappable() && xpos < rightOffset ) {
                xOffset = rightOffset ;
                xpos = xOffset;
                this.x = xpos;
            }
            Rectangle bounds = v.layout( xpos, ypos, tw, li );
            // Absolute-positioned views are laid out, but they do not advance xpos or count toward
            // width, descent or height.
            if ( !v.isAbsolutePositioned() ) {
                xpos = bounds.x + bounds.width;
                renderedWidth = xpos - this.x;// needed to calc center alignment
                m_descent = Math.max( m_descent, v.getDescent() );
                m_baseLine = Math.max( m_baseLine, bounds.height );
            }
        }
        // h is the height of the tallest flowing view. Example: views of heights 12 and 20 give h
        // = 20, and the 12-high view moves down 8. A view alone on its line is never moved.
        int h = m_baseLine;
        // push shorter views down onto the common baseline
        if ( views.length > 1 ) {
            for ( int i = 0; i < views.length; i++ ) {
                View c = views[ i ];
                if ( !c.isAbsolutePositioned() ) {
                    int off = m_baseLine - c.getBounds().height;
                    if ( off > 0 && !c.isType( 10 ) )
                        c.move( 0, off, true );
                }
            }
        }

        // adjust Y for pagination
        if ( li.bPaginate ) {
            boolean bAdjusted = false;
            for ( int i = 0; i < views.length; i++ ) {
                if ( !views[ i ].isContainerView() && views[ i ].m_bounds.intersects( li.pageBreak ) ) {
                    // offset is the distance from the view's top to the bottom of the page break
                    // band. It is applied only when the view's minimum span fits on a page, so a
                    // view taller than a page stays where it is.
                    int offset = li.pageBreak.y + li.pageBreak.height - views[ i ].m_bounds.y;

                    if ( offset > 0 && views[ i ].getMinimumSpan( 0 ) <= li.pageHeight ) {
                        views[ i ].move( 0, offset, false );
                        bAdjusted = true;
                    }
                }
            }
            // After any move, the height is measured from the line top to the lowest view bottom,
            // because the moved views no longer fit the baseline-plus-descent sum.
            if ( bAdjusted ) {
                int y1 = this.y;
                int y2 = this.y;
                for ( int i = 0; i < views.length; i++ ) {
                    y2 = Math.max( y2, views[ i ].m_bounds.y + views[ i ].m_bounds.height );
                }
                height = y2 - y1;
            } else
                height = h + m_descent;

            li.setPageBreak( y + height );
        } else
            height = h + m_descent;

        descent = 0;

        // The width is renderedWidth rather than targetWidth, so alignmentAdjust can add the slack
        // afterwards.
        setBounds( x, y, renderedWidth, height );
        li.setPageBreak( y + height );
        return bounds;
    }

    void setBounds( int x, int y, int width, int height ) {
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }

    void alignmentAdjust( int targetWidth ) {
        int treLeft;
        int xAdjust;

        // The slack is measured against the smaller of the given width and the value that layout
        // saved.
        int tw = Math.min( targetWidth, savedTargetWidth );

        // shift the views to honour the line alignment
        View[] views = getViews();

        boolean bFloats = views.length > 0 && views[ 0 ].isBlockView();

        // Example: width 300 and renderedWidth 200 give an offset of 100. Centring then shifts by
        // 50 and right alignment by 100. With no slack, or with alignment 0, nothing moves.
        int offset = tw - renderedWidth;
        if ( offset > 0 ) {
            // When the first view is a block view, only that view is shifted, and only rightwards
            // toward its target x. The line's width grows by the full slack.
            if ( bFloats ) {
                treLeft = x;
                if ( alignment == 1 )
                    treLeft += offset / 2;
                else if ( alignment == 2 )
                    treLeft += offset;

                Rectangle bounds = views[ 0 ].getBounds();
                if ( bounds.x < treLeft )
                    views[ 0 ].move( treLeft - bounds.x, 0, true );
                this.bounds.width += offset;
            } else {
                switch ( alignment ) {
                    case 1:
                        move( offset / 2, 0, true );
                        break;
                    case 2:
                        move( offset, 0, true );
                        break;
                }
            }
        }
    }


    /**
     * Absolute-positioned views keep their place, while the line's bounds shift regardless.
     */
    void move( int offsetX, int offsetY, boolean bUpdateLeft ) {
        View[] views = getViews();
        for ( int i = 0; i < views.length; i++ ) {
            if ( !views[ i ].isAbsolutePositioned() )
                views[ i ].move( offsetX, offsetY, bUpdateLeft );
        }
        bounds.x += offsetX;
        bounds.y += offsetY;

    }

    /**
     * Re-runs the page break check after the line has moved. The break is set at the line top;
     * non-container views crossing it are pushed below it if they fit on a page, and container
     * views handle their own children. Returns how much the line grew, never negative: a height of
     * 20 becoming 35 returns 15.
     */
    int pageBreakAdjust( LayoutInfo li ) {
        Rectangle r = new Rectangle( bounds );
        li.setPageBreak( r.y );
        View[] views = getViews();
        for ( int i = 0; i < views.length; i++ ) {

            if ( !views[ i ].isContainerView() ) {
                if ( views[ i ].m_bounds.intersects( li.pageBreak ) ) {
                    int offset = li.pageBreak.y + li.pageBreak.height - views[ i ].m_bounds.y;

                    if ( offset > 0 && views[ i ].getMinimumSpan( 0 ) <= li.pageHeight ) {
                        views[ i ].move( 0, offset, false );
                    }
                }
            } else
                views[ i ].pageBreakAdjust( li );
        }

        int y1 = r.y;
        int y2 = r.y;
        for ( int i = 0; i < views.length; i++ ) {
            y2 = Math.max( y2, views[ i ].m_bounds.y + views[ i ].m_bounds.height );
        }
        height = y2 - y1;
        bounds.setBounds( r.x, r.y, r.width, height );
        return Math.max( 0, bounds.height - r.height );
    }

    /**
     * Clears the views and the alignment before the line goes back to the pool. x, y, height and
     * the width fields are not reset.
     */
    public void dereference() {
        vector.removeAllElements();
        descent = 0;
        alignment = 0;
        bounds.setBounds( 0, 0, 0, 0 );
    }

}
