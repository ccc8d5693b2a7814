package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * This object represents data held as a BigDecimal.
 *
 * It also knows how to perform the conversions defined in the spec.
 *
 */
public class BaseDataBigDecimal extends BaseData
{
    // ---------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------

    /**
     * Creates a new <code>BaseDataBigDecimal</code> object.
     */
    public BaseDataBigDecimal()
    {
        // Type code 8 marks this holder's kind; populate and every setter except setNull(int)
        // reset it to 8.
        this.type = 8;
    }

    /**
     * @see BaseData#populate
     */
    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);
        if (!isNull)
        {
            if (objToCopy instanceof BaseDataBigDecimal)
            {
                // We can share data since the lifetime of this
                // object is short
                BaseDataBigDecimal obj = (BaseDataBigDecimal) objToCopy;
                // The BigDecimal reference is shared, not copied; this is sound because BigDecimal
                // is immutable.
                data = obj.data;
            }
            else
            {
                // Extract the value as a BigDecimal
                data = objToCopy.getBigDecimal(connection.exceptions);
            }
        }
        this.type = 8;
    }

    /**
     * @see BaseData#setupForSingleValueGetFromArray
     */
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        BigDecimal bdObject = (BigDecimal)arrayData[0];
        // A null array element makes the holder SQL NULL; data is left as it was and must not be
        // read while isNull is set.
        if (bdObject == null)
        {
            isNull = true;
        }
        else
        {
            isNull = false;
            data = bdObject;
        }
    }

    // ---------------------------------------------------------
    // Setting methods
    // ---------------------------------------------------------

    /**
     * @see BaseData#setBigDecimal
     */
    public void setBigDecimal(BigDecimal bdVal) throws SQLException
    {
        if (bdVal == null)
        {
            data = null;
            isNull = true;
        }
        else
        {
            data = bdVal;
            isNull = false;
        }

        this.type = 8;
        isArray = false;
        arrayData = null;
    }

    /**
     * @see BaseData#setData
     */
    public void setData(int type, Object data) throws SQLException
    {
        if (data == null)
            isNull = true;
        else
        {
            this.data = (BigDecimal)data;
            isNull = false;
        }
        this.type = 8;
        isArray = false;
        arrayData = null;
    }

    /**
     * @see BaseData#setNull(int type)
     */
    public void setNull(int type) throws SQLException
    {
        // Only types accepted by isCompatible may be stored as the type of a null value; any other
        // is a programming error raised as SQLState HY000.
        if (!isCompatible(type))
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        this.type = type;
        isArray = false;
        arrayData = null;
    }

    /**
     * @see BaseData#setNull()
     */
    public void setNull()
    {
        isNull = true;
        data = null;
        isArray = false;
        arrayData = null;
    }

    // ---------------------------------------------------------
    // Access methods
    // ---------------------------------------------------------

    /**
     * @see BaseData#getObject()
     */
    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;

        return data;
    }

    /**
     * @see BaseData#getBigDecimalNoConvert()
     */
    public BigDecimal getBigDecimalNoConvert() throws SQLException
    {
        return data;
    }

    /**
     * @see BaseData#getBigDecimal
     */
    public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        return data;
    }

    /**
     * @see BaseData#getBoolean
     */
    public boolean getBoolean(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return false;
        // Any nonzero value is true, but going through double can turn very small magnitudes into
        // 0.0 and therefore false.
        return (data.doubleValue() != 0.0) ? true : false;
    }

    /**
     * @see BaseData#getByte
     */
    public byte getByte(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;
        // The range check is done on the exact BigDecimal before narrowing, because byteValue
        // silently wraps, e.g. 200 would become -56. Fractions inside the range are truncated.
        if (data.compareTo(bdMaxByte) > 0 || data.compareTo(bdMinByte) < 0)
        {
            // The data is out of the byte range
            throw exceptions.getException(6104);
        }

        return data.byteValue();
    }

    /**
     * @see BaseData#getShort
     */
    public short getShort(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;
        if (data.compareTo(bdMaxShort) > 0 || data.compareTo(bdMinShort) < 0)
        {
            // The data is out of the short range
            throw exceptions.getException(6104);
        }

        return data.shortValue();
    }

    /**
     * @see BaseData#getInteger
     */
    public int getInteger(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;
        if (data.compareTo(bdMaxInt) > 0 || data.compareTo(bdMinInt) < 0)
        {
            // The data is out of the int range
            throw exceptions.getException(6104);
        }

        return data.intValue();
    }

    /**
     * @see BaseData#getLong
     */
    public long getLong(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0L;
        if (data.compareTo(bdMaxLong) > 0 || data.compareTo(bdMinLong) < 0)
        {
            // The data is out of the long range
            throw exceptions.getException(6104);
        }

        return data.longValue();
    }

    /**
     * @see BaseData#getFloat
     */
    public float getFloat(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // floatValue returns infinity when the magnitude is too large for a float, and that is the
        // only overflow signal checked here.
        float dataValue = data.floatValue();
        if (dataValue == Float.POSITIVE_INFINITY || dataValue == Float.NEGATIVE_INFINITY)
        {
            // The data is out of the float range
            throw exceptions.getException(6104);
        }
        return dataValue;
    }

    /**
     * @see BaseData#getDouble
     */
    public double getDouble(BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // Converted with bigdecimalToDouble rather than doubleValue; an infinite result means the
        // value is outside the double range.
        double dataValue = bigdecimalToDouble(data);
        if (dataValue == Double.POSITIVE_INFINITY || dataValue == Double.NEGATIVE_INFINITY)
        {
            // The data is out of the double range
            throw exceptions.getException(6104);
        }
        return dataValue;
    }

    /**
     * @see BaseData#getString
     */
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        // maxSize is not applied; the full decimal text is returned.
        return data.toString();
    }

    // ---------------------------------------------------------
    // Serialization methods
    // ---------------------------------------------------------

    /**
     * @see BaseData#read
     */
    public void read(BaseDataInput source) throws SQLException
    {
        // It is reading the data in as a string and converting to a BigDecimal
        String stringValue = source.readString();
        if (stringValue == null)
        {
            setNull();
        }
        else
        {
            // Leading and trailing whitespace is removed before parsing; a non-numeric string
            // makes the BigDecimal constructor throw NumberFormatException.
            setBigDecimal(new BigDecimal(stringValue.trim()));
        }
    }

    /**
     * @see BaseData#write
     */
    public void write(BaseDataOutput target) throws SQLException
    {
        if (isNull)
        {
            // A length of -1 is written in place of the string to mark NULL.
            target.writeInt(-1);
        }
        else
        {
            String dataAsString = data.toString();

            target.writeString(dataAsString);
        }
    }

    // ---------------------------------------------------------
    // Instance fields
    // ---------------------------------------------------------

    // Used only when isNull == false
    protected BigDecimal data;

    private static String footprint = "$Revision: #8 $";
}
