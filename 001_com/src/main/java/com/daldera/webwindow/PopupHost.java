/*
 * Marker interface declaring no methods; TipWindow implements it.
 */
package com.daldera.webwindow;

public interface PopupHost {
}
