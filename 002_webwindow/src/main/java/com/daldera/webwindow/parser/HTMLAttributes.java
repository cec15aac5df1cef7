/*
 * Names attribute keys, some attribute values and program-defined properties as shared String
 * constants, so code that reads or sets element attributes compares against one spelling. All
 * values are lowercase.
 */
package com.daldera.webwindow.parser;

/**
 * Being interface fields, these are implicitly public static final compile-time constants copied
 * into any class that uses them, so a changed value takes effect there only after that class is
 * recompiled.
 */
public interface HTMLAttributes {
	/**
	 * Matching a mixed-case name read from markup against these constants with equals needs the
	 * name lowercased first.
	 */
	String BACKGROUND      = "background";
	String BGCOLOR         = "bgcolor";
	String TEXT						 = "text";
	String COLOR           = "color";
	String LINK            = "link";
	String VLINK           = "vlink";
	String ALINK           = "alink";
	String BOLD            = "bold";
	String SRC             = "src";
	String WIDTH           = "width";
	String HEIGHT          = "height";
	String ALT             = "alt";
	String SIZE            = "size";
	String ALIGN           = "align";
	String VALIGN          = "valign";
	String BORDER          = "border";
	String BORDERCOLOR     = "bordercolor";
	String COLSPAN         = "colspan";
	String ROWSPAN         = "rowspan";
	String CELLPADDING     = "cellpadding";
	String CELLSPACING     = "cellspacing";
	String TARGET          = "target";
	String NOSHADE         = "noshade";
	String CLEAR           = "clear";
	String NAME            = "name";
	String NORESIZE        = "noresize";
	String SCROLLING       = "scrolling";
	String FRAMEBORDER     = "frameborder";
	String COLS            = "cols";
	String ROWS            = "rows";
	String HREF            = "href";
	String TYPE            = "type";
	String VALUE           = "value";
	String FACE            = "face";
	String MULTIPLE        = "multiple";
	String HSPACE          = "hspace";
	String VSPACE          = "vspace";
	String CODE            = "code";
	String CODEBASE        = "codebase";
	String ARCHIVE         = "archive";
	String NOWRAP          = "nowrap";
	String MAXLENGTH       = "maxlength";
	String START		   = "start";
	String ACTION		   = "action";
	String CHECKED		   = "checked";
	String MARGINWIDTH     = "marginwidth";
	String MARGINHEIGHT	   = "marginheight";
	/**
	 * The only entry containing a hyphen, spelled as the attribute appears in markup.
	 */
	String HTTP_EQUIV	   = "http-equiv";
	String CONTENT		   = "content";
	String ISMAP		   = "ismap";
	String USEMAP		   = "usemap";
	String COORDS		   = "coords";
	String SHAPE		   = "shape";
	String METHOD		   = "method";
	String STYLE		   = "style";
	String LEFTMARGIN		   = "leftmargin";
	String TOPMARGIN		   = "topmargin";
	String BOTTOMMARGIN		   = "bottommargin";
	String RIGHTMARGIN		   = "rightmargin";
	String SELECTED		   = "selected";
	String ID		   = "id";
	String TITLE		   = "title";
	String CLASS		   = "class";
	String REL		   = "rel";
	String ENCTYPE		   = "enctype";
	/**
	 * Event-handler attribute names, covering mouse, key, focus, change and form submit or reset
	 * events.
	 */
	String ONMOUSEOUT	   	= "onmouseout";
	String ONMOUSEOVER	   	= "onmouseover";
	String ONMOUSEMOVE	   	= "onmousemove";
	String ONCHANGE         = "onchange";
	String ONCLICK         	= "onclick";
	String ONFOCUS          = "onfocus";
	String ONBLUR         	= "onblur";
	String ONSUBMIT         = "onsubmit";
	String ONRESET        	= "onreset";
	String ONKEYDOWN      	= "onkeydown";
	String ONKEYUP          = "onkeyup";
	String ONMOUSEDOWN     	= "onmousedown";
	String ONMOUSEUP     	= "onmouseup";

  	/**
  	 * These hold values of the HTML input type attribute rather than attribute names, except
  	 * "component", which is not an HTML input type.
  	 */
  	String CHECKBOX         = "checkbox";
	String BUTTON			= "button";
  	String RADIO         	= "radio";
	String COMPONENT        = "component";

	/**
	 * None of these four strings is an HTML attribute name.
	 */
	String SUPERSCRIPT		= "superscript";
	String SUBSCRIPT		= "subscript";
	String IMAGECONTENT		= "imagecontent";
	String UNDERLINE		= "underline";

	String MODEL		= "model";
	String FORM_HANDLER		= "formhandler";
 	/**
 	 * Spelled without a hyphen, so it does not equal the CSS property name z-index.
 	 */
 	String Z_INDEX		= "zindex";
	
} //interface HTMLAttributes
