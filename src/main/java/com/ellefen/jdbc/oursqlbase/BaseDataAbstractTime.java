package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * Time values kept as native bytes; subclasses convert them, and fetchAsTimestamp selects
 * timestamp or time results.
 */
public abstract class BaseDataAbstractTime extends BaseDataAbstractByteArray
{
  private static String footprint = "$Revision: #4 $";
  protected final int scale;
  protected final boolean fetchAsTimestamp;

  public BaseDataAbstractTime(BaseConnection connection, int type,
			  int scale, int length, boolean fetchAsTimestamp) {
    super(connection, type, length);
    this.scale = scale;
    this.fetchAsTimestamp = fetchAsTimestamp;
  } // constructor()

  /**
   * Return the value as an object.
   *
   * @return Object value
   * @throws SQLException if trouble
   */
  public Object getObject() throws SQLException
  {
    if (isNull)
      return null;
    Object o;
    if (fetchAsTimestamp) {
      // A null calendar leaves the choice of time zone to the subclass conversion.
      o = convertNativeToBaseTimestamp(null);
    } else {
      o = convertNativeToTime(null);
    }
    return o;
  } // getObject()

  protected abstract BaseTimestamp convertNativeToBaseTimestamp(
            Calendar recipientCalendar);
  protected abstract java.sql.Time convertNativeToTime(
            Calendar recipientCalendar);

  public String getStringNoConvert() throws SQLException {
    // This conversion is done even for time-only output, because the string forms come from
    // BaseTimestamp.
    BaseTimestamp ts = convertNativeToBaseTimestamp(null);
    if (fetchAsTimestamp) {
      // This path has no null check, so callers must test isNull themselves.
      return ts.toTimestampString(connection.buff,-1);
    } else {
      return ts.timeToString();
    }
  }

  /**
   * Return the value as a string.
   */
  public String getString(int maxSize,BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;

    // Return the value as a converted string. Note that the conversion might
    // throw an exception.
    try {
      BaseTimestamp ts = convertNativeToBaseTimestamp(null);
      String returnString;
      if (fetchAsTimestamp) {
	returnString = ts.toTimestampString(connection.buff,-1);
      } else {
	returnString = ts.timeToString();
      }

      // Change length of String
      if (maxSize != -1 && returnString.length() > maxSize)
	returnString = returnString.substring(0,maxSize);

      return returnString;

    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a time.
   */
  public java.sql.Time getTimeNoConvert() throws SQLException{
    return convertNativeToTime(null);
  }
  public java.sql.Time getTime(int sqlType,BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;

    try {
      return convertNativeToTime(null);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }

  }

  /**
   * Return the value as a time possibly factoring a Calendar.
   */
  @Override
  public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;

    try {
      return convertNativeToTime(cal);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }

  }

 /**
   * Return the value as a timestamp.
   */
  @Override
  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
        return null;
    try {

      return convertNativeToBaseTimestamp(null);

    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }

  }

  /**
   * Return the value as a timestamp possibly factoring in a Calendar.
   */
  @Override
  public BaseTimestamp getTimestamp(int sqlType,Calendar cal, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;
    try {

      BaseTimestamp ts;

      // Both branches make the same call; a time-only value still comes back as a timestamp.
      if (fetchAsTimestamp) {
	ts = convertNativeToBaseTimestamp(cal);
      } else { // fetch as date or time
        ts = convertNativeToBaseTimestamp(cal);
      }
      return ts;

    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }

  }

  /**
   * Return the native byte array.
   * @throws SQLException
   */
  @Override
  public byte[] getBytesNoConvert() throws SQLException
  {
    // Copies only dataLength bytes, so unused capacity in data is not returned.
    byte[] returnByteArray = new byte[dataLength];
    System.arraycopy(data, 0, returnByteArray, 0, dataLength);
    return returnByteArray;
  }

  /**
   * Return the value as a byte array.
   */
  @Override
  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;

    try {

      int length = dataLength;

      // The raw native bytes are cut to maxSize with no character conversion; the transliterator
      // is not used.
      if (maxSize != -1 && length > maxSize)
	length = maxSize;

      // Make a copy of data to return
      byte[] returnByteArray = new byte[length];

      System.arraycopy(data, 0, returnByteArray, 0, length);
      return returnByteArray;

    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

} // BaseDataAbstractTime
