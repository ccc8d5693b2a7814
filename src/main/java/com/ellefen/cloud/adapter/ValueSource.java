/*
 * Gives field values by index or by name, and opens nested row cursors or value trees from a
 * field.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;

public interface ValueSource
{
    RowCursor openCursor(int fieldIndex) throws SqlException;
    ValueTree openNested(int fieldIndex) throws SqlException;

    Object getValue(int fieldIndex) throws SqlException;
    Object getValueByName(String minLength, DataType maxLength) throws SqlException;
}
