/*
 * Passes each typed value to a reusable holder for its code, kept in typedHolders: holder()
 * creates the holder through the connection on first use and makes it current, and each typed
 * setter then calls stored() to copy the holder's null flag up. value and data are never both set,
 * because holder() clears data and every plain-object path clears value. Each getter answers the
 * null case itself, then asks the current holder, or fails when only a plain object is held. A
 * connection must be in place, through setConnection or populate, before the first typed setter,
 * since holder() needs it.
 */
package com.ellefen.jdbc.oursqlbase;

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
import java.util.Calendar;

/**
 * A value of any type. Each setter stores the value in a data object of the matching type code
 * (one kept per code and reused), and every getter converts through that object, so a protocol
 * layer can fill one instance column after column (see BaseData.createInstance). A type code that
 * has no data class of its own keeps the object as given, which converts only to its text.
 */
public class BaseDataGeneral extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /** The typed holder of the current value; null when the value is held as a plain object. */
    private BaseData value;
    /**
     * The plain object held when value is null; it converts only through toString.
     */
    private Object data;
    /**
     * One holder per type code, with the code as the index; 22 slots cover codes 1 to 21, and slot
     * 0 is never filled.
     */
    private final BaseData[] typedHolders = new BaseData[22];

    public BaseDataGeneral(int typeCode)
    {
        type = typeCode;
    }

    public void setConnection(BaseConnection connection)
    {
        this.connection = connection;
        // Holders made earlier still point to the old connection, so each one is moved to the new
        // connection.
        for (int i = 0; i < typedHolders.length; i++)
            if (typedHolders[i] != null)
                typedHolders[i].connection = connection;
    }

    /** Makes the holder of the given type code current and returns it. */
    private BaseData holder(int typeCode)
    {
        BaseData d = typedHolders[typeCode];
        if (d == null) {
            // A holder is created once per code and then reused, so it keeps its last value until
            // a later setter overwrites it.
            d = connection.implConnection.createDataInstance(typeCode, BaseDataMetaDataDummy.instance);
            typedHolders[typeCode] = d;
        }
        value = d;
        // Switching holders clears the plain object and any array state, which keeps value and
        // data from both being in use.
        data = null;
        type = typeCode;
        isArray = false;
        arrayData = null;
        return d;
    }

    private void stored()
    {
        // This must follow every store through a holder, because the getters of this class test
        // this object's isNull and not the holder's own flag.
        isNull = value.isNull;
    }

    public void populate(BaseData objToCopy) throws SQLException
    {
        // A copy that has no connection takes the source's connection, which holder() needs.
        if (connection == null)
            connection = objToCopy.connection;
        // From another general object the current holder is copied; a null there means it holds a
        // plain object or a null with no holder.
        BaseData source = objToCopy instanceof BaseDataGeneral ? ((BaseDataGeneral) objToCopy).value : objToCopy;
        if (source == null) {
            // type is saved before super.populate and restored after it, so the copy keeps the
            // source's code.
            int typeCode = objToCopy.type;
            super.populate(objToCopy);
            value = null;
            data = isNull ? null : objToCopy.getObject();
            type = typeCode;
            return;
        }
        // Codes outside 1 to 21 fall back to holder 10, the one setString uses; for example, a
        // source with code 201 is copied into holder 10.
        holder(source.type > 0 && source.type < typedHolders.length ? source.type : 10).populate(source);
        stored();
    }

    public BaseData createValueCopy() throws SQLException
    {
        // The copy starts with this code and connection, and populate then rebuilds the value in
        // the copy's own holders instead of sharing this object's holder.
        BaseDataGeneral copy = new BaseDataGeneral(type);
        copy.connection = connection;
        copy.populate(this);
        return copy;
    }

    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        value = null;
        // Array element 0 is kept as a plain object, so afterwards only getObject and the text
        // getters work on it.
        data = arrayData[0];
        isNull = (data == null);
    }

    public boolean isStreamed()
    {
        // Only a holder can be streamed; a plain object or a null with no holder reports false.
        return value != null && value.isStreamed();
    }

    public void setNeedWrapper(boolean needWrapper)
    {
        if (value != null)
            value.setNeedWrapper(needWrapper);
    }

    public void setNull()
    {
        isNull = true;
        // The earlier holders stay in typedHolders, but with value null none of them is current.
        value = null;
        data = null;
        isArray = false;
        arrayData = null;
    }

    /** A null of a native text type (204 date, 205 time, 206 timestamp) takes that value's code. */
    public void setNull(int type)
    {
        setNull();
        // For example, 205 becomes 12, the time holder's code, 204 becomes 11 and 206 becomes 13;
        // any other code is kept as given.
        this.type = (type >= 204 && type <= 206) ? type - 193 : type;
    }

    public void setData(int type, Object data) throws SQLException
    {
        // Codes 1 to 21 are stored through their holder; for example, setData(11, d) goes into the
        // date holder, while setData(201, d) keeps d as a plain object under code 201.
        if (type > 0 && type < typedHolders.length) {
            holder(type).setData(type, data);
            stored();
            return;
        }
        this.type = type;
        this.value = null;
        this.data = data;
        isNull = (data == null);
        isArray = false;
        arrayData = null;
    }

    /**
     * Takes a value in its text form: 204 a date (yyyy-mm-dd), 205 a time (hh:mm:ss), 206 a
     * timestamp; any other code a character value.
     */
    public void setNativeString(String s, int nativeType) throws SQLException
    {
        // A null string gives a null with no holder, and type keeps its previous code.
        if (s == null) {
            setNull();
            return;
        }
        try {
            switch (nativeType) {
                case 204:
                    // Date.valueOf and Time.valueOf accept only the exact escape form, so blanks
                    // around the text are trimmed first; the timestamp text goes to
                    // BaseTimestamp.valueOf untrimmed.
                    holder(11).setData(11, Date.valueOf(s.trim()));
                    break;
                case 205:
                    holder(12).setTime(Time.valueOf(s.trim()));
                    break;
                case 206:
                    holder(13).setTimestamp(BaseTimestamp.valueOf(s, connection));
                    break;
                default:
                    holder(10).setString(s);
            }
        } catch (IllegalArgumentException e) {
            // Text that valueOf rejects becomes error 6024 from the connection's exceptions;
            // holder() has already run by then, since the receiver is evaluated before the
            // argument, and stored() is skipped.
            throw connection.exceptions.getException(6024);
        }
        stored();
    }

    /**
     * Each setter picks its holder by Java type and not by the current code; for example,
     * setInteger switches to holder 4 and code 4 even if the value before was a string.
     */
    public void setBoolean(boolean x) throws SQLException { holder(9).setBoolean(x); stored(); }
    public void setByte(byte x) throws SQLException { holder(1).setByte(x); stored(); }
    public void setShort(short x) throws SQLException { holder(3).setShort(x); stored(); }
    public void setInteger(int x) throws SQLException { holder(4).setInteger(x); stored(); }
    public void setLong(long x) throws SQLException { holder(5).setLong(x); stored(); }
    public void setFloat(float x) throws SQLException { holder(6).setFloat(x); stored(); }
    public void setDouble(double x) throws SQLException { holder(7).setDouble(x); stored(); }
    public void setBigDecimal(BigDecimal x) throws SQLException { holder(8).setBigDecimal(x); stored(); }
    public void setSmallDecimal(UtilSmallDecimal x) throws SQLException { holder(21).setSmallDecimal(x); stored(); }
    public void setString(String x) throws SQLException { holder(10).setString(x); stored(); }
    public void setBytes(byte[] x) throws SQLException { holder(2).setBytes(x); stored(); }
    public void setTime(Time x) throws SQLException { holder(12).setTime(x); stored(); }
    public void setTimestamp(BaseTimestamp x) throws SQLException { holder(13).setTimestamp(x); stored(); }
    public void setBinaryStream(InputStream x) throws SQLException { holder(14).setBinaryStream(x); stored(); }
    public void setASCIIStream(InputStream x) throws SQLException { holder(15).setASCIIStream(x); stored(); }
    public void setUTF8InputStream(InputStream x) throws SQLException { holder(16).setUTF8InputStream(x); stored(); }
    public void setUCS2InputStream(InputStream x) throws SQLException { holder(17).setUCS2InputStream(x); stored(); }
    public void setCharacterStreamReader(Reader x) throws SQLException { holder(18).setCharacterStreamReader(x); stored(); }
    public void setBlob(BaseImplBlob x) throws SQLException { holder(19).setBlob(x); stored(); }
    public void setClob(BaseImplClob x) throws SQLException { holder(20).setClob(x); stored(); }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        // A plain object is returned as it is held, without conversion.
        return value != null ? value.getObject() : data;
    }

    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;
        if (value != null)
            return value.getString(maxSize, exceptions);
        // A maxSize of -1 means no limit; for example, maxSize 3 turns the text abcdef into abc.
        String s = data.toString();
        if (maxSize != -1 && s.length() > maxSize)
            s = s.substring(0, maxSize);
        return s;
    }

    /** The holder of a non-null typed value; a plain object converts only to text. */
    private BaseData from(BaseExceptions exceptions) throws SQLException
    {
        // This is reached only for a non-null value, so a missing holder here means a plain
        // object, which has no numeric, binary or date form.
        if (value == null)
            throw unsupportedConversion(exceptions);
        return value;
    }

    /**
     * The null check comes before from(), so a null gives the default (false, 0 or null) even when
     * no holder exists, instead of an error.
     */
    public boolean getBoolean(BaseExceptions e) throws SQLException { return isNull ? false : from(e).getBoolean(e); }
    public byte getByte(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getByte(e); }
    public short getShort(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getShort(e); }
    public int getInteger(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getInteger(e); }
    public long getLong(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getLong(e); }
    public float getFloat(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getFloat(e); }
    public double getDouble(BaseExceptions e) throws SQLException { return isNull ? 0 : from(e).getDouble(e); }
    public BigDecimal getBigDecimal(BaseExceptions e) throws SQLException { return isNull ? null : from(e).getBigDecimal(e); }
    public BigDecimal getBigDecimal(int scale, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getBigDecimal(scale, e); }
    public UtilSmallDecimal getSmallDecimal(BaseExceptions e) throws SQLException { return isNull ? null : from(e).getSmallDecimal(e); }
    public byte[] getBytes(int maxSize, UtilTransliterator t, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getBytes(maxSize, t, e); }
    public Date getDate(int sqlType, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getDate(sqlType, e); }
    public Date getDate(int sqlType, Calendar cal, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getDate(sqlType, cal, e); }
    public Time getTime(int sqlType, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getTime(sqlType, e); }
    public Time getTime(int sqlType, Calendar cal, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getTime(sqlType, cal, e); }
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getTimestamp(sqlType, e); }
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getTimestamp(sqlType, cal, e); }
    public InputStream getASCIIStream(int maxSize, BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getASCIIStream(maxSize, c, e); }
    public InputStream getASCIIStream(int maxSize, BaseConnection c, BaseExceptions e, boolean close) throws SQLException { return isNull ? null : from(e).getASCIIStream(maxSize, c, e, close); }
    public InputStream getBinaryStream(int maxSize, BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getBinaryStream(maxSize, c, e); }
    public InputStream getBinaryStream(int maxSize, BaseConnection c, BaseExceptions e, boolean close) throws SQLException { return isNull ? null : from(e).getBinaryStream(maxSize, c, e, close); }
    public InputStream getUCS2InputStream(int maxSize, BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getUCS2InputStream(maxSize, c, e); }
    public InputStream getUTF8InputStream(int maxSize, BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getUTF8InputStream(maxSize, c, e); }
    public Reader getCharacterStreamReader(int maxSize, BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getCharacterStreamReader(maxSize, c, e); }
    public Reader getCharacterStreamReader(int maxSize, BaseConnection c, BaseExceptions e, boolean close) throws SQLException { return isNull ? null : from(e).getCharacterStreamReader(maxSize, c, e, close); }
    public Blob getBlob(BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getBlob(c, e); }
    public Clob getClob(BaseConnection c, BaseExceptions e) throws SQLException { return isNull ? null : from(e).getClob(c, e); }

    /**
     * Only this NoConvert getter handles a plain object; the other three go straight to value,
     * which must be set.
     */
    public String getStringNoConvert() throws SQLException { return value != null ? value.getStringNoConvert() : (data == null ? null : data.toString()); }
    public byte[] getBytesNoConvert() throws SQLException { return value.getBytesNoConvert(); }
    public int getIntegerNoConvert() throws SQLException { return value.getIntegerNoConvert(); }
    public long getLongNoConvert() throws SQLException { return value.getLongNoConvert(); }

    public long computeChecksum(BaseColumn column, java.util.zip.Checksum checksumEngine, long currentChecksumPerRow)
    {
        // A plain object falls back to the base class checksum.
        if (value != null)
            return value.computeChecksum(column, checksumEngine, currentChecksumPerRow);
        return super.computeChecksum(column, checksumEngine, currentChecksumPerRow);
    }

    /**
     * Writes the value in the form of the data class of its type code, which the reader creates
     * from the code it is handed (getType()); a plain object as its text.
     */
    public void write(BaseDataOutput target) throws SQLException
    {
        // A null with no holder and a code from 1 to 21, as setNull(int) leaves it, is first moved
        // into that code's holder, so the output has the form of that code's data class.
        if (value == null && isNull && type > 0 && type < typedHolders.length)
            holder(type).setNull();
        if (value != null) {
            value.write(target);
            return;
        }
        // Plain objects and codes outside 1 to 21 write a null flag, then the text only when the
        // value is not null.
        target.writeBoolean(isNull);
        if (!isNull)
            target.writeString(data.toString());
    }

    public void read(BaseDataInput source) throws SQLException
    {
        // This reads only the plain-object form of write: a null flag, then the text when the
        // value is not null; no holder is made current.
        value = null;
        isNull = source.readBoolean();
        data = isNull ? null : source.readString();
        isArray = false;
        arrayData = null;
    }
}
