/*
 * Runs the form action for a clicked form component, using the form handler for its attributes and
 * element. A submit button acts by its type, matched ignoring case. Reset fires event 0 and resets
 * the form only if that returns true; submit and image submit the form; button fires event 1.
 * Radio buttons and checkboxes fire event 1.
 */
package com.daldera.webwindow;

import java.awt.Component;

class SubmitTask implements Runnable {
   Object componentRef;
   private final FormHandler formHandler;

   public SubmitTask(FormHandler formHandler, Object c) {
      this.formHandler = formHandler;
      this.componentRef = c;
   }

   public final void run() {
      if(this.componentRef instanceof FormComponents.SubmitButton) {
         AttributeSet2 atts = this.formHandler.getComponentAtts((Component)this.componentRef);
         // A submit button without attributes, or with a type that is undefined or null, does
         // nothing.
         if(atts != null && atts.isDefined("type")) {
            String s = (String)atts.getAttribute("type");
            if(s == null) {
               return;
            }

            if(s.equalsIgnoreCase("reset")) {
               if(FormHandler.fireFormEventOn(this.formHandler, 0, this.formHandler.getElement((Component)this.componentRef), null, null, null)) {
                  this.formHandler.resetForm();
                  return;
               }
            } else if(s.equalsIgnoreCase("submit") || s.equalsIgnoreCase("image")) {
               this.formHandler.submitForm(this.componentRef);
            } else if(s.equalsIgnoreCase("button")) {
               FormHandler.fireFormEventOn(this.formHandler, 1, this.formHandler.getElement((Component)this.componentRef), null, null, null);
            }
         }
      } else if(this.componentRef instanceof FormComponents.RadioButton) {
         FormHandler.fireFormEventOn(this.formHandler, 1, this.formHandler.getElement((Component)this.componentRef), null, null, null);
      } else if(this.componentRef instanceof FormComponents.CheckBox) {
         FormHandler.fireFormEventOn(this.formHandler, 1, this.formHandler.getElement((Component)this.componentRef), null, null, null);
      }

   }
}
