package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;
import com.ellefen.cloud.sql.types.BinaryValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: 2-byte tag -3, 4-byte length, then the raw bytes. A null value is the 0 tag
 * alone.
 */
public class BytesSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, 
      Object value) throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         BinaryValue byteVal = (BinaryValue) value;
         short type = -3;
         /*  Write the type tag.  */
         writeShort(out, type);
         
         // write the number of bytes
         writeInt(out, byteVal.getBytes().length);
         
         // write the array of bytes
         out.write(byteVal.getBytes());
      }
   }
   
   public Object readValue(BufferedInputStream in)
      throws IOException
   {
      byte[] buf;
      
      /* read the type tag */
      short type = readShort(in);
      
      /* check if it is a null tag */
      if (0 == type) {
         return null;
      }
      
      /* check whether this is a binary tag */
      if (-3 != type) {
         throw 
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      
      /* read the number of bytes. */
      int len = readInt(in);
      
      // Each value gets its own array of exactly len bytes, as BinaryValue keeps it.
      buf = new byte[len];
      
      // read the array of bytes.
      readBuffer(in, buf, len);
      
      return new BinaryValue (buf, true);
   }
   
   /** Compares two BinaryValue instances byte by byte,
    *  treating the bytes as unsigned values.
    */
   public int compareValues (Object j1, Object j2)
   {
      byte b1[] = ((BinaryValue) j1).getBytes();
      byte b2[] = ((BinaryValue) j2).getBytes();
      int l = b1.length;
      if (b2.length<l) {
         l=b2.length;
      }
      
      
      /*  Compare the arrays of bytes.  */
      for (int i=0; i<l; i++) {
         // Masking with 0xFF makes 0x80, which is -128 as a byte, compare above 0x7F.
         int n1 = b1[i]&0xFF;
         int n2 = b2[i]&0xFF;
         int n = n1-n2;
         if (n != 0) {
            return n;
         }
      }
      // When one array is a prefix of the other, the shorter sorts first, e.g. {1,2} before
      // {1,2,0}. The result is a difference, so callers should test only its sign.
      return b1.length-b2.length;
   }
}
