package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

/**
 *
 * This implementation is an ImplClobService.  This Clob does not
 * necessarily have the whole of its contents in memory. Caching is
 * performed using a private array that is 1 bigger than the underlying
 * Clob's size, and at the outset has no data in it.  We must take
 * note of the caching that occurs so as not to do any unnecssary
 * reads.
 *
 */
public class BaseImplClobCached extends BaseImplClobService {
    private static String footprint = "$Revision: #6 $";

    /**
     * Both offsets stay at -1 together while the cache is empty. When filled, they are inclusive 1
     * based Clob positions bounding one contiguous cached range.
     */
    private int cacheStartOffset = -1;
    private int cacheEndOffset = -1;
    private char[] cachedData = null;

    /**
     * Constructor
     *
     * chainedImplClob - the clob we chain our actions to
     * exceptions - the exceptions factory
     */
    public BaseImplClobCached(BaseImplClob chainedImplClob, BaseExceptions exceptions) {
        super(chainedImplClob, exceptions);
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
     * @param numCharsToRead - the number of characters to read
     * @return the number of characters read
     */
    public int readData(char[] buffer,
                        int bufferOffset,
                        long clobOffset,
                        int numCharsToRead) throws SQLException {
        // This call ensures that the cache covers clobOffset up to clobOffset + numCharsToRead - 1
        // before copying.
        fetchDataToCache(clobOffset, numCharsToRead);

        // Copy the requested array from cache to the passed in buffer
        int readIndex = (int)clobOffset;
        // The cache is indexed by the 1 based Clob offset, so no shift is applied to the source
        // index.
        System.arraycopy(cachedData, readIndex, buffer, bufferOffset, numCharsToRead);
        return numCharsToRead;
    }

    /**
     * Assert: 0 <= bufferOffset
     *         0 <= numCharsToWrite
     *         1 <= clobOffset
     *         bufferOffset + numCharsToWrite < buffer.length 
     *
     * @param buffer - take the values from here
     * @param bufferOffset - will take values from the buffer at this
     * offset 
     * @param clobOffset - the offset in the clob (1-based)
     * @param numCharsToWrite - the number of characters to write
     * @return the number of characters written
     */
    public int writeData(long clobOffset,                         
                         char[] buffer,
                         int bufferOffset,
                         int numCharsToWrite) throws SQLException {
        // We have to invalidate the current cache or we may return
        // stale values when they read
        cacheStartOffset = -1;
        // Both offsets are reset together, so the next read goes back to the chained Clob.
        cacheEndOffset = -1;
        // The Clob length may change, so the cache array is rebuilt on the next read.
        cachedData = null;

        return subImplClob.writeData(clobOffset, buffer, bufferOffset, numCharsToWrite);
    }

    protected char[] getCachedData() {
        return cachedData;
    }

    // Reads into the cache array the requested data from the Clob
    protected void fetchDataToCache(long clobOffset,
                                    int numCharsToRead) throws SQLException {
        UtilDebug.ElleFen_assert("clobOffset must be positive", clobOffset > 0);
        UtilDebug.ElleFen_assert("numCharsToRead must be non-negative", numCharsToRead >= 0);
        createCacheBuffer();

        // The limit is half of Integer.MAX_VALUE, which is stricter than the Blob limit; a range
        // past it is rejected with 6066.
        if(clobOffset + numCharsToRead > (long)Integer.MAX_VALUE/2)
            throw exceptions.getException(6066);

        // Get the Start and End index to be cached. Note that the
        // end index is not inclusive. The cachedData array is
        // indexed directly by the 1 based Clob offset, so its
        // index 0 is never used.
        int startClobOffset = (int)clobOffset;
        int endClobOffset = (int)(clobOffset + numCharsToRead);

        // Cache indices are the same as the 1 based Clob offsets
        int startWriteOffset = (int)(clobOffset);
        // endIndex is not inclusive
        int endWriteOffset = (int)(clobOffset + numCharsToRead);
        
        if (cacheStartOffset != -1 && cacheEndOffset != -1) { 
            // We already have some cached values
            if (startWriteOffset < cacheStartOffset) {
                // Get data for beginning part of range
                int numCharsToCache = cacheStartOffset - startWriteOffset;
                if (numCharsToCache > 0) {
                    // Cache it
                    subImplClob.readData(cachedData, startWriteOffset, startClobOffset, numCharsToCache);
                    // Update cache indices
                    cacheStartOffset = startWriteOffset;
                }
            }

            if (endWriteOffset > cacheEndOffset) {
                // Get remaining data
                startWriteOffset = (cacheEndOffset+1);
                startClobOffset = (startWriteOffset);
                int numCharsToCache = endWriteOffset - startWriteOffset;
                if (numCharsToCache > 0) {
                    // Cache it
                    subImplClob.readData(cachedData, startWriteOffset, startClobOffset, numCharsToCache);
                    // Update cache indices
                    cacheEndOffset = endWriteOffset - 1;  // endWriteOffset is not inclusive
                }
            }
        } else {
            // We don't have the data in cache yet. We don't have one
            // index and not the other
            UtilDebug.ElleFen_assert("Invalid Cache State", cacheStartOffset == -1 && cacheEndOffset == -1);

            int numCharsToCache = endClobOffset - startClobOffset;
            // A read of zero characters leaves the cache empty.
            if (numCharsToCache > 0) {
                // Cache it
                subImplClob.readData(cachedData, startWriteOffset, startClobOffset, numCharsToCache);
                // Update cache indices
                cacheStartOffset = startWriteOffset;
                cacheEndOffset = endWriteOffset - 1; // endWriteOffset is not inclusive
            }
        }
    }

    private void createCacheBuffer() throws SQLException {
        // Initialize the buffer that contains the requested characters
        if (cachedData == null){
            int charLength;
            try {
                // This uses this object's getLength, which passes through to the chained Clob
                // unless a subclass overrides it. The length is read each time the array is created, and the cast
                // assumes it fits in an int.
                charLength = (int)getLength();
            } catch (Exception except) {
                throw exceptions.getException(6066);
            }
            // The array holds one extra slot so that 1 based Clob offsets can be used directly as
            // indexes.
            cachedData = new char[charLength + 1];
        }
    }
}
