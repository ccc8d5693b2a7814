/*
 * Abstract base for timestamp column values kept as raw bytes, where the concrete subclass decodes
 * them through nativeToBaseTimestamp. Every string, Date, Time and timestamp accessor calls that
 * decoder and reshapes its BaseTimestamp result, while the byte accessors copy the stored bytes
 * without decoding. The getters that take a BaseExceptions return null when isNull is set and turn
 * any non-SQL failure into exception 6024. The NoConvert variants skip both steps, so callers must
 * check for null first.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public abstract class BaseDataAbstractTimestamp extends BaseDataAbstractByteArray
{
    // constructors
    public BaseDataAbstractTimestamp(BaseConnection connection, int type, int scale, int length)
    {
        // The superclass keeps the type and byte length, and scale is kept here because only
        // string formatting needs it.
        super(connection, type, length);

        this.scale = scale;
    }

    // ------------------------------------------------

    /**
     * @see BaseData#getObject()
     */
    public Object getObject() throws SQLException
    {
        if (isNull)
        {
            return null;
        }
        // A null calendar asks the decoder for the value with no calendar adjustment.
        return nativeToBaseTimestamp(null);
    }

    /**
     * @see BaseData#getStringNoConvert()
     */
    public String getStringNoConvert() throws SQLException
    {
        // There is no isNull check, and formatting goes through the connection's shared buff with
        // the configured scale.
        return nativeToBaseTimestamp(null).toTimestampString(connection.buff, scale);
    }

    /**
     * @see BaseData#getString
     */
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            BaseTimestamp baseTimestamp = nativeToBaseTimestamp(null);
            String returnString = baseTimestamp.toTimestampString(connection.buff, scale);

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                // A maxSize of -1 means no limit; otherwise, a 26-character string with maxSize 10
                // keeps only its first 10 characters.
                if (returnString.length() > maxSize)
                    returnString = returnString.substring(0, maxSize);
            }
            return returnString;
        }
        catch (Exception e)
        {
            // SQLExceptions from the decoder pass through unchanged, while anything else, such as
            // a runtime error from bad bytes, becomes exception 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getDateNoConvert()
     */
    public Date getDateNoConvert() throws SQLException
    {
        BaseTimestamp ts = nativeToBaseTimestamp(null);
        // This uses the deprecated java.sql.Date year/month/day constructor, which takes a year
        // offset from 1900 and a zero-based month, so the timestamp accessors must supply values
        // in that form; the time of day is dropped.
        return new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
    }

    /**
     * @see BaseData#getDate
     */
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            BaseTimestamp ts = nativeToBaseTimestamp(null);
            return new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getDate
     */
    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // The date is built first by the calendar-free overload, which also handles errors,
            // and then applyCalender shifts it with its flag set to false.
            Date dateVal = getDate(sqlType, exceptions);

            // Use the calendar to adjust the date
            return applyCalender(dateVal, cal, false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getTimeNoConvert
     */
    public Time getTimeNoConvert() throws SQLException
    {
        BaseTimestamp ts = nativeToBaseTimestamp(null);
        // Only hours, minutes and seconds reach the Time, so the date part and any fractional
        // seconds are lost.
        return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
    }

    /**
     * @see BaseData#getTime
     */
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            BaseTimestamp ts = nativeToBaseTimestamp(null);
            return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getTime
     */
    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // As with getDate, the plain Time is built first and then adjusted by applyCalender.
            Time timeVal = getTime(sqlType, exceptions);

            // Use the calendar to adjust the time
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

    /**
     * @see BaseData#getTimestampNoConvert()
     */
    public BaseTimestamp getTimestampNoConvert() throws SQLException
    {
        // The decoded value is returned as-is, with no null check and no exception mapping.
        return nativeToBaseTimestamp(null);
    }

    /**
     * @see BaseData#getTimestamp
     */
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            return nativeToBaseTimestamp(null);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getTimestamp
     */
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Unlike getDate and getTime, the calendar is handed to the decoder itself rather than
            // applied afterward with applyCalender.
            return nativeToBaseTimestamp(cal);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getBytesNoConvert()
     */
    public byte[] getBytesNoConvert() throws SQLException
    {
        // The copy holds exactly dataLength bytes, so the caller cannot change the stored bytes
        // through it, and any spare capacity in data is excluded.
        byte[] returnByteArray;
        returnByteArray = new byte[dataLength];
        System.arraycopy(data, 0, returnByteArray, 0, dataLength);
        return returnByteArray;
    }

    /**
     * @see BaseData#getBytes
     */
    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // The length is capped by maxSize unless it is -1, so for example 12 stored bytes with
            // maxSize 8 give an 8-byte array; the bytes themselves are returned unconverted.
            int length = dataLength;
            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                if (length > maxSize)
                    length = maxSize;
            }
            byte[] returnByteArray;
            returnByteArray = new byte[length];
            System.arraycopy(data, 0, returnByteArray, 0, length);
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

    /**
     * This methods returns a BaseTimestamp object representing the timestamp value of
     * data.  This will encapsulate the different timestamp data types.
     * cal is the calendar to be used for the conversion.
     */
    protected abstract BaseTimestamp nativeToBaseTimestamp(Calendar cal) throws SQLException;

    // Scale used when formatting the timestamp as a string
    protected final int scale;

    private static String footprint = "$Revision: #4 $"; //$NON-NLS-1$
}
