/*
 * Records links as visited and answers whether a link was recorded before.
 */
package com.daldera.webwindow;

public interface VisitedLinkStore {
   void storeVisitedLink(String link);

   boolean isVisitedLink(String link);
}
