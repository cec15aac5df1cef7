/*
 * A plain text document that caps its length at maxLength and rejects an insertion whole when any
 * character fails the filter type.
 */
package form.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class FilteredDocument extends PlainDocument {
   private int maxLength;
   private int filterType;

   FilteredDocument(int max, int filter) {
      maxLength = max;
      filterType = filter;
   }

   // filter: 0 = anything, 1 = digits, 2 = letters or digits, 3 = digits and '-'
   private String filter(String s, int filter) {
      String return_value = s;
      int len = s.length();
      if (filter == 0) {
         return s;
      }
      for (int counter = 0; counter < len; counter++) {
         char ch = s.charAt(counter);
         if (   (filter == 1 && !Character.isDigit(ch))
             || (filter == 2 && !Character.isLetterOrDigit(ch))
             || (filter == 3 && !Character.isDigit(ch) && ch != '-') ) {
            // One bad character rejects the whole string, and nothing is inserted.
            return null;
         }
      }
      return return_value;
   }

   public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      // Text that would pass the cap is cut to the room left and then filtered. With a max of 5, a
      // length of 3 and a paste of "abcd", only "ab" is kept. With no room left, nothing is
      // inserted.
      if ((getLength() + str.length() > maxLength)) {
         int doc_len = getLength();
         int num_chars = maxLength - doc_len;
         if (num_chars > 0) {
            String filtered = filter(str.substring(0,num_chars),filterType);
            if (filtered != null) {
               super.insertString(offs, filtered, a);
            }
         }
      } else {
         String filtered = filter(str,filterType);
         if (filtered != null) {
            super.insertString(offs, filtered, a);
         }
      }
   }
}
