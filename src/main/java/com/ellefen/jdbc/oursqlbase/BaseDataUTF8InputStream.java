/*
 * Holds one column value as a byte stream of UTF-8 text, with isNull marking SQL NULL, and
 * converts it on demand into the other value types a caller may ask for. The numeric, boolean,
 * date and time getters all fetch the value with getString(-1, ...), trim it and parse it. Any
 * failure that is not already an SQLException is reported as exception 6024. The stream and reader
 * getters build on the stored stream object itself. needWrapper decides whether readers get a
 * size-limiting wrapper, and getBlob and getClob turn it off around their own fetch.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

//
//  Class: BaseDataUTF8InputStream
//
//  Notes: This class represents column data held as a UTF-8 encoded InputStream.
//

public class BaseDataUTF8InputStream extends BaseData {

    private static String footprint = "$Revision: #6 $";
    protected java.io.InputStream data; // NULL if this is a NULL object.
    /**
     * When true, getCharacterStreamReader wraps its reader in BaseCharacterStreamWrapper; getBlob
     * and getClob set it false just for their fetch and back to true afterwards.
     */
    private boolean needWrapper = true;

    public void setNeedWrapper(boolean needWrapperVal)
    {
        needWrapper = needWrapperVal;
    }

    //
    // Constructors: Default
    //

    public BaseDataUTF8InputStream ()
    {
        // Every setter and populate also reset type to 16, except setNull(int), which records the
        // caller's type.
        type = 16;
    }

    /**
     * super.populate runs first so isNull already reflects the source. A non-null source of this
     * class shares its stream object; any other source is converted with its getUTF8InputStream,
     * with no size limit (-1), using this object's connection.
     */
    public void populate(BaseData objToCopy) throws SQLException {
        super.populate(objToCopy);
        if (!isNull) {
            if (objToCopy instanceof BaseDataUTF8InputStream) {
                BaseDataUTF8InputStream obj = (BaseDataUTF8InputStream) objToCopy;
                this.data = obj.data;
            } else {
                this.data = objToCopy.getUTF8InputStream(-1, connection, connection.exceptions);
            }
        }
        this.type = 16;
    }

    /**
     * Element 0 of arrayData becomes the current value. It must be an InputStream or null, or the
     * cast throws ClassCastException; a null element marks the value as NULL.
     */
    protected void setupForSingleValueGetFromArray() throws SQLException 
    {
        InputStream obj = (InputStream)arrayData[0];
        if (obj == null)
            isNull = true;
        else
            isNull = false;
        data = obj;
    }

    /**
     * A type that isCompatible refuses is rejected with SQLSTATE HY000 before any state changes.
     * Otherwise the value and any array data are cleared and the given type is kept.
     */
    public void setNull(int type) throws SQLException{
        if (!isCompatible(type)) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
        }
        this.isNull = true;
        this.type = type;
        this.data = null;
        this.isArray = false;
        this.arrayData = null;
    }

    /**
     * Unlike setNull(int), leaves type unchanged.
     */
    public void setNull() 
    {
        this.isNull = true;
        this.data = null;
        this.isArray = false;
        this.arrayData = null;
    }

    /**
     * A null stream stands for SQL NULL; any array state is discarded in either case.
     */
    public void setUTF8InputStream(InputStream utf8InputStreamVal) throws SQLException {        
        this.type = 16;
        this.isArray = false;
        this.arrayData = null;
        if (utf8InputStreamVal == null) {
            this.isNull = true;
            this.data = null;
        } else {
            this.isNull = false;
            this.data = utf8InputStreamVal;
        }
    }

    /**
     * type is always forced to 16 whatever is passed. A non-null data that is not an InputStream
     * fails the cast with ClassCastException.
     */
    public void setData(int type, Object data)
        throws SQLException
    {
        if (data == null) {
            this.isNull = true;
            this.data = null;
        } else {            
            this.data = (InputStream)data;
            this.isNull = false;
        }
        this.type = 16;
        this.isArray = false;
        this.arrayData = null;
    }

    //
    // Converting methods: GET (convert to other DT raw types.)
    //

    public Object getObject ()
        throws SQLException
    {
        // Returns the stored stream itself, not a wrapper.
        if (this.isNull) return null;
        return data;
    }

    /**
     * The text is trimmed before parsing, so " 12.50 " gives 12.50. Text BigDecimal cannot parse,
     * such as "abc", becomes exception 6024, while an SQLException from getString passes through
     * unchanged, as in every getter below.
     */
    public java.math.BigDecimal getBigDecimal (BaseExceptions exceptions)
        throws SQLException
    {            
        if (this.isNull) return null;
        try {
            String str = getString(-1, exceptions);
            return new java.math.BigDecimal(str.trim());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * needWrapper is false only for the getBinaryStream call, then restored. The stream returned
     * then backs an emulated Blob owned by a new BaseBlob.
     */
    public Blob getBlob(BaseConnection connection,
        BaseExceptions exceptions) throws SQLException {
        if (this.isNull) return null;

        try {
            Blob returnBlob = null;
            needWrapper = false;
            InputStream binaryStream = this.getBinaryStream(-1, connection, exceptions);
            needWrapper = true;
            BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, binaryStream);
            returnBlob = new BaseBlob(implBlobEmulated, connection, exceptions);
            return returnBlob;
        } catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Accepts only "true", "1", "false" or "0" after trimming, ignoring case, so " TRUE " gives
     * true and "yes" raises 6024. A NULL value gives false.
     */
    public boolean getBoolean (BaseExceptions exceptions)
        throws SQLException
    {
        if (this.isNull) return false;
        try {
            boolean returnBoolean = false;
            String trimmedString = getString(-1, exceptions).trim();
            if ((trimmedString.equalsIgnoreCase("true")) || (trimmedString.equalsIgnoreCase("1")))
                returnBoolean = true;
            else if ((trimmedString.equalsIgnoreCase("false")) || (trimmedString.equalsIgnoreCase("0")))
                returnBoolean = false;
            else
                throw exceptions.getException(6024);
            return returnBoolean;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Byte.parseByte rejects values outside -128 to 127, so "200" raises 6024 rather than wrapping
     * around; NULL gives 0.
     */
    public byte getByte (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return (byte)0;
    try {
            byte returnByte = (byte)0;
            String str = getString(-1, exceptions);
            returnByte =  Byte.parseByte(str.trim());
            return returnByte;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * The string is turned into bytes by stringToBytes with the given transliterator. Only the
     * first maxSize bytes are kept unless maxSize is -1, so with maxSize 3 a 5-byte result keeps
     * bytes 0 to 2.
     */
    public byte[] getBytes (int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
        throws SQLException
    {
        if (this.isNull) return null;
            byte[] returnByteArray = null;
            String str;
        try {
            str = getString(-1, exceptions);
            returnByteArray = stringToBytes(str, transliterator, exceptions);
            /* Truncate to maxSize, if needed */
            if ((maxSize != -1) && (returnByteArray.length > maxSize)) {
                byte[] truncatedByteArray = new byte[maxSize];
                System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
                returnByteArray = truncatedByteArray;
            }
            return returnByteArray;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * The stored stream is decoded as UTF-8 by an InputStreamReader. A length is known only when
     * data is already a BaseInputStreamWrapper; otherwise -1 is passed on. With needWrapper set,
     * maxSize is halved into maxCharsToReturn, so maxSize 100 allows 50 characters.
     */
    public java.io.Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
    if (this.isNull) return null;

    try {
        java.io.Reader returnReader = null;
        int length = -1;
        returnReader = new InputStreamReader(data, "UTF8");
        if (data instanceof BaseInputStreamWrapper)
            length = (int)((BaseInputStreamWrapper)data).length();

        if (returnReader != null && needWrapper) {
            if (!(returnReader instanceof BaseCharacterStreamWrapper))
            returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
            if (maxSize != -1)
            ((BaseCharacterStreamWrapper) (returnReader)).maxCharsToReturn = (maxSize / 2);
        }
        return returnReader;
    } catch (Exception e) {
        if (e instanceof SQLException)
            throw (SQLException)e;
        else {
            SQLException se = exceptions.getException(6024);
            throw se;
        }
    }
    }
    /**
     * Builds the same reader as the three-argument overload, with the same wrapping and the same
     * halving of maxSize.
     */
    public java.io.Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
        if (this.isNull) return null;

        try {
            java.io.Reader returnReader = null;
            int length = -1;
            returnReader = new InputStreamReader(data, "UTF8");
            if (data instanceof BaseInputStreamWrapper)
                length = (int)((BaseInputStreamWrapper)data).length();

            if (returnReader != null && needWrapper) {
                if (!(returnReader instanceof BaseCharacterStreamWrapper))
                returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
                if (maxSize != -1)
                ((BaseCharacterStreamWrapper) (returnReader)).maxCharsToReturn = (maxSize / 2);
            }
            return returnReader;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Short.parseShort only accepts -32768 to 32767, so "40000" raises 6024; NULL gives 0.
     */
    public short getShort (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return (short)0;
    try {
            short returnShort = (short) 0;
            String str = getString(-1, exceptions);
            returnShort = Short.parseShort(str.trim());
            return returnShort;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Integer.parseInt rejects decimals and out-of-range text, so "1.5" raises 6024; NULL gives 0.
     */
    public int getInteger (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return 0;
    try {
            int returnInt = 0;
            String str = getString(-1, exceptions);
            returnInt = Integer.parseInt(str.trim());
            return returnInt;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Long.parseLong takes only whole numbers in long range after trimming; NULL gives 0.
     */
    public long getLong (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return 0;
    try {
            long returnLong = 0;
            String str = getString(-1, exceptions);
            returnLong =  Long.parseLong(str.trim());
            return returnLong;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Float.valueOf also accepts forms such as "1e3" and "NaN"; NULL gives 0.
     */
    public float getFloat (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return 0;
    try {
            float returnFloat = 0;
            String str = getString(-1, exceptions);
            returnFloat = Float.valueOf(str.trim()).floatValue();
            return returnFloat;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Double.valueOf accepts the same forms as in getFloat, at double precision; NULL gives 0.
     */
    public double getDouble (BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return 0;
    try {
            double returnDouble = 0;
            String str = getString(-1, exceptions);
            returnDouble = Double.valueOf(str.trim()).doubleValue();
            return returnDouble;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * The trimmed text must be in the yyyy-[m]m-[d]d form that Date.valueOf parses; anything else
     * raises 6024.
     */
    public java.sql.Date getDate (int sqlType, BaseExceptions exceptions)
        throws SQLException
    {
        if (this.isNull) return null;
        try {
            String str = getString(-1, exceptions);
            return java.sql.Date.valueOf(str.trim());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * The trimmed text must be in hh:mm:ss form for Time.valueOf; anything else raises 6024.
     */
    public java.sql.Time getTime (int sqlType, BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return null;
        try {
            java.sql.Time returnTime = null;
            String str = getString(-1, exceptions);
            returnTime = java.sql.Time.valueOf(str.trim());
            return returnTime;
        } catch (Exception e) {
            if (e instanceof SQLException)
                            throw (SQLException)e;
                        else {
                            SQLException se = exceptions.getException(6024);
                            throw se;
                        }
                }
    }

    /**
     * BaseTimestamp.valueOf parses the trimmed text; any non-SQL failure becomes 6024.
     */
    public BaseTimestamp getTimestamp (int sqlType, BaseExceptions exceptions)
        throws SQLException
    {
    if (this.isNull) return null;
        try {
            BaseTimestamp returnTimestamp = null;
            String str = getString(-1, exceptions);
            returnTimestamp = BaseTimestamp.valueOf(str.trim());
            return returnTimestamp;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Skips the NULL check and all wrapping, returning data as stored; the setters keep data null
     * for a NULL value.
     */
    public InputStream getUTF8InputStreamNoConvert() throws SQLException
    {
        return this.data;    
    }

    /**
     * Wraps the stored stream in a BaseInputStreamWrapper of unknown length (-1) unless it already
     * is one. A maxSize other than -1 then sets maxBytesToReturn on that wrapper, so an
     * already-wrapped stored stream has its limit changed in place for later callers too.
     */
    public InputStream getUTF8InputStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) 
        throws SQLException
    {
        if (this.isNull) return null;
        try {
            InputStream returnInputStream = data;
            if (returnInputStream != null) {
                // Must wrap it.
                if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, -1, connection, exceptions);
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
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * The reader is fetched with needWrapper false, so it carries no maxSize limit. needWrapper is
     * restored right after so later reader calls wrap again.
     */
    public Clob getClob(BaseConnection connection,
        BaseExceptions exceptions) throws SQLException {
        if (this.isNull) return null;

        try {
            Clob returnClob = null;
            // The emulated Clob is built on the unwrapped reader.
            needWrapper = false;
            Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);
            needWrapper = true;
            BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
            return new BaseClob(implClobEmulated, connection, exceptions);
        } catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else {
                SQLException se = exceptions.getException(6024);
                throw se;
            }
        }
    }

    /**
     * Closes the stored stream before returning the base class's exception, ignoring any failure.
     * For a NULL value data is null, and the resulting NullPointerException is swallowed by the
     * same catch.
     */
    protected SQLException unsupportedConversion (BaseExceptions exceptions)
        throws SQLException
    {
    try {
            this.data.close(); // The stream will not be read after an unsupported conversion.
        } catch (Exception e) {
        }

    return super.unsupportedConversion(exceptions);
    }


    //
    // Serialization / Deserialization methods
    //

    public boolean isStreamed ()
    {
        return true;
    }

    /**
     * The NULL flag is written first, and the stream only for a non-null value; read expects
     * exactly this order.
     */
    public void write (BaseDataOutput target)
        throws SQLException
    {
        target.writeBoolean(isNull);

        if (!isNull) {
            target.writeBinaryStream(data, false);
        }
    }

    /**
     * Mirrors write: the flag decides whether a stream follows, and any array state is dropped.
     */
    public void read (BaseDataInput source)
        throws SQLException
    {
        isNull = source.readBoolean();

        if (isNull) {
            data = null;
        } else {
            data = source.readBinaryStream();
        }
        isArray = false;
        arrayData = null;
    }

}
