/*
 * Base class for the MongoDB value accessors. Each subclass overrides getValue to turn one BSON
 * element in a byte buffer into a Java value. The subclasses read offsets[0] as the position of
 * the element's type byte, offsets[1] as the start of its value, and offsets[2] as the value's
 * length. The static helpers here decode little-endian integers from that buffer. They also log
 * conversion failures and truncations at FINE level through the session's error logger, and build
 * the message text only when FINE is enabled.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonTypes;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.StringDecoder;

import java.util.logging.Level;

public abstract class MongoDBAccessor {
  static String revision = "$" + "Revision: #3 $";

  /**
   * The base version returns null for every input; each concrete accessor overrides it with a
   * switch on the BSON type byte.
   */
  public Object getValue(byte[] data, int[] offsets, StringDecoder unicodeDecoder,
      MongoDBSession session, MongoColumn column, String oid) throws CloudSQLException {
    return null;
  }

  /**
   * Subclasses pass this byte to the logging helpers so that the message names the native BSON
   * type.
   */
  public static byte getNativeType(byte[] data, int[] offsets) {
    return data[offsets[0]];
  }

  protected static void logConversionError(MongoDBSession session,
      MongoColumn column, String method, byte nativeType, String oid,
      String message) {
    AdapterErrors errors = session.getErrors();

    if (errors.logger.isLoggable(Level.FINE)) {
      // A null oid is replaced by placeholder text so the message still marks the row as
      // unidentified.
      String logMessage = "Row ObjectID: \"" + ((null == oid)?"rowid unavailable":oid) + "\": Error converting native data type \"" + BsonTypes.typeName(nativeType) + "\"";

      // Without a column the message cannot name the target, so it ends with a generic phrase.
      if (column == null) {
    	  logMessage += "\" to specified type. ";
      } else {
    	  logMessage += " found in \"" + column.getOwner().getName() + "." + column.getName() + "\" to specified type \"" + column.getSqlType().getDataType() + "\": ";
      }

      logMessage += message;

      errors.logger.logp(Level.FINE, errors.logger.getName(), method, logMessage);
    }
  }

  /**
   * nativeLength is a long because BlobData reports its length as a long, while describedLength
   * comes from the column definition.
   */
  protected static void logTruncation(MongoDBSession session, MongoColumn column, String method, String oid, long nativeLength, int describedLength) {
	    AdapterErrors errors = session.getErrors();

	    if (errors.logger.isLoggable(Level.FINE)) {
	      String logMessage = "Row ObjectID: \"" + ((null == oid)?"rowid unavailable":oid);

	      if (column != null) {
	    	  logMessage += "\": Column " + column.getOwner().getName() + "." + column.getName();
	      }

	      logMessage += ": Actual data length: " + nativeLength + ": Data truncated to described length: " + describedLength;

	      errors.logger.logp(Level.FINE, errors.logger.getName(), method, logMessage);
	    }
  }

  /**
   * The top byte is left unmasked so its sign fills bits 24 to 31 and gives the signed value; the
   * lower bytes are masked so they do not sign-extend. For example, bytes FF FF FF FF give -1 and
   * bytes 01 00 00 00 give 1.
   */
  protected static final int readInt32(byte[] data, int offset) {
    int ret = data[offset + 3] << 24 | (data[offset + 2] & 0xFF) << 16
        | (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);

    return ret;
  }

  /**
   * Same little-endian layout over eight bytes; the caller must ensure that offset + 7 lies inside
   * data.
   */
  protected static final long readInt64(byte[] data, int offset) {
    long result = (((long)data[offset + 7]) << 56) | (((long)data[offset + 6] & 0xFF) << 48)
        | (((long)data[offset + 5] & 0xFF) << 40) | (((long)data[offset + 4] & 0xFF) << 32)
        | (((long)data[offset + 3] & 0xFF) << 24) | (((long)data[offset + 2] & 0xFF) << 16)
        | (((long)data[offset + 1] & 0xFF) << 8) | ((long)data[offset] & 0xFF);

    return result;
  }

  /**
   * Reads a little-endian int64, as readInt64; used for the raw bits of doubles.
   */
  public static final long readLong(byte[] data, int offset) {
    long result = (((long)data[offset + 7]) << 56) | (((long)data[offset + 6] & 0xFF) << 48)
        | (((long)data[offset + 5] & 0xFF) << 40) | (((long)data[offset + 4] & 0xFF) << 32)
        | (((long)data[offset + 3] & 0xFF) << 24) | (((long)data[offset + 2] & 0xFF) << 16)
        | (((long)data[offset + 1] & 0xFF) << 8) | ((long)data[offset] & 0xFF);

    return result;
  }
}
