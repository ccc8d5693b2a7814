/*
 * Holds one column or parameter value, or an array of them, tagged with a type code, a null flag
 * and the owning connection. In this base class every setter and every no-convert getter throws a
 * development-time HY000 error. The converting getters return the Java default when the value is
 * NULL, and otherwise the unsupported-conversion error from the BaseExceptions passed in.
 * getObject with a type code picks one of those getters, so a subclass overrides only the
 * conversions it supports. Static helpers map type codes to Java classes and java.sql.Types, order
 * values for sorting, parse and format numbers, shift dates between time zones and decode SQL
 * Server datetime and TDS 7.3 byte layouts.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilSmallDecimal;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One value of a column or parameter. The type code says which Java form the value is held in:
 * 1 byte, 2 byte[], 3 short, 4 int, 5 long, 6 float, 7 double, 8 BigDecimal, 9 boolean, 10 String,
 * 11 Date, 12 Time, 13 Timestamp, 14 binary stream, 15 ASCII stream, 16 UTF-8 stream, 17 UCS-2
 * stream, 18 character stream, 19 Blob, 20 Clob, 21 small decimal, 22 array, 23 struct; codes
 * above 100 are the database-specific native forms. Each subclass holds one form and overrides the
 * getters it can convert to; the others report an unsupported conversion (6008).
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Range limits of the integer types as BigDecimal, for range checks; stringToLong below uses
     * the long pair to decide whether a fractional or exponent string still fits in a long.
     */
    static final BigDecimal bdMaxByte = BigDecimal.valueOf(Byte.MAX_VALUE);
    static final BigDecimal bdMinByte = BigDecimal.valueOf(Byte.MIN_VALUE);
    static final BigDecimal bdMaxShort = BigDecimal.valueOf(Short.MAX_VALUE);
    static final BigDecimal bdMinShort = BigDecimal.valueOf(Short.MIN_VALUE);
    static final BigDecimal bdMaxInt = BigDecimal.valueOf(Integer.MAX_VALUE);
    static final BigDecimal bdMinInt = BigDecimal.valueOf(Integer.MIN_VALUE);
    static final BigDecimal bdMaxLong = BigDecimal.valueOf(Long.MAX_VALUE);
    static final BigDecimal bdMinLong = BigDecimal.valueOf(Long.MIN_VALUE);

    /**
     * The type code of the form held; setArray overwrites it with the element type, and populate
     * copies it from the source.
     */
    public int type;
    /**
     * Starts true, so a freshly built object reads as SQL NULL until a setter or setArray gives it
     * a value.
     */
    public boolean isNull = true;
    /**
     * Set only by setArray; setNull and populate clear it together with arrayData, so the two stay
     * in step.
     */
    public boolean isArray;
    public Object[] arrayData;
    public BaseConnection connection;

    /**
     * A data object that takes a value of any type, for a protocol layer that fills one object
     * column after column.
     */
    public static BaseData createInstance(BaseConnection connection)
    {
        // The general subclass is built with 0 and handed its connection at once, so later
        // conversions that need the connection have it.
        BaseDataGeneral data = new BaseDataGeneral(0);
        data.setConnection(connection);
        return data;
    }

    public void setConnection(BaseConnection connection)
    {
        this.connection = connection;
    }

    public int getType()
    {
        return type;
    }

    public boolean isNull()
    {
        return isNull;
    }

    /** True when the given type code is the one this object holds. */
    public boolean isCompatible(int type)
    {
        // The match is exact: setNull(int) accepts only the very code this object holds, with no
        // widening between related codes.
        return this.type == type;
    }

    public boolean isStreamed()
    {
        return false;
    }

    public boolean isCLOB()
    {
        return false;
    }

    public boolean isBLOB()
    {
        return false;
    }

    /** Length, scale and fetch form of the SQL Server TDS 7.3 native values; none elsewhere. */
    public int getNativeDataLen()
    {
        return 0;
    }

    public void setNativeDataLen(int len)
    {
    }

    public int getSqlserverTimeNScale()
    {
        return 0;
    }

    public void setSqlserverTimeNScale(int scale)
    {
    }

    public boolean getSqlserverFetchAsTimestamp()
    {
        return false;
    }

    public void setSqlserverFetchAsTimestamp(boolean fetchAsTimestamp)
    {
    }

    public void setNeedWrapper(boolean needWrapper)
    {
    }

    /** Copies the null state and type of another value; subclasses then copy the value itself. */
    public void populate(BaseData objToCopy) throws SQLException
    {
        // A connection already set is kept; only an object without one borrows the source's
        // connection.
        if (connection == null)
            connection = objToCopy.connection;
        type = objToCopy.type;
        isNull = objToCopy.isNull;
        // Array state is reset rather than copied, so a copy made from an array-holding object is
        // a single value with the source's type and null flag.
        isArray = false;
        arrayData = null;
    }

    public BaseData createValueCopy() throws SQLException
    {
        // Subclasses that support copying override this; reaching the base version means the copy
        // was requested on a form that has no copy.
        throw new SQLException("It is a development-time error to copy this BaseData object.", "HY000");
    }

    /**
     * A hook that setArray calls for a non-empty array, letting a subclass load the first element
     * into its single-value state; here it does nothing.
     */
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
    }

    public void setNull()
    {
        // Clears the array state as well, so an object that held an array becomes a plain NULL and
        // getArray(elementType, stmt) then fails as unsupported.
        isNull = true;
        isArray = false;
        arrayData = null;
    }

    public void setNull(int type) throws SQLException
    {
        // Example: an object holding code 4 accepts setNull(4) but throws for setNull(5); the
        // mismatch is a development-time HY000 error, not a conversion error.
        if (!isCompatible(type))
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        setNull();
    }

    public void setData(int type, Object data) throws SQLException
    {
        throw new SQLException("It is a development-time error to specify this type to 'setData' on this BaseData object.", "HY000");
    }

    public void setData(Object data) throws SQLException
    {
        // Infers the type code from the value's class; a null value or an unknown class gives 0,
        // which in this base class lands in the throwing setData.
        setData(getJavaObjectType(data), data);
    }

    /**
     * Holds an array of values of the element type; the single-value getters then read the first
     * element.
     */
    public void setArray(Object[] elements, int elementType) throws SQLException
    {
        // The element type is recorded before the null check, so even a null array leaves type set
        // to the element type.
        type = elementType;
        if (elements == null) {
            setNull();
            return;
        }
        isArray = true;
        arrayData = elements;
        // An empty array keeps isArray true and arrayData empty but reads as NULL; only a
        // non-empty one triggers the subclass hook.
        if (elements.length > 0)
            setupForSingleValueGetFromArray();
        else
            isNull = true;
    }

    public BaseArray getArray(int elementType, BaseStatement stmt) throws SQLException
    {
        // Only an object filled through setArray can produce a BaseArray here; anything else
        // raises the unsupported-conversion error from the statement's exceptions.
        if (!isArray)
            throw unsupportedConversion(stmt.exceptions);
        BaseImplConnection implConnection = stmt.connection.implConnection;
        // Each element is wrapped in its own data object built by the statement's connection with
        // this object's type code and placeholder metadata. The BaseArray gets the JDBC type
        // mapped from that code. Example: code 4 elements give an INTEGER array.
        BaseData[] data = new BaseData[arrayData.length];
        for (int i = 0; i < arrayData.length; i++)
            data[i] = implConnection.createDataInstance(type, BaseDataMetaDataDummy.instance, arrayData[i]);
        return new BaseArray(data, stmt, mapJavaObjectTypeToJDBCType(type), elementType);
    }

    public java.sql.Array getArray(int sqlType, BaseExceptions exceptions) throws SQLException
    {
        // NULL gives a null Array before the class check, so a NULL of any subclass yields null
        // instead of an error.
        if (isNull)
            return null;
        // Only BaseDataArray instances convert; the array is built on this object's own connection
        // field, not on one passed in.
        if (this instanceof BaseDataArray)
            return new BaseArray(connection, (BaseDataArray) this);
        throw unsupportedConversion(exceptions);
    }

    public java.sql.Struct getStruct(BaseExceptions exceptions) throws SQLException
    {
        // Same pattern as getArray: null for NULL, a BaseStruct for BaseDataStruct, otherwise the
        // unsupported-conversion error.
        if (isNull)
            return null;
        if (this instanceof BaseDataStruct)
            return new BaseStruct(connection, (BaseDataStruct) this);
        throw unsupportedConversion(exceptions);
    }

    protected SQLException unsupportedConversion(BaseExceptions exceptions) throws SQLException
    {
        // Returned rather than thrown, so callers write "throw unsupportedConversion(exceptions)"
        // and the compiler sees the throw.
        return exceptions.getException(6008);
    }

    private SQLException notOfThisType()
    {
        // Used where a caller asked for a form this subclass does not hold. That is a coding
        // mistake inside the driver, so it gets a plain HY000 SQLException instead of a numbered
        // driver error.
        return new SQLException("It is a development-time error to request this type without conversion from this BaseData object.", "HY000");
    }

    // ---- setters: each subclass accepts its own form ----

    public void setBoolean(boolean x) throws SQLException { throw notOfThisType(); }
    /**
     * Each setter accepts exactly one Java form and throws notOfThisType unless the subclass
     * holding that form overrides it.
     */
    public void setByte(byte x) throws SQLException { throw notOfThisType(); }
    public void setShort(short x) throws SQLException { throw notOfThisType(); }
    public void setInteger(int x) throws SQLException { throw notOfThisType(); }
    public void setLong(long x) throws SQLException { throw notOfThisType(); }
    public void setFloat(float x) throws SQLException { throw notOfThisType(); }
    public void setDouble(double x) throws SQLException { throw notOfThisType(); }
    public void setBigDecimal(BigDecimal x) throws SQLException { throw notOfThisType(); }
    public void setSmallDecimal(UtilSmallDecimal x) throws SQLException { throw notOfThisType(); }
    public void setString(String x) throws SQLException { throw notOfThisType(); }
    public void setBytes(byte[] x) throws SQLException { throw notOfThisType(); }
    public void setTime(Time x) throws SQLException { throw notOfThisType(); }
    public void setTimestamp(BaseTimestamp x) throws SQLException { throw notOfThisType(); }
    public void setASCIIStream(InputStream x) throws SQLException { throw notOfThisType(); }
    public void setBinaryStream(InputStream x) throws SQLException { throw notOfThisType(); }
    public void setUCS2InputStream(InputStream x) throws SQLException { throw notOfThisType(); }
    public void setUTF8InputStream(InputStream x) throws SQLException { throw notOfThisType(); }
    public void setCharacterStreamReader(Reader x) throws SQLException { throw notOfThisType(); }
    public void setBlob(BaseImplBlob x) throws SQLException { throw notOfThisType(); }
    public void setClob(BaseImplClob x) throws SQLException { throw notOfThisType(); }
    public void setNativeBytes(byte[] x, int len) throws SQLException { throw notOfThisType(); }
    public void setNativeBytes(byte[] x, int offset, int len) throws SQLException { throw notOfThisType(); }
    public void setNativeSQLServerTimeNScaleTDS72(String x, boolean fetchAsTimestamp, int scale) throws SQLException { throw notOfThisType(); }
    public void setNativeSQLServerTimeNScaleTDS73(byte[] x, int offset, int len, boolean fetchAsTimestamp, int scale) throws SQLException { throw notOfThisType(); }

    public void setNativeString(String x, int nativeType) throws SQLException { throw notOfThisType(); }

    // ---- getters without conversion: the value in the form the subclass holds ----

    public boolean getBooleanNoConvert() throws SQLException { throw notOfThisType(); }
    /**
     * The NoConvert getters never convert. Asking the wrong subclass is a development-time error,
     * unlike the converting getters below, which report an unsupported conversion.
     */
    public int getIntegerNoConvert() throws SQLException { throw notOfThisType(); }
    public short getShortNoConvert() throws SQLException { throw notOfThisType(); }
    public long getLongNoConvert() throws SQLException { throw notOfThisType(); }
    public float getFloatNoConvert() throws SQLException { throw notOfThisType(); }
    public double getDoubleNoConvert() throws SQLException { throw notOfThisType(); }
    public BigDecimal getBigDecimalNoConvert() throws SQLException { throw notOfThisType(); }
    public String getStringNoConvert() throws SQLException { throw notOfThisType(); }
    public byte[] getBytesNoConvert() throws SQLException { throw notOfThisType(); }
    public Date getDateNoConvert() throws SQLException { throw notOfThisType(); }
    public Time getTimeNoConvert() throws SQLException { throw notOfThisType(); }
    public BaseTimestamp getTimestampNoConvert() throws SQLException { throw notOfThisType(); }
    public InputStream getASCIIStreamNoConvert() throws SQLException { throw notOfThisType(); }
    public InputStream getBinaryStreamNoConvert() throws SQLException { throw notOfThisType(); }
    public InputStream getUCS2InputStreamNoConvert() throws SQLException { throw notOfThisType(); }
    public InputStream getUTF8InputStreamNoConvert() throws SQLException { throw notOfThisType(); }
    public Reader getCharacterStreamReaderNoConvert() throws SQLException { throw notOfThisType(); }
    public Blob getBlobNoConvert() throws SQLException { throw notOfThisType(); }
    public Clob getClobNoConvert() throws SQLException { throw notOfThisType(); }

    // ---- converting getters ----

    public abstract Object getObject() throws SQLException;

    /**
     * For NULL each converting getter returns the JDBC default (false, 0 or null) before any
     * conversion is tried. A non-NULL value reaches the error only when the subclass has no
     * override for that target.
     */
    public boolean getBoolean(BaseExceptions exceptions) throws SQLException { if (isNull) return false; throw unsupportedConversion(exceptions); }
    public byte getByte(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public short getShort(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public int getInteger(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public long getLong(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public float getFloat(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public double getDouble(BaseExceptions exceptions) throws SQLException { if (isNull) return 0; throw unsupportedConversion(exceptions); }
    public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public UtilSmallDecimal getSmallDecimal(BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public InputStream getUCS2InputStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public InputStream getUTF8InputStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }
    public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException { if (isNull) return null; throw unsupportedConversion(exceptions); }

    /** The stream getters that may close the LOB once read; without an override, as above. */
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        // The close-after-exhaustion flag is dropped here; only subclasses that override the
        // four-argument form act on it.
        return getASCIIStream(maxSize, connection, exceptions);
    }

    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        return getBinaryStream(maxSize, connection, exceptions);
    }

    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        return getCharacterStreamReader(maxSize, connection, exceptions);
    }

    public byte[] getBytes(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        // Passes no transliterator, so text that a subclass turns into bytes through stringToBytes
        // is encoded as UTF-8.
        return getBytes(maxSize, null, exceptions);
    }

    public BigDecimal getBigDecimal(int scale, BaseExceptions exceptions) throws SQLException
    {
        BigDecimal bd = getBigDecimal(exceptions);
        // A scale of -9999 keeps the value's own scale. Any other scale rounds half-up: 2.345 at
        // scale 2 gives 2.35, and 2.344 gives 2.34.
        if (bd == null || scale == -9999)
            return bd;
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        Date d = getDate(sqlType, exceptions);
        // A null calendar leaves the value untouched. Otherwise applyCalender with false reads the
        // wall-clock fields in the default zone and rebuilds them in cal's zone.
        if (d == null || cal == null)
            return d;
        return applyCalender(d, cal, false);
    }

    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        Time t = getTime(sqlType, exceptions);
        if (t == null || cal == null)
            return t;
        return applyCalender(t, cal, false);
    }

    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        // Timestamps go through BaseTimestamp.applyCalender instead of shiftZone, so the
        // nanosecond field is handled by BaseTimestamp itself.
        BaseTimestamp ts = getTimestamp(sqlType, exceptions);
        if (ts == null || cal == null)
            return ts;
        return BaseTimestamp.applyCalender(ts, cal);
    }

    public java.sql.Timestamp getTimestampValue(BaseExceptions exceptions) throws SQLException
    {
        // Asks for the timestamp with -9999 as the SQL type, the same value getObject passes for
        // dates and times, then unwraps the BaseTimestamp into a java.sql.Timestamp.
        BaseTimestamp ts = getTimestamp(-9999, exceptions);
        return ts == null ? null : ts.getTimestamp();
    }

    public java.sql.Timestamp getTimestampValue(Calendar cal, BaseExceptions exceptions) throws SQLException
    {
        BaseTimestamp ts = getTimestamp(-9999, cal, exceptions);
        return ts == null ? null : ts.getTimestamp();
    }

    /**
     * The value converted to the Java form of the given type code, as getObject hands it out.
     */
    public Object getObject(int javaType, int maxSize, int scale, BaseConnection connection, BaseExceptions exceptions)
            throws SQLException
    {
        // Checked once up front, so no branch below is reached for NULL and primitive codes never
        // box a default 0 or false.
        if (isNull)
            return null;
        switch (javaType) {
            case 1:
                return Byte.valueOf(getByte(exceptions));
            case 2:
                return getBytes(maxSize, exceptions);
            case 3:
                return Short.valueOf(getShort(exceptions));
            case 4:
                return Integer.valueOf(getInteger(exceptions));
            case 5:
                return Long.valueOf(getLong(exceptions));
            case 6:
                return Float.valueOf(getFloat(exceptions));
            case 7:
                return Double.valueOf(getDouble(exceptions));
            // Codes 8 and 21 both come back as BigDecimal with the requested scale applied; a
            // small decimal is never handed out in its own form.
            case 8:
            case 21:
                return getBigDecimal(scale, exceptions);
            case 9:
                return Boolean.valueOf(getBoolean(exceptions));
            case 10:
                return getString(maxSize, exceptions);
            case 11:
                return getDate(-9999, exceptions);
            case 12:
                return getTime(-9999, exceptions);
            // Code 13 returns java.sql.Timestamp through getTimestampValue, not the driver's
            // BaseTimestamp.
            case 13:
                return getTimestampValue(exceptions);
            case 14:
                return getBinaryStream(maxSize, connection, exceptions);
            case 15:
                return getASCIIStream(maxSize, connection, exceptions);
            case 16:
                return getUTF8InputStream(maxSize, connection, exceptions);
            case 17:
                return getUCS2InputStream(maxSize, connection, exceptions);
            case 18:
                return getCharacterStreamReader(maxSize, connection, exceptions);
            case 19:
                return getBlob(connection, exceptions);
            case 20:
                return getClob(connection, exceptions);
            case 22:
                return getArray(-9999, exceptions);
            case 23:
                return getStruct(exceptions);
            default:
                // Codes with no case here, such as the native codes above 100, fall back to the
                // subclass's own getObject.
                return getObject();
        }
    }

    /**
     * Folds the value into the checksum that identifies a row; values with no byte form leave it
     * as it is.
     */
    public long computeChecksum(BaseColumn column, java.util.zip.Checksum checksumEngine, long currentChecksumPerRow)
    {
        return currentChecksumPerRow;
    }

    /**
     * Orders two values of a column as the given type code, nulls first; text compares by
     * character code when useASCIISort is set, else ignoring case first.
     */
    static int compare(BaseData a, BaseData b, int javaType, boolean useASCIISort, BaseExceptions exceptions)
            throws SQLException
    {
        // A Java null and a SQL NULL count the same. Nulls sort first: (NULL, 5) gives -1, (5,
        // NULL) gives 1 and (NULL, NULL) gives 0.
        boolean aNull = (a == null || a.isNull());
        boolean bNull = (b == null || b.isNull());
        if (aNull || bNull)
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        switch (javaType) {
            case 1:
            case 3:
            case 4:
            case 5:
                // All integer codes widen to long, so a byte column and an int column compare by
                // numeric value without overflow.
                return Long.compare(a.getLong(exceptions), b.getLong(exceptions));
            case 6:
            case 7:
                return Double.compare(a.getDouble(exceptions), b.getDouble(exceptions));
            case 8:
            case 21:
                return a.getBigDecimal(exceptions).compareTo(b.getBigDecimal(exceptions));
            case 9:
                return Boolean.compare(a.getBoolean(exceptions), b.getBoolean(exceptions));
            case 11:
            case 12:
            case 13:
                // Dates, times and timestamps all compare as java.sql.Timestamp, so any time part
                // or nanoseconds take part in the order.
                return a.getTimestampValue(exceptions).compareTo(b.getTimestampValue(exceptions));
            case 2: {
                byte[] x = a.getBytes(-1, exceptions);
                byte[] y = b.getBytes(-1, exceptions);
                // Bytes compare unsigned: {0x01} against {0xFF} gives 1 - 255 = -254, so the first
                // sorts earlier. When one array is a prefix of the other, the shorter one sorts
                // first by the length difference.
                for (int i = 0; i < x.length && i < y.length; i++)
                    if (x[i] != y[i])
                        return (x[i] & 0xff) - (y[i] & 0xff);
                return x.length - y.length;
            }
            default: {
                String x = a.getString(-1, exceptions);
                String y = b.getString(-1, exceptions);
                // Case-insensitive order is tried first, and compareTo only breaks ties. Example:
                // "a" and "A" tie ignoring case, then 'A' (65) before 'a' (97) puts "A" first, so
                // the order stays total.
                if (!useASCIISort) {
                    int c = x.compareToIgnoreCase(y);
                    if (c != 0)
                        return c;
                }
                return x.compareTo(y);
            }
        }
    }

    // ---- serialization into the client-side row buffers ----

    public void write(BaseDataOutput target) throws SQLException
    {
        throw notOfThisType();
    }

    public void read(BaseDataInput source) throws SQLException
    {
        throw notOfThisType();
    }

    // ---- type codes ----

    /**
     * The type code of a value from its Java class; 0 when the class has no type code.
     */
    public static int getJavaObjectType(Object value)
    {
        // Null gives 0, the same code as an unknown class; getJavaObjectType(value, sqlType) is
        // the form that recovers a code for null from the SQL type.
        if (value == null)
            return 0;
        if (value instanceof String)
            return 10;
        if (value instanceof Integer)
            return 4;
        if (value instanceof BigDecimal)
            return 8;
        if (value instanceof Long)
            return 5;
        if (value instanceof Double)
            return 7;
        if (value instanceof Float)
            return 6;
        if (value instanceof Short)
            return 3;
        if (value instanceof Byte)
            return 1;
        if (value instanceof Boolean)
            return 9;
        if (value instanceof byte[])
            return 2;
        // Both the JDBC Timestamp and the driver's own BaseTimestamp map to 13, so either can be
        // bound as a timestamp.
        if (value instanceof java.sql.Timestamp || value instanceof BaseTimestamp)
            return 13;
        if (value instanceof Date)
            return 11;
        if (value instanceof Time)
            return 12;
        if (value instanceof Blob)
            return 19;
        if (value instanceof Clob)
            return 20;
        // Any InputStream counts as binary (14) and any Reader as character (18); the ASCII, UTF-8
        // and UCS-2 stream codes are never inferred from a class.
        if (value instanceof InputStream)
            return 14;
        if (value instanceof Reader)
            return 18;
        if (value instanceof UtilSmallDecimal)
            return 21;
        if (value instanceof java.sql.Array)
            return 22;
        if (value instanceof java.sql.Struct)
            return 23;
        return 0;
    }

    /**
     * The type code of a value bound for the given SQL type: a null value takes the code of the SQL
     * type, any other the code of its class.
     */
    public static int getJavaObjectType(Object value, int sqlType)
    {
        // Example: binding null for Types.BIGINT gives 5, while binding Integer 7 for Types.BIGINT
        // gives 4, from its class.
        if (value == null)
            return mapJDBCTypeToJavaObjectType(sqlType);
        return getJavaObjectType(value);
    }

    /** The type code that getObject uses for a column of the given java.sql.Types type. */
    public static int mapJDBCTypeToJavaObjectType(int sqlType)
    {
        // TINYINT and SMALLINT map to Integer (4), not to Byte or Short. Every type without a
        // case, such as CHAR or VARCHAR, falls to String (10).
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return 9;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return 4;
            case Types.BIGINT:
                return 5;
            case Types.REAL:
                return 6;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 7;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 8;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return 2;
            case Types.DATE:
                return 11;
            case Types.TIME:
                return 12;
            case Types.TIMESTAMP:
                return 13;
            case Types.BLOB:
                return 19;
            case Types.CLOB:
            case Types.NCLOB:
            case Types.SQLXML:
                return 20;
            case Types.ARRAY:
                return 22;
            case Types.STRUCT:
                return 23;
            default:
                return 10;
        }
    }

    /** The class name that getObject returns for a column of the given java.sql.Types type. */
    public static String mapJDBCTypeToJavaObjectTypeName(int sqlType)
    {
        // Built on the mapping above, so the two always agree. Code 20 is then split by the SQL
        // type: Types.NCLOB gives "java.sql.NClob", Types.SQLXML gives "java.sql.SQLXML" and CLOB
        // gives "java.sql.Clob".
        switch (mapJDBCTypeToJavaObjectType(sqlType)) {
            case 9: return "java.lang.Boolean";
            case 4: return "java.lang.Integer";
            case 5: return "java.lang.Long";
            case 6: return "java.lang.Float";
            case 7: return "java.lang.Double";
            case 8: return "java.math.BigDecimal";
            case 2: return "[B";
            case 11: return "java.sql.Date";
            case 12: return "java.sql.Time";
            case 13: return "java.sql.Timestamp";
            case 19: return "java.sql.Blob";
            case 20: return sqlType == Types.NCLOB ? "java.sql.NClob" : (sqlType == Types.SQLXML ? "java.sql.SQLXML" : "java.sql.Clob");
            case 22: return "java.sql.Array";
            case 23: return "java.sql.Struct";
            default: return "java.lang.String";
        }
    }

    /**
     * Display size, precision, scale and data type code of a java.sql.Types type; -1 where the
     * type does not fix the value.
     */
    public static int[] getInfoForSQLType(int sqlType)
    {
        // Each array is {display size, precision, scale, type code}. Example: INTEGER is {11, 10,
        // 0, 4}, ten digits plus a sign. TIMESTAMP's 29 covers "yyyy-mm-dd hh:mm:ss" with a point
        // and nine fraction digits.
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return new int[] {1, 1, 0, 9};
            case Types.TINYINT:
                return new int[] {4, 3, 0, 3};
            case Types.SMALLINT:
                return new int[] {6, 5, 0, 3};
            case Types.INTEGER:
                return new int[] {11, 10, 0, 4};
            case Types.BIGINT:
                return new int[] {20, 19, 0, 5};
            case Types.REAL:
                return new int[] {14, 7, 0, 6};
            case Types.FLOAT:
            case Types.DOUBLE:
                return new int[] {24, 15, 0, 7};
            case Types.NUMERIC:
            case Types.DECIMAL:
                return new int[] {-1, -1, -1, 8};
            case Types.DATE:
                return new int[] {10, 10, 0, 11};
            case Types.TIME:
                return new int[] {8, 8, 0, 12};
            case Types.TIMESTAMP:
                return new int[] {29, 29, 9, 13};
            case Types.BINARY:
            case Types.VARBINARY:
                return new int[] {-1, -1, -1, 2};
            case Types.LONGVARBINARY:
                // Long binary and long character types report the binary-stream code 14 and the
                // character-stream code 18, not byte[] and String.
                return new int[] {-1, -1, -1, 14};
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
                return new int[] {-1, -1, -1, 18};
            case Types.BLOB:
                return new int[] {-1, -1, -1, 19};
            case Types.CLOB:
            case Types.NCLOB:
                return new int[] {-1, -1, -1, 20};
            default:
                return new int[] {-1, -1, -1, 10};
        }
    }

    /** An array for n values of a type code, typed as getObject returns them. */
    static Object[] createObjectArray(int javaType, int n)
    {
        // Code 2 gives a byte[][], one byte array per element. Codes 8 and 21 share BigDecimal[].
        // Stream, array, struct and unknown codes get a plain Object[].
        switch (javaType) {
            case 1: return new Byte[n];
            case 2: return new byte[n][];
            case 3: return new Short[n];
            case 4: return new Integer[n];
            case 5: return new Long[n];
            case 6: return new Float[n];
            case 7: return new Double[n];
            case 8:
            case 21: return new BigDecimal[n];
            case 9: return new Boolean[n];
            case 10: return new String[n];
            case 11: return new Date[n];
            case 12: return new Time[n];
            case 13: return new java.sql.Timestamp[n];
            case 19: return new Blob[n];
            case 20: return new Clob[n];
            default: return new Object[n];
        }
    }

    static String longToString(long value)
    {
        return Long.toString(value);
    }

    /** The java.sql.Types type of the values of a type code. */
    static int mapJavaObjectTypeToJDBCType(int javaType)
    {
        // All four character-stream codes (15 to 18) share LONGVARCHAR. String (10), array (22),
        // struct (23) and unknown codes fall to VARCHAR.
        switch (javaType) {
            case 1: return Types.TINYINT;
            case 2: return Types.VARBINARY;
            case 3: return Types.SMALLINT;
            case 4: return Types.INTEGER;
            case 5: return Types.BIGINT;
            case 6: return Types.REAL;
            case 7: return Types.DOUBLE;
            case 8:
            case 21: return Types.DECIMAL;
            case 9: return Types.BIT;
            case 11: return Types.DATE;
            case 12: return Types.TIME;
            case 13: return Types.TIMESTAMP;
            case 14: return Types.LONGVARBINARY;
            case 15:
            case 16:
            case 17:
            case 18: return Types.LONGVARCHAR;
            case 19: return Types.BLOB;
            case 20: return Types.CLOB;
            default: return Types.VARCHAR;
        }
    }

    // ---- conversion helpers ----

    /** Encodes a string with the transliterator; without one, as UTF-8. */
    static byte[] stringToBytes(String s, UtilTransliterator transliterator, BaseExceptions exceptions)
            throws SQLException
    {
        // With no transliterator the bytes are always UTF-8. An encoding failure in the
        // transliterator surfaces as driver error 6024 instead of UtilException.
        if (transliterator == null)
            return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try {
            return transliterator.encode(s);
        } catch (UtilException e) {
            throw exceptions.getException(6024);
        }
    }

    static double asciiToDouble(String s)
    {
        return Double.parseDouble(s);
    }

    /** Parses a whole number; text with a fraction or exponent is truncated toward zero. */
    static long stringToLong(String s)
    {
        // The fast path handles plain integers. Anything else goes through BigDecimal and
        // truncates toward zero: "12.9" gives 12, "-12.9" gives -12 and "1e3" gives 1000.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            BigDecimal bd = new BigDecimal(s);
            // Out-of-range values rethrow the original NumberFormatException. Text BigDecimal
            // cannot parse throws its own NumberFormatException, so callers see only that one
            // exception type.
            if (bd.compareTo(bdMaxLong) > 0 || bd.compareTo(bdMinLong) < 0)
                throw e;
            return bd.longValue();
        }
    }

    static double bigdecimalToDouble(BigDecimal bd)
    {
        return bd.doubleValue();
    }

    /**
     * Formats a double in plain notation (no exponent) when its magnitude lies between 1e-4 and
     * 1e15, and as Java does otherwise; buf is the caller's scratch buffer.
     */
    static String doubleToString(double d, char[] buf)
    {
        double abs = Math.abs(d);
        // NaN, infinities, zero and magnitudes outside [1e-4, 1e15) keep Java's own text, for
        // example "1.0E-5" or "-0.0".
        if (Double.isNaN(d) || Double.isInfinite(d) || abs == 0 || abs < 1e-4 || abs >= 1e15)
            return String.valueOf(d);
        // Goes through Double.toString so the shortest round-trip digits are kept. Example: 1.0E7
        // becomes BigDecimal 1.0E7, plain "10000000", and then gains ".0" to read "10000000.0".
        String s = new BigDecimal(Double.toString(d)).toPlainString();
        if (s.indexOf('.') < 0)
            s = s + ".0";
        // A result that fits is copied through the caller's buffer. A longer one is returned as
        // built, so a short buffer never truncates the text.
        if (s.length() <= buf.length) {
            s.getChars(0, s.length(), buf, 0);
            return new String(buf, 0, s.length());
        }
        return s;
    }

    /**
     * Moves a date or time between the default time zone and that of cal. false reads the value's
     * wall-clock fields as local time and rebuilds them in cal's zone (a database value read with a
     * calendar); true does the reverse.
     */
    static Date applyCalender(Date date, Calendar cal, boolean toDefaultZone)
    {
        return new Date(shiftZone(date.getTime(), cal, toDefaultZone));
    }

    static Time applyCalender(Time time, Calendar cal, boolean toDefaultZone)
    {
        return new Time(shiftZone(time.getTime(), cal, toDefaultZone));
    }

    private static long shiftZone(long millis, Calendar cal, boolean toDefaultZone)
    {
        // With toDefaultZone false the fields are read in the default zone and rebuilt in cal's
        // zone. Both calendars are clones or new objects, so the caller's cal is never changed.
        Calendar from = toDefaultZone ? (Calendar) cal.clone() : new GregorianCalendar();
        Calendar to = toDefaultZone ? new GregorianCalendar() : (Calendar) cal.clone();
        from.setTimeInMillis(millis);
        // Clearing drops every field of the cloned time, so only the fields set below define the
        // result.
        to.clear();
        // set takes no era, so a BC year is passed in proleptic numbering: 1 BC as 0 and 2 BC as
        // -1.
        to.set(from.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - from.get(Calendar.YEAR) : from.get(Calendar.YEAR),
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
                from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        // The six-field set has no milliseconds, so they are carried over separately; without this
        // line the result would fall on a whole second.
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    // ---- SQL Server native forms ----

    private static int littleEndian(byte[] b, int offset, int len)
    {
        int v = 0;
        // Reads from the last byte down, so the first byte ends up least significant. Example:
        // {0x01, 0x02} gives 0x0201 = 513. With len 4 the int result can come out negative.
        for (int i = len - 1; i >= 0; i--)
            v = (v << 8) | (b[offset + i] & 0xff);
        return v;
    }

    private static long littleEndianLong(byte[] b, int offset, int len)
    {
        long v = 0;
        for (int i = len - 1; i >= 0; i--)
            v = (v << 8) | (b[offset + i] & 0xff);
        return v;
    }

    /**
     * Decodes a datetime (8 bytes: days since 1900-01-01, then 1/300 seconds since midnight) or a
     * smalldatetime (4 bytes: unsigned days since 1900-01-01, then minutes since midnight).
     */
    static BaseTimestamp sqlserverDateTimeToTimestamp(byte[] data)
    {
        int days;
        long millis;
        int nanos;
        // A 4-byte value is smalldatetime: two unsigned 16-bit halves. Example: minutes 90 give
        // 5,400,000 ms, which is 5400 seconds, or 01:30:00.
        if (data.length == 4) {
            days = littleEndian(data, 0, 2) & 0xffff;
            millis = (littleEndian(data, 2, 2) & 0xffff) * 60000L;
            nanos = 0;
        } else {
            // The datetime day count is a signed 32-bit value, so negative counts reach dates
            // before 1900 through the calendar add below.
            days = littleEndian(data, 0, 4);
            long ticks = littleEndianLong(data, 4, 4) & 0xffffffffL;
            // 1/300 second ticks rounded to whole milliseconds, as the server reports them
            long ms = (ticks * 10 + 1) / 3;
            millis = ms;
            // Only the sub-second milliseconds become nanoseconds (3 ms gives 3,000,000). The
            // whole seconds are split from millis into hours, minutes and seconds below.
            nanos = (int) ((ms % 1000) * 1000000);
        }
        // The date is found by adding the day count to 1900-01-01 on a cleared calendar in the
        // default zone. The calendar's zero-based month is passed on to BaseTimestamp.
        GregorianCalendar c = new GregorianCalendar();
        c.clear();
        c.set(1900, Calendar.JANUARY, 1);
        c.add(Calendar.DATE, days);
        int seconds = (int) (millis / 1000);
        return new BaseTimestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                seconds / 3600, (seconds / 60) % 60, seconds % 60, nanos, null);
    }

    static Date applyCalendarToSqlServerDate(Calendar cal, byte[] data)
    {
        // The decoded fields are set on a cleared copy of cal, so the Date is midnight of that day
        // in cal's zone and the time part is dropped.
        BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
        Calendar c = (Calendar) cal.clone();
        c.clear();
        c.set(ts.getYear(), ts.getMonth(), ts.getDate());
        return new Date(c.getTimeInMillis());
    }

    static Time applyCalendarToSqlServerTime(Calendar cal, byte[] data)
    {
        BaseTimestamp ts = sqlserverDateTimeToTimestamp(data);
        Calendar c = (Calendar) cal.clone();
        c.clear();
        // The time fields are anchored on 1970-01-01 in cal's zone. Fractional seconds are not
        // carried into the Time.
        c.set(1970, Calendar.JANUARY, 1, ts.getHours(), ts.getMinutes(), ts.getSeconds());
        return new Time(c.getTimeInMillis());
    }

    static BaseTimestamp applyCalendarToSqlServerTimestamp(Calendar cal, byte[] data)
    {
        // Unlike the date and time variants, the timestamp keeps its nanoseconds and leaves the
        // zone shift to BaseTimestamp.applyCalender.
        return BaseTimestamp.applyCalender(sqlserverDateTimeToTimestamp(data), cal);
    }

    /**
     * Decodes a TDS 7.3 time part: len bytes from offset, an unsigned little-endian count of
     * 10^-scale seconds since midnight. values[1] gets the seconds and values[2] the nanoseconds.
     */
    static void sqlserverTimeValuesTDS73(int offset, int len, int[] values, int scale, byte[] data)
    {
        // units counts 10^-scale seconds. Example with scale 7 and units 123456789: perSecond is
        // 10^7, so the value is 12 seconds with a remainder of 3456789.
        long units = littleEndianLong(data, offset, len);
        long perSecond = 1;
        for (int i = 0; i < scale; i++)
            perSecond *= 10;
        values[1] = (int) (units / perSecond);
        long fraction = units % perSecond;
        // Scales the remainder up to nine digits. Example: with scale 7, 3456789 becomes 345678900
        // nanoseconds.
        for (int i = scale; i < 9; i++)
            fraction *= 10;
        values[2] = (int) fraction;
    }

    /**
     * Decodes a TDS 7.3 date part: len bytes from offset, an unsigned little-endian count of days
     * since 0001-01-01. values[0] gets the day count plus one, a day of month of January of year 1.
     */
    static void sqlserverDateValuesTDS73(int offset, int len, int[] values, byte[] data)
    {
        // Day count 0 (0001-01-01) gives 1, so the stored value reads as a day of January of year
        // 1, with later days running past 31.
        values[0] = littleEndian(data, offset, len) + 1;
    }
}
