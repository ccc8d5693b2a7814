package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

/**
 *
 * A Service ImplBlob delegates the responsibility of implementing the
 * Blob to some other ImplBlob which it has been passed.
 *
 */
public class BaseImplBlobService extends BaseImplBlob {
    private static String footprint = "$Revision: #4 $";

    /**
     * Every operation not overridden by a subclass is passed on to this chained object, which the
     * constructor requires to be non-null.
     */
    protected BaseImplBlob subImplBlob;

    /**
     * Constructor
     *
     * chainedImplBlob - the blob we chain our actions to
     * exceptions - the exceptions factory
     */
    public BaseImplBlobService(BaseImplBlob chainedImplBlob, BaseExceptions exceptions) {
        super(exceptions);
        UtilDebug.ElleFen_assert("Must supply the Blob to chain to",
                               chainedImplBlob != null);
        subImplBlob = chainedImplBlob;
    }

    public long getLength() throws SQLException {
        return subImplBlob.getLength();
    }

    public int readData(byte[] buffer,
                        int bufferOffset,
                        long blobOffset,
                        int numBytesToRead) throws SQLException {
        return subImplBlob.readData(buffer, bufferOffset, blobOffset, numBytesToRead);
    }

    public int writeData(long blobOffset,
                         byte[] buffer,
                         int bufferOffset,
                         int numBytesToWrite) throws SQLException {
        return subImplBlob.writeData(blobOffset, buffer, bufferOffset, numBytesToWrite);
    }

    public void truncate(long newLength) throws SQLException {
        subImplBlob.truncate(newLength);
    }

    public void close() throws SQLException {
        subImplBlob.close();
    }

    // overriding if the underlying Service Blob supports search
    public boolean supportsSearch() {
        return subImplBlob.supportsSearch();
    }

    // overriding if the underlying Service Blob supports search
    public long find(byte[] pattern, long start) throws SQLException {
        return subImplBlob.find(pattern, start);
    }

    // overriding if the underlying Service Blob supports max chunk size
    public long getMaxChunkSize() {
        return subImplBlob.getMaxChunkSize();
    }

    BaseImplBlob getChainedImplBlob() {
        return subImplBlob;
    }

    public boolean getCloseImplBlobOnBinaryStreamClose() {
        return subImplBlob.getCloseImplBlobOnBinaryStreamClose();
    }
}
