package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

/**
 *
 * Pluggable implementation of Blob's.  This implementation is the
 * bottom of the food chain.  Implementers (or "chainers") must create
 * their own BaseImplBlob that overrides readData, writeData,
 * getLength, and truncate and supports reading, writing,
 * truncating, and requesting the length of a Blob of some type; like
 * buffered or streamed; or on top of some server implementation; or
 * in some combination thereof with some expected mix of caching or
 * chunking or some combination of the two or...
 *
 */
public abstract class BaseImplBlob {
    private static String footprint = "$Revision: #4 $";
    // Generates the correct exceptions for the given driver

    protected BaseExceptions exceptions;

    /**
     * Constructor
     *
     * exceptions - the exceptions factory
     */
    public BaseImplBlob(BaseExceptions exceptions) {
        // The exception factory is required, because every failure in the subclasses is raised
        // through it.
        UtilDebug.ElleFen_assert("Must supply an exception generator", 
                               exceptions != null);
        this.exceptions = exceptions;
    }

    /**
     * The sublcass may support search if the server supports find 
     * or it has a complete cache or it can stream search grabbing
     * chunks and searching them for the substring in the path.
     *
     * @return true if search is supported, false otherwise
     */
    public boolean supportsSearch() { return false; }

    /**
     * Searches for a byte pattern in the blob from the starting 
     * offset.  A lightweight find(). 
     * @param pattern - the byte pattern to find, start - the byte location -
     * 1 based
     * @param start - the start offset to search from
     * @return the location at which the pattern is found if found, -1 otherwise
     */
    public long find(byte[] pattern, long start) throws SQLException {
        // Error 6003 is thrown whenever a subclass does not override find; callers are expected to
        // check supportsSearch first.
        throw exceptions.getException(6003);
    }

    /** 
     * Assert: 1 <= blobOffset <= Integer.MAX_VALUE
     *         0 <= bufferOffset
     *         0 <= numBytesToRead
     *         bufferOffset + numBytesToRead < buffer.length 
     *
     * @param buffer - will put the retrieved values here
     * @param bufferOffset - will put values into the buffer at this offset
     * @param blobOffset - the offset in the blob
     * @param numBytesToRead - the number of bytes to get
     * @return the number of bytes read
     */
    public abstract int readData(byte[] buffer,
                                 int bufferOffset, 
                                 long blobOffset, 
                                 int numBytesToRead) throws SQLException;

    /**
     * Assert: 0 <= bufferOffset
     *         0 <= numBytesToWrite
     *         1 <= blobOffset <= Integer.MAX_VALUE
     *         0 <= blobOffset
     *         bufferOffset + numBytesToWrite < buffer.length 
     * If blobOffset + numBytesToWrite > blobLengt, then blob
     * will be extended.  If blobOffset > blobLength, then there
     * will be a "hole" between them, presumably filled with zeros.
     *
     * @param buffer - take the values from here
     * @param bufferOffset - will take values from the buffer at this offset
     * @param blobOffset - the offset in the blob
     * @param numBytesToWrite - the number of bytes to read
     * @return the number of bytes written
     */
    public abstract int writeData(long blobOffset, 
                                  byte[] buffer,
                                  int bufferOffset,
                                  int numBytesToWrite) throws SQLException;

    /**
     * Get the current length of the blob.
     * @return the number of bytes in the blob
     */
    public abstract long getLength() throws SQLException;

    /** 
     * Resize the blob.  If the new length is smaller, then the blob
     * will be truncated.  If it's larger, then the blob will be
     * padded with zeros.
     *
     * @param newLength - new length
     */
    public abstract void truncate(long newLength) throws SQLException;

    /**
     * returns the maximum chunkSize to instantiate if pooled
     * object reached
     */
    public long getMaxChunkSize() { return 0; }

    /**
     * For the close process of the stream, if this method returns 
     * true, stream and implblob close are chained together. Closing 
     * the stream will close the underlying implblob. However, closing
     * the stream will not necessarily close the implblob object, 
     * which could be cached in the
     * object pool, so if the server needs to be sent a message
     * to close the implblob object ie. we are chaining with a server
     * implblob, this method will return true.
     */
    public boolean getCloseImplBlobOnBinaryStreamClose() {
        // By default, closing the binary stream leaves this object open.
        return false; 
    }

    /** Close the underlying resource(s) associated with this Blob.*/
    public abstract void close() throws SQLException;

}
