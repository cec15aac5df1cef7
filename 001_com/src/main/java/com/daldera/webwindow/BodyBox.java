/*
 * Root box of the document body: it always reports itself as root and as filling the viewport, and
 * takes its default margins from the pane properties. The body's background, bgcolor and margin
 * attributes override the inherited styling. After the normal block layout it grows its bounds to
 * at least the pane's size.
 */
package com.daldera.webwindow;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.URL;

public class BodyBox extends BlockBox {

   public BodyBox(ElementContext context, StyleContext parent, Document document, HTMLPane pane) {
      super(context, parent, document, pane);
   }

   protected final void applyBackground(Css.Style element, Css.Style style, Css.Style styleSheet) {
      // A background attribute wins over any CSS background, which is then not consulted.
      String imageFile = (String)getAttributeValue("background");
      if (imageFile != null) {
         URL url = WebUtils.getURL(document.m_baseURL, imageFile);
         loadBackgroundImage(url);
      }
      else {
         super.applyBackground(element, style, styleSheet);
      }
   }

   protected final Color getBackgroundColor() {
      // Colour falls back in order: style colour, then the bgcolor attribute, then the document's
      // colour, then white.
      Color c = super.getBackgroundColor();
      if (c != null) {
         return c;
      }
      String color = (String)getAttributeValue("bgcolor");
      if (color != null) {
         return WebUtils.stringToColor(color);
      }
      if (document != null) {
         return WebUtils.stringToColor(document.getBgColor());
      }
      return Color.white;
   }

   protected final boolean isRoot() {
      return true;
   }

   protected final boolean fillsViewport() {
      return true;
   }

   protected final int getMarginLeft() {
      return pane.m_props.defaultMargins.left;
   }

   protected final int getMarginRight() {
      return pane.m_props.defaultMargins.right;
   }

   protected final int getMarginTop() {
      return pane.m_props.defaultMargins.top;
   }

   protected final int getMarginBottom() {
      return pane.m_props.defaultMargins.bottom;
   }

   protected final void applyAttributes(Css.Style element, Css.Style mainStyle, Css.Style styleSheet) {
      super.applyAttributes(element, mainStyle, styleSheet);
      String margin = (String)getAttributeValue("leftmargin");
      if (margin != null) {
         // Each margin attribute is parsed into pixels, with the current margin passed to
         // getPixels as the fallback value.
         margins.left = WebUtils.getPixels(margin, margins.left);
      }
      margin = (String)getAttributeValue("topmargin");
      if (margin != null) {
         margins.top = WebUtils.getPixels(margin, margins.top);
      }
      margin = (String)getAttributeValue("rightmargin");
      if (margin != null) {
         margins.right = WebUtils.getPixels(margin, margins.right);
      }
      margin = (String)getAttributeValue("bottommargin");
      if (margin != null) {
         margins.bottom = WebUtils.getPixels(margin, margins.bottom);
      }
   }

   protected final Rectangle layout(int x, int y, int maxWidth, LayoutInfo info) {
      // The returned rectangle is ignored; bounds, which the superclass fills, is then widened,
      // e.g. a body laid out 300 pixels tall in a 600-pixel pane ends up 600 tall.
      super.layout(x, y, maxWidth, info);
      bounds.width = Math.max(pane.getPaneWidth(), bounds.width);
      bounds.height = Math.max(pane.getPaneHeight(), bounds.height);
      return bounds;
   }
}
