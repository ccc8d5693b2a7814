package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilCharacterReaderToASCIIInputStream;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Base for long character values held in a paged character cache, so every getter reads the whole
 * value through that cache rather than a field.
 */
public abstract class BaseDataAbstractLongVarChar extends BaseData
{
  protected BaseImplClobEmulatedPagedCharBuffer clobCache; 
  protected boolean clobCacheOpen;
  protected boolean needWrapper = true;
  /**
   * Copied from the connection once at construction; -1 means no configured size and makes read()
   * fall back to a cache of 2048.
   */
  protected final int longDataCacheSize;
  
  protected BaseDataAbstractLongVarChar(BaseConnection connection, int type) {
    this.connection = connection;
    this.type = type;
    longDataCacheSize = connection.getLongDataCacheSize();
  } // constructor()
  
  /**
   * Returns {@code true} if this object has data being streamed and should be
   * treated as a character large object (CLOB).
   *
   * @return {@code true} if this is a CLOB
   * @see BaseData#isCLOB()
   */
  @Override
  public boolean isCLOB() {
    return true;
  } // isCLOB()

  /**
   * Set this object to be NULL, ignoring type.
   *
   * @param type type
   * @throws SQLException 
   */
  @Override
  public void setNull(int type) throws SQLException {
    // Only the null flag changes, so clobCache and its contents stay in place for a later read()
    // or populate().
    isNull = true;
    isArray = false;
    arrayData = null;
  }

  /**
   * Set this object to be NULL.
   */
  @Override
  public void setNull()
  {
    isNull = true;
    isArray = false;
    arrayData = null;
  }

   public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    // A null source leaves the existing cache untouched; only a non-null value refills it.
    if (!isNull) {
      // The copy cache is created with Integer.MAX_VALUE as its size, unlike read(), which uses
      // the connection's configured size.
      checkClobCacheUsageState();
      if(clobCache == null) 
        clobCache = new BaseImplClobEmulatedPagedCharBuffer(Integer.MAX_VALUE, connection.getExceptions());
      else
        clobCache.truncate(0);
      // Truncating to 0 first means a reused cache holds only the copied value, not leftovers from
      // an earlier one.
      clobCache.write(0, objToCopy.getCharacterStreamReader(-1,connection, connection.getExceptions()));
    }
  }

  @Override
  public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
          throws SQLException {
          if (isNull)
            return null;
          try {
             // -1 passes no known length to the wrapper, so any limit comes only from
             // maxCharsToReturn.
             int length = -1;
            Reader returnReader = clobCache.getReader();
            if (needWrapper) {
              if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
                returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
              }
              // maxSize is halved before use as a character limit, so 100 allows at most 50
              // characters.
              if (maxSize != -1)
                ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn = maxSize / 2;
            }
            return returnReader;
          }
          catch (Exception e) {
            if (e instanceof SQLException) {
              throw (SQLException) e;
            } else {
              // Any non-SQL failure, such as I/O from the cache, is reported as the driver's
              // conversion error 6024.
              throw exceptions.getException(6024);
            }
          }
  }

  @Override
  public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
          throws SQLException {
          if (isNull)
            return null;
          // Return an InputStream over the cached character data.
          InputStream returnInputStream =  new UtilCharacterReaderToASCIIInputStream(clobCache.getReader());
          if (returnInputStream != null) {
            if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
              returnInputStream = new BaseInputStreamWrapper(returnInputStream, -1, connection, exceptions);
            }
            // Unlike the character reader, this limit is applied to bytes without halving, since
            // each character becomes one ASCII byte.
            if (maxSize != -1)
              ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxSize;
          }
          return returnInputStream;
  }

  /**
   * Return the value as a string.
   */
  @Override
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
    return null;
    try {
            long valueLength = clobCache.getLength();
            // maxSize truncates in characters: a 5000-character value with maxSize 100 yields the
            // first 100.
            if(maxSize != -1 && valueLength > maxSize)
                valueLength = maxSize;
            // Read the cached characters into a buffer and return them
            // as a string.
            if (valueLength >= Integer.MAX_VALUE)
                throw exceptions.getException(6024);
            // The guard above keeps this cast within int range, so the array size never wraps
            // negative.
            char cbuf[] = new char[(int)valueLength];
            // The 1 is passed as the starting position, so reads appear to count from one rather
            // than zero.
            clobCache.readData(cbuf,0,1,cbuf.length);
            return new String(cbuf);
        } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as an object
   */
  @Override
  public Object getObject() throws SQLException {
    if (isNull)
      return null;
    // The cache is opened before the caller gets it, and the caller receives the cache object
    // itself, not a copy.
    clobCache.open();
    return clobCache; 
  }

  @Override
  public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    try {
      // Each Clob shares this object's cache, so later writes through read() can affect it unless
      // checkClobCacheUsageState detaches it first.
      clobCache.open();
      return new BaseClob(clobCache, connection, exceptions);
    } catch (Exception e) {
      if(e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    } 
  }

  @Override
  public void write(BaseDataOutput target) throws SQLException {
    target.writeBoolean(isNull);
    if (!isNull) {
      target.writeCharacterReader((clobCache.getReader()));
    }
  }
    
  @Override
    public void read(BaseDataInput source) throws SQLException {
    // This must run before the new value arrives, so a cache still used by a returned Clob or
    // object is dropped rather than overwritten.
    checkClobCacheUsageState();
    isNull = source.readBoolean();
    if (!isNull) {
      Reader reader = source.readCharacterReader();
      if(clobCache == null) 
      {
	// A new cache is sized from the connection setting, or 2048 when that setting is -1.
	int cacheSize = longDataCacheSize == -1 ? 2048 : longDataCacheSize;
	clobCache = new BaseImplClobEmulatedPagedCharBuffer(cacheSize, connection.getExceptions());
      }
      else 
      {
	clobCache.open();
	clobCache.truncate(0);
      }
      // Marking the cache open here is what lets closeTempFile and the next read() close it.
      clobCacheOpen = true;
      // Append rather than write at 0: the cache is either new or reopened and emptied, and
      // checkClobCacheUsageState has already run.
      clobCache.append(reader);
    }
    isArray = false;
    arrayData = null;
  }
    
  @Override
  public boolean isStreamed() {
    return true;
  } // isStreamed()
  
  @Override
  public void setNeedWrapper(boolean needWrapperVal) {
    needWrapper = needWrapperVal;
  } // setNeedWrapper(boolean)
  
  /**
   * Return the value as a byte.
   */
  @Override
  public byte getByte(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    try {
      String str=getString(-1, exceptions);
      return Byte.parseByte(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a binary number.
   */
  @Override
  public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    
    try {
      String str=getString(-1, exceptions);
      return new BigDecimal(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a boolean.
   */
  @Override
  public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return false;

    try {
      String str=getString(-1, exceptions);
      str=str.trim();
      // Only true/false and 1/0 are accepted, ignoring case and surrounding blanks; anything else
      // is error 6024.
      if(str.equalsIgnoreCase("true") ||
	 str.equalsIgnoreCase("1"))
	return true;
      if(str.equalsIgnoreCase("false") ||
	 str.equalsIgnoreCase("0"))
	return false;
      throw exceptions.getException(6024);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a byte array.
   */
  @Override
  public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    
    try {
      // The whole string is converted before truncation, so maxSize limits bytes after
      // transliteration, not characters.
      String str=getString(-1, exceptions);
      byte[] rval=stringToBytes(str, transliterator, exceptions);
      if (maxSize != -1 && rval.length > maxSize) {
        byte[] old = rval;
        rval = new byte[maxSize];
        System.arraycopy(old,0,rval,0,maxSize);
      }
      return rval;
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a date.
   */
  @Override
  public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException{
    if (isNull)
      return null;
    
    try {
 
      // Date.valueOf needs the yyyy-[m]m-[d]d form; other text raises IllegalArgumentException,
      // reported as 6024.
      return Date.valueOf(getString(-1, exceptions).trim());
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
  @Override
  public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    
    try {
      String str=getString(-1, exceptions);
      return Time.valueOf(str.trim());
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
  public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;
    
    try {
      String str=getString(-1, exceptions);
      return BaseTimestamp.valueOf(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a short integer.
   */
  @Override
  public short getShort(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    try {
      String str=getString(-1, exceptions);
      return Short.parseShort(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as an integer.
   */
  @Override
  public int getInteger(BaseExceptions exceptions) throws SQLException{
    if (isNull)
      return 0;
    
    try {
      String str=getString(-1, exceptions);
      return Integer.parseInt(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a long integer.
   */
  @Override
  public long getLong(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;
    
    try {
      String str=getString(-1, exceptions);
      return Long.parseLong(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a float.
   */
  @Override
  public float getFloat(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;
    
    try {
      String str=getString(-1, exceptions);
      return Float.valueOf(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a double.
   */
  @Override
  public double getDouble(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;
    
    try {
      String str=getString(-1, exceptions);
      return Double.valueOf(str.trim());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }
  
  /**
   * Closes the cache if it is open.
   */
  public void closeTempFile() throws SQLException {
    if(clobCacheOpen) {
      clobCache.close();
      clobCacheOpen = false;
    }
  }
  
  /**
   * Checks if the temp file is in use. If in use, then it is closed
   * and {@code clobCacheOpen} set to false. It also checks if another
   * object still uses the cache and if so drops the reference to it, so
   * that a new temp file gets created while the other user keeps the
   * old one.
   * 
   * @throws SQLException
   */
  protected void checkClobCacheUsageState() throws SQLException {
    // After closing its own open cache, this object keeps the cache only if no one else uses it;
    // usage count above 1 means others still hold it.
    if(clobCache != null) {
      int usageCount = clobCache.getUsageCount();
      if(clobCacheOpen) {
        clobCache.close();
        clobCacheOpen = false;
        if(usageCount > 1)
          clobCache = null;
      }
      else if (usageCount > 0)
        clobCache = null;
    }
  }

}
