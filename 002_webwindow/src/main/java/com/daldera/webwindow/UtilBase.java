/*
 * Static helpers for an HTML rendering pane. They turn CSS and HTML attribute strings into pixels,
 * percentages, colors, fonts, cursors, URLs and image-map shapes, and they search and edit
 * AttributeList linked lists. They also paint borders, dotted outlines and tiled background
 * images, and build form controls for SELECT, INPUT and TEXTAREA elements through a
 * FormComponentGenerator. Font work starts in getFont, which combines findInheritedStyle (family,
 * style, weight) with resolveFontSize; both walk an Element's parent chain, and relative sizes
 * recurse upward before scaling. Shared static state is the Insets cache, the bullet image read
 * once by the static initializer, the class loader created once by initSystemProperties, and the
 * two border colors. Several helpers go through Util (getInteger, stringToColor, haveFont,
 * findAttribute) rather than the local methods of the same name.
 */
package com.daldera.webwindow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.daldera.webwindow.classloaders.URLClassLoader;
import com.daldera.webwindow.controls.ButtonInput;
import com.daldera.webwindow.controls.CheckBoxInput;
import com.daldera.webwindow.controls.FormComponentGenerator;
import com.daldera.webwindow.controls.MultipleSelectInput;
import com.daldera.webwindow.controls.RadioInput;
import com.daldera.webwindow.controls.SelectInput;
import com.daldera.webwindow.controls.TextInput;
import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.CharBuffer;
import com.daldera.webwindow.parser.HTMLDefs;

/**
 * A group of static utility methods.
 */

public class UtilBase {
    /**
     * Fallback step used by nextLargerSize and nextSmallerSize when a size is not in FONT_SIZES;
     * 20 becomes 30 when larger and 13 when smaller.
     */
    private static double SCALE_FACTOR = 1.5;
    /**
     * Ascending size table. getPixels maps the keywords xx-small through xx-large onto indexes 0
     * to 6, and nextLargerSize and nextSmallerSize step one index along it, so 16 moves to 24 or
     * 14.
     */
    private static final int[] FONT_SIZES = { 9, 12, 14, 16, 24, 36, 40 };
    /**
     * Component that waitForImage hands to each new MediaTracker as its observer; it is never
     * shown.
     */
    private final static Component placeholder = new PlaceholderComponent();
    private final static MediaTracker mediaTracker = new MediaTracker(UtilBase.placeholder);
    /**
     * Lookup table indexed by character value, filled once by the static initializer.
     */
    private static byte[] whitespaceChars = new byte[256];
    /**
     * Bright edge color that drawBorder paints on the bottom and right edges; it is parsed through
     * Util.stringToColor at class initialisation.
     */
    static Color m_brightColor = Util.stringToColor("#dcdcdc");
    /**
     * Derived from m_brightColor, so it must stay below it; static fields initialise in textual
     * order.
     */
    static Color m_darkColor = UtilBase.m_brightColor.darker().darker();
    protected static String[] m_fontList;
    /**
     * Read and set only inside the lock in initSystemProperties, so the class loader is built at
     * most once.
     */
    private static boolean initialized;
    /**
     * Created by initSystemProperties on its first call; it stays null until then.
     */
    static URLClassLoader m_classLoader;
    /**
     * Points subtracted per step by getFontSize for "-n" values: "-3" on a base of 16 gives 13,
     * before the lower bound is applied.
     */
    private static int shrinkFactor = 1;
    /**
     * Points added per step by getFontSize for "+n" values: "+2" on a base of 16 gives 24.
     */
    private static int growFactor = 4;
    /**
     * Maps "t_l_b_r" strings to the shared Insets instances handed out by getInsets.
     */
    private static Hashtable insetsCache;
    /**
     * Stays null when the bullet resource cannot be read, so callers of getBulletImage must handle
     * null.
     */
    private static Image bulletImage;
    /**
     * Class object cached by initSystemProperties and used as its lock monitor.
     */
    static Class utilClass;

    static {
        // Runs once, when the class is initialised; everything that fails in here is swallowed.
        initialized = false;
        insetsCache = new Hashtable();
        // Java already zero-fills new arrays, so this loop only resets every entry to 0 before the
        // chosen ones are set.
        for (int length = UtilBase.whitespaceChars.length, i = 0; i < length; ++i) {
            UtilBase.whitespaceChars[i] = 0;
        }
        // Marks entries 9, 10, 13, 32 and 14 through 31 with 1; all other indexes stay 0.
        UtilBase.whitespaceChars[32] = 1;
        UtilBase.whitespaceChars[13] = 1;
        UtilBase.whitespaceChars[10] = 1;
        UtilBase.whitespaceChars[9] = 1;
        for (int i = 14; i <= 31; ++i) {
            UtilBase.whitespaceChars[i] = 1;
        }
        // Reads bullet.gif, resolved next to this class in its package, in 1024-byte chunks into
        // memory, then builds the image from the bytes. If the resource is absent the stream is
        // null and the first read throws, which the catch swallows and bulletImage stays null.
        try {
            final InputStream is = Class.forName("com.daldera.webwindow.UtilBase").getResourceAsStream("bullet.gif");
            int l = -1;
            final byte[] buf = new byte[1024];
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            while ((l = is.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, l);
            }
            final byte[] bytes = os.toByteArray();
            // Toolkit images built from bytes load lazily, so the returned image may not be fully
            // decoded when first drawn.
            UtilBase.bulletImage = Toolkit.getDefaultToolkit().createImage(bytes);
        } catch (Exception e) {
        }
    }

    /**
     * Answer with an Integer representation for a cursor with the given name.
     * 
     * @param name a <code>String</code> value
     * @param defaultType an <code>int</code> value
     * 
     * @return an <code>int</code> value
     */
    public final static int getCursorTypeForName(final String name, final int defaultType) {
        // Null or unrecognised names fall back to defaultType. Matching ignores case, so "HAND"
        // and "hand" both give 1; the returned values are the ones getCursorForType switches on.
        if (name == null) {
            return defaultType;
        }
        if (name.equalsIgnoreCase("hand")) {
            return 1;
        }
        if (name.equalsIgnoreCase("text")) {
            return 2;
        }
        return defaultType;
    }

    /**
     * Answer with the cursor instance for the given cursor type by calling
     * Cursor.getPredefinedCursor
     * 
     * @param type an <code>int</code> value - Note: See
     *          <code>getCursorTypeForName</code> for a means of obtaining this
     *          value.
     * 
     * @return a <code>Cursor</code> value
     */
    public final static Cursor getCursorForType(final int type) {
        // Only 1 and 2 are recognised; every other value, including the default passed to
        // getCursorTypeForName, yields the platform default cursor.
        switch (type) {
        case 1:
            return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        case 2:
            return Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
        default:
            return Cursor.getDefaultCursor();
        }
    }

    /**
     * Compare <code>str</code> to <code>candidate</code>, using the
     * case-insensitive equals test to determine whether <code>str</code> matches
     * <code>candidate</code>.
     * 
     * @param str a <code>String</code> value
     * @param candidate a <code>String</code> value
     * 
     * @return a <code>boolean</code> value
     */
    public final static boolean isString(final String str, final String candidate) {
        // A null str gives false without a call, and a null candidate also gives false because
        // equalsIgnoreCase answers false for null.
        return str != null && str.equalsIgnoreCase(candidate);
    }

    /**
     * Swing dialogs must be shown on the event dispatch thread. On it, the call blocks until the
     * user closes the dialog; from any other thread, the dialog is queued with invokeLater and
     * this method returns at once without waiting.
     */
    public final static void displayMessage(final Component parent, final String message, final String title) {
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(parent, message, title, 1);
        } else {
            SwingUtilities.invokeLater(new MessageDialogTask(parent, message, title));
        }
    }

    /**
     * Climbs from c through getParent, counting c itself, and answers the nearest HTMLPane, or
     * null when the chain ends without one or c is null.
     */
    public final static HTMLPane findHTMLPane(Component c) {
        while (c != null && !(c instanceof HTMLPane)) {
            c = c.getParent();
        }
        return (HTMLPane)c;
    }

    /**
     * Obtain the bullet image used to render list item bullets.
     * 
     * @return an <code>Image</code> value
     */
    public final static Image getBulletImage() {
        return UtilBase.bulletImage;
    }

    /**
     * Uses the component's current size, so the size must be set before calling. Offsets below
     * zero are clamped: a 1200-pixel-wide window on a 1024-pixel screen gives x = -88, placed at
     * 0.
     */
    public final static void centerComponent(final Component parent) {
        final Dimension dim = parent.getSize();
        final Dimension screenSize = parent.getToolkit().getScreenSize();
        final int width = dim.width;
        final int height = dim.height;
        final int screenWidth = screenSize.width;
        final int screenHeight = screenSize.height;
        final int x = (screenWidth - width) / 2;
        final int y = (screenHeight - height) / 2;
        parent.setLocation(Math.max(x, 0), Math.max(y, 0));
    }

    /**
     * Creates the object through the no-argument constructor; any failure, such as an unknown
     * class, no accessible constructor or a constructor that throws, answers null.
     */
    public final static Object createInstance(final String clsName) {
        try {
            final Class cls = Class.forName(clsName);
            return (cls == null) ? null : cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Answer with a cached Insets instance for the input dimensions. The
     * returned instance is shared between callers and must not be modified.
     *
     * @param t
     *            an <code>int</code> value
     * @param l
     *            an <code>int</code> value
     * @param b
     *            an <code>int</code> value
     * @param r
     *            an <code>int</code> value
     * @return an <code>Insets</code> value
     */
    public final static Insets getInsets(final int t, final int l, final int b, final int r) {
        // Key joins the four values with underscores, so (1, 2, 3, 4) gives "1_2_3_4"; equal
        // arguments therefore share one Insets object.
        final String key = String.valueOf(t) + "_" + String.valueOf(l) + "_" + String.valueOf(b) + "_" + String.valueOf(r);
        Insets i = (Insets) UtilBase.insetsCache.get(key);
        // On a cache miss a new Insets is created and stored, and later calls with the same four
        // values answer that same object.
        if (i == null) {
            i = new Insets(t, l, b, r);
            UtilBase.insetsCache.put(key, i);
        }
        return i;
    }

    /**
     * Create an Attribute object List with the name 'name' and the value 'value'.
     *
     * @param name
     *            a String value
     * @param value
     *            a String value
     * @return an Attribute value
     */
    public final static AttributeList createAttributeList(final String name, final String value) {
        // Takes a node from AttributeList.createInstance and fills only name and value; the next
        // link is whatever createInstance leaves.
        final AttributeList a = AttributeList.createInstance();
        a.setName(name);
        a.setValue(value);
        return a;
    }

    /**
     * Modify the input linked list data by setting the value to 'value' if
     * the name 'name' is found in the list. If the name 'name' is not found in
     * the
     * list, then create an Attribute object with the name 'name' and the
     * value 'value' and add it to the end of the list.
     *
     * @param attribs
     *            an Attribute value
     * @param name
     *            an Object value
     * @param value
     *            an Object value
     */
    public final static void addAttribute(AttributeList attribs, final Object name, final Object value) {
        // An existing entry is updated in place, so the list never gains a second node with the
        // same name.
        final AttributeList a = Util.findAttribute(attribs, name);
        if (a != null) {
            a.setValue(value);
        }
        else {
            final AttributeList t = AttributeList.createInstance();
            t.setName(name);
            t.setValue(value);
            // Walks to the tail and appends there. With a null list the new node is created but
            // attached to nothing, so callers must pass a non-empty list for an add to take
            // effect.
            while (attribs != null && attribs.getNext() != null) {
                attribs = attribs.getNext();
            }
            if (attribs != null) {
                attribs.setNext(t);
            }
        }
    }

    /**
     * Locate the attribute with the name 'name' in the linked list
     * implementation
     * and answer with the Attribute value object. If the attribute was not
     * found, answer with null.
     *
     * @param a
     *            an Attribute value
     * @param name
     *            an Object value
     * @return an Attribute value
     */
    public final static AttributeList findAttribute(AttributeList a, final Object name) {
        // Returns the first node whose name equals the given one; each node name must be non-null,
        // since equals is called on it.
        while (a != null) {
            if (a.getName().equals(name)) {
                return a;
            }
            a = a.getNext();
        }
        return null;
    }

    /**
     * Unlink the first attribute with the name 'name' from the list and recycle it. Answer with
     * the head of the list, which is the next node when the head itself was removed.
     */
    public final static AttributeList removeAttribute(final AttributeList attribs, final Object name) {
        AttributeList prev = null;
        // prev trails a by one node. For A->B->C, removing B links A to C and keeps A as head;
        // removing A answers B as the new head.
        for (AttributeList a = attribs; a != null; prev = a, a = a.getNext()) {
            if (a.getName().equals(name)) {
                final AttributeList head = (prev == null) ? a.getNext() : attribs;
                if (prev != null) {
                    prev.setNext(a.getNext());
                }
                // The node is recycled only after it is unlinked; the caller must not use it after
                // this call.
                AttributeList.recycle(a);
                return head;
            }
        }
        // No match leaves the list untouched and answers the original head, which may be null.
        return attribs;
    }

    /**
     * Create a linked list of Hashtable (Key->Value) pairs using the
     * AttributeList interface.
     *
     * @param h
     *            a Hashtable value
     * @return an AttributeList value
     */
    public final static AttributeList createListFromHash(final Hashtable h) {
        // Node order follows the Hashtable key enumeration, not insertion order; an empty table
        // answers null.
        AttributeList head = null;
        AttributeList tail = null;
        final Enumeration e = h.keys();
        while (e.hasMoreElements()) {
            final Object o = e.nextElement();
            final Object val = h.get(o);
            final AttributeList t = AttributeList.createInstance();
            t.setName(o);
            t.setValue(val);
            if (head == null) {
                head = t;
            }
            else {
                tail.setNext(t);
            }
            tail = t;
        }
        return head;
    }

    /**
     * Answer with the percentage value stored in string percent 'str'. If the
     * string is not
     * a percentage representation, return -1.
     *
     * @param str
     *            a String value
     * @return a float value
     */
    public final static float getPercentValue(final String str) {
        // "50%" gives 0.5. The percent sign must follow at least one character, so "%" alone gives
        // -1, and the digits must parse as an integer, so "12.5%" also gives -1.
        if (str != null && str.length() > 0) {
            float percent = -1.0f;
            final int stop = str.indexOf("%");
            if (stop > 0) {
                final String temp = str.substring(0, stop);
                final Integer val = Util.getInteger(temp);
                if (val != null) {
                    percent = val / 100.0f;
                }
            }
            return percent;
        }
        return -1.0f;
    }

    /**
     * Draw the image repeatedly into the given area of 'g', clipped to that area.
     */
    private static void drawImageTiles(final Graphics g, final Image img, final int x, final int y, final int width,
            final int height, final boolean repeatX, final boolean repeatY) {
        // Same grid as tileImage without its magnified buffer or copyArea; a null image draws
        // nothing.
        if (img != null) {
            // g must already have a clip, because its bounds are intersected with the target area
            // before any drawing.
            final Rectangle old = g.getClipBounds();
            final Rectangle area = new Rectangle(x, y, width, height);
            g.setClip(old.intersection(area));
            int iW = img.getWidth(null);
            int iH = img.getHeight(null);
            int rowTiles = 1;
            int colTiles = 1;
            double stretchH = 0.0;
            double stretchV = 0.0;
            // Tiles repeat only when the area exceeds the image along an axis with repeat on.
            // Width 250 with a 100-pixel image gives 2 columns and a remainder of 50; without
            // repeat one tile is drawn.
            if (width > iW && repeatX) {
                colTiles = width / iW;
                stretchH = width % iW;
            }
            if (height > iH && repeatY) {
                rowTiles = height / iH;
                stretchV = height % iH;
            }
            // Draws the whole-tile grid from the top-left corner at the image's own size.
            for (int row = 0; row < rowTiles; ++row) {
                for (int col = 0; col < colTiles; ++col) {
                    g.drawImage(img, x + col * iW, y + row * iH, iW, iH, null);
                }
            }
            // The remainder row is drawn with full-size tiles placed after the last whole row; the
            // clip trims them to the leftover height. The extra column index covers the corner
            // when both remainders exist.
            if (stretchV > 0.0) {
                int FUDGE_COLS = colTiles;
                if (stretchH > 0.0) {
                    ++FUDGE_COLS;
                }
                for (int col2 = 0; col2 < FUDGE_COLS; ++col2) {
                    g.drawImage(img, x + col2 * iW, y + rowTiles * iH, iW, iH, null);
                }
            }
            // The remainder column works the same way, with one more row when a vertical remainder
            // exists.
            if (stretchH > 0.0) {
                final int FUDGE_ROWS = (stretchV > 0.0) ? rowTiles + 1 : rowTiles;
                for (int row2 = 0; row2 < FUDGE_ROWS; ++row2) {
                    g.drawImage(img, x + colTiles * iW, y + row2 * iH, iW, iH, null);
                }
            }
            // Restores the caller's clip, so g leaves with the clip it came in with.
            g.setClip(old);
        }
    }

    /**
     * Tile the image 'img' into the graphics object 'g' starting at (x1,y1)
     * within the area clipWidth x clipHeight. If doRepeatX is true, then tile
     * the image in the X-direction. If doRepeatY is true, then tile the image in
     * the Y-direction. When more than 50 tiles are needed in both directions, a
     * larger buffer holding several tiles is built first and used as the tile.
     * A tile that lies completely inside the clip is followed by tiles copied
     * with copyArea instead of being drawn again.
     * 
     * @param g
     *            a Graphics value
     * @param img
     *            an Image value
     * @param x1
     *            an int value
     * @param y1
     *            an int value
     * @param clipWidth
     *            an int value
     * @param clipHeight
     *            an int value
     * @param doRepeatX
     *            a boolean value
     * @param doRepeatY
     *            a boolean value
     * @return the image that was used as the tile
     */
    public final static Image tileImage(final Graphics g, Image img, final int x1, final int y1, final int clipWidth,
            final int clipHeight, final boolean doRepeatX, final boolean doRepeatY) {
        // A null image draws nothing and answers null.
        if (img == null) {
            return null;
        }
        // Drawing is clipped to the intersection of the caller's clip and the target area, and the
        // caller's clip is restored before returning; g must already have a clip.
        final Rectangle old = g.getClipBounds();
        final Rectangle clip = old.intersection(new Rectangle(x1, y1, clipWidth, clipHeight));
        g.setClip(clip);
        int iW = img.getWidth(null);
        int iH = img.getHeight(null);
        // The argument order is vertical repeat before horizontal, matching computeTiling's
        // parameter order.
        TileInfo size = computeTiling(clipWidth, clipHeight, iW, iH, doRepeatY, doRepeatX);
        final int MAGNIFY = 50;
        // Worked example: a 6000 by 6000 area with a 10 by 10 image needs 600 columns and rows. Mx
        // and My are 6000 / 500 = 12, so the tile becomes a 120 by 120 buffer holding 144 copies,
        // and the area then needs 50 columns and rows. More than 50 tiles on both axes makes Mx
        // and My at least 1.
        if (size.m_nCols > MAGNIFY && size.m_nRows > MAGNIFY) {
            final int Wc = clipWidth;
            final int Hc = clipHeight;
            final int Mx = Wc / (iW * MAGNIFY);
            final int My = Hc / (iH * MAGNIFY);
            iW *= Mx;
            iH *= My;
            final Image img2 = createBuffer(iW, iH);
            if (img2 != null) {
                final Graphics gx = img2.getGraphics();
                gx.setClip(0, 0, iW, iH);
                // The buffer's clip is set first because drawImageTiles intersects with the
                // existing clip bounds.
                drawImageTiles(gx, img, 0, 0, iW, iH, true, true);
                img = img2;
                // Tiling is recomputed with the enlarged tile size so the loops below step by the
                // buffer's dimensions.
                size = computeTiling(clipWidth, clipHeight, iW, iH, doRepeatY, doRepeatX);
            }
        }
        final int colTiles = size.m_nCols;
        final int rowTiles = size.m_nRows;
        final double stretchH = size.m_horzRemainder;
        final double stretchV = size.m_vertRemainder;
        final Rectangle r = new Rectangle(0, 0, iW, iH);
        // copyMode restarts at false for each row, so every row begins with a real drawImage.
        for (int row = 0; row < rowTiles; ++row) {
            boolean copyMode = false;
            r.y = y1 + row * iH;
            for (int col = 0; col < colTiles; ++col) {
                r.x = x1 + iW * col;
                // Tiles that miss the clip are skipped and do not change copyMode.
                if (!r.intersects(clip)) {
                    continue;
                }
                // Copies the tile one step to the left into this position, shifting by dx = iW.
                // The source pixels are already on the surface because copyMode only turns true
                // after a tile lies wholly inside the clip.
                if (copyMode) {
                    g.copyArea(r.x - iW, r.y, iW, iH, iW, 0);
                }
                else {
                    g.drawImage(img, r.x, r.y, iW, iH, null);
                    // Only a tile completely inside the clip allows copying for the rest of the
                    // row; a partly clipped tile keeps drawing.
                    copyMode = clip.contains(r);
                }
            }
        }
        // Remainder column after the whole columns, with one more row when a vertical remainder
        // exists; the clip trims the full-size tiles.
        if (stretchH > 0.0) {
            final int FUDGE_ROWS2 = (stretchV > 0.0) ? rowTiles + 1 : rowTiles;
            for (int row2 = 0; row2 < FUDGE_ROWS2; ++row2) {
                r.x = x1 + colTiles * iW;
                r.y = y1 + row2 * iH;
                if (!r.intersects(clip)) {
                    continue;
                }
                g.drawImage(img, r.x, r.y, iW, iH, null);
            }
        }
        // Remainder row below the whole rows, with one more column when a horizontal remainder
        // exists.
        if (stretchV > 0.0) {
            int FUDGE_COLS2 = colTiles;
            if (stretchH > 0.0) {
                ++FUDGE_COLS2;
            }
            for (int col2 = 0; col2 < FUDGE_COLS2; ++col2) {
                r.x = x1 + col2 * iW;
                r.y = y1 + rowTiles * iH;
                if (!r.intersects(clip)) {
                    continue;
                }
                g.drawImage(img, r.x, r.y, iW, iH, null);
            }
        }
        g.setClip(old);
        // Answers the enlarged buffer when magnification happened, otherwise the image passed in.
        return img;
    }

    /**
     * Takes the first lowercased family from the comma list that Util.haveFont accepts.
     * Failing that, the first of arial, verdana or helvetica maps to "sansserif" and courier or
     * monospaced to "courier"; other names are skipped. With none, answers "Serif". Example:
     * "Tahoma, Arial" without Tahoma gives "sansserif".
     */
    public final static String parseFontFace(final String str) {
        String face = "Serif";
        if (str != null) {
            // Lowercased before splitting, so a family accepted by Util.haveFont is returned in
            // lowercase.
            final String s = str.toLowerCase();
            final StringTokenizer strtok = new StringTokenizer(s, ",");
            while (strtok.hasMoreTokens()) {
                // Trimming removes the spaces after commas, so "Tahoma, Courier" tests "courier"
                // and, when it is not installed, still maps to "courier".
                final String cand = strtok.nextToken().trim();
                if (Util.haveFont(cand)) {
                    face = cand;
                    break;
                }
                if (!cand.equals("arial") && !cand.equals("verdana")) {
                    if (!cand.equals("courier") && !cand.equals("monospaced")) {
                        if (!cand.equals("helvetica")) {
                            continue;
                        }
                        face = "sansserif";
                        break;
                    }
                    else {
                        face = "courier";
                        break;
                    }
                }
                else {
                    face = "sansserif";
                    break;
                }
            }
        }
        return face;
    }

    /**
     * Obtain an int value representing a pixel value from the CSS value
     * cssValue. Values in 'em' are scaled by the inherited font size of the
     * element; values in 'ex' use the ascent of the element's font. Other
     * values are converted by getPixels(String, int).
     *
     * @param f
     *            a Font value
     * @param e
     *            an Element value
     * @param cssValue
     *            a String value
     * @param defaultValue
     *            an int value
     * @return an int value
     */
    public final static int getPixels(final Font f, final Element e, final String cssValue, final int defaultValue) {
        if (cssValue == null) {
            return defaultValue;
        }
        // Looks for "em" or "ex" anywhere in the string, and "em" takes priority when both occur;
        // values with neither go to the plain pixel parser.
        final int index = cssValue.indexOf("em");
        final int index2 = cssValue.indexOf("ex");
        if (index == -1 && index2 == -1) {
            return getPixels(cssValue, defaultValue);
        }
        final int stop = (index != -1) ? index : index2;
        float multiplier = 1.0f;
        try {
            // The number before the unit becomes the multiplier with its sign dropped; "1.5em"
            // gives 1.5, and an unparsable prefix leaves 1.0.
            multiplier = Math.abs(new Float(cssValue.substring(0, stop)).floatValue());
        } catch (NumberFormatException ex) {
        }
        if (index != -1) {
            // em resolves against the size found along the element's ancestry, with -1 meaning
            // none was found. An inherited 16 and "1.5em" give 24; with no size found,
            // defaultValue is answered.
            final int s = resolveFontSize(e, -1);
            if (s != -1) {
                return (int)(s * multiplier);
            }
        }
        else {
            // ex uses the ascent of the letter e measured in the element's resolved font, with an
            // identity transform and no antialiasing or fractional metrics.
            final Font f2 = getFont(f, e);
            if (f2 != null) {
                return (int)f2.getLineMetrics("e", new FontRenderContext(new AffineTransform(), false, false)).getAscent();
            }
        }
        return defaultValue;
    }

    /**
     * Obtain an int value representing a pixel value from the CSS property string
     * argument value. If value is not in the correct format, answer with
     * defaultValue.
     *
     * @param value
     *            a String value
     * @param defaultValue
     *            an int value
     * @return an int value
     */
    public final static int getPixels(final String value, final int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Input is trimmed and lowercased first, so "12PX " parses like "12px". Digits before a
        // unit go through getIntValue, which drops any fraction: "12.5px" gives 12, and "10pt"
        // gives 10 with no point-to-pixel conversion.
        final String s = value.trim().toLowerCase();
        int clip = s.indexOf("pixels");
        if (clip != -1) {
            return getIntValue(s.substring(0, clip), defaultValue);
        }
        clip = s.indexOf("px");
        if (clip != -1) {
            return getIntValue(s.substring(0, clip), defaultValue);
        }
        clip = s.indexOf("pt");
        if (clip != -1) {
            return getIntValue(s.substring(0, clip), defaultValue);
        }
        // Size keywords are tested only after the unit suffixes and map onto FONT_SIZES: small
        // gives 14, medium 16 and xx-large 40.
        if (s.equals("small")) {
            return UtilBase.FONT_SIZES[2];
        }
        if (s.equals("x-small")) {
            return UtilBase.FONT_SIZES[1];
        }
        if (s.equals("xx-small")) {
            return UtilBase.FONT_SIZES[0];
        }
        if (s.equals("medium")) {
            return UtilBase.FONT_SIZES[3];
        }
        if (s.equals("large")) {
            return UtilBase.FONT_SIZES[4];
        }
        if (s.equals("x-large")) {
            return UtilBase.FONT_SIZES[5];
        }
        if (s.equals("xx-large")) {
            return UtilBase.FONT_SIZES[6];
        }
        // A bare number falls through to getIntValue, so "18" gives 18 and text such as "inherit"
        // gives defaultValue.
        return getIntValue(s, defaultValue);
    }

    /**
     * Draws amount one-pixel lines inward from one edge of r. Side 0 starts at the top row, 1 at
     * the bottom row, 2 at the left column and 3 at the right column; any other side only sets the
     * color, and an amount of zero or less draws nothing.
     */
    public final static void paintBorderSide(final Graphics g, final Rectangle r, final Color c, final int amount,
            final int side) {
        g.setColor(c);
        if (side == 0) {
            for (int i = 0; i < amount; ++i) {
                final int y = r.y + i;
                g.drawLine(r.x, y, r.x + r.width - 1, y);
            }
        }
        else if (side == 2) {
            for (int i = 0; i < amount; ++i) {
                final int x = r.x + i;
                g.drawLine(x, r.y, x, r.y + r.height - 1);
            }
        }
        else if (side == 3) {
            for (int i = 0; i < amount; ++i) {
                final int x = r.x + r.width - 1 - i;
                g.drawLine(x, r.y, x, r.y + r.height - 1);
            }
        }
        else if (side == 1) {
            for (int i = 0; i < amount; ++i) {
                final int y = r.y + r.height - 1 - i;
                g.drawLine(r.x, y, r.x + r.width - 1, y);
            }
        }
    }

    /**
     * Every element must be an Element; an empty vector gives an empty array.
     */
    public final static Element[] createElementArray(final Vector v) {
        final Element[] ret = new Element[v.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (Element)v.elementAt(i);
        }
        return ret;
    }

    /**
     * Appends the whole stream to tb in chunks of up to 1024 chars. Bytes are decoded with the
     * platform default charset, since the reader is built without one, and IO failures propagate
     * to the caller.
     */
    public final static void loadTextContent(final URLConnection uc, final CharBuffer tb) throws IOException {
        final InputStream is = uc.getInputStream();
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        final char[] cbuf = new char[1024];
        int n = -1;
        while ((n = br.read(cbuf, 0, 1024)) != -1) {
            tb.append(cbuf, 0, n);
        }
    }

    /**
     * Turn off automatic redirects on an HTTP connection, so the caller can follow them itself.
     */
    public final static void tryToStopFollowRedirects(final URLConnection uc) {
        // Connections that are not HTTP are left alone. The setting only takes effect if made
        // before the connection is opened.
        if (uc instanceof HttpURLConnection) {
            ((HttpURLConnection)uc).setInstanceFollowRedirects(false);
        }
    }

    /**
     * Looks up and caches the Class object, then locks on it. Concurrent first callers get the
     * same Class object, so they share one monitor, and the initialized check inside the lock
     * keeps the class loader from being created twice.
     */
    static final void initSystemProperties() {
        Class clazz = null;
        if (UtilBase.utilClass == null) {
            UtilBase.utilClass = (clazz = loadClass("com.daldera.webwindow.UtilBase"));
        }
        else {
            clazz = UtilBase.utilClass;
        }
        synchronized (clazz) {
            if (!UtilBase.initialized) {
                UtilBase.initialized = true;
                UtilBase.m_classLoader = new URLClassLoader();
            }
        }
    }

    static final String getAnchorlessURLString(final URL u) {
        if (u == null) {
            return "";
        }
        String x = u.toString();
        if (x.lastIndexOf("#") != -1) {
            x = x.substring(0, x.lastIndexOf("#"));
        }
        return x;
    }

    /**
     * True when the URL's text contains a '#'; null gives false.
     */
    static final boolean hasAnchor(final URL u) {
        if (u == null) {
            return false;
        }
        final String x = u.toString();
        return x.lastIndexOf("#") != -1;
    }

    /**
     * Drops everything from the first '.', so "12.9" gives 12 and "-3.5" gives -3. ".5" leaves an
     * empty string, which fails to parse, and null or unparsable text gives defaultValue.
     */
    public final static int getIntValue(String s, final int defaultValue) {
        int i = -1;
        if (s != null && (i = s.indexOf(".")) != -1) {
            s = s.substring(0, i);
        }
        final Integer val = getInteger(s);
        return (val != null) ? val : defaultValue;
    }

    /**
     * Parsing accepts no surrounding spaces, so " 5" gives null rather than 5; null input also
     * gives null.
     */
    public final static Integer getInteger(final String s) {
        if (s == null) {
            return null;
        }
        Integer val = null;
        try {
            val = new Integer(s);
        } catch (NumberFormatException nfe) {
        }
        return val;
    }

    /**
     * Answer with the Color object that corresponds to the String color value.
     *
     * @param colorStr
     *            a String value
     * @return a Color value
     */
    public final static Color stringToColor(final String colorStr) {
        // Null or empty input answers null; surrounding spaces are trimmed before any format is
        // tested.
        if (colorStr == null || colorStr.length() == 0) {
            return null;
        }
        String str = colorStr.trim();
        // "rgb(255, 0, 128)" loses its prefix, keeps the text between the first '(' and last ')',
        // and needs exactly three comma-separated parts. The "rgb" prefix test is case-sensitive.
        if (str.startsWith("rgb") && str.length() > 3) {
            str = str.substring(3);
            final int firstParen = str.indexOf('(');
            final int lastParen = str.lastIndexOf(')');
            if (firstParen >= 0 && lastParen > firstParen) {
                str = str.substring(firstParen + 1, lastParen);
                final StringTokenizer tokenizer = new StringTokenizer(str, ",");
                if (tokenizer.countTokens() == 3) {
                    int index = 0;
                    int rVal = 0;
                    int gVal = 0;
                    int bVal = 0;
                    while (tokenizer.hasMoreTokens()) {
                        final String tok = tokenizer.nextToken().trim();
                        int i = 0;
                        try {
                            // A part that fails to parse prints its stack trace and counts as 0;
                            // components outside 0 to 255 make the Color constructor throw
                            // IllegalArgumentException.
                            i = Integer.parseInt(tok);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        switch (index) {
                        case 0: {
                            rVal = i;
                            break;
                        }
                        case 1: {
                            gVal = i;
                            break;
                        }
                        case 2: {
                            bVal = i;
                            break;
                        }
                        }
                        ++index;
                    }
                    return new Color(rVal, gVal, bVal);
                }
            }
        }
        Color c = null;
        // A four-character form is expanded by doubling each digit after '#': "#abc" becomes
        // "#aabbcc". Other lengths go to hexToColor unchanged.
        if (str.length() > 0 && str.charAt(0) == '#') {
            if (str.length() == 4) {
                final StringBuffer sb2 = new StringBuffer();
                for (int k = 0; k < str.length(); ++k) {
                    final char ch = str.charAt(k);
                    if (k > 0) {
                        sb2.append(ch);
                    }
                    sb2.append(ch);
                }
                str = sb2.toString();
            }
            c = hexToColor(str);
        }
        else if (str.equals("gray")) {
            c = hexToColor("#808080");
        }
        else if (str.equals("dimgray")) {
            c = hexToColor("#696969");
        }
        else if (str.equals("darkgray")) {
            c = hexToColor("#A9A9A9");
        }
        else if (str.equals("silver")) {
            c = hexToColor("#C0C0C0");
        }
        else if (str.equals("lightgrey")) {
            c = hexToColor("#D3D3D3");
        }
        else if (str.equals("gainsboro")) {
            c = hexToColor("#DCDCDC");
        }
        else if (str.equals("whitesmoke")) {
            c = hexToColor("#F5F5F5");
        }
        else if (str.equals("maroon")) {
            c = hexToColor("#800000");
        }
        else if (str.equals("darkred")) {
            c = hexToColor("#8B0000");
        }
        else if (str.equals("firebrick")) {
            c = hexToColor("#B22222");
        }
        else if (str.equals("brown")) {
            c = hexToColor("#A52A2A");
        }
        else if (str.equals("indianred")) {
            c = hexToColor("#CD5C5C");
        }
        else if (str.equals("rosybrown")) {
            c = hexToColor("#BC8F8F");
        }
        else if (str.equals("snow")) {
            c = hexToColor("#FFFAFA");
        }
        else if (str.equals("lightcoral")) {
            c = hexToColor("#F08080");
        }
        else if (str.equals("mistyrose")) {
            c = hexToColor("#FFE4E1");
        }
        else if (str.equals("salmon")) {
            c = hexToColor("#FA8072");
        }
        else if (str.equals("tomato")) {
            c = hexToColor("#FF6347");
        }
        else if (str.equals("darksalmon")) {
            c = hexToColor("#E9967A");
        }
        else if (str.equals("orangered")) {
            c = hexToColor("#FF4500");
        }
        else if (str.equals("coral")) {
            c = hexToColor("#FF7F50");
        }
        else if (str.equals("lightsalmon")) {
            c = hexToColor("#FFA07A");
        }
        else if (str.equals("sienna")) {
            c = hexToColor("#A0522D");
        }
        else if (str.equals("seashell")) {
            c = hexToColor("#FFF5EE");
        }
        else if (str.equals("saddlebrown")) {
            c = hexToColor("#8B4513");
        }
        else if (str.equals("chocolate")) {
            c = hexToColor("#D2691E");
        }
        else if (str.equals("sandybrown")) {
            c = hexToColor("#F4A460");
        }
        else if (str.equals("peachpuff")) {
            c = hexToColor("#FFDAB9");
        }
        else if (str.equals("peru")) {
            c = hexToColor("#CD853F");
        }
        else if (str.equals("linen")) {
            c = hexToColor("#FAF0E6");
        }
        else if (str.equals("bisque")) {
            c = hexToColor("#FFE4C4");
        }
        else if (str.equals("darkorange")) {
            c = hexToColor("#FF8C00");
        }
        else if (str.equals("burlywood")) {
            c = hexToColor("#DEB887");
        }
        else if (str.equals("tan")) {
            c = hexToColor("#D2B48C");
        }
        else if (str.equals("antiquewhite")) {
            c = hexToColor("#FAEBD7");
        }
        else if (str.equals("navajowhite")) {
            c = hexToColor("#FFDEAD");
        }
        else if (str.equals("blanchedalmond")) {
            c = hexToColor("#FFEBCD");
        }
        else if (str.equals("papayawhip")) {
            c = hexToColor("#FFEFD5");
        }
        else if (str.equals("moccasin")) {
            c = hexToColor("#FFE4B5");
        }
        else if (str.equals("orange")) {
            c = hexToColor("#FFA500");
        }
        else if (str.equals("wheat")) {
            c = hexToColor("#F5DEB3");
        }
        else if (str.equals("oldlace")) {
            c = hexToColor("#FDF5E6");
        }
        else if (str.equals("floralwhite")) {
            c = hexToColor("#FFFAF0");
        }
        else if (str.equals("darkgoldenrod")) {
            c = hexToColor("#B8860B");
        }
        else if (str.equals("goldenrod")) {
            c = hexToColor("#DAA520");
        }
        else if (str.equals("cornsilk")) {
            c = hexToColor("#FFF8DC");
        }
        else if (str.equals("gold")) {
            c = hexToColor("#FFD700");
        }
        else if (str.equals("khaki")) {
            c = hexToColor("#F0E68C");
        }
        else if (str.equals("lemonchiffon")) {
            c = hexToColor("#FFFACD");
        }
        else if (str.equals("palegoldenrod")) {
            c = hexToColor("#EEE8AA");
        }
        else if (str.equals("darkkhaki")) {
            c = hexToColor("#BDB76B");
        }
        else if (str.equals("olive")) {
            c = hexToColor("#808000");
        }
        else if (str.equals("lightgoldenrodyellow")) {
            c = hexToColor("#FAFAD2");
        }
        else if (str.equals("lightyellow")) {
            c = hexToColor("#FFFFE0");
        }
        else if (str.equals("beige")) {
            c = hexToColor("#F5F5DC");
        }
        else if (str.equals("ivory")) {
            c = hexToColor("#FFFFF0");
        }
        else if (str.equals("olivedrab")) {
            c = hexToColor("#6B8E23");
        }
        else if (str.equals("yellowgreen")) {
            c = hexToColor("#9ACD32");
        }
        else if (str.equals("darkolivegreen")) {
            c = hexToColor("#556B2F");
        }
        else if (str.equals("greenyellow")) {
            c = hexToColor("#ADFF2F");
        }
        else if (str.equals("chartreuse")) {
            c = hexToColor("#7FFF00");
        }
        else if (str.equals("lawngreen")) {
            c = hexToColor("#7CFC00");
        }
        else if (str.equals("darkgreen")) {
            c = hexToColor("#006400");
        }
        else if (str.equals("forestgreen")) {
            c = hexToColor("#228B22");
        }
        else if (str.equals("lime")) {
            c = hexToColor("#00FF00");
        }
        else if (str.equals("limegreen")) {
            c = hexToColor("#32CD32");
        }
        else if (str.equals("lightgreen")) {
            c = hexToColor("#90EE90");
        }
        else if (str.equals("palegreen")) {
            c = hexToColor("#98FB98");
        }
        else if (str.equals("darkseagreen")) {
            c = hexToColor("#8FBC8F");
        }
        else if (str.equals("honeydew")) {
            c = hexToColor("#F0FFF0");
        }
        else if (str.equals("seagreen")) {
            c = hexToColor("#2E8B57");
        }
        else if (str.equals("mediumseagreen")) {
            c = hexToColor("#3CB371");
        }
        else if (str.equals("springgreen")) {
            c = hexToColor("#00FF7F");
        }
        else if (str.equals("mintcream")) {
            c = hexToColor("#F5FFFA");
        }
        else if (str.equals("mediumspringgreen")) {
            c = hexToColor("#00FA9A");
        }
        else if (str.equals("mediumaquamarine")) {
            c = hexToColor("#66CDAA");
        }
        else if (str.equals("aquamarine")) {
            c = hexToColor("#7FFFD4");
        }
        else if (str.equals("turquoise")) {
            c = hexToColor("#40E0D0");
        }
        else if (str.equals("lightseagreen")) {
            c = hexToColor("#20B2AA");
        }
        else if (str.equals("mediumturquoise")) {
            c = hexToColor("#48D1CC");
        }
        else if (str.equals("darkslategray")) {
            c = hexToColor("#2F4F4F");
        }
        else if (str.equals("teal")) {
            c = hexToColor("#008080");
        }
        else if (str.equals("darkcyan")) {
            c = hexToColor("#008B8B");
        }
        else if (str.equals("aqua")) {
            c = hexToColor("#00FFFF");
        }
        else if (str.equals("paleturquoise")) {
            c = hexToColor("#AFEEEE");
        }
        else if (str.equals("lightcyan")) {
            c = hexToColor("#E0FFFF");
        }
        else if (str.equals("azure")) {
            c = hexToColor("#F0FFFF");
        }
        else if (str.equals("darkturquoise")) {
            c = hexToColor("#00CED1");
        }
        else if (str.equals("cadetblue")) {
            c = hexToColor("#5F9EA0");
        }
        else if (str.equals("powderblue")) {
            c = hexToColor("#B0E0E6");
        }
        else if (str.equals("lightblue")) {
            c = hexToColor("#ADD8E6");
        }
        else if (str.equals("deepskyblue")) {
            c = hexToColor("#00BFFF");
        }
        else if (str.equals("skyblue")) {
            c = hexToColor("#87CEEB");
        }
        else if (str.equals("lightskyblue")) {
            c = hexToColor("#87CEFA");
        }
        else if (str.equals("steelblue")) {
            c = hexToColor("#4682B4");
        }
        else if (str.equals("aliceblue")) {
            c = hexToColor("#F0F8FF");
        }
        else if (str.equals("dodgerblue")) {
            c = hexToColor("#1E90FF");
        }
        else if (str.equals("slategray")) {
            c = hexToColor("#708090");
        }
        else if (str.equals("lightslategray")) {
            c = hexToColor("#778899");
        }
        else if (str.equals("lightsteelblue")) {
            c = hexToColor("#B0C4DE");
        }
        else if (str.equals("cornflowerblue")) {
            c = hexToColor("#6495ED");
        }
        else if (str.equals("royalblue")) {
            c = hexToColor("#4169E1");
        }
        else if (str.equals("midnightblue")) {
            c = hexToColor("#191970");
        }
        else if (str.equals("navy")) {
            c = hexToColor("#000080");
        }
        else if (str.equals("darkblue")) {
            c = hexToColor("#00008B");
        }
        else if (str.equals("mediumblue")) {
            c = hexToColor("#0000CD");
        }
        else if (str.equals("lavender")) {
            c = hexToColor("#E6E6FA");
        }
        else if (str.equals("ghostwhite")) {
            c = hexToColor("#F8F8FF");
        }
        else if (str.equals("darkslateblue")) {
            c = hexToColor("#483D8B");
        }
        else if (str.equals("slateblue")) {
            c = hexToColor("#6A5ACD");
        }
        else if (str.equals("mediumslateblue")) {
            c = hexToColor("#7B68EE");
        }
        else if (str.equals("mediumpurple")) {
            c = hexToColor("#9370DB");
        }
        else if (str.equals("blueviolet")) {
            c = hexToColor("#8A2BE2");
        }
        else if (str.equals("indigo")) {
            c = hexToColor("#4B0082");
        }
        else if (str.equals("darkorchid")) {
            c = hexToColor("#9932CC");
        }
        else if (str.equals("darkviolet")) {
            c = hexToColor("#9400D3");
        }
        else if (str.equals("mediumorchid")) {
            c = hexToColor("#BA55D3");
        }
        else if (str.equals("purple")) {
            c = hexToColor("#800080");
        }
        else if (str.equals("darkmagenta")) {
            c = hexToColor("#8B008B");
        }
        else if (str.equals("fuchsia")) {
            c = hexToColor("#FF00FF");
        }
        else if (str.equals("violet")) {
            c = hexToColor("#EE82EE");
        }
        else if (str.equals("plum")) {
            c = hexToColor("#DDA0DD");
        }
        else if (str.equals("thistle")) {
            c = hexToColor("#D8BFD8");
        }
        else if (str.equals("orchid")) {
            c = hexToColor("#DA70D6");
        }
        else if (str.equals("mediumvioletred")) {
            c = hexToColor("#C71585");
        }
        else if (str.equals("deeppink")) {
            c = hexToColor("#FF1493");
        }
        else if (str.equals("hotpink")) {
            c = hexToColor("#FF69B4");
        }
        else if (str.equals("palevioletred")) {
            c = hexToColor("#DB7093");
        }
        else if (str.equals("lavenderblush")) {
            c = hexToColor("#FFF0F5");
        }
        else if (str.equals("crimson")) {
            c = hexToColor("#DC143C");
        }
        else if (str.equals("pink")) {
            c = hexToColor("#FFC0CB");
        }
        else if (str.equals("lightpink")) {
            c = hexToColor("#FFB6C1");
        }
        else if (str.equals("steelblue")) {
            c = hexToColor("#4282B5");
        }
        else if (str.equals("orange")) {
            c = Color.orange;
        }
        else if (str.equals("cyan")) {
            c = Color.cyan;
        }
        else if (str.equals("magenta")) {
            c = Color.magenta;
        }
        else if (str.equals("darkmagenta")) {
            c = Color.magenta.darker();
        }
        else if (str.equalsIgnoreCase("gold")) {
            c = Color.orange;
        }
        else if (str.equalsIgnoreCase("Black")) {
            c = hexToColor("#000000");
        }
        else if (str.equalsIgnoreCase("Silver")) {
            c = hexToColor("#C0C0C0");
        }
        else if (str.equalsIgnoreCase("Gray")) {
            c = hexToColor("#808080");
        }
        else if (str.equalsIgnoreCase("White")) {
            c = hexToColor("#FFFFFF");
        }
        else if (str.equalsIgnoreCase("Maroon")) {
            c = hexToColor("#800000");
        }
        else if (str.equalsIgnoreCase("Red")) {
            c = hexToColor("#FF0000");
        }
        else if (str.equalsIgnoreCase("Purple")) {
            c = hexToColor("#800080");
        }
        else if (str.equalsIgnoreCase("Fuchsia")) {
            c = hexToColor("#FF00FF");
        }
        else if (str.equalsIgnoreCase("Green")) {
            c = hexToColor("#008000");
        }
        else if (str.equalsIgnoreCase("Lime")) {
            c = hexToColor("#00FF00");
        }
        else if (str.equalsIgnoreCase("Olive")) {
            c = hexToColor("#808000");
        }
        else if (str.equalsIgnoreCase("Yellow")) {
            c = hexToColor("#FFFF00");
        }
        else if (str.equalsIgnoreCase("Navy")) {
            c = hexToColor("#000080");
        }
        else if (str.equalsIgnoreCase("Blue")) {
            c = hexToColor("#0000FF");
        }
        else if (str.equalsIgnoreCase("Teal")) {
            c = hexToColor("#008080");
        }
        else if (str.equalsIgnoreCase("Aqua")) {
            c = hexToColor("#00FFFF");
        }
        else {
            // Anything unmatched is treated as bare hex. "ff0000" gives red; "123" becomes "#123"
            // without the three-digit expansion and decodes as 0x000123. A word that is not hex
            // gives null.
            c = hexToColor("#" + str);
        }
        return c;
    }

    /**
     * Uses at most six characters after '#' and decodes them as a 0x number, so "#ff000080" reads
     * only "ff0000". Text without '#' or with non-hex digits answers null; str must be non-null.
     */
    static final Color hexToColor(final String str) {
        if (str.startsWith("#")) {
            final String number = str.substring(1, Math.min(str.length(), 7));
            final StringBuffer sb = new StringBuffer();
            sb.append("0x").append(number);
            try {
                return Color.decode(sb.toString());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Factory method for creating a URL object from a string. This method calls
     * the appropriate constructor in the URL class and answers null if the string
     * is
     * not a valid URL. Low level URL exception handling is turned off.
     *
     * @param url
     *            a String value
     * @return a URL value
     */
    public final static URL getURL(final String url) {
        // Newlines are stripped first, so a URL broken across lines in an attribute still parses;
        // a malformed URL answers null rather than throwing.
        URL objUrl = null;
        if (url != null) {
            final String sUrl = removeNewlines(url);
            try {
                objUrl = new URL(sUrl);
            } catch (MalformedURLException mue) {
                objUrl = null;
            }
        }
        return objUrl;
    }

    /**
     * Strip the newline characters from this string.
     *
     * @param str
     *            a String value
     * @return a String value
     */
    static final String removeNewlines(final String str) {
        // Only '\n' is removed; carriage returns and other whitespace stay in the string.
        if (str == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            final char c = str.charAt(i);
            if (c != '\n') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Removes every single and double quote anywhere in the string, not just at the ends: "'Times
     * New Roman'" gives Times New Roman.
     */
    static final String removeQuotes(final String str) {
        if (str == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) != '\'' && str.charAt(i) != '\"') {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * "25%" gives 0.25. Text without a percent sign, a non-integer such as "12.5%", or "%" alone
     * gives defaultValue.
     */
    static final float getPercentage(final String value, final float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        final int index = value.indexOf('%');
        if (index != -1) {
            final String s = value.substring(0, index);
            final Integer i = Util.getInteger(s);
            if (i != null) {
                return i / 100.0f;
            }
        }
        return defaultValue;
    }

    /**
     * The attribute must be a String when present; an absent attribute or null set keeps
     * defaultValue.
     */
    static final float setPercentageProperty(final float defaultValue, final Object name, final AttributeSet as) {
        if (as != null) {
            final String attr = (String)as.getAttribute(name);
            if (attr != null) {
                return getPercentage(attr, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Accepts a stored Color as is or parses a String through Util.stringToColor; any other
     * attribute type fails the cast, and text that does not parse keeps defaultColor.
     */
    static final Color setColorProperty(final Color defaultColor, final Object name, final AttributeSet as) {
        if (as == null) {
            return defaultColor;
        }
        final Object attr = as.getAttribute(name);
        if (attr == null) {
            return defaultColor;
        }
        if (attr instanceof Color) {
            return (Color)attr;
        }
        final String temp = (String)attr;
        Color val = null;
        if (temp != null) {
            val = Util.stringToColor(temp);
        }
        return (val != null) ? val : defaultColor;
    }

    /**
     * Answers the attribute as an integer only when it parses and is zero or more; empty, negative
     * or unparsable text keeps defaultValue.
     */
    static final int setIntegerProperty(final int defaultValue, final Object name, final AttributeSet as) {
        if (as != null) {
            final String attr = (String)as.getAttribute(name);
            if (attr != null && attr.length() > 0) {
                final Integer result = Util.getInteger(attr);
                if (result != null && result.intValue() >= 0) {
                    return result;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Matching ignores case. Vertical answers 3 for top, 4 for bottom and 5 for middle or center;
     * horizontal answers 2 for right, 0 for left and 1 for center or middle. Any other text keeps
     * defaultValue.
     */
    static final int setAlignmentProperty(final boolean vertical, final int defaultValue, final Object name, final AttributeSet as) {
        if (as != null) {
            final String attr = (String)as.getAttribute(name);
            if (attr != null) {
                if (vertical) {
                    if (attr.toLowerCase().equals("top")) {
                        return 3;
                    }
                    if (attr.toLowerCase().equals("bottom")) {
                        return 4;
                    }
                    if (attr.toLowerCase().equals("middle") || attr.toLowerCase().equals("center")) {
                        return 5;
                    }
                }
                else {
                    if (attr.toLowerCase().equals("right")) {
                        return 2;
                    }
                    if (attr.toLowerCase().equals("left")) {
                        return 0;
                    }
                    if (attr.toLowerCase().equals("center") || attr.toLowerCase().equals("middle")) {
                        return 1;
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Draw a beveled border around the rectangle r.x,r.y,r.width,r.height.
     * Use the two edge colors UtilBase.m_darkColor and UtilBase.m_brightColor
     * to obtain the shading effect on the Graphics object g.
     *
     * @param g
     *            a Graphics value
     * @param r
     *            a Rectangle value
     */
    static final void drawBorder(final Graphics g, final Rectangle r) {
        // Bright bottom and right edges with dark top and left edges, drawn on the last pixel row
        // and column inside r.
        g.setColor(UtilBase.m_brightColor);
        g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
        g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
        g.setColor(UtilBase.m_darkColor);
        g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
    }

    /**
     * Copies the elements into a new array of the same length; x must be non-null.
     */
    public final static int[] clone(final int[] x) {
        final int[] cp = new int[x.length];
        System.arraycopy(x, 0, cp, 0, x.length);
        return cp;
    }

    /**
     * Draw a 2-wide solid colored border around the bounds. This method uses a
     * stroke width of 2 to draw all four edges of the Rectangle in the color
     * Color.orange by calling paintBorderSide
     * 
     * @param g
     *            an <code>Graphics</code> value
     * @param bounds
     *            a <code>Rectangle</code> value
     */
    public final static void drawFocusBorder(final Graphics g, final Rectangle bounds) {
        final Color c = Color.orange;
        final int tickness = 2;
        // paintBorderSide reads the side codes 0, 2, 1 and 3 as top, left, bottom and right, and
        // each side gets two one-pixel lines.
        paintBorderSide(g, bounds, c, tickness, 0);
        paintBorderSide(g, bounds, c, tickness, 2);
        paintBorderSide(g, bounds, c, tickness, 1);
        paintBorderSide(g, bounds, c, tickness, 3);
    }

    /**
     * COLS and ROWS are the right and bottom coordinates x1 + w and y1 + h. The loop with its
     * switch makes exactly four calls: top, right, bottom, then left.
     */
    public final static void drawDottedRectangle(final Graphics g, final int x1, final int y1, final int w, final int h) {
        final int COLS = x1 + w;
        for (int ROWS = y1 + h, i = 0; i < 4; ++i) {
            switch (i) {
            case 0: {
                drawDottedLine(g, x1, y1, COLS, y1);
                break;
            }
            case 1: {
                drawDottedLine(g, COLS, y1, COLS, ROWS);
                break;
            }
            case 2: {
                drawDottedLine(g, x1, ROWS, COLS, ROWS);
                break;
            }
            case 3: {
                drawDottedLine(g, x1, y1, x1, ROWS);
                break;
            }
            }
        }
    }

    /**
     * Handles only horizontal and vertical lines; anything diagonal throws
     * IllegalArgumentException. Endpoints are put in ascending order first.
     */
    public final static void drawDottedLine(final Graphics g, int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            if (y1 > y2) {
                final int tempInt = y2;
                final int tempInt2 = y1;
                y1 = tempInt;
                y2 = tempInt2;
            }
            // A dot is placed only where x + y is even, so dotted lines that meet share one
            // checkerboard. For x = 3 and y from 4 to 10, 3 and 4 differ in parity, so drawing
            // starts at 5 and dots land on 5, 7 and 9.
            final int x3 = x1 & 0x1;
            final int y3 = y1 & 0x1;
            if ((x3 ^ y3) != 0x0) {
                ++y1;
            }
            // The end point itself is excluded, since the loop stops before reaching y2.
            while (y1 < y2) {
                g.drawLine(x1, y1, x1, y1);
                y1 += 2;
            }
        }
        else {
            if (y1 != y2) {
                throw new IllegalArgumentException("Only horizonatl and Vertical Lines");
            }
            if (x1 > x2) {
                final int tempInt = x1;
                x1 = x2;
                x2 = tempInt;
            }
            // The same even x + y rule applies along horizontal lines.
            if (((x1 & 0x1) ^ (y1 & 0x1)) != 0x0) {
                ++x1;
            }
            while (x1 < x2) {
                g.drawLine(x1, y1, x1, y1);
                x1 += 2;
            }
        }
    }

    /**
     * Create the AWT Component instance for a form element. The kind of input
     * is chosen from the tag type and (for input tags) the 'type' attribute.
     *
     * @param pane
     *            a HTMLPane value
     * @param factory
     *            an FormComponentGenerator value
     * @param doc
     *            a Document value
     * @param e
     *            an Element value
     */
    public static final Component createFormComponent(final HTMLPane pane, final FormComponentGenerator factory, final Document doc,
            final Element e) {
        Object input = null;
        final int type = e.getType();
        // SELECT fonts default to Courier, plain, 12 and take font-size, font-family and bold
        // font-weight from the element's style; only the single-line select receives this font.
        if (type == HTMLDefs.SELECT) {
            String defaultFontFamily = "Courier";
            int defaultFontStyle = Font.PLAIN;
            int defaultFontSize = 12;
            String value = e.getStyleValue("font-size");
            if (value != null) {
                defaultFontSize = getPixels(value, 12);
            }
            value = e.getStyleValue("font-family");
            if (value != null) {
                defaultFontFamily = value;
            }
            value = e.getStyleValue("font-weight");
            if (value != null && value.equals("bold")) {
                defaultFontStyle = Font.BOLD;
            }
            final String attr = (String)e.getAttribute("size");
            final Integer size = Util.getInteger(attr);
            // The multiple flag or a size above 1 gives a list with size visible rows, or 4 when
            // size is absent; "multiple" without size shows 4, while size "1" or no size gives a
            // single-line select.
            if (e.isAttributeDefined("multiple") || (size != null && size > 1)) {
                int visibleRows = 4;
                if (size != null) {
                    visibleRows = size;
                }
                input = factory.generateMultipleSelectInput();
                ((MultipleSelectInput)input).setVisibleRowCount(visibleRows);
            }
            else {
                input = factory.generateSelectInput();
                ((SelectInput)input).setTextFont(new Font(defaultFontFamily, defaultFontStyle, defaultFontSize));
            }
        }
        else if (type == HTMLDefs.INPUT) {
            final String inputType = (String)e.getAttribute("type");
            // An INPUT without a type attribute gets a text field and returns straight away.
            if (inputType == null) {
                final TextInput ti = factory.generateTextInput();
                setupTextInput(e, ti);
                return (Component)ti;
            }
            // When value is absent, submit buttons are labelled "submit" and both reset and plain
            // button types are labelled "reset".
            if (inputType.equalsIgnoreCase("submit") || inputType.equalsIgnoreCase("reset") || inputType.equalsIgnoreCase("button")) {
                String defaultVal = (String)e.getAttribute("value");
                if (defaultVal == null) {
                    if (inputType.equalsIgnoreCase("submit")) {
                        defaultVal = "submit";
                    }
                    else {
                        defaultVal = "reset";
                    }
                }
                input = factory.generateButtonInput();
                ((ButtonInput)input).setValue(defaultVal);
            }
            else if (inputType.equalsIgnoreCase("file")) {
                input = factory.generateFileInput();
            }
            else if (inputType.equalsIgnoreCase("image")) {
                // The src is resolved against the document's base URL and fetched through the
                // pane's connection handler. waitForImage blocks this thread until loading ends,
                // and a malformed src leaves the button without an image.
                final String defaultVal2 = (String)e.getAttribute("value");
                final String attval = (String)e.getAttribute("src");
                Image img = null;
                try {
                    final URL tempURL = doc.m_baseURL;
                    final URL objURL = new URL(tempURL, attval);
                    img = pane.getConnectionHandler().getImage(objURL);
                    if (img != null) {
                        waitForImage(img);
                    }
                } catch (MalformedURLException ex) {
                }
                input = factory.generateImageButtonInput();
                ((ButtonInput)input).setValue(defaultVal2);
                if (img != null) {
                    ((ButtonInput)input).setImage(img);
                }
            }
            else if (inputType.equalsIgnoreCase("checkbox")) {
                // Presence of "checked" marks both the initial data and the current state,
                // whatever its value.
                input = factory.generateCheckBoxInput();
                if (e.isAttributeDefined("checked")) {
                    ((CheckBoxInput)input).setInitData(true);
                    ((CheckBoxInput)input).setState(true);
                }
            }
            else if (inputType.equalsIgnoreCase("radio")) {
                input = factory.generateRadioInput();
                if (e.isAttributeDefined("checked")) {
                    ((RadioInput)input).setInitData(true);
                    ((RadioInput)input).setState(true);
                }
            }
            else if (inputType.equalsIgnoreCase("text")) {
                input = factory.generateTextInput();
                setupTextInput(e, (TextInput)input);
            }
            else if (inputType.equalsIgnoreCase("password")) {
                input = factory.generatePasswordInput();
                setupTextInput(e, (TextInput)input);
            }
        }
        else if (type == HTMLDefs.TEXTAREA) {
            int cols = 20;
            int rows = 2;
            Integer obj = null;
            String sval = (String)e.getAttribute("cols");
            if (sval != null) {
                obj = getInteger(sval);
                // Missing, unparsable or non-positive cols and rows stay at 20 columns and 2 rows.
                if (obj != null && obj > 0) {
                    cols = obj;
                }
            }
            sval = (String)e.getAttribute("rows");
            if (sval != null) {
                obj = getInteger(sval);
                if (obj != null && obj > 0) {
                    rows = obj;
                }
            }
            // The text area starts empty; rows and cols come from the values checked above.
            input = factory.generateTextAreaInput("", rows, cols);
        }
        else {
            // Elements that are none of SELECT, INPUT or TEXTAREA get a plain text field.
            input = factory.generateTextInput();
            setupTextInput(e, (TextInput)input);
        }
        return (Component)input;
    }

    /**
     * Setup the TextInput data capture instance by formatting the fonts of
     * the information (using defaults if necessary) and initializing the
     * maximum length of text with which the user may be allowed to enter.
     * 
     * @param e
     *            a <code>Element</code> value
     * @param ti
     *            a <code>TextInput</code> value
     */
    protected static final void setupTextInput(final Element e, final TextInput ti) {
        // Fonts default to Courier, plain, 12 and take font-size, font-family and bold font-weight
        // from the element's style.
        String defaultFontFamily = "Courier";
        int defaultFontStyle = Font.PLAIN;
        int defaultFontSize = 12;
        String value = e.getStyleValue("font-size");
        if (value != null) {
            defaultFontSize = getPixels(value, 12);
        }
        value = e.getStyleValue("font-family");
        if (value != null) {
            defaultFontFamily = value;
        }
        value = e.getStyleValue("font-weight");
        if (value != null && value.equals("bold")) {
            defaultFontStyle = Font.BOLD;
        }
        ti.setFont(new Font(defaultFontFamily, defaultFontStyle, defaultFontSize));
        int actualSize = 20;
        // The first preferred size is 20 widths of 'W' by the font height plus 4; with 'W' 10 wide
        // and a height of 15 that is 200 by 19.
        final FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(ti.getFont());
        final int wChar = fm.charWidth('W');
        actualSize = fm.getHeight();
        int maxChars = 20;
        ti.setPreferredSize(new Dimension(maxChars * wChar, actualSize + 4));
        // A positive maxlength limits input and also sets the column count; otherwise the columns
        // stay at 20.
        final String attr = (String)e.getAttribute("maxlength");
        if (attr != null) {
            final Integer maxchars = getInteger(attr);
            if (maxchars != null && maxchars > 0) {
                maxChars = maxchars;
                ti.setMaxLength(maxChars);
            }
        }
        ti.setColumns(maxChars);
        final String size = (String)e.getAttribute("size");
        // A positive size replaces both preferred and minimum size with size widths of 'W'. Sizes
        // below 5 get two extra widths, so size 3 with 'W' 10 wide gives 50.
        if (size != null) {
            final Integer nchars = getInteger(size);
            if (nchars != null && nchars > 0) {
                final FontMetrics fm2 = Toolkit.getDefaultToolkit().getFontMetrics(ti.getFont());
                int width = nchars * wChar;
                if (nchars < 5) {
                    width += 2 * wChar;
                }
                final Dimension d = new Dimension(width, fm2.getHeight() + 4);
                ti.setPreferredSize(d);
                ti.setMinimumSize(d);
            }
        }
        // The value attribute becomes both the recorded initial data and the displayed text.
        final String init = (String)e.getAttribute("value");
        if (init != null) {
            ti.setInitData(init);
            ti.setText(init);
        }
    }

    /**
     * Wait for the given image to load and then return it. Answer with null if
     * an error occurs loading the image.
     * 
     * @param p
     *            a <code>Image</code> value
     * 
     * @return an <code>Image</code> value
     */
    public final static Image waitForImage(final Image p) {
        // Each call builds its own tracker and waits for ID 0 on the calling thread. A load error
        // answers null; an interrupt answers the image unfinished, and catching
        // InterruptedException leaves the thread's interrupt flag cleared.
        final MediaTracker mt = new MediaTracker(UtilBase.placeholder);
        mt.addImage(p, 0);
        try {
            mt.waitForID(0);
            if (mt.isErrorAny()) {
                return null;
            }
            return p;
        } catch (InterruptedException ex) {
            return p;
        }
    }

    /**
     * "12,34" with ',' gives 12; text before the stop char is trimmed before parsing. A missing
     * stop char or an unparsable prefix gives null, and value must be non-null.
     */
    static final Integer parseIntBefore(final String value, final char stopChar) {
        int index = -1;
        Integer result = null;
        if ((index = value.indexOf(stopChar)) != -1) {
            try {
                final String sub = value.substring(0, index).trim();
                result = new Integer(sub);
            } catch (NumberFormatException nfe) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Create a shape instance to be used to represent an entry in a Map according
     * to the definition of the shape 'type' and the corresponding coordinates
     * passed in the value string.
     * <ul>
     * <li>rect,X1,Y1,X2,Y2
     * <li>circle,X,Y,R
     * <li>poly,X1,Y1,X2,Y2,...,Xn,Yn
     * </ul>
     * 
     * @param type
     *            a <code>String</code> value - allowed values are 'rect',
     *            'circle', and 'poly' ignore case
     * @param value
     *            a <code>String</code> value
     * @return a <code>Shape</code> value
     */
    public final static Shape createShape(final String type, final String value) {
        // Tokens split on commas and spaces, so "1, 2,3 4" gives four numbers. A null type with
        // exactly four tokens is read as a rectangle, and every other unmatched type falls through
        // to the polygon branch. value must be non-null.
        Shape s = null;
        final StringTokenizer st = new StringTokenizer(value, ", ", false);
        if ((type != null && type.equalsIgnoreCase("rect")) || (type == null && st.countTokens() == 4)) {
            final Rectangle r = new Rectangle();
            s = r;
            int count = 0;
            // The coordinates are corners: "10,20,50,80" gives a rectangle at (10, 20) that is 40
            // wide and 60 high. Tokens that are not integers are skipped without advancing count,
            // and numbers after the fourth are ignored.
            while (st.hasMoreTokens()) {
                final Integer val = getInteger(st.nextToken());
                if (val == null) {
                    continue;
                }
                switch (count) {
                case 0: {
                    r.x = val;
                    ++count;
                    continue;
                }
                case 1: {
                    r.y = val;
                    ++count;
                    continue;
                }
                case 2: {
                    r.width = val - r.x;
                    ++count;
                    continue;
                }
                case 3: {
                    r.height = val - r.y;
                    ++count;
                    continue;
                }
                }
            }
        }
        else if (type != null && type.equalsIgnoreCase("circle")) {
            int cX = 0;
            int cY = 0;
            int radius = 0;
            int count = 0;
            // Unlike the rectangle, a token that is not an integer still advances count, so its
            // slot keeps 0. "100,100,25" gives an ellipse bounded by (75, 75, 50, 50).
            while (st.hasMoreTokens()) {
                final Integer val = getInteger(st.nextToken());
                if (val != null) {
                    switch (count) {
                    case 0: {
                        cX = val;
                        break;
                    }
                    case 1: {
                        cY = val;
                        break;
                    }
                    case 2: {
                        radius = val;
                        break;
                    }
                    }
                }
                ++count;
            }
            s = new Ellipse2D.Float(cX - radius, cY - radius, 2 * radius, 2 * radius);
        }
        else {
            final Vector x = new Vector();
            final Vector y = new Vector();
            boolean isX = true;
            // Integers alternate between x and y, skipping tokens that do not parse; an odd
            // trailing coordinate is dropped by taking the shorter length. "0,0,10,0,10,10" gives
            // a triangle.
            while (st.hasMoreTokens()) {
                final Integer val = Util.getInteger(st.nextToken());
                if (val == null) {
                    continue;
                }
                if (isX) {
                    x.addElement(val);
                }
                else {
                    y.addElement(val);
                }
                isX = !isX;
            }
            final int n = Math.min(x.size(), y.size());
            int[] xAry = new int[n];
            int[] yAry = new int[n];
            for (int k = 0; k < xAry.length; ++k) {
                xAry[k] = (Integer)x.elementAt(k);
            }
            for (int k = 0; k < yAry.length; ++k) {
                yAry[k] = (Integer)y.elementAt(k);
            }
            s = new Polygon(xAry, yAry, n);
        }
        return s;
    }

    /**
     * Strips every trailing '/': "a/b//" gives "a/b" and "///" gives an empty string; v must be
     * non-null.
     */
    static final String removeTrailingBackslashes(String v) {
        while (v.endsWith("/")) {
            v = v.substring(0, v.length() - 1);
        }
        return v;
    }

    /**
     * Drops one leading 'c' from str: ".menu" with '.' gives "menu". Null answers null.
     */
    public static final String stripLeadingCharacter(final String str, final char c) {
        if (str != null && str.length() > 0 && str.charAt(0) == c) {
            return str.substring(1);
        }
        return str;
    }

    /**
     * Null and empty strings count as whitespace; otherwise each character must satisfy
     * Character.isWhitespace.
     */
    static final boolean isWhitespace(final String str) {
        if (str != null && str.length() != 0) {
            for (int i = 0; i < str.length(); ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Map font sizes from 1 through 7 into pixels.
     * 
     * @param mean
     *            used as a center point
     * @param fontSize
     *            a <code>int</code> value between 1 and 7
     * @return an <code>int</code> font size
     */
    public final static int mapSize(final int mean, final int fontSize) {
        // With mean 16, sizes 1 through 7 give 10, 13, 16, 19, 22, 25 and 28, each offset
        // truncated to an int. Values below 1 act as 1 and values above 7 act as 7.
        if (fontSize <= 1) {
            return mean - (int)(0.4 * mean);
        }
        if (fontSize == 2) {
            return mean - (int)(0.2 * mean);
        }
        if (fontSize == 3) {
            return mean;
        }
        if (fontSize == 4) {
            return mean + (int)(0.2 * mean);
        }
        if (fontSize == 5) {
            return mean + (int)(0.4 * mean);
        }
        if (fontSize == 6) {
            return mean + (int)(0.6 * mean);
        }
        if (fontSize >= 7) {
            return mean + (int)(0.8 * mean);
        }
        return mean;
    }

    public final static int getFontSize(final int defaultFontSize, final String base) {
        int index = -1;
        // Signs are found anywhere in the text, and the part after the sign must be an integer.
        // With a default of 16, "+2" gives 24; "-3" gives 13, and "-10" is held at mapSize(16, 1)
        // = 10.
        if ((index = base.indexOf('+')) != -1) {
            final Integer val = Util.getInteger(base.substring(index + 1));
            if (val != null) {
                return defaultFontSize + val * UtilBase.growFactor;
            }
        }
        else if ((index = base.indexOf('-')) != -1) {
            final int minSize = mapSize(defaultFontSize, 1);
            final Integer val = Util.getInteger(base.substring(index + 1));
            if (val != null) {
                final int newSize = defaultFontSize - val * UtilBase.shrinkFactor;
                if (newSize < minSize) {
                    return minSize;
                }
                return newSize;
            }
        }
        else if ((index = base.indexOf("px")) != -1) {
            return getIntValue(base.substring(0, index), defaultFontSize);
        }
        else if ((index = base.indexOf("pixels")) != -1) {
            return getIntValue(base.substring(0, index), defaultFontSize);
        }
        else if ((index = base.indexOf("pt")) != -1) {
            return getIntValue(base.substring(0, index), defaultFontSize);
        }
        else {
            // A bare integer is treated as a 1 to 7 size step, so "3" keeps the default size and
            // "5" on 16 gives 22; unparsable text keeps the default. base must be non-null.
            final Integer val = Util.getInteger(base);
            if (val != null) {
                return mapSize(defaultFontSize, val);
            }
        }
        return defaultFontSize;
    }

    /**
     * Answer with the current controlled font object based upon the Element style
     * information. If the font-family is not defined, the family of the default
     * font is used.
     * 
     * @param defaultFont
     *            a <code>Font</code> value
     * @param e
     *            an <code>Element</code> value
     * 
     * @return a <code>Font</code> value
     */
    public final static Font getFont(final Font defaultFont, final Element e) {
        // A comma-separated family list is reduced by parseFontFace. A single name is used as
        // given, and with no family on the element or its ancestors the default font's family is
        // used.
        String family = findInheritedStyle(e, "font-family");
        if (family != null) {
            if (family.indexOf(",") > 0) {
                family = parseFontFace(family);
            }
        }
        else {
            family = defaultFont.getFamily();
        }
        // "monospace" becomes "monospaced" only when the first is unknown and the second is known
        // to Util.haveFont.
        if (!Util.haveFont(family) && family != null && family.equalsIgnoreCase("monospace")) {
            if (Util.haveFont("monospaced")) {
                family = "monospaced";
            }
        }
        String style = findInheritedStyle(e, "font-style");
        String weight = findInheritedStyle(e, "font-weight");
        // Italic and bold bits are added to the default font's style and never removed, so
        // "normal" does not undo an italic default; "bolder" counts as bold.
        int defaultStyle = defaultFont.getStyle();
        if (style != null && style.equals("italic")) {
            defaultStyle |= 0x2;
        }
        if (weight != null && (weight.equals("bold") || weight.equals("bolder"))) {
            defaultStyle |= 0x1;
        }
        return FontCache.createFont(family, defaultStyle, resolveFontSize(e, defaultFont.getSize()));
    }

    /**
     * Walks from e upward to the first element whose style gives a usable size, taking it from
     * font-size or else from the size parsed out of the font shorthand. Relative values scale the
     * parent's resolved size: with a parent at 16, "1.5em" or "150%" gives 24, "larger" 24 and
     * "smaller" 14.
     */
    private static final int resolveFontSize(Element e, final int defaultSize) {
        while (e != null) {
            final Style style = e.getStyle();
            if (style != null) {
                String size = (String)style.getAttribute("font-size");
                if (size == null) {
                    size = (String)style.getAttribute("font");
                    if (size != null) {
                        final FontProps spec = CSSUtil.parseFontProperty(size);
                        size = spec.m_size;
                    }
                }
                if (size != null) {
                    final int clip = size.indexOf("em");
                    if (clip != -1) {
                        double multiplier = 1.0;
                        try {
                            final String temp = size.substring(0, clip);
                            // The em multiplier drops its sign, and an unparsable number leaves
                            // 1.0.
                            multiplier = Math.abs(new Double(temp));
                        } catch (NumberFormatException ex) {
                        }
                        return (int)(resolveFontSize(e.getParent(), defaultSize) * multiplier);
                    }
                    final int percentIndex = size.indexOf("%");
                    if (percentIndex != -1) {
                        double multiplier = 1.0;
                        try {
                            final String temp = size.substring(0, percentIndex);
                            // Percentages must be positive integers; "12.5%" or "0%" keeps the
                            // multiplier at 1.0.
                            final int percent = new Integer(temp);
                            if (percent > 0) {
                                multiplier = percent / 100.0;
                            }
                        } catch (NumberFormatException ex) {
                        }
                        return (int)(resolveFontSize(e.getParent(), defaultSize) * multiplier);
                    }
                    if (size.equals("larger")) {
                        final int rs = resolveFontSize(e.getParent(), defaultSize);
                        return nextLargerSize(rs);
                    }
                    if (size.equals("smaller")) {
                        final int rs = resolveFontSize(e.getParent(), defaultSize);
                        return nextSmallerSize(rs);
                    }
                    // Absolute forms go through getPixels; text it cannot read, such as "inherit",
                    // yields -1 and the walk moves on to the parent.
                    final int pixelSize = getPixels(size, -1);
                    if (pixelSize != -1) {
                        return pixelSize;
                    }
                }
            }
            e = e.getParent();
        }
        return defaultSize;
    }

    /**
     * Answers the value from the nearest element, e itself first, whose style gives one for name;
     * property names other than the four handled here always end in null.
     */
    private static String findInheritedStyle(Element e, final String name) {
        while (e != null) {
            final Style style = e.getStyle();
            if (style != null) {
                String family = null;
                if (name.equals("font-family")) {
                    family = fontFamilyOf(style);
                }
                else if (name.equals("font-size")) {
                    family = fontSizeOf(style);
                }
                else if (name.equals("font-weight")) {
                    family = fontWeightOf(style);
                }
                else if (name.equals("font-style")) {
                    family = fontStyleOf(style);
                }
                if (family != null) {
                    return family;
                }
            }
            e = e.getParent();
        }
        return null;
    }

    /**
     * Looks first at font-family, then at a face attribute, then at a non-empty family parsed from
     * the font shorthand.
     */
    private static String fontFamilyOf(final Style style) {
        Object family = style.getAttribute("font-family");
        if (family != null) {
            return (String)family;
        }
        family = style.getAttribute("face");
        if (family != null) {
            return (String)family;
        }
        family = style.getAttribute("font");
        if (family != null) {
            final FontProps spec = CSSUtil.parseFontProperty((String)family);
            if (spec.m_family != null && spec.m_family.length() > 0) {
                return spec.m_family;
            }
        }
        return null;
    }

    /**
     * An explicit font-size wins over the size parsed from the font shorthand.
     */
    private static String fontSizeOf(final Style style) {
        Object value = style.getAttribute("font-size");
        if (value != null) {
            return (String)value;
        }
        value = style.getAttribute("font");
        if (value != null) {
            final FontProps spec = CSSUtil.parseFontProperty((String)value);
            if (spec.m_size != null) {
                return spec.m_size;
            }
        }
        return null;
    }

    /**
     * An explicit font-weight is answered before the font shorthand is consulted.
     */
    private static String fontWeightOf(final Style style) {
        final Object value = style.getAttribute("font-weight");
        if (value != null) {
            return (String)value;
        }
        Object value2 = style.getAttribute("font");
        if (value2 != null) {
            final FontProps spec = CSSUtil.parseFontProperty((String)value2);
            if (spec.m_size != null) {
                return spec.m_weight;
            }
        }
        return null;
    }

    /**
     * An explicit font-style wins over the style parsed from the font shorthand.
     */
    private static String fontStyleOf(final Style style) {
        final Object value = style.getAttribute("font-style");
        if (value != null) {
            return (String)value;
        }
        Object value2 = style.getAttribute("font");
        if (value2 != null) {
            final FontProps spec = CSSUtil.parseFontProperty((String)value2);
            if (spec.m_style != null) {
                return spec.m_style;
            }
        }
        return null;
    }

    /**
     * Steps to the next table entry when src is one of the first six; 40, the last entry, becomes
     * 60 and off-table sizes such as 20 become 30.
     */
    private static int nextLargerSize(final int src) {
        for (int TABLE = UtilBase.FONT_SIZES.length, i = 0; i < TABLE; ++i) {
            if (UtilBase.FONT_SIZES[i] == src && i < TABLE - 1) {
                return UtilBase.FONT_SIZES[i + 1];
            }
        }
        return (int)(src * UtilBase.SCALE_FACTOR);
    }

    /**
     * Steps to the previous table entry when src is not the first; 9 becomes 6 and 20 becomes 13.
     * A result of 0, as for 1, keeps src instead.
     */
    private static int nextSmallerSize(final int src) {
        for (int TABLE = UtilBase.FONT_SIZES.length, i = 0; i < TABLE; ++i) {
            if (UtilBase.FONT_SIZES[i] == src && i > 0) {
                return UtilBase.FONT_SIZES[i - 1];
            }
        }
        int r = (int)(src / UtilBase.SCALE_FACTOR);
        if (r == 0) {
            r = src;
        }
        return r;
    }

    /**
     * c must already use a GridBagLayout, since the layout is cast without a check. Constraints
     * are registered before the component is added, and the insets object is passed through
     * unchanged, so shared instances from getInsets must not be altered.
     */
    public final static void addComponent(final Container c, final Component comp, int anchor, int fill, int x, int y,
            int w, int h, Insets insets, int ix, int iy, double wx, double wy) {
        final GridBagLayout gbag = (GridBagLayout)c.getLayout();
        final GridBagConstraints gb = new GridBagConstraints();
        gb.anchor = anchor;
        gb.fill = fill;
        gb.gridheight = h;
        gb.gridwidth = w;
        gb.gridx = x;
        gb.gridy = y;
        gb.insets = insets;
        gb.ipadx = ix;
        gb.ipady = iy;
        gb.weightx = wx;
        gb.weighty = wy;
        gbag.setConstraints(comp, gb);
        c.add(comp);
    }

    /**
     * Without repeat on an axis, or when the image covers the clip along it, that axis gets one
     * tile and no remainder. Otherwise it gets the whole count plus the leftover pixels: a clip of
     * 250 with a 100-pixel image gives 2 tiles with a remainder of 50. Image dimensions must be
     * positive.
     */
    private static TileInfo computeTiling(final int clipWidth, final int clipHeight, final int imgW, final int imgH,
            final boolean doRepeatY, final boolean doRepeatX) {
        final TileInfo result = new TileInfo();
        result.m_nCols = 1;
        result.m_nRows = 1;
        result.m_horzRemainder = 0.0;
        result.m_vertRemainder = 0.0;
        if (clipWidth > imgW && doRepeatX) {
            result.m_nCols = clipWidth / imgW;
            result.m_horzRemainder = clipWidth % imgW;
        }
        if (clipHeight > imgH && doRepeatY) {
            result.m_nRows = clipHeight / imgH;
            result.m_vertRemainder = clipHeight % imgH;
        }
        return result;
    }

    /**
     * width and height must be positive or BufferedImage throws; the new image is cleared by
     * clearImage before it is used as a tile.
     */
    private static Image createBuffer(final int width, final int height) {
        final BufferedImage buffered = new BufferedImage(width, height, 2);
        clearImage(buffered);
        return buffered;
    }

    private static void clearImage(final Image image) {
        // image must be a BufferedImage. Its whole area is filled through an AlphaComposite built
        // from rule 1 and alpha 0.0.
        final Graphics2D g = ((BufferedImage)image).createGraphics();
        g.setComposite(AlphaComposite.getInstance(1, 0.0f));
        g.fill(new Rectangle2D.Double(0.0, 0.0, image.getWidth(null), image.getHeight(null)));
    }

    /**
     * A missing class becomes NoClassDefFoundError carrying the original message, an unchecked
     * Error, so callers need no try block.
     */
    private final static Class loadClass(final String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
