/*
 * Row cursor that adds next and close to the ValueSource accessors.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;

public interface RowCursor extends ValueSource
{ 
    boolean next() throws SqlException;
    
    void close() throws SqlException;
}
