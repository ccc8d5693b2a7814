/*
 * Sending half of the SnoopSocket wrapper, handed out by getOutputStream; flush and close pass
 * straight to the real stream.
 */
package com.ellefen.jdbcsnoop;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Logs every written byte through the owning SnoopSocket and then
 * forwards it to the real socket's OutputStream.
 */
 
class SnoopOutputStream extends OutputStream {
  private SnoopSocket snoopSocket;
  private byte[]        singleByte   = new byte[1];

  SnoopOutputStream(SnoopSocket snoopSocket) {
    this.snoopSocket = snoopSocket;
  }

  public void write(int b) throws IOException {
    // The cast keeps only the low eight bits, which is the byte the real write sends.
    singleByte[0] = (byte) b;
    // Logging comes before the real write, so these bytes show in the trace even if the write then
    // throws.
    snoopSocket.logBytes(SnoopSocket.SNOOP_SEND, singleByte, 0, 1);
    snoopSocket.realOutputStream.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    snoopSocket.logBytes(SnoopSocket.SNOOP_SEND, b, off, len);
    snoopSocket.realOutputStream.write(b, off, len);
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void flush() throws IOException {
    snoopSocket.realOutputStream.flush();
  }

  public void close() throws IOException {
    snoopSocket.realOutputStream.close();
  }
}
