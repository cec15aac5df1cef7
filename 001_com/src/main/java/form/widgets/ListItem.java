/*
 * Holds one list option's text and element context. The item counts as selected whenever its
 * context defines a selected attribute.
 */
package form.widgets;

import com.daldera.webwindow.ElementContext;

class ListItem {
   String text;
   ElementContext info;
   private final ScrollList owner;

   ListItem(ScrollList owner, String text, ElementContext info) {
      this.owner = owner;
      this.text = text;
      this.info = info;
   }

   final boolean isSelected() {
      return info.isAttributeDefined("selected");
   }

   public final String toString() { return text; }
}
