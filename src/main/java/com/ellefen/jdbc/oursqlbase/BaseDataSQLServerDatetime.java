/*
 * Holds the raw bytes of one SQL Server DATETIME column value and converts them on demand into
 * timestamps, dates, times, strings, bytes or streams. The setters, read(), populate() and
 * setupForSingleValueGetFromArray() fill the shared data and isNull fields; each getter then
 * decodes data through sqlserverDateTimeToTimestamp or one of the applyCalendarToSqlServer
 * helpers. The write() and read() pair send the value as an int length prefix followed by the
 * bytes, with -1 as the length for null. The default type code is 102, and populate() restores it
 * after copying.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;

// Manages the raw data of a SQL Server DATETIME value.
public class BaseDataSQLServerDatetime extends BaseData
{
	private static String footprint = "$Revision: #4 $";

	/**
	 * The raw value bytes. They are decoded by the getters and handed out undecoded by getBytes
	 * and getBinaryStream; populate() and setData() share the caller's array rather than copying
	 * it.
	 */
	private byte[] data;

	/**
	 * When true, getBinaryStream wraps its stream in a BaseInputStreamWrapper so that a maxSize
	 * limit can be applied.
	 */
	private boolean	needWrapper = true;

	public BaseDataSQLServerDatetime()
	{
		super();

		// Default type code; setNull(int), setData and setNativeBytes may replace it, and
		// populate() resets it.
		type = 102;
	}

	public void setNeedWrapper( boolean needWrapperVal )
	{
		needWrapper = needWrapperVal;
	}
	
	// Copies the type-specific data of another object of this class into this one.
	public void populate(BaseData objToCopy) throws SQLException	
	{

		// Have the superclass populate itself first
		super.populate(objToCopy);

		// Copy the type-specific data
		if(!isNull)
		{
			// Checked only when the copied value is not null, so that the cast below cannot fail;
			// a null source of any class passes.
			if(!(objToCopy instanceof BaseDataSQLServerDatetime))
			{
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
			}

			BaseDataSQLServerDatetime obj = (BaseDataSQLServerDatetime) objToCopy;

			// The array reference is shared with the source, so neither object may modify the
			// bytes in place.
			data = obj.data;
		}

		// Reset the type to this class's own type.
		type = 102;
	}

	protected void setupForSingleValueGetFromArray() throws SQLException
	{
		// Only the first element of arrayData is used; it becomes the single scalar value.
		byte[] obj = (byte[]) arrayData[ 0 ];

		// set isNull
		if(obj == null)
		{
			isNull = true;
		}
		else
		{
			isNull = false;
		}

		// set data
		data = obj;
	}

	public void setNull(int type) throws SQLException
	{
		// The requested type must pass isCompatible before it replaces the current type.
		if (!isCompatible(type))
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

		isNull = true;
		this.type = type;

		data = null;

		isArray = false;
		arrayData = null;
	}

	public void setNull()
	{
		isNull = true;

		data = null;

		isArray = false;
		arrayData = null;
	}

	/**
	 * Keeps the caller's array reference as is, with no copy, unlike the overload that takes
	 * dataLen.
	 */
	public void setNativeBytes(byte[] bytesVal, int nativeType)
		throws SQLException
	{
		type = nativeType;

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;

		if(bytesVal == null)
		{
			isNull = true;
			data = null;
		}
		else
		{
			isNull = false;
			data = bytesVal;
		}
	}

	/**
	 * Only the first dataLen bytes are the value. They are copied, because write() takes the whole
	 * array and the caller may reuse its buffer.
	 */
	public void setNativeBytes(byte[] bytesVal, int dataLen, int nativeType)
		throws SQLException
	{
		type = nativeType;

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;
		
		if ( bytesVal == null )
		{
			isNull = true;
			data = null;
		}
		else
		{
			isNull = false;
			// Arrays.copyOf trims or zero-pads to exactly dataLen bytes. For example, an 8-byte
			// value in a 16-byte buffer becomes an 8-byte array; a negative dataLen throws
			// NegativeArraySizeException.
			data = java.util.Arrays.copyOf(bytesVal, dataLen);
		}

	}

	public void setData(int type, Object data)
		throws SQLException
	{
		this.type = type;

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;

		if(data == null)
		{
			isNull = true;
			this.data = null;
		}
		else
		{
			isNull = false;
			// A non-null value that is not a byte[] throws ClassCastException here.
			this.data = (byte[]) data;

		}
	}

	public Object getObject()
		throws SQLException
	{
		if (isNull)
			return null;
    		
		return sqlserverDateTimeToTimestamp(data);
	}
	
	public byte[] getBytesNoConvert() throws SQLException
	{
		return data;
	}

	public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions be)
		throws SQLException
	{
		if (isNull)
			return null;

		try
		{
			byte[] returnByteArray = data;

			// A maxSize of -1 means no limit. For example, 8 bytes with maxSize 4 yields a new
			// 4-byte array holding the first 4 bytes, and data itself is left unchanged.
			if(maxSize != -1)
			{
				if(returnByteArray.length > maxSize)
				{
					byte[] truncatedByteArray = new byte[maxSize];
					System.arraycopy(returnByteArray,
							0, // int src_position
							truncatedByteArray, // Object dst
							0, // int dst_position
							maxSize); // int length
					returnByteArray = truncatedByteArray;
				}
			}

			return returnByteArray;
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			// Any failure other than an SQLException, such as a cast or decoding error, is
			// reported as error 6024 from be.
			throw be.getException(6024);
		}
	}
	
	public String getStringNoConvert() throws SQLException
	{
    	return sqlserverDateTimeToTimestamp(data).toString();
	}

	public String getString(int maxSize, BaseExceptions be)
		throws SQLException
	{
		if (isNull)
			return null;

		try
		{
			String returnString = sqlserverDateTimeToTimestamp(data).toString();
			// The string is cut, not rejected. For example, a 23-character timestamp string with
			// maxSize 10 returns its first 10 characters.
			if(maxSize != -1)
			{
				if(returnString.length() > maxSize)
				{
					returnString=returnString.substring(0, maxSize);
				}
			}

			return returnString;
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public java.sql.Date getDateNoConvert() throws SQLException
	{
		BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
		// The deprecated java.sql.Date(int, int, int) constructor expects a year offset from 1900
		// and a 0-based month; the time of day in ts is dropped.
		return new java.sql.Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
	}

	public java.sql.Date getDate(int sqlType, BaseExceptions be)
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
			BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
			return new java.sql.Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public java.sql.Date getDate(int sqlType, java.util.Calendar cal, BaseExceptions be)
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
        	// The calendar is applied inside the helper, which builds the result directly from the
        	// raw bytes instead of from getDate(sqlType, be).
        	return applyCalendarToSqlServerDate(cal, data);
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public java.sql.Time getTimeNoConvert() throws SQLException
	{
		BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
       	// The deprecated java.sql.Time(int, int, int) constructor keeps only hours, minutes and
       	// seconds; the date part and any fraction of a second are dropped.
       	return new java.sql.Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
	}

	public java.sql.Time getTime(int sqlType, BaseExceptions be)
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
			BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
        	return new java.sql.Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public java.sql.Time getTime(int sqlType, java.util.Calendar cal, BaseExceptions be)
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
        	// The helper builds the Time from the raw bytes with cal applied, rather than
        	// adjusting the result of getTime(sqlType, be).
        	return applyCalendarToSqlServerTime(cal, data);
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestampNoConvert() throws SQLException
	{
    	return sqlserverDateTimeToTimestamp(data);
	}	

	public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestamp(int sqlType, BaseExceptions be)
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
        	return sqlserverDateTimeToTimestamp(data);
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestamp(int sqlType, java.util.Calendar cal, BaseExceptions be)
		throws SQLException
	{
		if (isNull)
			return null;

		try
		{
        	// As with getDate and getTime, the calendar-aware conversion starts from the raw bytes
        	// and not from the plain timestamp.
        	return applyCalendarToSqlServerTimestamp(cal, data);
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	public java.io.InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions be) throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
			InputStream returnInputStream = new ByteArrayInputStream(data);
			int length = data.length;
			// With needWrapper false, the bare ByteArrayInputStream is returned and maxSize is
			// ignored.
			if( returnInputStream != null && needWrapper )
			{
				if( !(returnInputStream instanceof BaseInputStreamWrapper) )
				{
					returnInputStream =  new BaseInputStreamWrapper( returnInputStream, length, connection, be );
				}
				// maxBytesToReturn is set only when a limit is given, so with -1 the wrapper
				// exposes all of data.
				if( maxSize != -1 )
				{
					((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
			return returnInputStream;
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	/**
	 * Builds the same stream as the three-argument overload; closeLobAfterExhaustion does not
	 * change the result.
	 */
	public java.io.InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions be, boolean closeLobAfterExhaustion) throws SQLException
	{
		if(isNull)
		{
			return null;
		}

		try
		{
			InputStream returnInputStream = new ByteArrayInputStream(data);
			int length = data.length;
			if( returnInputStream != null && needWrapper )
			{
				if( !(returnInputStream instanceof BaseInputStreamWrapper) )
				{
					returnInputStream =  new BaseInputStreamWrapper( returnInputStream, length, connection, be );
				}
				if( maxSize != -1 )
				{
					((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
			return returnInputStream;
		}
		catch (Exception e)
		{
			if(e instanceof SQLException)
			{
				throw (SQLException)e;
			}
			throw be.getException(6024);
		}
	}

	// Write the raw bytes of the data to the outgoing stream.
	public void write(BaseDataOutput target)
		throws SQLException
	{

		// A length of -1 marks null, matching the check in read().
		if(isNull)
			target.writeInt(-1);
		else
		{
			// data len and then data
			target.writeInt(data.length);
			// For example, an 8-byte value is sent as the int 8 followed by those 8 bytes.
			target.writeBytes(data, 0, data.length);
		}

	}

	// Read the raw bytes of the data from the incoming stream.
	public void read(BaseDataInput source)
		throws SQLException
	{

		// read data len, then read the raw bytes for data
		int len = source.readInt();
		// A length of -1 means null, and no bytes follow it in the stream.
		if(len == -1)
		{
			isNull = true;
		}
		else
		{
			// A new array for every value, because populate shares the previous one.
			data = new byte[len];
			source.readBytes(data, 0, len);
			isNull = false;
		}

		// Set the isArray and arrayData fields.
		isArray = false;
		// A value that has been read is always scalar, whatever it was before.
		arrayData = null;
	}

}
