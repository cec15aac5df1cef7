/*
 * Holds the CSS property names and keyword values as shared string constants, plus arrays listing
 * the allowed font style, variant, weight and size keywords, and a test for which property names
 * count as text styles. The weight and size arrays are filled by static initializers when the
 * class loads, so they are complete before any caller can read them. CSSUtil matches tokens
 * against these arrays with equals, so a keyword only matches when its case is the same, e.g.
 * "Bold" is not a weight.
 */
package com.daldera.webwindow.css;

/**
 *  constants used in handling CSS properties and values.
 */
public class StyleConstants 
	{
	//css properties
	public final static String padding = "padding";
	public final static String padding_top = "padding-top";
	public final static String padding_left = "padding-left";
	public final static String padding_bottom = "padding-bottom";
	public final static String padding_right = "padding-right";
	public final static String top = "top";
	public final static String absolute = "absolute";
	public final static String relative = "relative";
	public final static String position = "position";
	public final static String margin = "margin";
	/**
	 * These hold whole selector strings, not property names; CSSUtil.elementIsSelector compares
	 * selectors against the same literal text to pick link and hover rules for anchors.
	 */
	public final static String a_hover = "a:hover";
	public final static String a_link = "a:link";
	public final static String color = "color";
	public final static String background_color = "background-color";
	public final static String background_image = "background-image";
	public final static String background_position = "background-position";
	public final static String background_positionX = "background-positionX";
	public final static String background_positionY = "background-positionY";
	public final static String background_repeat = "background-repeat";

	public final static String no_repeat = "no-repeat";
	public final static String repeat_x = "repeat-x";
	public final static String repeat_y = "repeat-y";
	public final static String repeat = "repeat";
	public final static String background = "background";
	public final static String href = "href";
	public final static String target = "target";
	public final static String font = "font";
	public final static String superscript = "superscript";
	public final static String subscript = "subscript";
	public final static String underline = "underline";
	public final static String preformatted = "preformatted";
	public final static String font_variant = "font-variant";
	public final static String font_style = "font-style";
	public final static String font_family = "font-family";
	public final static String font_size = "font-size";
	public final static String font_weight = "font-weight";
	public final static String line_height = "line-height";
	
	public final static String margin_top = "margin-top";
	public final static String margin_bottom = "margin-bottom";
	public final static String margin_left = "margin-left";
	public final static String margin_right = "margin-right";
	public final static String text_align = "text-align";
	public final static String text_style = "text-style";
	public final static String text_weight = "text-weight";
	public final static String text_decoration = "text-decoration";
	public final static String text_indent ="text-indent";
	public final static String vertical_align = "vertical-align";
	public final static String border = "border";
	public final static String border_color = "border-color";
	public final static String border_width = "border-width";
	public final static String border_style = "border-style";
	public final static String border_top = "border-top";
	public final static String border_bottom = "border-bottom";
	public final static String border_left = "border-left";
	public final static String border_right = "border-right";
	public final static String border_top_width = "border-top-width";
	public final static String border_right_width = "border-right-width";
	public final static String border_left_width = "border-left-width";
	public final static String border_bottom_width = "border-bottom-width";
	public final static String italic = "italic";
	public final static String plain = "plain";
	public final static String bold = "bold";
	public final static String visible = "visible";
	public final static String visibility = "visibility";
	public final static String left = "left";
	public final static String right = "right";
	public final static String center = "center";
	public final static String width = "width";
	public final static String height = "height";
	public final static String none = "none";
	public final static String z_index = "z-index";
	public final static String solid = "solid";
	public final static String dashed = "dashed";
	/**
	 * The Java name differs from the value because float is a Java keyword and cannot be a field
	 * name.
	 */
	public final static String floater = "float";
	public final static String display = "display";
	public final static String hide = "hide";
	public final static String hidden = "hidden";
	public final static String xx_small = "xx-small";
	public final static String x_small = "x-small";
	public final static String small = "small";
	public final static String medium = "medium";
	public final static String large = "large";
	public final static String x_large = "x-large";
	public final static String xx_large = "xx-large";
	public final static String smaller = "smaller";
	public final static String larger = "larger";
	public final static String text_transform = "text-transform";
	public final static String capitalize = "capitalize";
	public final static String uppercase = "uppercase";
	public final static String lowercase = "lowercase";
	public final static String normal = "normal";
	public final static String oblique = "oblique";
	public final static String small_caps = "small-caps";
	public final static String bolder = "bolder";
	public final static String lighter = "lighter";
	public final static String face = "face";
	public final static String line_through = "line-through";
	public final static String overline = "overline";
	public final static String inherit = "inherit";
	public final static String nobr = "nobr";
	public final static String pixelLeft = "pixelLeft";
	public final static String pixelTop = "pixelTop";
	public final static String pixelWidth = "pixelWidth";
	public final static String pixelHeight = "pixelHeight";
	public final static String pixel = "pixel";
	public final static String px = "px";

	/**
	 * value enumerations.
	 */
	public static final String[] fontStyleValues = {normal,italic,oblique};
	/**
	 * Both lists start with normal; parseFontProperty skips a normal token outright, so it never
	 * replaces an earlier style, variant or weight.
	 */
	public static final String[] fontVariantValues = {normal, small_caps};
	/**
	 * Twelve slots hold three keyword weights followed by nine numeric weights; normal is
	 * deliberately not one of them.
	 */
	public static final String[] fontWeightValues = new String[12];
	static 
		{
		fontWeightValues[0] = "bold";
		fontWeightValues[1] = "bolder";
		fontWeightValues[2] = "lighter";
		// The loop fills indices 3 through 11, writing (i+1)*100 as text: i=0 gives "100" at index
		// 3, and i=8 gives "900" at index 11. The empty-string concatenation turns the int into
		// its decimal string.
		for(int i = 0; i <= 8; i++)
			fontWeightValues[3 + i] = "" + ((i+1)*100);
		}
	/**
	 * Nine size keywords, seven absolute and the two relative ones larger and smaller; numeric
	 * sizes such as 12px or 150% are recognised by parseFontProperty through other checks, not
	 * through this list.
	 */
	public static final String[] fontSizeValues = new String[9];
	static
		{
		fontSizeValues[0] = xx_small;
		fontSizeValues[1] = x_small;
		fontSizeValues[2] = small;
		fontSizeValues[3] = medium;
		fontSizeValues[4] = large;
		fontSizeValues[5] = x_large;
		fontSizeValues[6] = xx_large;
		fontSizeValues[7] = larger;
		fontSizeValues[8] = smaller;
		}

	/** 
	 * returns true if the name defined in the attribute set relates to
	 * text styles.
	 */
	public static final boolean isCharacterStyle(String sname)
		{
		// A null name is reported as not a text style.
		if(sname == null)
			return false;
		// The prefixes cover whole families at once: "font" matches font, font-size and
		// font-family, and "text-" matches text-align and text-indent as well as text-decoration.
		// ElementStyle.resolveAttribute only asks the parent style for names accepted here, so
		// font-size falls back to the parent when unset while margin-top or border does not.
		return (sname.startsWith("text-") ||
			sname.startsWith("font") ||
			sname.equals("bold") ||
			sname.equals("plain") ||
			sname.equals("superscript") ||
			sname.equals("subscript") ||
			sname.equals("underline") ||
			sname.equals("color") ||
			sname.equals("background") ||
			sname.equals("background-color")
			);
		}
	}
