/*
 * Holds one binary value as a byte array and converts it on request to bytes, strings, binary and
 * ASCII streams, character readers, and emulated Blob and Clob objects. The array is kept by
 * reference: setBytes, setData and populate from another BaseDataByteArray store it, and getObject
 * and getBytesNoConvert hand it back without copying. The stream and reader getters build
 * in-memory sources over data. Binary streams and readers are wrapped only when needWrapper is
 * true, while ASCII streams always are, so that maxFieldSize (-1 meaning no cap) is applied.
 * getBlob and getClob clear needWrapper while fetching, so the emulated LOBs get the unwrapped
 * source. write and read use a length prefix in which -1 marks SQL NULL, and failures other than
 * SQLException become exception 6024.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilBinaryToASCIIInputStream;
import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class BaseDataByteArray extends BaseData {

    private static String footprint = "$Revision: #6 $";

    /**
     * The value itself, stored and returned by reference; setBytes and setNull set it to null when
     * the value becomes null.
     */
    protected byte[] data;

    //Boolean variable controlling whether or not to wrap streams.  See BaseData.  If false, the underlying stream will be exposed
    //wrapped is default.
    private boolean needWrapper = true;

    public BaseDataByteArray() {
        super();
        // Type code 2 is set here and restored by populate, setBytes and setData; only
        // setNull(int) stores another code.
        this.type = 2;
    }
    
    public void setNeedWrapper(boolean needWrapperVal) {
        this.needWrapper = needWrapperVal;
    }      
    
    /**
     * A BaseDataByteArray source shares its array; other sources are converted with getBytes using
     * -1 as the size argument and this object's connection's exceptions, so the connection must be
     * non-null.
     */
    public void populate(BaseData objToCopy) throws SQLException {
        super.populate(objToCopy);
        
        if (!this.isNull) {
            if (objToCopy instanceof BaseDataByteArray) {
                BaseDataByteArray obj = (BaseDataByteArray)objToCopy;
                this.data = obj.data;
            } else {
                this.data = objToCopy.getBytes(-1, this.connection.exceptions);
            }
        }
        this.type = 2;        
    }
    
    
    /**
     * Takes element 0 of arrayData, which must be a byte[] or null; when it is null, only isNull
     * changes.
     */
    protected void setupForSingleValueGetFromArray() throws SQLException {
        byte[] bytes = (byte[])this.arrayData[0];
        if (bytes == null) {
            this.isNull = true;
        } else {
            this.isNull = false;
            this.data = bytes;
        }
    }    
    
    public void setBytes(byte[] bytesVal) throws SQLException {
        this.type = 2;
        this.isArray = false;
        this.arrayData = null;
        
        if (bytesVal == null) {
            this.isNull = true;
            this.data = null;
        } else {
            this.isNull = false;
            this.data = bytesVal;
        }
    }
    
    /**
     * Only type codes that isCompatible accepts are allowed, otherwise SQLSTATE HY000 is thrown;
     * the given code is kept and array state is dropped.
     */
    public void setNull(int type) throws SQLException {
        if (!isCompatible(type))
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        this.isNull = true;
        
        this.type = type;
        
        this.data = null;
        
		this.isArray = false;
		this.arrayData = null;
    }

    public void setNull() {
        this.isNull = true;
        this.data = null;
        
		this.isArray = false;
		this.arrayData = null;
    }    

    /**
     * The type argument is not used and the code becomes 2. A non-null value must be a byte[], or
     * the cast throws ClassCastException, which is not caught here; a null value only sets isNull.
     */
    public void setData(int type, Object data) throws SQLException {
        if (data == null) {
            this.isNull = true;
        } else {
        	this.data = (byte[]) data;
            this.isNull = false;
        }
        
        this.type = 2;

		this.isArray = false;
		this.arrayData = null;
    }
    
    /**
     * Derives the type argument from the object through getJavaObjectType before delegating, and
     * setData then does not use it.
     */
    public void setData(Object data) throws SQLException {
        setData(getJavaObjectType(data), data);
    }    

    public Object getObject() throws SQLException {
        if (this.isNull)
            return null;
        
        return this.data;
    }

    /**
     * Always wraps, whatever needWrapper says: the UtilBinaryToASCIIInputStream over the bytes
     * goes to the wrapper with length data.length * 2, e.g. 16 for 8 bytes, and maxFieldSize,
     * unless -1, becomes maxBytesToReturn.
     */
    public InputStream getASCIIStream(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
if (isNull) {
    return null;
}
try {
    InputStream returnInputStream = new UtilBinaryToASCIIInputStream(new ByteArrayInputStream(this.data));
    int length = this.data.length; 
    if (returnInputStream != null) {
        if (! (returnInputStream instanceof BaseInputStreamWrapper)) {
            returnInputStream = new BaseInputStreamWrapper(returnInputStream, length * 2, connection, exceptions);
        }
        if (maxFieldSize != -1) {
            ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxFieldSize;
        }
    }
    return returnInputStream;
} catch (Exception e) {
    // SQLExceptions pass through; anything else becomes exception 6024 from the supplied
    // BaseExceptions.
    if (e instanceof SQLException)
    {
        throw (SQLException)e;
    }
    else 
    {
        throw exceptions.getException(6024);
    }
}
    }

    /**
     * closeLobAfterExhaustion is not used; the result matches the three-argument overload.
     */
    public InputStream getASCIIStream(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
if (isNull) {
    return null;
}
try {
    InputStream returnInputStream = new UtilBinaryToASCIIInputStream(new ByteArrayInputStream(this.data));
    int length = this.data.length; 
    if (returnInputStream != null) {
        if (! (returnInputStream instanceof BaseInputStreamWrapper)) {
            returnInputStream = new BaseInputStreamWrapper(returnInputStream, length * 2, connection, exceptions);
        }
        if (maxFieldSize != -1) {
            ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxFieldSize;
        }
    }
    return returnInputStream;
} catch (Exception e) {
    if (e instanceof SQLException)
    {
        throw (SQLException)e;
    }
    else 
    {
        throw exceptions.getException(6024);
    }
}
    }

	/**
	 * Builds an emulated Blob over the in-memory bytes: the bare ByteArrayInputStream from
	 * getBinaryStream feeds a BaseImplBlobEmulated, which is returned inside a BaseBlob bound to
	 * the caller's connection.
	 */
	public Blob getBlob(BaseConnection connection, BaseExceptions exceptions)
			throws SQLException {
        if (isNull) {
            return null;
        }

        try{


        needWrapper = false; //We want the actual stream, or something similar, not a wrapped copy of it.
        InputStream dataStream = getBinaryStream(-1, connection, exceptions);
        // Set back to true rather than to its earlier value, so a prior setNeedWrapper(false) does
        // not survive a getBlob call.
        needWrapper = true;
        
        BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, dataStream);
        return new BaseBlob(implBlobEmulated, connection, exceptions);
        
        } catch (Exception e) {
            if(e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw exceptions.getException(6024);
        }
	}

	/**
	 * Returns the stored array itself, ignoring isNull and any size limit.
	 */
	public byte[] getBytesNoConvert() throws SQLException {
        return this.data;
    }
    

	
    /**
     * The transliterator is not used. With maxFieldSize -1, or at least the array length, the
     * stored array itself is returned; otherwise a new array holds the first maxFieldSize bytes,
     * e.g. 10 bytes with a limit of 4 yields a 4-byte copy.
     */
    public byte[] getBytes(int maxFieldSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        byte [] returnByteArray = this.data;
        
        try {
            if ((maxFieldSize != -1)  &&  (returnByteArray.length > maxFieldSize)) {
                byte[] truncatedByteArray = new byte[maxFieldSize];
                System.arraycopy(returnByteArray,0, truncatedByteArray,0, maxFieldSize);
                returnByteArray = truncatedByteArray;
            }
            return returnByteArray;
        } catch (Exception e) {
            if (e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else 
            {
                throw exceptions.getException(6024);
            }
        }
    }

	
    /**
     * All bytes are converted with UtilDataConversions.bytesToString and read through a
     * StringReader. When wrapping, the wrapper gets data.length * 2 as its length and
     * maxFieldSize/2 as maxCharsToReturn, e.g. 9 gives 4 characters. With needWrapper false the
     * plain StringReader comes back and maxFieldSize is ignored.
     */
    public Reader getCharacterStreamReader(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
if (isNull) {
    return null;
}
try {
	String bytesAsString = UtilDataConversions.bytesToString(this.data,this.data.length);
	
    Reader returnReader = new StringReader(bytesAsString);
    int length = this.data.length;
    if (returnReader != null && needWrapper) {
    	if( returnReader instanceof BaseCharacterStreamWrapper == false) {
        	returnReader = new BaseCharacterStreamWrapper(returnReader, length * 2, connection, exceptions);
    	}	
        if (maxFieldSize != -1)
            ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn = maxFieldSize/2;
    }
    return returnReader;
} catch (Exception e) {
    if (e instanceof SQLException)
    {
        throw (SQLException)e;
    }
    else 
    {
        throw exceptions.getException(6024);
    }
} 	
    }

    /**
     * closeLobAfterExhaustion is not used; the result matches the three-argument overload.
     */
    public Reader getCharacterStreamReader(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
if (isNull) {
    return null;
}
try {
	String bytesAsString = UtilDataConversions.bytesToString(this.data,this.data.length);
	
    Reader returnReader = new StringReader(bytesAsString);
    int length = this.data.length;
    if (returnReader != null && needWrapper) {
    	if( returnReader instanceof BaseCharacterStreamWrapper == false) {
        	returnReader = new BaseCharacterStreamWrapper(returnReader, length * 2, connection, exceptions);
    	}	
        if (maxFieldSize != -1)
            ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn = maxFieldSize/2;
    }
    return returnReader;
} catch (Exception e) {
    if (e instanceof SQLException)
    {
        throw (SQLException)e;
    }
    else 
    {
        throw exceptions.getException(6024);
    }
}   	
    }

    /**
     * The whole array is converted first, then the string is cut to maxFieldSize characters; -1
     * leaves it whole.
     */
    public String getString(int maxFieldSize, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String returnString = UtilDataConversions.bytesToString(this.data,this.data.length);
            if ((maxFieldSize != -1) && returnString.length() > maxFieldSize) {
                returnString = returnString.substring(0,maxFieldSize);
            }
            return returnString;
        } catch (Exception e) {
            if (e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else 
            {
                throw exceptions.getException(6024);
            }
        }
    }

    /**
     * Streams the array through a ByteArrayInputStream. When needWrapper is true it is wrapped
     * with the array length, and maxFieldSize, unless -1, becomes maxBytesToReturn; getBlob relies
     * on needWrapper false to get the bare stream.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection connection,
                                       BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnInputStream = new ByteArrayInputStream(this.data);
            int length = this.data.length; 
            if (returnInputStream != null && needWrapper) {
            	if( returnInputStream instanceof BaseInputStreamWrapper == false) {
	                returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            	}	
            	if (maxFieldSize != -1)
                	((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxFieldSize;
            }
            return returnInputStream;
        } catch (Exception e) {
            if (e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else 
            {
                throw exceptions.getException(6024);
            }
        }
    }
    
    /**
     * closeLobAfterExhaustion is not used; the result matches the three-argument overload.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnInputStream = new ByteArrayInputStream(this.data);
            int length = this.data.length; 
            if (returnInputStream != null && needWrapper) {
            	if( returnInputStream instanceof BaseInputStreamWrapper == false) {
	                returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            	}	
            	if (maxFieldSize != -1)
                	((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxFieldSize;
            }
            return returnInputStream;
        } catch (Exception e) {
            if (e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else 
            {
                throw exceptions.getException(6024);
            }
        }
    }    
    

    /**
     * Character counterpart of getBlob: with needWrapper cleared, getCharacterStreamReader returns
     * the bare StringReader, which feeds an emulated Clob returned inside a BaseClob for the
     * caller's connection; needWrapper is then set back to true.
     */
    public Clob getClob(BaseConnection connection, BaseExceptions exceptions)
    throws SQLException {
if (isNull) {
   return null;
}

try{


needWrapper = false; //We want the actual stream, or something similar, not a wrapped copy of it.
Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);
needWrapper = true;

BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);

return new BaseClob(implClobEmulated, connection, exceptions);

} catch (Exception e) {
   if(e instanceof SQLException) {
       throw (SQLException)e;
   }
   throw exceptions.getException(6024);
}
}


    
    
    /**
     * Length-prefixed layout: -1 marks SQL NULL, otherwise the byte count is followed by the
     * bytes; read expects exactly this order.
     */
    public void write(BaseDataOutput target) throws SQLException {
        if (this.isNull) {
            target.writeInt(-1);
        } else {
            target.writeInt(this.data.length);
            target.writeBytes(this.data, 0, this.data.length);
        }
    }
    
    /**
     * A length of -1 only sets isNull. Otherwise the current array is reused when its length
     * matches the incoming count and a new one is allocated if not, so a 16-byte array is reused
     * for length 16 but replaced for 20; length 0 gives a non-null empty value.
     */
    public void read(BaseDataInput source) throws SQLException {
        int length = source.readInt();
        
        if (length == -1) {
            this.isNull = true;
        } else {
            if (this.data == null
                || this.data.length != length) {
                this.data = new byte[length];
            }

            source.readBytes(this.data, 0, length);
            this.isNull = false;
        }
        
        this.isArray = false;
        this.arrayData = null;
    }
}
