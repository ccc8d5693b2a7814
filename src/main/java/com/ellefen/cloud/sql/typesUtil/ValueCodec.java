package com.ellefen.cloud.sql.typesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Compares the non-null values of one column type and writes them to and reads them from a sort
 * work file. The codecs are the type serializers under the names the sort calls.
 */
public interface ValueCodec
{
   /**
    * Negative, zero or positive like a Comparator; nulls are never passed in.
    */
   int compareValues(Object aVal1, Object aVal2);
   
   void writeValue(BufferedOutputStream aStream, Object aValue) throws IOException;
   
   Object readValue(BufferedInputStream aStream) throws IOException;
   
   /**
    * These defaults route the sort's names to the serializer methods, which is why the codec
    * classes need no body.
    */
   default int compare(Object a, Object b)
   {
      return compareValues(a, b);
   }
   
   default void write(BufferedOutputStream out, Object value) throws IOException
   {
      writeValue(out, value);
   }
   
   default Object read(BufferedInputStream in) throws IOException
   {
      return readValue(in);
   }
}
