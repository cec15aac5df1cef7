package com.daldera.webwindow;

/**
 * Records a floating view's width and the y position where it ends.
 */
class FloatStackItem 
{
	int   m_width;
	int   m_yEnd; // Contains the y position when the floating view ends.
	
	FloatStackItem(int width, int yEnd) 
	{
		m_width = width;
		m_yEnd = yEnd;
	}
}
