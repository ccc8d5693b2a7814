package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag 12, 4-byte byte count, then UTF-16 bytes including the 2-byte byte-order
 * mark, e.g. "ab" gives a count of 6.
 */
public class StringSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         String s = (String)value;
         writeShort(out, (short)12);
         
         /* write the number of bytes */
         byte[] bytes = s.getBytes("UTF16");
         writeInt(out, bytes.length);
         
         /* write the unicode string */
         out.write(bytes);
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
      
      /* check whether this is a VARCHAR tag */
      if (12 != type) {
         throw
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* number of bytes */
      int len = readInt(in);
      
      // Counts up to 8, at most 3 characters after the byte-order mark, reuse the shared buffer;
      // new String copies the bytes, so the result never shares it.
      if (len <= buffer.length) {
         buf = buffer;
      } else  {
         buf = new byte[len];
      }
      
      readBuffer(in, buf, len);
      return new String(buf, 0, len, "UTF16");
   }
   
   public int compareValues (Object v1, Object v2)
   {
      // String.compareTo orders by UTF-16 code units, so the order is case-sensitive.
      return ((String)v1).compareTo((String)v2);
   }
}
