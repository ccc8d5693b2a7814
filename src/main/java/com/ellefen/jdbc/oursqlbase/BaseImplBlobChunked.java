package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 *
 * This implementation is an ImplBlobService.  The Blob is broken up into chunks
 * read and written to the server.
 *
 * Some decoration or chaining of this Blob will add SERVER functionality 
 * (sub ImplBlob).
 *
 */
public class BaseImplBlobChunked extends BaseImplBlobService {
    private static String footprint = "$Revision: #2 $";

    // When reading or writing, do it in chunks of this size.
    private int maxChunkSize;

    /**
     * Constructor
     *
     * exceptions - the exceptions factory
     */
    public BaseImplBlobChunked(int maxChunkSize,
                               BaseImplBlob chainedImplBlob,
                               BaseExceptions exceptions) {
        super(chainedImplBlob, exceptions);
        this.maxChunkSize = maxChunkSize;
    }

    /**
     * Read data from the underlying Blob into subImplBlob.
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
        int numBytesRead = numBytesToRead;
        // The request is split into pieces no larger than maxChunkSize. For example, 2500 bytes
        // with a chunk size of 1000 is read as 1000, 1000 and 500.
        while(numBytesRead > 0) {
            int curChunkSize = maxChunkSize;

            if (numBytesRead < maxChunkSize) {
                curChunkSize = numBytesRead;
            }

            // The offsets advance by the number of bytes actually returned, so a short read is
            // followed by another call for the remainder. A subImplBlob call that returns 0 or less
            // ends the loop.
            int actualRead = subImplBlob.readData(buffer, bufferOffset, blobOffset, curChunkSize);
            if (actualRead <= 0) {
                break;
            }

            numBytesRead -= actualRead;
            bufferOffset += actualRead;
            blobOffset += actualRead;
        } 
        // The return value is the number of bytes actually read.
        return numBytesToRead - numBytesRead;
    }

    /**
     * Write data from the buffer to the subimplblob.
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
        int numBytesWritten = numBytesToWrite;
        // Writes are split into chunks the same way as readData, and offsets advance by the number
        // of bytes actually written.
        while(numBytesWritten > 0) {
            int curChunkSize = maxChunkSize;
            
            if (numBytesWritten < maxChunkSize) {
                curChunkSize = numBytesWritten;
            }

            int actualWritten = subImplBlob.writeData(blobOffset, buffer, bufferOffset, curChunkSize);

            numBytesWritten -= actualWritten;
            bufferOffset += actualWritten;
            blobOffset += actualWritten;
        } 
        return numBytesToWrite;
    }

    /**
     * overriding - we do not support maxChunkSize
     * @return 0 as the max chunk size
     */
    public long getMaxChunkSize() {
        // This returns 0 no matter what the chained object reports, so the override hides the
        // chained value.
        return 0;
    }

}
