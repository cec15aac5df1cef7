package app.css;

import com.daldera.webwindow.ObjectPool;
import com.daldera.webwindow.Recyclable;
import com.daldera.webwindow.WebUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A pooled set of style attributes, kept as a linked list of
 * name-value nodes, with an optional parent style node.
 */
public class StyleDeclaration implements StyleNode {

	/** The recycle pool for StyleDeclaration */
	static ObjectPool pool = new ObjectPool();

	/** The node this attribute set descends from */
	StyleNode parent;

	/** The selector tag id for this declaration, -1 when unset */
	int tagId = -1;

	/** Style declarations */
	Recyclable attributes;

	/** Obtains an empty instance from the pool */
	public static final synchronized StyleDeclaration createInstance() {
		return obtain();
	}

	/**
	 * Creates a new StyleDeclaration initialized with a value list.
	 * 
	 * @param list The value list to apply.
	 */
	public static final synchronized StyleDeclaration createInstance(Recyclable list) {
		StyleDeclaration d = obtain();
		d.setAttributeList(list);
		return d;
	}

	/** Instances are only created through the pool */
	private StyleDeclaration() {}
	
	/** Retreive a new instance from the pool */
	private static StyleDeclaration obtain() {
		StyleDeclaration s = (StyleDeclaration)pool.getObject();
		if (s != null) {
			// A pooled instance is reset before reuse; a null from the pool means a fresh instance
			// is built instead.
			s.setToNewState();
		} else {
			s = new StyleDeclaration();
		}
		return s;
	}

	/**
	 * Retreive the names of all the attributes available in this set.
	 */
	public final Enumeration getAttributeNames() {
		Vector v = new Vector();
		Recyclable n = attributes;
		while (n != null) {
			v.addElement(n.getName());
			n = n.getNext();
		}
		return v.elements();
	}

	/** Retreive the parent attribute set node */
	public final StyleNode getParent() {
		return parent;
	}

	/** Sets the selector tag's ordinal id */
	public final void setTagID(int id) {
		tagId = id;
	}

	/** Sets the recycled attribute list */
	public final void setAttributeList(Recyclable list) {
		attributes = list;
	}

	/** Recycles the style declaration */
	public static final void recycle(StyleDeclaration d) {
		// A declaration already in the pool is skipped, so its list is not released twice and the
		// instance is not pooled twice.
		if (!pool.contains(d)) {
			d.release();
			pool.recycle(d);
		}
	}

	/** Clears the StyleDeclaration recycling pool */
	public static final void flushPool() {
		pool.flush();
	}

	/** Clears all the attribute values */
	public final void clear() {
		if (attributes != null) {
			Recyclable.recycle(attributes);
			// Nulled after recycling so a later clear or release does not recycle the same list
			// again.
			attributes = null;
		}
	}

	/** Test whether the given name is defined in this style declaration */
	public final boolean isDefined(Object name) {
        return WebUtils.findAttribute(attributes,name) != null;
	}

	/** Retreive an attribute by specific name */
	public final Object getAttribute(Object name) {
        Recyclable attr = WebUtils.findAttribute(attributes,name);
        return (attr != null) ?
            attr.getValue() : null;
	}

	/** Adds a style declaration attribute value */
	public final void addAttribute(Object name, Object value) {
        // Find old value
        Recyclable attr = WebUtils.findAttribute(attributes,name);
        // An existing name keeps its position in the list; only its value changes.
        if (attr != null) {
            attr.setValue(value);
        } else {
            // Create new value
            Recyclable i = Recyclable.createInstance();
            i.setName(name);
            i.setValue(value);
            // Append attribute
            Recyclable tail = attributes;
            // New names go to the tail so the list keeps insertion order, which getAttributeNames
            // and toString report.
            while (tail != null && tail.getNext() != null) {
                tail = tail.getNext();
            }
            if (tail == null) {
                attributes = i;
            } else {
                tail.setNext(i);
            }
        }
	}

	/** Returns the declaration as an ordered set of its style attributes */
	public final String toString() {
		String s = "(";
		Recyclable n = attributes;
		while (n != null) {
			// Names and values must be Strings here; other types throw ClassCastException.
			String key = (String)n.getName();
			String value = (String)n.getValue();
			s = s + key + ":" + value + "; ";
			n = n.getNext();
		}
		s += ")";
		return s;
	}

	/** Set this style attribute set to its initial state */
	public final void setToNewState() {
		// Drops references without recycling them; recycle() is what releases the list and parents
		// first.
		attributes = null;
		parent = null;
		tagId = -1;
	}

	/** Release resources before recycling */
	private final void release() {
		clear();
		// Releases the whole parent chain recursively; a parent that is not a StyleDeclaration
		// throws ClassCastException.
		if (parent != null) {
			((StyleDeclaration)parent).release();
			parent = null;
		}
		tagId = -1;
	}

}
