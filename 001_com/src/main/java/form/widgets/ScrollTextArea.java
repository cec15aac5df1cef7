/*
 * A scrollable, word-wrapping text area form control. The constructor takes the initial text and a
 * size in rows and columns, where -1 means the default of 2 rows or 20 columns. setText and
 * getValue work directly on the area's document. reset restores the text last given to the
 * constructor or to setInitData. FocusTabHandler is attached to the inner text area because that
 * is the component that receives keys.
 */
package form.widgets;

import form.controls.TextAreaControl;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class ScrollTextArea extends JScrollPane implements TextAreaControl {
   private Vector items = new Vector(1);
   private JTextArea textArea;
   private String initText;

   public ScrollTextArea(String value, int rows, int cols) {
      initText = value;
      Document document = null;
      if (cols == -1) {
        cols = 20;
      }
      if (rows == -1) {
         rows = 2;
      }
      if (cols != -1 && rows != -1) { 
         DefaultStyledDocument doc = new DefaultStyledDocument();
         textArea = new JTextArea(doc,value,rows,cols);
      } else {
         document = new DefaultStyledDocument();
         textArea = new JTextArea(document,"",10,10);
         if (value != null) {
            try {
               document.insertString(0,value,null);
            } catch(Exception e) { }
         }
      }
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      getViewport().add(textArea);
      new FocusTabHandler(textArea);
   }

   public final JTextArea getArea() { return textArea; }

   public final void setText(String value) {
      Document doc = textArea.getDocument();
      try {
         // Existing content is removed first so that value replaces it rather than being
         // prepended; an empty document skips the removal.
         int contextLen = doc.getLength();
         if (contextLen > 0) {
            doc.remove(0,contextLen);
         }
      } catch(BadLocationException ble) { }
      try {
         doc.insertString(0, value, null);
      } catch(BadLocationException ble) { }
   }

   public final String getValue() {
      String value = "";
      Document doc = textArea.getDocument();
      int len = doc.getLength();
      try {
         // Reads the whole document, and on an error returns the empty string.
         value = doc.getText(0,len);
      } catch(BadLocationException be) {
      }
      return value;
   }

   public final void setInitData(String value) {
      // Updates both the reset text and the text shown.
      initText = value;
      setText(value);
   }

   public final void reset() {
      textArea.setText(initText);
   }

   public final void setFocused(boolean val) {
      if (val) {
         textArea.requestFocus();
      }
   }

   public final boolean isManagingFocus() {
      return true;
   }
}
