package com.daldera.webwindow;

/** This class updates the root view of a HTMLPane. */
class RootViewUpdater implements Runnable 
{
   /** The pane to update. */
   private final HTMLPane pane;

   /** Creates a new updater. */
   RootViewUpdater(HTMLPane p)
   {
      pane = p;
   }

   /** Overrides run in Runnable. */
   public final void run()
   {
      //Update the UI.
      if (pane.m_rootView != null)
      {
         //Update the root view's layout.
         pane.m_rootView.updateLayout();

         //Fire the status event for the document base once the pane's count is zero.
         if (HTMLPane.getBeep(pane) == 0)
         {
            // Fires only after the layout update, and only when HTMLPane.getBeep(pane) returns
            // zero.
            pane.fireStatusEvent(5, pane.m_doc.m_baseURL);
         }
      }
   }
}
