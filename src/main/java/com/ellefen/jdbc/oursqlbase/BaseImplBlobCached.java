package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

/**
 *
 * This implementation is an ImplBlobService.  This Blob does not
 * necessarily have the whole of its contents in memory. Caching is
 * performed using a private array that is 1 bigger than the underlying
 * Blob's size, and at the outset has no data in it.  We must take
 * note of the caching that occurs so as not to do any unnecssary
 * reads.
 *
 */
public class BaseImplBlobCached extends BaseImplBlobService {
    private static String footprint = "$Revision: #5 $";
    /**
     * Both offsets stay at -1 together while the cache is empty. When filled, they are inclusive 1
     * based Blob positions bounding one contiguous cached range.
     */
    private int cacheStartOffset = -1;
    private int cacheEndOffset = -1;
    private byte[] cachedData = null;

    /**
     * Constructor
     *
     * exceptions - the exceptions factory
     */
    public BaseImplBlobCached(BaseImplBlob chainedImplBlob, BaseExceptions exceptions) {
        super(chainedImplBlob, exceptions);
    }

    /**
     * Read data from the underlying Blob into the buffer.
     *
     * @param buffer - will put the retrieved values here
     * @param bufferOffset - will put values into the buffer at this offset
     * @param blobOffset - the offset in the blob
     * @param numBytesToRead - the number of bytes to read
     * @return the number of bytes read
     */
    public int readData(byte[] buffer, 
                        int bufferOffset,
                        long blobOffset,
                        int numBytesToRead) throws SQLException {
        // This call ensures that the cache holds every byte from blobOffset up to blobOffset +
        // numBytesToRead - 1 before the copy below reads them.
        fetchDataToCache(blobOffset, numBytesToRead);

        // Copy the requested array from cache to the passed in buffer
        int readIndex = (int)blobOffset;
        // The cache is indexed by the 1 based Blob offset, so the Blob offset serves directly as
        // the source index, with no shift.
        System.arraycopy(cachedData, readIndex, buffer, bufferOffset, numBytesToRead);
        return numBytesToRead;
    }

    /**
     * Write data from the buffer to the underlying Blob.  Set the
     * caching offsets to -1 because the underlying Blob now has new
     * stuff in it (to which the cache is out of date).
     *
     * @param blobOffset - the offset into the blob
     * @param bufferOffset - offset into buffer 
     * @param buffer - take the values from here
     * @param numBytesToWrite - the number of bytes to write
     * @return the number of bytes written
     */
    public int writeData(long blobOffset, 
                         byte[] buffer,
                         int bufferOffset,
                         int numBytesToWrite) throws SQLException {
        // We have to invalidate the current cache or we may return
        // stale values when they read
        cacheStartOffset = -1;
        // Both offsets are reset together, which keeps the rule that they are either both -1 or
        // both valid. The array is dropped so that the next read sizes it from the new length.
        cacheEndOffset = -1;
        cachedData = null;

        return subImplBlob.writeData(blobOffset, buffer, bufferOffset, numBytesToWrite);
    }

    /**
     * Get the CachedData
     * @return returns the cached byte array
     */
    protected byte[] getCachedData() {
        return cachedData;
    }

    /**
     * Retrieve the requested data from the
     * underlying Blob
     *
     * @param blobOffset - the offset into the blob
     * @param numBytesToRead - the number of bytes to read
     */
    protected void fetchDataToCache(long blobOffset,
                                    int numBytesToRead) throws SQLException {
        UtilDebug.ElleFen_assert("blobOffset must be positive", blobOffset > 0);
        UtilDebug.ElleFen_assert("numBytesToRead must be non-negative", numBytesToRead >= 0);
        createCacheBuffer();
        
        // The offsets are narrowed to int further down, so a range past Integer.MAX_VALUE would
        // wrap around. Such a range is rejected here with 6066.
        if(blobOffset + numBytesToRead > (long)Integer.MAX_VALUE)
            throw exceptions.getException(6066);

        // Get the Start and End index to be cached. Note that the
        // end index is not inclusive. The cachedData array is
        // indexed directly by the 1 based Blob offset, so its
        // index 0 is never used.
        int startOffset = (int)blobOffset;
        int endOffset = (int)(blobOffset + numBytesToRead);

        if (cacheStartOffset != -1 &&
            cacheEndOffset != -1) { 
            // If we already have some cached values
            if (startOffset < cacheStartOffset) {
                // Get data for begin part of range
                int numBytesToCache = cacheStartOffset - startOffset;
                // The read starts at startOffset and stops just before cacheStartOffset. For
                // example, with a cache of 10..19 and a request for 5..12, it reads 5 bytes,
                // covering 5..9.
                if (numBytesToCache > 0) {
                    // Cache it
                    subImplBlob.readData(cachedData, startOffset, startOffset, numBytesToCache);
                    // Update cache indices
                    cacheStartOffset = startOffset;
                }
            }

            // The tail read starts just after cacheEndOffset. For example, with a cache of 10..19
            // and a request for 15..24 (endOffset 25), it reads 5 bytes, covering 20..24.
            if (endOffset > cacheEndOffset) {
                // Get data for end part of range
                startOffset = (cacheEndOffset+1);
                int numBytesToCache = endOffset - startOffset;
                if (numBytesToCache > 0) {
                    // Cache it
                    subImplBlob.readData(cachedData, startOffset, startOffset, numBytesToCache);
                    // Update cache indices
                    cacheEndOffset = endOffset - 1;  // endOffset is not inclusive
                }
            }
        } else {
            // No cached data. We don't have one index and not the
            // other
            UtilDebug.ElleFen_assert("Invalid Cache State", 
                                   cacheStartOffset == -1 && cacheEndOffset == -1);

            int numBytesToCache = endOffset - startOffset;
            // A read of zero bytes leaves the cache empty, so both offsets stay at -1.
            if (numBytesToCache > 0) {
                // Cache it
                subImplBlob.readData(cachedData, startOffset, startOffset, numBytesToCache);
                // Update cache indices
                cacheStartOffset = startOffset;
                cacheEndOffset = endOffset - 1; // endOffset is not inclusive
            }
        }
    }


    /**
     * Initialize the caching array.
     * The array is 1 bigger than the underlying length so that it
     * can be indexed by the 1 based Blob offset.
     */
    private void createCacheBuffer() throws SQLException {
        if (cachedData == null){
            int length;
            try {
                // The array is sized from the length at first use after creation or a write. The narrowing cast
                // assumes that length fits in an int.
                length = (int)subImplBlob.getLength();
            } catch (Exception except) {
                throw exceptions.getException(6066);
            }
            // The array holds one extra slot so that the Blob offset can be used as the index,
            // with slot 0 left unused.
            cachedData = new byte[length + 1];
        }
    }

}
