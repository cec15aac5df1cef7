/*
 * Uses the view array as a stack whose top is the last element, holding the chain of open views
 * while an HTML document is processed. Lookups scan from the top down. search gives a 1-based
 * distance from the top, which popView and popToView use to unwind the stack to a given view.
 */
package com.daldera.webwindow;

import java.util.EmptyStackException;

/**
 Stack of views based on variable size array
 Used to store the view context of HTML documents
 */
public class ViewStack extends ViewArray {

    /**
     * Pops everything above the view and then the view itself, returning the last one popped,
     * which is the view found. Example: with A, B, C and C on top, search(A) is 3, so C, B and A
     * are popped and A is returned. A view not on the stack pops nothing and gives null.
     */
    public View popView( View view ) {
        int nPos = search( view );
        View poppedView = null;
        if ( nPos != -1 ) {
            int iIndex = 0;
            while ( iIndex < nPos ) {
                poppedView = (View) pop();
                iIndex++;
            }
        }
        return poppedView;
    }


    /**
     * Depth decides the result, not the order of types in arrayView: the view nearest the top
     * whose type is any of the listed types wins. Returns null if none matches.
     */
    public View getFirstViewType( int[] arrayView ) {
        int iIndex = size() - 1;
        while ( iIndex >= 0 ) {
            View view = elementAt( iIndex );
            int iCnt = 0;
            while ( iCnt < arrayView.length ) {
                if ( view.getElementType() == arrayView[ iCnt ] ) {
                    return view;
                }
                iCnt++;
            }
            iIndex--;

        }
        return null;
    }


    public View getViewType( int viewType ) {
        int iIndex = size() - 1;
        while ( iIndex >= 0 ) {
            View view = elementAt( iIndex );
            if ( view.getElementType() == viewType ) {
                return view;
            }
            iIndex--;
        }
        return null;
    }


    /**
     * Pops nPos - 1 views, so the found view stays on top. Returns the last view popped, or null
     * if the view is already on top or absent. With A, B, C, popToView(A) pops C and B and returns
     * B.
     */
    public View popToView( View view ) {
        int nPos = search( view );
        View poppedView = null;
        if ( nPos != -1 ) {
            int iIndex = 0;
            while ( iIndex < nPos - 1 ) {
                poppedView = (View) pop();
                iIndex++;
            }
        }
        return poppedView;
    }


    public ViewStack() {
        super( 10 );
    }

    /**
     * Returns 1 for the top element, 2 for the one below it, and so on, or -1 if absent. Matching
     * uses equals, not identity.
     */
    public int search( View obj ) {
        int i = lastIndexOf( obj );
        if ( i >= 0 ) {
            return size() - i;
        }
        return -1;
    }

    public int lastIndexOf( View obj ) {
        return lastIndexOf( obj, countPresent - 1 );
    }

    public int lastIndexOf( Object elem, int index ) {
        // A null elem matches an empty slot by identity, since equals cannot be called on null.
        if ( elem == null ) {
            for ( int i = index; i >= 0; i-- )
                if ( baseArray[ i ] == null )
                    return i;
        } else {
            for ( int i = index; i >= 0; i-- )
                if ( elem.equals( baseArray[ i ] ) )
                    return i;
        }
        return -1;
    }

    public Object pop() {
        Object obj;
        int len = size();

        // peek throws EmptyStackException on an empty stack before remove is reached.
        obj = peek();
        remove( len - 1 );

        return obj;
    }

    public void removeAllElements() {
        clear();
    }

    public View push( View item ) {
        add( item );
        return ( item );
    }

    public boolean empty() {
        return size() == 0;
    }

    public Object peek() {
        int len = size();

        if ( len == 0 )
            throw new EmptyStackException();
        return elementAt( len - 1 );
    }
}
