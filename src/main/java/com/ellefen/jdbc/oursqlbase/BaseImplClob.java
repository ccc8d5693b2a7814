package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

/**
 *
 * Pluggable implementation of Clob's.  This implementation is the
 * bottom of the food chain.  Implementers (or "chainers") must create
 * their own BaseImplClob that overrides readData, writeData,
 * getLength, and truncate and supports reading, writing,
 * truncating, and requesting the length of a Clob of some type; like
 * buffered or streamed; or on top of some server implementation; or
 * in some combination thereof with some expected mix of caching or
 * chunking or some combination of the two or...
 *
 */
public abstract class BaseImplClob {
    private static String footprint = "$Revision: #5 $";
    // Generates the correct exceptions for the given driver

    protected BaseExceptions exceptions;

    /**
     * Constructor
     *
     * exceptions - the exceptions factory
     */
    public BaseImplClob(BaseExceptions exceptions) {
        UtilDebug.ElleFen_assert("Must supply an exception generator", exceptions != null);
        this.exceptions = exceptions;
    }

    /** 
     * The sublcass may support search if the server supports find 
     * or it has a complete cache or it can stream search grabbing
     * chunks and searching them for the substring in the path.
     *
     * @return true if search is supported, false otherwise
     */
    public boolean supportsSearch() {
        return false;
    }

    /**
     * Searches for a String pattern in the clob from starting offset.
     * @param pattern - the String pattern to find, start - the char location
     * (1 based)
     * @param start - the start offset to search from
     * @return the location at which the pattern is found if found, -1 otherwise
     */
    public long find(String pattern, long start) throws SQLException {
        // Error 6003 is thrown whenever a subclass does not override find; callers are expected to
        // check supportsSearch first.
        throw exceptions.getException(6003);
    }

    /** 
     * Assert: 1 <= clobOffset
     *         0 <= bufferOffset
     *         0 <= numCharsToRead
     *         bufferOffset + numCharsToRead < buffer.length 
     *
     * @param buffer - will put the retrieved values here
     * @param bufferOffset - will put values into the buffer at this offset
     * @param clobOffset - the offset in the clob (1-based)
     * @param numCharsToRead - the number of chars to get
     * @return the number of chars read
     */
    public abstract int readData(char[] buffer,
                                 int bufferOffset,
                                 long clobOffset,
                                 int numCharsToRead) throws SQLException;
    
    /**
     * Assert: 0 <= bufferOffset
     *         0 <= numCharsToWrite
     *         1 <= clobOffset
     *         bufferOffset + numCharsToWrite < buffer.length 
     * If clobOffset + numBytesToWrite > clobLength, then clob
     * will be extended.  If blobOffset > clobLength, then there
     * will be a "hole" between them, presumably filled with zeros.
     *
     * @param buffer - take the values from here
     * @param bufferOffset - will take values from the buffer at this offset
     * @param clobOffset - the offset in the clob
     * @param numCharsToWrite - the number of chars to write
     * @return the number of char written
     */
    public abstract int writeData(long clobOffset,
                                  char[] buffer,
                                  int bufferOffset,
                                  int numCharsToWrite) throws SQLException;


    /** 
     * Resize the clob.  If the new length is smaller, then the clob
     * will be truncated.  If it's larger, then the clob will be
     * padded with zeros.
     *
     * @param newLength - new length
     */
    public abstract void truncate(long newLength) throws SQLException;


    /**
     * Get the length of the Clob.
     * @return the number of characters in the Clob
     */
    public abstract long getLength() throws SQLException;

    /**
     * returns the maximum chunkSize to instantiate if pooled
     * object reached
     */
    public long getMaxChunkSize() { return 0; }

    /** Close the underlying resource(s) associated with this Clob.*/
    public abstract void close() throws SQLException;

    /**
     * Does the underlying PreparedStatement/CallableStatement
     * need to provide the length of the Clob?
     */
    public boolean needsLengthEmulation() { return true; }

}
