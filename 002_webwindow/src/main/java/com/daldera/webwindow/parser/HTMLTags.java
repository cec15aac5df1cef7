/*
 * Defines one shared Tag instance per HTML element and registers them when the class loads. Each
 * tag has a numeric id and flags for breaking flow, being a block and being a character tag. The
 * tags go into an array indexed by id and into a table keyed by name. getTag and getClearedTag
 * lower-case the name before looking it up, so only tags whose stored name is lower case can be
 * found. Every lookup returns the same instance, so getClearedTag wipes the attributes of any tag
 * a caller got earlier; a caller that needs them must first take getAttributesCopy.
 */
package com.daldera.webwindow.parser;

import java.util.Hashtable;

public class HTMLTags implements TagGenerator {

	/**
	 * The arguments are id, breaks flow and is block; the four-argument form adds the
	 * character-tag flag, and the one-argument form sets every flag false.
	 */
	public static final Tag HTML = new Tag(0, true, true);

	public static final Tag BODY = new Tag(1, true, true);

	public static final Tag TABLE = new Tag(2, true, true);

	public static final Tag TD = new Tag(5, true, true);

	public static final Tag TH = new Tag(4, true, true);

	public static final Tag TR = new Tag(3, true, true);

	public static final Tag P = new Tag(6, true, true);

	public static final Tag CENTER = new Tag(12, true, true);

	/**
	 * With only an id, IMG neither breaks the flow nor counts as a block.
	 */
	public static final Tag IMG = new Tag(11);

	public static final Tag DOCTYPE = new Tag(70);

	/**
	 * BR breaks the flow but is not a block tag, unlike P, which is both.
	 */
	public static final Tag BR = new Tag(7, true, false);

	public static final Tag LI = new Tag(27, true, true);

	/**
	 * Headings set the character-tag flag as well as breaking flow and being blocks.
	 */
	public static final Tag H1 = new Tag(14, true, true, true);

	public static final Tag H2 = new Tag(15, true, true, true);

	public static final Tag H3 = new Tag(16, true, true, true);

	public static final Tag H4 = new Tag(17, true, true, true);

	public static final Tag H5 = new Tag(18, true, true, true);

	public static final Tag H6 = new Tag(19, true, true, true);

	public static final Tag UL = new Tag(22, true, true);
	public static final Tag DIR = new Tag(79, true, true);

	public static final Tag OL = new Tag(23, true, true);

	public static final Tag HR = new Tag(20, true, false);

	public static final Tag I = new Tag(38, false, true, true);

	/**
	 * A is a block tag that neither breaks the flow nor is a character tag, which sets it apart
	 * from styling tags such as B.
	 */
	public static final Tag A = new Tag(10, false, true, false);

	public static final Tag HEAD = new Tag(8, true, true);

	public static final Tag TITLE = new Tag(13, true, true);

	public static final Tag META = new Tag(39, true, false);

	public static final Tag STRONG = new Tag(40, false, true, true);
	public static final Tag EM = new Tag(60, false, true, true);

	public static final Tag SMALL = new Tag(41, false, true, true);

	public static final Tag B = new Tag(42, false, true, true);

	public static final Tag INPUT = new Tag(30, false, false);

	public static final Tag PRE = new Tag(28, true, true, true);

	public static final Tag FRAME = new Tag(36);

	public static final Tag FRAMESET = new Tag(35, true, true);

	public static final Tag NOFRAMES = new Tag(37, true, true);

	public static final Tag NOFRAME = new Tag(80, true, true);

	public static final Tag IFRAME = new Tag(67, true, true);

	public static final Tag APPLET = new Tag(43, true, true);

	public static final Tag DL = new Tag(24, true, true);

	public static final Tag PARAM = new Tag(44);
	public static final Tag CAPTION = new Tag(45, true, true);
	public static final Tag MAP = new Tag(47, true, true);
	public static final Tag BLOCKQUOTE = new Tag(21, true,
		true);
	public static final Tag BIG = new Tag(48, false, true, true);
	public static final Tag SCRIPT = new Tag(49, true, true);
	public static final Tag AREA = new Tag(50);

	public static final Tag DIV = new Tag(29, true, true);

	public static final Tag LINK = new Tag(51, true, false);

	public static final Tag FONT = new Tag(52, false, true, true);

	public static final Tag BASEFONT = new Tag(72);

	public static final Tag BASE = new Tag(53, true, false);

	public static final Tag SELECT = new Tag(31, true, true);

	public static final Tag OPTION = new Tag(54, false, true);

	public static final Tag U = new Tag(55, false, true, true);
	public static final Tag DT = new Tag(25, true, true);

	public static final Tag DD = new Tag(26, true, true);

	public static final Tag TT = new Tag(56, false, true);

	public static final Tag CODE = new Tag(57, false, true, true);

	public static final Tag SPAN = new Tag(46, false, true, false);

	public static final Tag SUB = new Tag(58, false, true, true);

	public static final Tag SUP = new Tag(59, false, true, true);

	public static final Tag MENU = new Tag(61, true, true);

	public static final Tag STYLE = new Tag(62, true, true);

	public static final Tag NOSCRIPT = new Tag(63, true, true);

	public static final Tag ADDRESS = new Tag(64, true, true,
		true);

	public static final Tag NOBR = new Tag(65, false, true);

	public static final Tag FORM = new Tag(66, true, true);

	public static final Tag TEXTAREA = new Tag(32, false, true, false);

	public static final Tag SAMP = new Tag(68, false, true, true);

	public static final Tag SPACER = new Tag(69);

	public static final Tag EMBED = new Tag(71);
	public static final Tag NOEMBED = new Tag(75, false, true);
	public static final Tag LAYER = new Tag(34, false, true);
	public static final Tag NOLAYER = new Tag(77, false, true);
	public static final Tag ILAYER = new Tag(78, false, true);

	public static final Tag OBJECT = new Tag(76, false, true);

	public static final Tag ABBR = new Tag(73, false, false);

	public static final Tag ACRONYM = new Tag(74, false, false);

	/**
	 * PCDATA, DOCROOT and NBSP go into m_tags but are never passed to storeTag, so getTag returns
	 * null for their names.
	 */
	public static final Tag PCDATA = new Tag(9, false, false);

	public static final Tag DOCROOT = new Tag(81, false, false);

	public static final Tag NBSP = new Tag(82, false, false);

	public static final Tag LABEL = new Tag(83, false, false);
	
	
	/**
	 * storeTag fills this name-to-tag table. It is declared before the static block because static
	 * initializers run in source order, and it must already exist when the block calls storeTag.
	 */
	private static Hashtable m_tagHash = new Hashtable();

	/**
	 * Sized 84 so that each tag's id, from 0 to 83, is its own index.
	 */
	private static Tag[] m_tags = new Tag[84];
	static {

		// Each slot index matches the id given to that tag's constructor: for example, TD has id 5
		// and sits in slot 5, while TR has id 3.
		m_tags[0] = HTML;
		m_tags[1] = BODY;
		m_tags[2] = TABLE;
		m_tags[3] = TR;
		m_tags[4] = TH;
		m_tags[5] = TD;
		m_tags[6] = P;
		m_tags[7] = BR;
		m_tags[8] = HEAD;
		m_tags[9] = PCDATA;
		m_tags[10] = A;
		m_tags[11] = IMG;
		m_tags[12] = CENTER;
		m_tags[13] = TITLE;

		m_tags[14] = H1;
		m_tags[15] = H2;
		m_tags[16] = H3;
		m_tags[17] = H4;
		m_tags[18] = H5;
		m_tags[19] = H6;

		m_tags[20] = HR;

		m_tags[21] = BLOCKQUOTE;

		m_tags[22] = UL;
		m_tags[23] = OL;
		m_tags[24] = DL;

		m_tags[25] = DT;
		m_tags[26] = DD;
		m_tags[27] = LI;
		m_tags[28] = PRE;

		m_tags[29] = DIV;
		m_tags[30] = INPUT;
		m_tags[31] = SELECT;
		m_tags[32] = TEXTAREA;
		// slot 33 has no shared tag
		m_tags[33] = null;
		m_tags[34] = LAYER;

		m_tags[35] = FRAMESET;
		m_tags[36] = FRAME;
		m_tags[37] = NOFRAMES;

		m_tags[38] = I;
		m_tags[39] = META;
		m_tags[40] = STRONG;
		m_tags[41] = SMALL;
		m_tags[42] = B;
		m_tags[43] = APPLET;
		m_tags[44] = PARAM;
		m_tags[45] = CAPTION;
		m_tags[46] = SPAN;
		m_tags[47] = MAP;
		m_tags[48] = BIG;
		m_tags[49] = SCRIPT;
		m_tags[50] = AREA;
		m_tags[51] = LINK;
		m_tags[52] = FONT;
		m_tags[53] = BASE;
		m_tags[54] = OPTION;
		m_tags[55] = U;
		m_tags[56] = TT;
		m_tags[57] = CODE;
		m_tags[58] = SUB;
		m_tags[59] = SUP;
		m_tags[60] = EM;
		m_tags[61] = MENU;
		m_tags[62] = STYLE;
		m_tags[63] = NOSCRIPT;
		m_tags[64] = ADDRESS;
		m_tags[65] = NOBR;
		m_tags[66] = FORM;

		m_tags[67] = IFRAME;
		m_tags[68] = SAMP;
		m_tags[69] = SPACER;
		m_tags[70] = DOCTYPE;
		m_tags[71] = EMBED;
		m_tags[72] = BASEFONT;
		m_tags[73] = ABBR;
		m_tags[74] = ACRONYM;
		m_tags[75] = NOEMBED;
		m_tags[76] = OBJECT;
		m_tags[77] = NOLAYER;
		m_tags[78] = ILAYER;
		m_tags[79] = DIR;
		m_tags[80] = NOFRAME;
		m_tags[81] = DOCROOT;
		m_tags[82] = NBSP;
		m_tags[83] = LABEL;

		// Registration order matters only if two tags report the same name, since the later put
		// replaces the earlier entry.
		storeTag(DOCTYPE);
		storeTag(HTML);
		storeTag(BODY);
		storeTag(TABLE);
		storeTag(TR);
		storeTag(TD);
		storeTag(TH);
		storeTag(P);
		storeTag(CENTER);
		storeTag(IMG);
		storeTag(BR);
		storeTag(LI);
		storeTag(H1);
		storeTag(H2);
		storeTag(H3);
		storeTag(H4);
		storeTag(H5);
		storeTag(H6);
		storeTag(UL);
		storeTag(OL);
		storeTag(HR);
		storeTag(I);
		storeTag(A);
		storeTag(HEAD);
		storeTag(TITLE);
		storeTag(META);
		storeTag(STRONG);
		storeTag(SMALL);
		storeTag(B);
		storeTag(INPUT);
		storeTag(PRE);
		storeTag(FRAME);
		storeTag(FRAMESET);
		storeTag(NOFRAMES);
		storeTag(NOFRAME);
		storeTag(IFRAME);
		storeTag(APPLET);
		storeTag(PARAM);

		storeTag(DL);
		storeTag(CAPTION);
		storeTag(MAP);
		storeTag(BLOCKQUOTE);
		storeTag(BIG);
		storeTag(AREA);
		storeTag(SCRIPT);
		storeTag(DIV);
		storeTag(LINK);
		storeTag(FONT);
		storeTag(BASEFONT);
		storeTag(BASE);
		storeTag(SELECT);
		storeTag(OPTION);
		storeTag(U);
		storeTag(DT);
		storeTag(DD);
		storeTag(CODE);
		storeTag(TT);
		storeTag(SUP);
		storeTag(SUB);
		storeTag(EM);
		storeTag(MENU);
		storeTag(STYLE);
		storeTag(NOSCRIPT);
		storeTag(ADDRESS);
		storeTag(NOBR);
		storeTag(FORM);
		storeTag(TEXTAREA);
		storeTag(SAMP);
		storeTag(SPACER);
		storeTag(SPAN);
		storeTag(EMBED);
		storeTag(NOEMBED);
		storeTag(ABBR);
		storeTag(ACRONYM);
		storeTag(LAYER);
		storeTag(NOLAYER);
		storeTag(ILAYER);
		storeTag(OBJECT);
		storeTag(DIR);
		storeTag(LABEL);

	}

	/**
	 * Keys the tag by getName(), which derives the name from the id; a null name makes
	 * Hashtable.put throw NullPointerException. The method is public, so callers can add or
	 * replace entries after class load.
	 */
	public static void storeTag(Tag t) {
		m_tagHash.put(t.getName(), t);
	}

	/**
	 * Lower-cases the name and looks it up; if the tag is found, its shared attributes are emptied
	 * before it is returned, ready to be filled afresh. An unknown name gives null, and a null
	 * name throws from toLowerCase.
	 */
	public Tag getClearedTag(String name) {
		name = name.toLowerCase();
		Tag t = (Tag) m_tagHash.get(name);
		if (t != null) {
			t.clearAttributes();
		}
		return t;
	}

	/**
	 * Same lookup without clearing, so the tag keeps the attributes the last caller set on it.
	 */
	public Tag getTag(String name) {
		name = name.toLowerCase();
		return (Tag) m_tagHash.get(name);
	}
}
