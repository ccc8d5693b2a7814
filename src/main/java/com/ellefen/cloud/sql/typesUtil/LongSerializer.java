package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag -5, which is written as the bytes FF FB, then the 8-byte value, high byte
 * first. A null value is the 0 tag alone.
 */
public class LongSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         long lVal = ((Long)value).longValue();
         
         /*  Write the type tag.  */
         writeShort(out, (short)-5);
         writeLong(out, lVal);
      }
   }
   
   public Object readValue(BufferedInputStream in) 
      throws IOException
   {
      /* read the type tag */
      short type = readShort(in);
      
      /* check if it is a null tag */
      if (0 == type) {
         return null;
      }
      
      /* check whether this is a BIGINT tag */
      if (-5 != type) {
         throw 
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* Read the long value. */
      return Long.valueOf(readLong(in));
   }
   
   public int compareValues (Object v1, Object v2)
   {
      return ((Long)v1).compareTo((Long)v2);
   }
}
