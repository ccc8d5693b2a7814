package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilASCIIInputStreamToCharacterReader;
import com.ellefen.oursqlutil.UtilBinaryToASCIIInputStream;
import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Holds a binary InputStream that can be consumed only once; reading it through getBytes,
 * getString or a LOB exhausts it.
 */
public class BaseDataBinaryInputStream extends BaseData
{
    // ---------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------

    /**
     * Creates a new <code>BaseDataBinaryInputStream</code> object.
     */
    public BaseDataBinaryInputStream()
    {
        this.type = 14;
    }

    /**
     * @see BaseData#setNeedWrapper
     */
    public void setNeedWrapper(boolean needWrapperVal)
    {
        needWrapper = needWrapperVal;
    }

    /**
     * @see BaseData#populate
     */
    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);
        if (!isNull)
        {
            if (objToCopy instanceof BaseDataBinaryInputStream)
            {
                // When the source is the same kind of holder, its stream is taken over directly.
                BaseDataBinaryInputStream obj = (BaseDataBinaryInputStream) objToCopy;
                data = obj.data;
            }
            else
            {
                // Extract the value as an InputStream
                data = objToCopy.getBinaryStream(-1, connection, connection.exceptions);
            }
        }
        this.type = 14;
    }

    /**
     * @see BaseData#setupForSingleValueGetFromArray
     */
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        InputStream obj = ((InputStream)arrayData[0]);
        if (obj == null)
            isNull = true;
        else
            isNull = false;
        data = obj;
    }

    // ---------------------------------------------------------
    // Setting methods
    // ---------------------------------------------------------

    /**
     * @see BaseData#setNull(int type)
     */
    public void setNull(int type) throws SQLException
    {
        if (!isCompatible(type))
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        this.type = type;
        data = null;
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

    /**
     * @see BaseData#setBinaryStream
     */
    public void setBinaryStream(InputStream inputStreamVal) throws SQLException
    {
        this.type = 14;
        isArray = false;
        arrayData = null;

        if (inputStreamVal == null)
        {
            isNull = true;
            data = null;
        }
        else
        {
            isNull = false;
            data = inputStreamVal;
        }
    }

    /**
     * @see BaseData#setData(int, Object)
     */
    public void setData(int type, Object data) throws SQLException
    {
        if (data == null)
            isNull = true;
        else
        {
            this.data = (InputStream)data;
            isNull = false;
        }
        this.type = 14;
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
     * @see BaseData#getASCIIStream
     */
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnInputStream;

        // The binary data is exposed as ASCII through a converter, which is always non-null, so
        // the wrapper is always applied here regardless of needWrapper.
        returnInputStream = (InputStream)new UtilBinaryToASCIIInputStream(data);

        // Get an BaseInputStreamWrapper in certain situations
        if (returnInputStream != null)
        {
            if (!(returnInputStream instanceof BaseInputStreamWrapper))
            {
                // Don't know the length
                returnInputStream = (InputStream)new BaseInputStreamWrapper(returnInputStream, -1L, connection, exceptions);
            }

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * @see BaseData#getASCIIStream
     */
    public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnInputStream;

        returnInputStream = (InputStream)new UtilBinaryToASCIIInputStream(data);

        // Get an BaseInputStreamWrapper in certain situations
        if (returnInputStream != null)
        {
            if (!(returnInputStream instanceof BaseInputStreamWrapper))
            {
                // Don't know the length
                returnInputStream = (InputStream)new BaseInputStreamWrapper(returnInputStream, -1L, connection, exceptions);
            }

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * @see BaseData#getBlob
     */
    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Disable the wrapper
            needWrapper = false;
            // needWrapper is cleared so the LOB gets the raw stream with no maxFieldSize limit. If
            // getBinaryStream throws, the flag is not restored and stays false.
            InputStream binaryStream = getBinaryStream(-1, connection, exceptions);

            // Restore needWrapper to true
            needWrapper = true;
            BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, binaryStream);
            return new BaseBlob(implBlobEmulated, connection, exceptions);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getBytes
     */
    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        byte[] returnByteArray = null;

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Read in 1 KByte chunks
            int numBytes;
            byte[] ba = new byte[1024];
            boolean atStreamEnd = false;

            while (!atStreamEnd)
            {
                try
                {
                    // The stream is read in 1024-byte chunks until read returns -1, then closed;
                    // after this call the stream is exhausted.
                    numBytes = data.read (ba, 0, ba.length);
                }
                catch (IOException ioe)
                {
                    throw exceptions.getException(ioe);
                }

                if (numBytes == -1)
                {
                    atStreamEnd = true;
                    // close up
                    try
                    {
                        data.close();
                    }
                    catch (IOException ioe)
                    {
                        throw exceptions.getException(ioe);
                    }
                }
                else
                {
                    baos.write(ba, 0, numBytes);
                }
            }
            returnByteArray = baos.toByteArray();

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                // The whole stream is read before truncating to maxSize, so memory use follows the
                // full stream length.
                if (returnByteArray.length > maxSize)
                {
                    byte[] truncatedByteArray = new byte[maxSize];
                    System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
                    returnByteArray = truncatedByteArray;
                }
            }
            return returnByteArray;
        }
        catch (Exception e)
        {
            // Make sure all SQLExceptions are returned directly
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getCharacterStreamReader
     */
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;
        try
        {
            Reader returnReader = null;

            // Length passed to the reader wrapper; -1 when unknown
            int length = -1;
						// The reader is built over the ASCII converter, one character per byte,
						// while the length below is counted in two-byte units.
						InputStream returnInputStream;

						returnInputStream = (InputStream)new UtilBinaryToASCIIInputStream(data);
            if (data instanceof BaseInputStreamWrapper)
            {
                // In unicode, there are 2 bytes for each character.  Double the
                // returned length
                length = (int)(((BaseInputStreamWrapper)data).length());
                if (length != -1)
                    length  = length * 2;
            }

            returnReader = (Reader)new UtilASCIIInputStreamToCharacterReader(returnInputStream);

            // Get an BaseCharacterStreamWrapper in certain situations
            if (returnReader != null && needWrapper)
            {
                if (!(returnReader instanceof BaseCharacterStreamWrapper))
                {
                    returnReader = (Reader)new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
                }

                // cut it to abide by the maxFieldSize for this connection, if applicable
                // Note maxFieldSize is in bytes, where there are 2 bytes for each Unicode character
                if (maxSize != -1)
                {
                    ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
                }
            }
            return returnReader;
        }
        catch (Exception e)
        {
            // Make sure all SQLExceptions are returned directly
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getCharacterStreamReader
     */
    public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        if (isNull)
            return null;
        try
        {
            Reader returnReader = null;

            // Length passed to the reader wrapper; -1 when unknown
            int length = -1;
		InputStream returnInputStream;

		returnInputStream = (InputStream)new UtilBinaryToASCIIInputStream(data);
            if (data instanceof BaseInputStreamWrapper)
            {
                // As in the three-argument version, the converted length is doubled.
                length = (int)(((BaseInputStreamWrapper)data).length());
                if (length != -1)
                    length  = length * 2;
            }

            returnReader = (Reader)new UtilASCIIInputStreamToCharacterReader(returnInputStream);

            // Get an BaseCharacterStreamWrapper in certain situations
            if (returnReader != null && needWrapper)
            {
                if (!(returnReader instanceof BaseCharacterStreamWrapper))
                {
                    returnReader = (Reader)new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
                }

                // cut it to abide by the maxFieldSize for this connection, if applicable
                // Note maxFieldSize is in bytes, where there are 2 bytes for each Unicode character
                if (maxSize != -1)
                {
                    ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
                }
            }
            return returnReader;
        }
        catch (Exception e)
        {
            // Make sure all SQLExceptions are returned directly
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getString
     */
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;
        try
        {
            // The byte read already applies maxSize, and the string is cut again in characters
            // after conversion.
            byte[] ba = getBytes(maxSize, exceptions);
            String returnString = UtilDataConversions.bytesToString(ba, ba.length);

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                if (returnString.length() > maxSize)
                    returnString = returnString.substring(0, maxSize);
            }
            return returnString;
        }
        catch (Exception e)
        {
            // Make sure all SQLExceptions are returned directly
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }
    }

    /**
     * @see BaseData#getBinaryStream
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        // The stored stream itself is returned or wrapped, so any reads by the caller use up this
        // holder's data.
        InputStream returnInputStream = data;
        // We do not know the length of this stream
        int length = -1;

        // Get an BaseInputStreamWrapper for certain situations
        if (returnInputStream != null && needWrapper)
        {
            if (!(returnInputStream instanceof BaseInputStreamWrapper))
            {
                // Don't know the length
                returnInputStream = (InputStream)new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            }

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * @see BaseData#getBinaryStream
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnInputStream = data;
        // We do not know the length of this stream
        int length = -1;

        // Get an BaseInputStreamWrapper for certain situations
        if (returnInputStream != null && needWrapper)
        {
            if (!(returnInputStream instanceof BaseInputStreamWrapper))
            {
                // Don't know the length
                returnInputStream = (InputStream)new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            }

            // cut it to abide by the maxFieldSize for this connection, if applicable
            if (maxSize != -1)
            {
                ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
            }
        }
        return returnInputStream;
    }

    /**
     * @see BaseData#getBinaryStreamNoConvert
     */
    public InputStream getBinaryStreamNoConvert() throws SQLException
    {
        return data;
    }

    /**
     * @see BaseData#getClob
     */
    public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Disable the wrapper
            needWrapper = false;
            // needWrapper is cleared so the CLOB gets an unwrapped reader; if the call throws, the
            // flag is left false.
            Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);

            // Restore needWrapper to true
            needWrapper = true;
            BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
            return new BaseClob(implClobEmulated, connection, exceptions);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw exceptions.getException(6024);
        }

    }

    // This method is called when a conversion method is called that does not support
	// stream access.  The stream is closed before the error is returned.
	/**
	 * @see BaseData#unsupportedConversion
	 */
	protected SQLException unsupportedConversion(BaseExceptions exceptions) throws SQLException
	{
		// The stream is closed before the conversion error is built so it is not left open; close
		// failures are ignored so the conversion error is still returned.
		try
        {
			if (data != null)
				data.close();
        }
        catch (Exception e)
        {
        }
		return super.unsupportedConversion(exceptions);
    }

	// ---------------------------------------------------------
	// Serialization methods
	// ---------------------------------------------------------

    /**
     * @see BaseData#isStreamed
     */
    public boolean isStreamed()
    {
        // Signals callers that this value is a one-pass stream and not a buffered value.
        return true;
    }

    /**
     * @see BaseData#write
     */
    public void write(BaseDataOutput target) throws SQLException
    {
        // A boolean null flag is written first, followed by the stream only when it is not null;
        // read expects exactly this order.
        target.writeBoolean(isNull);
        if (!isNull)
        {
            target.writeBinaryStream(data, false);
        }
    }

    /**
     * @see BaseData#read
     */
    public void read(BaseDataInput source) throws SQLException
    {
        isNull = source.readBoolean();
        // The null flag is read before the stream, matching the order used by write.
        if (isNull)
            data = null;
        else
            data = source.readBinaryStream();
        isArray = false;
        arrayData = null;
    }

	// ---------------------------------------------------------
	// Instance fields
	// ---------------------------------------------------------

	// Used only when isNull == false
	protected InputStream data;

	// By default, operations on the IS internally use the wrapper.  This is of
	// course not true in the case of getLob, where the IS is the rawIS.
	private boolean needWrapper = true;

    private static String footprint = "$Revision: #6 $";
}
