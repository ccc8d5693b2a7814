package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Base for values stored as a Java short; the getters widen it or range-check it.
 */
public abstract class BaseDataAbstractShort extends BaseData
{
  private static String footprint = "$Revision: #2 $";
  protected short shortValue;

  public BaseDataAbstractShort(BaseConnection connection, int type) {
    this.type=type;
    this.connection=connection;
  }

  public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    if (!isNull) {
      // A short source is copied directly; any other type goes through its getShort conversion,
      // which may throw.
      if( objToCopy instanceof BaseDataAbstractShort) {
        BaseDataAbstractShort obj = (BaseDataAbstractShort) objToCopy;
        shortValue = obj.shortValue;
      }
      else
        shortValue = objToCopy.getShort(connection.exceptions);
    }
  }

  /**
   * Takes the first array element as the single value.
   */
  protected void setupForSingleValueGetFromArray()
  throws SQLException
  {
    // Only element 0 is used; a null element makes this object SQL NULL.
    Short shortObject = (Short)arrayData[0];
    if (shortObject == null)
    {
      isNull = true;
    }
    else
    {
      isNull = false;
      shortValue = shortObject.shortValue();
    }
  } // setupForSingleValueGetFromArray()

  /**
   * Sets the encapsulated value.
   *
   * @param val Value to set.
   * @throws SQLException
   */
  public void setShort(short val) throws SQLException {
    shortValue=val;
    isNull=false;
    isArray = false;
    arrayData = null;
  }

  /**
   * Set this object.
   *
   * @param type Type of the data.
   * @param data Data to store.
   * @throws SQLException
   */
  public void setData(int type,Object data) throws SQLException
  {
    // This can throw an exception, if we can't convert the object
    // to our native format.
    if (data == null)
      isNull = true;
    else {
      //
      //If anything other than a Short is passed to us it's a bug.
      //
      shortValue=((Short) data).shortValue();
      // A non-Short argument throws ClassCastException, which is not turned into an SQLException.
      isNull=false;
    }
    isArray = false;
    arrayData = null;
  } // setData()

/**
   * Set this object to be NULL.
   *
   * @param type type
   * @throws SQLException
   */
  @Override
  public void setNull(int type) throws SQLException {
    // Only types this object reports as compatible may be set null; others raise HY000 as a
    // programming error.
    if (!isCompatible(type))
      {
        throw new SQLException("It is a development-time error to specify this type to 'setNull' " +
                               "on this BaseData object.",
                               "HY000");
      }
    isNull=true;
    isArray = false;
    arrayData = null;
  }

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
    return new Short(shortValue);
  } // getObject()

  /**
   * Return the value as a binary number.
   * @throws SQLException
   */
  public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      // Going through double is exact here, since every short fits in a double.
      return new BigDecimal((double)shortValue);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw exceptions.getException(6024);
    }
  }

  /**
   * Return the value as a boolean.
   * @throws SQLException
   */
  public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return false;
    return shortValue!=0;
  }

  /**
   * Return the value as a byte.
   * @throws SQLException
   */
  public byte getByte(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    // range check
    if (shortValue > Byte.MAX_VALUE || shortValue < Byte.MIN_VALUE)
      throw exceptions.getException(6104);

    return (byte)shortValue;
  }

  /**
   * Return the value as a short integer.
   * @throws SQLException
   */
  public short getShort(BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return 0;

    return shortValue;
  } // getShort()

  /**
   * Return the encapsulated short integer value.
   * @throws SQLException
   */
  public short getShortNoConvert() throws SQLException {
    // No null check: a null value returns whatever shortValue last held.
    return shortValue;
  }

  public int getIntegerNoConvert() throws SQLException {
      return shortValue;
  }


  /**
   * Return the value as an integer.
   * @throws SQLException
   */
  public int getInteger(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    return shortValue;
  }

  /**
   * Return the value as a long integer.
   * @throws SQLException
   */
  public long getLong(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    return shortValue;
  }

  /**
   * Return the value as a float.
   * @throws SQLException
   */
  public float getFloat(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    return (float)shortValue;
  }

  /**
   * Return the value as a double.
   * @throws SQLException
   */
  public double getDouble(BaseExceptions exceptions) throws SQLException {
    if (isNull)
      return 0;

    return (double)shortValue;
  }

  /**
   * Return the value as a string.
   * @throws SQLException
   */
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
  {
    if (isNull)
      return null;

    // Values from -1000 to 7000 come from shared precomputed strings and skip the maxSize
    // truncation below.
    if(shortValue >= 0 && shortValue <= 7000){      
      // The table must hold at least 7001 positive and 1001 negative entries, since these indexes
      // reach 7000 and 1000.
      return BaseIntegerStringConstants.positiveIntegers[shortValue];
    } else if(shortValue < 0 && shortValue >= -1000){
    	return BaseIntegerStringConstants.negativeIntegers[-shortValue];
    } 
    // Otherwise, we have the value, and we return it as
    // a converted string. Use java's String value of short
    
    try {
      String returnString = String.valueOf(shortValue);
      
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


  public void write(BaseDataOutput target) throws SQLException
  {
    target.writeBoolean(isNull);
    if (!isNull)
      target.writeShort(shortValue);
  }

  public void read(BaseDataInput source) throws SQLException
  {
    isNull=source.readBoolean();
    if (!isNull)
      shortValue=source.readShort();
    isArray = false;
    arrayData = null;
  }

} // BaseDataAbstractShort
