package com.daldera.webwindow;

/**
 * A block box whose kind always stays 1.
 */
public class FixedFlowBox extends BlockBox {
	
	public FixedFlowBox(ElementContext el, StyleContext sc, Document doc,
			HTMLPane pane) {
		super(el, sc, doc, pane);
		// Set after the super call so the value holds whatever the base constructor chose.
		kind = 1;
	
	}
	
	/**
	 * Keeps the kind at 1 instead of deriving it from the styles.
	 */
	protected final void applyTextAlign(Style textStyle, Style boxStyle, Style borderStyle) {
	      
	         this.kind = 1;
	      
	   }
	protected final boolean isFixed(){
		return true;
	}


}
