/*
 * Node of the parsed element tree: it records a tag type, an optional attribute set, a span of the
 * document text by start and length, hover and focus flags, a resolved style, and links to parent
 * and children. addElement sets the child's parent link, and style lookups walk up those links.
 * dereference releases the node's state so it can be reused through setToNewState.
 */
package com.daldera.webwindow;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ElementNode keeps track of a document element. The actual text of the
 * element is not contained inside the ElementNode, but the start position and
 * length can be used to retrieve the text from the Document.
 */
public class ElementNode implements ElementContext {

   int type;
   AttributeSet2 attributes;

   Vector children;
   /**
    * In this class the original and current positions are always assigned together, in the
    * constructor and in setPointers.
    */
   int start, origStart;
   int length, origLength;

   boolean focus, hovered;

   ElementContext parent;
   Document document;

   StyleTypes.Style style;

   /**
    * Construct an element node of the given type with its attributes in the
    * given document.
    */
   public ElementNode(Document document, int type, AttributeSet2 attributes, int start, int end) {
      this.document = document;
      origStart = start;
      this.start = start;
      // The value passed as end is stored as the length.
      origLength = end;
      length = end;
      this.type = type;
      this.attributes = attributes;
      children = new Vector(0);
   }

   /**
    * Walks from this node up through its parents and returns the first non-null value for key in
    * any node's style, so a nearer ancestor's value overrides a farther one; null when none define
    * it.
    */
   public final String resolveStyleValue(String key) {
      ElementContext node = this;
      while (node != null) {
         StyleTypes.Style style = node.getStyle();
         if (style != null) {
            String value = (String)style.getAttribute(key);
            if (value != null) {
               return value;
            }
         }
         node = node.getParent();
      }
      return null;
   }

   public final void setStyle(StyleTypes.Style style) {
      this.style = style;
   }

   public final StyleTypes.Style getStyle() {
      return style;
   }

   public final String getStyleValue(String key) {
      if (style != null) {
         return (String)style.getAttribute(key);
      }
      else {
         return null;
      }
   }

   public final int getP0() {
      return start;
   }

   public final int getLength() {
      return length;
   }

   public final int getOrigP0() {
      return origStart;
   }

   public final int getOrigLength() {
      return origLength;
   }

   public final void setHovered(boolean hovered) {
      this.hovered = hovered;
   }

   public final boolean isHovered() {
      return hovered;
   }

   public final void setFocus(boolean focus) {
      this.focus = focus;
   }

   public final boolean getFocus() {
      return focus;
   }

   /**
    * Reset the position pointers for this element.
    */
   public final void setPointers(int start, int end) {
      this.origStart = start;
      this.start = start;
      this.origLength = end;
      this.length = end;
   }

   /*
    * ElementContext Interface
    */
   public final String getName() {
      return Tags.TagNames.getName(type);
   }

   public final boolean isType(int tagEnum) {
      return (type == tagEnum);
   }

   public final int getType() {
      return type;
   }

   public final Object getAttribute(Object key) {
      if (attributes == null) {
         return null;
      }
      else {
         return attributes.getAttribute(key);
      }
   }

   public final AttributeSet2 getAttributes() {
      return attributes;
   }

   public final void setAttribute(Object key, Object value) {
      // Attributes are created from the pool on first set, so a node built with null attributes
      // can still be given some.
      if (attributes == null) {
         attributes = AttributeSet.createInstance();
      }
      attributes.addAttribute(key, value);
   }

   public final boolean isAttributeDefined(Object key) {
      if (attributes == null) {
         return false;
      }
      else {
         return attributes.isDefined(key);
      }
   }

   public final void setParent(ElementContext parent) {
      this.parent = parent;
   }

   public final ElementContext getParent() {
      return parent;
   }

   public final void addElement(ElementContext elementNode) {
      // The parent link is set even when the child is already present; the contains check keeps a
      // child from being listed twice.
      elementNode.setParent(this);
      if (!children.contains(elementNode)) {
         children.addElement(elementNode);
      }
   }

   public final int getElementCount() {
      return children.size();
   }

   public final ElementContext getElementAt(int index) {
      return (ElementContext)children.elementAt(index);
   }

   /**
    * Reuse this element node with a new type, attributes and position.
    */
   public final void setToNewState(int type, AttributeSet2 attributes, int origStart, int origLength) {
      this.type = type;
      this.attributes = attributes;
      setPointers(origStart, origLength);
   }

   public final String toString() {
      String value = "";
      // Type 9 prints the document text of its span rather than markup, and its children are not
      // visited.
      if (type == 9) {
         return (new String(document.getText(start, length)));
      }
      value += ("<" + getName());
      String attrString = "";
      if (attributes != null) {
         Enumeration e = attributes.getAttributeNames();
         String name, attrValue;
         Object attr;
         while (e.hasMoreElements()) {
            attrValue = null;
            name = (String)e.nextElement();
            attr = attributes.getAttribute(name);
            // Non-string attribute values print as a bare name, like a flag attribute.
            if (attr != null && attr instanceof String) {
               attrValue = (String)attr;
            }
            if (attrValue != null) {
               attrString += (" " + name + "=" + attrValue);
            }
            else {
               attrString += (" " + name);
            }
         }
      }
      value += (attrString + ">");
      // Children are serialised recursively inside the tag, e.g. a node with one child gives <name
      // attrs>child</name>.
      for (int i = 0; i < getElementCount(); i++) {
         ElementContext ec = getElementAt(i);
         value += ec.toString();
      }
      return value + "</" + getName() + ">";
   }

   public final void dereference() {
      // The attribute set goes back to the AttributeSet pool, so nothing else may keep using it
      // after this.
      if (attributes != null) {
         AttributeSet.recycle((AttributeSet)attributes);
         attributes = null;
      }
      // Children are dropped from this node's list, but their own parent links are left as they
      // were.
      children.removeAllElements();
      focus = false;
      parent = null;
      document = null;
   }
}
