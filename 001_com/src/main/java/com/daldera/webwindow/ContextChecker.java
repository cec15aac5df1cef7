/*
 * Decides, for a parser tag, whether the open-view stack needs implied views inserted or views
 * popped before the tag is handled. It reports the outcome as 0, 1 or 2, as checkContext
 * describes. The stack is the object read from builder.viewStack at construction, so every push
 * and pop here acts on the builder's stack directly. Each implied view is built by the builder's
 * second view factory from a new element with an empty attribute set, added as a child of the
 * current top view and pushed. The document field must be set before any insertion path runs,
 * because those paths call document.createElement.
 */
package com.daldera.webwindow;

/**
 * A semi state machine that performs cheap checks to add in implied markup with the 
 * HTMLPane's ViewFactory.
 */

public class ContextChecker {
	private ViewStack stack; 
	private HtmlViewBuilder builder; 
	Document document;

	public ContextChecker(HtmlViewBuilder builder) {
		this.builder = builder;
		this.stack = builder.viewStack;
	}

    /**
     * Returns 0 if no markup to insert, 
     * 1 if indicates element has been inserted and must be cycled through again to get children,
	 * 2 if should be returned as new context.
     */	
	public final int checkContext(HtmlParser.Tag tag) {
		if (tag == null) {
			return 0; 
		}
		// Tag IDs with no case here fall through to 0 and leave the stack unchanged.
		switch(tag.getID()) {
			case 27:
				return checkTag27Context();				

			case 26:
				return checkTag26Context();	
										
			case 25:
				return checkTag25Context();
	
			case 6:
				return closeParagraphs();

			case 4:
			case 5:
				return checkCellContext();
				
			case 2:
				return insertImpliedCell();	

			case 3:
				return checkRowContext();				

		}
		return 0;
	}

	/**
	 * With a type-2 view on top, this creates a type-3 view under it and a type-5 view under that,
	 * and pushes both so the type-5 view becomes the new top. With a type-3 view on top, only the
	 * type-5 view is added. It returns 1 after any insertion; otherwise it returns 0 and the stack
	 * is untouched.
	 */
	private int insertImpliedCell() {
		if (stack.empty() == false) {
			StyleContext currentView = (StyleContext)stack.peek(); 
			if (currentView.getElementType() == 2) {
				// add implied rows and cells if not present.
				ElementContext element = document.createElement(3, AttributeSet.createInstance()); 
				StyleContext newView = 
					builder.getViewFactory2().createView(
						element, 
						currentView, 
						builder.document, 
						builder.htmlPane
					);
				currentView.addChild(newView); 
				stack.push(newView); 
				element = 
					document.createElement(5, AttributeSet.createInstance());
				newView = 
					builder.getViewFactory2().createView(
						element, 
						newView, 
						builder.document, 
						builder.htmlPane
					);
				((StyleContext)stack.peek()).addChild(newView); 
				stack.push(newView); 
				return 1; 
			} else if (currentView.getElementType() == 3) {
				ElementContext element = 
					document.createElement(5, AttributeSet.createInstance());
				StyleContext newView = 
					builder.getViewFactory2().createView(
						element, 
						currentView, 
						builder.document, 
						builder.htmlPane
					);
				currentView.addChild(newView); 
				stack.push(newView); 
				return 1; 
			}
		}
		return 0; 		
	}

	/**
	 * Returns 0 without touching the stack when the top view is already of type 22, 79, 61 or 23.
	 * Otherwise it pops back to the nearest open view of type 23, 22 or 61, or else removes an
	 * open type-27 view through popView. It reports 1 even when neither kind of view was found.
	 */
	private int checkTag27Context() {
		if (stack.empty() == false) {
			StyleContext currentView = (StyleContext)stack.peek(); 
			if (currentView.getElementType() == 22 ||
				currentView.getElementType() == 79 ||
				currentView.getElementType() == 61 ||
				currentView.getElementType() == 23) {
				return 0;
			}
		}

		int types[] = 
			new int[]{
				23,
				22,
				61
			};		
		StyleContext view = stack.getFirstViewType(types);
		if (view != null) {
			stack.popToView(view);
		} else {
			view = stack.getViewType(27);
			if (view != null) {
				stack.popView(view);
			}
		}
			
		return 1;
	}

	/**
	 * An empty stack, or a type-25 view on top, needs nothing (0). Otherwise it pops back to the
	 * nearest open type-24 view and returns 1, or returns 2 when there is none.
	 */
	private int checkTag26Context() {
		if (stack.empty() == false) {
			StyleContext view = (StyleContext)stack.peek();
			if (view.getElementType() == 25) {
				return 0;
			}
		} else {
			return 0;
		}
		
		StyleContext view = stack.getViewType(24);
		if (view != null) {
			stack.popToView(view);
			return 1;
		}
			
		return 2;
	}

	/**
	 * Unlike checkTag26Context, an empty stack gives 2 here rather than 0. A type-24 view on top
	 * gives 0; otherwise the method pops back to the nearest type-24 view (1) or returns 2.
	 */
	private int checkTag25Context() {
		if (stack.empty() == false) {
			StyleContext view = (StyleContext)stack.peek();
			if (view.getElementType() == 24) {
				return 0;
			}
		} else {
			return 2;
		}
		
		StyleContext view = stack.getViewType(24);
		if (view != null) {
			stack.popToView(view);
			return 1;
		}
			
		return 2;
	}

	private int checkRowContext() {
		if (stack.empty() == false) {
			StyleContext view = (StyleContext)stack.peek();
			if (view.getElementType() == 2) {
				return 0;
			}
			if (view.getElementType() == 3) {
				// Pops the type-3 view. If it was the only view, it is pushed back and 2 is
				// returned. If a type-2 view is now on top, 1 is returned and the type-3 view
				// stays off the stack.
				view = (StyleContext)stack.pop(); 
				if (stack.empty()) {
					stack.push(view);
					return 2;
				} else {
					view = (StyleContext)stack.peek(); 
					if (view.getElementType() == 2) {
						return 1;
					}
				}
			} else if (view.getElementType() == 5 ||
				view.getElementType() == 4) {
				// With at least two views and a type-5 or type-4 view on top, this pops that view.
				// When a type-3 view lies beneath with a type-2 view under it, it returns 1 with
				// both popped: for example, stack [2, 3, 5] becomes [2]. Otherwise the views are
				// pushed back in their original order and 2 is returned.
				if (stack.size() > 1) {
					StyleContext parentRow = null; 
					parentRow = (StyleContext)stack.pop(); 
					view = (StyleContext)stack.peek(); 
					if (view.getElementType() == 3 && !stack.empty()) {
						StyleContext row = (StyleContext)stack.pop(); 
						view = (StyleContext)stack.peek(); 
						if (view.getElementType() == 2) {
							return 1;
						} else {
							stack.push(row);								
						}
					}
					stack.push(parentRow);
				}
			} else {
				// For any other top view, pop back to the nearest open type-2 view and return 1,
				// or return 2 if none is open.
				view = stack.getViewType(2);
				if (view != null) {
					stack.popToView(view);
					return 1;
				}
			}
		} else {
			return 2;
		}
			
		return 2;
	}

	private int checkCellContext() {
		if (stack.empty() == false) {
			StyleContext view = (StyleContext)stack.peek();
			if (view.getElementType() == 3) {
				return 0;
			}
			// A type-2 view on top gets an implied type-3 child, pushed as the new top. For other
			// top views the method pops back to the nearest type-3 view (1) or returns 2.
			if (view.getElementType() == 2) {
				ElementContext element = 
					document.createElement(3, AttributeSet.createInstance());
				StyleContext newView = 
					builder.getViewFactory2().createView(
						element, 
						view, 
						builder.document, 
						builder.htmlPane
					);
				view.addChild(newView);
				stack.push(newView);
				return 1;
			}
		} else {
			return 2;
		}
		
		StyleContext view = stack.getViewType(3);
		if (view != null) {
			stack.popToView(view);
			return 1;
		}
			
		return 2;
	}

	/**
	 * Pops every consecutive type-6 view from the top and returns 1. With a type-2 view on top, it
	 * instead inserts and pushes an implied type-3 view. Any other top view, or an empty stack,
	 * gives 0.
	 */
	private int closeParagraphs() {
		if (stack.empty() == false) {
			StyleContext view = (StyleContext)stack.peek();
			if (view.isType(6)) {
				while (view.isType(6)) {
					stack.pop(); 
					if (stack.empty() == false) {
						view = (StyleContext)stack.peek(); 
					}
				}
				return 1;
			} else if (view.isType(2)) {
				ElementContext element = 
					document.createElement(3, AttributeSet.createInstance());
				StyleContext newView = 
					builder.getViewFactory2().createView(
						element, 
						view, 
						builder.document, 
						builder.htmlPane
					);
				view.addChild(newView);
				stack.push(newView);
				return 1;
			}
		}
		return 0; 		
	}

	/**
	 * Empties the shared stack and then drops both references. Every check dereferences stack, so
	 * the checker cannot be used after this.
	 */
	final void release() {
		builder = null; 
		stack.removeAllElements();
		stack = null; 
	}
}
