/*
 * Plain text document that filters each insertion by a maximum length and a character class.
 * insertString first trims the incoming text to the free space, beeping when the limit would be
 * exceeded. validateInput then rejects the whole piece if any character falls outside the chosen
 * class. Set it as a text component's document so that every insert passes through these checks.
 */
package com.daldera.webwindow.controls.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*************************************************************************
   Document that restricts what can or cannot be inserted into it
 *************************************************************************/
public class ConstrainedDocument extends PlainDocument
{
  // Possible values of the "inputType" parameter:

  public static final int INPUT_UNRESTRICTED     = 0;
  public static final int INPUT_NUMERIC          = 1;
  public static final int INPUT_ALPHANUMERIC     = 2;
  public static final int INPUT_PHONE            = 3;

  private int maxLength;
  private int inputType;
  private boolean bAddPreDash  =  false;
  private boolean bAddPostDash =  false;
  private String bStr          =  null;

  public ConstrainedDocument(int nMaxLen, int nInputType)
  {
	super();
	maxLength = nMaxLen;
	inputType = nInputType;
  }

  public ConstrainedDocument(int nMaxLen)
  {
	super();
	maxLength = nMaxLen;
	inputType = INPUT_UNRESTRICTED;
  }

  /**
   * Returns s unchanged if every character fits the type and null if any one fails; unknown type
   * values and empty strings pass unchanged.
   */
  private String validateInput(String s, int inputType)
  {
	String sourceStr = s;
	int    nLength   = s.length();

	switch (inputType)
	{
	  case INPUT_UNRESTRICTED:
			return s;

	  case INPUT_NUMERIC:
	  case INPUT_ALPHANUMERIC:
	  case INPUT_PHONE:
			for (int i = 0; i < nLength; i++)
			{
			  char c = s.charAt(i);
			  if (inputType == INPUT_NUMERIC && Character.isDigit(c) == false) {
			    return null;
			  }
			  if (inputType == INPUT_ALPHANUMERIC && Character.isLetterOrDigit(c) == false) {
			    return null;
			  }
			  // Phone input allows digits and dashes in any position; the placement of the dashes
			  // is not checked.
			  if (inputType == INPUT_PHONE && Character.isDigit(c) == false && c != '-') {
			  	return null;
			  }
			}
			break;
	}
	return s;
  }

  public void insertString(int offset, String s, AttributeSet attributeSet)
	 throws BadLocationException {

	// check by maxlen
	if (getLength() + s.length() > maxLength)
	{

	  // maxlen reached, beep and limit accepted chars
	  int    nOldLen = getLength();
	  int    nSpace  = maxLength - nOldLen;
	  String sUpdate = null;

	  if (nSpace > 0)
	  {
	    // Example: with maxLength 10 and a current length of 8, inserting "12345" keeps "12",
	    // which is still validated; if that piece fails, nothing is inserted.
	    sUpdate = validateInput(s.substring(0, nSpace), inputType);
	    if (sUpdate != null) super.insertString(offset, sUpdate, attributeSet);
	  }
	  // Beeps even when part of the text was inserted or when there was no free space at all.
	  Toolkit.getDefaultToolkit().beep();
	}

	// check by inputtype
	else
	{
	  // Within the limit, the whole string is inserted or dropped as one piece.
	  s = validateInput(s, inputType);
	  if (s != null) super.insertString(offset, s, attributeSet);
	}
  } // insertString
}
