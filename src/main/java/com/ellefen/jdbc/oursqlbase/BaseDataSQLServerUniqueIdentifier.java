package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

/**
 * OurSQL driver implementation of BaseData.  Used to represent data of
 * SQL Server UNIQUEIDENTIFIER types.
 */

public class BaseDataSQLServerUniqueIdentifier extends BaseData
{

    private static String footprint = "$Revision: #4 $";

    private byte[] data;
    private boolean needWrapper = true;

    public BaseDataSQLServerUniqueIdentifier ()
    {
        type = 101;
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
     *            suitable for use with BaseDataSQLServerUniqueIdentifier.
     */
    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);

        if (! isNull) {
            if (!(objToCopy instanceof BaseDataSQLServerUniqueIdentifier))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            BaseDataSQLServerUniqueIdentifier obj = (BaseDataSQLServerUniqueIdentifier) objToCopy;
            // The array is copied, so the source keeps its own bytes.
            this.data = (obj.data == null) ? null : obj.data.clone();
        }
        type = 101;
    }

    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // This reads only the first element of arrayData, and a null entry becomes SQL NULL.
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
     * Sets the data and characteristics contained in the BaseData object.
     * Any data stored in this BaseData object at the time this method is called
     * is lost.
     *
     * @param bytes The value to be stored in this BaseData class, or null for
     *        SQL NULL.
     * @param nativeType The SQL type of the BaseData object after this method
     *        is called.
     * @exception SQLException If a database or I/O error occurs.
     */
    public void setNativeBytes(byte[] bytes, int nativeType)
        throws SQLException
    {
        type = nativeType;
        isArray = false;
        arrayData = null;

        if (bytes == null) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            // The array is stored without any length check. Formatting later reads indexes 0 to
            // 15, so a shorter array fails at that point rather than here.
            data = bytes;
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

        // getObject returns the formatted string, not the bytes, so getObject and getBytes give
        // different forms of the same value.
        return sqlserverUniqueidentifierToString();
    }

    /**
     * Returns an object representing this object in an ASCII stream.
     * This method applies a conversion to the data represented by this object,
     * if necessary, so that data can be returned in an ASCII stream.
     *
     * @param maxSize The maximum number of bytes to convert from the data.
     *        The maxSize can apply to the object passed in so that only the first maxSize
     *        bytes of the derived data type are converted to ASCII.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @return An ASCII InputStream representing the object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            InputStream returnInputStream = null;
            String str = sqlserverUniqueidentifierToString();

            returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);
            // The length equals the byte count only because the formatted text is pure ASCII hex
            // and hyphens, which is 36 characters.
            int length = str.length();

            if (returnInputStream != null) {
                // The wrapper here ignores needWrapper, unlike the character and binary stream
                // getters, so ASCII streams are always wrapped.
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
     * Returns an object representing this object in an ASCII stream.
     * This method applies a conversion to the data represented by this object,
     * if necessary, so that data can be returned in an ASCII stream.
     *
     * @param maxSize The maximum number of bytes to convert from the data.
     *        The maxSize can apply to the object passed in so that only the first maxSize
     *        bytes of the derived data type are converted to ASCII.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @param closeLobAfterExhaustion specifies whether the released lob
     *        is flagged to be closed after lob stream is closed.
     * @return An ASCII InputStream representing the object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            InputStream returnInputStream = null;
            String str = sqlserverUniqueidentifierToString();

            returnInputStream = UtilDataConversions.stringToASCIIInputStream(str);
            int length = str.length();

            if (returnInputStream != null) {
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
        // This returns the stored array itself with no null check.
        return data;
    }

    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            byte[] returnByteArray = data;

            // -1 means no limit. Any other value copies the first maxSize bytes into a new array.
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

            throw exceptions.getException(6024);
        }
    }

    /**
     * Returns the value of this object as a Reader.  This
     * method applies a conversion to the data represented by this object, if
     * necessary, in order to represent the data as a Reader.  The specific
     * conversion applied depends on the most-derived data type stored in this
     * object.
     *
     * @param maxSize The maximum number of bytes to return in the Reader,
     *        or -1 to return all the data stored in this object.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @return A Reader object to read the data stored in this object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions)
        throws SQLException                            
    {
        if (isNull)
            return null;

        try {
            Reader returnReader = null;
            String str = sqlserverUniqueidentifierToString();

            returnReader = new StringReader(str);
            int length = str.length();

            // setNeedWrapper(false) returns the bare StringReader, and any maxSize is then
            // ignored.
            if (returnReader != null && needWrapper) {
                if (! (returnReader instanceof BaseCharacterStreamWrapper))
                    returnReader =
                        new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);

                if (maxSize != -1)
                    ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
            }

            return returnReader;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw exceptions.getException(6024);
        }
    }


    /**
     * Returns the value of this object as a Reader.  This
     * method applies a conversion to the data represented by this object, if
     * necessary, in order to represent the data as a Reader.  The specific
     * conversion applied depends on the most-derived data type stored in this
     * object.
     *
     * @param maxSize The maximum number of bytes to return in the Reader,
     *        or -1 to return all the data stored in this object.
     * @param connection BaseConnection to be used to update bytes returned count.
     * @param exceptions OurSQLExceptions object used to throw SQLExceptions.
     * @param closeLobAfterExhaustion specifies whether the released lob
     *        is flagged to be closed after lob stream is closed.
     * @return A Reader object to read the data stored in this object.
     * @exception SQLException If a database or I/O error occurs.
     */
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
        throws SQLException
    {
        if (isNull)
            return null;

        try {
            Reader returnReader = null;
            String str = sqlserverUniqueidentifierToString();

            returnReader = new StringReader(str);
            int length = str.length();

            if (returnReader != null && needWrapper) {
                if (! (returnReader instanceof BaseCharacterStreamWrapper))
                    returnReader =
                        new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);

                if (maxSize != -1)
                    ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
            }

            return returnReader;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;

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
        // There is no isNull check here, so a null value fails inside the formatter.
        return sqlserverUniqueidentifierToString();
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

            returnString = sqlserverUniqueidentifierToString();

            // The cut is taken from the formatted text. For example, maxSize 8 keeps only the
            // first group of hex digits.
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
            target.writeInt(-1);
        }
        else {
            // The full array length is written, because this class keeps no separate native
            // length. A value of -1 marks SQL NULL.
            target.writeInt(data.length);
            target.writeBytes(data, 0, data.length);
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
            // The previous bytes stay in place. Only isNull marks the value as null.
            isNull = true;
        } else {
            // Unlike the TIME class, the buffer is reused only when its length matches exactly.
            // That keeps data.length equal to the value length, which write() depends on.
            data = (data == null || data.length != length) ? new byte[length] : data ;
            source.readBytes(data, 0, length);
            isNull = false;
        }

        isArray = false;
        arrayData = null;
    }



    /**
     * This requires at least 16 bytes and does no null or length check. Each byte gives two
     * uppercase hex digits, high nibble first, with hyphens after 4, 6, 8 and 10 bytes, for 36
     * characters in total.
     */
    private String sqlserverUniqueidentifierToString(){
        byte[] fromValue = data;
        char[] hexDigit = { '0', '1', '2', '3',
                            '4', '5', '6', '7',
                            '8', '9', 'A', 'B',
                            'C', 'D', 'E', 'F' };

        // The first three groups are stored byte-reversed; the last two in order.
        char toValue[] = new char[36];

        // The first four bytes are emitted in the order 3, 2, 1, 0. For example, bytes 01 02 03 04
        // print as "04030201".
        toValue[0] = hexDigit[(fromValue[3] >> 4) & 0x0F];
        toValue[1] = hexDigit[fromValue[3] & 0x0F];
        toValue[2] = hexDigit[(fromValue[2] >> 4) & 0x0F];
        toValue[3] = hexDigit[fromValue[2] & 0x0F];
        toValue[4] = hexDigit[(fromValue[1] >> 4) & 0x0F];
        toValue[5] = hexDigit[fromValue[1] & 0x0F];
        toValue[6] = hexDigit[(fromValue[0] >> 4) & 0x0F];
        toValue[7] = hexDigit[fromValue[0] & 0x0F];
        toValue[8] = '-';

        // Bytes 5 then 4, and below them 7 then 6, are each swapped within their group, the same
        // way as the first group.
        toValue[9] = hexDigit[(fromValue[5] >> 4) & 0x0F];
        toValue[10] = hexDigit[fromValue[5] & 0x0F];
        toValue[11] = hexDigit[(fromValue[4] >> 4) & 0x0F];
        toValue[12] = hexDigit[fromValue[4] & 0x0F];
        toValue[13] = '-';

        toValue[14] = hexDigit[(fromValue[7] >> 4) & 0x0F];
        toValue[15] = hexDigit[fromValue[7] & 0x0F];
        toValue[16] = hexDigit[(fromValue[6] >> 4) & 0x0F];
        toValue[17] = hexDigit[fromValue[6] & 0x0F];
        toValue[18] = '-';

        // From byte 8 onward the bytes print in stored order with no reversal.
        toValue[19] = hexDigit[(fromValue[8] >> 4) & 0x0F];
        toValue[20] = hexDigit[fromValue[8] & 0x0F];
        toValue[21] = hexDigit[(fromValue[9] >> 4) & 0x0F];
        toValue[22] = hexDigit[fromValue[9] & 0x0F];
        toValue[23] = '-';

        toValue[24] = hexDigit[(fromValue[10] >> 4) & 0x0F];
        toValue[25] = hexDigit[fromValue[10] & 0x0F];
        toValue[26] = hexDigit[(fromValue[11] >> 4) & 0x0F];
        toValue[27] = hexDigit[fromValue[11] & 0x0F];
        toValue[28] = hexDigit[(fromValue[12] >> 4) & 0x0F];
        toValue[29] = hexDigit[fromValue[12] & 0x0F];
        toValue[30] = hexDigit[(fromValue[13] >> 4) & 0x0F];
        toValue[31] = hexDigit[fromValue[13] & 0x0F];
        toValue[32] = hexDigit[(fromValue[14] >> 4) & 0x0F];
        toValue[33] = hexDigit[fromValue[14] & 0x0F];
        toValue[34] = hexDigit[(fromValue[15] >> 4) & 0x0F];
        toValue[35] = hexDigit[fromValue[15] & 0x0F];

        return new String(toValue);
    }

}
