package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;
import com.ellefen.cloud.sql.types.TimestampValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag 93, the 8-byte time, then the 4-byte nanos. A null value is the 0 tag alone.
 */
public class TimestampSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         TimestampValue timestamp = (TimestampValue) value;
         
         /*  Write the type tag.  */
         writeShort(out, (short)93);
         
         /*  Write the time field.  */
         writeLong(out, timestamp.getTime());
         
         /*  Write the nanos field.  */
         writeInt(out, timestamp.getNanos());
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
      
      /* check whether this is a timestamp tag */
      if (93 != type) {
         throw ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* read the time. */
      long epoc = readLong(in);
      
      /* read the nanos */
      int nanos = readInt(in);
      
      return new TimestampValue(epoc, nanos);
   }
   
   public int compareValues (Object v1, Object v2)
   {
      return ((TimestampValue)v1).compareTo((TimestampValue)v2);
   }
}
