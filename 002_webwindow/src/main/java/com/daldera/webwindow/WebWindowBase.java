/*
 * Provides an embeddable scroll pane that shows an HTMLPane and adds scrolling, text search with
 * highlighting, and popup menu hooks. The constructor creates the pane through an overridable
 * factory, puts it in the viewport, and attaches one mouse listener to both before notifying the
 * pane. Search state, meaning the last text and position found, is kept between find, findNext and
 * findPrevious, and highlightText writes the match range into the pane's document. dereference
 * detaches the listener and releases the pane, after which methods that use the pane cannot be
 * called.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 A web panel that can be embedded within your program.

 */
public class WebWindowBase extends JScrollPane {
    private MyMouseAdapter m_mouseListener;
    protected PopupMenu m_popup;


    protected HTMLPane m_pane;
    /**
     * Search state shared by the find methods. It changes only when a match is accepted.
     */
    protected String m_findText = "";
    protected int m_lastFindPos = 0;

    /**
     * A single instance listens on both the pane and the viewport. A press hides any popup, and a
     * press or release that is a popup trigger shows one.
     */
    static class MyMouseAdapter extends MouseAdapter {
        private final WebWindowBase owner;

        MyMouseAdapter( WebWindowBase webWindowBase ) {
            owner = webWindowBase;
        }

        /**
         * A popup trigger can arrive on press or on release depending on the platform. So a press
         * also runs the release check, after hiding any open popup.
         */
        public void mousePressed( MouseEvent e ) {
            owner.hidePopup();
            mouseReleased( e );
        }

        public void mouseReleased( MouseEvent e ) {
            if ( e.isPopupTrigger() ) {
                if ( e.getSource() == owner.m_pane ) {
                    // Pane coordinates include the scroll position, so it is subtracted to get
                    // coordinates in the visible area. Example: a click at pane y 900 with view
                    // position y 800 shows the menu at y 100.
                    Point point = owner.getViewport().getViewPosition();
                    owner.showPopupMenu( e.getX() - point.x, e.getY() - point.y );
                } else if ( e.getSource() == owner.getViewport() ) {
                    owner.showPopupMenu( e.getX(), e.getY() );
                }

            }
        }
    }

    public WebWindowBase( boolean bPrintable ) {
        setLocale( Locale.US );
        // createHTMLPane is overridable and runs here, before subclass fields are initialised.
        m_pane = createHTMLPane( bPrintable );
        m_mouseListener = new MyMouseAdapter( this );
        m_pane.addMouseListener( m_mouseListener );

        JViewport viewport = getViewport();
        viewport.setView( m_pane );
        viewport.addMouseListener( m_mouseListener );
        setBackground( Color.white );
        setBorder( null );
        viewport.setBorder( null );

        // Called last, once the pane is in the viewport and has its listener.
        m_pane.notifyWebWindowHasBeenSet();
    }

    public void scrollTo( int x, int y ) {
        getViewport().setViewPosition( new Point( x, y ) );
    }

    public void scrollToTop() {
        getViewport().setViewPosition( new Point( 0, 0 ) );
    }

    public void scrollToBottom() {
        Rectangle rect = getViewportRect();
        // Example: a view 1000 high in a 300-high viewport scrolls to y 700. A view shorter than
        // the viewport gives 0.
        scrollTo( 0, Math.max( 0, getViewport().getView().getSize().height - rect.height ) );
    }

    public Rectangle getViewportRect() {
        return getViewport().getViewRect();
    }

    /**
     * Gets the hTMLPane attribute of the WebWindow object
     *
     * @return The hTMLPane value
     */
    public HTMLPane getHTMLPane() {
        return m_pane;
    }

    public void scrollToPosition( int position ) {
        if ( m_pane.m_rootView != null ) {
            View view = m_pane.m_rootView.modelToView( position );
            if ( view != null )
                m_pane.scrollRectToVisible( view.getBounds() );
        }
    }

    /**
     * Gets the lastFindPos attribute of the WebWindowBase object
     *
     * @return The lastFindPos value
     */
    public int getLastFindPos() {
        return m_lastFindPos;
    }

    public int find( String text ) {
        // -1 starts the search at the beginning. On a miss, the previous search state is kept.
        int pos = m_pane.findText( text, -1 );
        if ( pos > -1 ) {
            m_lastFindPos = pos;
            m_findText = text;
            highlightText( pos );
        }
        return pos;
    }


    public int findNext() {
        int pos = m_pane.findText( m_findText, m_lastFindPos );
        // Only a position beyond the last match is accepted. Any other result is still returned,
        // but it changes no state or highlight.
        if ( pos > m_lastFindPos )
            if ( pos != -1 ) {
                m_lastFindPos = pos;
                highlightText( pos );
            }
        return pos;
    }


    public int findPrevious() {
        // Searches forward from the start and keeps the last match before the current one.
        // Example: with matches at 5, 20 and 40 and the last find at 40, it returns 20. With the
        // last find at 5, nothing is found and -1 is returned.
        int pos = m_pane.findText( m_findText, -1 );
        int posFound = -1;
        while ( pos > -1 && pos < m_lastFindPos ) {
            posFound = pos;
            pos = m_pane.findText( m_findText, pos );
        }
        if ( posFound != -1 ) {
            highlightText( posFound );
            m_lastFindPos = posFound;
        }
        return posFound;
    }


    public void dereference() {
        getViewport().removeMouseListener( m_mouseListener );
        m_popup = null;
        if ( m_pane != null ) {
            m_pane.removeMouseListener( m_mouseListener );
            m_pane.dereference();
            m_pane = null;
        }
        m_mouseListener = null;
    }

    public void finalize() {
        dereference();
    }


    protected HTMLPane createHTMLPane( boolean bPrintable ) {
        return new HTMLPane( bPrintable );
    }


    protected void highlightText( int p0 ) {
        View view = m_pane.m_rootView.modelToView( p0 );
        if ( view != null ) {
            m_pane.m_doc.m_selectedP0 = p0;
            // The range is inclusive: a match of "abc" at 10 selects 10 to 12.
            m_pane.m_doc.m_selectedP1 = p0 + m_findText.length() - 1;

            Rectangle r = view.getBounds();
            Rectangle r2 = getViewport().getViewRect();
            // If the match's view lies wholly inside the visible rect, only a repaint is needed.
            // Otherwise scrolling brings it into view.
            if ( !( r2.x <= r.x && r2.y <= r.y && r2.x + r2.width >= r.x + r.width && r2.y + r2.height >= r.y + r.height ) )
                scrollToPosition( p0 );
            else
                repaint();    
        }
    }

    protected void showPopupMenu( int x, int y ) {
        if ( m_popup != null )
            m_popup.show( this, x, y );
    }

    /**
     * Does nothing here; WebWindow overrides it to hide its Swing menu.
     */
    protected void hidePopup() {
    }


}
