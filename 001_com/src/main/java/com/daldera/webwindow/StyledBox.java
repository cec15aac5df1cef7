/*
 * Element box that applies CSS float, background image and text alignment, paints background and
 * borders beneath its content, and lays itself out against explicit or percentage widths and
 * explicit heights. Style values are looked up from the element, its own style and the style
 * sheet. Layout sizes the content through the superclass and then enlarges the result to any
 * explicit or percentage size. The background image is fetched through the pane's connection
 * handler, and the pane is repainted once the image is ready.
 */
package com.daldera.webwindow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

public class StyledBox extends ElementBox {

   /**
    * Replaced on each paint by the image that tileImage returns.
    */
   private Image backgroundImage;



   public StyledBox(ElementContext context, StyleContext parent, Document document, HTMLPane pane) {
      super(context, parent, document, pane);
   }

   public void init() {
      // Any nowrap attribute turns wrapping off, whatever its value.
      if (context.isAttributeDefined("nowrap")) {
         super.setWrapping(false);
      }
      super.init();
   }

   protected void refreshLayout() {
      // Both layout and sizes are cleared, so the next layout recomputes each.
      resetLayout();
      resetSizes();
   }

   protected final void applyFloat(Css.Style element, Css.Style style, Css.Style styleSheet) {
      String floatValue = lookupStyleValue("float", element, style, styleSheet, null);
      if (floatValue != null) {
         // Float codes are 1 for left and 2 for right; any other value leaves floatType as it was.
         if (floatValue.equalsIgnoreCase("right")) {
            floatType = 2;
         }
         else if (floatValue.equalsIgnoreCase("left")) {
            floatType = 1;
         }
      }
   }

   protected void applyBackground(Css.Style element, Css.Style style, Css.Style styleSheet) {
      String imageFile = lookupStyleValue("background-image", element, style, styleSheet, null);
      if (imageFile != null) {
         // A URL that cannot be resolved skips loading and leaves any earlier image in place.
         URL url = Css.CssUtils.getCSSDefinedURL(document.m_baseURL, imageFile);
         if (url != null) {
            loadBackgroundImage(url);
         }
      }
   }

   protected final Image getBackgroundImage() {
      return backgroundImage;
   }

   protected final void loadBackgroundImage(URL url) {
      backgroundImage = pane.getConnectionHandler().getImage(url);
      if (backgroundImage != null) {
         // The observer, given this box and the URL, is passed to prepareImage to follow the image
         // while it loads.
         ImageLoadObserver observer = new ImageLoadObserver(this, url);
         // repaint at once if the image is already fully loaded
         if (Toolkit.getDefaultToolkit().prepareImage(backgroundImage, -1, -1, observer)) {
            pane.repaint();
         }
      }
   }

   protected void applyTextAlign(Css.Style element, Css.Style style, Css.Style styleSheet) {
      // An align attribute wins; -1 means none was found, and only then is text-align read,
      // mapping left, center and right to 0, 1 and 2.
      alignment = WebUtils.getAlignment(false, -1, "align", context.getAttributes());
      if (alignment == -1) {
         String textAlign = getCssValue("text-align", null);
         if (textAlign != null) {
            if (textAlign.equalsIgnoreCase("left")) {
               alignment = 0;
            }
            else if (textAlign.equalsIgnoreCase("right")) {
               alignment = 2;
            }
            else if (textAlign.equalsIgnoreCase("center")) {
               alignment = 1;
            }
         }
      }
      if (alignment == -1) {
         // Anonymous parents are skipped; alignment is copied only from a parent of one of the
         // listed types, otherwise it stays -1.
         if (inheritsAlignment()) {
            // inherit the alignment of the nearest non-anonymous container
            StyleContext p = null;
            p = getParent();
            while (p != null && p.isAnonymous()) {
               p = p.getParent();
            }
            if (p != null && (p.isType(29) || p.isType(6) || p.isType(5) || p.isType(12) || p.isType(21))) {
               alignment = p.alignment;
            }
         }
      }
   }

   protected HoverInfo createRenderer(int offset, int length, int direction) {
      if (isRendered()) {
         return super.createRenderer(offset, length, direction);
      }
      else {
         return null;
      }
   }

   public void paint(Graphics g, Rectangle clip, int pass) {
      if (!bounds.intersects(clip)) {
         return;
      }
      // Background colour, then the tiled image, then borders are painted before the superclass
      // paints the content, so the content lies on top; a box outside the clip paints nothing,
      // children included.
      if (getPaintPass() == pass && isRendered()) {
         paintBackgroundColor(g);
         Image i = getBackgroundImage();
         if (i != null) {
            backgroundImage = WebUtils.tileImage(g, i, bounds.x, bounds.y, bounds.width, bounds.height, getBackgroundRepeat(), getBackgroundAttachment());
         }
         paintBorders(g);
      }
      super.paint(g, clip, pass);
   }

   protected Rectangle layout(int x, int y, int maxWidth, LayoutInfo info) {
      if (isHidden()) {
         setBoxBounds(x, y, 0, 0);
         return bounds;
      }
      boolean autosized = isShrinkToFit(0);
      int availableWidth = maxWidth;
      // Available width is a share of maxWidth, e.g. 0.5 of 800 gives 400; for shrink-to-fit it is
      // the minimum width capped at maxWidth; otherwise it is maxWidth; it is never negative.
      if (percentWidth > 0.0f) {
         availableWidth = (int)(percentWidth * maxWidth);
      }
      else if (autosized) {
         availableWidth = getMinimumSize(1);
         if (availableWidth >= maxWidth) {
            availableWidth = maxWidth;
         }
      }
      availableWidth = Math.max(0, availableWidth);
      // Both branches lay the content out in the available width, then raise the box to its
      // explicit width, or failing that its percentage width, and to its explicit height; these
      // steps only grow the bounds.
      if (autosized) {
         setOrigin(x, y);
         bounds = super.layout(x, y, availableWidth, info);
         if (explicitWidth > -1 && bounds.width < explicitWidth) {
            bounds.width = explicitWidth;
         }
         else if (percentWidth > 0.0f) {
            availableWidth = (int)(percentWidth * maxWidth);
            if (bounds.width < availableWidth) {
               bounds.width = availableWidth;
            }
         }
         if (explicitHeight > -1 && bounds.height < explicitHeight) {
            bounds.height = explicitHeight;
         }
      }
      else {
         setOrigin(x, y);
         super.layout(x, y, availableWidth, info);
         if (explicitWidth > -1 && bounds.width < explicitWidth) {
            bounds.width = explicitWidth;
         }
         else if (percentWidth > 0.0f) {
            availableWidth = (int)(percentWidth * maxWidth);
            if (bounds.width < availableWidth) {
               bounds.width = availableWidth;
            }
         }
         if (explicitHeight > -1 && bounds.height < explicitHeight) {
            bounds.height = explicitHeight;
         }
      }
      return bounds;
   }

   protected int getMinimumSize(int width_height) {
      // Hidden boxes need no space; 0 selects height and 1 width, and an explicit size replaces
      // the content's minimum.
      if (isHidden()) {
         return 0;
      }
      switch (width_height) {
         case 0:
            if (explicitHeight > -1) {
               return explicitHeight;
            }
            else {
               return super.getMinimumSize(0);
            }
         case 1:
            if (explicitWidth > -1) {
               return explicitWidth;
            }
            else {
               return super.getMinimumSize(1);
            }
      }
      return 0;
   }

   protected int getPreferredSize(int width_height) {
      int value = super.getPreferredSize(width_height);
      // Only the width is raised to an explicit value; the preferred height stays the content's.
      if (width_height == 1 && explicitWidth > -1) {
         if (explicitWidth > value) {
            return explicitWidth;
         }
      }
      return value;
   }
}
