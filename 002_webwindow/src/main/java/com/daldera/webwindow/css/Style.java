package com.daldera.webwindow.css;

import com.daldera.webwindow.MutableAttributeSet;

/**
 * A set of style attributes that can inherit values from a parent style.
 */
public interface Style extends MutableAttributeSet {
	
	/**
	 * gets the parent style if one is set.
	 * @return the parent
	 */
	public Style getParent();

	/**
	 * sets the parent's style
	 * @param parent the parent
	 */
	public void setParent(Style parent);

	/**
	* gets the resolved value for a given attribute like size.
	* Because the Style kepts mappings of attributes to values,
	* this method will return the first value matching the
	* given attribute searching through the parent chain. If the
	* attribute is not found, null is returned.
	*/
	public Object resolveAttribute(Object name);

}
