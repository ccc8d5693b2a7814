package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * When you embed an InputStream into a custom InputStream, be aware that you have to
 * be able to reset to your custom InputStream and that the underlying InputStream
 * will also have to be reset!!
 */
public class BaseInputStreamWrapper extends InputStream implements BaseLongData {

    private static String footprint = "$Revision: #15 $";
	
    BaseConnection connection;
    Object synchronizer;
    
    InputStream is;
    long markPosition; 
    boolean closed = false; // If the user closes the stream we will reject future read() calls even though we have a cached stream.
    
    long numTotalBytesInStream;
    long numBytesReturned = 0; // count of bytes consumed from the stream
    public long maxBytesToReturn = java.lang.Long.MAX_VALUE;
    boolean isOutputStream = true; // this flag tells us whether we validate the state of the stream when each read method is called
	UtilPagedTempBuffer cachedData;
	
	BaseExceptions exceptions;
	
    /**
     * 
     * @param is InputStream to wrap and pass all calls to
     * @param numBytesInStream number of bytes stream contains
     * @param connection Connection that the stream came from or null if not related to a connection
     * @param exceptions
     */
    public BaseInputStreamWrapper( InputStream is, long numBytesInStream, BaseConnection connection, BaseExceptions exceptions ) {
        this.is = is;
        this.exceptions = exceptions;
        numTotalBytesInStream = numBytesInStream;
        this.connection = connection;
        markPosition = 0;
        if(connection!=null){
            // Locking on the connection serializes stream calls with other work on that
            // connection.
            synchronizer = connection;
        }else{
        	synchronizer = this;
        }
    }
    
    /* package */ void setIsInputStream(){  // disables the state validation on each read
    	isOutputStream = false;
    }
    
    void validateClosedState() 
    throws IOException{
    	// Fails once the stream is closed. For a stream tied to a connection, it also fails when
    	// the connection has no implConnection or its status is 1.
    	if(closed || (connection!=null && (connection.implConnection==null || connection.implConnection.connectionStatus==1)) ){        		
    		throw new IOException(exceptions.getException(6009).getMessage());
    	}    	
    }

    public int available() throws IOException {
		synchronized(synchronizer){
	    	if(isOutputStream){
	    		validateClosedState();
	    	} 
			return is.available();
		}
    }

    public void close() throws IOException {
		synchronized(synchronizer){
			if(!closed){
	        	is.close();
	        	closed = true;
	        	// Closing also drops the cached copy. A failure to truncate it is ignored.
	        	if ( cachedData != null ) {
	                try {
	                    cachedData.truncate( true );
	                    cachedData = null;
	                } catch ( UtilException ue ) {};
	            }
	    	}
		}
    }

    public synchronized void mark( int readlimit ) {  // This method doesn't throw IOException so we can't validate the state here.
		synchronized(synchronizer){
			if(!closed){
				is.mark( readlimit );
		        // Saves the byte count so that reset can restore it.
		        markPosition = numBytesReturned;
			}	
		}
    }

    public boolean markSupported()   // This method doesn't throw IOException so we can't validate the state here.
    {
		synchronized(synchronizer){
			if(!closed){
		        return is.markSupported();
			}else{
				return false;
			}
		}
    }

    public int read()
        throws IOException {
		synchronized(synchronizer){
			if(isOutputStream){
	    		validateClosedState();
			}							   
	        if ( numBytesReturned == maxBytesToReturn ) {
	          return -1;
	        } else {
	          int readValue = is.read();
	          // A declared length of -1 means the length is unknown, and no check is made. With a
	          // declared length of 5, a sixth byte or an end after only 4 bytes throws 6031.
	          if ( numTotalBytesInStream != -1 ) {
	              boolean inconsistentLengths = false;
	              if ( readValue != -1 ) {
	                  numBytesReturned++;
	                  if ( numBytesReturned > numTotalBytesInStream ) {
	                      inconsistentLengths = true;
	                  }
	              } else {
	                  if ( numBytesReturned != numTotalBytesInStream )
	                      inconsistentLengths = true;
	              }
	              if ( inconsistentLengths )
	                  throw new IOException( exceptions.baseMessages.getMessage( 6031, null, false ) );
	          } else {
	              if ( readValue > -1 )
	                  numBytesReturned++;
	          }
	          return readValue;
	        }
		}
  }

    public int read(byte[] b) throws IOException 
    {
		int read;
		synchronized(synchronizer){
			// The lock is reentrant, so the three-argument read can take it again.
			read = read(b, 0, b.length);
		}
        return read;
    }

    public int read(byte[] b, int off, int len)
        throws IOException {
		synchronized(synchronizer){
			if(isOutputStream){
				validateClosedState();
			}							   
	        if ( numBytesReturned >= maxBytesToReturn )
	          return -1; //end of stream
	        // This check runs before the clamp below, so it tests the length the caller asked for.
	        if ( b.length - off < len ) {  // the buffer cannot hold len bytes starting at off
	        	String errorBase = exceptions.getException(6065).getMessage();
	        	throw new IOException(errorBase);
	        }
	        if(numBytesReturned + len > maxBytesToReturn  ){
	        	// The result fits in an int because it is smaller than the original len. For
	        	// example, with max 100, 90 returned and len 20, the read asks for 10.
	        	len = (int)(maxBytesToReturn - numBytesReturned);
	        }
	        
	        int numBytesRetrieved =  is.read(b,off,len);
	        if ( numTotalBytesInStream != -1 ) {
	            boolean inconsistentLengths = false;
	            if ( numBytesRetrieved != -1) { // the underlying stream may return fewer bytes than requested
	            	numBytesReturned += numBytesRetrieved;
	                if ( numBytesReturned > numTotalBytesInStream )
	                    inconsistentLengths = true;
	            } else {
	                if ( numBytesReturned != numTotalBytesInStream )
	                    inconsistentLengths = true;
	            }
	            if ( inconsistentLengths )
	                throw new IOException( exceptions.baseMessages.getMessage( 6031, null, false ) );
	        } else {
	            if ( numBytesRetrieved > -1 )
	                numBytesReturned += numBytesRetrieved;
	        }
	        return numBytesRetrieved;
		}
    }

    synchronized public void reset() 
    throws IOException 
    {
		synchronized(synchronizer){
			if(isOutputStream){
				validateClosedState();
			}
	        is.reset();
	        // The underlying stream must support reset, and the count goes back to the value saved
	        // by mark.
	        numBytesReturned = markPosition;
		}
    }

    public long skip(long n) throws IOException
    {
		synchronized(synchronizer){
			if(isOutputStream){
				validateClosedState();
			}
	        // Skipped bytes are counted but not checked against maxBytesToReturn or the declared
	        // length.
	        long skipped = is.skip(n);
	        numBytesReturned += skipped;
	        return skipped;
		}
    }

    public long length() { 
        return numTotalBytesInStream; 
    }
    
    public long determineLength() throws SQLException {
    	if(numTotalBytesInStream==-1){
    		// The length is unknown, so read through the stream to find it.
    		cache();
    	}
        
    	return numTotalBytesInStream;
    }
    
    public long cache() throws SQLException {
		try{
			// Reads the whole remaining stream into a temporary buffer and recounts its length
			// from 0. Bytes consumed before this call are not included.
			cachedData = new UtilPagedTempBuffer( 2048 );

			numTotalBytesInStream = 0;
			
			byte[] dataChunk = new byte[1024];
			
			int numBytesRead = 0;
			
			while( numBytesRead != -1 ){
				numBytesRead = is.read(dataChunk);
				if(numBytesRead!=-1){
					//write the buffer at the offset cachedData is at and the numBytesRead is the length of the data
					cachedData.write(numTotalBytesInStream,dataChunk,0,numBytesRead);
					numTotalBytesInStream+=numBytesRead;
				}
				
			}
			
			//close the underlying stream since were are done with it
			is.close();
			
			//read from the cached data from now on
			is = cachedData.getInputStream();
		}catch(IOException ioe){
			throw exceptions.getException(ioe);
		}catch(UtilException ue){
			throw exceptions.getException(ue);
		}
    	return numTotalBytesInStream;
    }
}
