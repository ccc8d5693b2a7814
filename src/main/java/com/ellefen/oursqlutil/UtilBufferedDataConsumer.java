/*
 * Collects bytes in a growable in-memory buffer and passes them to a wrapped consumer only when
 * send is called. Writes go to a movable insert position, and numBytesPlacedInBuffer tracks the
 * high-water mark, so setPosition can rewrite earlier bytes without losing later ones. send
 * forwards the bytes up to that mark, calls the wrapped send, and rewinds both counters while
 * keeping the array for reuse.
 */
package com.ellefen.oursqlutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class UtilBufferedDataConsumer
  implements UtilDataConsumer
{
	  private static String footprint = "$Revision: #5 $";
	  private byte[] buffer;
	  private int currentBufferInsertPosition;
	  private int numBytesPlacedInBuffer;
	  private int bufferSizeIncrement;
	  private boolean printDebugInfo;
	  private PrintWriter debugOutputStream;
	  private UtilDataConsumer dataConsumerObject;
	  /**
	   * Passing this value to setPosition moves the insert position to the end of the written
	   * data.
	   */
	  public static final int END_OF_BUFFER = 2147483647;

	  public UtilBufferedDataConsumer(UtilDataConsumer consumerObject)
	  {
	    this.dataConsumerObject = consumerObject;
	    this.currentBufferInsertPosition = 0;
	    this.numBytesPlacedInBuffer = 0;
	    this.bufferSizeIncrement = 4096;
	    this.printDebugInfo = false;
	  }

	  public int getPosition()
	  {
	    return this.currentBufferInsertPosition;
	  }

	  /**
	   * Positions are clamped: a negative value goes to 0, and anything past the written data goes
	   * to its end.
	   */
	  public void setPosition(int newPosition) {
	    if (newPosition < 0)
	      this.currentBufferInsertPosition = 0;
	    else if ((newPosition > this.numBytesPlacedInBuffer) || (newPosition == 2147483647)) {
	      this.currentBufferInsertPosition = this.numBytesPlacedInBuffer;
	    }
	    else
	      this.currentBufferInsertPosition = newPosition;
	  }

	  public void enableDebugInfo() throws IOException
	  {
	    // The debug writer is opened once on a fixed file and kept across disable and re-enable.
	    if (this.debugOutputStream == null) {
	      File outFile = new File("c:\\UtilBufferedDataConsumer.out");
	      FileOutputStream fos = new FileOutputStream(outFile);
	      this.debugOutputStream = new PrintWriter(fos);
	    }

	    this.printDebugInfo = true;
	  }

	  public void disableDebugInfo() {
	    this.printDebugInfo = false;
	  }

	  public void clearBuffer()
	  {
	    this.currentBufferInsertPosition = 0;
	    this.numBytesPlacedInBuffer = 0;
	  }

	  public void setBufferIncrementSize(int buffSizeIncrement) {
	    this.bufferSizeIncrement = buffSizeIncrement;
	  }

	  private void assureBufferSpace(int numBytes)
	  {
	    int currentBufferLength = this.buffer == null ? 0 : this.buffer.length;

	    if (this.currentBufferInsertPosition + numBytes <= currentBufferLength)
	    {
	      return;
	    }

	    // Growth adds numBytes rounded up to the increment, and the increment then doubles. With
	    // an increment of 4096, an empty buffer that receives one byte grows to 4096, and the next
	    // one-byte growth adds 8192. The insert position never exceeds the buffer length, so the
	    // new length always covers the position plus numBytes.
	    int newBufferLength = currentBufferLength + numBytes / this.bufferSizeIncrement * this.bufferSizeIncrement + (numBytes % this.bufferSizeIncrement == 0 ? 0 : this.bufferSizeIncrement);

	    byte[] newBuffer = new byte[newBufferLength];
	    this.bufferSizeIncrement *= 2;

	    // Only the written bytes are copied into the new array.
	    if ((this.buffer != null) && (this.numBytesPlacedInBuffer != 0)) {
	      System.arraycopy(this.buffer, 0, newBuffer, 0, this.numBytesPlacedInBuffer);
	    }
	    this.buffer = newBuffer;
	  }

	  public void putByte(byte b)
	    throws UtilException
	  {
	    assureBufferSpace(1);
	    this.buffer[(this.currentBufferInsertPosition++)] = b;
	    // The high-water mark only moves forward, so overwriting inside the written region keeps
	    // its length.
	    if (this.currentBufferInsertPosition >= this.numBytesPlacedInBuffer)
	      this.numBytesPlacedInBuffer = this.currentBufferInsertPosition;
	  }

	  public void putArrayOfBytes(byte[] b, int offset, int len)
	    throws UtilException
	  {
	    if (len <= 0) {
	      return;
	    }
	    assureBufferSpace(len);
	    System.arraycopy(b, offset, this.buffer, this.currentBufferInsertPosition, len);
	    this.currentBufferInsertPosition += len;
	    if (this.currentBufferInsertPosition > this.numBytesPlacedInBuffer)
	      this.numBytesPlacedInBuffer = this.currentBufferInsertPosition;
	  }

	  public void send()
	    throws UtilException
	  {
	    if (this.printDebugInfo)
	    {
	      this.debugOutputStream.print("\n\n*************** Writing ");
	      this.debugOutputStream.print(this.numBytesPlacedInBuffer);
	      this.debugOutputStream.print(" bytes ***************");

	      // Debug output lists the bytes in hex, eight per line.
	      for (int i = 0; i < this.numBytesPlacedInBuffer; i++) {
	        if (i % 8 == 0) {
	          this.debugOutputStream.print("\n");
	        }
	        this.debugOutputStream.print(byteToHex(this.buffer[i]) + " ");
	      }

	      this.debugOutputStream.print("\n***********************************************************");
	      this.debugOutputStream.flush();
	    }

	    this.dataConsumerObject.putArrayOfBytes(this.buffer, 0, this.numBytesPlacedInBuffer);
	    this.dataConsumerObject.send();

	    this.currentBufferInsertPosition = 0;
	    this.numBytesPlacedInBuffer = 0;
	  }

	  public static final String byteToHex(byte b)
	  {
	    char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	    // Masking after the shift drops the sign extension of negative bytes, so (byte)0xF3 gives
	    // "f3".
	    char[] array = { hexDigit[(b >> 4 & 0xF)], hexDigit[(b & 0xF)] };

	    return new String(array);
	  }
}
