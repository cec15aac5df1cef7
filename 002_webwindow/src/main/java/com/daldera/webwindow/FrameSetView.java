package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * View for a FRAMESET. On its first layout it puts a FrameSetPanel into the pane, holding one
 * WebWindow per FRAME and a FrameSplitterBar between frames; a nested FRAMESET becomes a nested
 * panel. The frameset fills the pane's visible area.
 */
public class FrameSetView extends ContainerView
{
	/**
	 * Null before the first layout and after flushResources; the next layout then builds and adds
	 * a fresh panel.
	 */
	private FrameSetPanel m_panel;

	public FrameSetView(Element elem, View parent, Document doc, HTMLPane pane)
	{
		super(elem, parent, doc, pane);
	}

	protected Rectangle layout(int x, int y, int w, LayoutInfo info)
	{
		if (m_panel == null)
		{
			m_panel = createPanel();
			m_pane.add(m_panel);
			m_pane.m_props.m_bContainsFrames = true;
		}
		// The frameset takes the given width and runs from y to the bottom of the pane: y 100 in a
		// pane 600 high gives height 500, and y past the bottom gives 0.
		setBounds(x, y, w, Math.max(0, m_pane.getPaneHeight() - y));
		m_panel.setBounds(m_bounds);
		// Validating the panel makes its ProportionalLayout size the frames for the new bounds.
		m_panel.validate();
		return m_bounds;
	}

	/**
	 * The frames paint themselves as components of the pane.
	 */
	public void paint(Graphics g, Rectangle r, int layer)
	{
	}

	protected void flushResources()
	{
		if (m_panel != null)
		{
			m_panel.disposeAll();
			m_panel = null;
		}
		super.flushResources();
	}

	/**
	 * Frames are laid out along "cols", or along "rows" when only rows are given.
	 */
	private FrameSetPanel createPanel()
	{
		FrameSetPanel panel = new FrameSetPanel();
		ProportionalLayout layout = new ProportionalLayout();
		int orientation = 0;
		String spec = (String) getAttribute("cols");
		if (spec == null && getAttribute("rows") != null)
		{
			orientation = 1;
			spec = (String) getAttribute("rows");
		}
		layout.setOrientation(orientation);
		panel.setLayout(layout);
		// With neither cols nor rows the spec is "*", and every frame gets an equal wildcard
		// share.
		StringTokenizer sizes = new StringTokenizer(spec == null ? "*" : spec, ",");
		boolean prevNoResize = false;
		for (int i = 0; i < m_children.length; i++)
		{
			Component comp;
			boolean noResize = m_children[i].m_elem.isAttributeDefined("noresize");
			if (m_children[i] instanceof FrameSetView)
			{
				// the nested view keeps its panel, so that it disposes the frames in it
				FrameSetView nested = (FrameSetView) m_children[i];
				comp = nested.m_panel = nested.createPanel();
			}
			else if (m_children[i].getElementType() == HTMLDefs.FRAME)
			{
				comp = createFrameWindow(m_children[i].m_elem);
			}
			else
			{
				// Other children get neither a bar nor a size token.
				continue;
			}
			if (panel.getComponentCount() > 0)
			{
				// A bar goes before every frame but the first, so the panel alternates frame, bar,
				// frame and n frames get n - 1 bars.
				FrameSplitterBar bar = new FrameSplitterBar(orientation);
				// The bar is resizable only when neither neighbour has noresize, unless the pane
				// makes all frames sizable.
				bar.setResizable(m_pane.getAlwaysSizableFrames() || !(prevNoResize || noResize));
				panel.add(bar);
			}
			// Size tokens pair with frames in order. Frames beyond the last token get "*", and
			// extra tokens are ignored.
			layout.setConstraint(comp, parseSize(sizes.hasMoreTokens() ? sizes.nextToken() : "*"));
			panel.add(comp);
			prevNoResize = noResize;
		}
		return panel;
	}

	/**
	 * "120" is pixels, "30%" a percentage and "2*" two shares of what is left.
	 */
	private static FrameConstraint parseSize(String s)
	{
		FrameConstraint c = new FrameConstraint();
		s = s.trim();
		if (s.endsWith("*"))
		{
			c.type = FrameConstraint.WILDCARD;
			// A bare "*" leaves an empty prefix, which fails to parse and gives one share; "2.5*"
			// gives 2.
			c.wildcard = UtilBase.getIntValue(s.substring(0, s.length() - 1), 1);
		}
		else if (s.endsWith("%"))
		{
			c.type = FrameConstraint.PERCENT;
			c.percent = UtilBase.getPercentValue(s);
		}
		else
		{
			c.type = FrameConstraint.PIXELS;
			// An unparsable pixel value gives 0.
			c.pixels = UtilBase.getIntValue(s, 0);
		}
		return c;
	}

	/**
	 * Creates the window of one FRAME, names it after the frame and loads its source.
	 */
	private WebWindow createFrameWindow(Element frame)
	{
		WebWindow window = m_pane.createFrame(m_pane.isJavaEnabled());
		HTMLPane pane = window.getHTMLPane();
		pane.m_props.m_bIsFrame = true;
		String name = (String) frame.getAttribute("name");
		if (name != null)
		{
			pane.m_props.m_name = name;
		}
		String src = (String) frame.getAttribute("src");
		URL url = (src == null) ? null : Util.getURL(m_doc.getBaseURL(), src);
		if (url != null)
		{
			pane.loadPage(url);
		}
		return window;
	}
}
