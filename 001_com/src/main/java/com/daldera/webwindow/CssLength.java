/*
 * A plain holder for a CSS length in pixels or percent, whose fields all start at zero.
 */
package com.daldera.webwindow;

public class CssLength {
	public int wildcard;

	/** percentage */
	public float percent;

	public int type;

	/** Length in pixels */
	public int pixels;

    public CssLength() {
        pixels = 0;
        percent = 0.0f;
        wildcard = 0;
    }

}
