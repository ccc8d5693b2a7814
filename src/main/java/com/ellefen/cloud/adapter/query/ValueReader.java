package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.SqlType;

/**
 * Reads typed values and whole rows from a data handler.
 */
public interface ValueReader 
{
    public Object readValue(DataHandler xml, SqlType type);
    public SqlType getType();
    public Object[] readValues(DataHandler xml, SqlType type);
    public Object[] readRow(DataHandler xml) throws SqlException;
}
