/*
 * Reads message bytes straight from the connection's socket stream for InputBuffer. Each failure
 * is turned into a connection error: a timeout sets timedOut, and end of stream is treated as a
 * read error, as are other I/O faults. Both reads and skips add to bytesRead so
 * InputBuffer.consume can find the end of the message.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.UtilException;

import java.io.IOException;
import java.io.InterruptedIOException;

public class SocketInputBuffer extends InputBuffer {

  public static String revision = "$Revision: #1 $";

  public SocketInputBuffer(MongoConnection conn, int kbSize) {
    super(conn, kbSize);
  }
  
  @Override
  protected int readRaw(byte[] b, int off, int len) throws CloudSQLException {
    int err = -1;
    int bytesRead;
    try {
      // May return fewer bytes than asked; InputBuffer.ensureBytes loops until enough have
      // arrived.
      bytesRead = this.input.read(b, off, len);
    } catch (InterruptedIOException e) {
      timedOut = true;
      // The timedOut flag lets the owner tell a timeout apart from a broken connection after this
      // throws.
      throw connection.errors.utilException(new UtilException(1029));
    } catch (IOException e) {
      String errorMessage=e.getMessage();
      if ((errorMessage.indexOf("recv failed") != -1) ||
        (errorMessage.indexOf("Connection reset") != -1)) {
          throw connection.errors.utilException(new UtilException(1032,e.getMessage(), true));
      } else {
        throw connection.errors.utilException(new UtilException(1001, true));
      }
    }
    // End of stream is an error here, so callers never see -1 as a count.
    if(bytesRead == err) {
      throw connection.errors.utilException(new UtilException(1001, true));
    }
    this.bytesRead+=bytesRead;
    return bytesRead;
  }
  
  @Override
  protected void skipRaw(int skip) throws CloudSQLException {
    try {
      this.input.skip(skip);
      // The requested count is added to bytesRead, not the count skip reports back.
      this.bytesRead+=skip;
    } catch(Exception e) {
      throw connection.errors.utilException(new UtilException(1001, e.getMessage(), true));
    }
  }
}
