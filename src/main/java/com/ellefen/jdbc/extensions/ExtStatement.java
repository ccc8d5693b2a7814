package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * Statement methods beyond java.sql.Statement.
 */
public interface ExtStatement
{
    final static String footprint = "$Revision:   1.0  $";

    /**
     * Sets the size of the cache for long data of this statement.
     */
    public void setLongDataCacheSize(int cacheSize) throws SQLException;

    /**
     * Counterpart of setLongDataCacheSize for the same statement.
     */
    public int getLongDataCacheSize() throws SQLException;
}
