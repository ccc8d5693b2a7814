/*
 * Converts a BSON element to BlobData. getValue dispatches on the type byte. Several fixed-layout
 * and embedded types are copied as raw bytes, strings lose their length prefix and terminator, and
 * binary data loses its length and subtype bytes. The null type gives null, and any other type is
 * logged and gives null. When session.isOptionEnabled() is true and a column is known, the result
 * is cut to the column's described length and the cut is logged.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.types.BlobData;
import com.ellefen.util.StringDecoder;

public class MongoDBBlobAccessor extends MongoDBAccessor {

  /**
   * The accessor has no fields, so one shared object serves every call.
   */
  public static MongoDBBlobAccessor INSTANCE = new MongoDBBlobAccessor();

  @Override
  public BlobData getValue(byte[] cbo,int[] offsets,StringDecoder decoder,
      MongoDBSession session,MongoColumn column,String oid)
  {
    BlobData result = null;
    byte nativeType = cbo[offsets[0]];

    switch (nativeType) {
    case 0x01:
    case 0x10:
    case 0x12:
    case 0x03:
    case 0x04:
    case 0x07:
    case 0x08:
    case 0x09:
    case 0x11:
      // For these types the value's bytes are copied exactly as stored, with no decoding.
      result = rawBytesToBlob(cbo, offsets);
      break;
    case 0x0A: // Null value type
      break;
    case 0x02:
      /**
       * Treat as an UTF8 conversion to bytes, without the length bytes and
       * without the terminating zero byte.
       */
      result = stringToBlob(cbo, offsets);
      break;
    case 0x05:
      result = binDataToBlob(cbo,offsets,session,column,oid);
      break;
    default:
        logConversionError(session,column,"MongoDBAccessorToBlob.getValue",nativeType,oid,"Unsupported conversion.");
        break;
    }

    // Truncation needs a result and a column to take the length from. For example, with a column
    // length of 10 and a 25-byte value, the first 10 bytes are kept.
    if ((session.isOptionEnabled()) && (null != result) && (null != column)) {
      int length = column.getLength();
      long nativeLength = result.getLength(null);
      if (nativeLength > length) {
        byte[] v = new byte[length];
        System.arraycopy(result.getBytes(), 0, v, 0, length);
        result = new BlobData(v, false);
        logTruncation(session,column,"MongoDBAccessorToBlob.getValue",oid,nativeLength,length);
      }
    }
    return result;
  }

  public static final BlobData stringToBlob(byte[] cbo,int[] offsets) {
    // A BSON string is a 4-byte length, the UTF-8 bytes, and a zero terminator. For "abc",
    // offsets[2] is 8 and 8 - 5 leaves the 3 text bytes, copied from just after the length.
    int dataLength = offsets[2] - (1+4); //size of byte + size of int
    byte[] v = new byte[dataLength];
    System.arraycopy(cbo, offsets[1]+4, v, 0, offsets[2]-(1+4));
    return new BlobData(v, false);
  }
  
  public static final BlobData binDataToBlob(byte[] cbo,int[] offsets,
      MongoDBSession session,MongoColumn column, String oid)
  {
    int dataLength = offsets[2]-(1+4); //size of byte + size of int
    byte[] v;
    // The subtype byte follows the 4-byte length, and the payload starts one byte later at
    // offsets[1] + 5.
    byte subt = cbo[offsets[1] + 4];
    BlobData result = null;
    switch(subt) {
    case 0x03: // UUID
    case 0x04: // UUID Standard
    case 0x05: // MD5
    case  0x0: // BINARY
    // subt is promoted to int before the comparison, so subtype byte 0x80 sign-extends to
    // 0xffffff80 and matches this case.
    case  0xffffff80: // USER DEFINED
    case  0x01:
    case  0x02:
      v = new byte[dataLength];
      System.arraycopy(cbo, offsets[1]+5, v, 0, offsets[2]-(1+4));
      result = new BlobData(v,false);
      break;
      default:
        // Other subtypes are logged and give a null result.
        logConversionError(session,column,"MongoDBAccessorToBlob.nativeBinDataToBlob",getNativeType(cbo,offsets),oid,"Unhandled native binary type: " + subt);
        break;
    }
    return result;
  }

  public static final BlobData rawBytesToBlob(byte[] cbo,int[] offsets) {
    byte[] v = new byte[offsets[2]];
    System.arraycopy(cbo, offsets[1], v, 0, offsets[2]);
    return new BlobData(v,false);
  }
}
