package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

//-------------------------------------------------------------------------------------------------
//  Name:   BaseDataSQLServerDatetime2TDS73
//
//  Description:    A class representing the SQL Server datetime2 data type, held in its native
//                  binary form.
//-------------------------------------------------------------------------------------------------

public class BaseDataSQLServerDatetime2TDS73 extends BaseData
{
	private static String footprint = "$Revision: #4 $";
	private byte[] data;
	private boolean needWrapper = true;
    private int sqlserverTimeNScale;
    private boolean sqlserverFetchAsTimestamp=true;
    private int nativeDataLen;
	
	//---------------------------------------------------------------------------------------------
	//  Constructor:    BaseDataSQLServerDatetime2TDS73
	//
	//  Description:    Constructs a base data instance for a SQL Server Datetime2 type 
	//                  for java.util.Timestamp.
	//
	//  Parameters:     None.
	//
	//---------------------------------------------------------------------------------------------
	public BaseDataSQLServerDatetime2TDS73()
	{
		// The fixed type code set here is restored again by populate() after copying.
		type = 114;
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
		// The superclass runs first and the null test below uses the isNull state it leaves. The
		// type check therefore only happens when there is a value to copy.
		super.populate(objToCopy);

		if (isNull != true)
		{
			if ((objToCopy instanceof BaseDataSQLServerDatetime2TDS73) != true)
			{
				throw new SQLException("It is a development-time error to call 'populate' "
					+ "with this BaseData object.", "HY000");
			}

			// Length, scale and flag are copied together with the bytes, because decoding needs
			// all three. The array is shared, not duplicated.
			BaseDataSQLServerDatetime2TDS73 obj = (BaseDataSQLServerDatetime2TDS73)objToCopy;	
            sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp;
            nativeDataLen = obj.nativeDataLen;
            sqlserverTimeNScale = obj.sqlserverTimeNScale;
			data = obj.data;
		}

		// The type is forced back to this class's fixed code after the superclass copy, whatever
		// type the source carried.
		type = 114;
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
		// The first array element must be a byte[]; any other element type makes this cast throw
		// ClassCastException.
		byte [] obj = (byte[])arrayData[0];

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
	//  Method:         setNativeSQLServerTimeNScaleTDS73
	//
	//  Description:    Sets this base data object to the specified native SQL Server datetime2
	//                  bytes.
	//
	//  Parameters:     bytesVal           The native datetime2 bytes, or null.
	//                  dataLen            The number of valid bytes in bytesVal.
	//                  scale              The fractional second scale of the value.
	//                  fetchAsTimestamp   Indicates if return type for SQL Server datetime2
	//                                     should be a Timestamp.
	//                  type               The SQL datatype of the value.
	//
	//---------------------------------------------------------------------------------------------

	public void setNativeSQLServerTimeNScaleTDS73(byte[] bytesVal, int dataLen, int scale, boolean fetchAsTimestamp,
			int type)
	{
		this.type = type;
		// The scale and flag are stored before the null test, so they are kept even when the value
		// is null.
		sqlserverTimeNScale = scale;
		isArray = false;
		arrayData = null;
        sqlserverFetchAsTimestamp = fetchAsTimestamp;    

		if (bytesVal == null)
		{
			isNull = true;
			data = null;
			// A null value zeroes the valid length so that nothing stale is decoded or written.
			nativeDataLen = 0;
		}
		else
		{
			isNull = false;
			data = bytesVal;
			// dataLen may be smaller than bytesVal.length, and only that many bytes are treated as
			// the value.
			nativeDataLen = dataLen;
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
			// Only the array is replaced here. nativeDataLen and the scale keep their earlier
			// values, and decoding relies on them matching the new bytes.
			this.data = (byte []) data;
		}
	}

	public Object getObject() throws SQLException
	{
		if (isNull == true) return null;
		return sqlserverDatetime2ToTimestampTDS73();
	}

	//---------------------------------------------------------------------------------------------
	//  Method:         getBytesNoConvert
	//
	//  Description:    Gets the native bytes of this object, performing no data conversion.
	//
	//  Parameters:     None.
	//
	//---------------------------------------------------------------------------------------------
	public byte[] getBytesNoConvert() throws SQLException
	{
		// This returns the stored array itself, including any bytes beyond nativeDataLen.
		return data;
	}
	
	
	//---------------------------------------------------------------------------------------------
	//  Method:         getBytes
	//
	//  Description:    Gets data for this object returned as a byte[] array.
	//
	//  Parameters:     maxSize         The maximum number of bytes to return, or -1 to return
	//                                  the data unchanged.
	//					transliterator  Not used for this binary data.
	//                  exceptions      The BaseExceptions through which the correct SQLException
	//                                  must be generated and executed.
	//
	//---------------------------------------------------------------------------------------------
	public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
	throws SQLException
	{
		if (isNull == true)
			return null;
	    try {
			byte[] returnByteArray = data;
			// A maxSize of -1 returns the stored array unchanged. Otherwise the first maxSize
			// bytes are copied, so a 10-byte array with maxSize 4 yields its first 4 bytes.
			if ((maxSize != -1) && (returnByteArray.length > maxSize))
			{
				byte[] truncatedByteArray = new byte[maxSize];
	            System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
				returnByteArray = truncatedByteArray;
			}
			return returnByteArray;
	    }
    	catch(Exception e) {
            // A SQLException is rethrown unchanged. Any other failure, such as a decoding error,
            // is reported through the supplied BaseExceptions.
            if(e instanceof SQLException)
                throw (SQLException)e;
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
	    // The text is the decoded timestamp's toString(), not the raw bytes.
	    return sqlserverDatetime2ToTimestampTDS73().toString();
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
			String returnString = sqlserverDatetime2ToTimestampTDS73().toString();
			// Truncation cuts the decoded text. For example, with maxSize 10 only the first 10
			// characters of the timestamp string are returned.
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
		// Date and time come from the same decoded timestamp, so any fractional part is dropped
		// here.
		BaseTimestamp ts = sqlserverDatetime2ToTimestampTDS73();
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
			BaseTimestamp ts = sqlserverDatetime2ToTimestampTDS73();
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
		BaseTimestamp ts = sqlserverDatetime2ToTimestampTDS73();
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
			BaseTimestamp ts = sqlserverDatetime2ToTimestampTDS73();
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
		return(sqlserverDatetime2ToTimestampTDS73());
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
        	return(sqlserverDatetime2ToTimestampTDS73());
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
    //                  exceptions  The BaseExceptions through which the correct SQLException must
    //                              be generated and executed.
    //                  cal         The Calendar through which the data should be translated.
    //---------------------------------------------------------------------------------------------
	public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
		if (isNull) return null;
		try
		{
			BaseTimestamp ts = sqlserverDatetime2ToTimestampTDS73();
			// The calendar adjustment is made on the decoded timestamp, not on the raw bytes.
			return BaseTimestamp.applyCalender(ts, cal);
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
	//  Description:    Return this SQL Server datetime as a binary input stream.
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
			//Binary datatypes don't need to worry about character-based code pages
			InputStream returnInputStream = new java.io.ByteArrayInputStream(data);
			// The stream length is the whole array length, which may exceed nativeDataLen after a
			// buffer reuse.
			int length = data.length;
			if(returnInputStream!=null)
    	    {
    	        if(needWrapper)
        	 	{
        	 		if(!(returnInputStream instanceof BaseInputStreamWrapper))
                		returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                                                               length,connection,exceptions);
                    // maxSize only takes effect when the stream is wrapped. With needWrapper false
                    // the full array is streamed.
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
	//  Description:    Return this SQL Server datetime as a binary input stream.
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
			//Binary datatypes don't need to worry about character-based code pages
			InputStream returnInputStream = new java.io.ByteArrayInputStream(data);
			// The stream length is the whole array length, which may exceed nativeDataLen after a
			// buffer reuse.
			int length = data.length;
			if(returnInputStream!=null)
    	    {
    	        if(needWrapper)
        	 	{
        	 		if(!(returnInputStream instanceof BaseInputStreamWrapper))
                		returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                                                               length,connection,exceptions);
                    // maxSize only takes effect when the stream is wrapped. With needWrapper false
                    // the full array is streamed.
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
	
    //-----------------------------------------------------------------------------------------
    //  Method:         getNativeDataLen
    //      
    //  Description:    Returns the actual data length of this data
    //      
    //  Parameters:     None.
    //      
    //  Return Values:  int - Actual length of the data
    //      
    //-----------------------------------------------------------------------------------------
    public int getNativeDataLen()
    {
        return nativeDataLen;
    }

    //-----------------------------------------------------------------------------------------
    //  Method:         setNativeDataLen
    //      
    //  Description:    Sets the actual data length of this data
    //      
    //  Parameters:     val - Actual length of the data
    //      
    //-----------------------------------------------------------------------------------------
    public void setNativeDataLen(int val)
    {
        nativeDataLen = val;
    }

    //-----------------------------------------------------------------------------------------
    //  Method:         getSqlserverTimeNScale
    //      
    //  Description:    Returns the fractional second scale of this data
    //      
    //  Parameters:     None.
    //      
    //  Return Values:  int - The fractional second scale
    //      
    //-----------------------------------------------------------------------------------------
    public int getSqlserverTimeNScale()
    {
        return sqlserverTimeNScale;
    }

    //-----------------------------------------------------------------------------------------
    //  Method:         setSqlserverTimeNScale
    //      
    //  Description:    Sets the fractional second scale of this data
    //      
    //  Parameters:     val - The fractional second scale
    //      
    //-----------------------------------------------------------------------------------------
    public void setSqlserverTimeNScale(int val)
    {
        sqlserverTimeNScale = val;
    }

    //-----------------------------------------------------------------------------------------
    //  Method:         getSqlserverFetchAsTimestamp
    //      
    //  Description:    Returns whether the value should be fetched as a Timestamp
    //      
    //  Parameters:     None.
    //      
    //  Return Values:  boolean - true if fetched as a Timestamp
    //      
    //-----------------------------------------------------------------------------------------
    public boolean getSqlserverFetchAsTimestamp()
    {
        return sqlserverFetchAsTimestamp;
    }

    //-----------------------------------------------------------------------------------------
    //  Method:         setSqlserverFetchAsTimestamp
    //      
    //  Description:    Sets whether the value should be fetched as a Timestamp
    //      
    //  Parameters:     val - true to fetch as a Timestamp
    //      
    //-----------------------------------------------------------------------------------------
    public void setSqlserverFetchAsTimestamp(boolean val)
    {
        sqlserverFetchAsTimestamp = val;
    }

    //---------------------------------------------------------------------------------------------
    //  Method:         write
    //
    //  Description:    Writes the instance to the given BaseDataOutput.
    //
    //  Parameters:     target  The target to which the instance is to be written.
    //
    //---------------------------------------------------------------------------------------------
    public void write(BaseDataOutput target)
        throws SQLException
    {
        // A null value is written as -1 alone, with no scale or flag, and read() relies on that
        // marker.
        if (isNull == true)
        {
            target.writeInt(-1);
        }
        else
        {
            target.writeInt(nativeDataLen);
            // Only the first nativeDataLen bytes are written, which drops any trailing slack left
            // in a reused buffer.
            target.writeBytes(data, 0, nativeDataLen);
            target.writeInt(sqlserverTimeNScale);
            target.writeBoolean(sqlserverFetchAsTimestamp);
        }
    }


    

    //---------------------------------------------------------------------------------------------
    //  Method:         read
    //
    //  Description:    Reads the instance from the given BaseDataInput.
    //
    //  Parameters:     source  The source from which the instance is to be read.
    //
    //---------------------------------------------------------------------------------------------
    public void read(BaseDataInput source) throws SQLException
    {
        // A length of -1 is the null marker that write() emits. Any other value is followed, in
        // order, by that many bytes, the scale as an int and the fetch-as-timestamp flag.
        int length = source.readInt();
        
        if (length == -1)
        {
            isNull = true;
        }
        else
        {
            // A new array for every value, because populate and createValueCopy share the
            // previous one. nativeDataLen, not data.length, marks how many bytes are valid.
            data = new byte[length];

            // The field reads must follow the order used by write(): bytes, then scale, then flag.
            // Changing one side without the other misaligns every later value in the stream.
            this.nativeDataLen   = length;
            source.readBytes(data, 0, length);
            this.sqlserverTimeNScale = source.readInt();
            this.sqlserverFetchAsTimestamp = source.readBoolean();
    
            isNull = false;
        }

        // Reading always leaves the object in single-value form, whether or not the value was
        // null.
        isArray = false;
        arrayData = null;
    }


    public BaseData createValueCopy () throws SQLException
    {
        // A new instance starts with the fixed type code from the constructor. Scale and fetch
        // flag are copied even for a null value.
        BaseDataSQLServerDatetime2TDS73  copy = new BaseDataSQLServerDatetime2TDS73();

        copy.sqlserverFetchAsTimestamp = this.sqlserverFetchAsTimestamp;
        copy.sqlserverTimeNScale       = this.sqlserverTimeNScale;

        if (!isNull)
        {
            // The copy shares this byte array instead of duplicating it. A later read() that
            // refills this buffer in place also changes what the copy sees.
            copy.data = this.data;
            copy.nativeDataLen = this.nativeDataLen;
        }
        return copy;
    }

    // The native value is the time part followed by a 3-byte date part.
    private BaseTimestamp sqlserverDatetime2ToTimestampTDS73()
	{
		int[] values = new int [3];
		// The time part takes every byte before the 3-byte date part, so its width follows from
		// nativeDataLen alone. The scale is passed along because the time helper needs it together
		// with the byte count.
		this.sqlserverTimeValuesTDS73(0, this.nativeDataLen-3, values, this.sqlserverTimeNScale, this.data);
		// Both helpers fill the same array. This call comes after the time call, and the calendar
		// step below reads values[0] and values[1], while values[2] becomes the fractional part of
		// the timestamp.
		this.sqlserverDateValuesTDS73(this.nativeDataLen-3, 3, values, this.data);
		((GregorianCalendar)this.connection.cal).setGregorianChange( new java.util.Date(Long.MIN_VALUE));
		// Starts at year 1, January, and lets the calendar roll the day and second counts over
		this.connection.cal.set(1, 0, values[0], 0, 0, values[1]);
		// The day and second counts go in as day-of-month and second fields and are normalised by
		// the calendar. For example, a seconds value of 3661 comes out as hour 1, minute 1, second
		// 1, so HOUR_OF_DAY and MINUTE are read back after the roll-over rather than set.
		return (new BaseTimestamp(this.connection.cal.get(Calendar.YEAR),
			this.connection.cal.get(Calendar.MONTH),
			this.connection.cal.get(Calendar.DAY_OF_MONTH),
			this.connection.cal.get(Calendar.HOUR_OF_DAY),
			this.connection.cal.get(Calendar.MINUTE),
			this.connection.cal.get(Calendar.SECOND),
			values[2], null));
	}	

 }
