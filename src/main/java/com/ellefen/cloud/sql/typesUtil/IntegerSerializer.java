package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag 4, then a 4-byte big-endian int, e.g. 258 is written as 00 04 00 00 01 02. A
 * null value is the 0 tag alone.
 */
public class IntegerSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         int iVal = ((Integer)value).intValue();
         
         /*  Write the type tag.  */
         writeShort(out, (short)4);
         writeInt(out, iVal);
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
      
      /* check whether this is a Integer tag */
      if (4 != type) {
         throw 
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* Read the integer value. */
      return Integer.valueOf(readInt(in));
   }
   
   public int compareValues (Object v1, Object v2)
   {
      return ((Integer)v1).compareTo((Integer)v2);
   }
}
