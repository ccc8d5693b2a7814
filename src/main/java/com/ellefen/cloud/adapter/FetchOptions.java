/*
 * Row limit and fetch depth for an execution; by default there is no row limit and the depth is 2.
 */
package com.ellefen.cloud.adapter;

public class FetchOptions 
{
    static String revision = "$Revision: #1 $"; // NOI18N.
 
    int maxRows;
    int rowCount;
    int fetchDepth;
    
    public FetchOptions() 
    {
        maxRows = Integer.MAX_VALUE;
        fetchDepth = 2;
    }

    /**
     * A max of 0 means no limit and is stored as Integer.MAX_VALUE. Every call also resets
     * rowCount to 0.
     */
    public void setMaxRows(int max) 
    {
        if(max == 0) 
        {
            max = Integer.MAX_VALUE;
        }
        
        maxRows = max;
        rowCount = 0;
    }

    public void setFetchDepth(int depth) 
    { 
        fetchDepth = depth;
    }
}
