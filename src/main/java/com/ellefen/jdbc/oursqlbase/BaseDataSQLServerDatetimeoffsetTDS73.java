/*
 * Holds one datetimeoffset column value as raw bytes and converts it on demand into a timestamp, a
 * date, a time, text with a signed hh:mm offset, or byte and character streams. The bytes arrive
 * through setNativeSQLServerTimeNScaleTDS73, setData, populate, read or the array path, along with
 * nativeDataLen, the fractional-second scale and the fetch-as-timestamp flag. Every text and
 * date/time getter goes through sqlserverDatetimeoffsetToTimestampTDS73, which decodes the time,
 * date and offset parts from the first nativeDataLen bytes. The byte array is passed on by
 * reference, so populate and createValueCopy share it with their source. Decoding works in the
 * calendar held by connection and changes that calendar's Gregorian cutover.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilStringFunctions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
     * Special implementation of BaseData for SQL Server data.
     *
     * The "datetimeoffset" SQL Server type
     *
     */
    public class BaseDataSQLServerDatetimeoffsetTDS73 extends com.ellefen.jdbc.oursqlbase.BaseData
	{
	    	private static String footprint = "$Revision: #5 $";

		/**
		 * Raw native bytes of the datetimeoffset value.
		 */
		private byte data[] = null;

		/**
		 * When false, getCharacterStreamReader and getBinaryStream return a bare reader or stream
		 * without the size-limiting wrapper; the ASCII stream getters wrap regardless of this
		 * flag.
		 */
		private boolean needWrapper =true;

		/**
		 * For internal use only.
		 */
		public BaseDataSQLServerDatetimeoffsetTDS73()
		{
			// The type code 115 is also restored at the end of populate, so a copy always ends
			// with this code.
			type =  115;
		}

		/**
		 * this Method is internal use only.
		 */
    	@Override
    	public void setNeedWrapper(boolean needWrapperVal)
		{
			this.needWrapper =needWrapperVal;
		}

		/**
		 * Copy the value of this object from another.
		 *
		 * @param objToCopy the object to copy from.  This object must be a
		 *     BaseDataSQLServerDatetimeoffsetTDS73.
		 * @throws SQLException if objToCopy is not a
		 *     BaseDataSQLServerDatetimeoffsetTDS73.
		 */
	    @Override
	    public void populate(
	    	com.ellefen.jdbc.oursqlbase.BaseData objToCopy
		) throws SQLException
		{
			// isNull is read after the base copy, so the type check and field copy below only run
			// when that leaves the value non-null; a null source of any BaseData type passes.
			super.populate (objToCopy);

			if (!isNull)
            {
              if (!(objToCopy instanceof BaseDataSQLServerDatetimeoffsetTDS73)){
                throw new SQLException(
                                      "It is a development-time error to call 'populate' with this BaseData object.",
                                      "HY000");
                }

                BaseDataSQLServerDatetimeoffsetTDS73 obj = (BaseDataSQLServerDatetimeoffsetTDS73) objToCopy;

                // The byte array is shared by reference with the source, not copied.
                this.data	                = obj.data;
                this.sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp;
                this.nativeDataLen     	= obj.nativeDataLen;
                this.sqlserverTimeNScale = obj.sqlserverTimeNScale;
            }

            type	=  115;
		}

		@Override
		protected void setupForSingleValueGetFromArray()
			throws SQLException
		{
			// Only the first array element is used, and it must be a byte[] or the cast throws;
			// nativeDataLen is not changed here, so it must already describe the new bytes.
			byte[] obj = (byte[]) arrayData[0];

			if (obj == null)
				isNull = true;
			else
				isNull	=	false;

			data = obj;
		}

		/**
		 * Set the value of this object to be null.
		 *
		 * <B>May throw:</B>
		 *
		 *    SQLException - the parameter specifies
		 *    a type this object does not support.
		 *
		 * @param type the type with which to define the null object.
		 */
		@Override
		public void setNull (int	type) throws SQLException
		{
			// isCompatible decides which type codes are accepted; on success the value, the array
			// state and the type are all replaced together.
			if (isCompatible ( type)){

				this.isNull	= true;
				this.type	= type;
				data	= null;
				isArray		= false;
				arrayData	= null;
			} else 	{
                throw new SQLException(
                	"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
			}
		}

		@Override
		public void setNull()
		{
			// Unlike setNull(int), the current type code is kept.
			this.isNull	= true;
			data		= null;
			isArray		= false;
			arrayData	= null;
		}

    @Override
    public void setNativeSQLServerTimeNScaleTDS73(
    		byte[] bytesVal,
      int datalen,
    		int									scale,
    		boolean                         		fetchAsTimestamp,
    		int 								type)
		{
    	// The array is stored by reference and later only its first datalen bytes are read, so a
    	// larger buffer works as long as datalen covers the time, date and offset parts; a null
    	// array resets the length to 0.
    	this.type	= type;
    	sqlserverTimeNScale = scale;
        isArray		                            =	false;
        arrayData	                            =	null;
    	this.sqlserverFetchAsTimestamp = fetchAsTimestamp;
      if(bytesVal==null)
      {
        isNull = true;
        this.data = null;
        nativeDataLen = 0;
      }
      else
      {
              isNull		                    =	false;
              this.data = bytesVal;
              nativeDataLen = datalen;
      }
    }

		/**
		 * Set the value of this object from another data object.
		 *
		 * @param type the type with which to define the object.
		 * @param data the value with which to define the object.
		 */
		@Override
		public void setData (
			int	type,
			Object data
		) throws SQLException
		{
			// A non-null value must be a byte[] or the cast throws ClassCastException;
			// nativeDataLen and the scale are left unchanged and must match the new bytes.
			this.type	= type;
			isArray		=	false;
			arrayData	=	null;

			if (data == null)
			{
				isNull	=	true;
				this.data	=	null;
			}
			else
			{
				isNull		=	false;
			    	this.data   = (byte[])data;
			}
		}

		@Override
		public Object getObject()
			throws SQLException
		{
			if (isNull)
				return null;

			// The flag picks the result type: a BaseTimestamp when set, otherwise the String form
			// that carries a non-zero offset.
			return sqlserverDatetimeoffsetToTimestampTDS73(sqlserverFetchAsTimestamp);

		}


		/**
		 * For the ascii stream interface
		 */
		@Override
		public InputStream getASCIIStream(
				int				maxSize,
				BaseConnection		connection,
				BaseExceptions		the_exceptions
				) throws SQLException
				{
			if (isNull)
				return null;

			try
			{
				InputStream returnInputStream = null;
				int length = -1;

				// Always the string form, whatever sqlserverFetchAsTimestamp says, so the ASCII
				// text includes a non-zero offset.
				String str = (String)sqlserverDatetimeoffsetToTimestampTDS73(false);

				returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);

				length = str.length();

				// wrap inputstream
				if (returnInputStream != null)
				{
					// The wrapper length is the string length; maxSize of -1 means no byte limit.
					if (!(returnInputStream instanceof BaseInputStreamWrapper))
						returnInputStream = new BaseInputStreamWrapper( returnInputStream, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}

				return returnInputStream;
			}
			catch (Exception ex)
			{
				// SQLExceptions pass through unchanged; any other failure, such as a cast or index
				// error while decoding, is replaced by the exception the_exceptions builds for
				// code 6024.
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
				}

		@Override
		public InputStream getASCIIStream(
				int				maxSize,
				BaseConnection		connection,
				BaseExceptions		the_exceptions,
				boolean				closeLobAfterExhaustion
				) throws SQLException
				{
			// Behaves like the three-argument form; the text is rebuilt from the bytes on every
			// call.
			if (isNull)
				return null;

			try
			{
				InputStream returnInputStream = null;
				int length = -1;

				String str = (String)sqlserverDatetimeoffsetToTimestampTDS73(false);

				returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);

				length = str.length();

				// wrap inputstream
				if (returnInputStream != null)
				{
					if (!(returnInputStream instanceof BaseInputStreamWrapper))
						returnInputStream = new BaseInputStreamWrapper( returnInputStream, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}

				return returnInputStream;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
				}

		/**
		 * For the binary stream interface.
		 */
		@Override
		public byte[] getBytesNoConvert() throws SQLException{
			// Returns the stored array itself, including any bytes beyond nativeDataLen, and null
			// when data is null.
			return data;
		}

		/**
		 * For the binary stream interface.
		 */
		@Override
		public byte[] getBytes(
			int				maxSize,
			UtilTransliterator	transliterator,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				// The result length is the smaller of nativeDataLen and maxSize; e.g. a 10-byte
				// value with maxSize 4 is copied into a new 4-byte array, while an array already
				// of the result length is returned as is, shared with the caller.
				byte [] returnByteArray = data;
				int returnLen = nativeDataLen;

				if (maxSize != -1)
				{
					if (returnLen > maxSize)
						returnLen = maxSize;
				}
				if (returnByteArray.length > returnLen)
				{
					byte[] truncatedByteArray = new byte[returnLen];
					System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, returnLen);
					returnByteArray = truncatedByteArray;
				}

				return returnByteArray;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the character stream interface.
		 */
		@Override
		public Reader getCharacterStreamReader(
				int				maxSize,
				BaseConnection		connection,
				BaseExceptions		the_exceptions
				) throws SQLException
				{
			if (isNull)
				return null;

			try
			{
				Reader returnReader = null;
				int length = -1;

				String str = (String)sqlserverDatetimeoffsetToTimestampTDS73(false);

				returnReader = new StringReader(str);

				length = str.length();
				// Wrapped only when needWrapper is set; otherwise a bare StringReader is returned
				// and maxSize has no effect.
				if (returnReader != null && needWrapper)
				{
					if (!(returnReader instanceof BaseCharacterStreamWrapper))
						returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize/2;
				}
				return returnReader;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
				}

		@Override
		public Reader getCharacterStreamReader(
				int				maxSize,
				BaseConnection		connection,
				BaseExceptions		the_exceptions,
				boolean				closeLobAfterExhaustion
				) throws SQLException
				{
			// Behaves like the three-argument form above.
			if (isNull)
				return null;

			try
			{
				Reader returnReader = null;
				int length = -1;

				String str = (String)sqlserverDatetimeoffsetToTimestampTDS73(false);

				returnReader = new StringReader(str);

				length = str.length();
				if (returnReader != null && needWrapper)
				{
					if (!(returnReader instanceof BaseCharacterStreamWrapper))
						returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize/2;
				}
				return returnReader;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
				}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public String getStringNoConvert() throws SQLException
		{
			// There is no isNull check here, unlike getString.
			if (sqlserverFetchAsTimestamp)
				return ((BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true)).toString();
			else
				return (String)sqlserverDatetimeoffsetToTimestampTDS73(false);
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public String getString(
			int				maxSize,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				String returnString;

				if (sqlserverFetchAsTimestamp)
					returnString = ((BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true)).toString();
				else
					returnString = (String)sqlserverDatetimeoffsetToTimestampTDS73(false);

				// maxSize counts characters; -1 leaves the string whole.
				if (maxSize != -1)
				{
					if (returnString.length() > maxSize)
						returnString = returnString.substring(0, maxSize);
				}

				return returnString;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Date getDateNoConvert() throws SQLException
		{
			BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
			// The deprecated java.sql.Date constructor takes the year minus 1900 and a zero-based
			// month; the time of day and the offset are dropped.
			return new java.sql.Date(ts.getDateClassCompatiableYear(),ts.getMonth(),ts.getDate());
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Date getDate(
			int	sqlType,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
				return new java.sql.Date(ts.getDateClassCompatiableYear(),ts.getMonth(),ts.getDate());
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Date getDate (
			int	sqlType,
			Calendar	cal,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				// Builds the plain date first, then applyCalender adjusts it for cal.
				java.sql.Date dateVal = getDate(sqlType, the_exceptions);
				return applyCalender(dateVal,cal,false);
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Time getTimeNoConvert() throws SQLException
		{
			BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
			// Only hours, minutes and seconds are kept; the fractional seconds are dropped.
			return new java.sql.Time(ts.getHours(),ts.getMinutes(),ts.getSeconds());
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Time getTime(
			int	sqlType,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
				return new java.sql.Time(ts.getHours(),ts.getMinutes(),ts.getSeconds());
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public java.sql.Time getTime (
			int	sqlType,
			Calendar	cal,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				java.sql.Time timeVal = getTime(sqlType, the_exceptions);
				return applyCalender(timeVal,cal,false);
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public BaseTimestamp getTimestampNoConvert() throws SQLException
		{
			// No isNull check here, unlike getTimestamp.
			return (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public BaseTimestamp getTimestamp(
			int	sqlType,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
			{
				return null;
			}

			try
			{
				return (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}

		/**
		 * For the BaseGetData interface.
		 */
		@Override
		public BaseTimestamp getTimestamp (
			int	sqlType,
			Calendar	cal,
			BaseExceptions	the_exceptions
		) throws SQLException
		{
			if (isNull)
				return null;

			try
			{
				BaseTimestamp ts = (BaseTimestamp)sqlserverDatetimeoffsetToTimestampTDS73(true);
				// The calendar is applied to the decoded timestamp; the stored offset bytes play
				// no part in this result.
				return BaseTimestamp.applyCalender(ts, cal);
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}
		}


		/**
		 * For the binary stream interface.
		 */
		@Override
		public java.io.InputStream getBinaryStream(
				int 			maxSize,
				BaseConnection  connection,
				BaseExceptions 	the_exceptions
				) throws SQLException
				{
			if (isNull)
				return null;

			try
			{
				// The stream covers only the first nativeDataLen bytes of the array.
				InputStream returnInputStream = new ByteArrayInputStream(data, 0, nativeDataLen);
				// Wrapped only when needWrapper is set; maxSize of -1 leaves the byte count
				// unlimited.
				int length = nativeDataLen;

				if (returnInputStream != null && needWrapper)
				{
					if (!(returnInputStream instanceof BaseInputStreamWrapper))
						returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}

				return returnInputStream;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}

				}

		@Override
		public java.io.InputStream getBinaryStream(
				int 			maxSize,
				BaseConnection  connection,
				BaseExceptions 	the_exceptions,
				boolean           closeLobAfterExhaustion
				) throws SQLException
				{
			if (isNull)
				return null;

			try
			{
				// Same as the three-argument form, covering only the first nativeDataLen bytes.
				InputStream returnInputStream = new ByteArrayInputStream(data, 0, nativeDataLen);
				int length = nativeDataLen;

				if (returnInputStream != null && needWrapper)
				{
					if (!(returnInputStream instanceof BaseInputStreamWrapper))
						returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, the_exceptions);
					if (maxSize != -1)
						((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}

				return returnInputStream;
			}
			catch (Exception ex)
			{
				if (ex instanceof SQLException)
					throw (SQLException) ex;
				else
					throw the_exceptions.getException (6024);
			}

				}

		@Override
		public int getNativeDataLen()
		{
			return this.nativeDataLen;
		}
	    
		/**
		 * private variable for internal use only.
		 */
		private int nativeDataLen;

	    
		/**
		 * internal use only.
		 */
    	@Override
    	public void setNativeDataLen( int val )
    	{
        	// Every decoder offset is computed from this length, so it must agree with data.
        	this.nativeDataLen          = val;
    	}

    /**
		 * private variable for internal use only.
		 */
		private int sqlserverTimeNScale;

    	
		/**
		 * internal use only.
		 */
    	@Override
    	public int getSqlserverTimeNScale(
    )
    	{
        	return this.sqlserverTimeNScale;
    	}


		/**
		 * internal use only.
		 */
    	@Override
    	public void setSqlserverTimeNScale( int val )
    	{
        	// The scale also indexes scalingFactors in the string path, so it must lie between 0
        	// and 9.
        	this.sqlserverTimeNScale          = val;
        }
	    
		/**
		 * private variable for internal use only.
		 */
		private boolean sqlserverFetchAsTimestamp = true;

    	
		/**
		 * internal use only.
		 */
    	@Override
    	public boolean getSqlserverFetchAsTimestamp(
    )
    	{
        	return this.sqlserverFetchAsTimestamp;
    	}


		/**
		 * internal use only.
		 */
    	@Override
    	public void setSqlserverFetchAsTimestamp( boolean val )
    	{
        	// Chooses whether getObject, getString and getStringNoConvert produce timestamp text
        	// or offset text.
        	this.sqlserverFetchAsTimestamp          = val;
        }
	    

		/**
		 * Write this object to an object output stream.
		 */
		@Override
		public void write (
			BaseDataOutput	target
		) throws SQLException
		{
			if( isNull )
			{
				// A length of -1 marks null and nothing else is written, so scale and flag are not
				// saved for a null value.
				target.writeInt( -1 );
			}
			else
			{
				// The order is length, bytes, scale, flag; read consumes exactly this order.
				target.writeInt( nativeDataLen );
	            target.writeBytes( data, 0, nativeDataLen );
				// write to the stream in publish field order
				target.writeInt( this.sqlserverTimeNScale );
	            target.writeBoolean( this.sqlserverFetchAsTimestamp  );
			
			}
		}

		/**
		 * Read this object from an object input stream.
		 */
		@Override
		public void read (
			BaseDataInput	source
		) throws SQLException
		{
			// On -1 only isNull changes; the previous bytes, length, scale and flag stay as they
			// were.
			int len = source.readInt();

			if (len == -1 )
			{
				isNull = true;
			}
			else
			{
			 	 // A new array for every value, because the previous one may be shared with
			 	 // copies made by populate or createValueCopy.
			         data = new byte[len];
			     nativeDataLen = len;
	             source.readBytes(data, 0, len);

				// read from the stream in publish field order
				this.sqlserverTimeNScale = source.readInt();
					this.sqlserverFetchAsTimestamp = source.readBoolean();
					
				isNull = false;
			}

			// Array state is cleared in both branches.
			isArray		=	false;
			arrayData	=	null;

		}

    	
		/**
		 * For the BaseData interface.
		 */
    	@Override
    	public BaseData createValueCopy(
    ) throws SQLException
    	{
    		BaseDataSQLServerDatetimeoffsetTDS73 copy = new BaseDataSQLServerDatetimeoffsetTDS73();

        	// Scale and flag are copied even for a null value, data and length are shared only
        	// when non-null, and needWrapper starts at its default true in the copy.
        	copy.sqlserverFetchAsTimestamp = this.sqlserverFetchAsTimestamp ;
            copy.sqlserverTimeNScale = this.sqlserverTimeNScale ;
            if( !this.isNull)
            {
                copy.data = data;
                copy.nativeDataLen = nativeDataLen;
            }
        	return copy;
    	}
    	/**
    	 * Entry n is 10 to the power 9 minus n, which divides nanoseconds down to n fractional
    	 * digits; e.g. scale 7 uses 100, so 123456700 becomes 1234567.
    	 */
    	private static int scalingFactors [] = {1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1};
		private Object sqlserverDatetimeoffsetToTimestampTDS73(boolean returnTimestamp )
		{
			int values[]= new int[3];
			// The bytes are laid out as time, then three date bytes, then two offset bytes; e.g.
			// with nativeDataLen 10 the time is bytes 0 to 4, the date 5 to 7 and the offset 8 and
			// 9. values ends up holding a day number, a seconds count and the fraction passed to
			// BaseTimestamp.
			sqlserverTimeValuesTDS73( 0, this.nativeDataLen - 5, values, sqlserverTimeNScale, this.data );
			sqlserverDateValuesTDS73( this.nativeDataLen - 5, 3, values, this.data );
        ((java.util.GregorianCalendar)connection.cal).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
			// day count is relative to January 1 of year 1
			connection.cal.set( 1, 0, values[0], 0, 0, values[1] ); 
			// Moving the Gregorian change to the earliest instant makes the shared calendar purely
			// Gregorian, so early dates are not computed with Julian rules; the lenient calendar
			// rolls the overflowing day of January and the seconds count into the proper year,
			// month, day and time.
			BaseTimestamp ts=new BaseTimestamp( connection.cal.get( connection.cal.YEAR),
				connection.cal.get(connection.cal.MONTH),
				connection.cal.get(connection.cal.DATE), 
				connection.cal.get(connection.cal.HOUR_OF_DAY), 
				connection.cal.get(connection.cal.MINUTE),
				connection.cal.get(connection.cal.SECOND), values[2], null );
			// The timestamp path never reads the two offset bytes.
			if (returnTimestamp )
			{
				return ts;
			}
			else
			{
				int fraction;
				int timezone;
				Calendar cal;


				byte byteData[] = this.data;
				// The offset is a signed little-endian minute count whose last byte carries the
				// sign: bytes 0x4A, 0x01 give 1*256+74 = 330 (+05:30); bytes 0xB6, 0xFE give
				// -2*256+182 = -330 (-05:30).
				timezone = byteData[this.nativeDataLen-1]*256 + (byteData[this.nativeDataLen-2] & 0xFF);
				if (timezone != 0)
				{
					// A GMT calendar has no daylight-saving shifts, so adding the offset moves the
					// clock by exactly that many minutes; e.g. 330 turns 10:00 into 15:30.
					cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					cal.set(ts.getYear(),ts.getMonth(),ts.getDate(),ts.getHours(),ts.getMinutes(),ts.getSeconds());
					cal.add(Calendar.MINUTE, timezone);
					// A zero fraction needs no division; otherwise nanoseconds are cut to
					// sqlserverTimeNScale digits.
					int scalingFactor = scalingFactors[sqlserverTimeNScale]; 
					fraction = ts.getNanos();
					if ( fraction != 0)
					{
						fraction = fraction/ scalingFactor;
					}
					char sign = ' ';

					if (timezone < 0)
						sign = '-';
					else if (timezone >= 0)
						sign = '+';

					// Length is 27 plus the scale, for the form YYYY-MM-DD hh:mm:ss, a dot, the
					// fraction digits, a space, the sign and hh:mm; scale 7 gives 34 characters.
					char[] result = new char[    4 + 1 + 2 + 1 + 2 + 1 + 2 + 1 + 2 + 1 + 2 +1+sqlserverTimeNScale +1+1+2+1+2];

					//append year
					int pos = 0;
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.YEAR), 4);
					result[pos++] = '-';
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.MONTH) + 1, 2);
					result[pos++] = '-';
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.DATE), 2);
					result[pos++] = ' ';
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.HOUR_OF_DAY), 2);
					result[pos++] = ':';
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.MINUTE), 2);
					result[pos++] = ':';
					pos = UtilStringFunctions.appendNumber(result, pos, cal.get(Calendar.SECOND), 2);
					result[pos++] = '.';
					pos = UtilStringFunctions.appendNumber(result, pos, fraction, sqlserverTimeNScale);
					result[pos++] = ' ';
					result[pos++] = sign;
					// The absolute offset is split into hours and minutes, so 330 becomes 05 and
					// 30.
					pos = UtilStringFunctions.appendNumber(result, pos, Math.abs(timezone) / 60, 2);
					result[pos++] = ':';
					pos = UtilStringFunctions.appendNumber(result, pos, Math.abs(timezone) % 60, 2);
					return new String(result); 
				}
				else
				{
					// A zero offset falls back to the BaseTimestamp text, without any offset
					// suffix.
					return ts.toString();
				}


			}

		}
	}
