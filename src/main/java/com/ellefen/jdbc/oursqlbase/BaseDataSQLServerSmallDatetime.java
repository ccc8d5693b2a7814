/*
 * Holds one SQL Server smalldatetime value as its raw native bytes and hands it out on demand as a
 * timestamp, date, time, string, bytes or stream. Values come in through setNativeBytes, setData,
 * populate, read or the first element of an array, and the setters assign isNull and data together
 * so the two stay in step. The getters that take BaseExceptions check isNull first, decode through
 * the inherited sqlserverDateTimeToTimestamp or calendar helpers, and turn any non-SQL failure
 * into exception 6024, while the NoConvert getters skip the null check. write and read move the
 * value as a length-prefixed byte block.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/*  Class Name:     BaseDataSQLServerSmallDatetime
This class implements BaseData for SQL Server smalldatetime values.
*/

public class BaseDataSQLServerSmallDatetime extends BaseData
{
    static private String footprint="$Revision: #4 $";

    // boolean to specify whether "wrapper" class is needed for long data objects
    private boolean needWrapper=true;

    // data holder
    private byte[] data;

    //-------------------------------------
    // Constructor - sets the native type
    //-------------------------------------

    public BaseDataSQLServerSmallDatetime()
    {
        // The native type code is fixed here and restored by populate; the set methods may
        // overwrite it with whatever type the caller passes.
        type=103;
    }

    //----------------------------------------------------
    // Sets up definition of whether wrapper class is needed
    //-----------------------------------------------------
    public void setNeedWrapper(boolean needWrapperVal)
    {
        // When false, getBinaryStream returns the plain ByteArrayInputStream without the wrapper,
        // so maxSize is not applied to it.
        needWrapper=needWrapperVal;
    }

    //----------------------------------------------------
    // Populating data object from another BaseData object
    //-----------------------------------------------------
    public void populate(BaseData objToCopy) throws SQLException
    {
        // isNull is tested only after the superclass call has handled the common state; when it is
        // true, data is left untouched.
        super.populate(objToCopy);
        if (isNull==false)
        {
            // A source of any other BaseData subclass is rejected with SQLState HY000 rather than
            // being cast.
            if (objToCopy instanceof BaseDataSQLServerSmallDatetime == false)
                throw new SQLException("It is a development-time error to call 'populate' "
                                                       +"with this BaseData object.","HY000");
            BaseDataSQLServerSmallDatetime obj = (BaseDataSQLServerSmallDatetime)objToCopy;
            // This shares the source's byte array rather than copying it; read() never writes
            // into an existing array, so neither object sees the other's later values.
            data = obj.data;
        }
        // type is reset to the fixed code even when the value is null, so the object ends with
        // this code whatever super.populate set.
        type=103;
    }

    //----------------------------------------------------
    // setup for getting first element of an array -- used by cursor classes
    //-----------------------------------------------------
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // Element 0 is cast to byte[], so arrayData must be non-null and hold a byte array or null
        // there; the array is kept as is and isArray is not changed here.
        byte[] obj = (byte[])arrayData[0];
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
        if (isCompatible(type) == false)
        	throw new SQLException("It is a development-time error to specify this type to 'setNull' "+
                                    "on this BaseData object.","HY000");
        // Only a type that passes isCompatible is stored; the bytes and any array are dropped so
        // no stale value survives.
        isNull = true;
        this.type=type;
        data=null;
        isArray=false;
        arrayData=null;
    }
    public void setNull()
    {
        // Unlike setNull(int), this leaves type unchanged.
        isNull = true;
        data=null;
        isArray=false;
        arrayData=null;
    }
    public void setNativeBytes(byte[] bytesVal, int nativeType) throws SQLException
    {
        // The caller's array is kept by reference, so later writes into it by the caller change
        // this value; the three-argument version copies instead.
        type=nativeType;
        isArray=false;
        arrayData=null;
        if (bytesVal==null)
        {
            isNull=true;
            data=null;
        }
        else
        {
            isNull=false;
            data = bytesVal;
        }
    }
    /**
     * Only the first dataLen bytes are the value. They are copied, because the caller may reuse
     * its buffer.
     */
    public void setNativeBytes(byte[] bytesVal, int dataLen, int nativeType) throws SQLException
    {
        type=nativeType;
        isArray=false;
        arrayData=null;
        if (bytesVal==null)
        {
            isNull=true;
            data=null;
        }
        else
        {
            isNull=false;
            // Arrays.copyOf pads with zeros when dataLen exceeds the array length and throws
            // NegativeArraySizeException for a negative dataLen.
            data = java.util.Arrays.copyOf(bytesVal, dataLen);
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
            // data must be a byte[] or null; any other object fails this cast with
            // ClassCastException.
            this.data=(byte[])data;
        }
    }

    //-------------------------------------
    // Get methods
    //-------------------------------------

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        // Returns the decoded BaseTimestamp from the inherited helper, not the raw bytes.
        return sqlserverDateTimeToTimestamp(data);
    }

    public byte[] getBytesNoConvert() throws SQLException
    {
        // Returns the held array itself, possibly null, with no isNull check and no copy.
        return data;
    }

    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            byte[] returnByteArray = data;
            // A maxSize of -1 means no limit; otherwise, for example, 4 held bytes with maxSize 2
            // give a new 2-byte array of the first two bytes, leaving data intact.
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
            // SQLExceptions pass through unchanged; any other exception is reported as exception
            // 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public String getStringNoConvert() throws SQLException
    {
        // There is no isNull check: the bytes are decoded and rendered with the timestamp's
        // toString.
        return sqlserverDateTimeToTimestamp(data).toString();
    }
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            String returnString = sqlserverDateTimeToTimestamp(data).toString();
            // Truncation counts characters: a 21-character rendering with maxSize 10 keeps only
            // the first 10.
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

    public Date getDateNoConvert() throws SQLException
    {
        BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
        // The deprecated java.sql.Date(int,int,int) constructor expects the year minus 1900 and a
        // month from 0 to 11, hence getDateClassCompatiableYear for the year; month and day come
        // straight from the timestamp.
        return new Date(ts.getDateClassCompatiableYear(),ts.getMonth(),ts.getDate());
    }

    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
            return new Date(ts.getDateClassCompatiableYear(),ts.getMonth(),ts.getDate());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // use existing BaseData implementation
            return applyCalendarToSqlServerDate(cal, data);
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
        BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
        // Only hours, minutes and seconds are kept; the date part and any fraction of a second are
        // dropped.
        return new Time(ts.getHours(),ts.getMinutes(),ts.getSeconds());
    }

    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
            return new Time(ts.getHours(),ts.getMinutes(),ts.getSeconds());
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
            // use existing BaseData implementation
            return applyCalendarToSqlServerTime(cal, data);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    public BaseTimestamp getTimestampNoConvert() throws SQLException
    {
        return sqlserverDateTimeToTimestamp(data);
    }
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            return sqlserverDateTimeToTimestamp(data);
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
            // use existing BaseData implementation
            return applyCalendarToSqlServerTimestamp(cal, data);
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
            // A new stream over the held array is made on each call, and because it is a
            // ByteArrayInputStream it is always wrapped when needWrapper is true.
            InputStream returnInputStream = new ByteArrayInputStream(data);
            int length = data.length;

            if (returnInputStream != null && needWrapper)
            {
                if (returnInputStream instanceof BaseInputStreamWrapper == false)
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
                // maxBytesToReturn caps what the wrapper hands out; with -1 the wrapper keeps its
                // own setting.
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
            InputStream returnInputStream = new ByteArrayInputStream(data);
            int length = data.length;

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

    //----------------------------------------------------
    // Serialization methods
    //-----------------------------------------------------
    public void write(BaseDataOutput target) throws SQLException
    {
        // -1 is the null marker that read checks for; a value is written as its length followed by
        // that many bytes, e.g. 4 and then 4 bytes.
        if (isNull == true)
            target.writeInt(-1);
        else
        {
            target.writeInt(data.length);
            target.writeBytes(data,0,data.length);
        }
    }
    public void read(BaseDataInput source) throws SQLException
    {
        int length = source.readInt();
        // On the null marker data keeps its old reference, but isNull makes the null-checking
        // getters return null.
        if (length == -1)
            isNull=true;
        else
        {
            // A new array for every value, because populate shares the previous one.
            data = new byte[length];
            source.readBytes(data,0,length);
            isNull=false;
        }
        // Array state is cleared in both branches, so a value that has been read is treated as a
        // single value.
        isArray=false;
        arrayData=null;
    }

}
