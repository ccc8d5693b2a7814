/*
 * Converts BSON numeric elements to BigDecimal. Doubles and 32-bit and 64-bit integers are read
 * little-endian from offsets[1] and passed through ValueFactory.decimalValue. The null type gives
 * null, and every other type is logged and gives null.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.map.ValueFactory;
import com.ellefen.util.StringDecoder;

import java.math.BigDecimal;

public class MongoDBDecimalAccessor extends MongoDBAccessor {
  public static MongoDBDecimalAccessor INSTANCE = new MongoDBDecimalAccessor();

  @Override
  public BigDecimal getValue(byte[] cbo,int[] offsets,StringDecoder decoder,
      MongoDBSession session,MongoColumn column,String oid)
  {
        BigDecimal result = null;
        byte nativeType = cbo[offsets[0]];

        switch(nativeType) {
            case 0x0A:  // Null value type
                break;
            case 0x01:
                result = toDecimalFromDouble( cbo, offsets );
                break;
            case 0x10:
                result = toDecimalFromInt32( cbo, offsets );
                break;
            case 0x12:
                result = toDecimalFromInt64( cbo, offsets );
                break;
            default:
                logConversionError(session,column,"MongoDBAccessorToString.getValue",nativeType,oid,"Unsupported conversion.");
                break;
        }
        return result;
  }

    public static final BigDecimal toDecimalFromInt32(byte[] cbo,int[] offsets) {
        int v = MongoDBAccessor.readInt32( cbo, offsets[1] );
        // Every int and long converts to BigDecimal exactly, with scale 0.
        BigDecimal d = new BigDecimal(v);
		return ValueFactory.decimalValue(d);
    }

    public static final BigDecimal toDecimalFromInt64(byte[] cbo,int[] offsets) {
        long v = MongoDBAccessor.readInt64( cbo, offsets[1] );
        BigDecimal d = new BigDecimal(v);
		return ValueFactory.decimalValue(d);
    }

    public static final BigDecimal toDecimalFromDouble(byte[] cbo,int[] offsets) {
        long v = MongoDBAccessor.readLong( cbo, offsets[1] );
        double dv = Double.longBitsToDouble(v);
        // BigDecimal has no form for NaN or the infinities and its constructor would throw on
        // them, so these values give null without any log entry.
        if (Double.isNaN(dv) || Double.isInfinite(dv)) {
            return null;
        }
        // The double constructor keeps the exact binary value, so a stored 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        BigDecimal d = new BigDecimal(dv);
		return ValueFactory.decimalValue(d);
    }
}
