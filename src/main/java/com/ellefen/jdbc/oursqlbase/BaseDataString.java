/*
 * Holds one string value with a null flag and converts it on demand into numbers, booleans, dates,
 * times, timestamps, bytes, streams and a Clob. Most numeric and date getters trim the text, parse
 * it with standard Java parsers, and turn any non-SQL failure into exception 6024, while a null
 * value gives zero, false or null. The stream getters wrap their source in the base wrapper
 * classes, and for readers only while needWrapper is true, which getClob clears around its reader
 * call. write sends an int -1 for null and the string otherwise, and read treats a null string
 * from the input as null.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class BaseDataString extends BaseData {
  private static String footprint = "$Revision: #7 $";
  /**
   * The stored text, kept as given without trimming; populate takes another string holder's
   * reference directly.
   */
  protected String data;
  /**
   * When true, character stream readers are wrapped in BaseCharacterStreamWrapper; getClob sets it
   * false for one call and then back to true.
   */
  private boolean needWrapper = true;
  private int nativeDataLen;
  public BaseDataString() {
    super();
    type = 10;
  }

  public void setNeedWrapper(boolean needWrapperVal) { needWrapper = needWrapperVal; }

  /**
   * Takes the string directly from another string holder, otherwise asks the source for its string
   * with no size limit (-1); type is set to 10 after the parent copy.
   */
  public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    if (isNull == false) {
      if(objToCopy instanceof BaseDataString) {
        BaseDataString obj = (BaseDataString)objToCopy;
        data = obj.data;
      } else {
        // get the value in the form the sink expects
        data = objToCopy.getString(-1, connection.exceptions);
      }
    }
    type = 10;
  }

  /**
   * The element is assigned to data even when it is null, alongside the flag.
   */
  protected void setupForSingleValueGetFromArray() throws SQLException {
    String obj = (String)arrayData[0];
    if(obj == null) {
      isNull = true;
    } else {
      isNull = false;
    }
    data = obj;
  }

  /**
   * Keeps the caller's type code, unlike setString which forces 10; the value must be a String or
   * the cast throws.
   */
  public void setData(int type, Object data) throws SQLException {
    this.type = type;
    isArray = false;
    arrayData = null;
    if(data == null) {
      isNull = true;
      this.data = null;
    } else {
      isNull = false;
      this.data = (String)data;
    }
  }

  /**
   * The type code comes from the object's Java class via getJavaObjectType.
   */
  public void setData(Object data) throws SQLException {
    setData(getJavaObjectType(data), data); 
  }

  /**
   * Types that isCompatible refuses raise SQLSTATE HY000; otherwise the given type replaces the
   * current one.
   */
  public void setNull(int type) throws SQLException {
    if(!isCompatible(type)) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' " + "" + 
                             "on this BaseData object.", "HY000");
    }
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
  
  public void setString(String stringVal) throws SQLException {
    type = 10;
    isArray = false;
    arrayData = null;
    if(stringVal == null) {
      isNull = true;
      data = null;
    } else {
      isNull = false;
      data = stringVal;
    }
  }
  
  public Object getObject() throws SQLException {
    if(isNull == true) {
      return null;
    }
    return data;
  }
  
  /**
   * Converts the text to an ASCII byte stream and wraps it in a BaseInputStreamWrapper given the
   * character count as its length; a maxSize other than -1 becomes the wrapper's byte limit, and
   * the cast there holds because the stream was wrapped just before.
   */
  public InputStream getASCIIStream(int maxSize, BaseConnection connection, 
                                    BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    InputStream returnInputStream = UtilDataConversions.stringToASCIIInputStream(data);
    int length = data.length();   // FIXME -- should make this byte length (which means doing
    // the data conversion twice (fixme for performance)
    if(returnInputStream != null) {
      if(!(returnInputStream instanceof BaseInputStreamWrapper)) {
        returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, 
                                                       connection, exceptions);
      }
      if(maxSize != -1) {
        ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
      }
    }
    return returnInputStream;
  }
  
  /**
   * Behaves like the three-argument form; closeLobAfterExhaustion is not consulted.
   */
  public InputStream getASCIIStream(int maxSize, BaseConnection connection, 
                                    BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    if(isNull == true) {
      return null;
    }
    InputStream returnInputStream = UtilDataConversions.stringToASCIIInputStream(data);
    int length = data.length();   // FIXME -- should make this byte length (which means doing
    // the data conversion twice (fixme for performance)
    if(returnInputStream != null) {
      if(!(returnInputStream instanceof BaseInputStreamWrapper)) {
        returnInputStream = new BaseInputStreamWrapper(returnInputStream, 
                                                       length, connection, exceptions);
      }
      if(maxSize != -1) {
        ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
      }
    }
    return returnInputStream;
  }
  
  /**
   * Parses the trimmed text, so " 12.50 " gives 12.50 with scale 2; text BigDecimal rejects
   * becomes exception 6024.
   */
  public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    try {
      return new BigDecimal(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * After trimming, true, t and 1 map to true and false, f and 0 to false in any letter case, so "
   * T " is true while "yes" raises 6024.
   */
  public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return false;
    }
    boolean returnBoolean;
    String trimmedString;
    // For type 10 the field is trimmed directly; other types go through getString with no limit,
    // which returns the same field.
    if(type == 10) {
      trimmedString = data.trim();
    } else {
      String str = getString(-1,exceptions);
      trimmedString = str.trim();
    }
    if(trimmedString.equalsIgnoreCase("true") ||
       trimmedString.equalsIgnoreCase("t") ||
       trimmedString.equalsIgnoreCase("1")) {
      returnBoolean = true;
    } else if(trimmedString.equalsIgnoreCase("false") ||
              trimmedString.equalsIgnoreCase("f") ||
              trimmedString.equalsIgnoreCase("0")) {
      returnBoolean = false;
    } else {
      throw exceptions.getException(6024);
    }
    return returnBoolean;
  }

  /**
   * Byte.parseByte rejects out-of-range text, so "200" raises 6024 instead of wrapping around.
   */
  public byte getByte(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return (byte)0;
    }
    try {
      return Byte.parseByte(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }
  
  /**
   * Encodes through stringToBytes with the given transliterator, then cuts the array to maxSize
   * when a limit other than -1 is exceeded; a 10-byte result with maxSize 4 keeps bytes 0 to 3.
   */
  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    byte[] returnByteArray = stringToBytes(data, transliterator, exceptions);
    if( (maxSize != -1) && ( returnByteArray.length > maxSize)) {
      byte truncatedByteArray[] = new byte[maxSize];
      System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
      returnByteArray = truncatedByteArray;
    }
    return returnByteArray;
  }
  
  /**
   * A maxSize other than -1 is halved into the wrapper's character limit, so 100 allows 50
   * characters; with needWrapper false the bare StringReader is returned and no limit applies.
   */
  public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, 
                                         BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    Reader returnReader = new StringReader(data);
    int length = data.length();   // FIXME -- should make this byte length (which means doing
    // the data conversion twice (fixme for performance)
    if((returnReader != null) && needWrapper) {
      if(!(returnReader instanceof BaseCharacterStreamWrapper)) {
        returnReader = new BaseCharacterStreamWrapper(returnReader, length, 
                                                      connection, exceptions);
      }
      if(maxSize != -1) {
        ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
      }
    }
    return returnReader;
  }
  
  /**
   * Behaves like the three-argument form; closeLobAfterExhaustion is not consulted.
   */
  public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, 
                                         BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    if(isNull == true) {
      return null;
    }
    Reader returnReader = new StringReader(data);
    int length = data.length();   // FIXME -- should make this byte length (which means doing
    // the data conversion twice (fixme for performance)
    if((returnReader != null) && needWrapper) {
      if(!(returnReader instanceof BaseCharacterStreamWrapper)) {
        returnReader = new BaseCharacterStreamWrapper(returnReader, length, 
                                                      connection, exceptions);
      }
      if(maxSize != -1) {
        ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
      }
    }
    return returnReader;
  }
  
  /**
   * Short.parseShort accepts only -32768 to 32767; anything else raises 6024.
   */
  public short getShort(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return (short)0;
    }
    try {
      return Short.parseShort(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Integer.parseInt rejects decimals and out-of-range text, so "1.5" raises 6024.
   */
  public int getInteger(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    try {
      return Integer.parseInt(data.trim());      
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * The trimmed text goes to the parent's stringToLong, and its non-SQL failures become 6024.
   */
  public long getLong(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    try {
      return stringToLong(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }
  
  /**
   * Float.valueOf also accepts forms such as "1e3" and "NaN".
   */
  public float getFloat(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return (float)0;
    }
    try {
      return Float.valueOf(data.trim()).floatValue();      
    } catch (Exception e) { 
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Unlike the other parsers, the untrimmed text is passed to asciiToDouble.
   */
  public double getDouble(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return (double)0;
    }
    try {
      return asciiToDouble(data);
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Returns the field as stored, without the null check or truncation of getString.
   */
  public String getStringNoConvert() throws SQLException {
    return data;
  }
  
  /**
   * Truncates by character count when maxSize is not -1, so "abcdef" with 4 gives "abcd".
   */
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    String returnString = data;
    if((maxSize != -1) && (returnString.length() > maxSize)) {
      returnString = returnString.substring(0,maxSize);
    }
    return returnString;
  }
  
  /**
   * Date.valueOf expects the year-month-day escape form after trimming; any other text raises
   * 6024.
   */
  public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    try {
      return Date.valueOf(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Time.valueOf expects hours:minutes:seconds after trimming; any other text raises 6024.
   */
  public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    try {
      return Time.valueOf(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }
  
  /**
   * Any sqlType other than -9999 sends the untrimmed text to the connection-aware valueOf, whose
   * exceptions pass through unchanged; only -9999 reaches the trimmed parse that maps failures to
   * 6024.
   */
  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
    if((isNull == false) && (sqlType != -9999)) {
      return BaseTimestamp.valueOf(data, connection);
    }
    if(isNull == true) {
      return null;
    }
    try {
      return BaseTimestamp.valueOf(data.trim());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Clears needWrapper so the reader comes back as a bare StringReader, restores it, and feeds
   * that reader to an emulated Clob implementation inside BaseClob.
   */
  public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    needWrapper = false;
    Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);
    needWrapper = true;
    BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
    return new BaseClob(implClobEmulated, connection, exceptions);
  }

  /**
   * A null value is written as the int -1 instead of a string.
   */
  public void write(BaseDataOutput target) throws SQLException {
    if(isNull == true) {
      target.writeInt(-1);
    } else {
      target.writeString(data);
    }
  }
  
  /**
   * A null string from the input marks the value null; array state is cleared in both cases.
   */
  public void read(BaseDataInput source) throws SQLException {
    String stringValue = source.readString();
    if(stringValue == null) {
      isNull = true;
      data = null;
    } else {
      data = stringValue;
      isNull = false;
    }
    isArray = false;
    arrayData = null;
  }
}
