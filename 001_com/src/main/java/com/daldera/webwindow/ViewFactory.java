/*
 * Creates the view object for each element according to its numeric type, and reuses views of
 * types 9, 7 and 11 from three pools. recycle resets any view and files only those three types
 * into the matching pool. createView asks takeFromPool first and reinitializes a pooled view with
 * the new arguments; otherwise it builds a new view, falling back to DefaultView, so it never
 * returns null. recycle, flushPool and takeFromPool synchronize on the factory, while createView
 * synchronizes only through its call to takeFromPool.
 */
package com.daldera.webwindow;

public class ViewFactory
{
    // Views of element types 9, 7 and 11 are pooled for reuse
    protected ObjectPool runViewPool = new ObjectPool();
    /**
     * Each pool holds views of only one type, because recycle and takeFromPool use the same
     * type-to-pool mapping.
     */
    protected ObjectPool anchorViewPool = new ObjectPool();
    protected ObjectPool leafViewPool = new ObjectPool();

    public final synchronized void recycle(StyleContext styleContext)
    {
        int elementType = styleContext.getElementType();
        // Every view is reset, including types that are not pooled and are then simply dropped.
        styleContext.resetForReuse();
        switch (elementType)
        {
            case 9:
                runViewPool.recycle(styleContext);
                break;
            case 7:
                anchorViewPool.recycle(styleContext);
                break;
            case 11:
                leafViewPool.recycle(styleContext);
                break;
        }
    }

    public final synchronized void flushPool()
    {
        runViewPool.flush();
        anchorViewPool.flush();
        leafViewPool.flush();
    }

    /**
     * Returns null for any type outside 9, 7 and 11; otherwise it returns what the pool gives, and
     * createView treats null as a miss.
     */
    private synchronized StyleContext takeFromPool(int elementType)
    {
        StyleContext styleContext = null;
        switch (elementType)
        {
            case 9:
                styleContext = (StyleContext)runViewPool.getObject();
                break;
            case 7:
                styleContext = (StyleContext)anchorViewPool.getObject();
                break;
            case 11:
                styleContext = (StyleContext)leafViewPool.getObject();
                break;
        }
        return styleContext;
    }

    public final StyleContext createView(ElementContext elementContext, StyleContext styleContext, Document document, HTMLPane htmlPane)
    {
        StyleContext styleContext1 = takeFromPool(elementContext.getType());
        if (styleContext1 != null)
        {
            // A pooled view gets the new element, parent, document and pane through reinitialize
            // and skips the switch.
            styleContext1.reinitialize(elementContext, styleContext, document,htmlPane);
            return styleContext1;
        }
        StyleContext styleContext2;
        switch (elementContext.getType())
        {
            // Types 0 and 64 share BlockBox.
            case 0:
            case 64:
                styleContext2 = new BlockBox(elementContext,styleContext, document,htmlPane);
                break;
            case 1:
                styleContext2 = new InlineView(elementContext, styleContext, document, htmlPane);
                break;
            case 2:
                styleContext2 = new ContentView(elementContext, styleContext, document, htmlPane);
                break;
            case 3:
                styleContext2 = new TextView(elementContext, styleContext, document, htmlPane);
                break;
            // Types 4 and 5 share SectionView.
            case 4:
            case 5:
                styleContext2 = new SectionView(elementContext, styleContext, document, htmlPane);
                break;
            // Reached only when no pooled view exists; LayoutBox.layoutChildren casts a line's
            // sole type-7 child to AnchorView.
            case 7:
                styleContext2 = new AnchorView(elementContext, styleContext, document, htmlPane);
                break;
            case 9:
                styleContext2 = new RunView(elementContext, styleContext, document, htmlPane);
                break;
            case 11:
                styleContext2 = new LeafView(elementContext, styleContext, document, htmlPane);
                break;
            case 12:
                styleContext2 = new ObjectView(elementContext, styleContext, document, htmlPane);
                break;
            case 46:
                styleContext2 = new FrameView(elementContext,styleContext, document,htmlPane);
                break;
            // These types get SpacedBlockView, which uses top and bottom margins of 5 and reports
            // itself as splittable.
            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                styleContext2 = new SpacedBlockView(elementContext,styleContext, document,htmlPane);
                break;
            // Many types below map to GenericView, each in its own case block; grouping them would
            // not change the result.
            case 72:
            case 73:
            case 74:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 34:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 38:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 40:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 41:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 42:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 66:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            // Type 35 is the only type here that gets ControlView.
            case 35:
                styleContext2 = new ControlView(elementContext,styleContext, document,htmlPane);
                break;
            case 47:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 48:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 52:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 55:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 56:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 57:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 58:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 59:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 60:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 65:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 68:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 84:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 28:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            // Type 79 and types 22 to 24 all get ListNumberingPane, though they sit in separate
            // case blocks.
            case 79:
                styleContext2 = new ListNumberingPane(elementContext,styleContext, document,htmlPane);
                break;
            case 10:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 8:
                styleContext2 = new GenericView(elementContext,styleContext, document,htmlPane);
                break;
            case 67:
                styleContext2 = new EmbedView(elementContext,styleContext, document,htmlPane);
                break;
            case 21:
                styleContext2 = new BreakView(elementContext,styleContext, document,htmlPane);
                break;
            case 43:
                styleContext2 = new ContainerView(elementContext,styleContext, document,htmlPane);
                break;
            case 22:
            case 23:
            case 24:
                styleContext2 = new ListNumberingPane(elementContext,styleContext, document,htmlPane);
                break;
            case 71:
            case 76:
                styleContext2 = new FlashPlaceholderView(elementContext,styleContext, document,htmlPane);
                break;
            // Type 20 gets HorizontalRuleView, which does not report itself as a block, so
            // LayoutBox shifts it past page breaks.
            case 20:
                styleContext2 = new HorizontalRuleView(elementContext,styleContext, document,htmlPane);
                break;
            case 25:
            case 26:
            case 27:
                styleContext2 = new ListItemBox(elementContext,styleContext, document,htmlPane);
                break;
            case 29:
                styleContext2 = new InlineBox(elementContext,styleContext, document,htmlPane);
                break;
            case 30:
            case 31:
            case 32:
                styleContext2 = new CellView(elementContext, styleContext, document, htmlPane);
                break;
            // Type 36 gets BlockView, which adds nothing to StyleContext.
            case 36:
                styleContext2 = new BlockView(elementContext,styleContext, document,htmlPane);
                break;
            case 81:
                styleContext2 = new SpanView(elementContext,styleContext, document,htmlPane);
                break;
            // LayoutBox.findBlockStart searches for children of type 82.
            case 82:
                styleContext2 = new NoBreakView(elementContext,styleContext, document,htmlPane);
                break;
            case 83:
                styleContext2 = new MarkerView(elementContext, styleContext, document, htmlPane);
                break;
            // Any unlisted type gets DefaultView, so the result is never null.
            default:
                styleContext2 = new DefaultView(elementContext,styleContext, document,htmlPane);
                break;
        }
        return styleContext2;
    }
}
