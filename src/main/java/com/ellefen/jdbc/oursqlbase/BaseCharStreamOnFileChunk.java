/*
 * Reads characters from a byte region of a shared RandomAccessFile, starting at offset and
 * spanning length bytes, two bytes per character; close leaves the file open for its other users.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;

class BaseCharStreamOnFileChunk extends Reader implements BaseLongData {
  private static String footprint = "$Revision: #3 $";

  RandomAccessFile file;
  long length;
  long position;
  long offset; // The file offset where the first byte belongs

  protected BaseCharStreamOnFileChunk(RandomAccessFile file, long offset, long length) {
    this.file = file;
    this.offset = offset;
    this.length = length;
    this.position = 0;
  }

  /**
   * Counts remaining bytes, not characters: with length 10 and three characters read (position 6),
   * this returns 4.
   */
  public int available() throws IOException {
    return (int) (this.length - this.position);
  }

  public void close() throws IOException {
    // Does not close the underlying file
  }

  public synchronized void mark(int readlimit) {
    // Not supported
  }

  public boolean markSupported() {
    return false;
  }

  public int read() throws IOException {
    int readChar;
    // Seeks only before the first character, so later calls rely on no other code moving the file
    // pointer in between.
    if (this.position == 0)
      file.seek(offset);

    if (this.position == this.length)
      readChar = -1;
    else {
      readChar = file.readChar();
      this.position = this.position + 2;
    }
    return readChar;
  }

  public int read(char[] b, int off, int len) throws IOException {
    int reads;
    int charsRead = 0;
    int charReadReturn = 0;
    for (reads = 0; reads < len && charReadReturn > -1; reads++) {
      charReadReturn = read();
      if (charReadReturn != -1) {
        b[off + reads] = (char) charReadReturn;
        charsRead++;
      }
    }
    // Returns -1 only when nothing was read, so a partial last chunk still reports its count.
    return charsRead == 0 ? -1 : charsRead;
  }

  public synchronized void reset() throws IOException {
    // Not supported
  }
}
