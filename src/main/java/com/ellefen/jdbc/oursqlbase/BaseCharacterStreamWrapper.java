package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilCharacterReaderToUCS2InputStream;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilUCS2InputStreamToCharacterReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A Reader wrapper that checks the connection state and that the number
 * of characters read matches the expected length.
 *
 */
public class BaseCharacterStreamWrapper extends java.io.Reader {
  private static String footprint = "$Revision: #12 $";

  BaseConnection connection;
  Object synchronizer;
  Reader rdr;
  /**
   * Once true, reads are refused and close() becomes a no-op.
   */
  boolean closed; // indicates whether methods can be called
  /**
   * -1 means the length is unknown, which skips the length checks and makes determineLength()
   * cache the data.
   */
  long numTotalCharsInReader;
  long numCharsReturned;
  /**
   * Set to Long.MAX_VALUE here, so the limit has no effect unless changed elsewhere.
   */
  long maxCharsToReturn;
  BaseExceptions exceptions;
  /**
   * Connection-state checks apply only while this is true; setIsInputStream() turns them off.
   */
  boolean isOutputStream = true;
  UtilPagedTempBuffer cachedData;

  public BaseCharacterStreamWrapper(Reader rdr, long numCharsInReader, BaseConnection connection, BaseExceptions exceptions) {
    this.rdr = rdr;
    this.maxCharsToReturn = Long.MAX_VALUE;
    this.exceptions = exceptions;
    this.numTotalCharsInReader = numCharsInReader;
    this.numCharsReturned = 0;
    this.closed = false;
    this.connection = connection;
    // Locks on the connection when there is one, so stream use is serialised with other work on
    // that connection.
    if (connection != null)
      synchronizer = connection;
    else
      synchronizer = this;
  }

  void setIsInputStream() {
    isOutputStream = false;
  }

  void validateClosedState() throws IOException {
    // Treats the stream as unusable when it is closed, its connection has no implementation
    // connection, or connectionStatus is 1.
    if(closed 
        || connection != null 
          && (connection.implConnection == null 
          || connection.implConnection.connectionStatus == 1))
      throw new IOException(exceptions.getException(6009).getMessage());

  }

  void setConnection(BaseConnection connection) {
    this.connection = connection;
    this.synchronizer = connection;
  }

  public void close() throws IOException {
    synchronized(synchronizer) {
      if (!closed) {
        rdr.close();
        closed = true;
        if(cachedData != null) {
          try {
            // Releases the temp buffer built by cache(); a failure here is ignored so close still
            // completes.
            cachedData.truncate(true);
            cachedData = null;
          } catch (UtilException ue) {}
        }
      }
    }
  }

  public synchronized void mark(int readlimit) throws IOException {
    synchronized (synchronizer) {
      if (!closed)
        rdr.mark(readlimit);
    }
  }

  public boolean markSupported() {
    synchronized (synchronizer) {
      if (!closed)
        return rdr.markSupported();
      else
        return false;
    }
  }

  public int read() throws IOException {
    synchronized (synchronizer) {
      if (isOutputStream)
        validateClosedState();

      if (numCharsReturned == maxCharsToReturn) {
        // we are at end of stream, either object might be closed
        return -1;
      }

      int readValue = rdr.read();

      if (this.numTotalCharsInReader != -1) {
        boolean inconsistentLengths = false;

        if (readValue != -1) {
          // We have a character that we are going to return, check to make sure there
          // are more left in reader if we are supposed to have the right amount of stuff
          numCharsReturned += 1;

          // Reading past the declared count means the reader holds more data than promised, for
          // example 11 chars when 10 were declared.
          if (numCharsReturned > this.numTotalCharsInReader)
            inconsistentLengths = true;
        } else { // readValue == -1
          // An early end of stream is also an error, for example -1 after 8 of 10 declared chars.
          if (numCharsReturned != this.numTotalCharsInReader)
            inconsistentLengths = true;
        }
        if (inconsistentLengths)
          throw new IOException(exceptions.baseMessages.getBaseLocalMessages().getString(6031, null));
      }
      return readValue;
    }
  }

  public int read(char[] b, int off, int len) throws IOException {
    synchronized (synchronizer) {
      if (isOutputStream)
        validateClosedState();

      if (numCharsReturned == maxCharsToReturn) {
        // we are at end of stream
        return -1;
      }

      // Rejects a request that would write past the end of b, for example off 6 and len 5 into a
      // 10-char array.
      if (b.length - off < len) {
        throw new IOException(exceptions.getException(6065).getMessage());
      }

      // Clamps len so the total never goes beyond maxCharsToReturn.
      if (numCharsReturned + len > maxCharsToReturn)
        len = (int) (maxCharsToReturn - numCharsReturned);

      int numCharsRetrieved = rdr.read(b, off, len);

      if (this.numTotalCharsInReader != -1) {
        boolean inconsistentLengths = false;

        if (numCharsRetrieved != -1) {
          // We have characters that we are going to return, check to make sure there
          // are more left in reader if we are supposed to have the right amount of stuff
          numCharsReturned += numCharsRetrieved;

          if (numCharsReturned > this.numTotalCharsInReader)
            inconsistentLengths = true;
        } else { // numCharsRetrieved == -1
          if (numCharsReturned != this.numTotalCharsInReader)
            inconsistentLengths = true;
        }

        if (inconsistentLengths)
          throw new IOException(exceptions.baseMessages.getBaseLocalMessages().getString(6031, null));
      }
      return numCharsRetrieved;
    }
  }

  public int read(char[] b) throws IOException {
    synchronized (synchronizer) {
      return read(b, 0, b.length);
    }
  }

  public synchronized void reset() throws IOException {
    synchronized (synchronizer) {
      if (isOutputStream)
        validateClosedState();

      rdr.reset();
      // Counting restarts from zero, on the assumption that reset() rewinds the reader to its
      // start.
      numCharsReturned = 0;
    }
  }

  public long skip(long n) throws IOException {
    synchronized (synchronizer) {
      if (isOutputStream)
        validateClosedState();

      // Skipped chars are added to numCharsReturned, so later length checks count them.
      long numCharsSkipped = rdr.skip(n);
      if (numCharsSkipped > 0)
        numCharsReturned += numCharsSkipped;

      return numCharsSkipped;
    }    
  }

  public long length() {
    return numTotalCharsInReader;
  }

  public long determineLength() throws SQLException {
    // Reading the whole reader to learn its length consumes it, so cache() replaces rdr
    // afterwards.
    if (numTotalCharsInReader == -1)
      cache();

    return numTotalCharsInReader;
  }

  // cache the data represented by the parameterData in a buffer and return the length of the data  
  public long cache() throws SQLException {
    try {
        
      // Converts characters to 2-byte UCS-2 so the byte total halves to a char count, for example
      // 2048 bytes giving 1024 chars.
      InputStream is = new UtilCharacterReaderToUCS2InputStream(rdr);
        
      cachedData = new UtilPagedTempBuffer(2048);
      
      long numTotalBytesInStream = 0;
      byte[] dataChunk = new byte[1024];
      int numBytesRead = 0;
      while(numBytesRead != -1) {
        numBytesRead = is.read(dataChunk);
        if(numBytesRead != -1) {
          cachedData.write(numTotalBytesInStream, dataChunk, 0, numBytesRead);
          numTotalBytesInStream += numBytesRead;
        }
      }
      
      //close the stream if it is open
      is.close();
      // The original reader is fully consumed at this point and is replaced by one that reads the
      // cached copy.
      rdr.close();
      
      //replace rdr with one that reads from a cached Stream
      rdr = new UtilUCS2InputStreamToCharacterReader(cachedData.getInputStream());
      numTotalCharsInReader = numTotalBytesInStream/2;
        
    } catch (IOException ioe) {
      // I/O and buffer failures are both reported as SQLException.
      throw exceptions.getException(ioe);
    } catch (UtilException ue) {
      throw exceptions.getException(ue);
    }
   
    return numTotalCharsInReader;
  }

}
