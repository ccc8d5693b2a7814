/*
 * Converts one BSON value, found in a raw buffer through a three-slot spans array, into a boxed
 * Integer for a SQL column. getValue reads the type byte at spans[0] and hands off to a static
 * converter that reads the value starting at spans[1]; the string converter also uses spans[2] as
 * the value's byte length. Doubles, strings, int32 and int64 values convert. BSON null returns
 * null without logging, while unsupported types and lossy or unparsable numbers log a conversion
 * error and return null.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.map.ValueMapper;
import com.ellefen.util.DecodeException;
import com.ellefen.util.StringDecoder;

public class BsonToIntegerAccessor extends MongoDBAccessor {
  /**
   * Shared instance; the class declares no fields, so one object serves every call.
   */
  public static BsonToIntegerAccessor INSTANCE = new BsonToIntegerAccessor();

  @Override
  public Integer getValue(byte buffer[], int spans[], StringDecoder decoder, 
                      MongoDBSession session, MongoColumn column,
                      String collectionName) {
    byte bsonType = buffer[spans[0]];
    switch (bsonType) {
      case 1: // double
        return nativeDoubleToInteger(buffer, spans, session, column, 
                        collectionName);
      case 2: // string
        return nativeStringToInteger(buffer, spans, decoder, session, column, 
                        collectionName);
      case 16: // int32
        // No checks are needed because every int32 fits in an Integer.
        return nativeInt32ToInteger(buffer, spans);
      case 10: // null
        return null;
      case 18: // int64
        return nativeLongToInteger(buffer, spans, session, column, 
                        collectionName);
      default:
        logConversionError(session, column, 
                        "MongoDBAccessorToInteger.getValue", bsonType, 
                        collectionName, "Unsupported conversion.");
        return null;
    }
  }

  public static final Integer nativeStringToInteger(byte buffer[], int[] spans, 
                                  StringDecoder decoder, 
                                  MongoDBSession session, MongoColumn column, 
                                  String collectionName) {
    int offset = spans[1];
    try {
      // Native length is string length plus 4 for length plus 1 for null terminator
      String value = decoder.decode(buffer, offset + 4, spans[2] - 5);
      // Integer.parseInt accepts only a whole decimal with an optional sign, so "42" gives 42,
      // while "4.2" or " 42" throw NumberFormatException, which is logged below.
      return ValueMapper.box(Integer.parseInt(value));
    } catch (DecodeException e) {
      // Undecodable text yields null without logging
      String msg = e.getMessage();
    } catch (NumberFormatException e) {
      String msg = e.getMessage();
      logConversionError(session, column, 
                      "MongoDBAccessorToInteger.nativeStringToInteger",
                      buffer[spans[0]], collectionName, msg);
    }
    return null;
  }

  public static final Integer nativeDoubleToInteger(byte buffer[], int[] spans, 
                                                    MongoDBSession session, 
                                                    MongoColumn column, 
                                                    String collectionName) {
    double value = Double.longBitsToDouble(readLong(buffer, spans[1]));
    // The range check comes before the cast because a Java cast saturates: 3.0e9 would otherwise
    // become Integer.MAX_VALUE with no error.
    if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
      logConversionError(session, column, 
                      "MongoDBAccessorToInteger.nativeDoubleToInteger",
                      getNativeType(buffer, spans), collectionName, 
                      "Value out of range for conversion to Integer.");
      return null;
    }
    int intValue = (int)value;
    // Comparing the cast back to the double catches any fractional part, so 7.0 passes as 7 but
    // 7.25 casts to 7 and is refused; NaN also fails here because it equals nothing.
    if (intValue != value) {
      logConversionError(session, column, 
                      "MongoDBAccessorToInteger.nativeDoubleToInteger",
                      getNativeType(buffer, spans), collectionName, 
                      "Fractional truncation.");
      return null;
    }
    return ValueMapper.box(intValue);
  }

  public static final Integer nativeInt32ToInteger(byte buffer[], int[] spans) {
    return ValueMapper.box(readInt32(buffer, spans[1]));
  }

  public static final Integer nativeLongToInteger(byte buffer[], int[] spans, 
                      MongoDBSession session, MongoColumn column, 
                      String collectionName) {
    long value = readInt64(buffer, spans[1]);
    // An int64 such as 3000000000 is outside the int range and is logged, rather than wrapping to
    // a negative number on the cast.
    if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
      logConversionError(session, column, 
                      "MongoDBAccessorToInteger.nativeLongToInteger",
                      getNativeType(buffer, spans), collectionName, 
                      "Value out of range for conversion to Integer.");
      return null;
    }
    return ValueMapper.box((int)value);
  }
}
