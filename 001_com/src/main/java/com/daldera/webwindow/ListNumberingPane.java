/*
 * Assigns ordered-list markers to the child list items of element type 23. parseAttributes turns
 * the "start" and "type" attributes into a numbering style, and init then runs once. It writes a
 * decimal or single-letter label into each ListItemBox child and measures each label in that
 * item's bullet font. It then gives every item the widest label width plus padding as its left
 * offset. super.init() runs on every call, after any numbering.
 */
package com.daldera.webwindow;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * This class implements ol numbering of a list only
 */
class ListNumberingPane extends BlockBox {

    String start;
    int numberingStyle; //0 = 1. 2. 3., 1 = A. B. C., 2 = a. b. c., 3 = not numbered

    static char[] alphabet = {
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
        'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
        'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    ListNumberingPane(ElementContext context, StyleContext docStyles,
                      Document doc, HTMLPane htmlPane) {
        super(context, docStyles, doc, htmlPane);

    }

    /**
     * The margin is a fixed 15 whatever the label widths turn out to be.
     */
    protected final int getMarginWidth() {
        return 15;
    }

    protected final void parseAttributes() {
        super.parseAttributes();
        // Style 3 (not numbered) stays whenever "type" has any value other than "A", "a" or "1".
        // For example, type="i" leaves the list unnumbered.
        numberingStyle = 3;

        AttributeSet2 elementAtts = elementContext.getAttributes();
        if (elementAtts != null) {
            //start is just an integer string
            start = (String) elementAtts.getAttribute("start");
            String t = (String) elementAtts.getAttribute("type");
            if (t != null) {
                if (t.equals("A")) {
                    numberingStyle = 1;

                }
                else if (t.equals("a")) {
                    numberingStyle = 2;

                }
                else if (t.equals("1")) {
                    numberingStyle = 0;

                }
            }
            else {
                // With no "type" attribute, only element type 23 defaults to decimal; every other
                // element stays unnumbered.
                if (getElementType() == 23) { //ol
                    numberingStyle = 0;
                }
            }
        } //end if atts

    } //end parse attributes

    //do the numbering
    public final void init() {
        //only get numbered if OL

        if (initialized == false && getElementType() == 23) {
            if (childViews != null) {
                int longestLabel = 0;
                if (numberingStyle == 0) {
                    int number = 1;

                    // "start" replaces the default 1 only when it converts to a positive integer,
                    // so "0", "-3" or non-numeric text all keep numbering from 1.
                    if (start != null) {
                        Integer intObj = WebUtils.getInteger(start);
                        if (intObj != null) {
                            int j = intObj.intValue();
                            if (j > 0) {
                                number = j;
                            }
                        }
                    }
                    for (int i = 0; i < childViews.length; i++) {
                        if (childViews[i] instanceof ListItemBox) {
                            Font nFont = ( (ListItemBox) childViews[i]).getBulletFont();
                            FontMetrics f = Toolkit.getDefaultToolkit().
                                getFontMetrics(nFont);
                            // With start="5", successive items get "5.", "6.", "7." and so on;
                            // children that are not ListItemBox do not consume a number.
                            String label = new StringBuffer().append(number).
                                append(".").toString();
                            longestLabel = Math.max(f.stringWidth(label),
                                                    longestLabel);
                            ( (ListItemBox) childViews[i]).setMarkerText(label);
                            number++;
                        }
                    }
                }
                //now do for alphabetic styles
                else if (numberingStyle == 1 ||
                         numberingStyle == 2) {
                    // nextLabel always returns a lowercase letter, so style 1 upper-cases both
                    // here and again after each step.
                    String label = "a";
                    if (numberingStyle == 1) {
                        label = label.toUpperCase();
                    }
                    for (int i = 0; i < childViews.length; i++) {
                        if (childViews[i] instanceof ListItemBox) {
                            Font nFont = ( (ListItemBox) childViews[i]).getBulletFont();
                            FontMetrics f = Toolkit.getDefaultToolkit().
                                getFontMetrics(nFont);
                            String markerText = label + ".";
                            longestLabel = Math.max(f.stringWidth(markerText),
                                                    longestLabel);
                            ( (ListItemBox) childViews[i]).setMarkerText(markerText);
                            // After "z" the sequence wraps, so the 27th item is labelled "a."
                            // again.
                            label = nextLabel(label);
                            if (numberingStyle == 1) {
                                label = label.toUpperCase();
                            }
                        }
                    }
                } //end if numberingstyle is alphabetic

                //add padding to label
                longestLabel = longestLabel + 6;

                // Every item gets the same offset: the widest measured label plus 6. For style 3
                // no label is measured, so the offset is just 6.
                for (int i = 0; i < childViews.length; i++) {
                    if (childViews[i] instanceof ListItemBox) //all get the longest label plus padding
                    {
                        ( (ListItemBox) childViews[i]).setLeftOffset(longestLabel);
                    }

                }

            } //end if views not null
            // Setting the flag here, even when there are no children, keeps later init calls from
            // renumbering or re-offsetting the items.
            initialized = true;

        }
        super.init();
    }

    protected final boolean isOrdered() {
        return true;
    }

    /**
     * Matches the first character against the alphabet ignoring case and returns the following
     * lowercase letter. A character outside a to z is returned unchanged.
     */
    private String nextLabel(String label) {
        char first = label.charAt(0);
        for (int i = 0; i < alphabet.length; i++) {
            if (first == alphabet[i] ||
                first == Character.toUpperCase(alphabet[i])) {
                if ( (i + 1) < alphabet.length) {
                    return new StringBuffer().append("").append(alphabet[i + 1]).
                        toString();
                }
                else { //started z
                    return new StringBuffer().append("").append(alphabet[0]).
                        toString();
                }
            }
        } //end for
        return label;
    }

} //end class
