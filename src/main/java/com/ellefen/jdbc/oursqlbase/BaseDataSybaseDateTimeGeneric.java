/*
 * Holds one date-time column value as raw native bytes and turns it on request into strings,
 * dates, times, timestamps, byte arrays or streams. Subclasses supply nativeToBaseTimestamp, and
 * every date, time, timestamp, string and object getter goes through it, so decoding lives in one
 * place while the stored bytes stay unchanged. Values come in through setData, setNativeBytes,
 * populate, read or the array setup, and go out through the getters or write. The checked getters
 * return null for a null value, let SQLException pass, and turn any other failure into exception
 * 6024 from the supplied BaseExceptions; the NoConvert variants do neither.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public abstract class BaseDataSybaseDateTimeGeneric extends BaseData {

  private static String footprint = "$Revision: #4 $";

  /**
   * The raw native value. It may be shared by reference with the source of populate or with the
   * array handed to setData.
   */
  protected byte[] data;
  /**
   * Fixed at construction and passed to toTimestampString by both string getters.
   */
  protected final int scale;    // decimal places for outputting
 
 
  /**
   * When false, the binary stream getters return the bare ByteArrayInputStream, so maxSize is not
   * applied to the stream.
   */
  private boolean needWrapper = true;

  public BaseDataSybaseDateTimeGeneric(int scale) {
    this.scale = scale;
  }

  public void setNeedWrapper(boolean needWrapperVal) {
    needWrapper = needWrapperVal;
  }

  /**
   * The base state is copied first, so isNull already reflects the source when it is tested. Bytes
   * are taken only from a non-null source, and they are shared by reference, not cloned.
   */
  public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    if (!isNull) {
      if (!(objToCopy instanceof BaseDataSybaseDateTimeGeneric)) {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
      BaseDataSybaseDateTimeGeneric obj = (BaseDataSybaseDateTimeGeneric)objToCopy;
      this.data = obj.data;
    }
  }

  /**
   * Makes element 0 of arrayData the current value, and a null element marks the value null.
   * arrayData must already hold a byte[] there, or the cast fails.
   */
  protected void setupForSingleValueGetFromArray() throws SQLException {
    byte[] obj = (byte[])arrayData[0];
    if (obj == null) {
      isNull = true;
    } else {
      isNull = false;
    }
    this.data = obj;
  }

  /**
   * The compatibility check runs before any field changes, so a rejected type leaves the old value
   * intact.
   */
  public void setNull(int type) throws SQLException {
    if (!isCompatible(type))
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    isNull = true;
    this.type = type;
    this.data = null;
    this.isArray = false;
    this.arrayData = null;
  }

  /**
   * Unlike setNull(int), this keeps the current type and does no compatibility check.
   */
  public void setNull() {
    isNull = true;
    this.data = null;
    this.isArray = false;
    this.arrayData = null;
  }

  /**
   * data must be a byte[] or null. Any other object fails the cast after the type and array state
   * have already been reset.
   */
  public void setData(int type, Object data) throws SQLException {
    this.type = type;
    this.isArray = false;
    this.arrayData = null;
    if (data == null) {
      isNull = true;
      this.data = null;
    } else {
      isNull = false;
      // The array is stored by reference. setNativeBytes hands in a copy of its first dataLen
      // bytes.
      this.data = (byte[])data;
    }
  }

  /**
   * Only the first dataLen bytes are copied, so the caller may reuse its buffer. If dataLen
   * exceeds the array length, Arrays.copyOf pads the copy with zero bytes.
   */
  public void setNativeBytes(byte[] bytesVal, int dataLen, int nativeType) throws SQLException {
    setData(nativeType, bytesVal == null ? null : java.util.Arrays.copyOf(bytesVal, dataLen));
  }
  
  public Object getObject() throws SQLException {
    if (isNull)
      return null;
    
    // No Calendar is passed, so the subclass converts with its default handling.
    return nativeToBaseTimestamp(null);
  }
  
  /**
   * Returns the stored array itself, or null, so any change a caller makes to it alters this
   * value.
   */
  public byte[] getBytesNoConvert() throws SQLException {
    return data;
  }

  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      byte[] returnByteArray = data;
      // A maxSize of -1 means no limit. A longer value is cut into a new array, while one that
      // fits is returned as the stored array. Example: 8 bytes with maxSize 4 returns a new 4-byte
      // array holding bytes 0 to 3.
      if ( maxSize != -1 && returnByteArray.length > maxSize) {
        byte[] truncatedByteArray = new byte[maxSize];
        System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
        returnByteArray = truncatedByteArray;
      }
      return returnByteArray;
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }
  
  public String getStringNoConvert() throws SQLException {
    // There is no null check here, unlike getString.
    return nativeToBaseTimestamp(null).toTimestampString(connection.buff, scale);
  }
  
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException { 
    if (isNull) {
      return null;
    }

    try {
      BaseTimestamp baseTimestamp = nativeToBaseTimestamp(null);
      String returnString = baseTimestamp.toTimestampString(connection.buff, scale);
      // maxSize counts characters of the formatted text, and -1 means no limit.
      if (maxSize != -1 && returnString.length() > maxSize) {
        returnString = returnString.substring(0, maxSize);
      }
      return returnString;
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public java.sql.Date getDateNoConvert() throws SQLException {
    BaseTimestamp ts = nativeToBaseTimestamp(null);
    // Only the year, month and day fields are used, so the time of day is dropped.
    return new java.sql.Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
  }
  
  public java.sql.Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      BaseTimestamp ts = nativeToBaseTimestamp(null);
      return new java.sql.Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public java.sql.Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      // The date is built without a Calendar and then shifted through applyCalender. A failure
      // inside getDate is already mapped there and passes through here as an SQLException.
      java.sql.Date dateVal = getDate(sqlType, exceptions);
      return applyCalender(dateVal, cal, false);     
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public Time getTimeNoConvert() throws SQLException {
    BaseTimestamp ts = nativeToBaseTimestamp(null);    
    // Only hours, minutes and seconds are used, so any fractional second is lost.
    return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
  }
  
  public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      BaseTimestamp ts = nativeToBaseTimestamp(null);
      return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }

      throw exceptions.getException(6024);
    }
  }

  public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      // Same pattern as the Calendar form of getDate: convert first, then apply cal.
      Time timeVal = getTime(sqlType, exceptions);
      return applyCalender(timeVal, cal, false);
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public BaseTimestamp getTimestampNoConvert() throws SQLException {
    return nativeToBaseTimestamp(null);
  }

  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      return nativeToBaseTimestamp(null);     
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      // Unlike the Date and Time forms, cal goes straight into the conversion, so the subclass
      // decides how it is applied.
      return nativeToBaseTimestamp(cal);
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }
  }

  public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    if (isNull)
      return null;
    
    try {
      // The stream reads the stored array directly. With needWrapper set, it is wrapped with the
      // full length, and a maxSize other than -1 becomes the wrapper's maxBytesToReturn.
      InputStream returnInputStream = new ByteArrayInputStream(data);
      
      int length = data.length;
      if (returnInputStream != null && needWrapper) {
        if (!(returnInputStream instanceof BaseInputStreamWrapper))
          returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
        if (maxSize != -1) {
          ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
      }
      return returnInputStream;
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }      
  }
  
  public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    
    try {
      // The stream is built the same way as in the four-argument overload.
      InputStream returnInputStream = new ByteArrayInputStream(data);
      
      int length = data.length;
      if (returnInputStream != null && needWrapper) {
        if (!(returnInputStream instanceof BaseInputStreamWrapper))
          returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
        if (maxSize != -1) {
          ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
      }
      return returnInputStream;
    } catch (Exception e) {  
      if (e instanceof SQLException) {
        // Let it go through;
        throw (SQLException)e;
      }   

      throw exceptions.getException(6024);   
    }      
  }

  /**
   * Writes a length-prefixed value: -1 for null, otherwise the byte count followed by the bytes.
   * read expects exactly this layout.
   */
  public void write(BaseDataOutput target) throws SQLException {
    if (isNull) {
      target.writeInt(-1);
    } else {
      target.writeInt(data.length);
      target.writeBytes(data, 0, data.length);
    }
  }
  
  public void read(BaseDataInput source) throws SQLException {
    int length = source.readInt();
    // For a null marker only isNull changes, and data keeps whatever array it held before.
    if (length == -1) {
      isNull = true;
    } else {
      // A new array for every value, because populate shares the previous one.
      data = new byte[length];
      source.readBytes(data, 0, length);
      isNull = false;
    }
    // The value is marked as non-array in both branches.
    isArray = false;
    arrayData = null;
  }
  
  /**
   * Return a BaseTimestamp using the native data and the scale.
   * @param cal The target Calendar, or null.
   * @return a BaseTimestamp constructed from the native data and the scale.
   */
  protected abstract BaseTimestamp nativeToBaseTimestamp(Calendar cal) throws SQLException;
}
