package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilASCIIInputStreamToCharacterReader;
import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * This is an object that holds a value whose type is
 * {@code LONGVARCHAR\CLOB}.
 * This class is meant for variable-length types only; its main
 * purpose is to allow streamable input types that are really in
 * ASCII to participate as if they were a BaseData-type String with
 * no NULL bytes.
 * <br>
 */
public class BaseDataASCIIInputStream extends BaseData {
    private static String footprint = "$Revision: #8 $";
    // ------------------------------ Fields ---------------------------------
    /**
     * The data element held by this object.
     */
    protected InputStream data;

    private boolean needWrapper = true;

    // ---------------------------- Constructors -----------------------------

    public BaseDataASCIIInputStream() {
        this.type = 15;
    }

    /**
     * Populate this object as if it were constructed from
     * <i>arg</i>. If <i>arg</i> is null, this must be NULL;
     * if <i>arg</i> is not null, the data in <i>arg</i> must be transferred
     * into this object.
     * <br>
     *
     * @exception SQLException thrown on error.
     */
    public void populate(BaseData objToCopy) throws SQLException {
        super.populate(objToCopy);

        if (!isNull) {
            if (objToCopy instanceof BaseDataASCIIInputStream) {
                BaseDataASCIIInputStream obj = (BaseDataASCIIInputStream) objToCopy;
                // Another ASCII-stream holder shares its stream object rather than copying bytes,
                // so reading through either one consumes the same stream.
                this.data = obj.data;
            } else {
                // Any other type is converted through its own ASCII stream with no size limit.
                this.data = objToCopy.getASCIIStream(-1, connection,
                                                     connection.exceptions);
            }
        }

        this.type = 15;
    }

    /**
     * Takes the first array element as the single value; a null element makes this value NULL.
     */
    protected void setupForSingleValueGetFromArray() throws SQLException {
        InputStream obj = (InputStream) arrayData[0];
        if (obj == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        data = obj;
    }

    // ------------------------- Assignment Methods --------------------------

    /**
     * Set the value of this object to be NULL.
     * <br>
     *
     * @exception SQLException The type-parameter that was passed
     * in is of a type that isn't compatible with this BaseData object.
     */
    public void setNull(int type) throws SQLException {
        // Incompatible types are rejected before any state changes, so a failed call leaves the
        // value as it was.
        if (!isCompatible(type)) {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }

        this.isNull = true;
        this.type = type;
        data = null;
        isArray = false;
        arrayData = null;
    }

    public void setNull() {
        this.isNull = true;
        data = null;
        isArray = false;
        arrayData = null;
    }

    public void setASCIIStream(InputStream asciiInputStreamVal) throws
            SQLException {
        this.type = 15;
        isArray = false;
        arrayData = null;
        if (asciiInputStreamVal == null) {
            this.isNull = true;
            data = null;
        } else {
            this.isNull = false;
            data = asciiInputStreamVal;
        }
    }

    /**
     * Sets the value and type that this object represents.
     * <b>Note:</b>If <i>data</i> is null, this BaseData object will be
     * set to be null.
     *
     * @param data the object to set
     */
    public void setData(int type, Object data) throws SQLException {
        this.type = type;
        isArray = false;
        arrayData = null;
        if (data == null) {
            this.isNull = true;
            this.data = null;
        } else {
            this.isNull = false;
            // A non-null value that is not an InputStream fails here with a ClassCastException
            // after type has already been changed.
            this.data = (InputStream) data;
        }
    }

    // ------------------------- Retrieval Methods ---------------------------

    /**
     * Get the value of this object as an Object.
     * Use this method when getting an object of unknown type through
     * ResultSet.getObject. Return a java object that corresponds to
     * the type of this object.
     *
     * @exception SQLException thrown on error.
     */

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return data;
    }

    public InputStream getASCIIStreamNoConvert() throws SQLException {
        return data;
    }

    /**
     * Returns the held stream, wrapped with an unknown length (-1) when needed; maxSize of -1
     * leaves any existing byte limit unchanged.
     */
    public InputStream getASCIIStream(int maxSize,
                                      BaseConnection connection,
                                      BaseExceptions exceptions) throws
            SQLException {
        if (isNull) {
            return null;
        }
        InputStream returnInputStream = data;
        if (returnInputStream != null) {
            // A stream that is already a wrapper is returned as it is, so setting maxSize changes
            // the limit on the shared stream held in data, not on a copy.
            if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
                returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                        -1L, connection, exceptions);
            }
            if (maxSize != -1) {
                ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn =
                        maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * Same as the three-argument form; closeLobAfterExhaustion is not used here.
     */
    public InputStream getASCIIStream(int maxSize,
                                      BaseConnection connection,
                                      BaseExceptions exceptions,
                                      boolean closeLobAfterExhaustion) throws
            SQLException {
        if (isNull) {
            return null;
        }
        int length = -1;
        InputStream returnInputStream = data;
        if (returnInputStream != null) {
            if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
                returnInputStream = new BaseInputStreamWrapper(returnInputStream,
                        length, connection,
                        exceptions);
            }
            if (maxSize != -1) {
                ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn =
                        maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * Get the value of this object as an BigDecimal
     *
     * @exception SQLException thrown on error.
     */
    public BigDecimal getBigDecimal(BaseExceptions exceptions) throws
            SQLException {
        if (isNull) {
            return null;
        }
        try {
            // All numeric and date getters read the whole stream through getString, so each
            // consumes and closes the stream; only the first conversion on a value sees its data.
            String text = getString(-1, exceptions);
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            // Any non-SQL failure, such as a parse error, is reported as conversion error 6024;
            // SQL errors pass through unchanged.
            throw exceptions.getException(6024);
        }
    }

    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // needWrapper is cleared so that a conversion built on getCharacterStreamReader during
            // getBinaryStream returns the bare reader, with no character-stream wrapper or limit.
            // If getBinaryStream throws, the flag stays false for later calls on this object.
            needWrapper = false;
            InputStream binaryStream = getBinaryStream(-1, connection, exceptions);
            needWrapper = true;
            BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, binaryStream);
            return new BaseBlob(implBlobEmulated, connection, exceptions);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an boolean
     *
     * @exception SQLException thrown on error.
     */
    public boolean getBoolean(BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return false;
        }
        try {
            String trimmedString = getString(-1, exceptions).trim();
            // Only "true", "false", "1" and "0" are accepted, ignoring case and surrounding
            // whitespace; anything else is error 6024.
            if (trimmedString.equalsIgnoreCase("true") ||
                trimmedString.equalsIgnoreCase("1")) {
                return true;
            } else if (trimmedString.equalsIgnoreCase("false") ||
                       trimmedString.equalsIgnoreCase("0")) {
                return false;
            } else {
                throw exceptions.getException(6024);
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an byte
     *
     * @exception SQLException thrown on error.
     */
    public byte getByte(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Byte.parseByte(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an byte[]
     *
     * @exception SQLException thrown on error.
     */
    public byte[] getBytes(int maxSize,
                           UtilTransliterator transliterator,
                           BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The full string is converted before truncation, so maxSize cuts the encoded bytes,
            // not the characters.
            String text = getString(-1, exceptions);
            byte[] returnByteArray = stringToBytes(text, transliterator,
                                                   exceptions);
            if ((maxSize != -1) && returnByteArray.length > maxSize) {
                byte[] truncatedByteArray = new byte[maxSize];
                System.arraycopy(returnByteArray, 0, truncatedByteArray, 0,
                                 maxSize);
                returnByteArray = truncatedByteArray;
            }
            return returnByteArray;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an short
     *
     * @exception SQLException thrown on error.
     */
    public short getShort(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Short.parseShort(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an int
     *
     * @exception SQLException thrown on error.
     */
    public int getInteger(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an long
     *
     * @exception SQLException thrown on error.
     */
    public long getLong(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an float
     *
     * @exception SQLException thrown on error.
     */
    public float getFloat(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Float.valueOf(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an double
     *
     * @exception SQLException thrown on error.
     */
    public double getDouble(BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            String text = getString(-1, exceptions);
            return Double.valueOf(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as a string.
     *
     * @return the value of this object as a String
     * @exception SQLException thrown on error.
     */
    public String getString(int maxSize, BaseExceptions exceptions) throws
            SQLException {

        if (this.isNull) {
            return null;
        }

        String returnString = null;

        try {

            // if we know up front how many bytes we're going to get (because
            // the input stream is a BaseInputStreamWrapper), then allocate
            // enough space for that many bytes and avoid having the buffer
            // grow; otherwise, start off with a 10240-byte buffer
            int chunkLen = -1;
            // The buffer is sized from the wrapper's known total only when that total is positive
            // and fits an int; otherwise 10240 bytes are used, so a stream of unknown or empty
            // length still gets a usable buffer. Example: a 300-byte wrapped stream reads into a
            // 300-byte buffer and needs one read to fill it.
            if (data instanceof BaseInputStreamWrapper) {
                long streamLen =
                        ((BaseInputStreamWrapper) data).numTotalBytesInStream;
                if (streamLen > 0 && streamLen <= Integer.MAX_VALUE) {
                    chunkLen = (int) streamLen;
                }
            }
            if (chunkLen == -1) {
                chunkLen = 10240;
            }

            StringBuilder retBuff = new StringBuilder(chunkLen);

            boolean done = false;

            byte[] bytes = new byte[chunkLen];
            while (!done) {
                int numBytes;

                try {
                    numBytes = data.read(bytes, 0, bytes.length);
                } catch (IOException ioe) {
                    throw exceptions.getException(ioe);
                }

                // End of stream closes the underlying stream, so the value can be read as a string
                // only once; a second call reads from a closed stream.
                if (numBytes == -1) {
                    done = true;
                    try {
                        data.close();
                    } catch (IOException ioe) {
                        throw exceptions.getException(ioe);
                    }
                    continue;
                }

                // Only the first numBytes bytes of the buffer are converted, since a short read
                // leaves stale bytes from an earlier pass in the rest of the array.
                retBuff.append(UtilDataConversions.ASCIIBytesToString(bytes,
                    numBytes));
            }

            returnString = retBuff.toString();

            // Truncation happens after the whole stream is read, so maxSize limits the returned
            // characters but not the bytes consumed. Example: 500 bytes with maxSize 100 returns
            // the first 100 characters after reading all 500.
            if ((maxSize != -1) && returnString.length() > maxSize) {
                returnString = returnString.substring(0, maxSize);
            }

            return returnString;

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    public Reader getCharacterStreamReader(int maxSize,
                                           BaseConnection connection,
                                           BaseExceptions exceptions) throws
            SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnReader = null;
            int length = -1;
            returnReader = new UtilASCIIInputStreamToCharacterReader(data);
            if (data instanceof BaseInputStreamWrapper) {
                // The wrapper's length is narrowed to int for the character wrapper; -1 stays when
                // the stream is not a wrapper.
                length = (int) ((BaseInputStreamWrapper) data).length();
            }
            // Wrapping and the maxSize limit apply only while needWrapper is true; getBlob clears
            // it to get the unwrapped reader.
            if ((returnReader != null) && needWrapper) {
                if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
                    returnReader = new BaseCharacterStreamWrapper(returnReader,
                            length, connection, exceptions);
                }
                // The character limit is half of maxSize. Example: maxSize 1000 allows 500
                // characters.
                if (maxSize != -1) {
                    ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn =
                            (maxSize / 2);
                }
            }
            return returnReader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Same as the three-argument form; closeLobAfterExhaustion is not used here.
     */
    public Reader getCharacterStreamReader(int maxSize,
                                           BaseConnection connection,
                                           BaseExceptions exceptions,
                                           boolean closeLobAfterExhaustion) throws
            SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnReader = null;
            int length = -1;
            returnReader = new UtilASCIIInputStreamToCharacterReader(data);
            if (data instanceof BaseInputStreamWrapper) {
                length = (int) ((BaseInputStreamWrapper) data).length();
            }
            if ((returnReader != null) && needWrapper) {
                if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
                    returnReader = new BaseCharacterStreamWrapper(returnReader,
                            length, connection, exceptions);
                }
                if (maxSize != -1) {
                    ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn =
                            (maxSize / 2);
                }
            }
            return returnReader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an Date
     *
     * @exception SQLException thrown on error.
     */
    public Date getDate(int sqlType, BaseExceptions exceptions) throws
            SQLException {
        if (isNull) {
            return null;
        }
        try {
            return Date.valueOf(getString(-1, exceptions).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an Time
     *
     * @exception SQLException thrown on error.
     */
    public Time getTime(int sqlType, BaseExceptions exceptions) throws
            SQLException {
        if (isNull) {
            return null;
        }
        try {
            String text = getString(-1, exceptions);
            return Time.valueOf(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    /**
     * Get the value of this object as an Timestamp
     *
     * @exception SQLException thrown on error.
     */
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String text = getString(-1, exceptions);
            return BaseTimestamp.valueOf(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(6024);
        }
    }

    protected SQLException unsupportedConversion(BaseExceptions exceptions)
            throws SQLException {
        try {
            // The stream is closed before reporting an unsupported conversion; close failures are
            // ignored so the conversion error is still returned.
            data.close();
        } catch (Exception exc) {
        }
        return super.unsupportedConversion(exceptions);
    }

    public boolean isStreamed() {
        return true;
    }

    /**
     * Write the information about this object to <i>outStream</i>.
     *
     * @param outStream data stream to write this data
     * @exception SQLException thrown on error.
     */
    public void write(BaseDataOutput outStream) throws SQLException {
        // The null flag is written first, and a stream follows only when the value is non-null;
        // read expects exactly this order.
        outStream.writeBoolean(this.isNull);
        if (!this.isNull) {
            outStream.writeBinaryStream(data, false);
        }
    }

    /**
     * Read and populate the information about this object from <i>inStream</i>.
     *
     * @param inStream data stream from which this data is read.
     * @exception SQLException thrown on error.
     */
    public void read(BaseDataInput inStream) throws SQLException {
        // Reads fields in the same order write produced them: flag, then a stream only if
        // non-null.
        this.isNull = inStream.readBoolean();
        if (this.isNull) {
            this.data = null;
        } else {
            this.data = inStream.readBinaryStream();
        }
        isArray = false;
        arrayData = null;
    }
}
