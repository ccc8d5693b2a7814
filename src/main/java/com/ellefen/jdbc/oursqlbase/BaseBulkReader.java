/*
 * Defines the common shape of a row source for batch inserts: subclasses report column metadata,
 * step through rows with read(), and hand back column values through typed getters addressed by
 * ordinal. The three static createBulkReader overloads choose the concrete reader from the kind of
 * source passed in: parameter batches, a CSV data reader or a ResultSet. The shared counters
 * m_rowsRead, m_maxRows and m_startPos combine in getCurrentRowNum to give a 1-based position. A
 * start position must be set before the first row is read, or it is ignored.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A generic bulk reader using to obtain the insert sets for batch inserts
 * 
 */
public abstract class BaseBulkReader
{
    private static String footprint = "$Revision: #17 $";

    /**
     * Codes for the three kinds of source, one for each createBulkReader overload.
     */
    public static final int PARAM_BATCH	= 0;
    public static final int CSV_FILE 	= 1;
    public static final int RESULT_SET 	= 2;
    
    BaseExceptions m_exceptions;
    
    int m_readerType;

    /**
     * Default metadata values; Short.MIN_VALUE for scale and -1 for length and provider type lie
     * outside the range of real values.
     */
    static final short DefaultPrecision = 0;
    static final short DefaultScale = Short.MIN_VALUE;
    static final int DefaultMaxLength = -1;
    static final int DefaultProviderType = -1;
    
    public int m_rowsRead=0;
    /**
     * Stored as a long but defaults to Integer.MAX_VALUE, so setMaxRows can raise the limit past
     * the int range.
     */
    public long m_maxRows=Integer.MAX_VALUE;
    
    /**
     * 1-based row number of the first row this reader supplies.
     */
    public long m_startPos=1;
    
    public abstract int getFieldCount()
        throws SQLException;
    public abstract boolean allowDBNull(int ordinal)
        throws SQLException;
    public abstract short getPrecision(int ordinal)
        throws SQLException;
    public abstract short getScale(int ordinal)
        throws SQLException;
    public abstract int getMaxLength(int ordinal)
        throws SQLException;
    public abstract int getColumnType(int ordinal)
        throws SQLException;
    public abstract String getColumnTypeName(int ordinal)
        throws SQLException;
    public abstract String getColumnName(int ordinal)
        throws SQLException;
    public abstract String getColumnCodepage(int ordinal)
        throws SQLException;
    public abstract boolean read() throws SQLException;
    public abstract boolean isNull(int ordinal) throws SQLException;
    public abstract boolean getBoolean(int ordinal) throws SQLException;
    public abstract byte getByte(int ordinal) throws SQLException;
    public abstract short getShort(int ordinal) throws SQLException;
    public abstract int getInteger(int ordinal) throws SQLException;
    public abstract long getLong(int ordinal) throws SQLException;
    public abstract double getDouble(int ordinal) throws SQLException;
    public abstract float getFloat(int ordinal) throws SQLException;
    public abstract BigDecimal getBigDecimal(int ordinal) throws SQLException;
    public abstract BaseTimestamp getTimestamp(int ordinal) throws SQLException;
    public abstract long getChars(int ordinal, long dataIndex, char[] buffer, 
                                  int bufferIndex, int length) throws SQLException;
    /**
     * Returns a String of the specified column.
     */
    public abstract String getString(int ordinal) throws SQLException;
    public abstract Reader getReader(int ordinal) throws SQLException;
    public abstract byte[] getBytes(int ordinal) throws SQLException;
    public abstract long getBytes(int ordinal, long dataIndex, byte[] buffer, 
                                  int bufferIndex, int length) throws SQLException;
    public abstract long getBytesForChar(int ordinal, long dataIndex, byte[] buffer, 
                                  int bufferIndex, int length) throws SQLException;
    
    /**
     * Returns false for every column unless a subclass overrides it.
     */
    public boolean canGetBytesForChar(int ordinal) throws SQLException{
    	return false;
    }

    public boolean getIsClosed(){ return false; }
    public void close(){
        if(hasExceededEvalRowLimit()){
        }
    }
    
    /**
     * Java picks the overload from the compile-time type of the source argument.
     */
    public static BaseBulkReader createBulkReader(
		UtilVectorUnsynced parameterSets, BaseExceptions exceptions)
    {
        return new BaseBulkReaderForParamBatches(parameterSets, exceptions);
    }

    public static BaseBulkReader createBulkReader(
            BaseCsvDataReader reader, BaseExceptions exceptions)
    {
        return new BaseBulkReaderForCsvDataReader(reader, exceptions);
    }

    public static BaseBulkReader createBulkReader(ResultSet rs,
            BaseExceptions exceptions)
    {
        return new BaseBulkReaderForResultSet(rs, exceptions);
    }

    public boolean hasExceededEvalRowLimit(){
        return false;
    }
    
    public void setMaxRows(long maxRows){
        m_maxRows = maxRows;
    }
    
    public void setStartPosition(long startPos){
        // Once any row has been read, the start position stays fixed, so row numbers already
        // reported stay consistent.
        if (m_rowsRead == 0)
            m_startPos = startPos;
    }
    
    public long getCurrentRowNum(){
        // For example, with m_startPos 5 and m_rowsRead 3 this returns 4 + 3 = 7, the number of
        // the third row counted from row 5.
        return (m_startPos - 1) + m_rowsRead;
    }
    
    public int getReaderType(){
        return m_readerType;
    }
}
