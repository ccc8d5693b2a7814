package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * java.sql.Blob over a BaseImplBlob that may be wrapped in chunking and search services. Every
 * JDBC call locks the connection when there is one, otherwise this object, and rejects use once
 * implBlob is null or the connection is gone or has status 1.
 */
public class BaseBlob implements java.sql.Blob {
    
    private static String footprint = "$Revision: #26 $";
    
    private BaseImplBlob implBlob;
    
    // Remember the last stream we handed out so we can cleanup.
    private InputStream lastInputStream;		
    private OutputStream lastOutputStream;
    
    BaseConnection connection;
    /**
     * Lock shared by this Blob and its output streams; when a connection is present it is that
     * connection, so Blob calls serialize with other work on it.
     */
    Object synchronizer;
    BaseExceptions exceptions;
    
    /**
     * When true, the search wrapper is added only on the first position() call instead of at
     * construction.
     */
    private boolean deferSearchEmulation;
    
    public BaseBlob(BaseImplBlob implBlob, 
                    BaseConnection connection, 
                    BaseExceptions exceptions) throws SQLException {
        // Search emulation is deferred for this constructor. The lines after it repeat work the
        // delegated constructor already did.
        this (implBlob, connection, true, exceptions);
        this.connection = connection;
        
        if(connection != null)
            synchronizer = connection;
        else
            synchronizer = this;
    }
    
    public BaseBlob(BaseImplBlob implBlob, 
                    BaseConnection connection, 
                    boolean deferSearchEmulation, 
                    BaseExceptions exceptions) throws SQLException {
        
        UtilDebug.ElleFen_assert("Must supply a native Blob implementation",
                               implBlob != null);
        
        UtilDebug.ElleFen_assert("Must supply a BaseExceptions object",
                               exceptions != null);
        
        this.implBlob = implBlob;
        this.deferSearchEmulation = deferSearchEmulation;
        this.exceptions = exceptions;
        lastInputStream = null;
        lastOutputStream = null;
        this.connection = connection;
        
        if(connection != null)
            synchronizer = connection;
        else
            synchronizer = this;
        
        // Must run after implBlob and deferSearchEmulation are assigned, since the chaining reads
        // both.
        chainInBlobServices();
    }

    // Returns the native implBlob beneath any chained service
    // implementations (chunking, searching) wrapped around it.
    //
    public BaseImplBlob getNativeImplBlob() {
    	// Unwraps decorators one by one until reaching an object that is not a
    	// BaseImplBlobService.
    	BaseImplBlob currentImplBlob = this.implBlob;
    	while (currentImplBlob instanceof BaseImplBlobService) {
    		BaseImplBlobService blobService = (BaseImplBlobService)currentImplBlob;
    		currentImplBlob = blobService.getChainedImplBlob();
    	}
    	return currentImplBlob;
    }
    
    /* package */ void setConnection(BaseConnection connection)
    {
        this.connection = connection;
        // A null connection here makes later synchronized blocks throw NullPointerException,
        // because synchronizer is not reset to this.
        synchronizer = connection;
    }

    // JDBC Methods

    public long length() throws SQLException {
        synchronized(synchronizer) {
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                    connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            else {
                long len = 0;
                try {
                   len = implBlob.getLength();
                } catch (SQLException se) {
		    // If failover reconnects, the old implBlob belongs to the lost session, so it is
		    // dropped and every later call fails with 6009.
		    if (connection.doFailoverConnectAnyTime(se)) {
			connection.recoverAfterFailover(null);
			implBlob = null; // At this point, we can't reuse this Blob.
		        throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
		    }
		    throw se;
                }
                return len;
            }
        }
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        
        // Positions are 1-based, so pos 0 is rejected. A zero length passes and yields an empty
        // array.
        if (pos <= 0 || length < 0) {
            String[] args = new String[1];
            args[0] = new String("Blob.getBytes");
            throw exceptions.getException(6069, args);		    
        }
        
        byte[] buffer;
        
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null ||
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            //cannot go beyond the blob
            long blobLength = length();
            // pos may equal length+1, reading at the end. For a 10-byte blob, pos 11 returns an
            // empty array and pos 12 throws.
            if ((pos - 1) > blobLength) {
                throw exceptions.getException(6077);
            }
            //"if" this will go over blob, only return len up to the end of blob
            if (((pos-1) + length) > blobLength) {
                try {
                    length = (int)(blobLength - (pos - 1));
                } catch (Exception except) {
                    exceptions.getException(6065);
                }
            }
            buffer = new byte[length];
            try {
                implBlob.readData(buffer, 0, pos, length);
            } catch (SQLException se) {
                if (connection.doFailoverConnectAnyTime(se)) {
                    connection.recoverAfterFailover(null);
                    implBlob = null; // At this point, we can't reuse this Blob.
                    throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
                }
                throw se;
		}
        }
        return buffer;	
    }
    
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        String[] exceptionArg = new String[] { "Blob.getBinaryStream()" };
        throw exceptions.getException(6137, exceptionArg);
    }
    
    public InputStream getBinaryStream() throws SQLException {
        InputStream inStream = null;
        
        synchronized(synchronizer) {
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                    connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            BaseBlobInputStream innerBinaryStream = new BaseBlobInputStream(this, implBlob, exceptions);
            // Whether closing the stream also closes implBlob is decided by implBlob itself here;
            // the overload below lets the caller choose.
            innerBinaryStream.closeImplBlobOnClose = implBlob.getCloseImplBlobOnBinaryStreamClose();
            
            long length = implBlob.getLength();                    
            // Buffer the stream if the connection requires such for LOBs.
            //
            InputStream bufferedInStream;
            if (connection != null && connection.implConnection.requiresBufferStreamForLobs()) { 
                // Buffer size is the LOB length plus one, capped at 64 KiB. A 100-byte blob gets a
                // 101-byte buffer.
                bufferedInStream = new BufferedInputStream(innerBinaryStream, (int) ((length < 65536) ? length+1 : 65536));
            } else {
                bufferedInStream = innerBinaryStream;
            }
            inStream = new BaseInputStreamWrapper(bufferedInStream, length, connection, exceptions);
            // Remember this stream so we can close it later
            setLastInputStream(inStream);
        }
        // Returns the field just set, which is the same object as inStream.
        return lastInputStream;
    }
    
    //Note the existence of this method does not lend itself towards
    //enforcing the same BinaryStream can't be called twice.
    //
    public InputStream getBinaryStream(boolean closeAfterExhaustion) throws SQLException {
        InputStream inStream = null;
        
        synchronized(synchronizer) {
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                    connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            BaseBlobInputStream innerBinaryStream = new BaseBlobInputStream(this, implBlob, exceptions);
            innerBinaryStream.closeImplBlobOnClose = closeAfterExhaustion;
            
            long length = implBlob.getLength();                    
            // Buffer the stream if the connection requires such for LOBs.
            //
            InputStream bufferedInStream;
            if (connection != null && connection.implConnection.requiresBufferStreamForLobs()) { 
                bufferedInStream = new BufferedInputStream(innerBinaryStream, (int) ((length < 65536) ? length+1 : 65536));
            } else {
                bufferedInStream = innerBinaryStream;
            }
            inStream = new BaseInputStreamWrapper(bufferedInStream, length, connection, exceptions);
            // Remember this stream so we can close it later
            setLastInputStream(inStream);
        }
        return lastInputStream;
    }

    public long position(byte[] pattern, long start) throws SQLException {

        if (pattern == null || start <= 0) {
            String[] args = new String[1];
            args[0] = new String("Blob.position");
            throw exceptions.getException(6069, args);	
        }
        
        // start may equal the length. It is checked before locking, and length() takes the lock
        // itself.
        if (start > length()) {
            throw exceptions.getException(6077);
        } 
        
        // If deferred, chain in the Java-based searching emulation.
        if (deferSearchEmulation){
            deferSearchEmulation = false;
            chainInBlobServices();
        }
    
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null ||
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            long ret = -1;
            
            try {
                ret = implBlob.find(pattern, start);
            } catch (SQLException se) {
                if (connection.doFailoverConnectAnyTime(se)) {
                    connection.recoverAfterFailover(null);
                    implBlob = null; // At this point, we can't reuse this Blob.
                    throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
                }
                throw se;
            }
            return ret;	
        }
    }
    
    public long position(Blob pattern, long start) throws SQLException {
        
        if (pattern == null || start <= 0) {
            String[] args = new String[1];
            args[0] = new String("Blob.position");
            throw exceptions.getException(6069, args);	        
        }
        
        if (start > length()) {
            throw exceptions.getException(6077);
        } 
        
        // If deferred, chain in the Java-based searching emulation.
        if (deferSearchEmulation){
            deferSearchEmulation = false;
            chainInBlobServices();
        }
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            int length;
            long ret = -1;
            try {
                // Pattern blobs longer than Integer.MAX_VALUE are truncated by this cast.
                length = (int)pattern.length();
            } catch (Exception except) {
                throw exceptions.getException(6064);
            }       
            try {
                ret = implBlob.find(pattern.getBytes(1, length), start);
            } catch (SQLException se) {
                if (connection.doFailoverConnectAnyTime(se)) {
                    connection.recoverAfterFailover(null);
                    implBlob = null; // At this point, we can't reuse this Blob.
                    throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
                }
                throw se;
            }
            return ret;	
        }
    }
    
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        // A null bytes array throws NullPointerException here, before any connection check.
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            //nothing to write
            if (len == 0) {
                return 0;
            }
            
            //negative check
            if (pos <= 0 || offset < 0 || (offset + len) > bytes.length) {
                String[] args = new String[1];
                args[0] = new String("setBytes");
                throw exceptions.getException(6069, args);		    
            } 
            
            int numBytesWritten = 0;
            try {
                numBytesWritten = implBlob.writeData(pos, bytes, offset, len);
            } catch (SQLException se) {
                if (connection.doFailoverConnectAnyTime(se)) {
                    connection.recoverAfterFailover(null);
                    implBlob = null; // At this point, we can't reuse this Blob.
                    throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
                }
                throw se;
            }
            return numBytesWritten;
        }
    }
    
    
    public OutputStream setBinaryStream(long pos) throws SQLException {
        OutputStream outStream;
       
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            //negative check
            if (pos <= 0) {
                String[] args = new String[1];
                args[0] = new String("setBinaryStream");
                throw exceptions.getException(6069, args);		    
            } 
            
            // The stream shares this Blob's lock, so its writes serialize with Blob calls.
            outStream = new BaseBlobOutputStream(this, implBlob, pos, synchronizer, exceptions);
            
            // Remember this stream so we can close it later
            setLastOutputStream(outStream);
        }
        
        return outStream;
    }
    
    public void truncate(long len) throws SQLException {
        synchronized(synchronizer) {
            //check to see if blob connection is closed
            if (implBlob == null || (connection != null && (connection.implConnection == null || 
                        connection.implConnection.connectionStatus == 1))) {
                throw exceptions.getException(6009);
            } 
            
            // Truncating to the current length is allowed, and len 0 empties the blob.
            if ((len < 0) || (len > length())) {
                String[] args = new String[1];
                args[0] = new String("truncate");
                throw exceptions.getException(6069, args);		    
            }
            
            try {
                implBlob.truncate(len);
            } catch (SQLException se) {
                if (connection.doFailoverConnectAnyTime(se)) {
                    connection.recoverAfterFailover(null);
                    implBlob = null; // At this point, we can't reuse this Blob.
                    throw exceptions.getException(6150); // connection was sucessful, but the blob operation wasn't.
                }
                throw se;
            }
        }
    }
    
    /**
     * Closes any remembered streams before releasing implBlob. After this call every JDBC method
     * throws 6009.
     */
    private void close() throws SQLException {
        setLastInputStream(null);
        setLastOutputStream(null);
        if (implBlob != null) {
            implBlob.close();
            implBlob = null;
        }
    }

    private void chainInBlobServices() throws SQLException{
    	// Chunking goes innermost and search on top, so the search wrapper reads through chunked
    	// access. A max chunk size of 0 or less means no chunking.
    	int chunkSize = (int)implBlob.getMaxChunkSize();
    	
    	// Wrap in chunking BLOB decorator service first if necessary.
    	if (chunkSize > 0)
    		implBlob = new BaseImplBlobChunked(chunkSize, implBlob, exceptions);
    	
        // The search emulation is added only if implBlob cannot search natively and emulation is
        // not deferred.
        if (!deferSearchEmulation && !implBlob.supportsSearch())
            implBlob = new BaseImplBlobSearchable(implBlob, exceptions);
    }

    private void setLastInputStream(InputStream binaryStream) {
        // Close off the last input stream
        if (lastInputStream != null) {
            try {
                // Close failures are ignored so a new stream can still be handed out.
                lastInputStream.close();
            } catch (IOException except) {
            }
        }
        
        lastInputStream = binaryStream;
    }
    
    private void setLastOutputStream(OutputStream binaryStream) {
        // Close off the last output stream
        if (lastOutputStream != null){
            try {
                lastOutputStream.close();
            } catch (java.io.IOException except) {
            }
        }
        
        lastOutputStream = binaryStream;
    }
    
    /**
     * The JDBC 4 release call; the Blob cannot be used after it.
     */
    public void free() throws SQLException {
        close();
    }
    
    
}
