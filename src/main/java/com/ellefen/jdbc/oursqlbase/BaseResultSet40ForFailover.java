/*
 * Adds failover handling to a JDBC 4.0 result set by overriding its ResultSet methods and
 * delegating each one to the superclass. Every method other than the constructor starts with
 * statement.postFailoverExceptions(), so that call comes before any result-set work. Column
 * getters, cursor moves other than next(), the position tests, getRow, getCursorName,
 * getConcurrency and refreshRow catch an SQLException and ask connection.doFailoverConnectAnyTime
 * whether it is a failover; if it is, they run connection.recoverAfterFailover(statement) and
 * repeat the superclass call once. insertRow and updateRow recover the same way but then rethrow,
 * while the update setters, deleteRow, next and the remaining accessors delegate with no retry.
 * All of this goes through the inherited statement and connection fields, and the class keeps no
 * instance state of its own.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Every override shares the statement and connection fields inherited from the superclass chain,
 * so recovery done in one method affects what later calls on the same object see.
 */
public class BaseResultSet40ForFailover extends BaseResultSet40 {
    private static String footprint = "$Revision: #5 $";
        
    /**
     * Does nothing beyond the superclass constructor, and it is the one member that does not call
     * postFailoverExceptions.
     */
    public BaseResultSet40ForFailover() 
    {
      super();
    }
    /**
     * postFailoverExceptions runs before the closed check, so anything it raises also reaches
     * callers who only ask whether the set is closed.
     */
    public boolean isClosed() throws SQLException 
    {
      statement.postFailoverExceptions();
      return super.isClosed();
    }
    /**
     * If postFailoverExceptions throws, super.close() is skipped for this call, and a failing
     * close is never retried after a failover.
     */
    public void close() throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.close();
    }    
    /**
     * Only delegates, because the null flag refers to the column read last, and any failover retry
     * belonged to that getter rather than to this query.
     */
    public boolean wasNull() throws SQLException
    {
    	statement.postFailoverExceptions();
    	return super.wasNull();
    }
    /**
     * This is the retry pattern the getters below reuse. postFailoverExceptions runs first, then
     * the superclass read. If the read throws an SQLException and doFailoverConnectAnyTime(se)
     * returns true, recoverAfterFailover(statement) runs and the read is repeated exactly once
     * with the same column index. The repeat sits inside the catch block, so a second failure, or
     * one raised by recoverAfterFailover itself, propagates with no further attempt. When
     * doFailoverConnectAnyTime returns false, the original exception is rethrown unchanged.
     */
    public String getString(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	// The empty-string start value never reaches the caller, because each path either assigns
    	// from super.getString or throws.
    	String str = "";
		
		try
		{
			str = super.getString(columnIndex);	    
		}
		catch (SQLException se)
		{
			// doFailoverConnectAnyTime(se) decides whether se counts as a failover; comparing its
			// result with == true is the same as testing the boolean directly.
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				// Recovery has to come before the repeat so that the second super.getString works
				// on the state recoverAfterFailover(statement) sets up; which row the repeat then
				// sees depends on that state.
				connection.recoverAfterFailover(statement);
				// The retry's exception is not caught here, so if this second read fails it leaves
				// the method and se is dropped without being chained to it.
				str = super.getString(columnIndex);	
			}
			else
			{
				// Rethrowing the same se object, rather than wrapping it, keeps the SQLState and
				// vendor error code the caller inspects.
				throw se;
			}
		}	   		
		return str;
    }
    /**
     * Same flow as getString(int), keyed by columnName, which is passed unchanged to both the
     * first attempt and the single retry.
     */
    public String getString(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	String str = "";
		
		try
		{
			str = super.getString(columnName);	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				str = super.getString(columnName);	
			}
			else
			{
				throw se;
			}
		}	   		
		return str;
    }
    /**
     * retVal has no initializer, and the compiler still accepts the return because every path
     * through the try/catch either assigns it or throws.
     */
    public boolean getBoolean(int columnIndex) throws SQLException
    {    
	
    	statement.postFailoverExceptions();
    	boolean retVal;
    
		try
		{
			retVal = super.getBoolean(columnIndex);
		}
		catch (SQLException se)
		{
			// Example: super.getBoolean throws se, doFailoverConnectAnyTime(se) returns true,
			// recovery runs and the retry returns false, so false is returned and the caller never
			// sees se.
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBoolean(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}   
		return retVal;	    
    }
    /**
     * Label form of getBoolean with the same catch, recover and retry sequence; an exception that
     * is not a failover is rethrown as the very same se object.
     */
    public boolean getBoolean(String columnName) throws SQLException
    {    
	
    	statement.postFailoverExceptions();
    	boolean retVal;
    
		try
		{
			retVal = super.getBoolean(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBoolean(columnName);
			}	
			else
			{
				throw se;
			}		
		}   
		return retVal;	 
    }
    /**
     * When the first call succeeds its byte is returned directly; after a failover the value comes
     * only from the retry, because the first attempt produced none.
     */
    public byte getByte(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	byte retVal;
    
		try
		{
			retVal = super.getByte(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getByte(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label variant of getByte(int). Recovery receives the statement field, the same object whose
     * postFailoverExceptions ran at entry.
     */
    public byte getByte(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	byte retVal;
    
		try
		{
			retVal = super.getByte(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getByte(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	    	
    }

    /**
     * Index form for short values. The catch covers only SQLException, so any runtime exception
     * from the superclass bypasses the failover check.
     */
    public short getShort(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	short retVal;
    
	    try
	    {
	    	retVal = super.getShort(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getShort(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;
    }
    /**
     * Label form for short values, with at most one retry, taken only when
     * doFailoverConnectAnyTime accepts the exception.
     */
    public short getShort(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	short retVal;
    
	    try
	    {
	    	retVal = super.getShort(columnName);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getShort(columnName);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    
    }

    /**
     * Index form for int values. Example: the first read throws and the check returns false, so se
     * propagates and recoverAfterFailover is never called.
     */
    public int getInt(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	int retVal;
    
		try
		{
			retVal = super.getInt(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getInt(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label form for int values, following the same single-retry flow as the index form.
     */
    public int getInt(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	int retVal;
    
		try
		{
			retVal = super.getInt(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getInt(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	    
    }
    /**
     * Index form for long values. Because the retry sits inside the catch, a failover that happens
     * during the retry itself gets no recovery here.
     */
    public long getLong(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	long retVal;
    
	    try
	    {
	    	retVal = super.getLong(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getLong(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;
    }
    
    /**
     * Label form for long values, with the same recover-then-reread sequence.
     */
    public long getLong(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	long retVal;
    
	    try
	    {
	    	retVal = super.getLong(columnName);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getLong(columnName);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    
    }

    /**
     * Index form for float values; whatever value a successful superclass call yields is returned
     * as is, with no conversion added here.
     */
    public float getFloat(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	float retVal;
    
	    try
	    {
	    	retVal = super.getFloat(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getFloat(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    
    }

    /**
     * Label form for float values, retried at most once.
     */
    public float getFloat(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	float retVal;
    
	    try
	    {
	    	retVal = super.getFloat(columnName);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getFloat(columnName);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    
    }

    /**
     * Index form for double values. postFailoverExceptions runs once at entry and is not called
     * again before the retry.
     */
    public double getDouble(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	double retVal;
    
	    try
	    {
	    	retVal = super.getDouble(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getDouble(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;  
    }

    /**
     * Label form for double values, sharing the index form's flow.
     */
    public double getDouble(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	double retVal;
    
	    try
	    {
	    	retVal = super.getDouble(columnName);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getDouble(columnName);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;  
    }      

    /**
     * Object-valued getter. The null initializer is overwritten, or skipped by a throw, on every
     * path, so a null result can only come from the superclass call itself.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	BigDecimal retVal = null;
    
		try
		{
			retVal = super.getBigDecimal(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBigDecimal(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label form of getBigDecimal; as with the index form, null is returned only when a superclass
     * call returns it.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	BigDecimal retVal = null;
    
		try
		{
			retVal = super.getBigDecimal(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBigDecimal(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Scale overload. The first call and the retry receive the same scale argument, so both
     * attempts ask for the same scaling.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
    	statement.postFailoverExceptions();

    	BigDecimal retVal = null;
    
		try
		{
			retVal = super.getBigDecimal(columnIndex, scale);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBigDecimal(columnIndex, scale);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Index form for raw bytes. The array returned is whatever the successful superclass call
     * produced, either the first attempt or the retry.
     */
    public byte [] getBytes(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	byte [] retVal;
    
		try
		{
			retVal = super.getBytes(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBytes(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label form for raw bytes, with the same one-retry flow.
     */
    public byte [] getBytes(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	byte [] retVal;
    
		try
		{
			retVal = super.getBytes(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBytes(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Index form for Date without a Calendar; the Calendar overloads further down handle the
     * variants that take one.
     */
    public Date getDate(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Date retVal;
    
	    try
	    {
	    	retVal = super.getDate(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getDate(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    
    }

    /**
     * Index form for Time. The null start value is never returned on its own, because each path
     * assigns or throws.
     */
    public Time getTime(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Time retVal = null;
    
		try
		{
			retVal = super.getTime(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTime(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Index form for Timestamp, following the same catch, recover and retry order.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Timestamp retVal = null;
    
		try
		{
			retVal = super.getTimestamp(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTimestamp(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Stream getter. When the first attempt throws, no stream was handed out, so the stream from
     * the retry is the only one the caller receives.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getAsciiStream(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getAsciiStream(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }

/**
 * @deprecated
 */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
    	// The retry, like the first attempt, goes through the deprecated superclass
    	// getUnicodeStream with the same column index.
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getUnicodeStream(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getUnicodeStream(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }

    /**
     * Binary stream by index, retried once after a recognised failover; as with the ASCII form,
     * the caller gets only the stream from the successful call.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getBinaryStream(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBinaryStream(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }

/**
 * @deprecated
 */
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
    {
    	// Deprecated label-and-scale overload; scale is passed unchanged into the retry.
    	statement.postFailoverExceptions();

    	BigDecimal retVal = null;
    
		try
		{
			retVal = super.getBigDecimal(columnName, scale);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBigDecimal(columnName, scale);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label form for Date without a Calendar, retried at most once.
     */
    public Date getDate(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Date retVal = null;
    
		try
		{
			retVal = super.getDate(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getDate(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Label form for Time without a Calendar, retried at most once.
     */
    public Time getTime(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Time retVal = null;
    
		try
		{
			retVal = super.getTime(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTime(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }
    
    /**
     * Label form for Timestamp without a Calendar, retried at most once.
     */
    public Timestamp getTimestamp(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Timestamp retVal = null;
    
		try
		{
			retVal = super.getTimestamp(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTimestamp(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

    /**
     * ASCII stream by label, retried once after a recognised failover.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getAsciiStream(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getAsciiStream(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

/**
 * @deprecated
 */
    public InputStream getUnicodeStream(String columnName) throws SQLException
    {
    	// Deprecated label form of getUnicodeStream, with the same retry handling as the index
    	// form.
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getUnicodeStream(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getUnicodeStream(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

    /**
     * Binary stream by label; the stream returned comes from whichever superclass call succeeded.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	InputStream retVal = null;
    
		try
		{
			retVal = super.getBinaryStream(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBinaryStream(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

    /**
     * Warnings come straight from the superclass with no retry, though postFailoverExceptions
     * still runs first.
     */
    public SQLWarning getWarnings() throws SQLException
    {
    	statement.postFailoverExceptions();
    	return super.getWarnings();
    }
    
    // Cleaning all SQL warnings reported on this ResultSet object
    public void clearWarnings() throws SQLException
    {
    	// postFailoverExceptions runs even here, so anything it raises leaves before
    	// super.clearWarnings clears anything.
    	statement.postFailoverExceptions();
    	super.clearWarnings();
    }

    /**
     * Unlike getWarnings or getType, the cursor name lookup gets the failover retry, repeating
     * super.getCursorName once after recovery.
     */
    public String getCursorName() throws SQLException
    {
    	statement.postFailoverExceptions();

    	String retVal;
    
		try
		{
			retVal = super.getCursorName();
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getCursorName();
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

    // Retrieving some meta information about the column of the current row
    // of this ResultSet object
    public ResultSetMetaData getMetaData() throws SQLException
    {
    	// Metadata is returned from the superclass without a retry, unlike the column getters.
    	statement.postFailoverExceptions();

    	return super.getMetaData();
    }

    /**
     * Generic getter by index. retVal stays unassigned until the superclass call or its retry
     * succeeds.
     */
    public Object getObject(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Object retVal;
    
		try
		{
			retVal = super.getObject(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getObject(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }
    /**
     * Generic getter by label, with the same single-retry handling.
     */
    public Object getObject(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Object retVal;
    
		try
		{
			retVal = super.getObject(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getObject(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Column lookup by label only delegates, so a failover during it is not retried here.
     */
    public int findColumn(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	return super.findColumn(columnName);	  
    }

    /**
     * Character stream by index, retried once after a recognised failover.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	Reader retVal;
    
		try
		{
			retVal = super.getCharacterStream(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getCharacterStream(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }

    /**
     * Character stream by label; the retry passes the same columnName.
     */
    public Reader getCharacterStream(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	Reader retVal;
    
	    try
	    {
	    	retVal = super.getCharacterStream(columnName);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getCharacterStream(columnName);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    	
    }

    /**
     * Unlike previous(), next() has no catch block, so a failover while advancing reaches the
     * caller directly without recovery.
     */
    public boolean next() throws SQLException
    {
    	statement.postFailoverExceptions();
        return super.next();
    }

    /**
     * Cursor moves use the same pattern as the getters. The true start value of succeeded is never
     * returned, since each path assigns it or throws.
     */
    public boolean previous() throws SQLException
    {
    	statement.postFailoverExceptions();
	    boolean succeeded = true;
		try
		{
			succeeded = super.previous();	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				succeeded = super.previous();	
			}
			else
			{
				throw se;
			}		
		}   		
		return succeeded;
    } 

    /**
     * The retry passes the same row argument, and absolute positioning does not depend on the
     * current position, so the retry aims at the same row number wherever recovery left the
     * cursor.
     */
    public boolean absolute(int row) throws SQLException
    {
        statement.postFailoverExceptions();
	    boolean succeeded = true;
	    
		try
		{
			succeeded = super.absolute(row);	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				succeeded = super.absolute(row);	
			}
			else
			{
				throw se;
			}		
		}   		
		return succeeded;   
    }

    /**
     * The retry applies rows again, relative to wherever recoverAfterFailover leaves the cursor.
     * Example: with rows = 2, a cursor left on row 5 moves to row 7.
     */
    public boolean relative(int rows) throws SQLException
    {
    	statement.postFailoverExceptions();
	    boolean succeeded = true;
	    
		try
		{
			succeeded = super.relative(rows);	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				succeeded = super.relative(rows);	
			}
			else
			{
				throw se;
			}		
		}   		
		return succeeded;
    }

    /**
     * first() aims at a fixed position, so repeating it after recovery targets the same row as the
     * failed attempt.
     */
    public boolean first() throws SQLException
    {
    	statement.postFailoverExceptions();
	    boolean succeeded = true;
	    
		try
		{
			succeeded = super.first();	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				succeeded = super.first();	
			}
			else
			{
				throw se;
			}		
		}   		
		return succeeded;
    }

    /**
     * last() is retried once after a recognised failover and again aims at the final row.
     */
    public boolean last() throws SQLException
    {
    	statement.postFailoverExceptions();
	    boolean succeeded = true;
	    
		try
		{
			succeeded = super.last();	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				succeeded = super.last();	
			}
			else
			{
				throw se;
			}		
		}   		
		return succeeded;    	
    }

    /**
     * Void move with nothing to return; in the failover branch, the repeated call is the whole
     * effect.
     */
    public void beforeFirst() throws SQLException
    {
    	statement.postFailoverExceptions();
		try
		{
			super.beforeFirst();	    
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				super.beforeFirst();	
			}
			else
			{
				throw se;
			}		
		}  
    }

    /**
     * Same handling as beforeFirst, here moving past the last row.
     */
    public void afterLast() throws SQLException
    {
	    statement.postFailoverExceptions();
        try
        {
            super.afterLast();	    
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                super.afterLast();	
            }
            else
            {
                throw se;
            }		
        }      
    }

    /**
     * Position test. The true default is never returned, because retValue is assigned by the first
     * call or the retry, or the method throws.
     */
    public boolean isFirst() throws SQLException
    {	
	    statement.postFailoverExceptions();
        boolean retValue = true;
        
        try
        {
            retValue = super.isFirst();	    
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                retValue = super.isFirst();	
            }
            else
            {
                throw se;
            }		
        }     

        return retValue;	
    }

    /**
     * Retried like the cursor moves, so after a failover the answer reflects the state after
     * recovery.
     */
    public boolean isLast() throws SQLException
    {
	    statement.postFailoverExceptions();
        boolean retValue = true;
        
        try
        {
            retValue = super.isLast();	    
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                retValue = super.isLast();	
            }
            else
            {
                throw se;
            }		
        }    	
        return retValue;
    }

    /**
     * Follows the same recover-and-ask-again flow as isFirst and isLast.
     */
    public boolean isBeforeFirst() throws SQLException
    {
	    statement.postFailoverExceptions();
        boolean retValue = true;
        
        try
        {
            retValue = super.isBeforeFirst();	    
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                retValue = super.isBeforeFirst();	
            }
            else
            {
                throw se;
            }		
        }    
        
        return retValue;
    }

    /**
     * Likewise retried once when doFailoverConnectAnyTime accepts the exception.
     */
    public boolean isAfterLast() throws SQLException
    {
    	statement.postFailoverExceptions();
        boolean retValue = true;
        
        try
        {
            retValue = super.isAfterLast();	    
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                retValue = super.isAfterLast();	
            }
            else
            {
                throw se;
            }		
        }    
        
        return retValue;
    }

    /**
     * A retried row number is read after recoverAfterFailover, so it reports the position as
     * recovery left it.
     */
    public int getRow() throws SQLException
    {  
	    statement.postFailoverExceptions();

	    int retVal;
    
	    try
	    {
	    	retVal = super.getRow();
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getRow();
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    	
   }

    /**
     * Package-private, so only code in this package can call it; it delegates without a retry.
     */
    void setMaxFieldSize(int max) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.setMaxFieldSize(max);
    }

    /**
     * The fetch accessors only delegate; none of the four here wraps the superclass call in a
     * failover catch.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.setFetchDirection(direction);
    }

    /**
     * Reads the fetch direction from the superclass, after postFailoverExceptions and with no
     * retry.
     */
    public int getFetchDirection() throws SQLException
    {
    	statement.postFailoverExceptions();
    	return super.getFetchDirection();
    }

    /**
     * Passes the fetch size hint straight to the superclass.
     */
    public void setFetchSize(int rows) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.setFetchSize(rows);
    }

    /**
     * Reads the fetch size from the superclass, with no retry.
     */
    public int getFetchSize() throws SQLException
    {
    	statement.postFailoverExceptions();
    	return super.getFetchSize();
    }

    // Determining the ResultSet type
    public int getType() throws SQLException
    {
    	// No retry here, whereas getConcurrency below has one.
    	statement.postFailoverExceptions();
    	return super.getType();
    }

    /**
     * Unlike getType, the concurrency mode is retried once after a recognised failover.
     */
    public int getConcurrency() throws SQLException
    {
    	statement.postFailoverExceptions();

    	int retVal;
    	
    	try 
	    {	
	    	retVal = super.getConcurrency(); 
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getConcurrency();
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;
    } 

    // Checking if the current position of a ResultSet has been modified by an
    // UPDATE, INSERT or DELETE operation since the ResultSet was opened,
    // whether an inserted row or a deleted row has been seen since
    // the last position change made to this ResultSet object
    public boolean rowUpdated() throws SQLException
    {
        // The three row-change tests only delegate, with no catch around the superclass call.
        statement.postFailoverExceptions();
        return super.rowUpdated();
    }

    public boolean rowInserted() throws SQLException
    {
        statement.postFailoverExceptions();
        return super.rowInserted();
    }

    public boolean rowDeleted() throws SQLException
    {
        statement.postFailoverExceptions();
        return super.rowDeleted();
    }

    /**
     * From here on the column update setters call postFailoverExceptions and then delegate; a
     * failover raised during any of them propagates with no retry.
     */
    public void updateNull(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateNull(columnIndex);
    }

    /**
     * Boolean value by index, handed to the superclass unchanged.
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBoolean(columnIndex, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateByte(columnIndex, x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateShort(columnIndex, x);
    }
            
    /**
     * int value by index, delegated with no retry.
     */
    public void updateInt(int columnIndex, int x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateInt(columnIndex, x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateLong(columnIndex, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateFloat(columnIndex, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateDouble(columnIndex, x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBigDecimal(columnIndex, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateString(columnIndex, x);
    }

    /**
     * byte x[] is the C-style declarator and means the same as byte[] x.
     */
    public void updateBytes(int columnIndex, byte x[]) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateBytes(columnIndex, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateDate(columnIndex, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateTime(columnIndex, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateTimestamp(columnIndex, x);
    }
   
    /**
     * int-length stream overload; the long-length overloads further down are separate methods that
     * delegate the same way.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnIndex, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnIndex, x, length);
    }


    /**
     * scale is forwarded unchanged with the value to the superclass.
     */
    public void updateObject(int columnIndex, Object x, int scale) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateObject(columnIndex, x, scale);
    }

    /**
     * Overload without scale; the superclass call decides how x is converted.
     */
    public void updateObject(int columnIndex, Object x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateObject(columnIndex, x);         
    }

    // Now, provide label-based equivalents

    public void updateNull(String columnName) throws SQLException
    {
        // Label-keyed setters mirror the index-keyed ones: postFailoverExceptions first, then
        // delegation, with no retry.
        statement.postFailoverExceptions();
        super.updateNull(columnName);
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBoolean(columnName, x);
    }

    public void updateByte(String columnName, byte x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	 super.updateByte(columnName, x);
    }

    public void updateShort(String columnName, short x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateShort(columnName, x);
    }
            
    public void updateInt(String columnName, int x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateInt(columnName, x);
    }

    public void updateLong(String columnName, long x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateLong(columnName, x);
    }

    public void updateFloat(String columnName, float x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateFloat(columnName, x);
    }

    public void updateDouble(String columnName, double x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateDouble(columnName, x);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
    {
    	statement.postFailoverExceptions();
        super.updateBigDecimal(columnName, x);
    }

    public void updateString(String columnName, String x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateString(columnName, x);
    }

    /**
     * byte x[] again has the same type as byte[].
     */
    public void updateBytes(String columnName, byte x[]) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBytes(columnName, x);
    }

    public void updateDate(String columnName, Date x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateDate(columnName, x);
    }

    public void updateTime(String columnName, Time x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateTime(columnName, x);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateTimestamp(columnName, x);
    }
   
    /**
     * int-length ASCII stream by label, delegated with no retry.
     */
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnName, x, length);
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnName, x, length);
    }

    /**
     * Label overload whose parameter is named reader instead of x; it behaves like the index form.
     */
    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnName, reader, length);
    }


    public void updateObject(String columnName, Object x, int scale) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateObject(columnName, x, scale);
    }

    public void updateObject(String columnName, Object x) throws SQLException
    {
    	statement.postFailoverExceptions();
    	super.updateObject(columnName, x);
    }

    /**
     * After a detected failover the connection is recovered and the original exception is
     * rethrown.
     */
    public void insertRow() throws SQLException
    {
    	// postFailoverExceptions runs before the insert, so anything it raises leaves before
    	// super.insertRow starts.
    	statement.postFailoverExceptions();
    	
    	try
        {
    	  super.insertRow();	 
        }
        catch (SQLException se)
        {
            // Both branches rethrow se; the failover branch only adds recovery first, and no
            // second insertRow call is made.
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                throw se;
            }
            else
            {
                throw se;
            }		
        }         
    }

    // Updating the underlying database with the new contents of the
    // current row of this ResultSet object
    public void updateRow() throws SQLException
    {
    	statement.postFailoverExceptions();
    	
    	// No retry follows recovery, so the caller always receives se when super.updateRow fails.
    	try
        {
           super.updateRow();
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                throw se;
            }
            else
            {
                throw se;
            }		
        }          
    }

    // Deleting the current row from this ResultSet object and from
    // the underlying database
    public void deleteRow() throws SQLException
    {
       // No catch here, so a failover during deleteRow gets neither recovery nor a retry from this
       // method.
       statement.postFailoverExceptions();
       super.deleteRow();
    }

    // Refreshing the current row of this ResultSet object with the row
    // currently in the database
    public void refreshRow() throws SQLException
    { 
    	statement.postFailoverExceptions();
    	
     	// Unlike insertRow and updateRow, a failed refresh is repeated after recovery, and the
     	// caller gets the repeat's outcome or exception.
     	try
        {
           super.refreshRow();
        }
        catch (SQLException se)
        {
            if (connection.doFailoverConnectAnyTime(se) == true)
            {
                connection.recoverAfterFailover(statement);
                super.refreshRow();
            }
            else
            {
                throw se;
            }		
        }         
    }
 
   // Canceling all changes made to the current row of this ResultSet object
    public void cancelRowUpdates() throws SQLException
    {
        // Discards pending row changes through the superclass alone; no retry.
        statement.postFailoverExceptions();
        super.cancelRowUpdates();
    }

    // Moving the cursor to the insert row and to return to the current row
    public void moveToInsertRow() throws SQLException
    {
        // Neither insert-row move has a retry; both delegate after postFailoverExceptions.
        statement.postFailoverExceptions();
        super.moveToInsertRow();
    }

    public void moveToCurrentRow()  throws SQLException
    {
       statement.postFailoverExceptions();
       super.moveToCurrentRow();
    }

    /**
     * Returns whatever super.getStatement() gives, after postFailoverExceptions has run on the
     * statement field.
     */
    public Statement getStatement()  throws SQLException
    {
        statement.postFailoverExceptions();
        return super.getStatement();
    }

    /**
     * Type-map getter by index. The raw Map is passed as is to both the first call and the retry.
     */
    public Object getObject(int i, Map map)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Object retVal;
    
		try
		{
			retVal = super.getObject(i, map);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getObject(i, map);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	  	
    }

    /**
     * Ref by index; the null initializer is bypassed on every path, so any null comes from the
     * superclass.
     */
    public Ref getRef(int i)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Ref retVal = null;
    
		try
		{
			retVal = super.getRef(i);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getRef(i);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Blob by index, retried once after a recognised failover.
     */
    public Blob getBlob(int columnIndex)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Blob retVal = null;
    
	    try
	    {
	    	retVal = super.getBlob(columnIndex);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getBlob(columnIndex);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;    	
    }

    /**
     * Clob retVal needs no initializer, because every path assigns it or throws.
     */
    public Clob getClob(int columnIndex)  throws SQLException
    {
    	statement.postFailoverExceptions();

        Clob retVal;
    
		try
		{
			retVal = super.getClob(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getClob(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }

    /**
     * Array by index, retried once like the other column getters.
     */
    public Array getArray(int i)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Array retVal = null;
    
		try
		{
			retVal = super.getArray(i);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getArray(i);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Type-map getter by label; the same map instance is reused for the retry.
     */
    public Object getObject(String colName, Map map)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Object retVal = null;

		try
		{
			retVal = super.getObject(colName, map);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getObject(colName, map);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Ref by label, retried at most once.
     */
    public Ref getRef(String colName)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Ref retVal = null;
    
		try
		{
			retVal = super.getRef(colName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getRef(colName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Blob by label, retried at most once.
     */
    public Blob getBlob(String columnName)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Blob retVal = null;
    
		try
		{
			retVal = super.getBlob(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getBlob(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;  
    }

    /**
     * Clob by label, retried at most once.
     */
    public Clob getClob(String columnName)  throws SQLException
    {
    	statement.postFailoverExceptions();

        Clob retVal;
    
		try
		{
			retVal = super.getClob(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getClob(columnName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;  
    }

    /**
     * Array by label, retried at most once.
     */
    public Array getArray(String colName)  throws SQLException
    {
    	statement.postFailoverExceptions();

    	Array retVal = null;
    
		try
		{
			retVal = super.getArray(colName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getArray(colName);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
    }

    /**
     * The Calendar overloads pass the same cal object to both attempts, so the retry converts with
     * the same calendar as the failed call.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Date retVal = null;
    
		try
		{
			retVal = super.getDate(columnIndex, cal);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getDate(columnIndex, cal);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }
   
    /**
     * Label form of the Calendar-based Date getter.
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Date retVal = null;
    
	    try
	    {
	    	retVal = super.getDate(columnName, cal);
	    }
	    catch (SQLException se)
	    {
		    if (connection.doFailoverConnectAnyTime(se) == true)
		    {
			    connection.recoverAfterFailover(statement);
			    retVal = super.getDate(columnName, cal);
		    }	
		    else
		    {
			    throw se;
		    }		
	    }  	
	    return retVal;	 
    }

    /**
     * Time by index with a Calendar, retried with that same Calendar.
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Time retVal = null;
    
		try
		{
			retVal = super.getTime(columnIndex, cal);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTime(columnIndex, cal);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	  	
    }

    /**
     * Time by label with a Calendar; cal is reused on the retry.
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();

    	Time retVal = null;
    
		try
		{
			retVal = super.getTime(columnName, cal);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTime(columnName, cal);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	  	
    }

    /**
     * Timestamp by index with a Calendar, retried once.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();
    	
    	Timestamp retVal = null;
    
		try
		{
			retVal = super.getTimestamp(columnIndex, cal);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTimestamp(columnIndex, cal);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * Timestamp by label with a Calendar, retried once.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
    	statement.postFailoverExceptions();
    	
    	Timestamp retVal = null;
    
		try
		{
			retVal = super.getTimestamp(columnName, cal);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getTimestamp(columnName, cal);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;    	
    }

    /**
     * URL by index, retried once after a recognised failover; the null start value is never
     * returned on its own.
     */
    public URL getURL(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	URL retVal = null;
	    
		try
		{
			retVal = super.getURL(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getURL(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}   
		return retVal;	  	
    }

    /**
     * URL by label, with the same single-retry handling.
     */
    public URL getURL(String columnName) throws SQLException
    {
    	statement.postFailoverExceptions();
    	URL retVal = null;
	    
		try
		{
			retVal = super.getURL(columnName);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getURL(columnName);
			}	
			else
			{
				throw se;
			}		
		}   
		return retVal;	  	
    }

    /**
     * The Ref, Blob, Clob and Array setters below only delegate after postFailoverExceptions.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateRef(columnIndex, x);
    }

    public void updateRef(String columnName, Ref x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateRef(columnName, x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBlob(columnIndex, x);
    } 

    public void updateBlob(String columnName, Blob x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBlob(columnName, x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateClob(columnIndex, x);
    }

    public void updateClob(String columnName, Clob x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateClob(columnName, x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateArray(columnIndex, x);
    }

    public void updateArray(String columnName, Array x) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateArray(columnName, x);
    }

    /**
     * Holdability comes straight from the superclass, with no retry.
     */
    public int getHoldability() throws SQLException
    {
        statement.postFailoverExceptions();
        return super.getHoldability();
    }
    
    /**
     * The JDBC 4.0 national-character getters follow the same one-retry pattern as the older
     * getters.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	Reader retVal;
    
		try
		{
			retVal = super.getNCharacterStream(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNCharacterStream(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }    
    /**
     * National character stream by label, retried at most once.
     */
    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
    	statement.postFailoverExceptions();
    	Reader retVal;
    
		try
		{
			retVal = super.getNCharacterStream(columnLabel);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNCharacterStream(columnLabel);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
	}    
    /**
     * National string by index; retVal is assigned by the first call or the retry, or the method
     * throws.
     */
    public String getNString(int columnIndex) throws SQLException
    {
    	statement.postFailoverExceptions();
    	String retVal;
    
		try
		{
			retVal = super.getNString(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNString(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }    
    /**
     * National string by label, with the same single retry.
     */
    public String getNString(String columnLabel) throws SQLException
    {
    	statement.postFailoverExceptions();
    	String retVal;
    
		try
		{
			retVal = super.getNString(columnLabel);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNString(columnLabel);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;	 
    }
    /**
     * The JDBC 4.0 stream setters without a length delegate with no retry, like every other setter
     * here.
     */
    public void updateAsciiStream(int columnIndex, InputStream x)
    	throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnIndex, x);
	}
    public void updateAsciiStream(String columnLabel, InputStream x)
    	throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnLabel, x);
	}
    /**
     * long-length overload, separate from the int-length method earlier in the class.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnIndex, x, length);
    }
    public void updateAsciiStream(String columnLabel, InputStream x, long length)
        throws SQLException 
    {
        statement.postFailoverExceptions();
        super.updateAsciiStream(columnLabel, x, length);
    }
    public void updateBinaryStream(int columnIndex, InputStream x)
    	throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnIndex, x);
	}
    public void updateBinaryStream(String columnLabel, InputStream x)
    	throws SQLException 
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnLabel, x);
	}
    public void updateBinaryStream(int columnIndex, InputStream x, long length)
        throws SQLException 
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnIndex, x, length);
    }
    public void updateBinaryStream(String columnLabel, InputStream x, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateBinaryStream(columnLabel, x, length);
    }    
	/**
	 * Blob updates from an InputStream, with or without a length, only delegate.
	 */
	public void updateBlob(int columnIndex, InputStream inputStream) throws java.sql.SQLException
	{   
	  statement.postFailoverExceptions();
	  super.updateBlob(columnIndex, inputStream);
	}
	public void updateBlob(String columnLabel, InputStream inputStream) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateBlob(columnLabel, inputStream);
	}
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateBlob(columnIndex, inputStream, length);
	}
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws java.sql.SQLException
	{
	  statement.postFailoverExceptions();
	  super.updateBlob(columnLabel, inputStream, length);
	}
    /**
     * Character-stream setters in no-length and long-length forms only delegate.
     */
    public void updateCharacterStream(int columnIndex, Reader x)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnIndex, x);
	}
    public void updateCharacterStream(String columnLabel, Reader reader)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnLabel, reader);
	}
    public void updateCharacterStream(int columnIndex, Reader x, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnIndex, x, length);
    }
    public void updateCharacterStream(String columnLabel, Reader reader, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateCharacterStream(columnLabel, reader, length);
    }
	/**
	 * Clob updates from a Reader only delegate, with no failover catch.
	 */
	public void updateClob(int columnIndex, Reader reader) throws java.sql.SQLException
	{   
	  statement.postFailoverExceptions();
	  super.updateClob(columnIndex, reader);
  }
	public void updateClob(String columnLabel, Reader reader) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateClob(columnLabel, reader);
	}
	public void updateClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateClob(columnIndex, reader, length);
	}
	public void updateClob(String columnLabel, Reader reader, long length) throws java.sql.SQLException
	{
	  statement.postFailoverExceptions();
	  super.updateClob(columnLabel, reader, length);
	}
    /**
     * National character stream setters only delegate.
     */
    public void updateNCharacterStream(int columnIndex, Reader x)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNCharacterStream(columnIndex, x);
	}
    public void updateNCharacterStream(String columnLabel, Reader reader)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNCharacterStream(columnLabel, reader);
	}
    public void updateNCharacterStream(int columnIndex, Reader x, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNCharacterStream(columnIndex, x, length);
    }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNCharacterStream(columnLabel, reader, length);
    }
	/**
	 * NClob updates from a Reader only delegate.
	 */
	public void updateNClob(int columnIndex, Reader reader) throws java.sql.SQLException
	{   
	  statement.postFailoverExceptions();
	  super.updateNClob(columnIndex, reader);
  }
	public void updateNClob(String columnLabel, Reader reader) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateNClob(columnLabel, reader);
	}
	public void updateNClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException
	{
		statement.postFailoverExceptions();
		super.updateNClob(columnIndex, reader, length);
	}
	public void updateNClob(String columnLabel, Reader reader, long length) throws java.sql.SQLException
	{
	  statement.postFailoverExceptions();
	  super.updateNClob(columnLabel, reader, length);
	}
    /**
     * A failover during updateNString is not retried here.
     */
    public void updateNString(int columnIndex, String nString)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNString(columnIndex, nString);
	}
    public void updateNString(String columnLabel, String nString)
        throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNString(columnLabel, nString);
	}
	/**
	 * NClob by index, retried once after a recognised failover.
	 */
	public NClob getNClob(int columnIndex) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	NClob retVal;
    
		try
		{
			retVal = super.getNClob(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNClob(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * NClob by label, with the same one-retry handling.
	 */
	public NClob getNClob(String columnLabel) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	NClob retVal;
    
		try
		{
			retVal = super.getNClob(columnLabel);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getNClob(columnLabel);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * RowId by index; retVal comes from the first call or the retry.
	 */
	public RowId getRowId(int columnIndex) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	RowId retVal;
    
		try
		{
			retVal = super.getRowId(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getRowId(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * RowId by label, retried at most once.
	 */
	public RowId getRowId(String columnLabel) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	RowId retVal;
    
		try
		{
			retVal = super.getRowId(columnLabel);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getRowId(columnLabel);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * SQLXML by index, retried once after a recognised failover.
	 */
	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	SQLXML retVal;
    
		try
		{
			retVal = super.getSQLXML(columnIndex);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getSQLXML(columnIndex);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * SQLXML by label, with the same single retry.
	 */
	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
	  	statement.postFailoverExceptions();
      	SQLXML retVal;
    
		try
		{
			retVal = super.getSQLXML(columnLabel);
		}
		catch (SQLException se)
		{
			if (connection.doFailoverConnectAnyTime(se) == true)
			{
				connection.recoverAfterFailover(statement);
				retVal = super.getSQLXML(columnLabel);
			}	
			else
			{
				throw se;
			}		
		}  	
		return retVal;
	}
	/**
	 * The NClob, RowId and SQLXML setters at the end of the class, like the other setters,
	 * delegate with no retry.
	 */
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateNClob(columnIndex, nClob);
	}
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateNClob(columnLabel, nClob);
	}
	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateRowId(columnLabel, x);
	}
	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateRowId(columnIndex, x);
	}
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateSQLXML(columnIndex, xmlObject);
	}
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
	  	statement.postFailoverExceptions();
	  	super.updateSQLXML(columnLabel, xmlObject);
	}
}
