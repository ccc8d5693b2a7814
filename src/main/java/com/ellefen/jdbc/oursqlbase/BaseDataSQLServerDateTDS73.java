package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds one SQL Server DATE value in its TDS 7.3 wire form. The raw bytes are kept and decoded
 * only when a getter asks for a date, timestamp or string.
 */
public class BaseDataSQLServerDateTDS73 extends BaseData {
	
	private static String footprint = "$Revision: #5 $";

	private byte[]  data;
	private int 	sqlserverTimeNScale = 0;
	private boolean sqlserverFetchAsTimestamp = false;
	/**
	 * Count of meaningful bytes in data. It is kept apart from data.length because read() reuses a
	 * larger buffer, so the array can be longer than the value.
	 */
	private int     nativeDataLen = 0;

	private boolean	needWrapper = true;

	public BaseDataSQLServerDateTDS73() {
		super();

		// 112 is this class's own type code. populate() sets it again after copying, since setData
		// and setNull can change it.
		type = 112;
	}

	public void setNeedWrapper( boolean needWrapperVal ) {
		needWrapper = needWrapperVal;
	}
	
	// Copies the type-specific data of another object of this class into this one.
	public void populate(BaseData objToCopy) throws SQLException	{

		// Have the superclass populate itself first
		super.populate(objToCopy);

		// Copy the type-specific data
		if (!isNull) {
			if(!(objToCopy instanceof BaseDataSQLServerDateTDS73)) {
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
			}
			
			BaseDataSQLServerDateTDS73 obj = (BaseDataSQLServerDateTDS73) objToCopy;
			sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp;
			nativeDataLen = obj.nativeDataLen;
			sqlserverTimeNScale = obj.sqlserverTimeNScale;
			// The byte array is shared and not copied, so a later read() into either object can
			// overwrite the other's value.
			data = obj.data;
		}

		// Reset the type to this class's own type.
		type = 112;
	}

	public void setNull(int type) throws SQLException {
		if (!isCompatible(type))
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

		isNull = true;
		this.type = type;

		data = null;

		isArray = false;
		arrayData = null;
	}

	public void setNull() {
		isNull = true;

		data = null;

		isArray = false;
		arrayData = null;
	}

	public void setData(int type, Object data) throws SQLException {
		this.type = type;

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;

		if (data == null) {
			isNull = true;
			this.data = null;
		} else {
			isNull = false;
			this.data = (byte[]) data;
		}
	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		
		// false asks for a java.sql.Date, so getObject gives a date without a time part.
		return sqlserverDateToTimestampTDS73(false);
	}
	
	public byte[] getBytesNoConvert() throws SQLException
	{
		return data;
	}

	public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions be) throws SQLException {
		if (isNull)
			return null;

		try {
			byte[] returnByteArray = data;

			if (maxSize != -1) {
				if (returnByteArray.length > maxSize) {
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
		} catch (Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;

			throw be.getException(6024);
		}
	}
	
	public String getStringNoConvert() throws SQLException {
		// There is no isNull check here, so it must only be called on a non-null value.
		return sqlserverDateToTimestampTDS73(false).toString();
	}

	public String getString(int maxSize, BaseExceptions be) throws SQLException {
		if (isNull)
			return null;

		try {
			String returnString = sqlserverDateToTimestampTDS73(false).toString();
			if (maxSize != -1) {
				if (returnString.length() > maxSize)
					returnString=returnString.substring(0, maxSize);
			}
			return returnString;
		} catch (Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;

			throw be.getException(6024);
		}
	}

    public java.sql.Date getDateNoConvert() throws SQLException {
    	// The cast holds only because false makes the helper return a java.sql.Date.
    	return (java.sql.Date)sqlserverDateToTimestampTDS73(false);
    }

	public java.sql.Date getDate(int sqlType, BaseExceptions be) throws SQLException {
        if (isNull)
            return null;

        try {
        	return (java.sql.Date)sqlserverDateToTimestampTDS73(false); // java.sql.Date value
        } catch (Exception e) {
        	if (e instanceof SQLException) {
        		throw (SQLException)e;
        	}
        	throw be.getException(6024);
        }
    }

    public java.sql.Date getDate(int sqlType, java.util.Calendar cal, BaseExceptions be) throws SQLException {
        if (isNull)
            return null;

		try {
            java.sql.Date dateVal = getDate(sqlType, be);

            return applyCalender(dateVal, cal, false);
        } catch (Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;

            throw be.getException(6024);
        }
    }

    public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestampNoConvert() throws SQLException {
    	// true makes the helper return a BaseTimestamp, so this cast holds.
    	return (BaseTimestamp)sqlserverDateToTimestampTDS73(true);
    }

    public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestamp(int sqlType, BaseExceptions be) throws SQLException {
    	if (isNull)
    		return null;
    	
        try {
        	return (BaseTimestamp)sqlserverDateToTimestampTDS73(true);
        } catch (Exception e) {
        	if(e instanceof SQLException)
        		throw (SQLException)e;
        	
        	throw be.getException(6024);
        }
    }

    public com.ellefen.jdbc.oursqlbase.BaseTimestamp getTimestamp(int sqlType, java.util.Calendar cal, BaseExceptions be) throws SQLException {
        if (isNull)
            return null;
        
        try {
            // The date is decoded first and shifted by the caller's calendar. A dummy type-11
            // value then builds the timestamp, so the calendar is applied once, to the date part
            // only.
            Date d = (Date)sqlserverDateToTimestampTDS73(false);

            BaseData dummyBaseData = connection.implConnection.createDataInstance(11, BaseDataMetaDataDummy.instance, applyCalender(d, cal, false));
            return dummyBaseData.getTimestamp(sqlType, be);
        }
        catch (Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;

            throw be.getException(6024);
        }
    }
	
	public java.io.InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions be) throws SQLException {
		if (isNull)
			return null;

		try {
			InputStream returnInputStream = new ByteArrayInputStream(data);
			int length = data.length;
			// The ByteArrayInputStream is never null here. The wrapper is skipped only when
			// needWrapper is false, and then maxSize is not enforced.
			if ( returnInputStream != null && needWrapper) {
				if ( !(returnInputStream instanceof BaseInputStreamWrapper)) {
					returnInputStream =  new BaseInputStreamWrapper( returnInputStream, length, connection, be );
				}
				if ( maxSize != -1 ) {
					((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
			return returnInputStream;
		}
		catch (Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;

			throw be.getException(6024);
		}
	}

	public java.io.InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions be, boolean closeLobAfterExhaustion) throws SQLException {
		if (isNull)
			return null;

		try {
			InputStream returnInputStream = new ByteArrayInputStream(data);
			int length = data.length;
			if ( returnInputStream != null && needWrapper) {
				if ( !(returnInputStream instanceof BaseInputStreamWrapper)) {
					returnInputStream =  new BaseInputStreamWrapper( returnInputStream, length, connection, be );
				}
				if ( maxSize != -1 ) {
					((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
			return returnInputStream;
		}
		catch (Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;

			throw be.getException(6024);
		}
	}
	
	/**
	 * Returns this Column's native data length
	 */
	public int getNativeDataLen() {
		return nativeDataLen;
	}

	/**
	 * Sets this Column's native data length
	 */
	public void setNativeDataLen(int val) {
		nativeDataLen = val;
	}
	
	/**
	 * Returns the time scale for this SQL Server type
	 */
	public int getSqlserverTimeNScale() {
		return sqlserverTimeNScale;
	}
	
    /**
    * Sets the time scale for this SQL Server type
    */
    public void setSqlserverTimeNScale(int val){
		sqlserverTimeNScale = val;
	}
	
	/**
	 * Returns whether this value is fetched as a timestamp
	 */
	public boolean getSqlserverFetchAsTimestamp() {
		return sqlserverFetchAsTimestamp;
	}

	/**
	 * Sets whether this value is fetched as a timestamp
	 */
	public void setSqlserverFetchAsTimestamp(boolean val) {
		sqlserverFetchAsTimestamp = val;
	}
	
	/**
	 * Stores a value as it arrives from the server. A null bytesVal marks SQL NULL and sets
	 * nativeDataLen to 0. The scale and the fetch-as-timestamp flag are kept even for null.
	 */
	public void setNativeSQLServerTimeNScaleTDS73(byte[] bytesVal, int dataLen, int scale, boolean fetchAsTimestamp, int type)
	{
		this.type = type;
		this.sqlserverTimeNScale = scale;

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;
		
		this.sqlserverFetchAsTimestamp = fetchAsTimestamp;
		
		if ( bytesVal == null ) {
			isNull = true;
			data = null;
			nativeDataLen = 0;
		} else {
			isNull = false;
			data = bytesVal;
			nativeDataLen = dataLen;
		}
	}
	
	protected void setupForSingleValueGetFromArray() throws SQLException {
		// Only element 0 of arrayData is used. The value becomes null when that element is null.
		byte[] obj = (byte[]) arrayData[ 0 ];

		// set isNull
		if ( obj == null )
			isNull = true;
		else
			isNull = false;

		// set data
		data = obj;
	}

	// Write the raw bytes of the data to the outgoing stream.
	public void write(BaseDataOutput target) throws SQLException {

		if(isNull) {
			target.writeInt(-1);
		}
		else {

			// data len and then data
			target.writeInt(nativeDataLen);
			// Only nativeDataLen bytes are written, because data may be a larger reused buffer.
			target.writeBytes(data, 0, nativeDataLen);

			// we also want to send the timeNScale value
			target.writeInt( sqlserverTimeNScale );

			// and we want to send the SQLServer fetch as timestamp mode
			target.writeBoolean( sqlserverFetchAsTimestamp );
		}
		
	}

	// Read the raw bytes of the data from the incoming stream.
	public void read(BaseDataInput source) throws SQLException {

		// read data len, then read the raw bytes for data
		int len = source.readInt();

		// -1 is the null marker written by write(). data is left as it was so its buffer can be
		// reused.
		if (len == -1) {
			isNull = true;
		}
		else {
		
			// A new array for every value, because populate shares the previous one.
			data = new byte[ len ];
			
			// The length must be recorded here, because the buffer may be longer than len.
			nativeDataLen = len;
			source.readBytes(data, 0, len);

			// read the sql server timeNScale value
			sqlserverTimeNScale = source.readInt();

			// read the sql server fetch as timestamp mode
			sqlserverFetchAsTimestamp = source.readBoolean();

			// The field order must match write(): length, bytes, scale, then the flag.
			isNull = false;
		}

		// Set the isArray and arrayData fields.
		isArray = false;
		arrayData = null;

	}

	public BaseData createValueCopy() throws SQLException {
		BaseDataSQLServerDateTDS73 s = new BaseDataSQLServerDateTDS73();
		s.sqlserverFetchAsTimestamp = sqlserverFetchAsTimestamp;
		s.sqlserverTimeNScale = sqlserverTimeNScale;
		// A null source leaves data unset and nativeDataLen at 0. Scale and flag are copied either
		// way.
		if (!isNull)
		{
			s.data = data;
			s.nativeDataLen = nativeDataLen;			
		}
		return s;
	}
	
	/**
	 * The value is decoded to a day count from 0001-01-01 and expanded on the shared connection
	 * calendar. That calendar is changed as a side effect, so calls must not overlap.
	 */
	private Object sqlserverDateToTimestampTDS73(boolean returnTimestamp) {
	    int[] dateTDS73Values = new int[3];

	    BaseTimestamp timestamp;

        // decode the TDS 7.3 DATE value; the first entry holds the day count
        sqlserverDateValuesTDS73(0, nativeDataLen, dateTDS73Values, data);

        // set the change to Long.MIN_VALUE for a proleptic Gregorian calendar
        ((GregorianCalendar)connection.cal).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // year 1, JAN, with the day count as day of month; the calendar rolls it over
        connection.cal.set(1, Calendar.JANUARY, dateTDS73Values[0]);

        if (returnTimestamp)
            timestamp = new BaseTimestamp(connection.cal.get(Calendar.YEAR), connection.cal.get(Calendar.MONTH), connection.cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, null);
        else {
            // The deprecated Date constructor takes the year minus 1900. The month from Calendar
            // is already 0-based.
            return new java.sql.Date(connection.cal.get(Calendar.YEAR) - 1900, connection.cal.get(Calendar.MONTH), connection.cal.get(Calendar.DAY_OF_MONTH));
        }
        
        return timestamp;
    }
}
