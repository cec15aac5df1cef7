/*
 * Plain data holder: a type code from the three constants, plus pixel, percent and wildcard
 * values.
 */
package com.daldera.webwindow;

public class FrameConstraint
{
	public static final int PIXELS = 0;
	public static final int PERCENT = 1;
	public static final int WILDCARD = 2;
	
	public int type;
	public int pixels = 0;
	public float percent = 0f;
	public int wildcard = 0;
}
