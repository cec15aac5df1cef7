/*
 * Assigns each supported HTML tag, plus a few synthetic node kinds, a fixed int ordinal, and maps
 * an ordinal back to its lowercase name through getName. Ordinals run without gaps from 0 to 83,
 * while values from USER_DEFINED_START upward fall outside the listed tags. getName gives an empty
 * string for those and for any other unlisted number. All members are static, so the class is used
 * without creating an instance.
 */
package com.daldera.webwindow.parser;

/**
 * A class used to define the various tags
 */
public class HTMLDefs {
	// The ordinal value of Common HTML Tags
	public static final int HTML     = 0;
	/**
	 * These are compile-time constants, so their values are copied into switch labels and
	 * expressions in any class using them; renumbering one needs every user recompiled, and giving
	 * two tags one value makes a switch that lists both fail to compile, as getName does.
	 */
	public static final int BODY     = 1;
	public static final int TABLE    = 2;
	public static final int TR       = 3;
	public static final int TH       = 4;
	public static final int TD       = 5;
	public static final int P        = 6;
	public static final int BR       = 7;
	public static final int HEAD     = 8;
	/**
	 * getName gives "pcdata" for this, which, like "implied-paragraph" and "docroot", is no HTML
	 * tag name, so a tag name in markup would not spell these ordinals.
	 */
	public static final int PCDATA   = 9;
	public static final int A        = 10;
	public static final int IMG      = 11;
	public static final int CENTER   = 12;
	/**
	 * Same spelling as the TITLE String constant in HTMLAttributes, but an int here, so the two
	 * are told apart by type and class.
	 */
	public static final int TITLE  = 13;
	public static final int H1       = 14;
	public static final int H2       = 15;
	public static final int H3       = 16;
	public static final int H4       = 17;
	public static final int H5       = 18;
	public static final int H6       = 19;
	public static final int HR       = 20;
	public static final int BLOCKQUOTE = 21;
	public static final int UL       = 22;
	public static final int OL       = 23;
	public static final int DL       = 24;
	public static final int DT       = 25;
	public static final int DD       = 26;
	public static final int LI       = 27;
	public static final int PRE      = 28;
	public static final int DIV      = 29;
  	public static final int INPUT    = 30;
  	public static final int SELECT   = 31;
  	public static final int TEXTAREA = 32;
   	public static final int IMPLIED_PARAGRAPH= 33;
	public static final int LAYER  = 34;
	public static final int FRAMESET  = 35;
	public static final int FRAME  = 36;
	public static final int NOFRAMES  = 37;
	public static final int I = 38;
	public static final int META = 39;
	public static final int STRONG = 40;
	public static final int SMALL = 41;
	public static final int B = 42;
	public static final int APPLET = 43;
	public static final int PARAM = 44;
	public static final int CAPTION = 45;
	public static final int SPAN = 46;
	public static final int MAP = 47;
	public static final int BIG = 48;
	public static final int SCRIPT = 49;
	public static final int AREA = 50;
	public static final int LINK = 51;
	public static final int FONT = 52;
	public static final int BASE = 53;
	public static final int OPTION = 54;
	public static final int U = 55;
	public static final int TT = 56;
	public static final int CODE = 57;
	public static final int SUB = 58;
	public static final int SUP = 59;
	public static final int EM = 60;
	public static final int MENU = 61;
	public static final int STYLE = 62;
	public static final int NOSCRIPT = 63;
	public static final int ADDRESS = 64;
	public static final int NOBR = 65;
	public static final int FORM = 66;
	public static final int IFRAME = 67;
	public static final int SAMP = 68;
	public static final int SPACER = 69;
	public static final int DOCTYPE = 70;
	public static final int EMBED = 71;
	public static final int BASEFONT = 72;
	public static final int ABBR = 73;
	public static final int ACRONYM = 74;
	public static final int NOEMBED = 75;
	public static final int OBJECT = 76;
	public static final int NOLAYER = 77;
	public static final int ILAYER = 78;
	public static final int DIR = 79; // dir list tag
	public static final int NOFRAME = 80;
	public static final int DOCROOT = 81;
	public static final int NBSP = 82;
	/**
	 * LABEL is the highest listed ordinal; a new tag would take 84 and needs its own case in
	 * getName, otherwise getName returns "" for it.
	 */
	public static final int LABEL = 83;

	// Should be the last of the ordinal values of the common HTML Tags
	public static final int USER_DEFINED_START   = 100;


	/**
	 * Maps an ordinal to its lowercase tag name through a switch with one case per constant, so
	 * getName(TD), with TD equal to 5, returns "td".
	 */
	public static String getName(int ordinal) {
		switch (ordinal) {
			case HTML : return "html";
			case BODY : return "body";
			case TABLE : return "table";
			case TR : return "tr";
			case TH : return "th";
			case TD : return "td";
			case P : return "p";
			case BR : return "br";
			case HEAD : return "head";
			case PCDATA : return "pcdata";
			case A : return "a";
			case IMG : return "img";
			case CENTER : return "center";
			case TITLE : return "title";
			case H1 : return "h1";
			case H2 : return "h2";
			case H3 : return "h3";
			case H4 : return "h4";
			case H5 : return "h5";
			case H6 : return "h6";
			case HR : return "hr";
			case BLOCKQUOTE : return "blockquote";
			case UL : return "ul";
			case OL : return "ol";
			case DL : return "dl";
			case DT : return "dt";
			case DD : return "dd";
			case LI : return "li";
			case PRE : return "pre";
			case DIV : return "div";
	  		case INPUT : return "input";
	  		case SELECT : return "select";
	  		case TEXTAREA : return "textarea";
		   		case IMPLIED_PARAGRAPH: return "implied-paragraph";
	  		case LAYER: return "layer";
			case FRAMESET : return "frameset";
			case FRAME : return "frame";
			case NOFRAMES : return "noframes";
			case I : return "i";
	  		case META: return "meta";
	  		case STRONG : return "strong";
	  		case SMALL : return "small";
	  		case B : return "b";
	  		case APPLET : return "applet";
	  		case PARAM : return "param";
	  		case CAPTION : return "caption";
	  		case SPAN : return "span";
	  		case MAP : return "map";
	  		case BIG : return "big";
			case SCRIPT : return "script";
			case AREA : return "area";
	  		case LINK : return "link";
	  		case FONT : return "font";
	  		case BASE : return "base";
	  		case OPTION : return "option";
	  		case U : return "u";
	  		case TT : return "tt";
	  		case CODE : return "code";
	  		case SUB : return "sub";
	  		case SUP : return "sup";
	  		case EM : return "em";
	  		case MENU : return "menu";
	  		case STYLE : return "style";
	  		case NOSCRIPT : return "noscript";
	  		case ADDRESS : return "address";
	  		case NOBR: return "nobr";
	  		case FORM : return "form";
	  		case IFRAME: return "iframe";
	  		case SAMP: return "samp";
	  		case SPACER: return "spacer";
	  		// Keeps the exclamation mark, since a doctype declaration is written as <!DOCTYPE ...>
	  		// rather than as an ordinary tag.
	  		case DOCTYPE: return "!doctype";
	  		case EMBED: return "embed";
	  		case BASEFONT: return "basefont";
	  		case ABBR: return "abbr";
	  		case ACRONYM: return "acronym";
	  		case NOEMBED: return "noembed";
	  		case OBJECT: return "object";
	  		case NOLAYER: return "nolayer";
	  		case ILAYER: return "ilayer";
	  		case DIR: return "dir";
	  		// NOFRAME and NOFRAMES (37) are distinct ordinals with distinct names, "noframe" and
	  		// "noframes".
	  		case NOFRAME: return "noframe";
	  		case DOCROOT: return "docroot";
	  		// This is the entity text "&nbsp;" rather than a tag name, so it never matches a tag
	  		// read from markup.
	  		case NBSP: return "&nbsp;";
			case LABEL: return "label";
			
			// Covers negative numbers, the unused 84..99 gap, USER_DEFINED_START and anything
			// above it, so callers get "" rather than an exception, and an empty result marks an
			// ordinal with no listed name.
			default : return "";
		} //switch
	} //getName

	/**
	 * Empty; nothing in the class depends on instance state.
	 */
	public HTMLDefs() {
	} //HTMLDefs

} //class HTMLDefs
