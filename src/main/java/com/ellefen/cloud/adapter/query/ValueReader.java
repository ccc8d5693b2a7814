/*
 * Reads typed values from a DataHandler: one value or an array of values for a given DataType, or
 * a whole row, and only readRow may throw SqlException.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;

public interface ValueReader 
{
    public Object readValue(DataHandler xml, DataType type);
    public DataType getType();
    public Object[] readValues(DataHandler xml, DataType type);
    public Object[] readRow(DataHandler xml) throws SqlException;
}
