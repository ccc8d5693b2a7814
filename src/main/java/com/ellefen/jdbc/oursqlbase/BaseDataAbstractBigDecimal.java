package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds a fixed-point number with its declared precision and scale; subclasses supply
 * nativeToBigDecimal, and every getter except getObject and getBigDecimalNoConvert converts
 * through it.
 */
public abstract class BaseDataAbstractBigDecimal extends BaseDataAbstractByteArray {

    // ----------------------------- Fields --------------------------------

    final int precision;
    final int scale;


    // ---------------------------- Constructors ---------------------------

    public BaseDataAbstractBigDecimal(BaseConnection connection, int type, int length,
        int precision, int scale) {
        super(connection, type, length);
        this.precision  = precision;
        this.scale      = scale;
    }

    // ------------------------- Assignment Methods ------------------------

    /**
     * Set the value of this object to be NULL.
     *
     * @param type   type
     * @exception SQLException The type-parameter that was passed
     *                         in is of a type that isn't compatible
     *                         with this BaseData object.
     */
    public void setNull(int type) throws SQLException {

        // Only the exact type of this object is accepted, which is stricter than a compatibility
        // check.
        if (this.type != type) {
            throw new SQLException(
                "It is a development-time error to specify this type " +
                "to 'setNull' on this BaseData object.", "HY000");
        }

        this.isNull   = true;
        this.isArray  = false;
        this.arrayData = null;
    }

    public void setNull() {
        this.isNull   = true;
        this.isArray  = false;
        this.arrayData    = null;
    }

    // ------------------------- Retrieval Methods ----------------------------

    /**
     * Get the value of this object as an Object.
     * Use this method when getting an object of unknown type through
     * ResultSet.getObject. Return a java object that corresponds to
     * the type of this object.
     *
     * @exception SQLException thrown on error.
     */

    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        } else {
            return nativeToBigDecimal();
        }
    }

    /**
     * Does not check isNull, so the result for a NULL value depends on nativeToBigDecimal.
     */
    public BigDecimal getBigDecimalNoConvert() throws SQLException {
        return nativeToBigDecimal();
    }

    /**
     * Get the value of this object as a big decimal.
     *
     * @exception SQLException thrown on error.
     */
    public BigDecimal getBigDecimal(BaseExceptions exceptions)
        throws SQLException {

        if (this.isNull) {
            return null;
        }

        return nativeToBigDecimal();
    }

    /**
     * Get the value of this object as a boolean.
     *
     * @return the value of this object as a boolean
     * @exception SQLException thrown on error.
     */
    public boolean getBoolean(BaseExceptions exceptions)
    throws SQLException {
        if (this.isNull) {
            return false;
        }

        BigDecimal value;
        value = nativeToBigDecimal();

        // Any value that converts to 0.0 as a double is false. Example: 0.00 is false and 0.5 is
        // true.
        if (value.doubleValue() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Get the value of this object as a byte.
     *
     * @return the value of this object as a byte
     * @exception SQLException thrown on error.
     */
    public byte getByte(BaseExceptions exceptions) throws SQLException {
        if (this.isNull) {
            return (byte) 0;
        }

        BigDecimal value = nativeToBigDecimal();

        // Range is checked on the exact decimal before narrowing, since byteValue would otherwise
        // wrap silently. A fraction inside the range, such as 12.7, is truncated to 12.
        if ((value.compareTo(bdMaxByte) > 0) ||
            (value.compareTo(bdMinByte) < 0)) {
            throw exceptions.getException(6104);
        } else {
            return value.byteValue();
        }
    }

    /**
     * Get the value of this object as a short.
     *
     * @return the value of this object as a short
     * @exception SQLException thrown on error.
     */
    public short getShort(BaseExceptions exceptions)
        throws SQLException {
        if (this.isNull) {
            return 0;
        }

        BigDecimal value = nativeToBigDecimal();
        if ((value.compareTo(bdMaxShort) > 0) ||
            (value.compareTo(bdMinShort) < 0)) {
            throw exceptions.getException(6104);
        } else {
            return value.shortValue();
        }
    }

    /**
     * Get the value of this object as an integer.
     *
     * @return the value of this object as an integer
     * @exception SQLException thrown on error.
     */

    public int getInteger(BaseExceptions exceptions)
        throws SQLException {
        if (this.isNull) {
            return 0;
        }

        BigDecimal value = nativeToBigDecimal();
        // Out-of-range values raise error 6104 instead of wrapping. Example: 2147483648 is one
        // above the int maximum and is rejected.
        if ((value.compareTo(bdMaxInt) > 0) ||
            (value.compareTo(bdMinInt) < 0)) {
            throw exceptions.getException(6104);
        }
        return value.intValue();
    }

    /**
     * Get the value of this object as a long.
     *
     * @return the value of this object as an long
     * @exception SQLException thrown on error.
     */
    public long getLong(BaseExceptions exceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        BigDecimal value    =   nativeToBigDecimal();
        if ((value.compareTo(bdMaxLong) > 0) ||
         (value.compareTo(bdMinLong) < 0)) {
            throw exceptions.getException(6104);
        }
        return value.longValue();
    }

    /**
     * Get the value of this object as a float.
     *
     * @return the value of this object as a float
     * @exception SQLException thrown on error.
     */
    public float getFloat(BaseExceptions exceptions)
        throws SQLException {

        if (this.isNull) {
            return 0.0f;
        }
        BigDecimal value    =   nativeToBigDecimal();
        float dataValue     =   value.floatValue();
        // Overflow to infinity raises error 6104. Very small values that round to 0 are returned
        // as zero.
        if (dataValue == Float.POSITIVE_INFINITY ||
            dataValue == Float.NEGATIVE_INFINITY) {
            throw exceptions.getException(6104);
        }
        return dataValue;
    }


    /**
     * Get the value of this object as a double.
     *
     * @return the value of this object as a double
     * @exception SQLException thrown on error.
     */
    public double getDouble(BaseExceptions exceptions) throws SQLException {

        if (this.isNull) {
            return 0.0d;
        }

        BigDecimal value  =   nativeToBigDecimal();
        double dataValue  =   bigdecimalToDouble(value);
        if (dataValue == Double.POSITIVE_INFINITY ||
            dataValue == Double.NEGATIVE_INFINITY) {
            throw exceptions.getException(6104);
        }
        return dataValue;
        }


        /**
         * Get the value of this object as a string.
         *
         * @return the value of this object as a String
         * @exception SQLException thrown on error.
         */
        public String getString(int maxSize, BaseExceptions exceptions)
            throws SQLException {

            if (this.isNull) {
                return null;
            }

            BigDecimal value    =   nativeToBigDecimal();
            // maxSize is ignored; the full decimal text is always returned.
            return value.toString();
        }

        /**
         * Convert native data to BigDecimal.
         *
         * @return BigDecimal value
         */
        protected abstract BigDecimal nativeToBigDecimal() throws SQLException;
    }
