/*
 * Fixed-capacity buffer of rows for one table, handed to DataHandler.insertBuffer. Rows are
 * projected from a wider source array using each column's index. Keyed rows also record key
 * values, read from a property array by each key column's source index and stored in keyRows at
 * the same slot as their row. The capacity is fixed by the constructor and cannot grow.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.IndexedMapping;
import com.ellefen.cloud.adapter.metadata.TableMetadata;

import java.util.ArrayList;

public class ResultSetBuffer
{
    static String revision = "$Revision: #1 $"; // NOI18N.
 
    public final int id;
    public final TableMetadata table;
    public final ColumnMetadata[] columns;
    public final IndexedMapping rowFormat;
    public final ColumnMetadata parent;
    
    public final Object[][] rows;
    public final Object[][] keyRows;
    public final int[] keyIndexes;
    public final ColumnMetadata[] keyColumns;
    
    private ArrayList<BufferEntry> entries;
    /**
     * Number of rows filled so far, which is also the next slot to write. It is separate from the
     * constructor's capacity argument of the same name.
     */
    private int rowCount;
    
    /**
     * Here rowCount is the capacity: both arrays get that many slots, and adding past it throws
     * ArrayIndexOutOfBoundsException. table must not be null, since its key columns are read.
     */
    public ResultSetBuffer(int id, TableMetadata table, ColumnMetadata[] columns, IndexedMapping rowFormat, ColumnMetadata parent, int rowCount)
    {
        this.id = id;
        this.table = table;
        this.columns = columns;
        this.rowFormat = rowFormat;
        this.parent = parent;
        
        this.rows = new Object[rowCount][];
        this.keyRows = new Object[rowCount][];
        
        this.keyColumns = table.getKeyColumns();
        // keyIndexes[i] holds the index of key column i, in parallel with keyColumns.
        this.keyIndexes = new int[keyColumns.length];
        for(int i = 0; i < keyIndexes.length; ++i)
            keyIndexes[i] = keyColumns[i].getIndex();
    }
    
    public int size()
    {
        return (entries == null) ? 0 : entries.size();
    }
    
    public BufferEntry getEntry(int index)
    {
        return entries.get(index);
    }
    
    /**
     * Column i takes nested at that column's index. For example, columns with indexes 3 and 0 and
     * nested {a, b, c, d} give row {d, a}.
     */
    public void addRow(Object[] nested)
    {
        Object[] row = new Object[columns.length];
        for(int i = 0; i < row.length; ++i)
        {
            int mappingIndex = columns[i].getIndex();
            row[i] = nested[mappingIndex];
        }
        
        rows[rowCount++] = row;
    }
    
    public void addKeyedRow(Object[] properties, Object[] nested)
    {
        Object[] row = new Object[columns.length];
        Object[] key = new Object[keyColumns.length];
        
        for(int i = 0; i < keyColumns.length; ++i)
            key[i] = row[i] = properties[keyColumns[i].getSourceIndex()];
        
        for(int i = 0; i < row.length; ++i)
        {
            int mappingIndex = columns[i].getIndex();
            row[i] = nested[mappingIndex];
        }
        
        keyRows[rowCount] = key;
        rows[rowCount++] = row;
    }
    
    /**
     * Stores the caller's array itself, with no copy and no projection, so later changes by the
     * caller show in the buffer.
     */
    public void appendRow(Object[] row)
    {
        rows[rowCount++] = row;
    }
}
