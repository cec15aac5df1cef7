package app.css;

/** 
 * Utility class for holding all the font values
 * by name.
 */
public class FontValues {

	/** CSS font-style values */
	public static final String[] fontStyleValues =  new String[] {
		"normal","italic","oblique"
	};

	/** CSS font-variant values */
	public static final String[] fontVariantValues =  new String[] {
		"normal","small-caps"
	};

	/** CSS font-weight values */
	public static final String[] fontWeightValues =  new String[] {
			"bold","bolder","lighter",
			"100","200","300","400",
			"500","600","700","800","900"
	};

	/** CSS font-size values */
	public static final String[] fontSizeValues =  new String[] {
		"xx-small","x-small","small","medium","large",
			"x-large","xx-large","larger","smaller"
	};

	/** Character style definitions */
	public static final boolean isCharacterStyle(String name) {
		if (name == null) {
			return false;
		}
		// Prefix matches make "font" cover the shorthand and every font-* name, and "text-" every
		// text-* name; all comparisons are case-sensitive, and null returns false above.
		return name.startsWith("text-") ||
			name.startsWith("font") ||
			name.equals("bold") ||
			name.equals("plain") ||
			name.equals("superscript") ||
			name.equals("subscript") ||
			name.equals("underline") ||
			name.equals("color") ||
			name.equals("background") ||
			name.equals("background-color");
	} 

}
