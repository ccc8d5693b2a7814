/*
 * Converts a BSON element to a Boolean. getValue switches on the type byte at offsets[0] and
 * passes the value to a helper for that type. Numbers, dates and the boolean byte give true when
 * nonzero, and strings go through Boolean.parseBoolean. Binary data is accepted only as a generic
 * subtype holding exactly one byte. The null type gives null, and unsupported types or failed
 * conversions are logged and give null.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.map.ValueFactory;
import com.ellefen.util.DecoderException;
import com.ellefen.util.StringDecoder;

public class MongoDBBooleanAccessor extends MongoDBAccessor {
  public static MongoDBBooleanAccessor INSTANCE = new MongoDBBooleanAccessor();

    @Override
    public Boolean getValue(byte[] cbo,int[] offsets,StringDecoder decoder,
        MongoDBSession session,MongoColumn column,String oid)
    {
        Boolean result = null;
        byte nativeType = cbo[offsets[0]];

        switch(nativeType) {
        case 0x01:
          result = doubleToBoolean(cbo, offsets);
            break;
        case 0x0A:
            break;
        case 0x02:
            result = stringToBoolean( cbo, offsets, decoder, session, column, oid);
            break;
        case 0x05:
        	result = binDataToBoolean(cbo, offsets, session, column, oid );
        	break;
        case 0x08:
            result = byteToBoolean( cbo, offsets );
            break;
        case 0x10:
            result = int32ToBoolean( cbo, offsets );
            break;
        case 0x12:
            result = int64ToBoolean( cbo, offsets );
            break;
        case 0x09:
            result = dateToBoolean( cbo, offsets );
            break;
        default:
        	logConversionError(session,column,"MongoDBAccessorToBoolean.getValue",nativeType,oid,"Unsupported conversion.");
            break;
        }
        return result;
    }

    public static final Boolean stringToBoolean(byte[] cbo,int[] offsets,
        StringDecoder decoder,MongoDBSession session,MongoColumn column,String oid)
    {

        int stringStart = offsets[1];

    	try {
    		// Decoding starts after the 4-byte length and excludes the prefix and terminator.
    		// parseBoolean gives true only for "true" in any case, so text such as "1" or "yes"
    		// yields false rather than an error.
    		return ValueFactory.booleanValue(Boolean.parseBoolean(decoder.decode(cbo,stringStart + 4,offsets[2] - (1 + 4))));
    	} catch (DecoderException e) {

    		logConversionError(session,column,"MongoDBAccessorToBoolean.nativeStringToBoolean",getNativeType(cbo,offsets),oid,e.getMessage());
    		return null;
    	}
    }

    public static final Boolean doubleToBoolean(byte[] cbo,int[] offsets) {
          long v = MongoDBAccessor.readLong( cbo, offsets[1] );
          double dValue = Double.longBitsToDouble(v);
          // Negative zero compares equal to 0.0 and so gives false; NaN never equals 0.0 and so
          // gives true.
          if( 0.0 == dValue) {
            return ValueFactory.booleanValue(false);
          }
    	  return ValueFactory.booleanValue( true);
    }
    
    public static final Boolean binDataToBoolean(byte[] cbo,int[] offsets,
    	    MongoDBSession session,MongoColumn column,String oid) {

    	byte subt = cbo[offsets[1]+4];
    	switch(subt) {
        case 0x00:
      	// A length of 6 is the 4-byte length, the subtype byte, and exactly one data byte. Any
      	// other length is logged and gives null.
      	if (6 == offsets[2]) {
      		byte bValue = cbo[offsets[1]+5];

      		return ValueFactory.booleanValue(0 != bValue);
      	}
      	logConversionError(session,column,"MongoDBAccessorToBoolean.nativeBinDataToBoolean",getNativeType(cbo,offsets),oid,"Unexpected length for conversion");
      	break;
	      default:
	    	  logConversionError(session,column,"MongoDBAccessorToBoolean.nativeBinDataToBoolean",getNativeType(cbo,offsets),oid,"Unhandled native binary type: " + subt);
	      break;
	    }
    	return null;
    }
      
    public static final Boolean byteToBoolean(byte[] cbo,int[] offsets) {
      // A BSON boolean is stored as one byte at the value start, and any nonzero byte counts as
      // true.
      byte bValue = cbo[offsets[1]];
      if( 0 == bValue) {
        return ValueFactory.booleanValue(false);
     }
   	  return ValueFactory.booleanValue( true);
    }

    public static final Boolean int32ToBoolean(byte[] cbo,int[] offsets) {
        int v = MongoDBAccessor.readInt32( cbo, offsets[1] );
        return ValueFactory.booleanValue(0 != v);
    }

    public static final Boolean int64ToBoolean(byte[] cbo,int[] offsets) {
        long v = MongoDBAccessor.readInt64( cbo, offsets[1] );
        return ValueFactory.booleanValue(0L != v);
    }

    public static final Boolean dateToBoolean(byte[] cbo,int[] offsets) {
        // The date is read as its int64 millisecond count, so only the epoch instant itself gives
        // false.
        long v = MongoDBAccessor.readInt64( cbo, offsets[1] );
        return ValueFactory.booleanValue(0L != v);
    }
}
