package com.daldera.webwindow;

import java.util.Vector;

/** An anchor group holds an anchor element together with the elements that belong to it.
 */
public class AnchorGroup extends Vector implements Focusable {
    /** The anchor element of this group. */
    ElementContext anchor;

    /** Basic constuctor. */
    public AnchorGroup(ElementContext a) {
        anchor = a;
    }

    /** Accessor to determine if the current anchor supplied is associated with this group. */
    public final boolean isAnchorElement(ElementContext element) {
        // The anchor counts as a member even though the constructor never stores it in the vector.
        if (anchor == element) {
            return true;
        }
        return super.contains(element);
    }

    /** Accessor for the anchor element of this group. */
    public final ElementContext getAnchorElement() {
        return anchor;
    }

    /** Accessor for the URI or URL associated with a anchor group. */
    public final String getHref() {
        return (String)anchor.getAttribute("href");
    }

    /** Find the named text element in the anchor group. */
    public final ElementContext getNamedElement(String nameRef) {
        ElementContext element;
        String name;

        // The anchor is checked first, so it wins a name clash. Matching ignores case, and a null
        // nameRef matches nothing.
        if (anchor != null) {
            name = (String)anchor.getAttribute("name");
            if (name != null && name.equalsIgnoreCase(nameRef)) {
                return anchor;
            }
        }
        // Reads the Vector's backing array directly; only the first elementCount slots hold
        // elements.
        for (int i = 0; i < this.elementCount; i++) {
            element = (ElementContext)this.elementData[i];
            // Every stored item must be an ElementContext, otherwise this cast throws.
            name = (String)element.getAttribute("name");
            if (name != null && name.equalsIgnoreCase(nameRef)) {
                return element;
            }
        }
        return null;
    }

    /** Utility routine to set the focus of the elements in the group. */
    private void setAllFocus(boolean b) {
        for (int i = 0; i < this.elementCount; ++i) {
            ((ElementContext)this.elementData[i]).setFocus(b);
        }
    }

    /** Utility routine to set the hovered state of the elements in the group. */
    final void setAllHovered(boolean b) {
        // Only the stored elements change state; the anchor element itself is not touched.
        for (int i = 0; i < this.elementCount; ++i) {
            ((ElementContext)this.elementData[i]).setHovered(b);
        }
    }

    /** Give or remove the focus for the elements in the group. */
    public final void setFocused(boolean b) {
        // As with hovering, the anchor element keeps its focus state; only stored elements change.
        setAllFocus(b);
    }
}
