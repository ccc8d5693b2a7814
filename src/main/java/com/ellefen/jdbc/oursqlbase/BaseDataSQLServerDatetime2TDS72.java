package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

//-------------------------------------------------------------------------------------------------
//  Name:   BaseDataSQLServerDatetime2TDS72
//
//  Description:    A class representing the SQL Server datetime2 data type, held as a string.
//-------------------------------------------------------------------------------------------------

public class BaseDataSQLServerDatetime2TDS72 extends BaseData
{
	private static String footprint = "$Revision: #2 $";
	private String data;
	private boolean needWrapper = true;
        private boolean sqlserverFetchAsTimestamp=true;

	//---------------------------------------------------------------------------------------------
	//  Constructor:    BaseDataSQLServerDatetime2TDS72
	//
	//  Description:    Constructs a base data instance for a SQL Server Datetime2 type 
	//                  for java.util.Timestamp.
	//
	//  Parameters:     None.
	//
	//---------------------------------------------------------------------------------------------
        public BaseDataSQLServerDatetime2TDS72()
        {
            type = 209;
        }
       public void setNeedWrapper(boolean needWrapperVal)
	{
		needWrapper = needWrapperVal;
	}
	//---------------------------------------------------------------------------------------------
	//  Method:         populate
	//
	//  Description:    Copies the data from source object to this object.  Note that the source
	//                  object must be of the same type (or a subclass) as the object in which
	//                  this method was called.
	//
	//  Parameters:     objToCopy   The BaseData object to copy.
	//
	//---------------------------------------------------------------------------------------------
	public void populate(BaseData objToCopy) throws SQLException
	{
		// The superclass runs first and the null test below uses the isNull state it leaves, so
		// the string is copied only when a value is present.
		super.populate(objToCopy);

		if (isNull != true)
		{
			if ((objToCopy instanceof BaseDataSQLServerDatetime2TDS72) != true)
			{
				// A source of another class cannot supply a datetime2 string, so it is treated as
				// a programming error with SQLState HY000.
				throw new SQLException("It is a development-time error to call 'populate' "
					+ "with this BaseData object.", "HY000");
			}

			BaseDataSQLServerDatetime2TDS72 obj = (BaseDataSQLServerDatetime2TDS72)objToCopy;
			data = obj.data;
		}

		// The type is forced back to this class's fixed code after the superclass copy, whatever
		// type the source carried.
		type = 209;
	}

	//---------------------------------------------------------------------------------------------
	//  Method:         setupForSingleValueGetFromArray
	//
	//  Description:    Set this instance up to be a wrapper for the first element in the array
	//                  data that the superclass is set up to handle.
	//
	//  Parameters:     None.
	//
	//---------------------------------------------------------------------------------------------
	protected void setupForSingleValueGetFromArray() throws SQLException
	{
		// The first array element must be a String; any other element type makes this cast throw
		// ClassCastException.
		String obj = (String)arrayData[0];

		if (obj == null)
			isNull = true;
		else
			isNull = false;
		
		data = obj;
	}
	
	//---------------------------------------------------------------------------------------------
	//  Method:         setNull
	//
	//  Description:    Indicates that the base data object represents a SQL NULL value.
	//
	//  Parameters:     type        A java.sql.Types constant specifying the SQL datatype into
	//                              which NULL was copied by the calling method.
	//
	//---------------------------------------------------------------------------------------------
	public void setNull(int type) throws SQLException
	{
		// Type compatibility is checked before any state changes, so a rejected call leaves the
		// object as it was.
		if (isCompatible(type) != true)
		{
			throw new SQLException("It is a development-time error to specify "
				+ "this type to 'setNull' on this BaseData object.", "HY000");
		}

		isNull = true;
		this.type = type;
		data = null;
		isArray = false;
		arrayData = null;
	}
	
	//---------------------------------------------------------------------------------------------
	//  Method:         setNull
	//
	//  Description:    Indicates that the base data object represents a SQL NULL value.  The
	//                  current type is left unchanged.
	//
	//  Parameters:     None.
	//
	//---------------------------------------------------------------------------------------------
	public void setNull()
	{
		isNull = true;
		data = null;
		isArray = false;
		arrayData = null;
	}
	
	//---------------------------------------------------------------------------------------------
	//  Method:         setNativeSQLServerTimeNScaleTDS72
	//
	//  Description:    Sets this base data object to the specified SQL Server datetime2 string.
	//
	//  Parameters:     strVal             The datetime2 value as a string, or null.
	//                  fetchAsTimestamp   Indicates if return type for SQL Server datetime2
	//                                     should be a Timestamp.
	//                  type               The SQL datatype of the value.
	// 
	//---------------------------------------------------------------------------------------------

	public void setNativeSQLServerTimeNScaleTDS72(String strVal, boolean fetchAsTimestamp, int type)
	throws SQLException
	{
            this.type = type;
            isArray = false;
            arrayData = null;
            // The stored flag is always set to true here, regardless of the argument.
            sqlserverFetchAsTimestamp=true;

            if (strVal == null)
            {
                isNull = true;
                data = null;
            }
            else
            {             
                isNull = false;
                data = strVal;
            }
	}
        
	//---------------------------------------------------------------------------------------------
	//  Method:         setData
	//
	//  Description:    Sets this base data object to the specified data.
	//
	//  Parameters:     data        The data to set into this object.
	//                  type        The SQL datatype (a java.sql.Types constant) within which to
	//                              interpret the data.
	//
	//---------------------------------------------------------------------------------------------	
	public void setData(int type, Object data) throws SQLException
	{
		this.type = type;
		isArray = false;
		arrayData = null;
		
		if (data == null)
		{
			isNull = true;
			this.data = null;
		}
		else
		{
			isNull = false;
			// The argument must be a String; any other object makes this cast throw
			// ClassCastException before isNull is set back.
			this.data = (String) data;
		}
	}

    public Object getObject() throws SQLException
    {
        if (isNull == true) return null;
        // The string is parsed on every call, so malformed text only shows up at read time. No
        // trimming is done here, unlike the timestamp getters.
        return BaseTimestamp.valueOf(data);
    }
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getBytes
	//
	//  Description:    Gets data for this object returned as a byte[] array.
	//
	//  Parameters:     maxSize         The maximum number of bytes to return, or -1 to return
	//                                  the data unchanged.
	//					transliterator  Used to perform any data conversions that might be needed
	//                                  for string to and from Byte[] conversions.
	//                  exceptions      The BaseExceptions through which the correct SQLException
	//                                  must be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
	throws SQLException
	{
		if (isNull == true) return null;
	    try {
	        // The conversion goes through the transliterator, so the byte count can differ from
	        // the character count.
	        byte[] returnByteArray = stringToBytes(data, transliterator, exceptions);
	        // A maxSize of -1 leaves the bytes unchanged. Otherwise, for example, 27 bytes with
	        // maxSize 19 become the first 19 bytes.
	        if ((maxSize != -1) && (returnByteArray.length > maxSize))
            {
	            byte[] truncatedByteArray = new byte[maxSize];

                System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
	            returnByteArray = truncatedByteArray;
            }
	        return returnByteArray;
	    }
	    catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            // A SQLException is rethrown unchanged. Any other failure is reported through the
            // supplied BaseExceptions.
            throw exceptions.getException(6024);
        }
    }
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getStringNoConvert
	//
	//  Description:    Gets this object's value as a Java String, performing no data conversion.
	//
	//  Parameters:     none.
	//
	//---------------------------------------------------------------------------------------------
	public String getStringNoConvert() throws SQLException
	{
	    // The raw string is returned as stored, with no null check and no trimming.
	    return data;
	}

    //---------------------------------------------------------------------------------------------
    //  Method:         getString
    //
    //  Description:    Gets this object's value as a Java String, performing no data conversion.
    //
    //  Parameters:     maxSize     The maximum number of characters to return, or -1 to return
    //                              the data unchanged.
    //                  exceptions  The BaseExceptions through which the correct SQLException must
    //                              be generated and executed.
    //
    //---------------------------------------------------------------------------------------------
	public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
	{
		if (isNull == true) return null;
	    try {
			String returnString = data;
			// Truncation is by characters. For example, a 27-character value with maxSize 10
			// returns its first 10 characters.
			if ((maxSize != -1) && (returnString.length() > maxSize))
				returnString = returnString.substring(0, maxSize);
			return returnString;
	    }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getDateNoConvert
	//
	//  Description:    Gets the value as a java.sql.Date, performing no data conversion.
	//
	//  Parameters:     none.
	//
	//---------------------------------------------------------------------------------------------
	public java.sql.Date getDateNoConvert() throws SQLException
	{
		// The whole string is parsed as a timestamp and only year, month and day are kept.
		BaseTimestamp ts = BaseTimestamp.valueOf(data);
		return new java.sql.Date((ts.getDateClassCompatiableYear()),
									ts.getMonth(),
									ts.getDate());
	}
	
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getDate
	//
	//  Description:    Gets the value as a java.sql.Date.
	//
	//  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
	//                  exceptions  The BaseExceptions through which the correct SQLException must
	//                              be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public java.sql.Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException
	{
	    if (isNull) return null;
	    try {
			// The whole string is parsed as a timestamp, so text that is not a full timestamp
			// fails here.
			BaseTimestamp ts = BaseTimestamp.valueOf(data);
			java.sql.Date returnSQLDate = new java.sql.Date((ts.getDateClassCompatiableYear()),
										ts.getMonth(),
										ts.getDate());
			return returnSQLDate;
	    }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }
	//---------------------------------------------------------------------------------------------
    //  Method:         getDate
    //
    //  Description:    Gets the value as a java.sql.Date.
    //
    //  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
    //                  cal         The Calendar through which the data should be translated.
    //                  exceptions  The BaseExceptions through which the correct SQLException must
    //                              be generated and executed.
    //---------------------------------------------------------------------------------------------
	public java.sql.Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return null;
		try
		{
			java.sql.Date dateVal = getDate(sqlType, exceptions);
			// The date is built first and the calendar is applied afterwards. The false argument
			// is passed through unchanged to the base applyCalender.
			return applyCalender(dateVal, cal, false);
		}
		catch(Exception e)
		{
			if(e instanceof SQLException)
				throw (SQLException)e;
			throw exceptions.getException(6024);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getTimeNoConvert
	//
	//  Description:    Gets the value as a java.sql.Time, performing no data conversion.
	//
	//  Parameters:     none.
	//
	//---------------------------------------------------------------------------------------------
	public Time getTimeNoConvert() throws SQLException
	{
		// Only hours, minutes and seconds are kept, so any fractional seconds are dropped.
		BaseTimestamp ts = BaseTimestamp.valueOf(data);
		return new java.sql.Time(ts.getHours(),
									ts.getMinutes(),
									ts.getSeconds());
	}
	
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getTime
	//
	//  Description:    Gets the value as a java.sql.Time.
	//
	//  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
	//                  exceptions  The BaseExceptions through which the correct SQLException must
	//                              be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
	{
	    if (isNull) return null;
	    try {
			BaseTimestamp ts = BaseTimestamp.valueOf(data);
			java.sql.Time returnSQLTime = new java.sql.Time(ts.getHours(),
										ts.getMinutes(),
										ts.getSeconds());
			return returnSQLTime;
	    }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }
     //---------------------------------------------------------------------------------------------
    //  Method:         getTime
    //
    //  Description:    Gets the value as a java.sql.Time.
    //
    //  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
    //                  cal         The Calendar through which the data should be translated.
    //                  exceptions  The BaseExceptions through which the correct SQLException must
    //                              be generated and executed.
    //---------------------------------------------------------------------------------------------
	public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        if (isNull) return null;
		try
		{
			java.sql.Time timeVal = getTime(sqlType, exceptions);
			return applyCalender(timeVal, cal, false);
		}
		catch(Exception e)
		{
			if(e instanceof SQLException)
				throw (SQLException)e;
			throw exceptions.getException(6024);
		}
	}

	//---------------------------------------------------------------------------------------------
	//  Method:         getTimestampNoConvert
	//
	//  Description:    Gets the value as a Timestamp, performing no data conversion.
	//
	//  Parameters:     none.
	//
	//---------------------------------------------------------------------------------------------
	public BaseTimestamp getTimestampNoConvert() throws SQLException
	{
	    // Surrounding whitespace is trimmed before parsing.
	    return (BaseTimestamp.valueOf(data.trim()));
	}
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getTimestamp
	//
	//  Description:    Gets the value as a Timestamp.
	//
	//  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
	//                  exceptions  The BaseExceptions through which the correct SQLException must
	//                              be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
	{
	    if (isNull) return null;
	    try {
			// Trimming lets padded strings parse. A parse failure is mapped through BaseExceptions
			// below.
			return (BaseTimestamp.valueOf(data.trim()));
	    }
   		catch(Exception e) {
   		    if(e instanceof SQLException)
   		        throw (SQLException)e;
   		    throw exceptions.getException(6024);
  		}
    }
    //---------------------------------------------------------------------------------------------
    //  Method:         getTimestamp
    //
    //  Description:    Gets the value as a Timestamp.
    //
    //  Parameters:     sqlType     The SQL datatype into which to perform the data conversion.
    //                  cal         The Calendar through which the data should be translated.
    //                  exceptions  The BaseExceptions through which the correct SQLException must
    //                              be generated and executed.
    //
    //---------------------------------------------------------------------------------------------
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
   	{
		if (isNull) return null;
		try
		{
			// The string is trimmed and parsed first, and the calendar is then applied to the
			// parsed timestamp.
			return BaseTimestamp.applyCalender(BaseTimestamp.valueOf(data.trim()), cal);
		}
		catch(Exception e)
		{
			if(e instanceof SQLException)
				throw (SQLException)e;
			throw exceptions.getException(6024);
		}
	}

	//---------------------------------------------------------------------------------------------
	//  Method:         getBinaryStream
	//
	//  Description:    Return this SQL datetime as a binary input stream, wrapped in a
	//                  BaseInputStreamWrapper unless needWrapper is false.
	//
	//  Parameters:     maxSize     The maximum number of bytes to return, or -1 to return
	//                              the data unchanged.
	//                  connection  The connection handed to the stream wrapper.
	//                  exceptions  The BaseExceptions through which the correct SQLException must
	//                              be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public InputStream getBinaryStream(int maxSize, com.ellefen.jdbc.oursqlbase.BaseConnection connection, BaseExceptions exceptions)
	throws SQLException
	{
	    if (isNull) return null;
	    try {
	        // String.getBytes() with no argument uses the platform default charset, unlike
	        // getBytes() of this class, which uses the transliterator.
	        byte[] byteArray = data.getBytes();
			InputStream returnInputStream = new java.io.ByteArrayInputStream(byteArray);
			// The wrapper is given the full encoded length, before any maxSize limit.
			int length = byteArray.length;
	        if(returnInputStream!=null)
    	    {
    	        if(needWrapper)
        	 	{
        	 		if(!(returnInputStream instanceof BaseInputStreamWrapper))
                		returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                                                               length,connection,exceptions);
                    // maxSize only takes effect when the stream is wrapped. With needWrapper false
                    // the whole string's bytes are streamed.
                    if(maxSize!=-1)
                        ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;	    
        	    }
            }
    		return returnInputStream;
        }
    	catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }
    
    //---------------------------------------------------------------------------------------------
	//  Method:         getBinaryStream
	//
	//  Description:    Return this SQL datetime as a binary input stream, wrapped in a
	//                  BaseInputStreamWrapper unless needWrapper is false.
	//
	//  Parameters:     maxSize     The maximum number of bytes to return, or -1 to return
	//                              the data unchanged.
	//                  connection  The connection handed to the stream wrapper.
	//                  exceptions  The BaseExceptions through which the correct SQLException must
	//                              be generated and executed.
	//                  closeLobAfterExhaustion  Not used by this type.
	//
	//---------------------------------------------------------------------------------------------
	public InputStream getBinaryStream(int maxSize, com.ellefen.jdbc.oursqlbase.BaseConnection connection, 
			                           BaseExceptions exceptions, boolean closeLobAfterExhaustion)
	throws SQLException
	{
	    if (isNull) return null;
	    try {
	        // String.getBytes() with no argument uses the platform default charset.
	        byte[] byteArray = data.getBytes();
			InputStream returnInputStream = new java.io.ByteArrayInputStream(byteArray);
			int length = byteArray.length;
	        if(returnInputStream!=null)
    	    {
    	        if(needWrapper)
        	 	{
        	 		if(!(returnInputStream instanceof BaseInputStreamWrapper))
                		returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                                                               length,connection,exceptions);
                    // maxSize only takes effect when the stream is wrapped. With needWrapper false
                    // the whole string's bytes are streamed.
                    if(maxSize!=-1)
                        ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;	    
        	    }
            }
    		return returnInputStream;
        }
    	catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw exceptions.getException(6024);
        }
    }

}
