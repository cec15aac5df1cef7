/*
 * Single-method contract for controls that can be reset by the code that holds them.
 */
package com.daldera.webwindow.controls;

public interface Resetable
{
	public void reset();
}
