/*
 * Records visited URLs in a Hashtable with each URL as both key and value, and a lookup scans the
 * stored values. A null URL throws, since Hashtable rejects nulls.
 */
package com.daldera.webwindow;

import java.util.Hashtable;

/**
 * Keeps the set of visited links.
 **/
public class VisitedLinks implements VisitedLinkStore {
    private Hashtable links;

    public VisitedLinks() {
        links = new Hashtable();
    }

    public final void storeVisitedLink(String url) {
        links.put(url, url);
    }

    public final boolean isVisitedLink(String url) {
        return links.containsValue(url);
    }
}
