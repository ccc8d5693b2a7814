/*
 * Converts a BSON element to a Double. getValue dispatches on the type byte. Stored doubles pass
 * their raw bits through unchanged, and 32-bit integers widen exactly. 64-bit integers are
 * accepted only when they survive a round trip through double, and strings are parsed with
 * Double.parseDouble. ValueFactory.doubleValue takes raw long bits, so every path converts to bits
 * before the call.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.map.ValueFactory;
import com.ellefen.util.DecoderException;
import com.ellefen.util.StringDecoder;

public class MongoDBDoubleAccessor extends MongoDBAccessor {
  public static MongoDBDoubleAccessor INSTANCE = new MongoDBDoubleAccessor();

  @Override
  public Double getValue(byte[] cbo,int[] offsets,StringDecoder decoder,
      MongoDBSession session,MongoColumn column, String oid)
  {
    Double result               = null;
    byte nativeType             = cbo[offsets[0]];

    switch(nativeType) {
    case 0x01: // IEEE 754
      result = doubleToDouble( cbo, offsets, session, column, oid);
      break;
    case 0x0A:  // Null value type
      break;
    case 0x02:  // Native String UTF8 encoded
      result = stringToDouble( cbo, offsets, decoder, session, column, oid);
      break;
    case 0x12: // 64-bit integer
      result = longToDouble( cbo, offsets, session, column, oid);
      break;
    case 0x10: // 32-bit integer
      result = int32ToDouble( cbo, offsets );
      break;
    default:
      logConversionError(session,column,"MongoDBAccessorToDouble.getValue",nativeType,oid,"Unsupported conversion.");
      break;
    }

    return result;
  }

  public static final Double stringToDouble(byte[] cbo,int[] offsets,
      StringDecoder decoder,MongoDBSession session,MongoColumn column,
                  String oid)
  {
    Double result = null;
    int stringStart = offsets[1];

    try {
      // Text that is not a number, such as "abc", throws NumberFormatException, which is logged
      // below and leaves result null.
      double dV = Double.parseDouble(decoder.decode(cbo,stringStart + 4,offsets[2] - (1 + 4)));
      result = ValueFactory.doubleValue(Double.doubleToLongBits( dV));
    } catch (DecoderException e) {
      e.getMessage();
    } catch(NumberFormatException nfe) {
        String msg = nfe.getMessage();
        logConversionError(session,column,"MongoDBAccessorToDouble.nativeStringToDouble",getNativeType(cbo,offsets),oid,msg);
    }
    return result;
  }

  public static final Double doubleToDouble(byte[] cbo,int[] offsets,
      MongoDBSession session,MongoColumn column, String oid)
  {

    // The bits are passed through without becoming a double, so NaN payloads and infinities keep
    // their exact bit pattern.
    long v = MongoDBAccessor.readLong( cbo, offsets[1] );
    return ValueFactory.doubleValue(v);
  }

  public static final Double int32ToDouble(byte[] cbo,int[] offsets){
    // Every int value is exact as a double, so this path needs no range check.
    long v = MongoDBAccessor.readInt32( cbo, offsets[1] );
    return ValueFactory.doubleValue(Double.doubleToLongBits(v));
  }

  public static final Double longToDouble(byte[] cbo,int[] offsets,
      MongoDBSession session,MongoColumn column, String oid){

    long v = MongoDBAccessor.readInt64( cbo, offsets[1] );
    // Check for overflow:
    double dV = v;
    // For example, 9007199254740993 (2^53 + 1) becomes 9007199254740992.0, and casting back gives
    // a different long, so the value is logged and null is returned.
    if ((long)dV == v) {
      // Representable with 64-bit double
      return ValueFactory.doubleValue(Double.doubleToLongBits(dV));
    }
    logConversionError(session,column,"MongoDBAccessorToDouble.nativeLongToDouble",getNativeType(cbo,offsets),oid,"Long value cannot be represented precisely by a double.");
    return null;
  }

}
