/*
 * Pairs an option's display text with its element context; toString supplies the text the combo
 * box shows.
 */
package form.widgets;

import com.daldera.webwindow.ElementContext;

class ComboItem {
   String text;
   ElementContext info;

   ComboItem(String text, ElementContext info) {
      this.text = text;
      this.info = info;
   }

   public final String toString() { return text; }
}
