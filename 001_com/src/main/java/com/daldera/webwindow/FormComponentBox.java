/*
 * Places an AWT component, supplied through an element's attributes, as a box in the page.
 * initAttributes takes the component and alt text from the element, hooks the focus and
 * mouse-motion listeners and resolves the width and height attributes. layoutComponent and
 * computeSize then size the component from those values or from its preferred size, and moveBy
 * keeps the component aligned with the box. Gaining focus scrolls the window toward the box, and
 * dereference removes the listeners again.
 */
package com.daldera.webwindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class FormComponentBox extends ElementBox implements FocusListener {
   protected Component component;
   protected String alt;
   /**
    * Visibility to apply to the component; it is stored even before a component exists, so
    * initAttributes can apply a value set earlier.
    */
   protected boolean componentVisible;

   public FormComponentBox(ElementContext vobjElement, StyleContext m_resolver, Document doc, HTMLPane pane) {
      super(vobjElement, m_resolver, doc, pane);
      this.componentVisible = false;
   }

   public final Component getComponent() {
      return this.component;
   }

   /**
    * Without a component attribute only alt is read; no listeners are added and no dimensions are
    * resolved.
    */
   protected void initAttributes() {
      AttributeSet2 aset = this.element.getAttributes();
      if(aset != null) {
         this.alt = (String)aset.getAttribute("alt");
         this.component = (Component)aset.getAttribute("component");
         if(this.component != null) {
            this.noFocusField.add(this.component);
            this.component.setVisible(this.componentVisible);
            this.component.addMouseMotionListener(this.noFocusField);
            this.component.addFocusListener(this);
            this.applyDimensionAttributes();
         }
      }

   }

   /**
    * Styles are applied first so the width and height attributes can override them; -1 in width or
    * height marks a percentage size kept in widthPercent or heightPercent.
    */
   protected final void applyDimensionAttributes() {
      this.applyStyles(this.getTextStyle(), this.getBoxStyle(), this.getBorderStyle());
      int pixels = 0;
      int pos = 0;
      String val = (String)this.element.getAttribute("width");
      if(val != null) {
         // A pixel value wins. Otherwise a percent such as "50%" gives widthPercent 0.5, while 0,
         // values over 100 or a "%" at index 0 are ignored. With no "%", a plain integer is taken.
         pixels = WebUtils.getPixels(val, -1);
         if(pixels != -1) {
            this.width = pixels;
         } else {
            pos = val.indexOf("%");
            if(pos > 0) {
               Integer w;
               if((w = WebUtils.getInteger(val.substring(0, pos))) != null && w.intValue() > 0 && w.intValue() <= 100) {
                  this.widthPercent = (float)w.intValue() / 100.0F;
                  this.width = -1;
               }
            } else {
               Integer plainWidth;
               if((plainWidth = WebUtils.getInteger(val)) != null) {
                  this.width = (int)plainWidth.intValue();
               }
            }
         }
      }

      val = (String)this.element.getAttribute("height");
      if(val != null) {
         pixels = WebUtils.getPixels(val, -1);
         if(pixels != -1) {
            this.height = pixels;
         } else {
            float hper;
            // Height percentages go through getPercentValue, which signals no match with -1,
            // whereas the width branch parses the digits before "%" itself.
            if((hper = WebUtils.getPercentValue(val)) != -1.0F) {
               this.heightPercent = hper;
               this.height = -1;
            } else {
               Integer plainHeight;
               if((plainHeight = WebUtils.getInteger(val)) != null) {
                  this.height = (int)plainHeight.intValue();
               }
            }
         }
      }

   }

   public final void setComponentVisibility(boolean vis) {
      this.componentVisible = vis;
      if(this.component != null) {
         this.component.setVisible(vis);
      }

   }

   protected final String getAltText() {
      return this.alt != null?this.alt:"";
   }

   protected final void dispose() {
      this.dereference();
   }

   /**
    * Removes the listeners added in initAttributes before the superclass releases its own
    * references.
    */
   protected void dereference() {
      if(this.component != null) {
         if(this.component instanceof FormComponents.Dereferenceable) {
            ((FormComponents.Dereferenceable)this.component).dereference();
         }

         this.component.removeMouseMotionListener(this.noFocusField);
         this.component.removeFocusListener(this);
      }

      super.dereference();
   }

   protected final boolean isFloating() {
      return false;
   }

   protected final boolean hasComponent() {
      return this.component != null;
   }

   public void paint(Graphics g, Rectangle r, int margin) {
      if(this.getIndex() == margin && this.component != null && !this.component.isVisible()) {
         ;
      }

   }

   /**
    * Starts the box at (slobWidth, border) with zero size. The width comes from the size
    * attribute's percent value times maxWidth, or else from computeSize(1), and is clamped to
    * maxWidth. Insets are subtracted, so a width of 120 with insets of 5 and 5 gives a 110-pixel
    * component. The height is computeSize(0), insets included. The box is then moved inside the
    * insets and given the component's size.
    */
   protected Rectangle layoutComponent(int slobWidth, int border, int maxWidth, LayoutInfo linfo) {
      this.setBounds(slobWidth, border, 0, 0);
      if(this.component != null) {
         float ncols = -1.0F;
         int pwidth = 0;
         int pheight = 0;
         String size = (String)this.getAttribute("size");
         if(size != null) {
            ncols = WebUtils.getPercentValue(size);
         }

         int width = (ncols != -1.0F?1:0) != 0?(int)(ncols * (float)maxWidth):this.computeSize(1);
         if(width <= maxWidth) {
            this.component.getPreferredSize();
            pwidth = Math.max(0, width - this.insets.left - this.insets.right);
            pheight = this.computeSize(0);
         } else {
            this.component.getPreferredSize();
            pwidth = Math.max(0, maxWidth - this.insets.left - this.insets.right);
            pheight = this.computeSize(0);
         }

         this.component.setBounds(this.bounds.x + this.insets.left, this.bounds.y + this.insets.top, pwidth, pheight);
         this.setBounds(this.bounds.x + this.insets.left, this.bounds.y + this.insets.top, pwidth, pheight);
      }

      return this.bounds;
   }

   /**
    * Axis 0 is height and 1 is width. An explicit value is returned as is, while -1 falls back to
    * the preferred size plus insets; any other axis, or no component, gives 0.
    */
   protected int computeSize(int axis) {
      if(this.component != null) {
         switch(axis) {
         case 0:
            return this.height != -1?this.height:this.component.getPreferredSize().height + this.insets.top + this.insets.bottom;
         case 1:
            return this.width != -1?this.width:this.component.getPreferredSize().width + this.insets.left + this.insets.right;
         }
      }

      return 0;
   }

   protected int getDimension(int iAxis) {
      return this.computeSize(iAxis);
   }

   /**
    * Shifts the box and puts the component at the new inset corner, keeping its current size.
    */
   protected final void moveBy(int changeX, int changeY, boolean updateCache) {
      this.bounds.x += changeX;
      this.bounds.y += changeY;
      if(this.component != null) {
         Dimension d = this.component.getSize();
         this.component.setBounds(this.bounds.x + this.insets.left, this.bounds.y + this.insets.top, d.width, d.height);
      }

   }

   // Keeps the current viewport coordinate on each axis where the box already lies inside it.
   public final void focusGained(FocusEvent focusEvent) {
      WebWindow wnd = this.noFocusField.getWebWindow();
      Rectangle bounds = wnd.getViewportRect();
      // Example: with a viewport spanning y 0 to 600, a box at y 900 scrolls to y 900, while a box
      // at y 300 keeps y 0. Exact edge positions count as outside.
      int scrollX = this.bounds.x;
      int scrollY = this.bounds.y;
      if(this.bounds.x > bounds.x && this.bounds.x < bounds.x + bounds.width) {
         scrollX = bounds.x;
      }

      if(this.bounds.y > bounds.y && this.bounds.y < bounds.y + bounds.height) {
         scrollY = bounds.y;
      }

      wnd.scrollTo(scrollX, scrollY);
   }

   public final void focusLost(FocusEvent focusEvent) {
   }
}
