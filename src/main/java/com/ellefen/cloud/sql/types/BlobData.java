package com.ellefen.cloud.sql.types;

/** The value of a large binary column, read from the data source. */
public class BlobData extends BinaryValue
{
   public BlobData(byte[] bytes, boolean owned)
   {
      super(bytes, owned);
   }
   
   /** The length in bytes; the argument is not used. */
   public long getLength(Object context)
   {
      // The whole value is held in memory, so the length is the array's.
      return getBytes().length;
   }
}
