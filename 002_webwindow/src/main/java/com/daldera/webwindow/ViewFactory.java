/*
 * Turns parsed elements into the view objects that lay them out, and keeps spare views of three
 * element types for reuse. createView tries the matching pool first and resets a reused view
 * through setToNewState. Otherwise it constructs a view class chosen by element type, and any type
 * not listed becomes an InvisibleView. recycle is the return path: it dereferences a view and
 * pools it when its type is poolable. The pools are shared state, so every access to them goes
 * through synchronized methods, and flushPool empties all three.
 */
package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

public class ViewFactory {
    /**
     * Each of the three pools holds dereferenced views of one element type: PCDATA here, then BR
     * and IMG below. Only recycle adds to them, and only getPooledView takes from them.
     */
    protected ObjectPool m_textViewPool = new ObjectPool();

    protected ObjectPool m_brViewPool = new ObjectPool();

    protected ObjectPool m_imageViewPool = new ObjectPool();


    /**
     * Only views of types BR, PCDATA and IMG are kept for reuse. Views of any other type are dereferenced
     * and then dropped.
     */
    public synchronized void recycle( View view ) {
        int iElementType = view.getElementType();
        // Every view is dereferenced, including one whose type has no pool and which is then
        // simply dropped, so its references are released either way.
        view.dereference();

        switch ( iElementType ) {
            case HTMLDefs.BR:
                m_brViewPool.recycle( view );
                break;

            case HTMLDefs.PCDATA:
                m_textViewPool.recycle( view );
                break;

            case HTMLDefs.IMG:
                m_imageViewPool.recycle( view );
                break;

        }
    }


    /**
     * Discards every pooled view. Views already handed out by createView are not affected.
     */
    public synchronized void flushPool() {
        m_textViewPool.flush();
        m_brViewPool.flush();
        m_imageViewPool.flush();
    }


    /**
     * Returns null at once for types with no pool, and otherwise whatever the pool yields. Either
     * way, a null tells createView to construct a new view.
     */
    private synchronized View getPooledView( int nElementType ) {
        View view = null;
        switch ( nElementType ) {
            case HTMLDefs.BR:
                view = (View) m_brViewPool.getObject();
                break;

            case HTMLDefs.PCDATA:
                view = (View) m_textViewPool.getObject();
                break;

            case HTMLDefs.IMG:
                view = (View) m_imageViewPool.getObject();
                break;
            default:
                view = null;
        }
        return view;
    }


    public View createView( Element elem, View parent, Document doc, HTMLPane htmlPane ) {
        // createView itself is not synchronized; only the pool lookup inside getPooledView is.
        View pooledView = getPooledView( elem.getType() );
        if ( pooledView != null ) {
            // A reused view is not constructed again, so setToNewState is its only
            // re-initialisation for the new element, parent, document and pane.
            pooledView.setToNewState( elem, parent, doc, htmlPane );
            return pooledView;
        }

        View view;

        // For BR, PCDATA and IMG this switch runs only when the pool had nothing. Every other type
        // always reaches it, so each call for those types allocates a new view.
        switch ( elem.getType() ) {
            case HTMLDefs.HTML:
            case HTMLDefs.ADDRESS:
            case HTMLDefs.DOCROOT:
                view = new BlockView( elem, parent, doc, htmlPane );
                break;
            case HTMLDefs.BODY:
                view = new BodyView( elem, parent, doc, htmlPane );
                break;
            case HTMLDefs.NBSP:
                view = new NobreakSpaceView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.LABEL:
                view = new InlineBlockView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.TABLE:
                view = new TableView( elem, parent, doc, htmlPane );
                break;


            case HTMLDefs.TR:
                view = new TableRow( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.TH:
            case HTMLDefs.TD:
                view = new TableCell( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.P:
            case HTMLDefs.H1:
            case HTMLDefs.H2:
            case HTMLDefs.H3:
            case HTMLDefs.H4:
            case HTMLDefs.H5:
            case HTMLDefs.H6:
                view = new ParagraphView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.BR:
                view = new BRView( elem, parent, doc, htmlPane );
                break;

            // Inline formatting tags share one view class here, along with HEAD, PRE, FORM, LAYER
            // and BASEFONT.
            case HTMLDefs.HEAD:
            case HTMLDefs.A:
            case HTMLDefs.PRE:
            case HTMLDefs.LAYER:
            case HTMLDefs.I:
            case HTMLDefs.STRONG:
            case HTMLDefs.SMALL:
            case HTMLDefs.B:
            case HTMLDefs.BIG:
            case HTMLDefs.FONT:
            case HTMLDefs.U:
            case HTMLDefs.TT:
            case HTMLDefs.CODE:
            case HTMLDefs.SUB:
            case HTMLDefs.SUP:
            case HTMLDefs.EM:
            case HTMLDefs.NOBR:
            case HTMLDefs.FORM:
            case HTMLDefs.SAMP:
            case HTMLDefs.BASEFONT:
            case HTMLDefs.ABBR:
            case HTMLDefs.ACRONYM:
                view = new PlaceHolderView( elem, parent, doc, htmlPane );
                break;


            case HTMLDefs.PCDATA:
                view = new TextView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.IMG:
                view = new ImageView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.CENTER:
                view = new CenterView( elem, parent, doc, htmlPane );
                break;
            // Form controls and OBJECT share one view class.
            case HTMLDefs.INPUT:
            case HTMLDefs.SELECT:
            case HTMLDefs.TEXTAREA:
            case HTMLDefs.OBJECT:
                view = new ComponentView( elem, parent, doc, htmlPane );
                break;
            case HTMLDefs.FRAMESET:
                view = new FrameSetView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.APPLET:
                view = new AppletView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.IFRAME:
                view = new FrameElement( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.EMBED:
                view = new FlashPlaceholderView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.FRAME:
                view = new FrameView( elem, parent, doc, htmlPane );
                break;


            case HTMLDefs.HR:
                view = new HRView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.DIV:
                view = new DIVView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.SPAN:
                view = new DynamicView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.BLOCKQUOTE:
                view = new BlockQuoteView( elem, parent, doc, htmlPane );
                break;

            case HTMLDefs.DT:
            case HTMLDefs.DD:
            case HTMLDefs.LI:
                view = new ListItemView( elem, parent, doc, htmlPane );
                break;
            case HTMLDefs.UL:
            case HTMLDefs.OL:
            case HTMLDefs.DL:
            case HTMLDefs.DIR:
                view = new ListView( elem, parent, doc, htmlPane );
                break;

            // Any type not matched above falls back to an InvisibleView, so createView never
            // returns null.
            default:
                view = new InvisibleView( elem, parent, doc, htmlPane );
                break;
        }
        return view;
    }
}
