/*
 * Builds child views for an element's children through the pane's ViewFactory and lays them out
 * into ViewLine rows, handling floated, absolutely positioned, block, newline, no-break and
 * splittable children. layout() pops children off a stack in document order and fills the open
 * line until it overflows m_targetWidth. It then splits the view, starts a new line or backtracks
 * over no-break spaces, with startNewLine() closing each row and placing pending floaters. The
 * m_view, m_line, m_viewStack and m_totalSpan fields are shared by layout() and its helpers only
 * during one call, and are cleared at the end. Painting, hit testing and element lookup walk
 * m_rows, so they see children only after layout. Preferred and minimum widths stay cached until
 * reset().
 */
package com.daldera.webwindow;

import com.daldera.webwindow.css.CSSUtil;
import com.daldera.webwindow.css.Style;
import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
* A ContainerView is a View that contains one or more other views
* and lays them out in lines.
*/
public class ContainerView extends View
{
	/***************************************************************************************
	* CONSTRUCTORS
	***************************************************************************************/

	public ContainerView(Element elem, View p, Document d, HTMLPane pane)
	{
		super(elem, p, d, pane);
		// m_rows starts as an empty array rather than null, so paint, hit testing and search loops
		// simply find nothing before the first layout.
		m_emptyViewLineArray = new ViewLine [0];
		m_rows = m_emptyViewLineArray;
		m_floaters = new View [0];
	}

	/**
	 * Children are initialized before this view sets m_bInitialized; layout() and getMinimumSpan()
	 * stop at the first child whose flag is still false.
	 */
	public void init()
	{
		for (int i = 0; i < m_children.length; i++)
			m_children [i].init();
		m_bInitialized = true;
	}

	/**
	 * Only children that are not self-contained inherit the wrapping mode; self-contained children
	 * keep their own.
	 */
	protected void setCanWrap(boolean b)
	{
		for (int i = 0; i < m_children.length; i++)
		{
			if (!m_children [i].isSelfContained())
				m_children [i].setCanWrap(b);
		}
		m_bCanWrap = b;
	}

	/*
	Adds a child element to this view: a view is created for it, attached to
	this view, and its own child views are created and initialized.
	*/
	public void addChild(Element e)					
	{
		// Attributes are read before the view is attached, so addChild(View) can still force
		// no-wrap; grandchildren are created before init() runs on the new view. Without a pane or
		// element nothing happens.
		HTMLPane htmlPane = getHTMLPane(); 		
		if (htmlPane == null || m_elem == null)
			return;

		ViewFactory vf= htmlPane.getViewFactory();
		View  newView= vf.createView(e, this, m_doc, htmlPane);
		newView.initFromAtts();
		addChild(newView);
		newView.createChildViews();
		newView.init();
	}

	public void createChildViews()
	{ 
		// Rebuilds the whole child list: old children are dropped, new views are created and read
		// their attributes, then get wired in, then each builds its own subtree, and only after
		// that is initialized.
		invalidate();
		HTMLPane htmlPane = getHTMLPane(); 
		if (htmlPane == null || m_elem == null)
			return;

		ViewFactory vf= htmlPane.getViewFactory();
		int count = m_elem.getElementCount();
		View [] childViews= new View[count];
		for(int i=0;i< count; i++)		
		{
			childViews[i]= vf.createView(m_elem.getElementAt(i), this, m_doc, htmlPane);
			childViews[i].initFromAtts();
		}
		replaceChildren(childViews);

		// Now recurse back down the tree.
		for (int i=0;i< m_children.length; i++)
			m_children [ i ].createChildViews();
		for (int i = 0; i < m_children.length; i++)
			m_children [i].init();
	}

	/**
	 * Grows the array by one slot per call and appends v at the end; the branch only decides
	 * whether there is anything to copy. The child's element is also appended to this element, and
	 * a non-self-contained child inherits no-wrap from this view. Always returns true.
	 */
	public boolean addChild(View v)					
	{ 
		View [] chldn = m_children;
		m_children= new View[chldn.length+1];
		if(chldn.length>0)
		{
			System.arraycopy(chldn, 0, m_children, 0, chldn.length);
			m_children[m_children.length-1]= v;
		}
		else
			m_children[0]= v;  		
		v.m_parent = this;
		m_elem.addElement(v.m_elem);
		if (!v.isSelfContained() && !getCanWrap())
			v.setCanWrap(false);  
		return true; 
	}

	/**
	 * The given array becomes the child array itself. A nowrap attribute on this element forces
	 * every child to no-wrap, including self-contained ones, and the element's children are
	 * rebuilt to match the view order.
	 */
	public void replaceChildren(View [] vArray)						
	{ 		
		m_children= vArray;
		boolean bNoWrap = m_elem.isAttributeDefined("nowrap");
		for(int i=0; i< m_children.length; i++)
		{
			m_children [ i ].m_parent = this;
			if (bNoWrap)
				m_children[i].setCanWrap(false);
		}
		m_elem.removeAllChildren();
		for(int i=0;i<m_children.length;i++)
			m_elem.addElement(m_children[i].m_elem);  
	}	

	public void insertBefore(View [] vArray, View bodyChild)		
	{
		// Example: children [A,B,C], vArray [X,Y], bodyChild B gives i=1; X,Y land at 1..2, A at
		// 0, and B,C at 3..4, giving [A,X,Y,B,C].
		int i=getChildIndex(bodyChild);
		View [] chldn = new View[m_children.length+vArray.length];
		System.arraycopy(vArray, 0, chldn, i, vArray.length);
		if(i>0)
			System.arraycopy(m_children, 0, chldn, 0, i);
		System.arraycopy(m_children, i, chldn, i+vArray.length, m_children.length-i);
		replaceChildren(chldn);
	}

	public void insertAfter(View [] vArray, View bodyChild)		
	{
		// When bodyChild is last, or the list is empty and i is -1, the views are appended one by
		// one through addChild(View). Otherwise, with [A,B,C] and bodyChild A, the result is
		// [A,X,Y,B,C]. A bodyChild that is not found (i=-1) in a non-empty list puts vArray at the
		// front.
		int i = getChildIndex(bodyChild);
		if(i==(m_children.length-1))
		{
			for(int j=0;j< vArray.length;j++)
				addChild(vArray[j]);
		}
		else
		{
			View [] chldn = new View[m_children.length+vArray.length];
			System.arraycopy(vArray, 0, chldn, i+1, vArray.length);
			if(i>=0)
				System.arraycopy(m_children, 0, chldn, 0, i+1);
			System.arraycopy(m_children, i+1, chldn, i+1+vArray.length, m_children.length-(i+1));
			replaceChildren(chldn);
		}
	}

	/**
	 * Looks only at views placed in rows, skipping absolutely positioned ones, so it is false
	 * before layout and true once any placed view has positive width and height.
	 */
	protected boolean hasVisualData()
	{
		int nLines = m_rows.length;
		for (int i = 0; i < nLines; i++)
		{
			View [] viewList = m_rows [ i ].getViews();
			for (int j = 0; j < viewList.length; j++)
			{
				if (viewList [ j ].isAbsolutePositioned())
					continue;

				Rectangle r = viewList[j].getBounds();
				if (r.width > 0 && r.height > 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Matches by identity, not equality; -1 means v is not a child.
	 */
	protected int getChildIndex(View v)				
	{
		for(int i=0;i< m_children.length;i++)
		{
			if(v==m_children[i])
				return i;
		}
		return -1;
	}

	protected void  reset()
	{ 
		// -1 marks the cached widths as stale so the span methods recompute them; recursing clears
		// the whole subtree.
		m_prefWidth = m_minWidth = -1;
		for(int i=0;i< m_children.length;i++)
			m_children[i].reset();
	}

	protected void  loadResources()						
	{
		for(int i=0;i< m_children.length;i++)
			m_children[i].loadResources();
	}

	protected synchronized void  flushResources()						
	{
		for(int i=0;i< m_children.length;i++)
			m_children[i].flushResources();
	}

	protected void dereference()						
	{
		// Resources are flushed before links are cut. Rows are dereferenced and returned to the
		// ViewLine pool before the shared empty array replaces them.
		flushResources();
		m_parent =  null;   
		for(int i=0;i< m_rows.length;i++)
			m_rows[i].dereference(); 
		for(int i=0;i< m_rows.length;i++)
			ViewLine.recycle(m_rows[i]);
		for(int i=0;i< m_children.length;i++)
			m_children[i].dereference();
		m_children= new View[0];
		m_rows = m_emptyViewLineArray;
		dereferenceLayoutVariables();		
		m_floats.removeAllElements();
		m_layoutRows.removeAllElements();
	}

	protected void paintFocusBox(Graphics g, Rectangle r)		
	{
		// A focused element gets one border around its whole bounds and its children are not
		// asked; otherwise only views on rows crossing r draw their own focus boxes.
		if(m_bounds.intersects(r))
		{
			if(m_elem.getFocus())
				UtilBase.drawFocusBorder(g, m_bounds);
			else
			{
				for(int i=0;i< m_rows.length;i++)
				{
					ViewLine rl=m_rows[i];
					if(rl.bounds.intersects(r))
					{
						View [] rll=rl.getViews();
						for(int j=0;j< rll.length;j++)
							rll[j].paintFocusBox(g, r);
					}
				}
			}
		}
	}

	protected Color getBackgroundColor()
	{
		Style inlineStyle = getInlineStyle();    
		Style classStyle =  getCSSClassStyle();
		Style   contextStyle = getCSSContextStyle();

		// background-color wins; a value that does not parse falls through to the color part of
		// the background shorthand. null means neither style gives a usable color.
		String backColorStr = findStyle("background-color", inlineStyle, classStyle, contextStyle, null);
		if (backColorStr != null)
		{
			Color color = UtilBase.stringToColor(backColorStr);
			if (color != null)
				return color;
		}

		backColorStr = findStyle("background", inlineStyle, classStyle, contextStyle, null);
		if (backColorStr != null)
		{
			// background: bg-color | image | bg-repeat | bg-attachment | position.
			backColorStr = CSSUtil.getBackgroundPropertyColor(backColorStr);
			if (backColorStr != null)
			{
				Color color = UtilBase.stringToColor(backColorStr);
				if (color != null)
					return color;
			}    
		}
		return null;
	}

	public void paint(Graphics g, Rectangle r, int nThickness) 
	{ 
		// Only rows whose bounds cross the clip rectangle are painted; floaters kept in m_floaters
		// are not visited by this loop.
		if (!m_bounds.intersects(r))
			return;

		int i=0;
		int nLength = m_rows.length;
		if (nLength == 0)
			return;

		while (i < nLength)
		{
			ViewLine rl = m_rows [ i ];
			if (rl.bounds.intersects(r))
				paintLine(g, r, rl, nThickness);
			i++;
		}
	}

	private void paintLine(Graphics g, Rectangle r, ViewLine rl, int nThickness) 
	{
		View [] rll=rl.getViews();
		for (View v : rll)
			v.paint(g, r, nThickness);
	}

	protected View findView(Element elem)
	{
		// Searches m_children depth-first rather than rows, so it works before layout and never
		// returns split pieces.
		if (m_elem == elem)
			return this;

		View	v;
		int nCount = m_children.length;
		for (int i = 0; i < nCount; i++)
		{
			v = m_children [ i ].findView(elem);
			if (v != null)
				return v;
		}
		return null;
	}

	protected void appendIfRendersType(int nType, Vector vTarget)
	{
		// This view is added before its descendants, which follow in row and line order; only
		// views placed by the last layout are visited.
		if (isType(nType))
			vTarget.addElement(this);

		int nLines = m_rows.length;
		for (int i = 0; i < nLines; i++)
		{
			ViewLine rl = m_rows [ i ];
			View [] rll = rl.getViews();
			for (int j = 0; j < rll.length; j++)
				rll [ j ].appendIfRendersType(nType, vTarget);
		}
	}

	protected View elementToView(Element e)
	{
		// Unlike findView(), this walks the laid-out rows, so it can return split pieces and finds
		// nothing before layout.
		if (m_elem == e)
			return this;

		int nLength = m_rows.length;
		int i=0;
		while (i < nLength)
		{
			ViewLine rl = m_rows [ i ];
			View [] vList = rl.getViews();
			int j = 0;
			while (j < vList.length)
			{
				View v = vList [ j ].elementToView(e);
				if (v != null)
					return v;
				j++;
			}
			i++;
		}
		return null;
	}

	protected View modelToView(int pos)
	{
		// The deepest matching view wins. Only if none matches does this view claim pos in [p0,
		// p0+len], with both ends included: p0=10 and len=5 match 10 through 15. An empty element
		// never matches itself.
		int nLength = m_rows.length;
		int i=0;
		while (i < nLength)
		{
			ViewLine rl = m_rows [ i ];
			View [] vList = rl.getViews();
			int j = 0;
			while (j < vList.length)
			{
				View v = vList [ j ].modelToView(pos);
				if (v != null)
					return v;
				j++;
			}
			i++;
		}

		int nLen = m_elem.getLength();
		if (nLen > 0 && pos >= m_elem.getP0() && pos <= m_elem.getP0() + nLen)
			return this;
		return null;
	}

	protected ModelInfo viewToModel(int mx, int my, int nThickness)
	{
		ModelInfo mi = null;
		// Hits count only on the requested layer for a visible view whose bounds contain the
		// point. Row views are tried first, and the first non-null answer is returned.
		if (getLayer() == nThickness && isVisible())
		{
			if (getBounds().contains(mx, my) )
			{
				int	nRows = m_rows.length;
				for (int i = 0; i < nRows; i++)
				{
					ViewLine rl = m_rows [ i ];
					View [] vList = rl.getViews();
					for (int j = 0; j < vList.length; j++)
					{
						View v = vList [ j ];
						if (v.contains(mx, my))
						{
							mi = v.viewToModel(mx, my, nThickness);
							if (mi != null)
								return mi;
						}
					}
				}

				// A floater that contains the point but gives no deeper answer becomes the result
				// and ends the loop. A non-null answer from a floater stands unless a later
				// floater containing the point replaces it.
				for (int i = 0; i < m_floaters.length; i++)
				{
					View v = m_floaters [ i ];
					if (v.contains(mx, my))
					{
						mi = v.viewToModel(mx, my, nThickness);
						if (mi == null)
						{
							mi = new ModelInfo(v);
							break;
						}
					}
				}
				// The point is inside this view but no child answered, so the container itself is
				// reported.
				if (mi == null)
					mi = new ModelInfo(this);
			}							
		}
		return mi;
	}

	protected int getPreferredSpan(int nAxis)		
	{
		if(nAxis==1)
		{ 
			if(m_prefWidth !=-1)
				return m_prefWidth;
			int nFundamentalSpan=0, nSpan=0; 
			boolean bNextOnNewLine = false; // When we see one, we must start a new line           
			for(int i=0;i< m_children.length;i++)
			{
				View v = m_children[i];
				if (v.isAbsolutePositioned())
					continue;
				// A newline view starts the new line and counts toward it, and a view that asks
				// for a following break closes the line after itself.
				if (v.isNewlineView() || bNextOnNewLine)
				{
					nFundamentalSpan = Math.max(nFundamentalSpan, nSpan);
					nSpan = 0;
					int nLen = 0;
				}
				nSpan+= v.getPreferredSpan(1);
				bNextOnNewLine = v.isNextViewOnNewLine();
			}
			nFundamentalSpan= Math.max(nFundamentalSpan, nSpan);
			m_prefWidth = nFundamentalSpan+ getLeftInset()+ getRightInset();
			return m_prefWidth;
		}
		else
			return 0;
	}

	protected int getMinimumSpan(int nAxis)
	{
		if (nAxis == 1)
		{ 
			if (m_minWidth != -1)
				return m_minWidth;
			// With wrapping, each child that may break starts a new segment, so the result is the
			// widest unbreakable run plus insets. For example, a text view whose longest word is 4
			// followed by an image of 10 gives 10.
			int nFundamentalSpan = 0, nSpan = 0, nLength = 0;
			boolean bNextNoBreakSpace = false;
			boolean bNextOnNewLine = false; 
			int nLen = m_children.length;
			for (int i = 0; i < nLen; i++)
			{
				View v = m_children[i];
				// Measurement stops at the first uninitialized child, and the partial result is
				// still cached.
				if (!v.m_bInitialized)
					break;
				if (v.isAbsolutePositioned())
					continue;

				boolean bIsNoBR = v.isNOBRView();
				// Views stay in one segment when the previous view is a no-break space, or when
				// the current one is NOBR or itself a no-break space.
				if (bNextOnNewLine || v.isNewlineView() || (!bNextNoBreakSpace && !bIsNoBR && getCanWrap() && !v.isNoBreakSpace()))
				{
					nFundamentalSpan = Math.max(nFundamentalSpan, nSpan);
					nSpan = 0;
					nLength = 0;
				}

				if (!bIsNoBR && v.isTextViewer())
				{
					boolean bWrap = getCanWrap();
					// A text view directly followed by a type NBSP view is measured as unbreakable,
					// matching the layout rule that keeps them on one line.
					if (bNextNoBreakSpace || ((i != nLen - 1) && m_children [ i + 1 ].isType(HTMLDefs.NBSP)))
						bWrap = false;

					if (bWrap)
						nSpan += v.getMaximumWordLength();
					else
						nSpan += v.getMinimumSpan(1);
				}
				else
					nSpan += v.getMinimumSpan(1);
					
				bNextOnNewLine = v.isNextViewOnNewLine();
				bNextNoBreakSpace = v.isNoBreakSpace();
			}					
			nFundamentalSpan = Math.max(nFundamentalSpan, nSpan);
			int nF = getLeftInset() + getRightInset();
			m_minWidth = nFundamentalSpan + nF;
			return m_minWidth;
		}
		return 0;
	}

	/**
	 * Lays the children out from (nX, nY) in nWidth and returns m_bounds, which also changes in
	 * place. The loop handles one view per pass and ends each branch with continue or break, so
	 * the break after the branches is reached only when a branch runs out of views.
	 */
	protected synchronized Rectangle layout(int nX, int nY, int nWidth, LayoutInfo li)
	{
		// Old rows are returned to the pool first because every layout rebuilds them from scratch.
		m_pane.updateLayers(this);
		for(int i=0;i< m_rows.length;i++)
		{
			m_rows[i].dereference(); 
			ViewLine.recycle(m_rows[i]);
		}

		m_rows = m_emptyViewLineArray;
		// An uninitialized view gets zero-size bounds at the origin and no rows.
		if (!m_bInitialized)
		{
			m_bounds.setBounds(nX, nY, 0, 0);
			return m_bounds;
		}

		li.setPageBreak(nY);

		m_bounds.setBounds(nX, nY, 0, 0);

		int nMarginLeft = getLeftInset();
		int nMarginRight = getRightInset();
		int nMarginTop = getTopInset();
		int nMarginBottom = getBottomInset();
		int nLen = m_children.length;
		
		// Quit as quickly as possible if theres nothing worth layin out.
		if (nLen == 0)
		{
			// With no children the bounds hold only the insets.
			m_bounds.width += nMarginLeft + nMarginRight;
			m_bounds.height += nMarginTop + nMarginBottom;
			return m_bounds;
		}

		m_floats.removeAllElements();
		m_totalSpan = 0;
		int nSpan = 0;
		m_viewStack.removeAllElements();
		// Pushing in reverse makes pops come out in document order; placeholder contents are later
		// pushed onto the same stack, which flattens them into this level.
		for (int i = nLen - 1; i >= 0; i--)
			m_viewStack.push(m_children [ i ]);
		m_view = (View) m_viewStack.pop();

		m_yPos = nY + nMarginTop;
		// These inset increases must be undone by the matching decreases near the end, or later
		// layouts would see inflated insets.
		li.increaseInsetsRight(nMarginRight);
		li.increaseInsetsLeft(nMarginLeft);
		m_leftRenderingArea = nX + nMarginLeft;
		int currentLineRenderingArea = nWidth;
		if (m_width > 0)
			currentLineRenderingArea = m_width;
		// An explicit m_width replaces the given width, and margins are subtracted with a floor of
		// 0: 500 minus 10+10 gives 480.
		currentLineRenderingArea = Math.max(0, currentLineRenderingArea - (nMarginLeft + nMarginRight));
		m_line = createViewLine(m_leftRenderingArea, m_yPos, currentLineRenderingArea);
		boolean bNextOnNewLine = false; 
		m_layoutRows.removeAllElements();
		boolean bPreviousNoBreakSpace = false;
		m_targetWidth = computeTargetWidth(currentLineRenderingArea, li);     
		while (m_view != null)
		{
			// An uninitialized child ends the layout; it and everything after it stay unplaced.
			if (!m_view.m_bInitialized)
			{
				// Push the current line out since we aren't going to wait around for any more
				// elements that may or may not be coming.
				if (!m_line.isEmpty())
					startNewLine(currentLineRenderingArea, li);
				break;   // We've hit the end.
			}

			// Check to see if we got a view that had some readon for being placeholder.
			if (m_view.isPlaceHolderView())
			{				
				// The new AnchorView continues through the checks below in place of the
				// placeholder, and the placeholder's children are popped after it.
				if (m_view.isType(HTMLDefs.A))
				{
					// For an anchor placeholder, a fresh AnchorView is processed in its place
					// and its children are pushed onto our stack.
					AnchorView av = new AnchorView(m_view.m_elem, m_view.m_parent, m_doc, m_pane);
					// Push our children on.
					m_pushedViews.removeAllElements();
					pushOnViewStack(m_view.m_children, m_pushedViews);					
					m_view = av;
				}
				else
				{
					// It isn't an AnchorView so just push the children on.
					m_pushedViews.removeAllElements();
					// If the placeholder has no real children to push, the placeholder itself goes
					// through the checks below.
					pushOnViewStack(m_view.m_children, m_pushedViews);					
					// If anything got pushed, get it ready to process.
					if (m_pushedViews.size() > 0)
					{
						m_view = (View) m_viewStack.pop();
						m_pushedViews.removeAllElements();
					}					
				}

			}
			if (m_view.isAbsolutePositioned())
			{
				// Absolute views sit on the current line and are recorded with the pane, but add
				// nothing to m_totalSpan.
				m_line.addView(m_view);
				saveAbsoluteView(m_view);
				if (!m_viewStack.empty())
				{
					bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
					m_view = (View) m_viewStack.pop();
					continue;
				}
				else
				{
					if (!m_line.isEmpty()) 
						startNewLine(currentLineRenderingArea, li);
					break;
				}
			}
			else if (m_view.isFloater())
			{
				// Either we are under the influence of another floater, maintain sizing:
				if (bNextOnNewLine  || m_line.isEmpty() || m_totalSpan == 0)
				{
					if (!m_line.isEmpty())
						startNewLine(currentLineRenderingArea, li);
					layoutFloater(currentLineRenderingArea, li, m_view);
					if (!m_viewStack.empty())
					{
						bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
						m_view = (View) m_viewStack.pop();
						continue;
					}
					else
						break;
				}
				// Or we place to the line to put it with the rest of the line to keep track of 
				// indentation:					
				else if (!m_viewStack.empty())
				{
					li.pendingFloaters.addElement(m_view);
					bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
					m_view = (View) m_viewStack.pop();
					continue;
				}
				else
				{
					if (!m_line.isEmpty()) 
						startNewLine(currentLineRenderingArea, li);
					layoutFloater(currentLineRenderingArea, li, m_view);
					break;   // there are no more children:
				}   
			}
			else
			{
				// A newline view closes the open line, and a block view also takes a line to
				// itself.
				if (bNextOnNewLine || m_view.isNewlineView())
				{ 
					// The flag has been dealt with once we start the new line.
					bNextOnNewLine = false; 
					if (!m_line.isEmpty())
						startNewLine(currentLineRenderingArea, li);
					if (m_view.isBlockView())
					{
						m_line.addView(m_view);
						startNewLine(currentLineRenderingArea, li);
						if (!m_viewStack.empty())
						{
							bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
							m_view = (View) m_viewStack.pop();
							continue;
						}
						else 
							break;
					}
				}

				// Else we need to check if there's enough room for this view or if we need to start a new row:
				if ((m_totalSpan == 0 || m_line.isEmpty()) && !m_view.setToLineStarter())
				{
					if (!m_viewStack.empty())
					{
						m_view = (View) m_viewStack.pop();
						continue;
					}
					break;
				}
				nSpan= m_view.getPreferredSpan(1);
				// Overflow is handled only when wrapping is allowed and no no-break rule ties this
				// view to the previous one.
				if ((getCanWrap()) && !m_view.isNOBRView() && !m_view.isNoBreakSpace() && 
					(!bPreviousNoBreakSpace) && (m_totalSpan + nSpan  > m_targetWidth))
				{
					int nSpaceLeft= m_targetWidth - m_totalSpan;								
					// Tried in order: split to fill the remaining space; move the view to a fresh
					// line and retry without popping; force-split it on an empty line; or place it
					// whole on its own line.
					if (m_view.canSplit(nSpaceLeft))
					{
						View [] split = m_view.split(nSpaceLeft);
						m_line.addView(split[0]);
						startNewLine(currentLineRenderingArea, li);	 
						// A view that is itself a split piece is released once split, since its
						// two halves replace it.
						if (m_view.isSplitView())
							m_view.dereference();
						m_view = split[1];
						continue;
					}
					else if (!m_line.isEmpty()) 
					{
						startNewLine(currentLineRenderingArea, li);	
						continue;
					}
					else if (m_view.isSplittable()) 
					{
						View [] split = m_view.split(nSpaceLeft);									
						m_line.addView(split[0]);
						startNewLine(currentLineRenderingArea, li);	 
						// If the forced split leaves no remainder and the stack is empty, the loop
						// ends at the break below.
						if (split[1] != null)
						{
							m_view = split[1];
							continue;
						}
						else if (!m_viewStack.empty())
						{
							m_view = (View) m_viewStack.pop();
							continue;
						}	            								
					}
					else
					{
						if (m_view.isDisplayableView())
							m_line.addView(m_view);
						// The new line is deferred when the next view is of type NBSP, keeping it on
						// the same line as this unsplittable view.
						if (!isNextViewType(HTMLDefs.NBSP)) 
							startNewLine(currentLineRenderingArea, li);
						if (!m_viewStack.empty())
						{
							bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
							m_view= (View) m_viewStack.pop();
							continue;
						}	
						else 
							break;
					}
				}
				else if (getCanWrap() && (m_totalSpan + nSpan) > m_targetWidth && canBackTrack())
				{
					// canBackTrack() has pushed views back onto the stack, including m_view, so
					// closing the line and popping resumes with them.
					startNewLine(currentLineRenderingArea, li);	
					if (!m_viewStack.empty())
					{ 
						m_view = (View) m_viewStack.pop();
						continue;
					}
				}
				else if (getCanWrap() && bPreviousNoBreakSpace && (m_totalSpan + nSpan) > m_targetWidth && m_view.isSplittable())
				{
					int nSpanLeft= m_targetWidth - m_totalSpan;
					View [] split = m_view.split(nSpanLeft);
					m_line.addView(split[0]);
					bPreviousNoBreakSpace = false;
					startNewLine(currentLineRenderingArea, li);	 
					if (split[1] != null)
					{
						m_view = split[1];
						continue;
					}
					else if (!m_viewStack.empty())
					{
						m_view = (View) m_viewStack.pop();
						continue;
					}	            								
				}
				else
				{
					// The view fits, or wrapping is off: it joins the line, and its span counts
					// even when it is not displayable.
					if (m_view.isDisplayableView())
						m_line.addView(m_view);
					// For element type BR with a clear attribute, the line is closed and the
					// margins named by clear are released; an unrecognised value leaves nClearYVal
					// at -1 and only the line break takes effect.
					if (m_view.getElementType() == HTMLDefs.BR)
					{
						String nClear = (String) m_view.getAttribute("clear");
						if (nClear != null)
						{
							startNewLine(currentLineRenderingArea, li);	

							// Clear the requested margins
							int nClearYVal = -1;
							if (nClear.equalsIgnoreCase("left"))
								nClearYVal = li.clearLeftMargin();
							else if (nClear.equalsIgnoreCase("right"))
								nClearYVal = li.clearRightMargin();
							else if (nClear.equalsIgnoreCase("all") || nClear.equalsIgnoreCase("both"))
								nClearYVal = li.clearMargins();

							// Since the Margins have changed update our target width here...
							m_targetWidth = computeTargetWidth(currentLineRenderingArea, li);

							// Now clear things up
							if (nClearYVal != -1 && nClearYVal > m_yPos)
							{
								ViewLine vl = createViewLine(m_leftRenderingArea, m_yPos, currentLineRenderingArea); 
								vl.bounds = new Rectangle(vl.x, vl.y, vl.lineWidth, nClearYVal - m_yPos);
								m_layoutRows.addElement(vl);
								m_yPos = nClearYVal;
								m_line.y = nClearYVal;
								if (!m_viewStack.empty())
								{
									bPreviousNoBreakSpace = m_view.isNoBreakSpace(); 
									m_view= (View) m_viewStack.pop();
									continue;
								}	
								else break;
							}
						}
					}
					// Remembered so the next view starts a new line; the last child closes the
					// open line before the loop ends.
					bNextOnNewLine = m_view.isNextViewOnNewLine();
					m_totalSpan+= nSpan;
					if (!m_viewStack.empty())
					{
						bPreviousNoBreakSpace = m_view.isNoBreakSpace();     
						m_view = (View) m_viewStack.pop();
						continue;
					}
					else
					{
						startNewLine(currentLineRenderingArea, li);	
						break;
					}
				}
			}
			break;
		}            

		// Break out and there was something on the line, go ahead and start a new line for it.
		if (!m_line.isEmpty())
			startNewLine(currentLineRenderingArea, li);	  

		// Rows and floaters are copied into arrays for painting and hit testing, and the work
		// vectors are emptied for reuse.
		m_rows = new ViewLine [m_layoutRows.size()];
		m_layoutRows.copyInto(m_rows);
		m_layoutRows.removeAllElements();
		m_floaters = new View [m_floats.size()];
		m_floats.copyInto(m_floaters);
		m_floats.removeAllElements();

		// The bounds start as a zero-size rectangle at (nX, nY), so the union also takes in that
		// origin.
		for(int i=0;i < m_rows.length;i++)
			m_bounds.add(m_rows[i].bounds);
		if (expandsToWidth() && m_bounds.width < nMarginLeft + currentLineRenderingArea)
			m_bounds.width = nMarginLeft + currentLineRenderingArea;

		// Alignment values 1 and 2 shift each row within the final width; any other value leaves
		// rows where they were placed.
		if (m_alignment == 1 || m_alignment == 2)
		{
			for (int i=0; i < m_rows.length; i++)
				m_rows[i].alignmentAdjust(m_bounds.width);
		}
		
		if (isFloaterClearer())
		{
			// A floater-clearing view grows down to the cleared y: bottom 100 with clearMargins()
			// at 150 adds 50.
			int nHeight= m_bounds.y + m_bounds.height;
			nSpan= li.clearMargins();
			if (nSpan >  nHeight)
				m_bounds.height += nSpan - nHeight;
		}
		
		// Right and bottom margins are added after the union, because rows start inside the left
		// and top margins only.
		m_bounds.width += nMarginRight;
		m_bounds.height += nMarginBottom;
		li.decreaseInsetsRight(nMarginRight);
		li.decreaseInsetsLeft(nMarginLeft);	

		// Now, if we are a block view, have floated children, and have one that overlaps us, we expand to it:
		if (isBlockView() && m_floaters.length > 0)
		{
			int nHighestRightEdge= (m_bounds.x + m_bounds.width);	  
			for(int i=0;i < m_floaters.length;i++)
			{
				Rectangle r= m_floaters[i].getBounds();
				int nCurrentRight= r.x + r.width;
				nHighestRightEdge= Math.max(nHighestRightEdge, nCurrentRight);
			}
			nSpan = nHighestRightEdge - (m_bounds.x + m_bounds.width);
			if (nSpan > 0) 
				m_bounds.width += nSpan;
		}
		// Clears the per-layout references so none are held between layouts.
		dereferenceLayoutVariables();
		return m_bounds;
	}

	private boolean isNextViewType(int nType)
	{
		// Looks at the next view to be popped without removing it.
		View vNext = peekNextView();
		return (vNext != null && vNext.isType(nType));
	}

	private View peekNextView()
	{
		if (!m_viewStack.empty())
			return (View) m_viewStack.peek();
		return null;
	}

	private void  dereferenceLayoutVariables()
	{
		m_view = null;
		m_line = null;
		m_viewStack.removeAllElements();
		m_pushedViews.removeAllElements();
	}

	/**
	 * Lays out and stores the open line and moves m_yPos below it, then places waiting floaters at
	 * the new y. Floater margins whose bottom is at or above m_yPos are popped, and a fresh line
	 * is opened with a target width recomputed from the remaining margins.
	 */
	private final void startNewLine(int nWidth, LayoutInfo li)
	{		
		m_line.layout(nWidth, m_targetWidth, li); 

		m_yPos += m_line.height + m_line.descent;
		m_layoutRows.addElement(m_line);
		if(li.pendingFloaters.size()> 0)
			layoutPendingFloaters(m_leftRenderingArea, nWidth, li);
		// Now check to see if we need to pop our floaters for margin purposes:
		while (li.leftMargin>0)
		{
			int nYCompare= li.getLeftYEnd();
			if(m_yPos  >= nYCompare)
				li.popLeft();
			else	break;	
		}
		while (li.rightMargin>0)
		{
			int nYCompare= li.getRightYEnd();
			if(m_yPos >= nYCompare)
				li.popRight();
			else	break;	
		}
		// Set the row's renderingArea based upon where our rendering edges are !!!  Not its view's rendering area
		m_line= createViewLine(m_leftRenderingArea, m_yPos, nWidth);
		m_totalSpan= 0;
		m_targetWidth = computeTargetWidth(nWidth, li); 
	}

	/**
	 * An explicit m_width overrides nWidth before floater margins are subtracted, with a floor of
	 * 0: 480 with a left margin of 100 gives 380.
	 */
	int computeTargetWidth(int nWidth, LayoutInfo li)
	{
		if(m_width > 0)
			nWidth = m_width;
		return Math.max(0, nWidth - li.leftMargin - li.rightMargin);
	}

	/**
	 * The floater gets its own LayoutInfo that copies only the pagination flag. Left floats start
	 * after the current left margin. A right float (2) is laid out at the left edge and then moved
	 * by nWidth minus the right margin minus its width: with 480, 0 and 100 it moves by 380. Any
	 * value other than 2 pushes onto the left stack.
	 */
	private final void layoutFloater(int nWidth, LayoutInfo li, View v)
	{
		LayoutInfo lic = new LayoutInfo();
		lic.bPaginate = li.bPaginate;

		int nLeft = 0;
		if (v.m_float == 1)
			nLeft = li.leftMargin;
		Rectangle r = v.layout(m_leftRenderingArea + nLeft, m_yPos, m_targetWidth, lic);
		if(v.m_float==2)
		{
			int ww = Math.max(0, nWidth - li.rightMargin - r.width);
			if(ww > 0)
				v.move(ww, 0, true);
			li.pushRight(new FloatStackItem(r.width, r.y + r.height));
		}
		else
			li.pushLeft(new FloatStackItem(r.width, r.y + r.height));

		m_targetWidth = computeTargetWidth(nWidth, li);

		saveFloater(v);
	}

	private void layoutPendingFloaters(int nStart, int nParentWidth, LayoutInfo li)
	{
		// Here m_float 1 means left and any other value is treated as right. Every floater is
		// recorded before it is laid out.
		Vector vLefties = new Vector(3), vRighties = new Vector(3);
		Enumeration e = li.pendingFloaters.elements();
		View v;
		while (e.hasMoreElements())
		{
			v = (View) e.nextElement();
			if (v.m_float == 1)
				vLefties.addElement(v);
			else
				vRighties.addElement(v);
			saveFloater(v);
		}
		// layout the left floaters
		int nWasStart = nStart;

		nParentWidth = Math.max(0, nParentWidth - li.rightMargin - li.leftMargin);
		int nParent = nParentWidth;
		
		Rectangle r;
		e = vLefties.elements();
		while (e.hasMoreElements())
		{
			v = (View) e.nextElement();
			// Left floaters sit side by side, each starting where the previous one ended and
			// narrowing the width left for the next.
			r = v.layout(nStart, m_yPos, nParent, new LayoutInfo());
			nStart += r.width;
			
			nParent = Math.max(nParent-r.width, 0);
			li.pushLeft(new FloatStackItem(r.width, r.y + r.height));
		}
		
		nStart = nWasStart;   

		// layout the right floaters
		e = vRighties.elements();
		while (e.hasMoreElements())
		{
			v = (View) e.nextElement();
			// Each right floater is laid out at the line start, then moved right by the remaining
			// width minus its own, so successive ones stack leftward.
			r = v.layout(nStart, m_yPos, nParentWidth, new LayoutInfo());
			v.move(Math.max(0, nParentWidth-r.width), 0, true);
			
			nParentWidth = Math.max(nParentWidth-r.width, 0);
			li.pushRight(new FloatStackItem(r.width, r.y + r.height));
		}
		li.pendingFloaters.removeAllElements(); 
	}

	private void saveAbsoluteView(View v)							 
	{
		m_pane.m_absViews.addElement(v);
	}

	/*
	** Records the floater with the pane and with this view.
	*/
	private void saveFloater(View v)
	{
		// The pane's list gathers floaters from all views; m_floats holds only this layout's
		// floaters.
		m_pane.m_floaters.addElement(v);
		m_floats.addElement(v); 
	}

	private final ViewLine createViewLine(int nX, int nY, int nLineWidth)
	{
		// Lines come from a pool and take this view's alignment.
		ViewLine vl = ViewLine.createInstance();
		vl.x = nX;
		vl.y = nY;
		vl.alignment = m_alignment;
		vl.lineWidth = nLineWidth;
		return vl;
	}

	private void pushOnViewStack(View [] viewList, Vector vPushed)
	{
		if (viewList == null)
			return;
		
		int nSize = viewList.length;
		// Pushed in reverse so they pop in order; null entries are skipped and nested placeholders
		// are flattened into their children.
		for (int i = nSize - 1; i >= 0; i--)
		{
			if (viewList [ i ] == null)
				continue;

			if (viewList [ i ].isPlaceHolderView())
				pushOnViewStack(viewList [ i ].m_children, vPushed);
			else
			{
				m_viewStack.push(viewList [ i ]);
				vPushed.addElement(viewList [ i ]);
			}
		}	
	}

	private boolean canBackTrack()
	{
		// Try backing up over the last view on the line if we can:
		if(m_view.getElementType()== HTMLDefs.NBSP)
		{
			int nSize = m_line.vector.size();
			if(nSize<=1)
				return false;
			// The last view is pushed after m_view so that it pops first and keeps its original
			// order ahead of m_view.
			if(((View)m_line.vector.elementAt(nSize-1)).getElementType()!= HTMLDefs.NBSP &&
			   ((View)m_line.vector.elementAt(nSize-2)).getElementType()!= HTMLDefs.NBSP)
			{
				View v= m_line.getLastView();
				m_totalSpan-= v.getPreferredSpan(1);
				m_viewStack.push(m_view);
				m_viewStack.push(v);
				return true;
			}
		}
		// Check for a no break space we can backtrack on.
		int nBreak= m_line.findNBSPBreak();
		// Views after the no-break space at nBreak are removed from the end of the line and pushed
		// after m_view. A line [a, nbsp, b, c] then pops b, c, m_view in that order.
		if(nBreak!= -1)
		{
			m_viewStack.push(m_view);
			for(int i= m_line.vector.size()-1; i> nBreak; i--)
			{
				View v = m_line.removeView(i);
				m_totalSpan-= v.getPreferredSpan(1);
				m_viewStack.push(v);
			}
			return true;
		}
		return false;
	}

	protected void move(int nX, int nY, boolean bRecurse)		
	{
		// Moves are relative. Floaters move only when recursing and only if their left edge lies
		// within this view's horizontal extent, checked before this view moves.
		for(int i=0;i< m_rows.length;i++)
			m_rows[i].move(nX, nY, bRecurse);
		if(bRecurse)
		{
			Rectangle r = getBounds();
			for(int i=0; i<m_floaters.length; i++)
			{
				View v= m_floaters[i];
				Rectangle vr = v.getBounds();
				if (vr.x >= r.x && vr.x <= r.x + r.width)
					v.move(nX, nY, bRecurse);
			}
		}
		m_bounds.x+= nX;
		m_bounds.y+= nY;    
	}

	protected int pageBreakAdjust(LayoutInfo li)
	{
		// Each row reports how far a page break pushed it down, and every later row is moved by
		// that amount. The union of row bounds can only grow, so the return value is the growth in
		// height.
		li.setPageBreak(getBounds().y);
		Rectangle was = new Rectangle(m_bounds);
		for (int i=0; i < m_rows.length; i++)
		{
			int nPush = m_rows[i].pageBreakAdjust(li);
			if (nPush > 0 && i != m_rows.length - 1)
			{
				// See if it is necessary to push other rows.
				for (int j = i + 1; j < m_rows.length; j++)
					m_rows[j].move(0, nPush, true);
			}
		}
		for (int i = 0; i < m_rows.length; i++)
			m_bounds.add(m_rows[i].bounds);
		return m_bounds.height - was.height;
	}

	public int getScrollHeight()
	{
		// Sums the heights of the insets and rows only; floaters and gaps between rows are not
		// counted.
		int nHeight = getTopInset() + getBottomInset();
		for (int i = 0; i < m_rows.length; i++)
			nHeight += m_rows[ i ].bounds.height;
		return nHeight;
	}


	/***************************************************************************************
	* DATA
	***************************************************************************************/
	ViewLine []	m_rows;
	/**
	 * Floaters found during the current layout, copied into m_floaters at the end.
	 */
	private		Vector 	m_floats = new Vector(5);
	// ************* LAYOUT VARIABLES, RELEVANT ONLY WITHIN A LAYOUT SCOPE ******************
	private		int	m_yPos, m_leftRenderingArea, m_targetWidth;	
	private		View	m_view;
	/**
	 * Preferred width already used on the open line, compared with m_targetWidth.
	 */
	private		int		m_totalSpan;
	private		ViewLine	m_line;
	/**
	 * Closed lines in top-to-bottom order, including clear spacer rows.
	 */
	private 	Vector	m_layoutRows = new Vector();
	/**
	 * Views waiting to be placed; the top is always the next one.
	 */
	private		Stack 	m_viewStack = new Stack();
	private		Vector  m_pushedViews = new Vector();
	/**
	 * Floaters placed by the last layout, used by hit testing and move.
	 */
	View [] m_floaters;
	/**
	 * Per-instance empty array that m_rows holds whenever there are no laid-out rows.
	 */
	ViewLine []		m_emptyViewLineArray;
}
