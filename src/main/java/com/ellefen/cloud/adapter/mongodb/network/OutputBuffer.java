/*
 * Builds an outgoing message in a byte array and sends it over the connection's socket in one
 * write. startMessage makes sure the array can hold the declared length and writes that length as
 * the first int; the write methods then append bytes and little-endian values at position, and
 * flush sends bytes 0 to position and resets it. None of the write methods checks capacity, so
 * every message must fit in the size given to startMessage.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.UtilException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class OutputBuffer {

  @SuppressWarnings("unused")
  private static String revision = "$Revision: #1 $";

  public MongoConnection connection;
  
  private OutputStream output;

  /** Buffer on write */
  protected byte[] buffer;
  
  /** Currently position in the buffer */
  protected int position;

  
  public OutputBuffer(MongoConnection conn, int kbSize) {
    connection = conn;
    // Size is given in KiB: 64 gives 65536 bytes.
    buffer = new byte[kbSize << 10];
    try {
      output = conn.socket.getOutputStream();
    } catch (Exception e) {
      // ignore
    }
  }
  
  public void writeByte(byte data) {
    buffer[position++] = data;
  }

  /**
   * Copies the first length bytes of data in order.
   */
  public void writeBytes(byte[] data, int length) {
    int p = this.position;
    for(int i=0; i<length; i++) {
      buffer[p++]=data[i];
    }
    this.position+=length;
  }

  /**
   * Little-endian: 0x01020304 is stored as bytes 04 03 02 01.
   */
  public void writeInt(int data) {
    int p=this.position;
    buffer[p]=(byte)data;
    buffer[p+1]=(byte)(data>>8);
    buffer[p+2]=(byte)(data>>16);
    buffer[p+3]=(byte)(data>>24);
    this.position +=4;
  }

  public void writeLong(long data) {
    int p = position;
    buffer[p++]=(byte)data;
    buffer[p++]=(byte)(data>>8);
    buffer[p++]=(byte)(data>>16);
    buffer[p++]=(byte)(data>>24);
    buffer[p++]=(byte)(data>>32);
    buffer[p++]=(byte)(data>>40);
    buffer[p++]=(byte)(data>>48);
    buffer[p++]=(byte)(data>>56);
    position+=8;
  }

  /**
   * Stores the IEEE 754 bit pattern as a little-endian long.
   */
  public void writeDouble(double data) {
    writeLong(Double.doubleToLongBits(data));
  }
  
   /** 
    * Write the given range of the buffer and flush the output stream.
    */
  protected void writeBuffer(int offset, int length) throws CloudSQLException {
    // An empty range returns at once, with no write and no flush.
    if (length == 0) {
      return;
    }
    try {
      output.write(this.buffer, offset, length);
      output.flush();
    } catch (InterruptedIOException e) {
      // a socket timeout arrives as an InterruptedIOException
      String errorMessage = UtilException
          .formatMessage(1033, (String) null);
      // A timeout is reported as error 1018 carrying the text of message 1033; other I/O errors
      // keep their own message.
      throw connection.errors.utilException(new UtilException(1018, errorMessage));
    } catch(IOException e) {
      throw connection.errors.utilException(new UtilException(1018, e.getMessage()));
    }
    // Reached only after a successful write, so after a failure position still marks the unsent
    // bytes.
    position = 0;
  }

  public void startMessage(int length) {
    if(this.buffer.length < length) {
      // Grows to the next multiple of 4096 above length, e.g. 70000 gives 73728; the old contents
      // are discarded.
      this.buffer = new byte[(length + 4096) & 0x7FFFF000];
    }
    position=0;
    writeInt(length);
  }

  public void flush() throws CloudSQLException {
    writeBuffer(0, position);
  }
}
