package com.daldera.webwindow;

import com.daldera.webwindow.parser.HTMLDefs;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 *  OL or UL, knows how to index its children.
 *  @see ContainerView
 */
class ListView extends BlockView
{
    /**
     * Values for m_listType.
     */
    private static final int NUMBERED_LIST = 0;
    private static final int UPPERCASE_ALPHABET_LIST = 1;
    private static final int LOWERCASE_ALPHABET_LIST = 2;
    private static final int UNORDERED_LIST = 3;

    /**
     * Indicates if the list should start counting from 1 or from some other number.
     * Only set for OL lists.
     */
    String m_start;

    /**
     * @see #NUMBERED_LIST
     */
    int    m_listType;

    /**
     * Order used by getNextLetter. Only lowercase letters are stored; uppercase input is matched
     * by converting each entry.
     */
    static char[] alphabet  = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
                               'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                               'y', 'z' };

    ListView( Element e, View p, Document doc, HTMLPane host )
    {
        super(e, p, doc, host);
    }

    protected int getDefaultTopInset()
    {
        return 15;
    }


    protected void initFromAtts()
    {
        super.initFromAtts();

        // Unordered is the default. A type of "A", "a" or "1" picks the style, and any other type
        // value leaves the list unordered. With no type, element type OL is numbered. A list with
        // no attribute set at all stays unordered.
        m_listType = UNORDERED_LIST;

        String type;
        AttributeSet attr = m_elem.getAttributes();
        if (attr != null)
        {
            m_start = (String) attr.getAttribute( "start" );

            type = (String) attr.getAttribute( "type" );
            if (type != null)
            {
                if (type.equals("A"))
                    m_listType =  UPPERCASE_ALPHABET_LIST;
                else if (type.equals("a"))
                    m_listType = LOWERCASE_ALPHABET_LIST;
                else if (type.equals("1"))
                    m_listType = NUMBERED_LIST;

            }
            else if (getElementType() == HTMLDefs.OL)
                m_listType = NUMBERED_LIST;
        }
    }

    /**
     * Runs its labelling only once, and only for element type OL. It gives each ListItemView child
     * its label and all of them the same left inset, so the markers line up. super.init runs on
     * every call.
     */
    public void init()
    {
        if (m_bInitialized == false && getElementType() == HTMLDefs.OL)
        {
            if (m_children != null)
            {
                int maxIndentX = 0;

                if (m_listType == NUMBERED_LIST)
                {
                    // The start attribute counts only when it parses to a positive integer;
                    // otherwise numbering starts at 1. Children that are not ListItemViews take no
                    // number.
                    int startingNum = 1;
                    if (m_start != null)
                    {
                        Integer test = UtilBase.getInteger( m_start );
                        if (test != null)
                        {
                            int start = test.intValue();
                            if (start > 0)
                                startingNum = test;
                        }
                    }
                    for (int i = 0; i < m_children.length; i++)
                    {
                        if (m_children[i] instanceof ListItemView)
                        {
                            ListItemView listItemView = (ListItemView) m_children[i];
                            Font font = listItemView.getFont();
                            Toolkit toolKit = Toolkit.getDefaultToolkit();
                            FontMetrics fontMetrics = toolKit.getFontMetrics(font);
                            String text = "" + startingNum + ".";
                            // The widest label in the list decides the shared inset.
                            maxIndentX = Math.max (fontMetrics.stringWidth (text), maxIndentX);
                            listItemView.setInsetText( text );
                            startingNum++;
                        }
                    }
                }
                else if (m_listType == UPPERCASE_ALPHABET_LIST || m_listType == LOWERCASE_ALPHABET_LIST)
                {
                    // Letters run from a to z and then wrap to a. Uppercase lists convert after
                    // each step because getNextLetter returns lowercase.
                    String startingLetter = "a";
                    if (m_listType == UPPERCASE_ALPHABET_LIST)
                        startingLetter = startingLetter.toUpperCase();

                    for (int i = 0; i < m_children.length; i++)
                    {
                        if (m_children[i] instanceof ListItemView)
                        {
                            ListItemView listItemView = (ListItemView) m_children[i];
                            Font font = listItemView.getFont();
                            Toolkit toolKit = Toolkit.getDefaultToolkit();
                            FontMetrics fontMetrics = toolKit.getFontMetrics(font);

                            String text = startingLetter + ".";
                            maxIndentX = Math.max (fontMetrics.stringWidth (text), maxIndentX);
                            listItemView.setInsetText( text );
                            startingLetter = getNextLetter (startingLetter);
                            if (m_listType == UPPERCASE_ALPHABET_LIST)
                                startingLetter = startingLetter.toUpperCase();
                        }
                    }
                }

                // Adds a 6-pixel gap after the widest label; example: a label width of 18 gives an
                // inset of 24. Other list types set no labels, and every item still gets an inset
                // of 6.
                maxIndentX   += 6;
                for (int i = 0; i < m_children.length; i++)
                {
                    if (m_children[i] instanceof ListItemView)
                    {
                        ListItemView listItemView = (ListItemView) m_children[i];
                        listItemView.setLeftInset (maxIndentX);
                    }
                }
            }
            m_bInitialized = true;
        }
        super.init();
    }

    protected boolean isWrappable()
    {
        return true;
    }

    /**
     * Returns the lowercase letter after the given one, with z or Z wrapping to a.
     */
    private String getNextLetter (String letter)
    {
        String retVal = letter;

        char character = letter.charAt(0);
        int i;
        for (i = 0; i < alphabet.length; i++)
        {
            if (character == alphabet [i] || character == Character.toUpperCase (alphabet [i]))
                break;
        }

        // not a letter of the alphabet: leave it unchanged
        if (i >= alphabet.length)
            return retVal;

        i++;
        if (i < alphabet.length)
            retVal = "" + alphabet [i];
        else
            retVal = "" + alphabet[0];

        return retVal;
    }
}
