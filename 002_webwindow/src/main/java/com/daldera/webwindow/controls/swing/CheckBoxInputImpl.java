/*
 * Swing check box that implements CheckBoxInput; the state lives in the JCheckBox selection, and
 * reset restores the value given to setInitData, which is false until it is set.
 */
package com.daldera.webwindow.controls.swing;

import com.daldera.webwindow.controls.CheckBoxInput;

import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

public class CheckBoxInputImpl extends JCheckBox implements CheckBoxInput
{
	boolean m_initData, m_bState;
	
	public CheckBoxInputImpl() 
	{
		m_bState = false;
		setMargin(new Insets(0,0,0,0));
		// Leaves only a 5 px gap on the right side.
		setBorder(new EmptyBorder(0,0,0,5));
		setOpaque(false);
	}
	
	public void setInitData(boolean bOn) 
	{
		m_initData = bOn;
	}
		
	public void setState(boolean bOn) 
	{
		setSelected(bOn);
		repaint();
	}
	
	public boolean getState() { return isSelected();
	}

	public void reset() { setState(m_initData);
	}

}
