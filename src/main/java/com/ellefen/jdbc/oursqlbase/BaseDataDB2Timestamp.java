/*
 * Holds one timestamp column value as the raw encoded bytes received for it, along with the
 * transliterator that turns those bytes into text and the fractional-second scale. Raw bytes and
 * binary streams come straight from the held array. Every string, date, time and timestamp getter
 * first decodes the bytes through convertNativeDataToString, which rewrites three separator
 * positions and may cut the fraction when the scale is above nine. A value arrives through
 * setNativeData, setData, populate, read or the single-value array path, and write and read move
 * it as length, bytes and scale, in that order.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * Relies on isNull, type, isArray, arrayData and populate inherited from BaseData.
 */
public class BaseDataDB2Timestamp extends BaseData {			
	private static String footprint = "$Revision: #10 $";
	/**
	 * Encoded text of the value, and null while the value is null; the same array may be shared
	 * with other instances through populate, createValueCopy and setNativeData, and nothing here
	 * writes into an existing array.
	 */
	private byte data[];
	/**
	 * When true, binary streams are wrapped in BaseInputStreamWrapper so that a maximum byte count
	 * can be applied.
	 */
	private boolean needWrapper = true;
	/**
	 * Decodes data into characters for every text-based getter; write and read do not carry it.
	 */
	UtilTransliterator transliterator;
	/**
	 * Declared count of fractional-second digits; above 9 it makes the text-based getters other
	 * than getString keep only the first 29 characters.
	 */
	int scale;
	
	public BaseDataDB2Timestamp() {
	    	// Type code 116 is set here and again by populate and setNativeData; setData and
	    	// setNull may store a different code.
	    	this.type = 116;		
	}
		
	@Override
	public void setNeedWrapper(boolean needWrapperVal) {
		this.needWrapper = needWrapperVal;
	}

        @Override
        public void populate(BaseData objToCopy) throws SQLException {
		// The class check and the field copy run only when isNull is false after the base-class
		// populate; the byte array is shared, not cloned.
		super.populate(objToCopy);
		if (this.isNull == false) {
                	if (objToCopy instanceof BaseDataDB2Timestamp) {
                        	BaseDataDB2Timestamp obj = (BaseDataDB2Timestamp) objToCopy;
				this.data = obj.data;
				this.transliterator = obj.transliterator;
				this.scale = obj.scale;
			}
			else {
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
			}
		}
                // Forces the type back to 116 whatever the base-class copy set.
                this.type = 116;
        }

        @Override
        protected void setupForSingleValueGetFromArray() throws SQLException {
                // In array mode only element 0 is used; it must be a byte array or the cast throws
                // ClassCastException, and a null element makes the value null.
                byte[] obj = (byte[]) arrayData[0];
		if (obj == null) {
			isNull = true;
		}
		else {
			isNull = false;
		}
		this.data = obj;
        }
		
	@Override
	public void setNull(int type) throws SQLException {
		// Types refused by isCompatible are rejected before any field changes, so a failed call
		// leaves the value as it was.
		if (isCompatible(type) == false) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}
		this.isNull = true;
		this.type = type;
		this.data = null;
                // Also leaves array mode, so later getters see a plain null.
                this.isArray = false;
                this.arrayData = null;
	}
		
	/**
	 * The array is stored by reference, not copied; scale and transliterator are set even when
	 * value is null.
	 */
	public void setNativeData(byte value[], UtilTransliterator trans, int scaleArg) throws SQLException {
		this.type = 116;
                this.isArray = false;
                this.arrayData = null;
		this.scale = scaleArg;
		this.transliterator = trans;
		if (value == null) {
			this.isNull = true;
			this.data = null;
		}
		else {
			this.isNull = false;
			this.data = value;
		}
	}

	@Override
	public void setData(int type, Object data) throws SQLException {
            // The caller's type code is stored as given, and scale and transliterator keep their
            // earlier values; a data argument that is not a byte[] fails the cast with
            // ClassCastException.
            this.type = type;
            this.isArray = false;
            this.arrayData = null;
	    if (data == null) {
		this.isNull = true;
		this.data = null;
	    }
	    else {
		this.isNull = false;
		this.data = (byte[]) data;
	    }						
	}
		
	// Interface BaseData
	@Override
	public Object getObject() throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		// Passes false, so with a scale above 9 the text is cut to 29 characters before parsing.
		String strValue = this.convertNativeDataToString(false);
		return BaseTimestamp.valueOf(strValue);
	}

	// Interface BaseData
	@Override
	public byte[] getBytesNoConvert() throws SQLException {
		// Deep copy.
		byte[] returnByteArray = new byte[data.length];
		System.arraycopy(data, 0, returnByteArray, 0, data.length);
		return returnByteArray;
	}
		
	// Interface BaseData
	@Override
	public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			// Without truncation the held array itself is returned, not a copy; maxSize -1 means
			// no limit, and maxSize 4 on a 26-byte value yields a new 4-byte array holding the
			// first 4 bytes.
			byte []returnByteArray = this.data;
	      		if (maxSize != -1) {
		  		if (returnByteArray.length > maxSize) {
		  			byte []truncatedByteArray = new byte[maxSize];
		  			System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
		  			returnByteArray = truncatedByteArray;
		  		}
	      		}
			return returnByteArray;
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			// Any non-SQL failure, such as a runtime exception, is reported as error 6024 from the
			// caller's exceptions object; SQLExceptions pass through unchanged.
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			// Passes true, so all fractional digits are kept; maxSize then cuts by characters,
			// e.g. maxSize 10 on "YYYY-MM-DD hh:mm:ss.ffffff" leaves "YYYY-MM-DD".
			String returnString = this.convertNativeDataToString(true);
      			if (maxSize != -1) {
	  			if (returnString.length() > maxSize) {		
		  			returnString = returnString.substring(0, maxSize);
	  			}
      			}
			return returnString;
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			BaseTimestamp ts = BaseTimestamp.valueOf(this.convertNativeDataToString(false));
			// Only year, month and day of the parsed timestamp are kept; the time of day is
			// dropped.
			return new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			// Reuses the calendar-free getDate, then passes its result and cal to
			// BaseData.applyCalender with a false flag.
			Date dateVal = this.getDate(sqlType, exceptions);
			return BaseData.applyCalender(dateVal, cal, false);
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			// Passes false like getDate and getTimestamp, so the string carries at most nine
			// fractional digits; only hours, minutes and seconds are used.
			BaseTimestamp ts = BaseTimestamp.valueOf(this.convertNativeDataToString(false));
			return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			// Same two steps as the calendar form of getDate: the plain Time is built first, then
			// handed to applyCalender.
			Time timeVal = this.getTime(sqlType, exceptions);
			return BaseData.applyCalender(timeVal, cal, false);
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
	@Override
	public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
			return BaseTimestamp.valueOf(this.convertNativeDataToString(false));
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
        @Override
        public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
		try {
                        String valueAsString = this.convertNativeDataToString(false);
			BaseTimestamp ts = BaseTimestamp.valueOf(valueAsString);
			// The calendar is applied after parsing, through BaseTimestamp.applyCalender rather
			// than the BaseData helper used for dates and times.
			return BaseTimestamp.applyCalender(ts, cal);
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
        }

	// Interface BaseData
	@Override
	public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
      		try {
			InputStream returnInputStream = null;
			// The stream reads the held array directly, so no copy is made.
			returnInputStream = new ByteArrayInputStream(this.data);
			int length = this.data.length;
			if ((returnInputStream != null) && (this.needWrapper == true)) {
				if (returnInputStream instanceof BaseInputStreamWrapper) {
					; // Do nothing.
				}		
				else {		
					// The wrapper gets the full byte length; maxBytesToReturn is set only on this
					// wrapped path, so with needWrapper false maxSize has no effect.
					returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
				}
				if (maxSize != -1) {
		  			((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
	      		return returnInputStream;
      		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}
		
	// Interface BaseData
    	@Override
    	public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
		if (this.isNull == true) {
			return null;
		}
      		try {
			InputStream returnInputStream = null;
			// Same steps as the three-argument getBinaryStream.
			returnInputStream = new ByteArrayInputStream(this.data);
			int length = this.data.length;
			if ((returnInputStream != null) && (this.needWrapper == true)) {
				if (returnInputStream instanceof BaseInputStreamWrapper) {
					; // Do nothing.
				}		
				else {		
					returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
				}
				if (maxSize != -1) {
		  			((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
				}
			}
	      		return returnInputStream;
      		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw exceptions.getException(6024); 
		}
	}

		
	//
	// Helper items.
	//
		
	// Replaces the native date/time separators with ' ' and ':'; trims to 29 chars when scale exceeds 9.
	private String convertNativeDataToString(boolean returnExtraneousFractionalSeconds) {
		try {
			// Any failure here, such as a null transliterator or decoded text shorter than 17
			// characters, makes the method return null instead of throwing.
			String orgString = this.transliterator.decode(this.data, 0, this.data.length);
			StringBuilder sb = new StringBuilder(orgString);
			// After these three writes the text has the form "YYYY-MM-DD hh:mm:ss" followed by the
			// fraction.
			sb.setCharAt(10, ' ');
			sb.setCharAt(13, ':');
			sb.setCharAt(16, ':');
			String str;
			if ((this.scale > 9) && (returnExtraneousFractionalSeconds == false)) {
				// 29 characters are the 19 of date and time, the decimal point and 9 fractional
				// digits; with scale 12, for example, 9 of the 12 digits are kept.
				str = sb.substring(0, 29);
			}
			else {
				str = sb.toString();
			}
			return str;
		}
		catch (Exception e) {
			return null;
		}
	}

	// Interface BaseData
	@Override
	public void write(BaseDataOutput target) throws SQLException {
		if (this.isNull == true) {
			// Length -1 alone marks null and nothing follows it, so read checks the length before
			// reading bytes or scale.
			target.writeInt(-1);
		}
		else {
			target.writeInt(data.length);
			target.writeBytes(data, 0, data.length);
			// Scale follows the bytes, and read consumes length, bytes and scale in this same
			// order.
			target.writeInt(scale);
		}
	}
		
	// Interface BaseData
	@Override
	public void read(BaseDataInput source) throws SQLException {
		int length;
		length = source.readInt();
		if (length == -1) {
			this.isNull = true;
		}
		else {
			// Always reads into a new array, so an array shared through populate or
			// createValueCopy is never overwritten in place.
			this.data = new byte[length];
			source.readBytes(data, 0, length);
			this.scale = source.readInt();
			this.isNull = false;
		}
		// Both branches leave array mode.
		this.isArray = false;
		this.arrayData = null;
	}
		
        // Interface BaseData
        @Override
        public BaseData createValueCopy() throws SQLException {
                BaseDataDB2Timestamp copy = new BaseDataDB2Timestamp();
		// The copy shares the transliterator and, for a non-null value, the data array; scale is
		// copied as a plain int.
		copy.scale = this.scale;
		copy.transliterator = this.transliterator;
		if (this.isNull == false) {
			copy.data = this.data;
		}
		return copy;
        }		

	//
	// public item.
	//
	public void setTransliterator(UtilTransliterator transliterator) {
		// Needed before any text-based getter when the value was filled by setData or read,
		// neither of which sets a transliterator.
		this.transliterator = transliterator;
	}
}
