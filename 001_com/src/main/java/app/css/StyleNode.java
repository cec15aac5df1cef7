package app.css;

import com.daldera.webwindow.AttributeSet2;

/**
 * A node of style attributes that may descend from a parent node.
 */
public interface StyleNode extends AttributeSet2 {

	/** Get style node's parent node */
	public StyleNode getParent();

}
