/*
 * Base for value serializers, supplying big-endian readers and writers of bytes, shorts, ints and
 * longs over buffered streams. Subclasses build writeValue and readValue from these helpers, and
 * every helper passes through the shared scratch buffer.
 */
package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public abstract class SerializerBase
   implements Serializer
{
   /**
    * Scratch space sized for a long, the largest primitive handled. Each helper overwrites it, so
    * data read into it stays valid only until the next helper call.
    */
   final byte buffer[] = new byte[8];
   
   final void writeByte (BufferedOutputStream aStream, byte aByte) 
      throws IOException
   {
      aStream.write(aByte);
   }
   
   final void readBuffer (BufferedInputStream aStream, byte[] buf, int len)
      throws IOException
   {
      // Reads in a loop because one read may return fewer bytes than asked. Reaching end of stream
      // before len bytes raises error 452.
      for (int off = 0, n; off < len; off += n) {
         n = aStream.read(buf, off, len - off);
         if (n < 0) {
            throw ErrorFactory.create(452, "Persistence file corruption");
         }
      }
   }
   
   final byte readByte (BufferedInputStream aStream) 
      throws IOException
   {
      readBuffer(aStream, buffer, 1);
      return buffer[0];
   }
   
   final void writeShort (BufferedOutputStream aStream, 
      short aValue) throws IOException
   {
      buffer[0] = (byte)((aValue >> 8) & 0xff);
      buffer[1] = (byte)(aValue & 0xff);
      aStream.write(buffer, 0, 2);
   }
   
   final short readShort (BufferedInputStream aStream) 
      throws IOException
   {
      readBuffer(aStream, buffer, 2);
      
      // Each byte is masked to 0-255 before shifting, then the cast restores the sign, so bytes
      // 0xFF, 0xFD yield -3.
      return (short)(((buffer[0] & 0xff) << 8) +
         (buffer[1] & 0xff));
   }
   
   final void writeInt (BufferedOutputStream aStream, 
      int aValue) throws IOException
   {
      buffer[0] = (byte)((aValue >> 24) & 0xff);
      buffer[1] = (byte)((aValue >> 16) & 0xff);
      buffer[2] = (byte)((aValue >> 8) & 0xff);
      buffer[3] = (byte)(aValue & 0xff);
      aStream.write(buffer, 0, 4);
   }
   
   final int readInt (BufferedInputStream aStream) 
      throws IOException
   {
      readBuffer(aStream, buffer, 4);
      
      return ((buffer[0] & 0xff) << 24) +
         ((buffer[1] & 0xff) << 16) +
         ((buffer[2] & 0xff) << 8) +
         (buffer[3] & 0xff);
   }
   
   final void writeLong (BufferedOutputStream aStream, 
      long aValue) throws IOException
   {
      buffer[0] = (byte)((aValue >> 56) & 0xff);
      buffer[1] = (byte)((aValue >> 48) & 0xff);
      buffer[2] = (byte)((aValue >> 40) & 0xff);
      buffer[3] = (byte)((aValue >> 32) & 0xff);
      buffer[4] = (byte)((aValue >> 24) & 0xff);
      buffer[5] = (byte)((aValue >> 16) & 0xff);
      buffer[6] = (byte)((aValue >> 8) & 0xff);
      buffer[7] = (byte)(aValue & 0xff);
      aStream.write(buffer, 0, 8);
   }
   
   final long readLong (BufferedInputStream aStream) 
      throws IOException
   {
      long hi, lo;
      
      hi = readInt (aStream);
      lo = readInt (aStream);
      
      // hi keeps its sign and fills the top half. lo is masked so that a negative low int does not
      // set the upper 32 bits.
      return (hi << 32) | (lo & 0xFFFFFFFFL);
   }
   
   abstract public void writeValue (BufferedOutputStream aStream, 
      Object aValue) throws IOException;
   
   abstract public Object readValue(BufferedInputStream aStream)
      throws IOException;
   
   abstract public int compareValues (Object aVal1, Object aVal2);
}
