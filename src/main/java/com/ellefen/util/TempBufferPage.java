/*
 * Holds one fixed-size byte page; offset -1 means no file position is loaded, and reset restores
 * that state with dirty cleared.
 */
package com.ellefen.util;

class TempBufferPage 
{
    private static String revision = "Contained By: UtilPagedTempBuffer";
    
    public byte [] data;
    public long    offset;
    public boolean dirty;
    
    TempBufferPage(int pageSize) 
    {
        data = new byte[pageSize];
        offset = -1;
        dirty = false;
    }
    
    final void reset() 
    {
        offset = -1;
        dirty = false;
    }
    
}
