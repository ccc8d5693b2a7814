/*
 * Serves message bytes to InputBuffer from an in-memory DataBuffer instead of the socket.
 * readFromStream copies bytes from any InputStream into that DataBuffer at offset 0, and readRaw
 * and skipRaw then move a separate position through it. bytesRead grows when data is copied in,
 * not when it is read out, so consume compares messageLength with the amount loaded. reset clears
 * the DataBuffer and rewinds the read offsets for reuse.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.DataBuffer;
import com.ellefen.util.UtilException;

import java.io.InputStream;

public class StreamInputBuffer extends InputBuffer {

  public static String revision = "$Revision: #2 $";

  public DataBuffer streamBuffer;
  
  /**
   * Offset in streamBuffer of the next byte readRaw will return.
   */
  public long position;
  
  public StreamInputBuffer(MongoConnection conn, int kbSize) {
    super(conn, kbSize);
  }
  
  public void readFromStream(InputStream stream, int length) throws CloudSQLException {
    if(streamBuffer == null) {
      // The DataBuffer is created on first use and then reused.
      streamBuffer = new DataBuffer(64, 24);
    }
    int err = -1;
    int bytesRead;
    try {
      // Writes from offset 0 of the DataBuffer, whatever was there before.
      bytesRead = streamBuffer.write(0L, stream, length);
    } catch(Exception e) {
      String errorMessage=e.getMessage();
      // Receive failures and resets become error 1032; any other failure is passed to the error
      // factory as is.
      if ((errorMessage.indexOf("recv failed") != -1) ||
        (errorMessage.indexOf("Connection reset") != -1)) {
          throw connection.errors.utilException(new UtilException(1032, e.getMessage(), true));
      } else {
        throw connection.errors.fromException(e);
      }
    }
    // Counts bytes here, at load time, because readRaw does not count what it returns.
    this.bytesRead+=bytesRead;
  }
  
  @Override
  protected int readRaw(byte[] buf, int off, int len) throws CloudSQLException {
    int err = -1;
    int bytesRead;
    try {
      bytesRead = streamBuffer.read(position, buf, off, len);
      position+=bytesRead;
    } catch (UtilException e) {
      throw connection.errors.utilException(e);
    }
    return bytesRead;  
  }

  @Override
  protected void skipRaw(int skip) throws CloudSQLException {
    // Only moves the offset; nothing is read and bytesRead is unchanged.
    position+=skip;
  }

  /**
   * Rewinds the DataBuffer and the buffer window but leaves bytesRead and messageLength as they
   * are; clear resets bytesRead.
   */
  public void reset() throws CloudSQLException {
    if(streamBuffer != null) {
      try {
        streamBuffer.reset(true);
        position=0;
      } catch (UtilException e) {
      	throw this.connection.errors.utilException(e);
      }
    }
    readPos=0;
    writePos=0;
  }
}
