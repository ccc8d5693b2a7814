/*
 * Read access to a set of result rows: column metadata by position, forward iteration with next,
 * values by position, and reset.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;

public interface ResultValues
{
    int getRowCount();

    int getColumnIndex(int position);
    int getColumnSize(int position);
    int getColumnScale(int position);
    int getColumnPrecision(int position);

    String getColumnName(int position);

    boolean next() throws SqlException;
    Object getObject(int position) throws SqlException;
    void reset() throws SqlException;
}
