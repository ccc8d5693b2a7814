/*
 * Stores a single BLOB value and converts it on request to a Blob, a byte array, a string or a
 * binary stream. The value sits in data, normally a BaseImplBlob. getBlob wraps a BaseImplBlob in
 * a BaseBlob bound to the given connection, and getBytes, getString and the stream getters all
 * read through getBlob. maxFieldSize caps the size, with -1 meaning no cap; the stream getters
 * apply it through a BaseInputStreamWrapper unless needWrapper has been cleared. setNull, setBlob,
 * setData and read clear the array state. write and read share one layout, a null flag followed by
 * the blob, and non-SQL failures become exception 6024 from the supplied BaseExceptions.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Holds one BLOB value. data holds the raw BaseImplBlob; getBlob returns a BaseBlob wrapped
 * around it.
 */
public class BaseDataBlob extends BaseData {

    static private String footprint = "$Revision: #7 $";

    /**
     * Holds the value: a BaseImplBlob after setBlob or read, otherwise whatever setData, populate
     * or the array path stored; getBlob wraps only the BaseImplBlob case.
     */
    protected Object data;

    //Boolean variable controlling whether or not to wrap streams.  See BaseData.  If false, the underlying stream will be exposed
    //wrapped is default.
    private boolean needWrapper = true;

    public BaseDataBlob() {
        super();

        // Type code 19 is set here and restored by populate, setBlob and setData; only
        // setNull(int) stores a different code.
        this.type = 19;
    }    
    public void setNeedWrapper(boolean needWrapperVal) {
        this.needWrapper = needWrapperVal;
    }    
    
    /**
     * The isNull value left by super.populate decides whether a value is taken at all; a
     * BaseDataBlob source shares its data object, and any other source is converted through its
     * getBlob using this object's connection, which therefore must be non-null.
     */
    public void populate(BaseData objToCopy) throws SQLException {
        super.populate(objToCopy);
        
        if (!this.isNull) {
            if (objToCopy instanceof BaseDataBlob) {
                BaseDataBlob obj = (BaseDataBlob)objToCopy;
                this.data = obj.data;
            } else {
                this.data = objToCopy.getBlob(this.connection, this.connection.exceptions);
            }
        }
        // Forced back to 19 after super.populate, whatever code that step left.
        this.type = 19;
    }
    

    /**
     * Loads element 0 of arrayData as the single value; data receives the element even when it is
     * null, and isNull follows it.
     */
    protected void setupForSingleValueGetFromArray() throws SQLException {
        Object obj = this.arrayData[0];
        if (obj == null)
            this.isNull = true;
        else
            this.isNull = false;
        this.data = obj;
    }    

    /**
     * Accepts only type codes that isCompatible allows, otherwise throws with SQLSTATE HY000; the
     * given code is kept as the type, and array state is dropped so later reads see a plain null.
     */
    public void setNull(int type) throws SQLException {
        if (!isCompatible(type)) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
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
     * A null argument becomes SQL NULL rather than an error; either way the type code returns to
     * 19 and array state is cleared.
     */
    public void setBlob(BaseImplBlob blobVal) throws SQLException {
        this.type = 19;
        
		this.isArray = false;
		this.arrayData = null;
        
        if (blobVal == null)
        {
            this.isNull = true;
            this.data = null;
        }
        else
        {
            this.isNull = false;
            this.data = blobVal;
        }
    }
    
    /**
     * The type argument is not used and the type code is always 19. A non-null value is stored
     * without a type check; getBlob later casts it to Blob and write casts it to BaseImplBlob.
     */
    public void setData(int type, Object data) throws SQLException {
        if (data == null)
        	this.isNull = true;
        else
        {
        	this.data = data;
        	this.isNull = false;
        }
        
        this.type = 19;
        
		this.isArray = false;
		this.arrayData = null;
    }

    public Object getObject() throws SQLException {
        if (this.isNull)
            return null;

        return this.data;
    }


    /**
     * Casts data straight to Blob without checking isNull or wrapping it in a BaseBlob, unlike
     * getBlob.
     */
    public Blob getBlobNoConvert() throws SQLException {
        return (Blob)this.data;
    }

    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Wraps the raw blob in a BaseBlob bound to the caller's connection; data itself keeps
            // the raw blob.
            if (this.data instanceof BaseImplBlob) {
                return new BaseBlob((BaseImplBlob)this.data, connection, exceptions);
            }
            // Any other stored value must itself be a Blob; a failed cast lands in the catch below
            // and becomes exception 6024.
            return (Blob)this.data;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged; any other exception is replaced by
            // exceptions.getException(6024).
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

    public byte[] getBytes(int maxFieldSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Passing a null connection means the BaseBlob used here has no connection.
            Blob blob = getBlob(null, exceptions);
            // The blob length is narrowed to int before clamping: with maxFieldSize 4 and a
            // 10-byte blob, length becomes 4 and getBytes(1, 4) reads from JDBC position 1.
            int length = (int) blob.length();
            
            if (maxFieldSize >= 0  &&  (length > maxFieldSize)) {
                length = maxFieldSize;
            }
            byte [] returnByteArray = blob.getBytes(1, length);
            // Guards the returned array as well: if getBytes handed back more than maxFieldSize
            // bytes, only the first maxFieldSize are copied out.
            if ((maxFieldSize != -1) && returnByteArray.length > maxFieldSize) {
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
    
    public String getString(int maxFieldSize, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String returnString = null;
            Blob blob = getBlob(null, exceptions);
            int length = (int) blob.length();
            
            // Only maxFieldSize/2 bytes are read, using integer division, so 10 reads at most 5
            // bytes and 7 at most 3; the resulting string is still cut to maxFieldSize characters
            // below.
            if (maxFieldSize >= 0  &&  (length > (maxFieldSize/2)))
                length = maxFieldSize/2;

            byte [] myBytes = blob.getBytes(1,length);
            returnString = UtilDataConversions.bytesToString(myBytes,myBytes.length);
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
    
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection connection,
                                       BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Passed to the wrapper as its length argument; the blob length is not looked up here.
            int length = -1;
            InputStream returnInputStream = getBlob(connection, exceptions).getBinaryStream();
            // With needWrapper false the blob's stream is returned as it is and maxFieldSize is
            // ignored; otherwise the stream is wrapped once, and maxFieldSize, unless -1, becomes
            // the wrapper's byte limit.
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
     * Same as the three-argument overload, except that closeLobAfterExhaustion reaches the stream
     * only when getBlob returned a BaseBlob, which happens when data is a BaseImplBlob; other
     * Blobs use their plain getBinaryStream.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection connection,
            BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnInputStream = null;
            
            int length = -1;
            Blob blob = getBlob(connection, exceptions);
            
            if(blob instanceof BaseBlob)
            {
            	returnInputStream = ((BaseBlob)blob).getBinaryStream(closeLobAfterExhaustion);
            }
            else
            {
            	returnInputStream = blob.getBinaryStream();
            }
            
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
     * Closes the stored blob before building the usual exception from the superclass; any
     * exception from the cast to BaseImplBlob or from close is discarded, so the caller gets the
     * conversion error.
     */
    protected SQLException unsupportedConversion(BaseExceptions exceptions) throws SQLException {
        // Free up this blob
        // Don't worry about failures
        try {
            if (this.data != null)
                ((BaseImplBlob)this.data).close();
        } catch (Exception e) {}
        
        return super.unsupportedConversion(exceptions);
    }

    /**
     * Reports blob values as streamed in every case.
     */
    public boolean isStreamed() {
        return true;
    }
    
    /**
     * Writes a boolean null flag, then the blob only when the value is not null; read consumes the
     * same layout, so the two must change together.
     */
    public void write(BaseDataOutput target) throws SQLException {
        target.writeBoolean(this.isNull);
        if (!this.isNull) {
            target.writeImplBlob((BaseImplBlob)this.data);
        }
    }
    
    /**
     * Mirror of write: the flag goes into isNull first, and readImplBlob is called only when it is
     * false; array state is cleared as in the setters.
     */
    public void read(BaseDataInput source) throws SQLException {
        if ((this.isNull = source.readBoolean()) == true) {
            this.data = null;
        } else {
            this.data = source.readImplBlob();
        }
        
        this.isArray = false;
        this.arrayData = null;
    }
}
