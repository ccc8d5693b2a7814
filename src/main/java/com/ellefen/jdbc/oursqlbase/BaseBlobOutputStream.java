package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * OutputStream that writes sequentially into a BLOB from a 1-based position, under the owning
 * Blob's lock.
 */
public class BaseBlobOutputStream extends OutputStream {
	
	private static String footprint = "$Revision: #3 $";
	
	private BaseBlob blob;
    private BaseImplBlob implBlob;
    private Object synchronizer;
    private BaseExceptions exceptions;
    private long curPosition;
    
    /**
     * Constructor for BaseBlobOutputStream. creates a stream for writing bytes
     * to the BLOB.
     * 
     * @param blob blob to write to
     * @param implBlob implementation the bytes are written through
     * @param initialPosition position (in bytes) in the BLOB to begin writting,
     *                        starting from 1
     * @param synchronizer locking object to synchronize on
     * @param exceptions exception factory 
     */
    public BaseBlobOutputStream(BaseBlob blob, BaseImplBlob implBlob, long initialPosition, Object synchronizer, BaseExceptions exceptions){
        this.blob = blob;
        this.implBlob = implBlob;
        this.synchronizer = synchronizer;
        this.exceptions = exceptions;
        
        // Positions below 1 are clamped to the first byte instead of being rejected.
        if (initialPosition >= 1)
            curPosition = initialPosition;
        else
            curPosition = 1;
    }
    
    public void write(int data) throws IOException {
        byte[] buffer = new byte[1];
        buffer[0] = (byte)data;
        
        this.write(buffer, 0, 1); 
    }
    
    public void write(byte[] data) throws IOException {
        this.write(data, 0, data.length);    
    }
    
    public void write(byte[] data, int offset, int length) throws IOException {
        synchronized(synchronizer){
            //check to see if closed
            validateClosed();
            
            //nothing to write
            if (length == 0)
                return;
                
            //negative check
            if (offset < 0 || (offset + length) > data.length){
                String[] args = new String[1];
                args[0] = new String("write"); 
                Exception except = exceptions.getException(6069,args);
                throw new IOException(except.getMessage());
            } 
            
            try {
                int bytesWritten = implBlob.writeData(curPosition, data, offset, length);
                
                //update position on stream
                curPosition += bytesWritten;
                
                //fail on a short write
                if (bytesWritten != length){
                    throw exceptions.getException(6079);
                }
            }
            catch (SQLException except) {
                throw new IOException(except.getMessage());
            }
        }
    }
    
    /**
     * Only drops the reference and never closes implBlob, which the Blob still owns. Any later
     * write throws 6009.
     */
    public void close() throws IOException{
        //release reference to implBlob. cannot use again
        implBlob = null;
    }
    
    void validateClosed() throws IOException {
        if (implBlob == null){
            Exception except = exceptions.getException(6009);
            throw new IOException(except.getMessage());
        }
    }
}
