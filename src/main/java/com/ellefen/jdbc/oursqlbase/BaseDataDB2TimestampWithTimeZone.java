/*
 * Holds one timestamp-with-time-zone column value as its raw encoded bytes, with a transliterator
 * for decoding, the fractional-second scale and a flag that picks how getObject reports it. Byte
 * and stream getters use the held array directly. The date, time and timestamp getters decode
 * through convertNativeDataToString and keep only the date, the time and as many fractional digits
 * as the scale allows. getString, and getObject unless the flag is set and the scale is at most 9,
 * return the full decoded text. write and read exchange length, bytes, scale and the flag, in that
 * order.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class BaseDataDB2TimestampWithTimeZone extends BaseData {			
	private static String footprint = "$Revision: #8 $";
	/**
	 * Encoded text of the value, possibly longer than date, time and fraction; shared by reference
	 * with instances filled through populate and createValueCopy.
	 */
	private byte data[];
	/**
	 * When true, binary streams are wrapped so that maxSize can be applied.
	 */
	private boolean needWrapper = true;
	/**
	 * Decodes data for every text-based getter; write and read do not carry it.
	 */
	UtilTransliterator transliterator;
	/**
	 * Number of fractional-second digits; convertNativeDataToString uses it to decide how many
	 * characters to keep.
	 */
	int scale;
	/**
	 * When true and scale is at most 9, getObject returns a BaseTimestamp; otherwise it returns
	 * the decoded String.
	 */
	boolean fetchTSWTZasTimestamp;
	
	public BaseDataDB2TimestampWithTimeZone() {
	    	// Type code 117 is set here, by setNativeData and again at the end of populate.
	    	this.type = 117;		
	}
		
	@Override
	public void setNeedWrapper(boolean needWrapperVal) {
		this.needWrapper = needWrapperVal;
	}

        @Override
        public void populate(BaseData objToCopy) throws SQLException {
		// The value fields, flag included, are copied only when isNull is false after the
		// base-class populate; the data array is shared, not cloned.
		super.populate(objToCopy);
		if (this.isNull == false) {
                	if (objToCopy instanceof BaseDataDB2TimestampWithTimeZone) {
                        	BaseDataDB2TimestampWithTimeZone obj = (BaseDataDB2TimestampWithTimeZone) objToCopy;
				this.data = obj.data;
				this.scale = obj.scale;
				this.transliterator = obj.transliterator;
				this.fetchTSWTZasTimestamp = obj.fetchTSWTZasTimestamp;
			}
			else {
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
			}
		}
                // Forces the type back to 117 whatever the base class copied.
                this.type = 117;
        }

        @Override
        protected void setupForSingleValueGetFromArray() throws SQLException {
                // Only element 0 of arrayData is read; a null element marks the value null, and an
                // element that is not a byte[] fails the cast.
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
		// Incompatible types are rejected before any field changes.
		if (isCompatible(type) == false) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}
		this.isNull = true;
		this.type = type;
		this.data = null;
                this.isArray = false;
                this.arrayData = null;
	}
		
	/**
	 * Stores the array by reference; scale, transliterator and the flag are set even when value is
	 * null.
	 */
	public void setNativeData(byte value[], UtilTransliterator trans, int scaleArg, boolean fetchTSWTZasTimestampArg) throws SQLException {
		this.type = 117;
                this.isArray = false;
                this.arrayData = null;
		this.scale = scaleArg;
		this.transliterator = trans;
		this.fetchTSWTZasTimestamp = fetchTSWTZasTimestampArg;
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
            // Stores the given type, and a byte[] by reference; scale, transliterator and
            // fetchTSWTZasTimestamp keep their earlier values.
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

		// With scale above 9 the value is never returned as a BaseTimestamp, even with the flag
		// set; scale 12, for example, yields the full decoded String.
		if ((this.fetchTSWTZasTimestamp == true) && (this.scale <=9)) {
			String strValue = this.convertNativeDataToString(false);
			return BaseTimestamp.valueOf(strValue);
		}
		else {
			// Passes true, so the String keeps every fractional digit and any text after them.
			return this.convertNativeDataToString(true);
		}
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
			// Without truncation the held array itself is returned; maxSize -1 means no limit, and
			// maxSize 19 on a longer value yields a new array of its first 19 bytes.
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
			// Non-SQL failures become error 6024 from exceptions; SQLExceptions pass through
			// unchanged.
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
			// Full decoded text, then cut to maxSize characters; maxSize 19, for example, leaves
			// "YYYY-MM-DD hh:mm:ss".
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
			// Only year, month and day of the parsed value are kept.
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
			// Builds the plain Date first, then passes it and cal to BaseData.applyCalender.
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
			// Passes false, so the string handed to valueOf drops any text after the
			// fraction, like getDate and getTimestamp.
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
			// Same two steps as the calendar form of getDate.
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
			// The scale decides how many fractional digits reach valueOf; scale 3, for example,
			// passes 23 characters.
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
			// Applies cal through BaseTimestamp.applyCalender after parsing the trimmed text.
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
			// The stream reads the shared array directly, without a copy.
			returnInputStream = new ByteArrayInputStream(this.data);
			int length = this.data.length;
			if ((returnInputStream != null) && (this.needWrapper == true)) {
				if (returnInputStream instanceof BaseInputStreamWrapper) {
					; // Do nothing.
				}		
				else {		
					// maxBytesToReturn is set only on this wrapped path, so with needWrapper false
					// maxSize is ignored.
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
		
	// Replaces the native date/time separators with ' ' and ':'; unless the full text is wanted,
	// keeps only as many fractional digits as the scale allows.
	private String convertNativeDataToString(boolean includeExtraneousInfoInReturnedValue) {
		try {
			// Any exception, such as a null transliterator or text too short for an offset or
			// substring below, makes this return null rather than throw.
			String orgString = this.transliterator.decode(this.data, 0, this.data.length);
			StringBuilder sb = new StringBuilder(orgString);
			// After these writes, characters 0 to 18 read "YYYY-MM-DD hh:mm:ss", with the decimal
			// point at index 19 and fractional digits from index 20.
			sb.setCharAt(10, ' ');
			sb.setCharAt(13, ':');
			sb.setCharAt(16, ':');
			String str;
			if (includeExtraneousInfoInReturnedValue) {
				str = sb.toString();
			}
			else if (this.scale == 0) {
				// Scale 0 keeps 19 characters, so the decimal point is dropped along with
				// everything after it.
				str = sb.substring(0, 19);
			}
			else if (this.scale > 9) {
				// Above 9 only 9 fractional digits are kept: 20 plus 9 gives 29.
				str = sb.substring(0, 29);
			}
			else {
				// Keeps the point plus scale digits; scale 6 gives substring(0, 26), that is
				// "YYYY-MM-DD hh:mm:ss.ffffff", with any trailing text dropped.
				str = sb.substring(0, 20 + this.scale);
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
			// Length -1 alone marks null, and nothing else is written.
			target.writeInt(-1);
		}
		else {
			target.writeInt(this.data.length);
			target.writeBytes(this.data, 0, this.data.length);
			target.writeInt(this.scale);
			// The flag is written last, after scale; read consumes the same four items in the same
			// order.
			target.writeBoolean(this.fetchTSWTZasTimestamp);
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
			// createValueCopy is never overwritten in place; on a null value the old data, scale
			// and flag are left as they were.
			this.data = new byte[length];
			source.readBytes(data, 0, length);
			this.scale = source.readInt();
			this.fetchTSWTZasTimestamp = source.readBoolean();
			this.isNull = false;
		}
		// Array mode is cleared on both branches.
		this.isArray = false;
		this.arrayData = null;
	}
		
        // Interface BaseData
        @Override
        public BaseData createValueCopy() throws SQLException {
                BaseDataDB2TimestampWithTimeZone copy = new BaseDataDB2TimestampWithTimeZone();
		// The copy shares the transliterator and, when the value is not null, the data array;
		// scale and the flag are copied as plain values.
		copy.scale = this.scale;
		copy.transliterator = this.transliterator;
		copy.fetchTSWTZasTimestamp = this.fetchTSWTZasTimestamp;
		if (this.isNull == false) {
			copy.data = this.data;
		}
		return copy;
        }		

	//
	// public item.
	//
	public void setTransliterator(UtilTransliterator transliterator) {
		// Needed before text-based getters when the value came from setData or read, neither of
		// which sets a transliterator.
		this.transliterator = transliterator;
	}
}
