package com.garteren.navigation.sdk;

/**
 * Ids are the raw Windows message numbers, and getId returns them unchanged.
 */
public enum WindowMessage
{
    /* 
     * window message ids as defined by the windows API
     */
    
    WM_PAINT(0x000F), 
    WM_LBUTTONUP(0x0202), 
    WM_LBUTTONDOWN(0x0201), 
    WM_MOUSEMOVE(0x0200), 
    WM_SIZE(0x5); 
    
    private int id;
    
    WindowMessage(int id)
    {
        this.id = id;
    }
    
    public int getId()
    {
        return id;
    }
    

}
