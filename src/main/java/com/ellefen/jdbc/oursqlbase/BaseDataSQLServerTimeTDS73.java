package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * OurSQL driver implementation of BaseData.  Used to represent data of
 * SQL Server TIME and TIME(n) types.
 */

public class BaseDataSQLServerTimeTDS73 extends BaseData
{

    private static String footprint = "$Revision: #4 $";

    /**
     * Shared by reference, not copied: populate, setData, setNativeSQLServerTimeNScaleTDS73 and
     * createValueCopy all store the caller's array, so a change made through one holder shows in
     * the others.
     */
    private byte[] data; //data is byte array, storing TDS data of TIME and TIME(n) types
    private boolean needWrapper = true;

    private int sqlserverTimeNScale;
    /**
     * When true the value surfaces as a BaseTimestamp dated 1970-01-01. When false it surfaces as
     * a java.sql.Time. getObject, both getString variants and the timestamp getters all branch on
     * it.
     */
    private boolean sqlserverFetchAsTimestamp = true; //default to provide a BaseTimestamp object
    /**
     * This may be shorter than data.length when a caller supplies a larger array. Decoding and
     * write() use only this many bytes, never the array length.
     */
    private int nativeDataLen; //TDS length

    public BaseDataSQLServerTimeTDS73 ()
    {
        // populate() resets the type to the same code, so every copy of this class reports one
        // type no matter what the source held.
        type = 113;
    }


    // Use to get raw input stream instead of input stream wrapper.
    public void setNeedWrapper(boolean needWrapperVal)
    {
        needWrapper = needWrapperVal;
    }

    /**
     * Copies the data and characteristics stored in another BaseData object to
     * this BaseData object.  Any data stored in this BaseData object at the
     * time this method is called is lost.
     *
     * @param objToCopy The BaseData object to be copied into this BaseData
     *        object.
     * @exception SQLException If objToCopy is not a kind of BaseData object
     *            suitable for use with BaseDataSQLServerTimeTDS73.
     */
    public void populate(BaseData objToCopy) throws SQLException
    {
        // The superclass copy runs first so that isNull reflects the source. Only a non-null
        // source has its TIME fields copied, and the class check runs only in that case.
        super.populate(objToCopy);

        if (! isNull) {
            if (!(objToCopy instanceof BaseDataSQLServerTimeTDS73))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            BaseDataSQLServerTimeTDS73 obj = (BaseDataSQLServerTimeTDS73) objToCopy;
            this.sqlserverFetchAsTimestamp = obj.sqlserverFetchAsTimestamp;
            this.nativeDataLen = obj.nativeDataLen;
            this.sqlserverTimeNScale = obj.sqlserverTimeNScale;
            this.data = obj.data;
        }
        // This runs after the branch, so the type code is reset even when a null source is copied.
        type = 113;
    }

    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // This reads only the first element of arrayData, and a null entry becomes SQL NULL.
        // nativeDataLen, the scale and the flag are not touched, so they must already match the
        // array's contents.
        byte[] obj = (byte[])arrayData[0];

        if (obj == null) {
            isNull = true;
        } else
            isNull = false;

        data = obj;
    }


    /**
     * Sets this BaseData object to contain SQL NULL.
     *
     * @param type The generic SQL type of the BaseData object after this method
     *        is called.  Must be one of the values contained in the
     *        java.sql.Types class.
     * @exception SQLException If the specified SQL type is not compatible with
     *            this class.
     */
    public void setNull(int type) throws SQLException
    {
        if (! isCompatible(type))
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        isNull = true;
        this.type = type;
        // Only the bytes are cleared. The scale, length and fetch flag stay, so a later read() or
        // setter must reset them before any decode.
        data = null;
        isArray = false;
        arrayData = null;
    }

    /**
     * Sets this BaseData object to contain SQL NULL.  The type of this
     * BaseData object is not changed by this method.
     *
     */
    public void setNull()
    {
        isNull = true;
        data = null;
        isArray = false;
        arrayData = null;
    }


    /**
     * Sets the native TDS bytes of a TIME value together with its length,
     * scale and fetch type.  Any data stored in this BaseData object at the
     * time this method is called is lost.
     *
     * @param bytesVal The native TDS bytes, or null for SQL NULL.
     * @param dataLen The native data length.
     * @param scale The TIME(n) scale.
     * @param fetchAsTimestamp Whether the value is fetched as a timestamp.
     * @param type The SQL type of this BaseData object.
     */
    public void setNativeSQLServerTimeNScaleTDS73(byte[] bytesVal, int dataLen, int scale, boolean fetchAsTimestamp, int type)
    {
        // The scale and fetch flag are stored even for a null value, so createValueCopy still
        // carries them.
        this.type = type;
        sqlserverTimeNScale = scale;
        isArray = false;
        arrayData = null;
        sqlserverFetchAsTimestamp = fetchAsTimestamp;

        if (bytesVal == null) {
            isNull = true;
            data = null;
            // A null value gets a length of zero, so no stale length outlives the bytes.
            nativeDataLen=0;
        }
        else {
            isNull = false;
            data = bytesVal;
            // dataLen is taken as given and is not checked against bytesVal.length. Decoding and
            // write() trust it.
            nativeDataLen = dataLen;
        }

    }

    /**
     * Sets the data and characteristics contained in the BaseData object.  Any
     * data stored in this BaseData object at the time this method is called is
     * lost.
     *
     * @param data The value to be stored in this BaseData class.  It must be
     *        an object of the storage class returned by the 
     *        getStorageClassForType method of the BaseConvert class when given
     *        an argument of type.
     * @exception SQLException If value is not an object of the storage class
     *            of this BaseData object.
     */
    public void setData(int type, Object data)
        throws SQLException
    {
        this.type = type;
        isArray = false;
        arrayData = null;

        if (data == null) {
            isNull = true;
            this.data = null;
        } else {
            isNull = false;
            // Only the bytes change here. nativeDataLen keeps its old value, so a decode after
            // setData uses whatever length was set before.
            this.data = (byte[])data;
        }
    }


    /**
     * Returns an object representing the data stored in this BaseData object.
     * If a derived data type is involved, then the storage class returned by
     * this method is the storage class of the most-derived type in the
     * hierarchy.  The storage class returned by this method is the default
     * mapping of the type of this BaseData, in this version of Java defined by
     * the getDefaultMappingClass method of the BaseConvert class.
     *
     * @return an object representing the data stored in this BaseData object if
     *         the BaseData contains non-null data, otherwise null or the object
     *         to which SQL NULL is mapped as defined by the SQL type map.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Object getObject()
        throws SQLException
    {
        if (isNull)
            return null;

        // The returned class follows the fetch flag: a BaseTimestamp when it is true, a
        // java.sql.Time when it is false.
        return sqlserverTimeToTimestampTDS73(sqlserverFetchAsTimestamp);
    }


    //Native conversion methods

    /**
     * Returns the object stored in this object as an array of bytes.  This
     * method returns the raw byte array stored in this object.
     *
     * @return The object stored in this object as an array of bytes.
     * @exception SQLException If a database or I/O error occurs
     */
    public byte[] getBytesNoConvert()
        throws SQLException
    {
        // This returns the shared array itself with no null check, so a null value gives null
        // here, and the array may be longer than nativeDataLen when a caller supplied a larger one.
        return data;
    }

    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            byte[] returnByteArray = data;

            // -1 means no limit. Any other value cuts the result to a new array of maxSize bytes,
            // and the shared array is left untouched.
            if (maxSize != -1) {
                if ((returnByteArray.length) > maxSize) { //maxSize is limited by max capacity of byte[]
                    byte[] truncatedByteArray = new byte[maxSize];
                    System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
                    returnByteArray =  truncatedByteArray;
                }
            }

            return returnByteArray;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            // Runtime failures such as a bad cast or a bad index are mapped to driver error 6024,
            // while SQLExceptions pass through unchanged.
            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the object stored in this object as a String.  This
     * method does not apply any conversions to the data. 
     *
     * @return The object stored in this object as a String.
     * @exception SQLException If a database or I/O error occurs
     */
    public String getStringNoConvert()
        throws SQLException
    {
        // There is no isNull check here, unlike getString. Calling this on a null value runs the
        // decode with null data.
        if ( sqlserverFetchAsTimestamp) {
            //Convert it to BaseTimestamp first
            BaseTimestamp ts = (BaseTimestamp)sqlserverTimeToTimestampTDS73(true);
            return ts.toString();
        }
        else  {
            //in case of java.sql.Time
            Time t = (Time)sqlserverTimeToTimestampTDS73(false);
            return t.toString();
        }
    }


    /**
     * Returns the object stored in this object as a String.  This method
     * applies a conversion to the data represented by this object in order to
     * represent the data with a java.lang.String object.  It is necessary to
     * specify the generic type of the data being stored in this object in order
     * to be able to determine the method needed for the conversion; for
     * instance it would be necessary to treat the data differently if it were
     * image data versus character data, because the conversion method would
     * have to treat the raw bytes differently in each case.
     *
     * @param maxSize The maximum number of bytes to convert from the data, or
     *        -1 if all the data in this object should be converted.  The
     *        maxSize can apply to the object passed in so that only the first
     *        maxSize bytes of the derived data type are converted in the
     *        resulting String.  The resulting String is automatically truncated
     *        to maxSize characters in length.  This parameter normally applies
     *        only to BINARY and CHARACTER types.
     * @return The object stored in this object as a String.
     * @exception SQLException If a database or I/O error occurs.
     */
    public String getString(int maxSize, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            String returnString = null;

            if ( sqlserverFetchAsTimestamp) {
                //if  Timestamp
                BaseTimestamp ts = (BaseTimestamp)sqlserverTimeToTimestampTDS73(true);
                returnString= ts.toString();
            } else {
                //If java.sql.Time
                Time t = (Time)sqlserverTimeToTimestampTDS73(false);
                returnString = t.toString();
            }

            // The cut is in characters of the formatted text. For example, maxSize 8 on
            // "12:34:56.1234567" gives "12:34:56".
            if (maxSize != -1) {
                if (returnString.length() > maxSize)
                    returnString = returnString.substring(0, maxSize);
            }

            return returnString;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a 
     * java.sql.Time. This method does not apply any conversions
     * to the data, contrary to the behavior specified in the JDBC standard.
     *
     * @return The value of this object as a java.sql.Time value.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Time getTimeNoConvert()
        throws SQLException
    {
        return (Time)sqlserverTimeToTimestampTDS73(false);
    }


    /**
     * Returns the value of this object as a 
     * java.sql.Time. This method applies a conversion to the 
     * data represented by this object, if necessary. The specific conversion
     * applied depends on the most-derived data type stored in this object.
     *
     * @param sqlType The generic SQL type of the data represented by this
     *        object.
     * @return The value of this object as a 
     *         java.sql.Time value.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Time getTime(int sqlType, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            // This always decodes to java.sql.Time, whatever the fetch flag says, so the
            // fractional seconds are dropped.
            return (Time)sqlserverTimeToTimestampTDS73(false);
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a 
     * java.sql.Time. This method applies a conversion to the 
     * data represented by this object, if necessary. The specific conversion
     * applied depends on the most-derived data type stored in this object.
     *
     * @param sqlType The generic SQL type of the data represented by this
     *        object.
     * @param cal The java.util.Calendar object to use in the construction of
     *        the java.sql.Time value, or null if the default
     *        java.util.Calendar object can be used.
     * @return The value of this object as a 
     *         java.sql.Time value.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            Time timeVal = getTime(sqlType, exceptions);
            // The Calendar adjustment is applied after the plain decode. The false argument is
            // passed as shown to the base helper.
            return applyCalender(timeVal, cal, false);
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a 
     * BaseTimestamp. This method applies a conversion to the 
     * data represented by this object, if necessary. The specific conversion
     * applied depends on the most-derived data type stored in this object.
     *
     * @param sqlType The generic SQL type of the data represented by this
     *        object.
     * @return The value of this object as a 
     *         BaseTimestamp value.
     * @exception SQLException If a database or I/O error occurs.
     */
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            //Convert it to BaseTimestamp first
            BaseTimestamp ts = (BaseTimestamp)sqlserverTimeToTimestampTDS73(true);
            if (sqlserverFetchAsTimestamp)
                return ts;

            //if fetch as Java.sql.Time
            return new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(), ts.getSeconds(), 0, null);
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a 
     * BaseTimestamp. This method applies a conversion to the 
     * data represented by this object, if necessary. The specific conversion
     * applied depends on the most-derived data type stored in this object.
     *
     * @param sqlType The generic SQL type of the data represented by this
     *        object.
     * @param cal The java.util.Calendar object to use in the construction of
     *        the BaseTimestamp value.
     * @return The value of this object as a 
     *         BaseTimestamp value.
     * @exception SQLException If a database or I/O error occurs.
     */
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            //Convert it to BaseTimestamp first
            BaseTimestamp ts = (BaseTimestamp)sqlserverTimeToTimestampTDS73(true);

            if (!sqlserverFetchAsTimestamp)
                ts =  new BaseTimestamp(ts.getYear(), ts.getMonth(), ts.getDate(), ts.getHours(), ts.getMinutes(), ts.getSeconds(), 0, cal);

            return BaseTimestamp.applyCalender(ts, cal);
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    //Access methods for binary data in SQL Server format


    /**
     * Returns the value of this object as a binary InputStream object.  This
     * method applies a conversion to the data represented by this object, if
     * necessary, in order to represent the data by a binary InputStream.  The
     * specific conversion applied depends on the most-derived data type stored
     * in this object.
     *
     * @param maxSize The maximum number of bytes to return in the
     *        java.io.InputStream, or -1 to return all the data stored in this
     *        object.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @return An InputStream object to read the data stored in this object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            InputStream returnInputStream = null;

            // The stream covers the whole array, which can include bytes past nativeDataLen when
            // a caller supplied a larger array.
            returnInputStream = new ByteArrayInputStream(data);
            int length = data.length;

            // The wrapper counts the bytes returned on the connection and enforces maxSize.
            // setNeedWrapper(false) returns the bare stream, and maxSize is then ignored.
            if (returnInputStream != null && needWrapper) {
                // A ByteArrayInputStream is never a wrapper, so this test always passes. The same
                // holds for the null check above.
                if (! (returnInputStream instanceof BaseInputStreamWrapper))
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);

                if (maxSize != -1)
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }

            return returnInputStream;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a binary InputStream object.  This
     * method applies a conversion to the data represented by this object, if
     * necessary, in order to represent the data by a binary InputStream.  The
     * specific conversion applied depends on the most-derived data type stored
     * in this object.
     *
     * @param maxSize The maximum number of bytes to return in the
     *        java.io.InputStream, or -1 to return all the data stored in this
     *        object.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @param closeLobAfterExhaustion specifies whether the released lob
     *        is flagged to be closed after lob stream is closed.
     * @return An InputStream object to read the data stored in this object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            InputStream returnInputStream = null;

            returnInputStream = new ByteArrayInputStream(data);
            int length = data.length;

            if (returnInputStream != null && needWrapper) {
                if (! (returnInputStream instanceof BaseInputStreamWrapper))
                    returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);

                if (maxSize != -1)
                    ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }

            return returnInputStream;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the SQLSERVER_TIME data length.
     *
     * @return The SQLSERVER_TIME native data length
     */
    public int getNativeDataLen() {
        return nativeDataLen;
    }


    public void setNativeDataLen(int val) {
        nativeDataLen = val;
    }


    /**
     * Returns the SQLSERVER_TIME scale if the type is of customized scale
     *
     */
    public int getSqlserverTimeNScale()
    {
        return sqlserverTimeNScale;
    }

    public void  setSqlserverTimeNScale(int val)
    {
        sqlserverTimeNScale = val;
    }

    /**
     * Returns the SQLSERVER_TIME fetch type
     *
     */
    public boolean getSqlserverFetchAsTimestamp()
    {
        return sqlserverFetchAsTimestamp;
    }

    public void  setSqlserverFetchAsTimestamp(boolean val)
    {
        sqlserverFetchAsTimestamp = val;
    }

    //Other conversion methods

    /**
     * Writes this object to the output stream.
     *
     * @param target BaseDataOutput object to write to.
     * @exception SQLException If a database or I/O error occurs.
     */
    public void write(BaseDataOutput target)
        throws SQLException
    {
        if (isNull) {
            // A length of -1 marks SQL NULL. read() checks for that marker, and nothing else is
            // written for a null value.
            target.writeInt(-1);
        }
        else {           
            // The layout is: length, that many bytes, the scale as an int, then the fetch flag.
            // read() must consume the fields in exactly this order.
            target.writeInt(nativeDataLen);
            target.writeBytes(data, 0, nativeDataLen);
            
            target.writeInt(sqlserverTimeNScale);            
            target.writeBoolean(sqlserverFetchAsTimestamp);
        }
    }


    /**
     * Reads this object from the input stream.
     *
     * @param source BaseDataInput object to read from.
     * @exception SQLException If a database or I/O error occurs.
     */
    public void read(BaseDataInput source)
        throws SQLException
    {
        int length = source.readInt();

        if (length == -1) {
            // For a null value the old bytes, scale and flag are left in place. Only isNull
            // changes.
            isNull = true;
        } else {
            // A new buffer is allocated for every value, because the previous array may be shared
            // with copies made by populate or createValueCopy.
            data = new byte[length];
            nativeDataLen = length;
            source.readBytes(data, 0, length);
            sqlserverTimeNScale = source.readInt();            
            sqlserverFetchAsTimestamp = source.readBoolean();                             
            isNull = false;
      }

        isArray = false;
        arrayData = null;
    }


    /**
     * Creates and returns a BaseData object containing a copy of the data
     * contained in this object.
     *
     * @return The newly-created copy of this BaseData object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public BaseData createValueCopy()
        throws SQLException
    {
        BaseDataSQLServerTimeTDS73 copy = new BaseDataSQLServerTimeTDS73();

        copy.sqlserverFetchAsTimestamp = sqlserverFetchAsTimestamp;
        copy.sqlserverTimeNScale = sqlserverTimeNScale;

        // A null source still passes its scale and fetch flag to the copy. The copy then shares
        // the byte array rather than duplicating it.
        if (!isNull) {
            copy.data = data;
            copy.nativeDataLen = nativeDataLen;
        }

        return copy;
    }


    /**
     * Converts the native TDS time value to a BaseTimestamp, or to a
     * java.sql.Time when returnTimestamp is false.
     */
    private Object sqlserverTimeToTimestampTDS73(boolean returnTimestamp)
    {

        // sqlserverTimeValuesTDS73 fills slot 1 with seconds and slot 2 with nanoseconds. Slot 0
        // is not used here.
        int[] values = new int[3];//timeScaleOffset, seconds,  nanoSeconds
        // The decode reads from offset 0 for nativeDataLen bytes, not for data.length.
        sqlserverTimeValuesTDS73(0, nativeDataLen,  values, sqlserverTimeNScale, data);

        //the date part defaults to 1/1/1970
        BaseTimestamp ts = new BaseTimestamp(1970, 0, 1, 0, 0, values[1], values[2], null);

        if (returnTimestamp)
            return ts;

        // java.sql.Time keeps only hours, minutes and seconds, so the nanoseconds are lost on this
        // path.
        return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
    }


}
