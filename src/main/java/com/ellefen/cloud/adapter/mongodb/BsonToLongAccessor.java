/*
 * Uses the same scheme as the Integer accessor but yields a boxed Long: getValue switches on the
 * BSON type byte at spans[0] and reads the value from spans[1]. Int32 and int64 convert without
 * checks because both fit in a long. Doubles must be whole and in range, and strings must parse as
 * a decimal long. Failures other than undecodable text are logged and give null, and BSON null
 * also gives null.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.map.ValueMapper;
import com.ellefen.util.DecodeException;
import com.ellefen.util.StringDecoder;

public class BsonToLongAccessor extends MongoDBAccessor {
  /**
   * Stateless shared instance used for every conversion.
   */
  public static BsonToLongAccessor INSTANCE = new BsonToLongAccessor();

  @Override
  public Long getValue(byte buffer[], int spans[], StringDecoder decoder, 
               MongoDBSession session, MongoColumn column, 
               String collectionName) {
    byte bsonType = buffer[spans[0]];
    switch (bsonType) {
      case 1: // double
        return nativeDoubleToLong(buffer, spans, session, column, 
                                  collectionName);
      case 2: // string
        return nativeStringToLong(buffer, spans, decoder, session, column, 
                                  collectionName);
      case 16: // int32
        return nativeInt32ToLong(buffer, spans);
      case 10: // null
        return null;
      case 18: // int64
        return nativeInt64ToLong(buffer, spans);
      default:
        logConversionError(session, column, "MongoDBAccessorToLong.getValue", 
                           bsonType, collectionName, "Unsupported conversion.");
        return null;
    }
  }

  public static final Long nativeStringToLong(byte buffer[], int[] spans, 
                            StringDecoder decoder, MongoDBSession session, 
                            MongoColumn column, String collectionName) {
    int offset = spans[1];
    try {
      // Native length is string length plus 4 for length plus 1 for null terminator
      String value = decoder.decode(buffer, offset + 4, spans[2] - 5);
      // Long.parseLong rejects decimals and exponents, so "12" works while "1.2e1" is logged as a
      // number format error.
      return ValueMapper.box(Long.parseLong(value));
    } catch (DecodeException e) {
      // Undecodable text yields null without logging
      String msg = e.getMessage();
    } catch (NumberFormatException e) {
      String msg = e.getMessage();
      logConversionError(session, column, 
                         "MongoDBAccessorToLong.nativeStringToLong",
                         getNativeType(buffer, spans), collectionName, msg);
    }
    return null;
  }

  public static final Long nativeDoubleToLong(byte buffer[], int[] spans, 
                             MongoDBSession session, MongoColumn column, 
                             String collectionName) {
    double value = Double.longBitsToDouble(readLong(buffer, spans[1]));
    // Checking the range first keeps the saturating long cast from hiding overflow; 1.0e19, for
    // example, is logged rather than clamped to Long.MAX_VALUE.
    if (value > Long.MAX_VALUE || value < Long.MIN_VALUE) {
      logConversionError(session, column, 
                         "MongoDBAccessorToLong.nativeDoubleToLong",
                         getNativeType(buffer, spans), collectionName, 
                         "Value out of range for conversion to Long.");
      return null;
    }
    long longValue = (long) value;
    // A value such as 2.5 casts to 2, so the inequality exposes the lost fraction and the
    // conversion is refused.
    if (longValue != value) {
      logConversionError(session, column, 
                         "MongoDBAccessorToLong.nativeDoubleToLong",
                         getNativeType(buffer, spans), collectionName, 
                         "Fractional truncation.");
      return null;
    }
    return ValueMapper.box(longValue);
  }

  public static final Long nativeInt32ToLong(byte buffer[], int[] spans) {
    // The widening cast keeps the sign, so an int32 of -5 becomes -5L.
    return ValueMapper.box((long)(readInt32(buffer, spans[1])));
  }

  public static final Long nativeInt64ToLong(byte buffer[], int[] spans) {
    return ValueMapper.box(readInt64(buffer, spans[1]));
  }
}
