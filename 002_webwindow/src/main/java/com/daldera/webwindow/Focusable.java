package com.daldera.webwindow;

/**
    Interface implemented by elements that can gain and lose the focus.
*/
public interface Focusable {
    
    /**
        Called when the element either gains or loses the focus.
    */
    public void setFocused(boolean b);
    
}
