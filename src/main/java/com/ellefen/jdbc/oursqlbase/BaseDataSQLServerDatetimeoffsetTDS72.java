/*
 * Holds a datetimeoffset column value as its raw text and serves it through the JDBC-style
 * getters. The setters store the string, the null flag and the type. The string, byte, ASCII,
 * character and binary getters hand back that text, or the timestamp text when the fetch flag is
 * off. The date, time and timestamp getters, and getObject when the fetch flag is on, go through
 * one private converter. That converter parses the local date-time part, shifts it by the trailing
 * offset to GMT, and returns a BaseTimestamp. All methods share the data, isNull, needWrapper and
 * sqlserverFetchAsTimestamp state set by the last setter or populate call.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

/**
BaseDataSQLServerDatetimeoffsetTDS72 - implementation of Java object for data in the datastore.
**/

public class BaseDataSQLServerDatetimeoffsetTDS72 extends BaseData{
    /**
     * Revision marker string; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #4 $";

    /**
     * Text form of the value, including any trailing offset such as "+05:30"; null whenever isNull
     * is set by one of the setters here.
     */
    private String data;

    /**
     * Only the character-stream and binary-stream getters consult this flag; the ASCII-stream
     * getters wrap their stream whatever its value.
     */
    private boolean needWrapper = true;

    /**
     * Decides what getObject returns: a GMT-adjusted BaseTimestamp when true, the raw string when
     * false; only setNativeSQLServerTimeNScaleTDS72 and populate change it.
     */
    private boolean sqlserverFetchAsTimestamp = false;
    
    /**
     * The type code 210 set here is also restored at the end of populate, so copies keep it.
     */
    public BaseDataSQLServerDatetimeoffsetTDS72()
    {
        type = 210;        
    }

    @Override
    public void setNeedWrapper(boolean needWrapperVal)
    {
        needWrapper = needWrapperVal;
    }

    @Override
    public void populate(BaseData objToCopy) throws SQLException
    {
        // The superclass copy runs first so that isNull reflects the source before the fields
        // below are copied or skipped.
        super.populate(objToCopy);

        if (!isNull)
        {
            // A non-null source of another class is rejected, because its value cannot be read as
            // this class's string field.
            if (!(objToCopy instanceof BaseDataSQLServerDatetimeoffsetTDS72))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            BaseDataSQLServerDatetimeoffsetTDS72 obj = (BaseDataSQLServerDatetimeoffsetTDS72) objToCopy;
            // Both fields are copied only for a non-null source; for a null source the old data
            // and fetch flag stay in place.
            this.data = obj.data;
            this.sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp; 
        }

        // Reset after the superclass copy, so any type code copied from the source is replaced by
        // 210.
        this.type = 210;
    }

    /**
    setupForSingleValueGetFromArray - setup for a get() (essentially the inverse of setData())
    **/
    @Override
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // The first array element becomes the single value, and a null element sets the null flag;
        // a non-String element fails the cast with a ClassCastException.
        String obj = (String) arrayData[0];
        if (obj == null)
            isNull=true;
        else
            isNull=false;

        data=obj;
    }

    /**
    setNull - set this data object to null.
    @param type type - the type to set; must be compatible with this data object.
    @exception SQLException is thrown on error.
    **/
    @Override
    public void setNull(int type) throws SQLException
    {
        // The type is checked before any field changes, so a rejected call leaves the object
        // untouched.
        if (!isCompatible(type)) 
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        isNull=true;
        this.type=type;
        data=null;
        isArray=false;
        arrayData=null;                
    }

    @Override
    public void setNull()
    {
        // Unlike the typed overload, this keeps the current type code and only clears the value
        // and the array state.
        isNull=true;
        data=null;
        isArray=false;
        arrayData=null;                
    }

    @Override
    public void setNativeSQLServerTimeNScaleTDS72(String strVal, boolean fetchAsTimestamp, int type) throws SQLException
    {
        // The caller supplies both the type and the fetch flag, so this is the path that makes
        // getObject return a timestamp.
        this.type = type;
        isArray=false;
        arrayData=null;
        sqlserverFetchAsTimestamp = fetchAsTimestamp; 

        if (strVal == null)
        {
            isNull=true;
            data=null;
        }
        else
        {
            isNull=false;
            data=strVal;
        }
    }

    /**
    setData - set the data to a new value.
    @param type type - the type of this data.
    @param data date - the data.
    @exception SQLException is thrown on error.
    **/
    @Override
    public void setData(int type, Object data) throws SQLException
    {
        // Stores the value as a String cast and leaves sqlserverFetchAsTimestamp as it was, so
        // getObject keeps whatever mode was set earlier.
        this.type = type;
        isArray=false;
        arrayData=null;
        
        if (data == null)
        {
            isNull=true;
            this.data=null;
        }
        else
        {
            isNull=false;
            this.data=(String) data;
        }
    }

    @Override
    public Object getObject() throws SQLException
    {
        if(isNull)
        {
        	return null;
        }
        // With the fetch flag off the converter returns the stored string unchanged; with it on it
        // returns the GMT-shifted BaseTimestamp.
        return sqlserverDatetimeOffsetToTimestampTDS72(sqlserverFetchAsTimestamp);
    }

    @Override
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            InputStream returnInputStream = null;
            int length = -1;
            // Passing false makes the converter return the stored text itself, offset included, so
            // the stream carries no timezone conversion.
            String str = (String) sqlserverDatetimeOffsetToTimestampTDS72(false);
            returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);
            length = str.length();
            if(returnInputStream != null)
            {
                // The wrapper is given the string length in characters as the stream length.
                if (!(returnInputStream instanceof BaseInputStreamWrapper))
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
                // A maxSize of -1 means no limit; any other value caps how many bytes the wrapper
                // lets through.
                if (maxSize != -1)
                    ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxSize;
            }
            return(returnInputStream);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }

            throw exceptions.getException(6024);
        }
    }

    /**
     * Builds the stream in the same way as the three-argument overload.
     */
    @Override
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, 
            boolean closeLobAfterExhaustion) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            InputStream returnInputStream = null;
            int length = -1;
            String str = (String)sqlserverDatetimeOffsetToTimestampTDS72(false);

            returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);
            length = str.length();
            if(returnInputStream != null)
            {
            	if(!(returnInputStream instanceof BaseInputStreamWrapper))
                   	returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions); 
                   if(maxSize != -1) 
                   	((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize; 
            }
            return(returnInputStream);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }

            throw exceptions.getException(6024);
        }
    }

    

    @Override
    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
        throws SQLException
    {
        if(isNull)
        {
            return(null);
        }

        try
        {
            // Works on the raw stored text, so the bytes carry the original offset and no GMT
            // conversion.
            byte[] returnByteArray = stringToBytes(data, transliterator, exceptions);

            if(maxSize != -1)
            {
                // Keeps only the first maxSize bytes, for example 30 encoded bytes with maxSize 20
                // yields bytes 0 through 19; -1 returns every byte.
                if(returnByteArray.length > maxSize)
                {
                    byte[] truncatedByteArray = new byte[maxSize];

                    System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
                    returnByteArray = truncatedByteArray;
                }
            }

            return(returnByteArray);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }
            throw exceptions.getException(6024);
        }
    }
    

    @Override
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            Reader returnReader = null;
            int length = -1;
            String str = (String) sqlserverDatetimeOffsetToTimestampTDS72(false);
            returnReader = new StringReader(str);
            length = str.length();
            // When needWrapper is false the plain StringReader is returned and maxSize is ignored.
            if(returnReader != null && needWrapper)
            {
                if (!(returnReader instanceof BaseCharacterStreamWrapper))
                    returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);

                // The character cap is half of maxSize, so maxSize 100 lets at most 50 characters
                // through.
                if(maxSize != -1) 
                    ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn = maxSize / 2; 
            }
            return(returnReader);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }

            throw exceptions.getException(6024);
        }
    }
    
    
    
    

    

    /**
     * Builds the reader in the same way as the three-argument overload, including the needWrapper
     * check and the halved cap.
     */
    @Override
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, 
            boolean closeLobAfterExhaustion) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            Reader returnReader = null;
            int length = -1;
            String str = (String) sqlserverDatetimeOffsetToTimestampTDS72(false);
            returnReader = new StringReader(str);
            length = str.length();

            if(returnReader != null && needWrapper)
            {
                if(!(returnReader instanceof BaseCharacterStreamWrapper))
                    returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions); 
                if(maxSize != -1) 
                    ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2; 
            }
            return(returnReader);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }
            throw exceptions.getException(6024);
        }
    }
    
    

    @Override
    public String getStringNoConvert() throws SQLException
    {
        // Returns the field directly without checking isNull; the setters here keep data null in
        // the null state.
        return data;
    }

    @Override
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            // Returns the stored text, not the GMT-adjusted timestamp, so the offset suffix stays
            // in the string.
            String returnString = data;

            if(maxSize != -1)
            {
                // Cuts the string to maxSize characters, for example a 34-character value with
                // maxSize 19 keeps its first 19 characters.
                if(returnString.length() > maxSize)
                {
                    returnString = returnString.substring(0, maxSize);
                }
            }

            return returnString;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }

            throw exceptions.getException(6024);
        }
    }
    
    @Override
    public Date getDateNoConvert() throws SQLException
    {
        // Built from the GMT-shifted timestamp, so the day can differ from the stored one: a
        // stored time of 00:30 with offset +01:00 becomes 23:30 on the previous day, and that
        // previous day is returned.
        BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeOffsetToTimestampTDS72(true);
        return (new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate()));
    }

    @Override
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);
        try
        {
            // Uses the same GMT-shifted timestamp as getDateNoConvert, after the null check above.
            BaseTimestamp ts = (BaseTimestamp) sqlserverDatetimeOffsetToTimestampTDS72(true);
            return (new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate()));
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }

    @Override
    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);
        try
        {
            // The calendar is applied to the date already shifted to GMT, not to the stored local
            // value.
            Date dateVal = getDate(sqlType, exceptions);
            return applyCalender(dateVal, cal, false);
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }
    

    @Override
    public Time getTimeNoConvert() throws SQLException
    {
        // Hours, minutes and seconds of the GMT-shifted value; fractional seconds are dropped, for
        // example 10:15:30.5 with offset -08:00 gives 18:15:30.
        BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeOffsetToTimestampTDS72(true);
        return (new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds()));
    }

    @Override
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);
        try
        {
            // Same GMT-shifted conversion as getTimeNoConvert, after the null check above.
            BaseTimestamp ts = (BaseTimestamp) sqlserverDatetimeOffsetToTimestampTDS72(true);
            return (new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds()));
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }

    @Override
    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);
        try
        {
            // Get the calender-less time first
            Time timeVal = getTime(sqlType, exceptions);
            return applyCalender(timeVal, cal, false);
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }

    @Override
    public BaseTimestamp getTimestampNoConvert() throws SQLException
    {
        // Returns the converter result directly, with no null check and no error mapping.
        return (BaseTimestamp)sqlserverDatetimeOffsetToTimestampTDS72(true);
    }

    @Override
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);

        try
        {
            return (BaseTimestamp)sqlserverDatetimeOffsetToTimestampTDS72(true);
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }

    @Override
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return(null);
        try
        {
            BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeOffsetToTimestampTDS72(true);
            // The calendar is applied by BaseTimestamp after the offset has already been removed.
            return BaseTimestamp.applyCalender(ts, cal);
        }
        catch (Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            // Encodes the raw stored text with the platform default charset, so the bytes include
            // the offset and no conversion is done.
            byte[] byteArray = data.getBytes();
            InputStream returnInputStream = new ByteArrayInputStream(byteArray);

            int length = byteArray.length;
            // When needWrapper is false the plain ByteArrayInputStream is returned and maxSize has
            // no effect.
            if(returnInputStream != null && needWrapper)
            {
                if(!(returnInputStream instanceof BaseInputStreamWrapper))
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions); 
                if(maxSize != -1) 
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize; 
            }
            return(returnInputStream);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }
            throw exceptions.getException(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, 
            boolean closeLobAfterExhaustion) throws SQLException
    {
        if(isNull)
        {
            return(null);
        }
        try
        {
            // Builds the stream in the same way as the three-argument overload.
            byte[] byteArray = data.getBytes();
            InputStream returnInputStream = new ByteArrayInputStream(byteArray);

            int length = byteArray.length;
            if(returnInputStream != null && needWrapper)
            {
                if(!(returnInputStream instanceof BaseInputStreamWrapper))
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions); 
                if(maxSize != -1) 
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize; 
            }
            return(returnInputStream);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw(SQLException)e;
            }

            throw exceptions.getException(6024);
        }
    }

    /**
     * With false it returns the stored string untouched. With true it splits off the offset,
     * parses the rest as a BaseTimestamp and shifts it to GMT. A value with no offset is parsed
     * and returned without any shift.
     */
    private Object sqlserverDatetimeOffsetToTimestampTDS72(boolean returnTimestamp) throws SQLException
    {
        if (!returnTimestamp)
            return data;

        StringBuilder timestampBuf = new StringBuilder();
        String datetimeOffset = data;
        // A '+' can only be an offset sign, so the first one found splits the value. For
        // "YYYY-MM-DD 10:15:30 +05:30" the text before it becomes the timestamp and "05:30"
        // becomes the offset.
        int hasPlusTimeZone = datetimeOffset.indexOf('+');
        int hasMinusTimeZone = -1;
        String timeZone = null;

        if (hasPlusTimeZone > 0) {
            timestampBuf.append(datetimeOffset.substring(0, hasPlusTimeZone));
            timeZone = (datetimeOffset.substring(hasPlusTimeZone + 1,
                            datetimeOffset.length()));
        }
        else {
            // The last '-' is used because the date part holds two hyphens. In "YYYY-MM-DD
            // 10:15:30 -08:00" it sits at index 20, but in a bare "YYYY-MM-DD" it sits at index 7.
            hasMinusTimeZone = datetimeOffset.lastIndexOf('-');
            if (hasMinusTimeZone > 10) { // a minus past the 10-char date part (0000-00-00) is a time zone sign
                timestampBuf.append(datetimeOffset.substring(0, hasMinusTimeZone));
                timeZone = (datetimeOffset.substring(hasMinusTimeZone + 1,
                                datetimeOffset.length()));
            }
            else {
                // Reset so the later offset test reads this case as having no offset.
                hasMinusTimeZone = -1;
                timestampBuf.append(datetimeOffset);
            }
        }

        // Trimmed because the split leaves the space that precedes the offset sign.
        BaseTimestamp ts = BaseTimestamp.valueOf(timestampBuf.toString().trim());
        int fraction = 0;

        //convert the time to GMT using the offset
        if (hasPlusTimeZone > 0 || hasMinusTimeZone > 10) {
            // A GMT calendar is used so that the hour and minute arithmetic below is not affected
            // by the JVM default zone or its daylight-saving rules.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.set(ts.getYear(), ts.getMonth(), ts.getDate(),
                ts.getHours(), ts.getMinutes(), ts.getSeconds());
            // Fractional seconds are kept aside, because the calendar fields set above hold only
            // whole seconds.
            fraction = ts.getNanos();

            // The offset must contain a colon, as in "05:30", which gives hours 5 and minutes 30;
            // without one the substring call throws.
            int indexOfColon = timeZone.indexOf(':');
            int timeZoneHours = Integer.valueOf(timeZone.substring(0, indexOfColon));
            int timeZoneMinutes = Integer.valueOf(timeZone.substring(indexOfColon + 1, timeZone.length()));

            //if time zone is +xx reduce xx from time
            if (hasPlusTimeZone > 0) {
                // A positive offset is removed by subtracting it: 10:15:30 at +05:30 becomes
                // 04:45:30, and the calendar rolls the day back when needed.
                calendar.add(Calendar.HOUR, - timeZoneHours);
                calendar.add(Calendar.MINUTE, - timeZoneMinutes);
            }
            // if time zone is -xx add xx to time
            else {
                // A negative offset is removed by adding it: 10:15:30 at -08:00 becomes 18:15:30,
                // rolling into the next day past midnight.
                calendar.add(Calendar.HOUR, timeZoneHours);
                calendar.add(Calendar.MINUTE, timeZoneMinutes);
            }

            // The shifted calendar fields, with the saved fraction restored, form the new
            // timestamp that is returned.
            ts = new BaseTimestamp(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                fraction, null);
        }

        return ts;
    }
}
