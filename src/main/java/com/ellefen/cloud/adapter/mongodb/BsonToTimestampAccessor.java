/*
 * Converts a BSON value into a SqlTimestamp made of whole seconds and nanoseconds. getValue
 * switches on the type byte at spans[0]. Numeric and binary values are read as milliseconds since
 * the epoch and passed through fromEpochMillis, while strings are parsed by
 * SqlDateTimes.parseTimestamp. BSON null returns null without logging. Unsupported types,
 * fractional or out-of-range doubles, unparsable strings and odd binary payloads log an error and
 * return null.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.SqlDateTimes;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.SqlTimestamp;
import com.ellefen.util.DecodeException;
import com.ellefen.util.StringDecoder;

public class BsonToTimestampAccessor extends MongoDBAccessor {
  public static BsonToTimestampAccessor INSTANCE = new BsonToTimestampAccessor();

  @Override
  public SqlTimestamp getValue(byte buffer[], int spans[], StringDecoder decoder, 
                          MongoDBSession session, MongoColumn column, 
                          String collectionName) {
    byte bsonType = buffer[spans[0]];
    switch (bsonType) {
      case 1: // double
        return nativeDoubleToTimestamp(buffer, spans, session, column, 
                                        collectionName);
      case 2: // string
        return nativeStringToTimestamp(buffer, spans, decoder, session, column, 
                                          collectionName);
      case 5: // binary data
        return nativeBinDataToTimestamp(buffer, spans, session, column, 
                                          collectionName);
      case 9: // UTC datetime
        return nativeDateToTimestamp(buffer, spans);
      case 10: // null
        return null;
      case 16: // int32
        return nativeInt32ToTimestamp(buffer, spans);
      // An int64 is taken as epoch milliseconds, the same reading used for UTC datetimes.
      case 18: // int64
        return nativeTimestampToTimestamp(buffer, spans, session, column, 
                                            collectionName);
      default:
        logConversionError(session, column, 
                      "MongoDBAccessorToTimestamp.getValue", bsonType, 
                      collectionName, "Unsupported conversion.");
        return null;
    }
  }


  public static final SqlTimestamp nativeStringToTimestamp(byte buffer[], 
                          int[] spans, StringDecoder decoder, 
                          MongoDBSession session, 
                          MongoColumn column, String collectionName) {
    String errorMsg = null;
    // A successful parse returns at once, so the log call below runs only after one of the three
    // caught exceptions; the type code is passed as 2 because only strings reach this method.
    try {
      return SqlDateTimes.parseTimestamp(decoder.decode(buffer, spans[1] + 4, spans[2] - 5));
    } catch (DecodeException e) {
      errorMsg = e.getMessage();
    } catch (com.ellefen.cloud.sql.SqlException e) {
      errorMsg = e.getMessage();
    } catch (IllegalArgumentException e) {
      errorMsg = e.getMessage();
    }
    logConversionError(session, column, 
                  "MongoDBAccessorToTimestamp.nativeStringToTimestamp",
                  (byte) 2, collectionName, 
                  "Error converting string to timestamp: " + errorMsg);
    return null;
  }

  public static final SqlTimestamp nativeDoubleToTimestamp(byte buffer[], int[] spans,
                                    MongoDBSession session, MongoColumn column, 
                                    String collectionName) {
    double doubleValue = Double.longBitsToDouble(readLong(buffer, spans[1]));
    // The double counts milliseconds and must be whole: 1500.0 gives 1.5 seconds, while 1500.5 is
    // logged as a fractional truncation.
    if (doubleValue > Long.MAX_VALUE || doubleValue < Long.MIN_VALUE) {
      logConversionError(session, column, 
                      "MongoDBAccessorToTimestamp.nativeDoubleToTimestamp",
                      getNativeType(buffer, spans), collectionName, 
                      "Value out of range for conversion to Timestamp.");
      return null;
    }
    long longValue = ( long ) doubleValue;
    if ( longValue != doubleValue) {
      logConversionError(session, column, 
                      "MongoDBAccessorToTimestamp.nativeDoubleToTimestamp",
                      getNativeType(buffer, spans), collectionName, 
                      "Fractional truncation.");
      return null;
    }
    return fromEpochMillis(longValue);
  }

  public static final SqlTimestamp nativeBinDataToTimestamp(byte buffer[], int[] spans, 
                                MongoDBSession session, 
                                MongoColumn column, 
                                String collectionName) {
    switch (buffer[spans[1] + 4]) {
      case 0x00: // binary
      {
        int numBytes = spans[2] - 5;
        // numBytes leaves out the 4-byte length and the subtype byte. A 4-byte payload is read as
        // an int32 and an 8-byte payload as an int64, both as milliseconds.
        if (4 == numBytes) {
          return fromEpochMillis(readInt32(buffer, spans[1] + 5));
        }
        if (8 == numBytes) {
          return fromEpochMillis(readInt64(buffer, spans[1] + 5));
        }
        logConversionError(session, column, 
                "MongoDBAccessorToTimestamp.nativeBinDataToTimestamp",
                getNativeType(buffer, spans), collectionName,
                "Unexpected length for conversion");
        break;
      }
      default:
        logConversionError(session, column, 
                        "MongoDBAccessorToString.nativeBinDataToString",
                        getNativeType(buffer, spans), collectionName, 
                        "Unhandled native binary type: " + buffer[spans[1] + 4]);
    }
    return null;
  }

  public static final SqlTimestamp nativeInt32ToTimestamp(byte buffer[], int[] spans) {
    // An int32 reaches only about 24.8 days on either side of the epoch, since its limit is
    // 2147483647 milliseconds.
    return fromEpochMillis(readInt32( buffer, spans[1]));
  }

  public static final SqlTimestamp nativeTimestampToTimestamp(byte buffer[], int[] spans,
                            MongoDBSession session, MongoColumn column, 
                            String collectionName) {
    // Ignores session, column and collection name, and reads the same int64 milliseconds as a
    // datetime does.
    return nativeDateToTimestamp(buffer, spans);
  }

  public static final SqlTimestamp nativeDateToTimestamp(byte buffer[], int[] spans) {
    return fromEpochMillis(readInt64(buffer, spans[1]));
  }

  /**
   * Splits milliseconds into seconds and a nanosecond part kept between 0 and 999999999, rounding
   * the seconds down for negative input.
   */
  public static final SqlTimestamp fromEpochMillis(long millis) {
    long seconds = millis / 1000;
    // Java division and remainder truncate toward zero, so -1500 ms first gives seconds -1 and
    // nanos -500000000.
    int nanos = (int)(millis % 1000 * 1_000_000);

    // The adjustment borrows one second: -1500 ms becomes seconds -2 and nanos 500000000, which
    // still adds up to -1.5 seconds.
    if (nanos < 0) {
      nanos = 1_000_000_000 + nanos;
      seconds--;
    }
    return new SqlTimestamp(seconds, nanos);
  }

}
