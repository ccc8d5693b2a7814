/*
 * Turns a binary stream into its hexadecimal text, emitting two uppercase digits per byte with the
 * high nibble first, so byte 0x3C reads as '3' and then 'C'.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;

public class UtilBinaryToASCIIInputStream extends InputStream
{
	  private static String footprint = "$Revision: #2 $";
	  InputStream binaryInputStream;
	  private int lastByteRead;
	  private int nibbleReadPosition;

	  public UtilBinaryToASCIIInputStream(InputStream binaryInput)
	  {
	    this.binaryInputStream = binaryInput;
	    this.lastByteRead = 0;
	    this.nibbleReadPosition = 0;
	  }

	  private final String HEX_DIGITS = "0123456789ABCDEF";


	  public int read()
	    throws IOException
	  {
	    int nextNibble = -1;

	    // A new byte is read only at the start of a pair. Once the wrapped stream returns -1 it is
	    // not read again, and every later call returns -1.
	    if ((this.nibbleReadPosition == 0) && (this.lastByteRead != -1)) {
	      this.lastByteRead = this.binaryInputStream.read();
	    }

	    if (this.lastByteRead != -1) {
	      if (this.nibbleReadPosition == 0) {
	        nextNibble = this.lastByteRead >> 4;
	        this.nibbleReadPosition = 1;
	      } else {
	        nextNibble = this.lastByteRead & 0xF;
	        this.nibbleReadPosition = 0;
	      }

	      
	      nextNibble = "0123456789ABCDEF".charAt(nextNibble);
	    }

	    return nextNibble;
	  }
}
