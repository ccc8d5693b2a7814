package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;
import com.ellefen.cloud.sql.types.TimeOfDay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag 92, then the seconds and fraction as 4-byte ints. Precision is not stored.
 */
public class TimeOfDaySerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         TimeOfDay time = (TimeOfDay) value;
         
         /*  Write the type tag.  */
         writeShort(out, (short)92);
         
         /*  Write the seconds and fraction fields.  */
         writeInt(out, time.getSeconds());
         writeInt(out, time.getFraction());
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
      
      /* check whether this is a Time tag */
      if (92 != type) {
         throw 
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* read the integer seconds of time*/
      int s = readInt(in);
      
      /* read the Fraction of seconds. */
      int f = readInt(in);
      
      // Read values always get precision 0, so under equals a value with any other precision
      // differs from its read-back copy.
      return new TimeOfDay(s, f);
   }
   
   public int compareValues (Object v1, Object v2)
   {
      return ((TimeOfDay)v1).compareTo((TimeOfDay)v2);
   }
}
