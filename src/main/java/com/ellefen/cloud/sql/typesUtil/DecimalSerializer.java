package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Record layout: 2-byte tag, 4-byte scale, 4-byte byte count, then the plain decimal text in
 * UTF-16. A null value is the 0 tag alone.
 */
public class DecimalSerializer extends SerializerBase 
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         BigDecimal bDec = (BigDecimal)value;
         
         /*  Write the type tag.  */
         writeShort(out, (short)3);
         
         /*  Write the scale.  */
         writeInt(out, bDec.scale());
         
         /* write the number of bytes */
         byte[] bytes = bDec.toPlainString().getBytes("UTF16");
         // The count is in bytes, not characters: "1.5" encodes to 8 bytes, a 2-byte byte-order
         // mark plus 2 per character.
         writeInt(out, bytes.length);
         
         /* write the unicode string */
         out.write(bytes);
      }
   }
   
   /**
    * Reads a BigDecimal value from the stream.
    */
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
      
      /* check whether this is a DECIMAL tag */
      if (3 != type) {
         throw ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* read the scale. */
      int scale = readInt(in);
      
      /* number of bytes */
      int len = readInt(in);
      
      if (len <= buffer.length) {
         buf = buffer;
      } else  {
         buf = new byte[len];
      }
      
      readBuffer(in, buf, len);
      String unicodeStr = new String(buf, 0, len, "UTF16");
      
      // Restores the written scale; e.g. 1E+3 has scale -3 and is written as the text 1000, which
      // parses back with scale 0.
      return (new BigDecimal(unicodeStr)).setScale(scale);
   }
   
   public int compareValues (Object v1, Object v2)
   {
      return ((BigDecimal)v1).compareTo((BigDecimal)v2);
   }
}
