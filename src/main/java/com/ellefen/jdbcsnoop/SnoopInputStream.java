/*
 * Wraps the real input stream of the owning SnoopSocket. Each read first calls attemptingRead,
 * which ends any open send entry, then reads from the real stream and logs only the bytes it got
 * as received. The other calls pass straight to the real stream, so skipped bytes are not logged.
 */
package com.ellefen.jdbcsnoop;

import java.io.IOException;
import java.io.InputStream;

class SnoopInputStream extends InputStream {
  private SnoopSocket snoopSocket;
  private int         lineBytesWritten = 0;
  /**
   * One-byte array reused so that the single-byte read can go through the array-based logBytes.
   */
  private byte[]      singleByte       = new byte[1];

  SnoopInputStream(SnoopSocket snoopSocket) {
    this.snoopSocket = snoopSocket;
  }

  public int read() throws IOException {
    snoopSocket.attemptingRead();
    int byteRead;
    byteRead = snoopSocket.realInputStream.read();
    // End of stream returns -1 with nothing logged.
    if (byteRead == -1) return -1;
    singleByte[0] = (byte) byteRead;
    snoopSocket.logBytes(SnoopSocket.SNOOP_READ, singleByte, 0, 1);
    return byteRead;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    snoopSocket.attemptingRead();
    int bytesRead;
    bytesRead = snoopSocket.realInputStream.read(b, off, len);
    if (bytesRead == -1) return -1;
    // Logs bytesRead rather than len, since the real stream may fill fewer bytes than asked.
    snoopSocket.logBytes(SnoopSocket.SNOOP_READ, b, off, bytesRead);
    return bytesRead;
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public int available() throws IOException {
    return snoopSocket.realInputStream.available();
  }

  public void mark(int readlimit) {
    snoopSocket.realInputStream.mark(readlimit);
  }

  public boolean markSupported() {
    return snoopSocket.realInputStream.markSupported();
  }

  public long skip(long n) throws IOException {
    return snoopSocket.realInputStream.skip(n);
  }

  public void close() throws IOException {
    snoopSocket.realInputStream.close();
  }
}
