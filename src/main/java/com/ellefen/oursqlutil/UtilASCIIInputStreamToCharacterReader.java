/*
 * Adapts a byte InputStream into a Reader by widening each byte to one char, with no charset
 * decoding.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class UtilASCIIInputStreamToCharacterReader extends Reader
{
  private static String footprint = "$Revision: #2 $";
  InputStream asciiInputStream;

  public UtilASCIIInputStreamToCharacterReader(InputStream asciiInput)
  {
    this.asciiInputStream = asciiInput;
  }

  public int read()
    throws IOException
  {
    return this.asciiInputStream.read();
  }

  public int read(char[] carray, int offset, int len)
    throws IOException
  {
    // A non-positive length returns 0 without touching the stream.
    if (len <= 0) {
      return 0;
    }
    int numCharsRead = 0;

    boolean done = false;

    // Reads one byte at a time until len chars are stored or the stream ends; -1 is returned only
    // when the stream ends before any char is stored.
    while (!done) {
      int ch = read();
      if (ch == -1) {
        done = true;
      } else {
        carray[(offset + numCharsRead)] = ((char)ch);
        if (++numCharsRead == len) {
          done = true;
        }
      }
    }
    if (numCharsRead == 0) {
      return -1;
    }
    return numCharsRead;
  }

  public void close()
    throws IOException
  {
    this.asciiInputStream.close();
  }
}
