package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.ElementStyle;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.css.StyleItem;
import com.daldera.webwindow.css.StyleSheet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * base view class from which all view's are declared
 */
public abstract class View {


  /**
   * direction definitions for width/height
   */
  public static final int Y_AXIS = 0;
  public static final int X_AXIS = 1;
  public static final int DO_NOT_FLOAT = 0;
  public static final int FLOAT_LEFT = 1;
  public static final int FLOAT_RIGHT = 2;
  public static final int LEFT_ALIGN = 0;
  public static final int CENTER_ALIGN = 1;
  public static final int RIGHT_ALIGN = 2;
  /**
   * constants for vertical alignment
   */
  public static final int TOP_VALIGN = 3;
  public static final int BOTTOM_VALIGN = 4;
  public static final int MIDDLE_VALIGN = 5;
  public static final int ABSOLUTE_POSITION = 0;
  public static final int RELATIVE_POSITION = 1;
  public static final int UNSPECIFIED_POSITION = 2;
  /**
   * local variables
   */
  protected Rectangle m_bounds;
  protected Insets m_insets;
  protected int m_alignment;
  protected boolean m_bCanWrap;
  protected int m_prefWidth;
  protected int m_prefHeight;
  protected int m_minWidth;
  protected int m_minHeight;
  protected boolean m_bInitialized;
  protected Document m_doc;
  protected View m_parent;
  protected View[] m_children;
  protected Element m_elem;
  protected HTMLPane m_pane;
  protected int m_positionType = UNSPECIFIED_POSITION;
  protected int m_left;
  protected int m_top;
  protected int m_width;
  protected int m_height;
  protected float m_pctWidth;
  protected float m_pctHeight;
  protected Border m_border;
  protected int m_float = DO_NOT_FLOAT;
  protected int m_leftMargin;
  protected int m_rightMargin;
  protected int m_topMargin;
  protected int m_bottomMargin;

  /**
   * constructor for initializing the view with the element it maps to, the parent
   * view, the containing document, and the containing component
   *
   * @param element  the Element that the view renders
   * @param parent   the parent View to the view
   * @param document the containing Document
   * @param pane     the containing Component
   */
  public View(Element element, View parent, Document document, HTMLPane pane) {
    initializeVariables(element, parent, document, pane);
  }

  public void refreshProperties() {
    initFromAtts();
  }

  /**
   * empty method designed so that classes can overide this method to do any initial processing
   * based on the attributes of the view
   */
  protected void initFromAtts() {
  }

  /**
   * method that is intended for setting class data members to their default values
   * this method is called upon construction of a new View object and whenever this
   * views state needs to be reset
   *
   * @param elem   the Element that the view renders
   * @param parent the parent View to the view
   * @param doc    the containing Document
   * @param pane   the containing Component
   */
  protected void initializeVariables(Element elem, View parent, Document doc, HTMLPane pane) {
    m_pane = pane;
    m_elem = elem;
    // This links the element into the element tree in step with the view tree. m_elem must be
    // non-null whenever a parent is given.
    if (parent != null)
      m_elem.setParent(parent.getElement());
    m_parent = parent;
    // Every field is reset here, including children and border, so calling this again discards all
    // previously resolved state.
    m_children = new View[0];
    m_doc = doc;
    m_bCanWrap = true;
    m_border = new Border();
    m_insets = new Insets(0, 0, 0, 0);
    m_bounds = new Rectangle();
    m_alignment = LEFT_ALIGN;
    m_prefWidth = -1;
    m_prefHeight = -1;
    m_minWidth = -1;
    m_minHeight = -1;
    m_bInitialized = false;
  }

  /**
   * sets up the view to work with a new element and returns it to an unintialized state
   *
   * @param elem   the Element that the view renders
   * @param parent the parent View to the view
   * @param doc    the containing Document
   * @param pane   the containing Component
   */
  protected void setToNewState(Element elem, View parent, Document doc, HTMLPane pane) {
    initializeVariables(elem, parent, doc, pane);
  }

  /**
   * marks the view as initialized
   */
  public void init() {
    m_bInitialized = true;
  }

  /**
   * method that reads the style properties that are intended to affect layout
   * it is separated from the UI method because it is confusing as to why we would
   * want to read UI properties when laying out the view
   */
  protected void resolveLayoutProps() {
    // set the default dimensions
    m_left = -1;
    m_top = -1;
    m_width = -1;
    m_height = -1;
    m_pctWidth = -1.0f;
    m_pctHeight = -1.0f;
    // get the inline, class and context styles
    Style inlineStyle = getInlineStyle();
    Style classStyle = getCSSClassStyle();
    Style contextStyle = getCSSContextStyle();
    // set the float property
    setFloater(inlineStyle, classStyle, contextStyle);
    // set the alignment
    setAlignment(inlineStyle, classStyle, contextStyle);
    // set the borders
    setBorderProperties(inlineStyle, classStyle, contextStyle);
    // set the margins
    setMarginProperties(inlineStyle, classStyle, contextStyle);
    // set the insets
    setInsets(inlineStyle, classStyle, contextStyle);
    // set the positioning
    setPositioning(inlineStyle, classStyle, contextStyle);
    // set dimensions
    setDimensions(inlineStyle, classStyle, contextStyle);
  }

  /**
   * sets all the border sides to the same size
   *
   * @param size value for the border size to be set to
   */
  protected void setSymetricBorderSize(int size) {
    m_border.m_top.m_thickness = size;
    m_border.m_bottom.m_thickness = size;
    m_border.m_left.m_thickness = size;
    m_border.m_right.m_thickness = size;
  }

  /**
   * returns the inline style of the object
   *
   * @return A Style object representing the inline styles
   */
  protected final Style getInlineStyle() {
    return m_elem.getStyle();
  }

  /**
   * returns the class style of the CSS
   *
   * @return A Style object representing the CSS class.
   */
  protected final Style getCSSClassStyle() {
    // The document must be a StyledDocument here, or this cast throws ClassCastException.
    StyleSheet ss = ((StyledDocument) m_doc).getStyleSheet();
    Style s = null;
    // A class attribute takes precedence: the id is looked up only when the element has no class
    // attribute at all.
    if (m_elem.isAttributeDefined("class")) {
      String clsName = (String) m_elem.getAttribute("class");
      if (clsName != null) {
        // The bare ".name" selector is tried first, and the tag-qualified "tag.name" only when no
        // bare rule exists. For <p class="x"> that is ".x" and then "p.x".
        s = ss.getStyle("." + clsName);
        if (s == null)
          s = ss.getStyle(m_elem.getName() + "." + clsName);
      }
    } else if (m_elem.isAttributeDefined("id")) {
      String clsName = (String) m_elem.getAttribute("id");
      if (clsName != null)
        s = ss.getStyle("#" + clsName);
    }
    return s;
  }

  /**
   * Allows subclasses to get to the CSS context style of the element.
   *
   * @return A Style represented the context.
   */
  protected final Style getCSSContextStyle() {
    StyleSheet ss = ((StyledDocument) m_doc).getStyleSheet();
    // This is resolved against this view and its ancestors, and the matched properties are parsed
    // into a new Style on every call.
    StyleItem item = CSSUtil.getContextStyle(m_elem.getName(), this, ss);
    if (item != null)
      return ElementStyle.createInstance(CSSUtil.parseStyleAttributes(item.m_props));
    return null;
  }

  /**
   * method that reads the style properties that are intended to affect UI display
   * it is separated from the layout method because it is confusing as to why we would
   * want to read UI properties when laying out the view
   */
  protected void resolveUIProps() {
    // get the inline, class and context styles
    Style inlineStyle = getInlineStyle();
    Style classStyle = getCSSClassStyle();
    Style contextStyle = getCSSContextStyle();
    // set the background image
    setBackgroundImage(inlineStyle, classStyle, contextStyle);
    // set the colors
    setColors(inlineStyle, classStyle, contextStyle);
  }

  /**
   * sets the colors that will be used to display the view
   * these consist of font colors, background colors and border colors
   * it is placed here so that subclasses that need to add to the process can
   * override this method
   */
  protected void setColors(Style inlineStyle, Style classStyle, Style contextStyle) {
    // the base class does not know anything about the colors so nothing to here
  }

  /**
   * method for setting the views background image
   *
   * @param inlineStyle  the inline style of this object
   * @param classStyle   the CSS class style of the object
   * @param contextStyle the context style of the object
   */
  protected void setBackgroundImage(Style inlineStyle, Style classStyle, Style contextStyle) {
    // the base class knows nothing of images so noop
  }

  /**
   * @return Gets the background repeat style for y.
   */
  protected boolean getBackgroundRepeatY() {
    String repeat = findStyle("background-repeat", getInlineStyle(), getCSSClassStyle(), getCSSContextStyle(), null);
    boolean bRepeat = true;
    if (repeat != null) {
      // "repeat-x" tiles only horizontally, so vertical repeat is off for it and for "no-repeat".
      // A missing value means repeat.
      if (repeat.equals("no-repeat") || repeat.equals("repeat-x"))
        bRepeat = false;
    }
    return bRepeat;
  }

  /**
   * @return Gets the background repeat style for x.
   */
  protected boolean getBackgroundRepeatX() {
    String repeat = findStyle("background-repeat", getInlineStyle(), getCSSClassStyle(), getCSSContextStyle(), null);
    boolean bRepeat = true;
    if (repeat != null) {
      // This mirrors getBackgroundRepeatY: "repeat-y" and "no-repeat" disable horizontal repeat,
      // and a missing value means repeat.
      if (repeat.equals("no-repeat") || repeat.equals("repeat-y"))
        bRepeat = false;
    }
    return bRepeat;
  }

  protected void setSymetricBorderColor(Color c) {
    m_border.m_top.m_color = c;
    m_border.m_bottom.m_color = c;
    m_border.m_left.m_color = c;
    m_border.m_right.m_color = c;
  }

  /**
   * method for setting the views alignment
   *
   * @param inlineStyle  the inline style of this object
   * @param classStyle   the CSS class style of the object
   * @param contextStyle the context style of the object
   */
  protected void setAlignment(Style inlineStyle, Style classStyle, Style contextStyle) {
    m_alignment = LEFT_ALIGN;
  }

  /**
   * method for setting the views margins
   *
   * @param inlineStyle  the inline style of this object
   * @param classStyle   the CSS class style of the object
   * @param contextStyle the context style of the object
   */
  protected void setMarginProperties(Style inlineStyle, Style classStyle, Style contextStyle) {
    // first see if someone set the general margin
    int defaultMargin = UtilBase.getPixels(findStyle("margin", inlineStyle, classStyle, contextStyle, null), 0);
    // set them all to the same defaults
    m_topMargin = defaultMargin;
    m_bottomMargin = defaultMargin;
    m_leftMargin = defaultMargin;
    m_rightMargin = defaultMargin;
    // see if there is a specific side
    m_topMargin = UtilBase.getPixels(findStyle("margin-top", inlineStyle, classStyle, contextStyle, null), defaultMargin);
    m_bottomMargin = UtilBase.getPixels(findStyle("margin-bottom", inlineStyle, classStyle, contextStyle, null), defaultMargin);
    m_leftMargin = UtilBase.getPixels(findStyle("margin-left", inlineStyle, classStyle, contextStyle, null), defaultMargin);
    m_rightMargin = UtilBase.getPixels(findStyle("margin-right", inlineStyle, classStyle, contextStyle, null), defaultMargin);
  }

  /**
   * method for setting the views borders
   *
   * @param inlineStyle  the inline style of this object
   * @param classStyle   the CSS class style of the object
   * @param contextStyle the context style of the object
   */
  protected void setBorderProperties(Style inlineStyle, Style classStyle, Style contextStyle) {

    // first reset all the border sides
    m_border.m_top.reset();
    m_border.m_bottom.reset();
    m_border.m_left.reset();
    m_border.m_right.reset();

    // get all the border properties from the border tag
    Hashtable props = new Hashtable();
    Hashtable inlineProps = findBorderStyleProperties(inlineStyle);
    Hashtable classProps = findBorderStyleProperties(classStyle);
    Hashtable contextProps = findBorderStyleProperties(contextStyle);

    // set the properties in the following order
    // context -> class -> inline, so inline will override selector
    mergeProperties(props, contextProps);
    mergeProperties(props, classProps);
    mergeProperties(props, inlineProps);

    // set the border style
    String borderStyle = findStyle("border-style", inlineStyle, classStyle, contextStyle, null);
    if (borderStyle == null)
      borderStyle = (String) props.get("border-style");
    if (borderStyle != null) {
      if (borderStyle.equals("solid")) {
        m_border.m_top.m_style = 1;
        m_border.m_bottom.m_style = 1;
        m_border.m_left.m_style = 1;
        m_border.m_right.m_style = 1;
        // Both recognised styles imply a thickness of 4, which the width steps below may override.
        // Any other style value leaves styles and thicknesses as reset.
        setSymetricBorderSize(4);
      } else if (borderStyle.equals("dashed")) {
        m_border.m_top.m_style = 0;
        m_border.m_bottom.m_style = 0;
        m_border.m_left.m_style = 0;
        m_border.m_right.m_style = 0;
        setSymetricBorderSize(4);
      }
    }

    // some view's have a border width property set by the tag or something else like <table border=4>
    int borderWidthAttr = getBorderWidthSpec();
    // A width from a tag attribute (such as a table border) overrides the thickness implied by the
    // style.
    if (borderWidthAttr >= 0)
      setSymetricBorderSize(borderWidthAttr);

    // set general border width if exists for the view
    String borderWidth = (String) props.get("border-width");
    if (borderWidth != null) {
      try {
        // The width part of the "border" shorthand is applied after the tag attribute, so the
        // shorthand wins over the attribute.
        int size = UtilBase.getPixels(borderWidth, -1);
        if (size >= 0)
          setSymetricBorderSize(size);
      } catch (NumberFormatException ignore) {
      }
    }

    // set top only if it exists
    int borderSize = readPixelStyle("border-top-width", inlineStyle, classStyle, contextStyle, -1);
    if (borderSize > -1)
      m_border.m_top.m_thickness = borderSize;

    // set left only if it exists
    borderSize = readPixelStyle("border-left-width", inlineStyle, classStyle, contextStyle, -1);
    if (borderSize > -1)
      m_border.m_left.m_thickness = borderSize;

    // set bottom
    borderSize = readPixelStyle("border-bottom-width", inlineStyle, classStyle, contextStyle, -1);
    if (borderSize > -1)
      m_border.m_bottom.m_thickness = borderSize;

    // set right
    borderSize = readPixelStyle("border-right-width", inlineStyle, classStyle, contextStyle, -1);
    if (borderSize > -1)
      m_border.m_right.m_thickness = borderSize;

    // is there a shortcut style - anyway
    int globalSize = readPixelStyle("border-width", inlineStyle, classStyle, contextStyle, -1);
    if (globalSize > -1) {
      m_border.m_top.m_thickness = globalSize;
      m_border.m_bottom.m_thickness = globalSize;
      m_border.m_left.m_thickness = globalSize;
      m_border.m_right.m_thickness = globalSize;
    }

    // get the border color
    String borderColor = (String) props.get("border-color");
    if (borderColor != null) {
      Color color = UtilBase.stringToColor(borderColor);
      if (color != null)
        setSymetricBorderColor(color);
    }
    // attempt to read the colors that we may have set above
    setBorderColors(inlineStyle, classStyle, contextStyle);

    // read the border sides: 0 top, 1 bottom, 2 left, 3 right
    readBorderSide(0, inlineStyle, classStyle, contextStyle);
    readBorderSide(1, inlineStyle, classStyle, contextStyle);
    readBorderSide(2, inlineStyle, classStyle, contextStyle);
    readBorderSide(3, inlineStyle, classStyle, contextStyle);

    // check that all the border properties are set
    // if they are not then set them as well
    checkUnsetBorderProperties(m_border.m_top);
    checkUnsetBorderProperties(m_border.m_bottom);
    checkUnsetBorderProperties(m_border.m_left);
    checkUnsetBorderProperties(m_border.m_right);
  }

  /**
   * method that finds border properties within a style and returns
   * them as a hash of key value pairs
   *
   * @param s the style to pull the border attributes from
   * @return the hash of key value pairs containing the border attributes, or null if there is none
   */
  private Hashtable findBorderStyleProperties(Style s) {
    // get reference to the border property if it exists
    if (s != null) {
      // A null style or a missing "border" attribute yields null, which mergeProperties skips.
      String border = (String) s.getAttribute("border");
      if (border != null) {
        return CSSUtil.parseBorderProperty(border);
      }
    }
    // no border property
    return null;
  }

  /**
   * method that copies a set of border properties into another,
   * overwriting any values that already exist there
   *
   * @param props master set of properties to add the slaves properties to
   * @param slave properties to copy into master
   */
  private void mergeProperties(Hashtable props, Hashtable slave) {
    // make sure the slave properties exist before we try and merge
    if (slave == null)
      return;
    // iterate through the slaves properties and put them into the master
    Enumeration keys = slave.keys();
    // Later merges overwrite keys written by earlier ones, which is why the caller merges context,
    // then class, then inline.
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      props.put(key, (String) slave.get(key));
    }
  }

  /**
   * gets the border width specification from views like tables that have a
   * border attribute <table border="1">
   *
   * @return the integer borderwidth set by the attribute if it exists - if it does not exist return
   *         -1.
   */
  protected int getBorderWidthSpec() {
    return -1;
  }

  /**
   * method that sets the other properties of the border if they to do not exist
   *
   * @param bs the border side to set the properties on
   */
  protected void checkUnsetBorderProperties(BorderSide bs) {
    // Only unset fields are filled, and a style of 2 (unset) is left as is.
    if (bs.m_color == null)
      bs.m_color = Color.black;
    if (bs.m_thickness == -1)
      bs.m_thickness = getDefaultBorderSize();
  }

  /**
   * helper method for reading the border color and applying it to all sides
   *
   * @param inlineStyle  the inline style source
   * @param classStyle   the CSS class source for the view
   * @param contextStyle the CSS context source for the view
   */
  protected void setBorderColors(Style inlineStyle, Style classStyle, Style contextStyle) {
    // attempt to read the inline colors
    Color color = readColorStyle("border-color", inlineStyle, classStyle, contextStyle);
    if (color != null) {
      setSymetricBorderColor(color);
    }
  }

  /**
   * helper method for reading and formatting a specific border side
   *
   * @param side         the border side to read
   * @param inlineStyle  the inline style source
   * @param classStyle   the CSS class source for the view
   * @param contextStyle the CSS context source for the view
   */
  protected void readBorderSide(int side, Style inlineStyle, Style classStyle, Style contextStyle) {
    // set which border side we are trying to resolve
    String borderSideName = null;
    BorderSide border = null;
    switch (side) {
      case 0:
        borderSideName = "border-top";
        border = m_border.m_top;
        break;
      case 1:
        borderSideName = "border-bottom";
        border = m_border.m_bottom;
        break;
      case 2:
        borderSideName = "border-left";
        border = m_border.m_left;
        break;
      case 3:
        borderSideName = "border-right";
        border = m_border.m_right;
        break;
      default:
        return;
    }
    // see if there are set properties for the border
    if (inlineStyle != null) {
      String borderSide = (String) inlineStyle.getAttribute(borderSideName);
      if (borderSide != null) {
        BorderSide temp = CSSUtil.getBorderSideProperties(borderSide);
        mergeBorderSides(border, temp);
      }
    }
    if (classStyle != null) {
      String borderSide = (String) classStyle.getAttribute(borderSideName);
      if (borderSide != null) {
        BorderSide temp = CSSUtil.getBorderSideProperties(borderSide);
        mergeBorderSides(border, temp);
      }
    }
    if (contextStyle != null) {
      String borderSide = (String) contextStyle.getAttribute(borderSideName);
      if (borderSide != null) {
        BorderSide temp = CSSUtil.getBorderSideProperties(borderSide);
        mergeBorderSides(border, temp);
      }
    }
  }

  /**
   * merge two border sides together
   *
   * @param master the master side to be set
   * @param slave  the slave side to fill in the masters unset attributes
   */
  private void mergeBorderSides(BorderSide master, BorderSide slave) {
    // The master always keeps its own values. The slave contributes only colour (null), thickness
    // (-1) or style (2) that the master has not set.
    if (master.m_color == null && slave.m_color != null) {
      master.m_color = slave.m_color;
    }
    if (master.m_thickness == -1 && slave.m_thickness > -1) {
      master.m_thickness = slave.m_thickness;
    }
    // style 2 means the style is unset
    if (master.m_style == 2 && slave.m_style != 2) {
      master.m_style = slave.m_style;
    }
  }

  /**
   * method for finding a style property in an elements inline, class and context styles
   *
   * @param prop         the CSS property to look for
   * @param defaultValue the value to be used if the property is not found
   * @return the actual value of the property
   */
  protected String findStyle(String prop, String defaultValue) {
    // get reference to the inline, css and context styles
    Style inlineStyle = getInlineStyle();
    Style classStyle = getCSSClassStyle();
    Style contextStyle = getCSSContextStyle();
    // call the helpers method
    return findStyle(prop, inlineStyle, classStyle, contextStyle, defaultValue);
  }

  /**
   * method for finding a style property in an elements inline, class and context styles
   *
   * @param inlineStyle  the inline style source
   * @param classStyle   the CSS class source for the view
   * @param contextStyle the CSS context source for the view
   * @param prop         the CSS property to look for
   * @param defaultValue the value to be used if the property is not found
   * @return the actual value of the property
   */
  protected String findStyle(String prop, Style inlineStyle, Style classStyle, Style contextStyle, String defaultValue) {
    // get a reference to the inline style
    if (inlineStyle != null) {
      String val = (String) inlineStyle.getAttribute(prop);
      if (val != null)
        return val;
    }
    // get a reference to the class style
    if (classStyle != null) {
      String val = (String) classStyle.getAttribute(prop);
      if (val != null)
        return val;
    }
    // get a reference to the context style
    if (contextStyle != null) {
      String val = (String) contextStyle.getAttribute(prop);
      if (val != null)
        return val;
    }
    // return the default value
    return defaultValue;
  }

  /**
   * method for pulling an integer style from an element that is specified in a pixel notation
   *
   * @param property     the CSS property to look for the integer value of
   * @param defaultValue the value to be used if the property is not found
   * @return the integer value for the property
   */
  protected int readPixelStyle(String property, Style inlineStyle, Style classStyle, Style contextStyle, int defaultValue) {
    // return the property as an integer
    if (inlineStyle != null) {
      // A source counts only if its value parses to 0 or more pixels. An unparseable value falls
      // through to the next source.
      int pixels = UtilBase.getPixels((String) inlineStyle.getAttribute(property), -1);
      if (pixels > -1)
        return pixels;
    }
    if (classStyle != null) {
      int pixels = UtilBase.getPixels((String) classStyle.getAttribute(property), -1);
      if (pixels > -1)
        return pixels;
    }
    if (contextStyle != null) {
      int pixels = UtilBase.getPixels((String) contextStyle.getAttribute(property), -1);
      if (pixels > -1)
        return pixels;
    }
    // return the default value
    return defaultValue;
  }

  /**
   * helper method that tries to find a valid color from the inline, context and class style
   * attributes
   *
   * @param property name of the property to look for
   * @return a color if it find one - if no a null value
   */
  protected Color readColorStyle(String property, Style inlineStyle, Style classStyle, Style contextStyle) {
    // read the attribute from each style location
    Color color = getStyleColor(inlineStyle, property);
    // A value that does not parse as a colour is treated as absent, so the lookup continues to the
    // next source.
    if (color == null) {
      color = getStyleColor(classStyle, property);
      if (color == null)
        color = getStyleColor(contextStyle, property);
    }
    // return the style
    return color;
  }

  /**
   * helper method for reading and formatting a specific style property into a color
   *
   * @param style the style to read the color from
   * @return the color that was found and formatted properly - if no color was found return null
   */
  private Color getStyleColor(Style style, String property) {
    if (style != null) {
      String colorStr = (String) style.getAttribute(property);
      if (colorStr != null) {
        Color color = UtilBase.stringToColor(colorStr);
        if (color != null)
          return color;
      }
    }
    // at this point we could not find the color or it was not set
    return null;
  }

  /**
   * method that performs the logic required to set the position type of the view
   *
   * @param inlineStyle  the inline style object to search for the property in
   * @param classStyle   the CSS class style object to search for the property in
   * @param contextStyle the CSS context object to search for the property in
   */
  protected void setPositioning(Style inlineStyle, Style classStyle, Style contextStyle) {
    // set default value
    m_positionType = UNSPECIFIED_POSITION;

    // reduce the position string to an integer and set class field
    String s = findStyle("position", inlineStyle, classStyle, contextStyle, null);
    if (s != null) {
      if (s.equals("absolute"))
        m_positionType = ABSOLUTE_POSITION;
      else if (s.equals("relative"))
        m_positionType = RELATIVE_POSITION;
    }
    // positions the view i.e. sets the top and left
    setPosition(inlineStyle, classStyle, contextStyle);
  }

  /**
   * method for setting the views floater property
   * base class implementation puts in a non float condition - which is an override for
   * elements that can be floaters
   *
   * @param inlineStyle  the inline style of this object
   * @param classStyle   the CSS class style of the object
   * @param contextStyle the context style of the object
   */
  protected void setFloater(Style inlineStyle, Style classStyle, Style contextStyle) {
    m_float = DO_NOT_FLOAT;
  }

  /**
   * sets the dimensions of a view based on the inline style, the classes style and
   * the contexts style
   *
   * @param inlineStyle  the inline style source
   * @param classStyle   the CSS class source for the view
   * @param contextStyle the CSS context source for the view
   */
  protected void setDimensions(Style inlineStyle, Style classStyle, Style contextStyle) {
    m_width = -1;
    m_height = -1;
    m_pctWidth = -1.0f;
    m_pctHeight = -1.0f;
    // set the properties
    setDimension(inlineStyle);
    setDimension(classStyle);
    setDimension(contextStyle);
  }

  /**
   * this method is the helper form of the overall method for setting dimensions
   * it concentrates the reading and trying to set dimensions into one method
   *
   * @param style the style data to try to interpret the dimensions from
   */
  private void setDimension(Style style) {
    // if the style does not exist exit immediately
    if (style == null)
      return;
    // if the width or height has yet to be set try to set it
    // from the style - prefer pixels to percentages
    if (m_width == -1 && m_pctWidth == -1.0f) {
      String widthStr = (String) style.getAttribute("width");
      // now set the width and height
      m_width = UtilBase.getPixels(widthStr, -1);
      // Pixels are tried first, so "50%" falls through to the percentage. If it parses as neither,
      // both fields stay -1 and the next style may set it.
      if (m_width == -1) {
        m_pctWidth = UtilBase.getPercentage(widthStr, -1.0f);
      }
    }
    // if the height is not set the try to set it
    if (m_height == -1 && m_pctHeight == -1.0f) {
      String heightStr = (String) style.getAttribute("height");
      m_height = UtilBase.getPixels(heightStr, -1);
      if (m_height == -1) {
        m_pctHeight = UtilBase.getPercentage(heightStr, -1.0f);
      }
    }
  }

  /**
   * sets the position properties on the view
   *
   * @param inlineStyle  the inline style source
   * @param classStyle   the CSS class source for the view
   * @param contextStyle the CSS context source for the view
   */
  protected void setPosition(Style inlineStyle, Style classStyle, Style contextStyle) {
    // set init values
    m_left = -1;
    m_top = -1;
    // set the position properties
    setPosition(inlineStyle);
    setPosition(classStyle);
    setPosition(contextStyle);
  }

  /**
   * this method is the helper form of the overall method for setting position
   * it concentrates the reading and trying to set position attributes into one method
   *
   * @param inlineStyle the style data to try to interpret the position from
   */
  private void setPosition(Style inlineStyle) {
    // if the style does not exist exit immediately
    if (inlineStyle == null)
      return;
    // try to get the new top and left
    if (m_top == -1) {
      String topStr = (String) inlineStyle.getAttribute("top");
      m_top = UtilBase.getPixels(topStr, -1);
    }
    if (m_left == -1) {
      String leftStr = (String) inlineStyle.getAttribute("left");
      m_left = UtilBase.getPixels(leftStr, -1);
    }
  }

  /**
   * resolves the insets of the view from the padding styles, falling back to the defaults
   */
  protected void setInsets(Style inlineStyle, Style classStyle, Style contextStyle) {
    // invalidate the insets
    setInsets(-1, -1, -1, -1);
    // resolve the padding
    resolvePadding(inlineStyle);
    resolvePadding(classStyle);
    resolvePadding(contextStyle);
    // if the padding does not exist check for side specific padding
    resolveSidePadding(inlineStyle);
    resolveSidePadding(classStyle);
    resolveSidePadding(contextStyle);
    // for anything that all was not set - set it to the default values
    if (m_insets.top == -1)
      m_insets.top = getDefaultTopInset();
    if (m_insets.left == -1)
      m_insets.left = getDefaultLeftInset();
    if (m_insets.right == -1)
      m_insets.right = getDefaultRightInset();
    if (m_insets.bottom == -1)
      m_insets.bottom = getDefaultBottomInset();
  }

  /**
   * helper method for resolving side padding
   *
   * @param style the style we are trying to resolve the padding upon
   */
  private void resolveSidePadding(Style style) {
    // if the style does not exist exit immediately
    if (style == null)
      return;
    String padding = null;
    // see if the sides that are still unset have been individually set
    if (m_insets.top == -1) {
      padding = (String) style.getAttribute("padding-top");
      m_insets.top = UtilBase.getPixels(padding, -1);
    }
    if (m_insets.left == -1) {
      padding = (String) style.getAttribute("padding-left");
      m_insets.left = UtilBase.getPixels(padding, -1);
    }
    if (m_insets.bottom == -1) {
      padding = (String) style.getAttribute("padding-bottom");
      m_insets.bottom = UtilBase.getPixels(padding, -1);
    }
    if (m_insets.right == -1) {
      padding = (String) style.getAttribute("padding-right");
      m_insets.right = UtilBase.getPixels(padding, -1);
    }
  }

  /**
   * helper method for resolving the padding of a view
   *
   * @param style the source that we are trying to resolve the padding on
   */
  private void resolvePadding(Style style) {
    // if the style does not exist exit immediately
    if (style == null)
      return;
    String padding = (String) style.getAttribute("padding");
    if (padding != null) {
      // An unparseable padding value gives -1 on every side, which leaves those sides open for the
      // side-specific lookups and the defaults.
      int intPadding = UtilBase.getPixels(padding, -1);
      setInsets(intPadding, intPadding, intPadding, intPadding);
    }
  }

  /**
   * method for getting the layer that the view is on, taken from the CSS z-index property
   *
   * @return the z index as an integer, or 0 if it is missing or not a number.
   */
  protected int getLayer() {
    String zIndex = m_elem.resolveStyleValue("z-index");
    if (zIndex != null) {
      try {
        // A z-index that is missing or not an integer (such as "auto") puts the view on layer 0.
        return Integer.parseInt(zIndex);
      } catch (NumberFormatException nfe) {
      }
    }
    return 0;
  }

  /**
   * Fetches the Font to use.
   */
  protected Font getFont() {
    return UtilBase.getFont(m_pane.m_props.m_defaultFont, m_elem);
  }

  /**
   * informs the view that the lyaout has changed and that it should refresh it's changes
   */
  public void refresh() {
  }

  /**
   * fetches the HTMLPane that is the direct or indirect parent of this view
   *
   * @return the HTMLPane parent
   */
  public HTMLPane getHTMLPane() {
    return m_pane;
  }

  /**
   * Get the name of the tag
   */
  public String getName() {
    return m_elem.getName();
  }

  /**
   * get the attributes of the view
   *
   * @return A attribute set of the views attributes.
   */
  protected MutableAttributeSet getAttributes() {
    return m_elem.getAttributes();
  }

  /**
   * get a attribute of the view
   */
  protected Object getAttribute(Object name) {
    AttributeSet as = getAttributes();
    if (as != null)
      return as.getAttribute(name);
    return null;
  }

  /**
   * convenience method to get the references for the view
   *
   * @return the properties HREF attribute as defined by the tag
   */
  protected String getHref() {
    return m_elem.resolveStyleValue("href");
  }

  /**
   * convenience method to get the target for the view
   *
   * @return the properties TARGET attribute as defined by the tag
   */
  protected String getTarget() {
    return m_elem.resolveStyleValue("target");
  }

  /**
   * returns if this view is of the specified type
   *
   * @param type the type we want to check for
   */
  public boolean isType(int type) {
    return (getElementType() == type);
  }

  /**
   * convenience method for hooking up to an elements attributes
   *
   * @return A reference to the Element used by this View.
   */
  public Element getElement() {
    return m_elem;
  }

  /**
   * convenience method for getting the type of element
   *
   * @return the integer definition of the element - retrieved from the element
   */
  public int getElementType() {
    return m_elem.getType();
  }

  /**
   * returns the position of the start of the element within the document model
   *
   * @return an int with the model position
   */
  public int getStartingModelPosition() {
    return m_elem.getP0();
  }

  /**
   * set the parent of the view to the view passed in
   *
   * @param parent the parent the View
   */
  public void setParent(View parent) {
    m_parent = parent;
  }

  /**
   * convenience method for finding the parent View of this View
   *
   * @return the parent of the View
   */
  public View getParent() {
    return m_parent;
  }

  /**
   * returns a BlockView parent that is dynamically positioned
   */
  public BlockView getDynamicallyPositionedParent() {
    View v = getParent();
    while (v != null) {
      // This returns the nearest such ancestor, not the outermost one, and null when no ancestor
      // qualifies.
      if (v.isBlockView() && v.isDynamicallyPositioned())
        return (BlockView) v;
      v = v.getParent();
    }
    return null;
  }

  /**
   * protected method for forcing a relayout
   */
  protected void forceLayout() {
    if (m_pane != null)
      m_pane.forceLayout();
  }

  /**
   * get the tooltip text that is associated with this view
   *
   * @return currently an empty string
   */
  protected String getToolTipText() {
    return "";
  }

  protected void setCanWrap(boolean canWrap) {
    m_bCanWrap = canWrap;
  }

  /**
   * determines whether this view can wrap (swallow other views) or not
   *
   * @return a boolean indicating if view can wrap
   */
  protected boolean getCanWrap() {
    return m_bCanWrap || (m_elem.resolveStyleValue("nobr") == "true");
  }

  protected boolean isSelfContained() {
    return false;
  }

  /**
   * test to see if a point lies inside the bounds of the region of the view
   *
   * @param x the x coordinate
   * @param y the y coordinate
   * @return a boolean indicating if this view contains the point
   */
  protected boolean contains(int x, int y) {
    return getBounds().contains(x, y);
  }

  /**
   * this method is used to set up the initial parent child relationship
   */
  public void createChildViews() {
  }

  /**
   * this method adds a view to this one
   *
   * @param child the view to add
   */
  public boolean addChild(View child) {
    return true;
  }

  /**
   * this method adds a elements to the view so that their views can be built
   *
   * @param child the element to add
   */
  public void addChild(Element child) {
    if (m_elem != null)
      m_elem.addElement(child);
  }

  /**
   * replaces the views children with a new set
   *
   * @param newChildren the new set of children to replace the old ones with
   */
  public void replaceChildren(View[] newChildren) {
    m_children = newChildren;
  }

  /**
   * This method inserts a view before the views passed in and after the first view in the array of
   * views to add
   *
   * @param newViews    the views to be added to the list of . the first one in the list is after
   *                    viewBefore, the other views follow in the order of the array
   * @param viewBefore: the view passed in will be pushed back so that the views in viewsToAdd can
   *                    go in before it.
   */
  public void insertBefore(View[] newViews, View viewBefore) {
  }

  /**
   * This method inserts a view after the views passed in and before the last view in the array of
   * viewsToadd
   *
   * @param newViews  the views to be added to the list of viewsto Insert
   * @param viewAfter the view passed in will be pushed back so that the views in viewsToAdd can go
   *                  in after it.
   */
  public void insertAfter(View[] newViews, View viewAfter) {
  }

  /**
   * sets the top of the view
   */
  public void setTop(String position, String value) {
    // convert the value to an integer
    int newTop = UtilBase.getPixels(value, Integer.MIN_VALUE);
    // if the value indicates an integer then set the margin to the new pixel amount
    if (newTop != Integer.MIN_VALUE) {
      m_top = newTop;
      // set the actual value of the view to the style and then
      // tell the elements that the style has changed
      m_elem.setStyleValue(position, value);
      // An absolutely positioned view is laid out again by itself. Any other view forces a layout
      // of the whole pane.
      if (isAbsolutePositioned())
        layout(0, 0, getPreferredSpan(View.X_AXIS), new LayoutInfo());
      else
        getHTMLPane().forceLayout();
    }
  }

  /**
   * sets the left margin of the view
   */
  public void setLeft(String value) {
    // convert the value to an integer
    int newLeft = UtilBase.getPixels(value, Integer.MIN_VALUE);
    // if the value indicates an integer then set the margin to the new pixel amount
    if (newLeft != Integer.MIN_VALUE) {
      m_left = newLeft;
      // set the actual value of the view to the style and then
      // tell the elements that the style has changed
      m_elem.setStyleValue("left", value);
      if (isAbsolutePositioned())
        layout(0, 0, getPreferredSpan(View.X_AXIS), new LayoutInfo());
      else
        getHTMLPane().forceLayout();
    }
  }

  /**
   * this method returns all the children of this view
   *
   * @return the views children
   */
  public View[] getChildren() {
    return m_children;
  }

  protected boolean expandsToWidth() {
    return false;
  }

  /**
   * determines if the view is a newline view
   *
   * @return a boolean indicating if this view is a newline
   */
  protected boolean isNewlineView() {
    return false;
  }

  /**
   * determines if the view is a nex view that must be put on a newline
   */
  protected boolean isNextViewOnNewLine() {
    return false;
  }

  protected int getMaximumWordLength() {
    return 0;
  }

  /**
   * determines if the view is a text viewer then this utility will return true displays the element
   *
   * @return a boolean indicating if this view handles text
   */
  protected boolean isTextViewer() {
    return false;
  }

  /**
   * determines if the view is a container view
   *
   * @return a boolean indicating if this view is a container
   */
  protected boolean isContainerView() {
    return true;
  }

  /**
   * tests if this view is a block view
   *
   * @return a boolean flag that is indicative if the view is a block level element
   */
  protected boolean isBlockView() {
    // Only a view that both starts on a new line and pushes the next view to a new line counts as
    // a block.
    return isNewlineView() && isNextViewOnNewLine();
  }

  /**
   * this method checks to see if the view is positioned according to the position attribute
   *
   * @return a boolean indicating if the view is relatively positioned
   */
  protected boolean isRelativePositioned() {
    return m_positionType == RELATIVE_POSITION;
  }

  /**
   * this method checks to see if the view is positioned according to the position attribute
   *
   * @return a boolean indicating if the view is absolutely positioned
   */
  protected boolean isAbsolutePositioned() {
    return m_positionType == ABSOLUTE_POSITION;
  }

  protected boolean hasAbsolutePositionedParent() {
    View v = m_parent;
    while (v != null) {
      // Every ancestor up to the root is checked, not just the direct parent.
      if (v.isAbsolutePositioned()) {
        return true;
      }
      v = v.m_parent;
    }
    return false;
  }

  protected int getTopMargin() {
    return m_topMargin;
  }

  protected int getBottomMargin() {
    return m_bottomMargin;
  }

  protected int getRightMargin() {
    return m_rightMargin;
  }

  /**
   * gets the left margin
   *
   * @return the pixel size of the left margin
   */
  public int getLeftMargin() {
    return m_leftMargin;
  }

  /**
   * gets the top border size
   *
   * @return the pixel thickness of the top border
   */
  protected int getTopBorderSize() {
    // Thickness -1 means unset, so it is reported as 0 pixels.
    return Math.max(0, m_border.m_top.m_thickness);
  }

  /**
   * gets the bottom border size
   *
   * @return the pixel thickness of the bottom border
   */
  protected int getBottomBorderSize() {
    return Math.max(0, m_border.m_bottom.m_thickness);
  }

  /**
   * gets the left border size
   *
   * @return the pixel thickness of the left border
   */
  protected int getLeftBorderSize() {
    return Math.max(0, m_border.m_left.m_thickness);
  }

  /**
   * gets the right border size
   *
   * @return the pixel thickness of the right border
   */
  protected int getRightBorderSize() {
    return Math.max(0, m_border.m_right.m_thickness);
  }

  /**
   * indicates if this view is to be a placeholder for a actual view
   *
   * @return true if this view is to be a placeholder
   */
  protected boolean isPlaceHolderView() {
    return false;
  }

  /**
   * assuming that this view is a WordView this method finds out if this word can wrap into the
   * next line
   *
   * @return a boolean indicating if the Word can wrap
   */
  protected boolean isWrappable() {
    return false;
  }

  /**
   * the element that this view represents is for a non-breaking space (&amp;nbsp;)
   *
   * @return true if this is a nonbreaking space
   */
  protected boolean isNoBreakSpace() {
    return false;
  }

  protected boolean isNOBRView() {
    return m_elem.resolveStyleValue("nobr") == "true";
  }

  protected boolean isSplittable() {
    return false;
  }

  protected boolean isSplitView() {
    return false;
  }

  protected boolean canSplit(int offset) {
    return false;
  }

  protected View[] split(int offset) {
    return null;
  }

  /**
   * determines if a view is dynamically positioned
   *
   * @return a boolean indicating if the view is dynamically positioned
   */
  public boolean isDynamicallyPositioned() {
    // Unspecified positioning counts as static, so only "absolute" and "relative" count as
    // dynamic.
    return m_positionType == ABSOLUTE_POSITION || m_positionType == RELATIVE_POSITION;
  }

  /**
   * tests if the view is a floater
   *
   * @return a boolean indicating if the current view is a floater
   */
  protected boolean isFloater() {
    switch (m_float) {
      case FLOAT_LEFT:
      case FLOAT_RIGHT:
        return true;
      case DO_NOT_FLOAT:
      default:
        return false;
    }
  }

  /**
   * determines if any floaters have to be cleared before the view is to be laid out
   *
   * @return a boolean indicating if the view should move below floater
   */
  protected boolean isFloaterClearer() {
    return false;
  }

  /**
   * sets the insets for the views using the parameters passed in
   *
   * @param top    the top inset
   * @param left   the left inset
   * @param bottom the bottom inset
   * @param right  the right inset
   */
  protected void setInsets(int top, int left, int bottom, int right) {
    m_insets.top = top;
    m_insets.left = left;
    m_insets.bottom = bottom;
    m_insets.right = right;
  }

  /**
   * convenience method for fetching the left inset
   *
   * @return the left inset
   */
  protected int getLeftInset() {
    return m_insets.left;
  }

  /**
   * convenience method for fetching the right inset
   *
   * @return the right inset
   */
  protected int getRightInset() {
    return m_insets.right;
  }

  /**
   * convenience method for fetching the top inset
   *
   * @return the top inset
   */
  protected int getTopInset() {
    return m_insets.top;
  }

  /**
   * convenience method for fetching the bottom inset
   *
   * @return the bottom inset
   */
  protected int getBottomInset() {
    return m_insets.bottom;
  }

  /**
   * convenience method that indicates if this is a hypertext link view
   *
   * @return a boolean indicating if the view is a link
   */
  protected boolean isLink() {
    return getHref() != null;
  }

  /**
   * returns a boolean indicating if the layout model of the view should concern itself with this
   * view
   *
   * @return a boolean indicating if this view can be displayed
   */
  protected boolean isDisplayableView() {
    return true;
  }

  /**
   * gets the left insets as they should be in the absence of a style
   *
   * @return the integer left inset that is the default
   */
  protected int getDefaultLeftInset() {
    return 0;
  }

  /**
   * gets the Right inset as it should be in absence of a style
   *
   * @return the integer right inset that is the default
   */
  protected int getDefaultRightInset() {
    return 0;
  }

  /**
   * gets the Top Inset as it should be in the absence of a style
   *
   * @return the integer top inset that is the default
   */
  protected int getDefaultTopInset() {
    return 0;
  }

  /**
   * gets the bottom inset as it should be in the absence of a style
   *
   * @return the integer bottom inset that is the default
   */
  protected int getDefaultBottomInset() {
    return 0;
  }

  /**
   * gets the border size as it should be in the absence of style
   *
   * @return the integer border size that is the default
   */
  protected int getDefaultBorderSize() {
    return 0;
  }

  /**
   * resets the view's measured and laid out state so that it can be re computed
   * the base class doesn't know anything about this
   */
  protected void reset() {
    // Preferred and minimum widths are cleared together, so a later measurement recomputes both.
    m_prefWidth = -1;
    // always reset minwidth as well
    m_minWidth = -1;
  }

  /**
   * This method is responsible for loading the resources so that the view can be laid out and
   * displayed The base class doesn't know what resources to load
   */
  protected void loadResources() {
  }

  /**
   * This method is responsible for unloading any resources so that we don't eat up resources
   * unnecessarily. This base class doesn't know any resources.
   */
  protected synchronized void flushResources() {
  }

  /**
   * a method for setting a view so that it is the starter on a new line
   *
   * @return a boolean if the object was able to set itself to a line starter
   */
  protected boolean setToLineStarter() {
    return true;
  }

  /**
   * dereferences the view from all its views, sets them to null or clears them
   */
  protected void dereference() {
    // dereference all the children as well
    for (int i = 0; i < m_children.length; i++)
      m_children[i].dereference();
    // dereference the elements as well
    m_elem = null;
    m_parent = null;
    m_children = new View[0];
    m_doc = null;
  }

  /**
   * paint a focus rectangle for a view
   *
   * @param g      the graphics to draw on
   * @param bounds the bounds of the view
   */
  protected void paintFocusBox(Graphics g, Rectangle bounds) {
    // m_elem must still be set; this must not be called after dereference.
    if (m_elem.getFocus()) {
      Color c = Color.black;
      if (m_doc != null)
        c = UtilBase.stringToColor(m_doc.getTextColor());
      g.setColor(c);
      UtilBase.drawDottedRectangle(g, m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
    }
  }

  protected Color getBackgroundColor() {
    return null;
  }

  protected void paintBackground(Graphics g) {
    Color c = getBackgroundColor();
    if (c != null) {
      // The caller's colour is restored, so painting the background leaves no change on the
      // Graphics.
      Color oldColor = g.getColor();
      g.setColor(c);
      g.fillRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
      g.setColor(oldColor);
    }
  }

  protected void paintBorder(Graphics g) {
    Rectangle rect = new Rectangle(m_bounds);

    // to make the borders line up
    rect.x += getLeftMargin();
    rect.y += getTopMargin();
    rect.width -= (getLeftMargin() + getRightMargin());
    if (rect.width < 0) {
      rect.width = 0;
    }
    rect.height -= (getTopMargin() + getBottomMargin());
    if (rect.height < 0) {
      rect.height = 0;
    }

    // top border
    int size = getTopBorderSize();
    // A side is drawn only if it has a positive thickness and a colour. The last argument selects
    // the side: 0 top, 1 bottom, 2 left, 3 right.
    if (size > 0 && m_border.m_top.m_color != null)
      UtilBase.paintBorderSide(g, rect, m_border.m_top.m_color, size, 0);
    // bottom border
    size = getBottomBorderSize();
    if (size > 0 && m_border.m_bottom.m_color != null)
      UtilBase.paintBorderSide(g, rect, m_border.m_bottom.m_color, size, 1);
    // left border
    size = getLeftBorderSize();
    if (size > 0 && m_border.m_left.m_color != null)
      UtilBase.paintBorderSide(g, rect, m_border.m_left.m_color, size, 2);
    // right border
    size = getRightBorderSize();
    if (size > 0 && m_border.m_right.m_color != null)
      UtilBase.paintBorderSide(g, rect, m_border.m_right.m_color, size, 3);
  }

  /**
   * paints the view and any of its children that should be painted
   *
   * @param g      the Graphics class to paint with
   * @param bounds the bounding rectangle to paint the view in
   * @param layer  the layer being painted
   */
  public void paint(Graphics g, Rectangle bounds, int layer) {
  }

  /**
   * determines if the view is visible
   *
   * @return a boolean indicating if the view is visible
   */
  protected boolean isVisible() {
    // check the CSS visibility property
    String visibility = m_elem.getStyleValue("visibility");
    // An explicit visibility value on this element decides visibility outright, even over
    // "display:none" and over hidden ancestors.
    if (visibility != null) {
      if (visibility.equalsIgnoreCase("hidden"))
        return false;
      if (visibility.equalsIgnoreCase("visible"))
        return true;
    }
    // check the display property
    if (isDisplayNone())
      return false;
    // default
    View p = getParent();
    if (p != null)
      return p.isVisible();
    // no parent - the root node
    return true;
  }

  /**
   * Check to see if the display is not set by the display property
   *
   * @return a boolean indicating if the display is set to display none
   */
  protected boolean isDisplayNone() {
    String display = m_elem.getStyleValue("display");
    if (display != null)
      return display.equalsIgnoreCase("none");
    return false;
  }

  /**
   * returns the descent of the view
   *
   * @return the descent of the view
   */
  protected int getDescent() {
    return 0;
  }

  protected View findView(Element el) {
    if (m_elem == el)
      return this;
    return null;
  }

  protected void appendIfRendersType(int type, Vector v) {
    if (isType(type))
      v.addElement(this);
  }

  /**
   * maps an elements start and end position to the view graphical bounds as it would need to be
   * rendered
   *
   * @param el the Elements to map
   * @return the View
   */
  protected View elementToView(Element el) {
    if (m_elem == el)
      return this;
    return null;
  }

  /**
   * converts pos to a graphical view where it is at
   *
   * @param pos the model position to convert
   * @return a View that is marked as interesting based on its tag type
   */
  protected View modelToView(int pos) {
    View v = null;
    // if the view has any length
    if (m_elem.getLength() > 0) {
      int offs0 = m_elem.getP0();
      int offs1 = offs0 + m_elem.getLength();
      // Both ends are inclusive. With p0 10 and length 5, positions 10 through 15 map to this
      // view.
      if (pos >= offs0 && pos <= offs1) {
        v = this;
      }
    }
    return v;
  }

  /**
   * this method converts the graphical X,Y coordinates to a ModelInfo
   *
   * @param x     the x coordinate
   * @param y     the y coordinate
   * @param layer the layer coordinate
   * @return a ModelInfo positional info for the view
   */
  protected ModelInfo viewToModel(int x, int y, int layer) {
    // A hit counts only on the layer being queried and only for a visible view.
    if (getLayer() == layer && isVisible()) {
      if (getBounds().contains(x, y)) {
        return new ModelInfo(this);
      }
    }
    return null;
  }

  /**
   * grows the dimensions of the view so that they are at least the given size
   *
   * @param width  the width of the view
   * @param height the height of the view
   */
  protected void setDimensions(int width, int height) {
    // This only grows the size, never shrinks it. With width 50, passing 30 keeps 50 and passing
    // 80 gives 80.
    m_bounds.width += Math.max(0, width - m_bounds.width);
    m_bounds.height += Math.max(0, height - m_bounds.height);
  }

  /**
   * sets the bounds of the view to that passed in
   *
   * @param x      the x coordinate
   * @param y      the y coordinate
   * @param width  the width of the view
   * @param height the height of the view
   */
  protected void setBounds(int x, int y, int width, int height) {
    m_bounds.setBounds(x, y, width, height);
  }

  /**
   * gets the bounds of the View
   */
  public Rectangle getBounds() {
    return m_bounds;
  }

  /**
   * This method returns the height that the scrollbar should have.
   * It could, for example, return the preferredSpan Y_AXIS
   *
   * @return the height in pixels
   */
  public int getScrollHeight() {
    return getBounds().height;
  }

  /**
   * This method returns the width that the scrollbar should have.
   *
   * @return the width in pixels
   */
  public int getScrollWidth() {
    return getBounds().width;
  }

  /**
   * method that provides the preferred span of a view on either axis
   * both min and max to be the same for the return value
   * for subclasses that know better (ex. text) this method will be overriden
   *
   * @return the span of the view along the axis passed in
   */
  protected int getPreferredSpan(int axis) {
    return 0;
  }

  /**
   * method that provides the minimum span of a view on either axis for this layoutManager
   *
   * @return the minimum span of the view along the axis passed in
   */
  protected int getMinimumSpan(int axis) {
    return 0;
  }

  /**
   * sets the position if positions the view at point x and y
   * it does not actually check and size things so the view may re-resize itself later
   *
   * @param x the x position to set the view to
   * @param y the y position to set the view to
   */
  protected void setPosition(int x, int y) {
    m_bounds.x = x;
    m_bounds.y = y;
  }

  /**
   * Override this classes layout to not resize. The base class does not know how to do this but
   * implementing views can override if so desired.
   *
   * @param x          x value of area in which to layout
   * @param y          y value of area in which to layout
   * @param a          the available span for the layout
   * @param layoutInfo the layout state
   * @return a Rectangle containing the bounds of the view as a result of the lay out
   */
  protected Rectangle layout(int x, int y, int a, LayoutInfo layoutInfo) {
    // update the layers of the pane with this view
    m_pane.updateLayers(this);
    // The returned Rectangle is the view's own bounds object, not a copy, so callers that change
    // it change the view.
    m_bounds.setBounds(x, y, 0, 0);
    return m_bounds;
  }

  /**
   * invalidates the layout of the view so that we can re-layout it for appearance or dimension
   * reasons The base class does not know anything about this
   */
  protected void invalidate() {
    m_prefWidth = -1;
    m_prefHeight = -1;
    m_minWidth = -1;
    m_minHeight = -1;
    // go up the tree and invalidate each parent view
    View parent = m_parent;
    // Cached sizes are cleared on every ancestor up to the root, since a child's size change can
    // affect every enclosing view.
    while (parent != null) {
      parent.invalidate();
      parent = parent.m_parent;
    }
  }

  /**
   * places the view where it was before adjusted by the parameters
   *
   * @param x the adjustment the on x axis
   * @param y the adjustment the on y axis
   */
  protected void move(int x, int y, boolean bPageBreak) {
    // The offsets are relative to the current position, and the page-break flag is ignored in this
    // base class.
    m_bounds.x += x;
    m_bounds.y += y;
  }

  protected int pageBreakAdjust(LayoutInfo layout) {
    return 0;
  }

}
