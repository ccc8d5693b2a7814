/*
 * Buffers bytes from a raw source so wire-protocol messages can be read as little-endian integers
 * and byte runs. Unread data lives between readPos and writePos; ensureBytes compacts it to the
 * front and refills through the subclass's readRaw, while skip and consume discard data. bytesRead
 * counts every byte taken from the source since clear, and consume compares it with the length
 * read by verifyHeader to drop what is left of the current message.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonReader;
import com.ellefen.cloud.sql.CloudSQLException;

import java.io.InputStream;

public abstract class InputBuffer {

  @SuppressWarnings("unused")
  private static String revision = "$Revision: #1 $";
  
  public InputStream input;
  
  public MongoConnection connection;
  
  public byte[] buffer;

  /**
   * Unread bytes are buffer[readPos..writePos); readPos never passes writePos.
   */
  public int readPos;
  
  public int writePos;

  /**
   * Bytes pulled from the source since the last clear, including bytes still sitting unread in the
   * buffer.
   */
  public int bytesRead;
  
  /**
   * Set by verifyHeader from the first int of a message; consume uses it as the target for
   * bytesRead.
   */
  public int messageLength;
  
  boolean timedOut;
  
  
  protected InputBuffer(MongoConnection conn, int kbSize) {
    // Size given in KiB with a 4096-byte floor: 24 gives 24576 bytes, 2 gives 4096.
    kbSize = kbSize<<10;
    buffer = new byte[
           kbSize > 4096 ? kbSize : 4096
    ];
    connection = conn;
    try {
      // If the socket cannot give a stream, input stays null and the failure shows up only on the
      // first read.
      input = conn.socket.getInputStream();
    } catch (Exception e) {
      // ignore
    }
  }
  
  public void clear() {
    writePos=0;
    readPos=0;
    bytesRead = 0;
  }
  
  /**Reads raw data from source*/
  protected abstract int readRaw(byte[] dst,int offset,int length) throws CloudSQLException;

  /**Skips data in source*/
  protected abstract void skipRaw(int skip) throws CloudSQLException;
  
  
  /**
   * Moves leftover bytes to index 0, then reads until at least nb bytes are buffered, e.g. readPos
   * 100, writePos 102, nb 4 copies two bytes down and reads at least two more.
   */
  public void ensureBytes(int nb) throws CloudSQLException {
    int d = this.writePos-this.readPos;
    if(d>0) {
      if(0!=this.readPos) {
        System.arraycopy(this.buffer, this.readPos, this.buffer, 0, d);
        this.readPos=0;
        this.writePos=d;
      }
      nb-=d;
    } else {
      this.writePos=0;
      this.readPos=0;
    }
    int  numBytes = 0;
    int count;
    while(numBytes < nb) {
      // Each read asks for all free space, so it may pull in more than nb bytes, including bytes
      // of the next message.
      count =
          this.readRaw(this.buffer, this.writePos, this.buffer.length - this.writePos);
      numBytes += count;
      this.writePos+=count;
    }
  }
  
  public void skip(int nb) throws CloudSQLException {
    // Skips within the buffer when enough is buffered; otherwise it drops the whole buffer and
    // skips the rest at the source.
    if(nb <= (this.writePos-this.readPos)) {
      this.readPos+=nb;
    } else {
      nb-=(this.writePos-this.readPos);
      this.writePos=0;
      this.readPos=0;
      skipRaw(nb);
    }
  }
  
  public int readFully(byte[] b, int off, int length) throws CloudSQLException {
    int bytesLeft=length;
    int bytesToBeCopied = 0;
    while(bytesLeft>0) {
      bytesToBeCopied = this.writePos-this.readPos;
      if(bytesLeft > bytesToBeCopied) {
        /*
         * This is a boundary case where you need some data from this buffer.
         * But more data is available in the stream
         */
        System.arraycopy(this.buffer, this.readPos, b, off, bytesToBeCopied);
        off+=bytesToBeCopied;
        bytesLeft-=bytesToBeCopied;
        this.readPos +=bytesToBeCopied;
        // Refills by at most one buffer's worth, so long copies loop through several refills.
        this.ensureBytes((bytesLeft<this.buffer.length)
            ? bytesLeft
            : this.buffer.length
        );
      } else { /* Take all bytes of left from this buffer itself */
        System.arraycopy(this.buffer, this.readPos, b, off, bytesLeft);
        this.readPos +=bytesLeft;
        bytesLeft=0;
      }
    }
    return length;
  }

  /** Reads a little-endian 32-bit integer. */
  public int readInt32() throws CloudSQLException {
    int rp = this.readPos;
    int d = this.writePos-rp;
    byte[] buf = this.buffer; 
    // Refills only when fewer than four bytes remain; ensureBytes keeps the same array, so buf
    // stays valid.
    if(d < 4) {
      this.ensureBytes(4);
      rp = this.readPos;
    }
    this.readPos+=4;
    // Low byte first: bytes 01 02 00 00 give 513; the top byte is not masked, so its sign gives
    // the sign of the result.
    return (buf[rp+3]<<24) 
    | ((buf[rp+2] & 0xFF)<<16)
    | ((buf[rp+1] & 0xFF)<<8)
    | (buf[rp] & 0xFF);
  }
  
  /** Reads a little-endian 64-bit integer. */
  public long readInt64() throws CloudSQLException {
    int rp = this.readPos;
    int d = this.writePos-rp;
    byte[] buf = this.buffer; 
    if(d < 8) {
      this.ensureBytes(8);
      rp = this.readPos;
    }
    this.readPos+=8;
    return (((long)buf[rp+7]<<56L)
      | ((long)(buf[rp+6] & 0xFF)<<48L)
      | ((long)(buf[rp+5] & 0xFF)<<40L)
      | ((long)(buf[rp+4] & 0xFF)<<32L)
      | ((long)(buf[rp+3] & 0xFF)<<24L)
      | ((long)(buf[rp+2] & 0xFF)<<16L)
      | ((long)(buf[rp+1] & 0xFF)<<8L)
      | (buf[rp] & 0xFF));
  }

  /**
   * Reads four ints: the first is stored as the message length, the second is dropped, the third
   * must equal requestId (else error 8004), the fourth must equal responseTo (else error 8003).
   */
  public void verifyHeader(int responseTo, int requestId) throws CloudSQLException {
    messageLength = readInt32();
    readInt32();   
    int  requestId2 = readInt32();
    int  responseTo2 = readInt32();
    if(requestId != requestId2) {
      throwError(8004);
    }
    if(responseTo2 != responseTo) {
      throwError(8003);
    }
  }
  
  public void accept(BsonReader protocol) throws CloudSQLException {
    protocol.readFrom(this);
  }

  /**
   * Drains the rest of the message before throwing, so the stream stays aligned for the next
   * message.
   */
  final void throwError(int num) throws CloudSQLException {
    consume();
    throw AdapterErrors.createProtocolError(num);
  }
  

  /**
   * Consume after last read
   * @throws CloudSQLException 
   */
  public void consume() throws CloudSQLException {
    // Drops the buffered bytes, then skips at the source whatever of messageLength has not been
    // read yet.
    readPos=writePos;
    if(messageLength != bytesRead) {
      skip(messageLength - bytesRead);
    }
    readPos=writePos;
  }
}
