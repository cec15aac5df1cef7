package com.daldera.webwindow;

import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This is a scrolling panel for displaying an HTML document. The
 * panel is a simple wrapper for a HTMLPane component.
 */
public class HTMLScrollPane extends JScrollPane
{						
   /** The popup menu. */
   protected PopupMenu popupMenu;

   /** The HTML pane. */
   protected HTMLPane htmlPane;
 
   /** The handler for the mouse events. */
   private ScrollPaneMouseHandler mouseHandler;
   
   protected String text = "";   
   
   protected int refCount = 0;
   
   
   /**
    * Creates a new HTMLScrollPane.
    * @param small the flag passed on to the HTMLPane
    */
   public HTMLScrollPane(boolean small)
   {
      super();
      // The locale is fixed to US, whatever the JVM default is.
      setLocale(Locale.US);
      
      htmlPane = createHTMLPane(small);
   
      // The same handler listens on the pane and the viewport, so clicks in viewport space the
      // pane does not cover also reach it.
      mouseHandler = new ScrollPaneMouseHandler(this);
      htmlPane.addMouseListener(mouseHandler);

      JViewport view = getViewport();

      view.setView(htmlPane);
      view.addMouseListener(mouseHandler);
      // Matching the background keeps viewport area outside the pane the same colour as the page.
      view.setBackground(htmlPane.getBackground());

      setBorder(null);
      view.setBorder(null);
      htmlPane.onDispose();
   }

   /** 
    * Scrolls the view to the given point on the HTML pane.
    * @param x the x coordinate
    * @param y the y coordinate
    */
   public final void scrollTo(int x, int y)
   {
      getViewport().setViewPosition(new Point(x, y));
      repaint();      
   }

   /** Scrolls the view to the top of the page. */
   public final void scrollToTop() 
   {
      getViewport().setViewPosition(new Point(0,0));
      repaint();
   }
   
   /** Scrolls the view to the bottom of the page. */
   public final void scrollToBottom() 
   {
      Rectangle r = getViewportRect();
      // Clamped at 0 when content is shorter than the viewport. For example, content 1200 with
      // viewport 500 gives 700, and content 300 with viewport 500 gives 0.
      scrollTo(0, Math.max(0, getViewport().getView().getSize().height-r.height));
   }   
   

   /** Returns the size of the visible viewport. */
   public final Rectangle getViewportRect()
   {
      return getViewport().getViewRect();
   }
      
   /** Returns the HTML pane used in this component. */
   public final HTMLPane getHTMLPane()
   {
      return htmlPane;
   }

   /**
    * Scrolls the view to the given position in the text file.
    * @param offset the offset in the input model
    */
   public final void scrollToPosition(int offset)
   {  
      // Does nothing before a root view exists or when no view covers the offset.
      if (htmlPane.m_rootView != null)
      {
         StyleContext view = htmlPane.m_rootView.getViewAt(offset);
      
         if (view != null)
         {
            htmlPane.scrollRectToVisible(view.getBounds());
         }
      }
   }      

   /** 
    * Frees all associated resources and dereferences itself.
    */
   public final synchronized void dereference()
   {
      popupMenu = null;
      // htmlPane is nulled here, so a repeat call skips the pane and only touches the viewport.
      if (htmlPane != null)
      {
         htmlPane.removeMouseListener(mouseHandler);
         htmlPane.dereference();
         htmlPane = null;      
      }
      
      JViewport view = getViewport();
      view.removeMouseListener(mouseHandler);

      view.setView(null);

      mouseHandler = null;
   }

   public final void finalize()
   {
      // Runs the same cleanup if the object is collected without dereference having been called.
      dereference();
   }

   /** 
    * Creates an HTMLPane for this component. 
    * Subclasses can override this if they want.
    */
   protected HTMLPane createHTMLPane(boolean small)
   {
      return new HTMLPane(small);
   }

   /** 
    * Shows the popup menu. 
    * @param x the x coordinate of the popup
    * @param y the y coordinate of the popup
    */
   protected void showPopupMenu(int x, int y) 
   {
      if (popupMenu != null)
      {
         popupMenu.show(this, x, y);      
      }
   }

   /** This can be used to hide a popup menu. */
   protected void hidePopup()
   {
   }
}
