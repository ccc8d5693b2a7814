package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: tag 8, then the 8-byte bit pattern, high byte first. doubleToLongBits maps every
 * NaN to one pattern, so any NaN reads back as the canonical NaN.
 */
public class DoubleSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         long lVal = Double.doubleToLongBits(((Double)value).doubleValue());
         
         /*  Write the type tag.  */
         writeShort(out, (short)8);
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
      
      /* check whether this is a DOUBLE tag */
      if (8 != type) {
         throw 
            ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* Read the bits of the double. */
      
      return Double.valueOf(Double.longBitsToDouble(readLong(in)));
   }
   
   public int compareValues (Object v1, Object v2)
   {
      // Double.compareTo puts NaN above every other value and -0.0 below 0.0, unlike the <
      // operator.
      return ((Double)v1).compareTo((Double)v2);
   }
}
