/*
 * Pairs column metadata with a nullability flag; clone builds a new binding that holds the same
 * ColumnMetadata instance and flag.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;

public class ColumnBinding  
{
    static String revision = "$Revision: #1 $";
    private final ColumnMetadata column;
    private final boolean nullable;
    
    public ColumnBinding(ColumnMetadata col, boolean nullable)
    {
        this.column = col;
        this.nullable = nullable;
    }
    
    @Override
    public ColumnBinding clone()
    {
        return new ColumnBinding(column, nullable);
    }
}
