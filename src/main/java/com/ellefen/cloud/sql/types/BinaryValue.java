package com.ellefen.cloud.sql.types;

import java.util.Arrays;

/** A binary value. */
public class BinaryValue implements Comparable<BinaryValue>
{
   private final byte[] bytes;
   
   /** With owned false the bytes are copied; with true the array is kept as given. */
   public BinaryValue(byte[] bytes, boolean owned)
   {
      // An owned array is shared with the caller, so later changes to it change this value and its
      // hash.
      this.bytes = owned ? bytes : bytes.clone();
   }
   
   public byte[] getBytes()
   {
      // The internal array itself; changing it changes the value.
      return bytes;
   }
   
   /** Unsigned bytes, then length. */
   public int compareTo(BinaryValue x)
   {
      // Unsigned byte order, e.g. 0x80 after 0x7F, with a prefix before the longer array.
      return Arrays.compareUnsigned(bytes, x.bytes);
   }
   
   @Override
   public boolean equals(Object x)
   {
      return x instanceof BinaryValue && Arrays.equals(bytes, ((BinaryValue)x).bytes);
   }
   
   @Override
   public int hashCode()
   {
      return Arrays.hashCode(bytes);
   }
   
   @Override
   public String toString()
   {
      StringBuilder text = new StringBuilder("X'");
      // The mask keeps each byte to two digits, e.g. -1 gives FF; {0x0A, 0xFF} prints X'0AFF'.
      for (byte b : bytes) text.append(String.format("%02X", b & 0xff));
      return text.append('\'').toString();
   }
}
