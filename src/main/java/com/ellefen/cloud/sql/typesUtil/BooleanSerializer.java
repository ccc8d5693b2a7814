package com.ellefen.cloud.sql.typesUtil;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Record layout: 2-byte tag 16, then one byte, 1 for true and 0 for false; any nonzero byte reads
 * back as true. A null value is the 0 tag alone.
 */
public class BooleanSerializer extends SerializerBase
{
   public void writeValue(BufferedOutputStream out, Object value) 
      throws IOException
   {
      if (null == value) {
         /* Write the null tag.  */
         writeShort(out, (short)0);
      } else {
         boolean bVal = ((Boolean)value).booleanValue();
         
         /*  Write the type tag.  */
         writeShort(out, (short)16);
         writeByte(out, (byte)(bVal ? 1 : 0));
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
      
      /* check whether this is a BOOLEAN tag */
      if (16 != type) {
         throw ErrorFactory.create(452, "Persistence file corruption");
      }
      
      /* Read a single byte. */
      return (0 == readByte(in)) ? Boolean.FALSE : Boolean.TRUE; 
   }
   
   public int compareValues (Object v1, Object v2)
   {
      // Boolean.compareTo orders false before true.
      return ((Boolean)v1).compareTo((Boolean)v2);
   }
}
