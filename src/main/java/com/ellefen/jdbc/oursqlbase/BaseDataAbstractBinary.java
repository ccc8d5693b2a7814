/*
 * Exposes a raw byte buffer inherited from BaseDataAbstractByteArray in every form a binary column
 * can be read as: a fresh byte array, a capped byte array or string, binary and ASCII input
 * streams, a character reader, and emulated Blob and Clob objects. Stream and reader getters build
 * an in-memory source over the first dataLength bytes of data and, where needWrapper is set, wrap
 * it in a connection-aware wrapper that carries a total length and an optional cap. getBlob and
 * getClob clear needWrapper around their internal getter call so the LOB is built over the
 * unwrapped source, then set it to true again. Getters return null for SQL NULL, and a non-SQL
 * failure inside them is reported as exceptions.getException(6024).
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilBinaryToASCIIInputStream;
import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public abstract class BaseDataAbstractBinary extends BaseDataAbstractByteArray {

    // =====================================================================
    // 
    // ========================= constructors ==============================
    // 
    // =====================================================================

    /** 
     * Initialization constructor 
     */
    public BaseDataAbstractBinary ( BaseConnection co,
                                    int type,
                                    int length) {
        // The superclass allocates a buffer of exactly length bytes and starts dataLength at the
        // same value.
        super ( co, type, length);
    }

    
    
    public Object getObject() throws SQLException {
        if (isNull) 
            return null;
        else {
            // Only the first dataLength bytes are copied because the inherited buffer can be
            // larger than the value it holds; e.g. a 16-byte buffer holding 5 bytes yields a
            // 5-byte array, and the caller gets its own array rather than the stored buffer.
            byte [] returnByteArray = new byte [dataLength]; 
            System.arraycopy (data, 
                              0, // src block pos
                              returnByteArray,
                              0,  // dest pos
                              dataLength);
            return returnByteArray;
        }
    }
    
    
    /**
     * getASCIIStream
     */
    public InputStream getASCIIStream (int maxSize, 
                                       BaseConnection connection, 
                                       BaseExceptions exceptions) 
    throws SQLException {
		
        if (isNull) 
            return null;
        else {
            try {
                // First form a BinaryStream
                InputStream returnInputStream = new UtilBinaryToASCIIInputStream( new java.io.ByteArrayInputStream (data, 0, dataLength));

                // The wrapper is given twice the stored byte count as the stream length, e.g. 4
                // stored bytes give a length of 8.
                int length = dataLength * 2;

                // Wrap the stream
                if (returnInputStream != null) {
                    // Unlike getBinaryStream and getCharacterStreamReader, this path wraps whether
                    // or not needWrapper is set.
                    if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
                        BaseInputStreamWrapper wrapper = new BaseInputStreamWrapper (returnInputStream, length, connection, exceptions);
                        returnInputStream = wrapper;
                    }
                    // -1 leaves the wrapper without a cap; any other value is stored as its byte
                    // limit.
                    if (maxSize != -1) {
                        // Strange but true: getASCIIStream (0) should return no data
                        ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
                    }
                }
                return returnInputStream;
            }
            catch (Exception e) {
                // SQLExceptions raised inside the try pass through unchanged; any other exception
                // is replaced by the one from exceptions.getException(6024), and the original is
                // not attached.
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }

    /**
     * getASCIIStream
     */
    public InputStream getASCIIStream (int maxSize, 
                                       BaseConnection connection, 
                                       BaseExceptions exceptions,
                                       boolean closeLobAfterExhaustion) 
    throws SQLException {
		
        // For this CanBeMaterialized datatype we're not doing any
        //  automatic "cleanup" for the client, so just return getASCIIStream ()
        return getASCIIStream (maxSize, connection, exceptions);
    }

    /**
     * getBlob
     */
    public Blob getBlob (BaseConnection connection, BaseExceptions exceptions) throws SQLException {
        if (isNull) 
            return null;
        else {
            // needWrapper must be false during the getBinaryStream call so the Blob receives the
            // bare ByteArrayInputStream with no wrapper or cap; afterwards the flag is set to
            // true, not back to whatever it held before.
            try {
                // Make sure we're NOT wrapped when building the blob from
                // scratch
                needWrapper = false;

                // First form a stream from the BaseData subclass object
                InputStream is = getBinaryStream (-1, connection, exceptions);

                // Re-set the wrapper flag
                needWrapper = true;

                // Now wrap this as an Emulated Blob
                BaseImplBlob implBlob = new BaseImplBlobEmulated (exceptions, is);

                return new BaseBlob (implBlob, connection, exceptions);
            }
            catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }
		
	/**
	 * getCharacterStreamReader
	 */
	public Reader getCharacterStreamReader (int maxSize, 
	                                        BaseConnection connection, 
	                                        BaseExceptions exceptions) 
	throws SQLException {
	    if (isNull) 
	        return null;
	    else {
	        try {
		        // First form a String
		    	String str = UtilDataConversions.bytesToString(data, dataLength);
		    	// Now form StringReader
		    	Reader returnReader = new StringReader (str);
			    // As in getASCIIStream, the length handed to the wrapper is twice dataLength.
			    int length = dataLength * 2;

    		    // Wrap the Reader
                if (returnReader != null) {
                    // When needWrapper is false, as during getClob, the plain StringReader is
                    // returned with no cap applied.
                    if (needWrapper) {
                        if (!(returnReader instanceof BaseCharacterStreamWrapper)) {
                            BaseCharacterStreamWrapper wrapper = new BaseCharacterStreamWrapper (returnReader, length, connection, exceptions);
                            returnReader = wrapper;
                        }
                        // The cap is half of maxSize by integer division, so maxSize 10 allows 5
                        // characters and maxSize 1 allows none.
                        if (maxSize != -1) {
                            // Strange but true: getCharacterStreamReader (0) should return no data
                            ((BaseCharacterStreamWrapper)returnReader).maxCharsToReturn = maxSize / 2;
                        }
                    }
                }
                return returnReader;
	        }
	        catch (Exception e) {
	            if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
	        }
	    }
	}
		
	/**
	 * getCharacterStreamReader
	 */
	public Reader getCharacterStreamReader (int maxSize, 
	                                        BaseConnection connection, 
	                                        BaseExceptions exceptions,
	                                        boolean closeLobAfterExhaustion) 
	throws SQLException {
	    // For this CanBeMaterialized datatype we're not doing any
	    //  automatic "cleanup" for the client, so just return getCharacterStreamReader ()
	    return getCharacterStreamReader (maxSize, connection, exceptions);
	}

    /**
     * getClob
     */
    public Clob getClob (BaseConnection connection, BaseExceptions exceptions) throws SQLException {
        if (isNull) 
            return null;
        else {
            // Same pattern as getBlob: with needWrapper cleared, getCharacterStreamReader returns
            // the bare StringReader, which the emulated Clob then reads in full.
            try {
                // Do not want to wrap the underlying Reader as it feeds into a Clob
                needWrapper = false;
                
                // First form a Character Stream from the BaseData subclass object
                Reader is = getCharacterStreamReader (-1, connection, exceptions);
        
                needWrapper = true;

                // Now wrap this as an Emulated Clob
                BaseImplClob implClob = new BaseImplClobEmulated (exceptions, is);
                    
                return new BaseClob (implClob, connection, exceptions);
            }
            catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }

    /**
     * Copies the first dataLength bytes without checking isNull, so after a null setter it returns
     * whatever bytes the buffer still holds.
     */
    public byte [] getBytesNoConvert() throws SQLException {
        byte [] returnByteArray = new byte [dataLength]; 
        System.arraycopy (data, 
                          0, // src block pos
                          returnByteArray,
                          0,  // dest pos
                          dataLength);
        return returnByteArray;
    }
    
    /**
     * getBytes
     */
    public byte [] getBytes (int maxLength, 
                             UtilTransliterator bytesAsBinaryLanguageHandler,
                             BaseExceptions exceptions) 
    throws SQLException {
        if (isNull) 
            return null;
        else {
            try {
                // -1 means no cap; otherwise the result has the smaller of dataLength and
                // maxLength bytes, e.g. 10 stored bytes with maxLength 4 give the first 4 bytes,
                // and maxLength 0 gives an empty array.
                int length = dataLength;
                
                // Check for maxLength cap
                if (maxLength != -1) {
                    if (length > maxLength)
                        length = maxLength;
                }
                
                byte [] returnByteArray = new byte [length]; 
                System.arraycopy (data, 
                                  0, // src block pos
                                  returnByteArray,
                                  0,  // dest pos
                                  length);
                
                return returnByteArray;
            }
            catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }
	
    /**
     * getString
     */
    public String getString (int maxLength, BaseExceptions exceptions) throws SQLException {
        if (isNull) 
            return null;
        else {
            try {
                // The whole stored value is converted first and the cap is then applied to the
                // resulting string's character count, not to the byte count; e.g. maxLength 3
                // keeps the first 3 characters of the converted string.
                String returnString = UtilDataConversions.bytesToString(data, dataLength);
                
                // Check length conditions
                if (maxLength != -1) {
                    if (returnString.length() > maxLength)
                        returnString = returnString.substring(0, maxLength);
                }
                
                return returnString;
            }
            catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }

    /**
     * getBinaryStream
     */
    public InputStream getBinaryStream (int maxSize, 
                                        BaseConnection connection, 
                                        BaseExceptions exceptions,
                                        boolean closeLobAfterExhaustion) 
    throws SQLException {
        // For this CanBeMaterialized datatype we're not doing any
        //  automatic "cleanup" for the client, so just return getBinaryStream ()
        return getBinaryStream (maxSize, connection, exceptions);
    }

    /**
     * getBinaryStream
     */
    public InputStream getBinaryStream (int maxSize, 
                                        BaseConnection connection, 
                                        BaseExceptions exceptions) 
    throws SQLException {
        if (isNull) 
            return null;
        else {
            try {
                // ByteArrayInputStream reads the stored buffer itself, bounded to its first
                // dataLength bytes, rather than a copy of it.
                InputStream returnInputStream = new java.io.ByteArrayInputStream (data, 0, dataLength);
                int length = dataLength;

                // Wrap the stream
                if (returnInputStream != null) {
                    // Only when needWrapper is set is the stream wrapped with length dataLength
                    // and the optional cap; getBlob depends on the unwrapped case.
                    if (needWrapper) {
                        if (!(returnInputStream instanceof BaseInputStreamWrapper)) {
                            BaseInputStreamWrapper wrapper = new BaseInputStreamWrapper (returnInputStream, length, connection, exceptions);
                            returnInputStream = wrapper;
                        }
                        if (maxSize != -1) {
                            // Strange but true: getBinaryStream (0) should return no data
                            ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
                        }
                    }
                }
                return returnInputStream;
            }
            catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                }
                else {
                    throw exceptions.getException (6024);
                }
            }
        }
    }
    
}
