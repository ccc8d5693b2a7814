/*
 * Builds BSON field objects from SQL-typed values and defines the size and byte contract that wire
 * values share. createField chooses the BSON element class from the SQL type code and casts the
 * value to the Java type that case expects, so a value of the wrong type raises
 * ClassCastException. Subclasses supply computeSize and writeTo, while getSize and getBytes return
 * stored results when they exist.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoColumn;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.BinaryValue;
import com.ellefen.cloud.sql.types.TimestampValue;
import com.ellefen.cloud.sql.types.DataType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Types;

public abstract class WireValue {
    static String revision = "$Revision: #4 $";
   
    int opCode;
    /**
     * A negative value means no size is stored; getSize then calls computeSize on every call,
     * because getSize does not store the result itself.
     */
    int cachedSize = -1;
    protected int typeCode;
    protected String value;
    protected byte[] bytes;

    public int getSize() {
        if (0 <= cachedSize)
            return cachedSize;
        else
            return computeSize();
    }
    
    public byte[] getBytes() {
        // The UTF-8 encoding is made on the first call and kept in bytes, so a later change to
        // value is not seen once bytes is set; if value is null and nothing was encoded, the
        // result is null.
        if (null == bytes && null != value) {
            try {
                bytes = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                
            }
        }
        return bytes;
    }

    abstract int computeSize();
    
    public abstract void writeTo(OutputBuffer output) throws SqlException;
    
    public static BsonElement createField(MongoDBSession session, MongoColumn column
            , Object value) throws SqlException {
        // Takes the field name and SQL type from the column and passes them to the key-based
        // overload.
        return createField(session, column.getFieldName(), column.getTypeInfo().sqlType , value);
    }
    
    public static BsonElement createField(MongoDBSession session, String key
            , int sqlType, Object value) throws SqlException {

	    // A null value always becomes a BSON null whatever the SQL type, so none of the casts
	    // below ever receives null.
	    if (null == value) {
            return new BsonNull(key);
        }
	
	    switch (sqlType) {
	        
	    case 25:
	        return new BsonInt64(key, (Long) value);
	    case (Types.LONGVARBINARY):
	    case 60:
	    case 61:
	        return new BsonBinary(key, ((BinaryValue) value).getBytes());
	    case (Types.BOOLEAN):
	        if (value.equals(false))
	            return new BsonBoolean(key, (byte) 0);
	        else
	            return new BsonBoolean(key, (byte) 1);
	    case (Types.DECIMAL):
	        // The BigDecimal becomes a double, which can lose digits beyond double precision, and
	        // is then handled by the DOUBLE case.
	        value = ((BigDecimal) value).doubleValue();
	        // fall-through
	    case (Types.DOUBLE):
	        return new BsonDouble(key, (Double) value);
	    case (Types.INTEGER):
	        return new BsonInt32(key, (Integer) value);   
	    case (Types.VARCHAR):
	        // Only a VARCHAR whose key is exactly _id becomes an ObjectId; every other string
	        // stays a BSON string.
	        if (key.contentEquals("_id"))
                return new BsonObjectId(key, value.toString());
	        return new BsonString(key, value.toString());
	    case (Types.NULL):
	        return new BsonNull(key);        
	    case (Types.TIMESTAMP): {
	        // seconds plus nanoseconds, converted to milliseconds
	        TimestampValue timestamp = (TimestampValue) value;
	        long millis = timestamp.getSeconds() * 1000L;
	        int nanos = timestamp.getNanos();
	        // Integer division drops sub-millisecond parts: 5 seconds and 250,000,999 nanos give
	        // 5000 + 250 = 5250 ms.
	        if (nanos != 0)
	            millis += (long) (nanos / 1000000);
	        return new BsonDateTime(key, millis);
	    }
	    case (Types.LONGVARCHAR):
	        return new BsonString(key, (String) value);
	    case (Types.CHAR):
	        
            String text = (String) DataType.converter.convert(session.getFactory(), value, ' ', false,
                    true);
        return new BsonString(key, text);    
	    default:
	        // Any other type code is rejected with SQLSTATE HY000, and the message names both the
	        // type code and the field.
	        final SqlException ee = new SqlException(null,
	                "BSONOperation.createBSONFieldForSQLType Unsupported Type = " + sqlType
	                    + ", for field = " + key + ". ", "HY000", -1);
	        throw ee;
	    }
	}
}
