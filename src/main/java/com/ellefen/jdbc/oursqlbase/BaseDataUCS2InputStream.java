/*
 * Holds a value as a byte stream of two-byte UCS-2 characters and converts it on request into the
 * many forms the getters return. Text and number getters go through getString, which reads the
 * whole stream into a String, closes the stream, and then has its caller trim and parse the
 * result. Stream, reader, Blob and Clob getters wrap the same stream in converters and wrapper
 * classes, passing along the length when the stored stream is already a BaseInputStreamWrapper.
 * The data field and the needWrapper flag are shared by all methods; getBlob and getClob clear the
 * flag around their inner calls. Most getters check isNull first, and any non-SQL failure becomes
 * error 6024.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;
import com.ellefen.oursqlutil.UtilUCS2InputStreamToASCIIInputStream;
import com.ellefen.oursqlutil.UtilUCS2InputStreamToCharacterReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Every setter here forces the type code to 17, whatever type the caller asked for, except
 * setNull(int), which records the requested type.
 */
public class BaseDataUCS2InputStream extends BaseData {
  private static String footprint = "$Revision: #7 $";
  /**
   * The raw UCS-2 byte stream; it is null whenever the value is null, and every getter reads or
   * wraps this same object.
   */
  protected InputStream data;
  /**
   * When false, getCharacterStreamReader returns the bare converter reader with no wrapper and no
   * maxSize limit; getBlob and getClob clear it around their inner calls and set it back to true
   * afterwards.
   */
  private boolean needWrapper = true;


  public BaseDataUCS2InputStream() {
    // A new instance starts with type code 17; no stream is set until a setter, populate or read
    // runs.
    type = 17;
  }


  /**
   * Public setter for the flag that getBlob and getClob otherwise toggle themselves.
   */
  public void setNeedWrapper(boolean needWrapperVal) {
    needWrapper = needWrapperVal;
  }



  /*
    Makes this BaseData instance duplicate objToCopy's value.
    @see BaseData.populate()
  */
  public void populate(BaseData objToCopy) throws SQLException {
    //Populate all fields in BaseData
    super.populate(objToCopy);
    
    // Only a non-null value carries a stream to copy.
    if (this.isNull == false) {
      if (objToCopy instanceof BaseDataUCS2InputStream) {
        BaseDataUCS2InputStream obj = (BaseDataUCS2InputStream) objToCopy;
        // The stream object itself is shared, so reading it through either instance consumes it
        // for both.
        this.data = obj.data;
      } else {
        
        // Other kinds of value are converted through their own getUCS2InputStream, with -1 meaning
        // no size limit.
        this.data = objToCopy.getUCS2InputStream(-1, this.connection, this.connection.exceptions);
      }
    }

    //Ensure the proper type gets set.
    this.type = 17;
  }
  

  /*
    Sets the current value of this to that of obj[0].
  */
  protected void setupForSingleValueGetFromArray() throws SQLException {
    // The first array element must be an InputStream; any other type fails with
    // ClassCastException.
    InputStream obj = (InputStream) this.arrayData[0];
    if (obj == null) {
      this.isNull = true;
    } else {
      this.isNull = false;
    }
    // A null element also leaves data null, which matches the null flag.
    this.data = obj;
  }

  /*
    Sets this value to nullType and sets null to true.
    @see BaseData.setNull

  */
  public void setNull(int nullType) throws SQLException {
    //Does type match expected
    if (isCompatible(nullType)==false) {
      // An incompatible type is rejected before any state changes.
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }
    this.isNull = true;
    //Record desired type.
    this.type = nullType;
    // Dropping the stream and the array keeps later getters from seeing an old value.
    this.data = null;
    this.isArray = false;
    this.arrayData = null;
  }


  /*
    Sets value to null.
  */
  public void setNull() {
    // Unlike setNull(int), this keeps the current type code.
    this.isNull = true;
    this.data = null;
    this.isArray = false;
    this.arrayData = null;
  }



  
  /*
    Sets the value to the given UCS-2 input stream; a null stream sets the value to null.
  */
  public void setUCS2InputStream(InputStream ucs2InputStreamVal) throws SQLException {
    // Setting a single stream also leaves array mode.
    this.type = 17;
    this.isArray = false;
    this.arrayData = null;
    if (ucs2InputStreamVal == null) {
      this.isNull = true;
      this.data = null;
    } else {
      this.isNull = false;
      this.data = ucs2InputStreamVal;
    }
  }



  /*
    Sets the value from an object that must be an InputStream.
  */
  public void setData(int type, Object data) throws SQLException {
    // A null argument only sets the null flag; the getters check that flag before they touch data.
    if (data == null) {
      this.isNull = true;
    } else {
      //Should throw ClassCastException if object reference is of incorrect type.
      this.data = (InputStream) data;
      this.isNull = false;
    }
    //Overwrite type with whichever type was actually set, since a 
    // check for compatability was not done.
    this.type = 17;
    this.isArray = false;
    this.arrayData = null;
  }


  /**
   * Returns the stored stream itself, without converting or wrapping it.
   */
  public Object getObject() throws SQLException {
    if (this.isNull) {
      return null;
    }
    return this.data;
  }



  /*
    Returns data as an InputStream 
  */
  public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    
    try {
      int length = -1;
      // The converter is never a BaseInputStreamWrapper, so a new wrapper is always built around
      // it.
      InputStream returnInputStream = new UtilUCS2InputStreamToASCIIInputStream(this.data);
      if (this.data instanceof BaseInputStreamWrapper) {
        // A length is known only when the stored stream is a wrapper; otherwise -1 is passed to
        // the new wrapper.
        length = (int)((BaseInputStreamWrapper)data).length();
      }

      //Only want to wrap the stream if something got returned.
      if (returnInputStream != null) {
        if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
          returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
        }
        // maxSize limits the bytes the wrapper returns; -1 leaves it unlimited.
        if (maxSize != -1) {
          ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
      }
      return returnInputStream;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        // Any non-SQL failure, such as a RuntimeException from the converter, becomes error 6024;
        // every getter below follows the same pattern.
        throw exceptions.getException(6024);
      }
    }
  }
  
  /*
    Returns data as an InputStream. closeLobAfterExhaustion is not used.
  */
  public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    // closeLobAfterExhaustion is ignored, so this takes the same path as the three-argument form.
    if (this.isNull) {
      return null;
    }
    try {
      InputStream returnInputStream = null;
      int length = -1;
      returnInputStream = new UtilUCS2InputStreamToASCIIInputStream(this.data);
      if (this.data instanceof BaseInputStreamWrapper) {
        length = (int)((BaseInputStreamWrapper)data).length();
      }
      //Only want to wrap the stream if something got returned.
      if (returnInputStream != null) {
        if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
          returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
        }
        if (maxSize != -1) {
          ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
      }
      return returnInputStream;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }
  

  /*
    Returns data as a BigDecimal object.
  */
  public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    try {
      String str = this.getString(-1, exceptions);
      // The decoded text is trimmed before parsing, so " 12.50 " gives 12.50, while "abc" throws
      // NumberFormatException, which becomes 6024.
      return new BigDecimal(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a Blob object.
  */
  public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    
    try {
      
      Blob returnBlob = null;

    
      // The flag is cleared only for the duration of this one call and then restored.
      this.needWrapper = false;
      InputStream binaryStream = this.getBinaryStream(-1, connection, exceptions);
      this.needWrapper = true;
    
      // The Blob is emulated over the stream, so its content comes from reading that stream.
      BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, binaryStream);
      returnBlob = new BaseBlob(implBlobEmulated, connection, exceptions);
      return returnBlob;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }

  /*
    Returns data as a boolean object.
  */
  public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      // A null value reads as false, as the primitive getters below return 0.
      return false;
    }
    try {
      boolean returnBoolean = false;
      String trimmedString = this.getString(-1, exceptions).trim();

      // After trimming, the match ignores case: " TRUE " and "1" give true, "0" gives false, and
      // "yes" throws error 6024.
      if (trimmedString.equalsIgnoreCase("true") || trimmedString.equalsIgnoreCase("1")){
        returnBoolean = true;
      } else if (trimmedString.equalsIgnoreCase("false") || trimmedString.equalsIgnoreCase("0")){
        returnBoolean = false;
      } else {
        throw exceptions.getException(6024);
      }
      return returnBoolean;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a byte object.
  */
  public byte getByte(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return (byte) 0;
    }
    
    try {
      byte returnByte = (byte) 0;
      String str = this.getString(-1, exceptions);
      // Parsing enforces the byte range, so "300" fails and becomes 6024.
      returnByte = Byte.parseByte(str.trim());
      return returnByte;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }  


  /**
   * Decodes the whole stream to text, encodes it through the transliterator, and cuts the result
   * to maxSize bytes; for example, 10 bytes with maxSize 4 keep the first 4.
   */
  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    try {
      byte [] returnByteArray = null;
      String str = this.getString(-1, exceptions);
      returnByteArray = stringToBytes(str, transliterator, exceptions);
      if ((maxSize != -1) && (returnByteArray.length > maxSize)) {
        byte[] truncatedByteArray = new byte[maxSize];
        System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
        returnByteArray = truncatedByteArray;
      }
      return returnByteArray;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }

  public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    try {

      Reader returnReader = null;
      int length = -1;
      // The converter reads the UCS-2 stream as characters.
      returnReader = new UtilUCS2InputStreamToCharacterReader(this.data);
      

      if (this.data instanceof BaseInputStreamWrapper) {
        length = (int)((BaseInputStreamWrapper)data).length();
      }

      //Wrap the stream
      if (returnReader != null && this.needWrapper ) { 
        if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
          returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
        }

        // maxSize is treated as a byte count of two-byte characters and halved: 100 gives 50
        // characters, and 7 gives 3.
        if (maxSize != -1) {
          ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
        }
      }
      return returnReader;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }
  

  /*
    Returns data as a character Reader.
  */
  public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
    // closeLobAfterExhaustion is ignored; the body matches the three-argument form.
    if (this.isNull) {
      return null;
    }
    try {

      Reader returnReader = null;
      int length = -1;
      returnReader = new UtilUCS2InputStreamToCharacterReader(this.data);
      

      if (this.data instanceof BaseInputStreamWrapper) {
        length = (int)((BaseInputStreamWrapper)data).length();
      }

      //Wrap the stream
      if (returnReader != null && this.needWrapper ) { 
        if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
          returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
        }

        if (maxSize != -1) {
          ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
        }
      }
      return returnReader;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a short.
  */
  public short getShort(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return (short) 0;
    }
    try {
      short returnShort = (short) 0;
      String str = this.getString(-1, exceptions);
      // Parsing enforces the short range, so "40000" fails and becomes 6024.
      returnShort =  Short.parseShort(str.trim());
      return returnShort;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a int.
  */
  public int getInteger(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return 0;
    }
    try {
      int returnInt = 0;
      String str = this.getString(-1, exceptions);
      // Out-of-range or non-numeric text, such as "1.5", throws NumberFormatException, which
      // becomes 6024.
      returnInt = Integer.parseInt(str.trim());
      return returnInt;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }
  
  /*
    Returns data as a long.
  */
  public long getLong(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return (long)0;
    }
    try {
      long returnLong = (long) 0;
      String str = this.getString(-1, exceptions);
      // Decimal text such as "2.0" is rejected by parseLong and becomes 6024.
      returnLong = Long.parseLong(str.trim());
      return returnLong; 
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }

  /*
    Returns data as a float.
  */
  public float getFloat(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return (float) 0.0;
    }
    try {
      float returnFloat = 0.0F;
      String str = this.getString(-1, exceptions);
      // Float.valueOf also accepts exponent forms, so "1e3" gives 1000.0.
      returnFloat =  Float.valueOf(str.trim()).floatValue();
      return returnFloat; 
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a double.
  */
  public double getDouble(BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return 0.0;
    }
    try {
      double returnDouble = 0.0;
      String str = this.getString(-1, exceptions);
      // Double.valueOf also accepts exponent forms, so "1e3" gives 1000.0.
      returnDouble =  Double.valueOf(str.trim()).doubleValue();
      return returnDouble; 
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a String.
  */
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    
    try {
      String returnString = null;
      int chunkLen = -1;

      // When the stored wrapper reports a positive total that fits in an int, that total sizes
      // both the builder and the read buffer; otherwise both use 10 KiB.
      if ( this.data instanceof BaseInputStreamWrapper ) {
        BaseInputStreamWrapper tmp = (BaseInputStreamWrapper)this.data;
        long streamLen = tmp.numTotalBytesInStream;

       if (( streamLen > 0 ) && (streamLen <= Integer.MAX_VALUE)) {
           chunkLen = (int)streamLen;
       }
      }

      if ( chunkLen == -1 ) {
          chunkLen = 10 * 1024;
      } 

      StringBuilder retBuff = new StringBuilder( chunkLen );

      boolean done = false;
      // The buffer holds at least 2 bytes, so after a carried byte there is always room to read
      // one more; with a total of 1, the buffer still gets 2 bytes.
      byte[] ba = new byte[Math.max(chunkLen, 2)];
      int carry = 0;

      boolean atStreamEnd = false;
      while (!atStreamEnd) {
        int numBytes;
        try {
          // Each read fills the space after any byte carried over from the previous read.
          numBytes = this.data.read(ba, carry, ba.length - carry);
        } catch ( IOException ioe ) {
          // An I/O failure is converted through the exceptions helper rather than being mapped to
          // 6024.
          throw exceptions.getException( ioe );
        }
        if (numBytes == -1) {
            // At the end, the stream is closed, so this value's stream is used up; a single byte
            // still carried at this point is never decoded.
            atStreamEnd = true;
            try {
              this.data.close();
            } catch ( IOException ioe ) {
              throw exceptions.getException( ioe );
            }
        }
        else
        {
            // Only whole chars are decoded. A trailing odd byte is kept at the start of the buffer
            // and joined with the next read.
            int total = carry + numBytes;
            // Clearing the low bit gives the even count; for example, carry 1 plus 6 bytes read
            // makes 7, so 6 bytes are decoded and carry becomes 1.
            int evenBytes = total & ~1;
            retBuff.append(UtilDataConversions.UCS2BytesToString(ba, evenBytes)); 
            carry = total - evenBytes;
            if (carry == 1) {
              // The odd byte is moved to index 0, where the next read continues after it.
              ba[0] = ba[evenBytes];
            }

        }
      }
      returnString = retBuff.toString();
      
      if ((maxSize != -1) && (returnString.length() > maxSize)) {
        // The cut is in characters, so "abcdefgh" with maxSize 5 becomes "abcde".
        returnString = returnString.substring(0, maxSize);
      }
      return returnString;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }

  /*
    Returns data as a date.
  */
  public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
    //Null return type is Date
    if (this.isNull) {
      return null;
    }
    
    try {
    
      //Convert current type to a String, and then convert this to a date.
      return Date.valueOf(this.getString(-1, exceptions).trim());
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }

  }


  /*
    Returns data as a time.
  */
  public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    try {
      Time returnTime = null;
      String str = this.getString(-1, exceptions);
      // Time.valueOf needs the hh:mm:ss form; other text becomes 6024.
      returnTime =  Time.valueOf(str.trim());
      return returnTime;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a timestamp.
  */
  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    
    try {
      BaseTimestamp returnTimestamp = null;
      String str = this.getString(-1, exceptions);
      // The trimmed text is handed to BaseTimestamp for parsing, and its failures are mapped the
      // same way.
      returnTimestamp = BaseTimestamp.valueOf(str.trim());
      return returnTimestamp;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }

  public InputStream getUCS2InputStreamNoConvert() throws SQLException {
    // Returns the field directly, with no null check or wrapping, so it is null after setNull.
    return data;
  }

  /*
    Returns data as a UCS-2 input stream.
  */
  public InputStream getUCS2InputStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    try {
      InputStream returnInputStream = this.data;

      //Only want to wrap the stream if something got returned.
      if (returnInputStream != null) {
        if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
          // A plain stream gets a wrapper with length -1, meaning unknown.
          returnInputStream = new BaseInputStreamWrapper(returnInputStream, -1L, connection, exceptions);
        }

        // If data is already a wrapper, the limit is set on that same object, so it also applies
        // to later reads through data.
        if (maxSize != -1) {
          ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
      }
      return returnInputStream;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }


  /*
    Returns data as a clob.
  */
  public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) {
      return null;
    }
    
    try {
      Clob returnClob = null;

    
      // With the flag cleared, the reader is the bare converter, with no wrapper and no size
      // limit.
      this.needWrapper = false;
      Reader dataReader = this.getCharacterStreamReader(-1, connection, exceptions);
      this.needWrapper = true;

      //Create the emulated clob support class around the reader.

    
      BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
      // The Clob is emulated over the reader, so its content comes from reading that reader.
      returnClob = (Clob) new BaseClob(implClobEmulated, connection, exceptions);
      return returnClob;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException)e;
      } else {
        throw exceptions.getException(6024);
      }
    }
  }



  /*
    Created to account for the fact that this class
    contains a resource that should be freed.
  */
  protected SQLException unsupportedConversion(BaseExceptions exceptions) throws SQLException {
    //Close the resource 
    try {
      // Any failure on close is ignored, including one from a null stream, so the caller still
      // gets the conversion exception.
      this.data.close();
    } catch (Exception e) {
    }
    
    // The exception is returned for the caller to throw.
    return super.unsupportedConversion(exceptions);
  }


  public boolean isStreamed() {
    // Reports this value as stream-based.
    return true;
  }


  public void write(BaseDataOutput target) throws SQLException {
    // The null flag is written first, and the stream follows only when the value is not null; read
    // expects exactly this order.
    target.writeBoolean(this.isNull);
    if (this.isNull == false) {
      target.writeBinaryStream(this.data, true);
    }
  }


  public void read(BaseDataInput source) throws SQLException {
    // Mirrors write: the flag is read first, then a stream only for a non-null value.
    this.isNull = source.readBoolean();
    if (this.isNull) {
      this.data = null;
    } else {
      this.data = source.readBinaryStream();
    }
    // A value read this way is never in array mode.
    this.isArray = false;
    this.arrayData = null;
  }


}
