/*
 * Holds views in a growable array and tracks how many slots are in use. Elements are appended at
 * the end, and removal shifts later elements down so the used slots stay contiguous from index 0.
 */
package com.daldera.webwindow;

/**
 Dynamic efficient array pool for views
 see ViewStack.java for use of the array pool
 */
public class ViewArray {
    protected int maximumGrowth;
    protected int countPresent;
    protected View[] baseArray;


    public ViewArray( int initSize, int maxGrowth ) {
        maximumGrowth = maxGrowth;
        baseArray = new View[ initSize ];
    }

    public ViewArray( int initSize ) {
        this( initSize, Integer.MAX_VALUE );
    }

    /**
     * The array grows by its current length, capped at maximumGrowth, but never to less than
     * minIndex. Example: length 10 with no cap becomes 20, and with maxGrowth 4 becomes 14. Length
     * 0 becomes minIndex.
     */
    protected void growArray( int minIndex ) {
        int newLength;

        newLength = baseArray.length + Math.min( baseArray.length,
                maximumGrowth );
        newLength = Math.max( minIndex, newLength );

        View[] tmp = new View[ newLength ];
        System.arraycopy( baseArray, 0, tmp, 0, baseArray.length );
        baseArray = tmp;
    }

    public int add( View view ) {
        int pos;

        // pos is the old count, while growth is checked against the new count. So adding to a full
        // array of 10 grows it before slot 10 is written.
        pos = countPresent++;
        if ( countPresent > baseArray.length )
            growArray( countPresent );
        baseArray[ pos ] = view;
        return ( pos );
    }

    public View remove( int index ) {
        View view;

        if ( index >= 0 && index < countPresent ) {
            view = baseArray[ index ];
            if ( index < --countPresent ) {
                System.arraycopy( baseArray, index + 1, baseArray, index,
                        countPresent - index );
                baseArray[ countPresent ] = null;
            }
        } else
            throw new ArrayIndexOutOfBoundsException( "Invalid index value" );
        return ( view );
    }

    public void clear() {
        countPresent = 0;
        // Drops all views by replacing the array with a fresh one of 20 slots, whatever initSize
        // the constructor was given.
        baseArray = new View[ 20 ];
    }

    public int size() {
        return ( countPresent );
    }

    public View elementAt( int index ) {
        if ( index < countPresent )
            return ( baseArray[ index ] );
        else
            throw new ArrayIndexOutOfBoundsException( "Invalid index value" );
    }
}
