/*
 * Holds one UtilSmallDecimal value with a null flag, tagged with type code 21, and converts it to
 * other Java types on request. Values arrive through populate, setSmallDecimal, setData, the first
 * array element or read, and the setters clear the array state so a single value is active. The
 * numeric getters return zero or false when null and otherwise go through the decimal's long or
 * double value, so narrower types are cut down by a cast. write and read keep one order: a null
 * flag, then the raw long and the scale only when the value is not null.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilSmallDecimal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class BaseDataSmallDecimal extends BaseData {

  private static String footprint = "$Revision: #5 $";
  /**
   * The current value, meaningful only while isNull is false; after populate it may be the same
   * object another holder uses.
   */
  private UtilSmallDecimal data;
  
  public BaseDataSmallDecimal() { type = 21; }

  /**
   * Copies the null state through the parent, then takes the source's decimal object directly when
   * the source is the same class, or asks any other kind of holder for its small-decimal form;
   * type is set to 21 last, after the parent copy.
   */
  public void populate(BaseData objToCopy) throws SQLException {
    super.populate(objToCopy);
    if (isNull == false) {
      if(objToCopy instanceof BaseDataSmallDecimal) {
        BaseDataSmallDecimal obj = (BaseDataSmallDecimal)objToCopy;
        data = obj.data;
      } else {
        // get the value in the form the sink expects
        data = objToCopy.getSmallDecimal(connection.exceptions);
      }
    }
    type = 21;
  }

  /**
   * Uses the first array element as the single value; a null element only sets the flag and leaves
   * data as it was.
   */
  protected void setupForSingleValueGetFromArray() throws SQLException {
    UtilSmallDecimal usdObject = (UtilSmallDecimal)arrayData[0];
    if(usdObject == null) {
      isNull = true;
    } else {
      isNull = false;
      data = usdObject;
    }
  }

  /**
   * Types that isCompatible refuses raise SQLSTATE HY000; otherwise the given type is recorded,
   * whereas setNull() keeps the current type.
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
  
  public void setSmallDecimal(UtilSmallDecimal smallDecimalVal) throws SQLException {
    this.type = 21;
    isArray = false;
    arrayData = null;
    if(smallDecimalVal == null) {
      isNull = true;
      data = null;
    } else {
      isNull = false;
      data = smallDecimalVal;
    }
  }

  /**
   * The type argument is not stored; 21 is always set, and a null argument sets only the flag,
   * leaving the previous data in the field.
   */
  public void setData(int type, Object data) throws SQLException {
    if(data == null) {
      isNull = true;
    } else {
      this.data = (UtilSmallDecimal)data;
      isNull = false;
    }
    this.type = 21;
    isArray = false;
    arrayData = null;
  }
  
  public Object getObject() throws SQLException {
    if(isNull == true) {
      return null;
    }
    return data;
  }

  /**
   * BigInteger reads the decimal's bytes as a big-endian two's-complement unscaled value and the
   * scale is applied to it, so unscaled 12345 with scale 2 gives 123.45; any non-SQL failure
   * becomes exception 6024.
   */
  public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    try {
      BigInteger bigInt = new BigInteger(data.toByteArray());
      return new BigDecimal(bigInt, data.getScale());
    } catch(Exception e) {
      if(e instanceof SQLException) {
        throw (SQLException)e;
      }
      throw exceptions.getException(6024);
    }
  }

  /**
   * Any non-zero double value counts as true, so 0.5 gives true.
   */
  public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return false;
    }
    return data.doubleValue() != 0;
  }

  /**
   * The long value is cast, keeping its low 8 bits, so 300 becomes 44.
   */
  public byte getByte(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return (byte)data.longValue();
  }

  /**
   * Same narrowing as getByte with the low 16 bits, so 70000 becomes 4464.
   */
  public short getShort(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return (short)data.longValue();
  }

  /**
   * Keeps the low 32 bits of the long value.
   */
  public int getInteger(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return (int)data.longValue();
  }

  public long getLong(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return data.longValue();
  }

  public float getFloat(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return (float)data.doubleValue();
  }
  
  public double getDouble(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return 0;
    }
    return data.doubleValue();
  }
  
  /**
   * maxSize is not applied; the decimal's own text is returned whole.
   */
  public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    return data.toString();
  }

  /**
   * Returns null when isNull is set, otherwise the field.
   */
  public UtilSmallDecimal getSmallDecimal(BaseExceptions exceptions) throws SQLException {
    if(isNull == true) {
      return null;
    }
    return data;
  }

  /**
   * The null flag goes first and the raw long and scale follow only for a value, the exact order
   * read consumes.
   */
  public void write(BaseDataOutput target) throws SQLException {
    target.writeBoolean(isNull);
    if(isNull == false) {
      long rawValue = data.getRawValue();
      target.writeLong(rawValue);
      int scale = data.getScale();
      target.writeInt(scale);
    }
  }
  
  /**
   * Mirrors write, reading raw value and scale only after a false flag and building a new decimal
   * from them; array state is cleared either way.
   */
  public void read(BaseDataInput source) throws SQLException {
    isNull = source.readBoolean();
    if(isNull == false) {
      long rawValue = source.readLong();
      int scale = source.readInt();
      data = new UtilSmallDecimal(rawValue, scale);
    } else {
      data = null;
    }
    isArray = false;
    arrayData = null;
  }
  
  /**
   * The copy gets a new decimal built from the same raw value and scale, so unlike populate it
   * does not use the same object; its type is 21 from the constructor.
   */
  public BaseData createValueCopy() throws SQLException {
    BaseDataSmallDecimal copy = new BaseDataSmallDecimal();
    copy.isNull = isNull;
    if(isNull == false) {
      copy.data = new UtilSmallDecimal(data.getRawValue(), data.getScale());
    }
    return copy;
  }
  
}
