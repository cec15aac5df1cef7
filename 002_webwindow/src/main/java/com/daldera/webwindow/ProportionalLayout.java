package com.daldera.webwindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

//Layout for resizable frameset panes.
//Frames are sized in pixels, in percentages of the container's space minus insets and resize bars,
//or as wildcards. Any remaining width/height is divided between wildcards or equally if there are no wildcards
public class ProportionalLayout implements LayoutManager {
    private int orientation; //0 = horizontal, 1 = vertical
    private Hashtable constraints; // key = Component value = FrameConstraint
    private int lastWidth = -1;
    private int lastHeight = -1;
    private boolean forceFullLayout = false;

    public ProportionalLayout() {
        constraints = new Hashtable();
        orientation = 0;

    }

    final void setForceFullLayout(boolean b) {
        forceFullLayout = b;
    }

    final void setOrientation(int or) {
        orientation = or;
    }

    final void setConstraint(Component comp, FrameConstraint length) {
        constraints.put(comp, length);
    }

    public final void removeLayoutComponent(Component c) {
    }

    public final void addLayoutComponent(String s, Component c) {
    }

    public final void layoutContainer(Container parent) {
        //full layout when forced or not done yet in this orientation
        if (forceFullLayout || (orientation == 0 && lastWidth == -1) ||
            (orientation == 1 && lastHeight == -1)) {
            doLayout(parent);
        }
        else {
            layoutAroundBars(parent);
        }
    }

    private void doLayout(Container parent) {
        Insets in = parent.getInsets();
        //derive the dimensions for the contentFrame taking into account the insets and scrollbars

        Dimension d = parent.getSize();

        int el_top = in.top;
        int el_bot = d.height - in.bottom;
        int el_left = in.left;
        int el_right = d.width - in.right;

        int originalSpace = (orientation == 0) ?
            (el_right - el_left) : (el_bot - el_top);
        int totalHeight = d.height - in.top - in.bottom;
        int totalWidth = d.width - in.left - in.right;
        //initialise all sizes with new bounds
        Component[] children = parent.getComponents();
        //got vector here of components minus the ResizeBars
        //processed for bar sizes here
        Vector framesVec = new Vector();
        int barSpace = 0; //the total amount of space taken up by bars
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof FrameSplitterBar == false) {
                framesVec.addElement(children[i]);
            }
            else {
                int bs = ( (FrameSplitterBar) children[i]).getBarSize();
                barSpace += bs;
                ( (FrameSplitterBar) children[i]).setOrientation(orientation);
                if (orientation == 0) {
                    children[i].setBounds(el_left, el_top, bs, totalHeight);
                }
                else {
                    children[i].setBounds(el_left, el_top, totalWidth, bs);
                }
            }
        }
        //avoid going negative;
        originalSpace = Math.max(0, originalSpace - barSpace);
        int framesLength = framesVec.size();
        Component[] frames = new Component[framesLength];
        framesVec.copyInto(frames);
        //first lay out the pixels and percentages for each element
        int pixelSpace = pixelTotal(frames);
        int percentSpace = percentSpace(frames, originalSpace);
        int spaceLeft = originalSpace - percentSpace - pixelSpace;
        //first do it for percentages
        for (int i = 0; i < frames.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(frames[i]);
            if (l != null && l.type == 1) { //percent
                int w = (int) (l.percent * originalSpace);
                if (orientation == 0) {
                    frames[i].setBounds(0, 0, w, totalHeight);
                }
                else {
                    frames[i].setBounds(0, 0, totalWidth, w);
                }
            }
        }

        //do it for pixels
        for (int i = 0; i < frames.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(frames[i]);
            if (l != null && l.type == 0) { //pixels
                if (orientation == 0) {
                    frames[i].setBounds(0, 0, l.pixels, totalHeight);
                }
                else {
                    frames[i].setBounds(0, 0, totalWidth, l.pixels);
                }
            }
        }

        int leftOverWidth = spaceLeft;
        int wildcards = sumWildcards(frames);
        int wildWidth = 0;
        if (leftOverWidth > 0 && wildcards > 0) {
            // Each wildcard unit gets an equal share; e.g. 300 left over with "*" and "2*" gives
            // 100 and 200. Integer division can leave a few pixels unused.
            int remainder = spaceLeft / wildcards;
            //look specifically for wildcards and fill up space not already taken up
            for (int i = 0; i < frames.length; i++) {
                FrameConstraint l = (FrameConstraint) constraints.get(frames[i]);
                if (l != null && l.type == 2) { //wildcard
                    wildWidth = l.wildcard * remainder;
                    if (orientation == 0) {
                        frames[i].setBounds(0, 0, wildWidth, totalHeight);
                    }
                    else {
                        frames[i].setBounds(0, 0, totalWidth, wildWidth);
                    }
                }

            }
        }
        else if (leftOverWidth > 0) { //divide all above by equal proportions
            // With less space than frames, only the first frames get one extra pixel each.
            if (leftOverWidth < frames.length) {
                for (int k = 0; k < leftOverWidth; k++) {
                    //expand the first frames by a pixel each until there is no space left
                    Rectangle r = frames[k].getBounds();
                    if (orientation == 0) {
                        frames[k].setBounds(0, 0, r.width + 1, totalHeight);
                    }
                    else {
                        frames[k].setBounds(0, 0, totalWidth, r.height + 1);
                    }
                } //end for
            } //end if

            else {
                //divide it out equally, the last frame takes what truncation left over
                double frameProp = 1.0 / frames.length;
                int processedSpace = 0;
                int remainder = 0;
                for (int i = 0; i < frames.length; i++) {
                    int a = 0;
                    if (i == frames.length - 1) {
                        a = leftOverWidth - processedSpace;
                    }
                    else {
                        a = (int) (frameProp * (float) leftOverWidth);
                    }
                    processedSpace += a;
                    Rectangle r = frames[i].getBounds();
                    if (orientation == 0) {
                        frames[i].setBounds(0, 0, r.width + a, totalHeight);
                    }
                    else {
                        frames[i].setBounds(0, 0, totalWidth, r.height + a);
                    }
                } //end for loop assigning equal sizes
            } //end else

        } //end if width is greater than zero

        else if (leftOverWidth < 0) { //need to cope with not enough space
            //collapse percents and wildcards
            int take = Math.abs(leftOverWidth);

            // Percent and wildcard frames give up a pixel each per round before any pixel-sized
            // frame is reduced.
            while (take > 0 && (!isCollapsed(frames, 1) || !isCollapsed(frames, 2))) {
                take = reduce(frames, 2, reduce(frames, 1, take));
            }
            //then take the rest from the pixel frames
            while (take > 0 && !isCollapsed(frames, 0)) {
                take = reduce(frames, 0, take);
            }
        } //end if negative

        //now do the layout assuming that the bounds are correct
        int xpos = el_left;
        int ypos = el_top;
        // Bars and frames are placed one after another in child order, so the child order fixes
        // the screen order.
        for (int i = 0; i < children.length; i++) {
            children[i].setLocation(xpos, ypos);
            if (orientation == 0) {
                xpos += children[i].getBounds().width;
            }
            else {
                ypos += children[i].getBounds().height;
            }
        }
        // Recording the size marks that a full layout has been done, so later calls only fit
        // frames around the bars.
        lastWidth = d.width;
        lastHeight = d.height;
    }

    //takes a pixel from each frame of the type until toTake is used up, returns what is left to take
    private int reduce(Component[] cs, int type, int toTake) {
        for (int i = 0; i < cs.length; i++) {
            if (toTake > 0) {
                FrameConstraint l = (FrameConstraint) constraints.get(cs[i]);
                if (l != null && l.type == type) {
                    Rectangle r = cs[i].getBounds();
                    int borderDiff = (orientation == 0) ? r.width :
                        r.height;
                    if (borderDiff > 0) {
                        toTake--;
                        borderDiff--;
                        if (orientation == 0) {
                            r.width = borderDiff;
                        }
                        else {
                            r.height = borderDiff;
                        }
                        cs[i].setBounds(r);
                    }
                }
            } //end if
        } //end for
        return toTake;
    }

    /**
     * True when there are no frames of the type or all of them have zero size along the
     * orientation.
     */
    private boolean isCollapsed(Component[] cs, int type) {
        for (int i = 0; i < cs.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(cs[i]);
            if (l != null && l.type == type) {
                Rectangle r = cs[i].getBounds();
                boolean zeroDim = orientation == 0 ?
                    r.width == 0 : r.height == 0;
                if (!zeroDim) {
                    return false;
                }
            }
        }
        return true;
    }

    private int sumWildcards(Component[] cs) {
        //first calculate the number of Wildcards
        int totalWildCount = 0;
        for (int i = 0; i < cs.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(cs[i]);
            if (l != null && l.type == 2) {
                totalWildCount += l.wildcard;
            }
        }
        return totalWildCount;

    }

    private int percentSpace(Component[] cs, int originalSpace) {
        int percentSpace = 0;
        for (int i = 0; i < cs.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(cs[i]);
            if (l != null && l.type == 1) {
                percentSpace += originalSpace * l.percent;
            }
        }
        return percentSpace;
    }

    private int pixelTotal(Component[] cs) {
        int pixels = 0;
        for (int i = 0; i < cs.length; i++) {
            FrameConstraint l = (FrameConstraint) constraints.get(cs[i]);
            if (l != null && l.type == 0) {
                pixels += l.pixels;
            }
        }
        return pixels;
    }

    private void layoutAroundBars(Container parent) {
        //keeps the bars where they are and fits the frames between them
        Insets in = parent.getInsets();

        Dimension d = parent.getSize();

        int el_top = in.top;
        int el_bot = d.height - in.bottom;
        int el_left = in.left;
        int el_right = d.width - in.right;
        int totalHeight = d.height - in.top - in.bottom;
        int totalWidth = d.width - in.left - in.right;
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {

            Component c = children[i];
            if (c instanceof FrameSplitterBar) {
                Rectangle r = c.getBounds();
                int bs = ( (FrameSplitterBar) c).getBarSize();
                if (orientation == 0) {
                    c.setBounds(r.x, el_top, bs, totalHeight);
                }
                else {
                    c.setBounds(el_left, r.y, totalWidth, bs);
                }

            } //end if FrameSplitterBar

            else if (i + 1 < children.length && children[i + 1] instanceof FrameSplitterBar) {
                int bs = ( (FrameSplitterBar) children[i + 1]).getBarSize();
                Point bkp = children[i + 1].getLocation();
                int size = 0;
                if (orientation == 0) {
                    size = bkp.x - el_left;
                    c.setBounds(el_left, el_top, size, totalHeight);
                    el_left += (size + bs);
                }
                else {
                    size = bkp.y - el_top;
                    c.setBounds(el_left, el_top, totalWidth, size);
                    el_top += (size + bs);
                }

            } //frame up to the next bar
            else if (i == (children.length - 1)) { //no bar just use remainder
                if (orientation == 0) {
                    c.setBounds(el_left, el_top, (el_right - el_left), totalHeight);
                }
                else {
                    c.setBounds(el_left, el_top, totalWidth, (el_bot - el_top));
                }

            }
        }
    }

    /**
     * The layout takes whatever size the container already has.
     */
    public final Dimension minimumLayoutSize(Container parent) {
        return parent.getSize();
    }

    public final Dimension preferredLayoutSize(Container parent) {
        return parent.getSize();
    }

}
