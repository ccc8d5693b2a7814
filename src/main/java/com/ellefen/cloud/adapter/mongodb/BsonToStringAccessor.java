/*
 * Renders any supported BSON value as text for a string column, including nested documents and
 * arrays as JSON-like text. getValue switches on the type byte at spans[0]. When a column is
 * given, it may then truncate the text to the column length, and it pads fixed-length char columns
 * with spaces. Documents and arrays are walked element by element, and toBsonElementString renders
 * each element, recursing back into the document and array walkers for nested values. Generic
 * binary, ObjectId and timestamp values appear as uppercase hex, dates go through
 * java.sql.Timestamp, and min and max keys become fixed text.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonReader;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.map.ValueMapper;
import com.ellefen.util.DecodeException;
import com.ellefen.util.StringDecoder;

import java.sql.Timestamp;

public class BsonToStringAccessor extends MongoDBAccessor {
  public static BsonToStringAccessor INSTANCE = new BsonToStringAccessor();

  /**
   * Fixed renderings for the BSON MinKey type (byte 0xFF, seen as -1 in a signed Java byte) and
   * the MaxKey type (0x7F, that is 127).
   */
  private static String minKeyJson = "{$minKey: 1}";
  private static String maxKeyJson = "{$maxKey: 1}";

  @Override
  public String getValue(byte buffer[], int spans[], StringDecoder decoder, 
                       MongoDBSession session, MongoColumn column, 
                       String collectionName) {
    String value = null;
    byte bsonType = buffer[spans[0]];

    switch(bsonType) {
      case 1: // double
        value = nativeDoubleToString(buffer, spans);
        break;

      case 2: // string
        value = nativeStringToString(buffer, spans, decoder, session, column,
                                      collectionName);
        break;

      case 3: // embedded document
        value = nativeDocumentToString(buffer, spans, decoder, session, column,
                                      collectionName);
        break;

      case 4: // array
        value = nativeArrayToString(buffer, spans, decoder, session, column, 
                                      collectionName);
        break;

      case 5: // binary data
        value = nativeBinDataToString(buffer, spans, session, column, 
                                      collectionName);
        break;

      case 7: // object id
        value = nativeObjectIdToString(buffer, spans);
        break;

      case 8: // boolean
        value = nativeBooleanToString(buffer, spans);
        break;
      
      case 9: // UTC datetime
        value = nativeDateToString(buffer, spans);
        break;

      case 17: // timestamp
        value = nativeTimestampToString(buffer, spans, session, column, 
                                      collectionName);
        break;

      case 10: // null
        // Value is already null
        break;

      case 16: // int32
        value = nativeInt32ToString(buffer, spans);
        break;

      case 18: // int64
        value = nativeInt64ToString(buffer, spans);
        break;
    
      case 127: // max key
        value = maxKeyString();
        break;

      // Java bytes are signed, so the 0xFF MinKey type byte matches -1 here.
      case -1: // min key
        value = minKeyString();
        break;

      // An unsupported type logs an error and leaves value null, which also skips the length
      // handling below.
      default:
        logConversionError(session, column, 
                           "MongoDBAccessorToString.getValue", bsonType, 
                           collectionName, "Unsupported conversion.");
        break;
    }

    // Length handling runs only when a column is given, and it then dereferences session, so a
    // caller passing a column must pass a session too.
    if (null != value && null != column) {
      // Truncate to the column length when enabled for the session
      if (session.isOptionEnabled()) {
        int cLength = column.getLength();
        long vLength = value.length();
        // For example, with a column length of 10 and a 14-character value, the first 10
        // characters are kept and the truncation is logged with both lengths.
        if (vLength > cLength) {
          value = value.substring(0, cLength);
          logTruncation(session, column, 
                        "MongoDBAccessorToString.getValue", collectionName, 
                        vLength, cLength);
        }
      }

      // Padding runs after truncation, so a CHAR column of length 8 holding "abc" gets five
      // trailing spaces; a value already at or over the length is left as it is.
      if (column.getMongoType() == MongoType.STRING_CHAR) {
        int cLength = column.getLength();
        if (value.length() < cLength) {
          value = padString(value, cLength - value.length());
        }
      }
    }
    return value;
  }


  public static final String nativeStringToString(byte buffer[], int[] spans, 
                          StringDecoder decoder,
                          MongoDBSession session, MongoColumn column, 
                          String collectionName) {
    int offset = spans[1];
    try {
      // Native length is string length plus 4 for length plus 1 for null terminator
      int llengthStr = spans[2] - 5;
      // For the text "hi" the span is 7 bytes, so 2 bytes are decoded, starting just after the
      // length prefix.
      return decoder.decode(buffer, offset + 4, llengthStr);
    } catch (DecodeException e) {
      logConversionError(session, column,
                      "MongoDBAccessorToString.nativeStringToString",
                      getNativeType(buffer, spans), collectionName, 
                      e.getMessage());
    }
    return null;
  }


  public static final String nativeDoubleToString(byte buffer[], int[] spans) {
    // This strips trailing zeros after the decimal point, and the point itself when nothing
    // follows it. For example, "3.50" becomes "3.5" and "2.0" becomes "2". Exponent forms such as
    // "1.0E10" are left unchanged.
    String dString = ValueMapper.fromDoubleBits(readLong(buffer, spans[1])).toString();
    int pos = dString.indexOf('.');
    if (pos != -1 && dString.indexOf('E') == -1) {
      int j = dString.length() - 1;
      while (dString.charAt(j) == '0') j--;
      if (j == pos) j--;
      dString = dString.substring(0, j + 1);
    }
    return dString;
  }

  public static final String minKeyString() {
    return minKeyJson;
  }

  public static final String maxKeyString() {
    return maxKeyJson;
  }

  public static final String nativeBinDataToString(byte buffer[], int[] spans, 
                          MongoDBSession session,
                          MongoColumn column, String collectionName) {
    // The byte after the 4-byte payload length is the binary subtype; the payload starts one byte
    // later and is spans[2] minus 5 bytes long.
    switch (buffer[spans[1] + 4]) {
      case 0x00: // binary
        return bytesToHex(buffer, spans[1] + 5, spans[2] - 5);
      case 0x01: // function
      case 0x03: // UUID
      case 0x04: // MD5
      case 0x05: // user defined
      case (byte)0x80: // BSON_BINARY_SUBTYPE_USER_DEFINED:
        // Only the generic subtype 0x00 is rendered. The listed subtypes are logged, and any other
        // subtype falls out of the switch and returns null with no log entry.
        logConversionError(session, column, 
                           "MongoDBAccessorToString.nativeBinDataToString",
                           getNativeType(buffer, spans), collectionName, 
                           "Unhandled native binary type: " + buffer[spans[1] + 4]);
    }
    return null;
  }

  public static final String nativeTimestampToString(byte buffer[], int[] spans, 
                            MongoDBSession session, MongoColumn column, 
                            String collectionName) {
   // The whole value span is converted to hex, so an 8-byte BSON timestamp yields 16 hex digits.
   return bytesToHex(buffer, spans[1], spans[2]);
  }

  public static final String nativeObjectIdToString(byte buffer[], int[] spans) {
   // A 12-byte ObjectId becomes 24 uppercase hex digits, in buffer order.
   return bytesToHex(buffer, spans[1], spans[2]);
  }

  public static final String nativeBooleanToString(byte buffer[], int[] spans) {
    // Any nonzero byte reads as true.
    if (0 == buffer[spans[1]]) {
      return ValueMapper.box("false");
    }
    return ValueMapper.box("true");
  }

  public static final String nativeInt32ToString(byte buffer[], int[] spans) {
    return ValueMapper.box(readInt32(buffer, spans[1])).toString();
  }

  public static final String nativeInt64ToString(byte buffer[], int[] spans) {
    return ValueMapper.box(readInt64(buffer, spans[1])).toString();
  }

  public static final String nativeDateToString(byte buffer[], int[] spans) {
    long mongoDate = readInt64(buffer, spans[1]);
    // The int64 counts milliseconds since the epoch, and Timestamp.toString formats it as
    // yyyy-mm-dd hh:mm:ss with fractional seconds in the JVM's default time zone.
    Timestamp ts = new Timestamp(mongoDate);
    return ts.toString();
  }

  public static final String nativeDocumentToString(byte buffer[], int[] spans, 
                                StringDecoder decoder, 
                                MongoDBSession session, MongoColumn column, 
                                String collectionName) {
    StringBuilder result = new StringBuilder(spans[2]);   // Usually a bit large

    result.append('{');
    int offset = spans[1];
    // bound points at the document's final terminator byte, so the loop stops before reading that
    // byte as an element; the 4 leading length bytes are skipped next.
    int bound = offset + spans[2] - 1;
    int spans2[] = new int[3];
    offset += 4;    // Length of document
    // Each pass reads one element: a type byte, a null-terminated key, then a value whose size
    // comes from BsonReader.valueLength. spans2 is reused for every element and handed to the
    // element renderer, so a document holding an int32 field a with value 1 comes out as {a:1}.
    while (offset < bound) {
      spans2[0] = offset;
      byte bsonType = buffer[offset++];    // Field type

      // Get key
      int offsetKey = offset;
      while (0 != buffer[offset++]) ;
      // For the key "ab", the scan moves past the null, leaving offset at offsetKey plus 3, so
      // keyLength is 2.
      int keyLength = offset - offsetKey - 1; // The 1 is for the terminating null
      try {
        // Parse key. No protections here.
        String fieldName = decoder.decode(buffer, offsetKey, keyLength);
        result.append(fieldName).append(':');    // Field name is not quoted
      } catch (DecodeException e) {
        logConversionError(session, column, 
                           "MongoDBAccessorToString.nativeObjectToString", 
                           getNativeType(buffer, spans), collectionName, 
                           e.getMessage());
        // A bad key or value length abandons the whole document and returns null, and an enclosing
        // element then renders it as the literal null.
        return null;
      }

      spans2[1] = offset;
      try {
        offset += BsonReader.valueLength(bsonType, buffer, spans2, offset);
      } catch (SqlException e) {
        logConversionError(session, column, 
                           "MongoDBAccessorToString.nativeObjectToString", 
                           getNativeType(buffer, spans), collectionName, 
                           e.getMessage());
        return null;
      }
      result.append(toBsonElementString(buffer, spans2, decoder,
                      session, column, collectionName));
      // A comma is added only when bytes remain before the terminator, so there is no trailing
      // comma and an empty document gives "{}".
      if (offset < bound) {
        result.append(',');
      }
    }
    result.append('}');
    return result.toString();
  }

  public static final String nativeArrayToString(byte buffer[], int[] spans, 
                                StringDecoder decoder, 
                                MongoDBSession session, MongoColumn column, 
                                String collectionName) {
    StringBuilder result = new StringBuilder(spans[2]);   // Usually a bit large

    result.append('[');
    int offset = spans[1];
    int bound = offset + spans[2] - 1;
    int spans2[] = new int[3];
    offset += 4;    // Length of array
    while (offset < bound) {
      spans2[0] = offset;
      byte bsonType = buffer[offset++];    // Field type

      // Skip key
      while (0 != buffer[offset++]) ;

      spans2[1] = offset;
      try {
        offset += BsonReader.valueLength(bsonType, buffer, spans2, offset);
      } catch (SqlException e) {
        logConversionError(session, column, 
                           "MongoDBAccessorToString.nativeArrayToString", 
                           getNativeType(buffer, spans), collectionName, 
                           e.getMessage());
        return null;
      }
      result.append(toBsonElementString(buffer, spans2, decoder, session, 
                                              column, collectionName));
      if (offset < bound) {
        result.append(',');
      }
    }
    result.append(']');
    return result.toString();
  }

  /**
   * Renders one element inside a document or array. It works like getValue, except that strings
   * are wrapped in double quotes as decoded, BSON null and any failed conversion become the
   * literal null, and no column truncation or padding applies.
   */
  private static final String toBsonElementString(byte buffer[], int spans[], 
                                StringDecoder decoder, 
                                MongoDBSession session, MongoColumn column, 
                                String collectionName) {
    String value = null;
    byte bsonType = buffer[spans[0]];

    switch(bsonType) {
      case 1: // double
        value = nativeDoubleToString(buffer, spans);
        break;

      case 2: // string
      {
        String paramValue = nativeStringToString(buffer, spans, decoder,
                                session, column, collectionName);
        // A string that failed to decode shows as the unquoted word null rather than as a quoted
        // value.
        if (null == paramValue) {
          value = "null";
        } else {
          value = "\"" + paramValue +"\"";
        }
      }
      break;

      case 3: // embedded document
        value = nativeDocumentToString(buffer, spans, decoder, session, 
                                              column, collectionName);
        break;

      case 4: // array
        value = nativeArrayToString(buffer, spans, decoder, session, 
                                    column, collectionName);
        break;

      case 5: // binary data
        value = nativeBinDataToString(buffer, spans, session, column, 
                                        collectionName);
        break;

      case 7: // object id
        value = nativeObjectIdToString(buffer, spans);
        break;

      case 8: // boolean
        value = nativeBooleanToString(buffer, spans);
        break;
      
      case 9: // UTC datetime
        value = nativeDateToString(buffer, spans);
        break;

      case 10: // null
        value = "null";
        break;

      case 16: // int32
        value = nativeInt32ToString(buffer, spans);
        break;

      case 18: // int64
        value = nativeInt64ToString(buffer, spans);
        break;
    
      case 127: // max key
        value = maxKeyString();
        break;

      case -1: // min key
        value = minKeyString();
        break;

      default:
        logConversionError(session, column,
            "MongoDBAccessorToString.getStringForBSONType", getNativeType(buffer, spans),
            collectionName, "Unexpected BSON Type");
        break;
    }

    // A null from any branch, including unsupported types, becomes the text null, so the enclosing
    // output always gets a token for the element.
    if (null == value) {
      value = "null";
    }

    return value;
  }

  /**
   * Writes two uppercase hex digits per byte, high nibble first; a zero length returns an empty
   * string.
   */
  public static final String bytesToHex(byte buffer[], int offset, int length) {
    if (0 == length) {
      return "";
    }

    char chars[] = new char[length << 1];
    int c = 0;
    final char hexDigitSymbols[] = "0123456789ABCDEF".toCharArray();

    while (0 < length--) {
      byte b = buffer[offset++];
      // The mask applies after sign extension, so byte -1 (0xFF) gives index 15 twice and prints
      // "FF", while 0x3F prints "3F".
      chars[c++] = hexDigitSymbols[(b & 0xF0) >> 4];
      chars[c++] = hexDigitSymbols[b & 0x0F];
    }
    return new String(chars);
  }

  /**
   * Appends the given number of spaces to s; a zero or negative count returns s unchanged.
   */
  static String padString(String s, int numberOfSpaces) {
    if (numberOfSpaces <= 0) {
      return s;
    }

    // Add white space
    StringBuilder padding = new StringBuilder(numberOfSpaces);

    for (int i = numberOfSpaces; i > 0; --i) {
      padding.append(' ');
    }

    return s.concat(padding.toString());
  }
}
