package com.daldera.webwindow;

/**
 * Builds a view for an element by its type code. Types 7, 9 and 11 (BRView, TextView, ImageView
 * below) are reused from pools.
 */
public class ViewFactory {
    protected ObjectPool m_textViewPool = new ObjectPool();

    protected ObjectPool m_brViewPool = new ObjectPool();

    protected ObjectPool m_imageViewPool = new ObjectPool();


    /**
     * Only views of types 7, 9 and 11 are kept for reuse. Views of any other type are dereferenced
     * and then dropped.
     */
    public synchronized void recycle( View view ) {
        int iElementType = view.getElementType();
        view.dereference();

        switch ( iElementType ) {
            case 7:
                m_brViewPool.recycle( view );
                break;

            case 9:
                m_textViewPool.recycle( view );
                break;

            case 11:
                m_imageViewPool.recycle( view );
                break;

        }
    }


    /**
     * Discards every pooled view. Later createView calls construct new ones until views are
     * recycled again.
     */
    public synchronized void flushPool() {
        m_textViewPool.flush();
        m_brViewPool.flush();
        m_imageViewPool.flush();
    }


    /**
     * Returns null for types that have no pool, and createView then builds a new view. Its result
     * also decides whether a new view is built for a pooled type.
     */
    private synchronized View getPooledView( int nElementType ) {
        View view = null;
        switch ( nElementType ) {
            case 7:
                view = (View) m_brViewPool.getObject();
                break;

            case 9:
                view = (View) m_textViewPool.getObject();
                break;

            case 11:
                view = (View) m_imageViewPool.getObject();
                break;
            default:
                view = null;
        }
        return view;
    }


    /**
     * A pooled view is reinitialised through setToNewState with the same arguments a constructor
     * would get. Otherwise the view class is chosen by elem.getType(). Every type yields a view,
     * so this never returns null.
     */
    public View createView( Element elem, View parent, Document doc, HTMLPane htmlPane ) {
        View pooledView = getPooledView( elem.getType() );
        // Only taking and returning pooled views is synchronized. Building a new view below is
        // not.
        if ( pooledView != null ) {
            pooledView.setToNewState( elem, parent, doc, htmlPane );
            return pooledView;
        }

        View view;

        switch ( elem.getType() ) {
            case 0:
            case 64:
            case 81:
                view = new BlockView( elem, parent, doc, htmlPane );
                break;
            case 1:
                view = new BodyView( elem, parent, doc, htmlPane );
                break;
            case 82:
                view = new NobreakSpaceView( elem, parent, doc, htmlPane );
                break;

            case 83:
                view = new InlineBlockView( elem, parent, doc, htmlPane );
                break;

            case 2:
                view = new TableView( elem, parent, doc, htmlPane );
                break;


            case 3:
                view = new TableRow( elem, parent, doc, htmlPane );
                break;

            case 4:
            case 5:
                view = new TableCell( elem, parent, doc, htmlPane );
                break;

            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                view = new ParagraphView( elem, parent, doc, htmlPane );
                break;

            case 7:
                view = new BRView( elem, parent, doc, htmlPane );
                break;

            case 8:
            case 10:
            case 28:
            case 34:
            case 38:
            case 40:
            case 41:
            case 42:
            case 48:
            case 52:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 65:
            case 66:
            case 68:
            case 72:
            case 73:
            case 74:
                view = new PlaceHolderView( elem, parent, doc, htmlPane );
                break;


            case 9:
                view = new TextView( elem, parent, doc, htmlPane );
                break;

            case 11:
                view = new ImageView( elem, parent, doc, htmlPane );
                break;

            case 12:
                view = new CenterView( elem, parent, doc, htmlPane );
                break;
            case 30:
            case 31:
            case 32:
            case 76:
                view = new ComponentView( elem, parent, doc, htmlPane );
                break;
            case 35:
                view = new FrameSetView( elem, parent, doc, htmlPane );
                break;

            case 43:
                view = new AppletView( elem, parent, doc, htmlPane );
                break;

            case 67:
                view = new FrameElement( elem, parent, doc, htmlPane );
                break;

            case 71:
                view = new FlashPlaceholderView( elem, parent, doc, htmlPane );
                break;

            case 36:
                view = new FrameView( elem, parent, doc, htmlPane );
                break;


            case 20:
                view = new HRView( elem, parent, doc, htmlPane );
                break;

            case 29:
                view = new DIVView( elem, parent, doc, htmlPane );
                break;

            case 46:
                view = new DynamicView( elem, parent, doc, htmlPane );
                break;

            case 21:
                view = new BlockQuoteView( elem, parent, doc, htmlPane );
                break;

            case 25:
            case 26:
            case 27:
                view = new ListItemView( elem, parent, doc, htmlPane );
                break;
            case 22:
            case 23:
            case 24:
            case 79:
                view = new ListView( elem, parent, doc, htmlPane );
                break;

            // Any type not listed above, new ones included, gets an InvisibleView. To give a type
            // its own view, add a case here, and a pool in recycle and getPooledView if it should
            // be reused.
            default:
                view = new InvisibleView( elem, parent, doc, htmlPane );
                break;
        }
        return view;
    }
}
