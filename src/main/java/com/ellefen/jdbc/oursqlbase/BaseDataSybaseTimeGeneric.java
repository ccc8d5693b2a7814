/*
 * Holds one time column value as raw native bytes and presents it as either a Time or a timestamp,
 * depending on fetchAsTimestamp. Subclasses supply convertNativeToBaseTimestamp, and every
 * converting getter, including convertNativeToTime, goes through it. Values come in through
 * setData, setNativeBytes, setNativeSQLServerTimeNScaleTDS73, populate, read or the array setup,
 * and go out through the getters or write. Checked getters return null for a null value, let
 * SQLException pass, and map other failures to exception 6024; the NoConvert variants do neither.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public abstract class BaseDataSybaseTimeGeneric extends BaseData {

  private static String footprint = "$Revision: #4 $";
  /**
   * Set by subclasses. It picks the type getObject returns and the string format getString uses.
   */
  protected boolean fetchAsTimestamp;  // other are to fetch the time
  /**
   * The raw native value. It may be shared by reference with the populate source or with the array
   * a setter received.
   */
  protected byte[] data;
  /**
   * When false, the binary stream getters return the bare ByteArrayInputStream, and maxSize does
   * not limit it.
   */
  private boolean needWrapper = true;

  public void setNeedWrapper(boolean needWrapperVal) {
    needWrapper = needWrapperVal;
  }

  /**
   * isNull comes from the base copy. Bytes are shared only when the source is non-null, and a
   * non-null source of another class is rejected.
   */
  public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    if (!isNull) {
      if (!(objToCopy instanceof BaseDataSybaseTimeGeneric)) {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
      BaseDataSybaseTimeGeneric obj = (BaseDataSybaseTimeGeneric)objToCopy;
      this.data = obj.data;
    }
  }

  /**
   * Element 0 of arrayData becomes the value, and a null element marks it null.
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
   * The type is checked before any state changes, so a rejected call keeps the old value.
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

  public void setNull() {
    isNull = true;
    this.data = null;
    this.isArray = false;
    this.arrayData = null;
  }

  /**
   * Keeps bytesVal by reference, without the copy and trim to dataLen that setNativeBytes makes,
   * and sets isNull from whether bytesVal is null.
   */
  public void setNativeSQLServerTimeNScaleTDS73(byte[] bytesVal, int dataLen, int scale, boolean fetchAsTimestamp, int type) {
    this.type = type;
    this.isArray = false;
    this.arrayData = null;
    if (bytesVal == null) {
      isNull = true;
      this.data = null;
    } else {
      isNull = false;
      this.data = bytesVal;
    }
  }

  /**
   * data must be a byte[] or null, or the cast fails after the type has been reset.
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
   * Copies only the first dataLen bytes, so the caller may reuse its buffer.
   */
  public void setNativeBytes(byte[] bytesVal, int dataLen, int nativeType) throws SQLException {
    setData(nativeType, bytesVal == null ? null : java.util.Arrays.copyOf(bytesVal, dataLen));
  }
  
  public Object getObject() throws SQLException {
    Object o;
    
    if (isNull)
      return null;
    
    // A timestamp keeps any fraction the subclass decodes, while the Time form keeps whole seconds
    // only.
    if (fetchAsTimestamp)
      o = convertNativeToBaseTimestamp();
    else
      o = convertNativeToTime();
    
    return o;
  }
  
  /**
   * Returns the stored array itself, or null.
   */
  public byte[] getBytesNoConvert() throws SQLException {
    return data;
  }

  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      byte[] returnByteArray = data;
      // -1 means no limit. Only a longer value is cut, and it is copied into a new array first.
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
  
  /**
   * There is no null check here. The timestamp form passes -1 as the scale.
   */
  public String getStringNoConvert() throws SQLException {
    BaseTimestamp ts = convertNativeToBaseTimestamp();
    if (fetchAsTimestamp) {
      return ts.toTimestampString(connection.buff, -1);
    } else {
      return ts.timeToString();
    }
  }
  
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException { 
    if (isNull) {
      return null;
    }

    try {
      BaseTimestamp ts = convertNativeToBaseTimestamp();
      String returnString;
      if (fetchAsTimestamp) {
        returnString = ts.toTimestampString(connection.buff, -1);
      } else {
        returnString = ts.timeToString();
      }
      // Truncation counts characters of whichever format was chosen.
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

  public Time getTimeNoConvert() throws SQLException {
    return convertNativeToTime();
  }

  public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      // Every Time is built through convertNativeToTime.
      return convertNativeToTime();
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
      // The time is converted without a Calendar and then shifted by applyCalender.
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

  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      return convertNativeToBaseTimestamp();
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
      BaseTimestamp ts = convertNativeToBaseTimestamp();
      // For a time-only value the timestamp is rebuilt with zero nanoseconds and cal given to the
      // constructor. Both kinds then pass through BaseTimestamp.applyCalender with cal.
      if (!fetchAsTimestamp) {
        ts = new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(), ts.getSeconds(), 0, cal);
      }
      return BaseTimestamp.applyCalender(ts, cal);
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
      // With needWrapper set, the stream is wrapped with the full data length, and a maxSize other
      // than -1 becomes the wrapper's maxBytesToReturn.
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
  
  public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    if (isNull)
      return null;
    
    try {
      // The stream is built the same way as in the three-argument overload.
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
   * Writes -1 for null, otherwise the length and then the bytes. read relies on this layout.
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
    // A null marker sets only isNull, and data keeps its previous array.
    if (length == -1) {
      isNull = true;
    } else {
      // A new array for every value, because populate shares the previous one.
      data = new byte[length];
      source.readBytes(data, 0, length);
      isNull = false;
    }
    // Array state is cleared in both branches.
    isArray = false;
    arrayData = null;
  }

  /**
   * Return a BaseTimestamp built from the native data.
   * @return a BaseTimestamp containing the native data.
   */
  abstract BaseTimestamp convertNativeToBaseTimestamp();
  
  /**
   * Only hours, minutes and seconds of the converted value are used, so the date part and any
   * fraction are dropped.
   */
  Time convertNativeToTime() {
    BaseTimestamp ts = convertNativeToBaseTimestamp();
    
    return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
  }
}
