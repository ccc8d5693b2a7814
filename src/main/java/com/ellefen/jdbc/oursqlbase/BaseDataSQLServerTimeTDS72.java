/*
 * Holds one SQL Server time value as text and turns it into a Time, a BaseTimestamp, a string,
 * bytes or a stream. Conversion puts the date 1970-01-01 in front of the text, parses it with
 * BaseTimestamp.valueOf, and either keeps the timestamp or cuts it down to hours, minutes and
 * seconds. The sqlserverFetchAsTimestamp flag, set by setNativeSQLServerTimeNScaleTDS72 and copied
 * by populate, decides whether getObject returns a timestamp or a Time and whether getTimestamp
 * keeps the parsed timestamp or rebuilds it to seconds. The getters that take BaseExceptions check
 * isNull first and turn any non-SQL failure into exception 6024.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/*  Class Name:     BaseDataSQLServerTimeTDS72
This class implements BaseData for SQL Server time values (TDS 7.2).
*/

public class BaseDataSQLServerTimeTDS72 extends BaseData
{
    static private String footprint="$Revision: #4 $";

    // boolean to specify whether "wrapper" class is needed for long data objects
    private boolean needWrapper=true;

    // data holder
    private String data;

	/**
	 * Defaults to true, so a value set through setData or the array path converts as a timestamp
	 * unless populate or the native setter changes the flag.
	 */
	private boolean sqlserverFetchAsTimestamp = true;
    //-------------------------------------
    // Constructor - sets the native type
    //-------------------------------------

    public BaseDataSQLServerTimeTDS72()
    {
        // The type code is fixed here and restored by populate; the setters may replace it.
        type=208;
    }

    //----------------------------------------------------
    // Sets up definition of whether wrapper class is needed
    //-----------------------------------------------------
    public void setNeedWrapper(boolean needWrapperVal)
    {
        needWrapper=needWrapperVal;
    }

    //----------------------------------------------------
    // Populating data object from another BaseData object
    //-----------------------------------------------------
    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);
        if (isNull==false)
        {
            if (objToCopy instanceof BaseDataSQLServerTimeTDS72 == false)
                throw new SQLException("It is a development-time error to call 'populate' "
                                                       +"with this BaseData object.","HY000");
            BaseDataSQLServerTimeTDS72 obj = (BaseDataSQLServerTimeTDS72)objToCopy;
			// The flag is copied only when the source holds a value; for a null source both the
			// flag and data keep their previous values.
			sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp;
            data = obj.data;
        }
        type=208;
    }

    //----------------------------------------------------
    // setup for getting first element of an array -- used by cursor classes
    //-----------------------------------------------------
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // Element 0 must be a String or null; the fetch flag is not touched here.
        String obj = (String)arrayData[0];
        if (obj == null)
            isNull=true;
        else
            isNull=false;
        data=obj;
    }

    //-------------------------------------
    // Set methods
    //-------------------------------------

    public void setNull(int type) throws SQLException
    {
        // Only a type that passes isCompatible is stored, and the text and any array are dropped.
        if (isCompatible(type) == false)
        	throw new SQLException("It is a development-time error to specify this type to 'setNull' "+
                                    "on this BaseData object.","HY000");
        isNull = true;
        this.type=type;
        data=null;
        isArray=false;
        arrayData=null;
    }
    public void setNull()
    {
        // type is kept as it was.
        isNull = true;
        data=null;
        isArray=false;
        arrayData=null;
    }
    public void setNativeSQLServerTimeNScaleTDS72(String strVal, boolean fetchAsTimestamp, int type) throws SQLException
    {
        this.type=type;
        isArray=false;
        arrayData=null;
  	    // The flag is stored before the null check, so it is recorded even for a null value.
  	    sqlserverFetchAsTimestamp = fetchAsTimestamp;
        if (strVal==null)
        {
            isNull=true;
            data=null;
        }
        else
        {
            isNull=false;
            data = strVal;  
        }
    }
    public void setData(int type, Object data) throws SQLException
    {
        this.type=type;
        isArray=false;
        arrayData=null;
        if (data==null)
        {
            isNull=true;
            this.data=null;
        }
        else
        {
            isNull=false;
            // Any non-String object fails this cast with ClassCastException; the text itself is
            // not checked until a conversion parses it.
            this.data=(String)data;
        }
    }

    //-------------------------------------
    // Get methods
    //-------------------------------------

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;

        // Returns a BaseTimestamp when the flag is true and a java.sql.Time otherwise.
        return sqlserverTimeToTimestampTDS72(sqlserverFetchAsTimestamp);
    }

    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // The text is encoded through the inherited stringToBytes with the given
            // transliterator before truncating by byte count, e.g. 16 bytes with maxSize 8 keep
            // the first 8.
            byte[] returnByteArray = stringToBytes(data, transliterator, exceptions);
            if (maxSize != -1 && returnByteArray.length > maxSize)
            {
                byte[] truncatedByteArray = new byte[maxSize];
                System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
                returnByteArray = truncatedByteArray;
            }
            return returnByteArray;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public String getStringNoConvert() throws SQLException
    {
        // Returns the stored text as is, possibly null.
        return data;
    }
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            String returnString = data;
            // Truncation counts characters: with maxSize 5, "13:45:30" becomes "13:45".
            if (maxSize != -1 && returnString.length() > maxSize)
                returnString = returnString.substring(0, maxSize);
            return returnString;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public Time getTimeNoConvert() throws SQLException
    {
        // Parses without an isNull check; any fraction of a second is lost in the Time.
        return (Time)sqlserverTimeToTimestampTDS72(false);
    }

    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            return (Time)sqlserverTimeToTimestampTDS72(false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Delegates to getTime, which repeats the null check and error mapping, then applies
            // the calendar through the inherited applyCalender with false as its last argument.
            Time timeVal = getTime(sqlType, exceptions);
            return applyCalender(timeVal, cal, false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // The text is parsed as a timestamp in both cases; the flag only decides whether that
            // result is returned whole.
            BaseTimestamp ts = (BaseTimestamp) sqlserverTimeToTimestampTDS72(true);
			if (sqlserverFetchAsTimestamp) 
				return ts;
		    // Only the year, month, day, hour, minute and second are copied, with 0 and null as
		    // the last two arguments, so nothing finer than seconds is taken from ts.
		    return new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(),ts.getSeconds(), 0, null);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
			BaseTimestamp ts = (BaseTimestamp) sqlserverTimeToTimestampTDS72(true);
			// Unlike the calendar-less version, the rebuilt timestamp receives cal, and
			// BaseTimestamp.applyCalender then runs on either result.
			if (!sqlserverFetchAsTimestamp)
			   ts = new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(),ts.getSeconds(), 0, cal);
			return BaseTimestamp.applyCalender(ts, cal); 
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // String.getBytes uses the platform default charset, not the transliterator that
            // getBytes uses, so the two can yield different bytes for the same text.
            byte[] byteArray = data.getBytes();
            InputStream returnInputStream = new ByteArrayInputStream(byteArray);
            int length = byteArray.length;

            // Because the stream was just built as a ByteArrayInputStream, it is always wrapped
            // when needWrapper is true.
            if (returnInputStream != null && needWrapper)
            {
                if (returnInputStream instanceof BaseInputStreamWrapper == false)
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
                if (maxSize != -1)
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
            return returnInputStream;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Builds the stream exactly as the three-argument version does.
            byte[] byteArray = data.getBytes();
            InputStream returnInputStream = new ByteArrayInputStream(byteArray);
            int length = byteArray.length;

            if (returnInputStream != null && needWrapper)
            {
                if (returnInputStream instanceof BaseInputStreamWrapper == false)
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
                if (maxSize != -1)
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
            return returnInputStream;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    //-------------------------------------
    // Other methods
    //-------------------------------------

    private Object sqlserverTimeToTimestampTDS72(boolean returnTimestamp) throws SQLException
    {
        // prefix the time value with the date 1970-01-01 so it parses as a timestamp
        StringBuilder timestampBuf = new StringBuilder("1970-01-01 ");
        // For example "13:45:30" becomes "1970-01-01 13:45:30" before parsing; trim removes the
        // trailing space when data is empty.
        timestampBuf.append(data);
        BaseTimestamp ts=BaseTimestamp.valueOf(timestampBuf.toString().trim());
        // With returnTimestamp false that example yields a Time of 13:45:30, dropping the date and
        // any fraction.
        if (returnTimestamp)
            return ts;
        else
            return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
    }
}
