/*
 * Adds a Swing popup menu to the scrollable web panel. setPopupActions builds a JPopupMenu from
 * the actions and installs it as a child, and the show and hide hooks called by the base class's
 * mouse handling act on that menu. It also supplies a printable pane to the base constructor.
 */
package com.daldera.webwindow;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class WebWindow extends WebWindowBase {
    protected JPopupMenu m_swingPopup;
    protected Action[] m_popupActions;


    public WebWindow() {
        this( false );
    }

    public WebWindow( boolean bPrint ) {
        super( bPrint );
    }

    /**
     * Sets the popupActions attribute of the WebWindow object
     *
     * @param actions The new popupActions value
     */
    public void setPopupActions( Action[] actions ) {
        m_popupActions = actions;
        // actions must not be null, since createPopup reads its length. Any earlier menu is
        // replaced.
        setJPopupMenu( createPopup( actions ) );
    }

    public Action[] getPopupActions() {
        return m_popupActions;
    }

    public void setJPopupMenu( JPopupMenu swingPopup ) {
        // The previous menu is removed before the new one is added, so only one stays attached.
        // Passing null just removes the current menu.
        if ( m_swingPopup != null )
            remove( m_swingPopup );
        m_swingPopup = swingPopup;
        if ( m_swingPopup != null )
            add( m_swingPopup );
    }

    /**
     * This is called from the base constructor, before this class's fields are initialised, so it
     * must not depend on them.
     */
    protected HTMLPane createHTMLPane( boolean bPrintable ) {
        return new PrintableHTMLPane( bPrintable );
    }

    protected void showPopupMenu( int x, int y ) {
        if ( m_swingPopup != null )
            m_swingPopup.show( this, x, y );
    }

    protected void hidePopup() {
        if ( m_swingPopup != null )
            m_swingPopup.setVisible( false );
    }

    protected JPopupMenu createPopup( Action[] actions ) {
        JPopupMenu popup = new JPopupMenu();
        for ( int i = 0; i < actions.length; i++ )
            popup.add( actions[ i ] );
        return popup;
    }


}
