/*
 * Base for date values stored as native bytes in the inherited byte-array storage, with the
 * decoding left to subclasses through convertNativeToDate and convertNativeToBaseTimestamp. Each
 * date or string getter calls one of these two, passing null or the caller's Calendar. The checked
 * getters test isNull and report failures that are not SQLExceptions as 6024; the NoConvert
 * variants call the converters directly, with neither the null check nor that mapping. getBytes
 * returns the raw native bytes, not a text form.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

public abstract class BaseDataAbstractDate extends BaseDataAbstractByteArray 
{
    private static String footprint = "$Revision: #2 $";
    
    public BaseDataAbstractDate (BaseConnection connection, int type, int length) 
    {
        super(connection, type, length);
    }

    public Object getObject () throws SQLException 
    {
        if (isNull)
            return null;    
        
        // null is passed where no Calendar was given; only the Calendar overloads of getDate and
        // getTimestamp pass one on.
        return convertNativeToDate(null);
    }   

    /**
     * No isNull check: the first dataLength bytes of the buffer are copied as they stand.
     */
    public byte [] getBytesNoConvert() throws SQLException 
    {
        byte[] returnByteArray = new byte[dataLength];
        System.arraycopy(data, 0, returnByteArray, 0, dataLength);
        return returnByteArray;
    }

    public byte[] getBytes (int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try 
        {
            // Truncation counts native bytes, so 8 stored bytes with maxSize 4 return the first 4.
            int length = dataLength;

            if (maxSize != -1 &&
                length > maxSize) 
            {
                length = maxSize;
            }

            byte[] returnByteArray = new byte[length];
            System.arraycopy(data, 0, returnByteArray, 0, length);

            return returnByteArray;
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    /**
     * Unlike getString, there is no null check, no truncation and no 6024 mapping.
     */
    public String getStringNoConvert() throws SQLException 
    {
        return convertNativeToDate(null).toString();
    }

    public String getString (int maxSize, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;

        try 
        {
            // Use the string form of java.sql.Date.
            String returnString = (convertNativeToDate(null)).toString();

            // java.sql.Date.toString gives yyyy-mm-dd, 10 characters, so maxSize 4 leaves only the
            // year.
            if (maxSize != -1 &&
                returnString.length() > maxSize) 
            {
                returnString = returnString.substring(0, maxSize);
            }

            return returnString;
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    /**
     * No null check; the subclass conversion runs on whatever the buffer holds.
     */
    public BaseTimestamp getTimestampNoConvert () throws SQLException 
    {
        return convertNativeToBaseTimestamp(null);
    }

    public BaseTimestamp getTimestamp (int sqlType, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try 
        {
            return convertNativeToBaseTimestamp(null);
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    /**
     * The caller's Calendar goes to the subclass conversion; sqlType is not used.
     */
    public BaseTimestamp getTimestamp (int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try 
        {
            return convertNativeToBaseTimestamp(cal);
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public Date getDateNoConvert () throws SQLException 
    {
        return convertNativeToDate(null);
    }
    
    public Date getDate (int sqlType, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try  
        {
            return convertNativeToDate(null);
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public Date getDate (int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try  
        {
            return convertNativeToDate(cal);
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * Subclasses decode the native bytes in data into a timestamp; cal may be null.
     */
    abstract protected BaseTimestamp convertNativeToBaseTimestamp (Calendar cal);

    /**
     * Subclasses decode the native bytes in data into a java.sql.Date; cal may be null.
     */
    abstract protected Date convertNativeToDate (Calendar cal);
    
}
