/*
 * Lists the SQL shapes a MongoDB field can take. Each constant pairs a code, a native type name
 * and a maximum length with an SQL DataTypeInfo and the accessor that converts BSON values. The
 * constructor switches on the code to build the type info and to fill the size, scale and radix
 * fields that MongoDbMetaData reads. Codes 1 to 12 equal ordinal + 1, so values()[code - 1] is the
 * constant with that code. lookup and fromSqlType map a JDBC type code back to a constant, falling
 * back to STRING_VARCHAR.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.types.BinaryType;
import com.ellefen.cloud.sql.types.BooleanType;
import com.ellefen.cloud.sql.types.CharacterType;
import com.ellefen.cloud.sql.types.DataTypeInfo;
import com.ellefen.cloud.sql.types.NumericType;
import com.ellefen.cloud.sql.types.TimestampType;
import com.ellefen.cloud.sql.types.TypeFamily;

import java.sql.Types;

public enum MongoType {
  
  /**
   * Arguments are code, typeGroup, maxLength, native name and conversionKind. Three constants
   * share the name "STRING" and differ only in JDBC type and length.
   */
  STRING_CHAR(1,
      1, 255, "STRING",
      2),
  
  STRING_VARCHAR(2,
      1, 4000, "STRING",
      2),
  
  OBJECT_ID(3,
      2, 24, "OBJECTID",
      2),
  
  STRING_LONGVARCHAR(4,
      1, 16777204, "STRING",
      2),
  
  OBJECT(5,
      2, 16777204, "OBJECT",
      3),
  
  ARRAY(6,
      3, 16777204, "ARRAY",
      3),
  
  INTEGER(7,
      1, 10, "INTEGER",
      3),
  
  BIGINT(8,
      1, 19, "BIGINT",
      3),
  
  DOUBLE(9,
      1, 15, "DOUBLE",
      3),
  
  BINARY_DATA(10,
      1, 8000, "BINDATA",
      2),
  
  BOOLEAN(11,
      1, 1, "BOOLEAN",
      3),
  
  DATE(12,
      1, 23, "DATE",
      3);
  
  final int                   typeCode;
  final Integer               typeGroup;
  final Integer               maxLength;
  final String                typeName;
  final int                   conversionKind;
  
  /**
   * Non-final fields keep their defaults unless the constructor's switch sets them: scale stays 1
   * and caseSensitive stays false outside the string cases, and columnSize stays 0 for numeric
   * types.
   */
  Integer                     scale              = 1;
  Integer                     minScale;
  Integer                     maxScale;
  Boolean                     autoIncrement;
  Integer                     sqlType;
  Boolean                     caseSensitive      = false;
  Boolean                     unsigned;
  Integer                     numPrecRadix;
  DataTypeInfo                typeInfo;
  MongoDBAccessor             converter;
  
 
  TypeFamily                  typeFamily;

  int                         columnSize;
  int                         bufferLength;
  int                         decimalDigits;
  
  MongoType( int code, int typeGroup, int maxLength, String nativeTypeName,
      int conversionKind ) {
    this.typeCode = code;
    this.typeGroup = typeGroup;
    this.maxLength = maxLength;
    this.typeName = nativeTypeName;
    this.conversionKind = conversionKind;
    
    // OBJECT_ID is built as VARCHAR like STRING_VARCHAR, while OBJECT and ARRAY are built as
    // LONGVARCHAR. The numeric, binary, boolean and date cases set no typeFamily, so it stays null
    // for them.
    switch( code ) {
    case 1:  
      typeFamily = MongoDbMetaData.strictTypeInfo;      
      typeInfo = new CharacterType(typeFamily, Types.CHAR, maxLength,
          code);      
      converter = BsonToStringAccessor.INSTANCE;
      columnSize = maxLength;
      caseSensitive = true;
      break;
    case 3:
    case 2:
      typeFamily = MongoDbMetaData.relaxedTypeInfo;
      typeInfo = new CharacterType(typeFamily, Types.VARCHAR, maxLength, code);
      converter = BsonToStringAccessor.INSTANCE;
      columnSize = maxLength;
      caseSensitive = true;
      break;
    case 4:
    case 5:
    case 6:         
      typeFamily = MongoDbMetaData.relaxedTypeInfo;
      typeInfo = new CharacterType(typeFamily, Types.LONGVARCHAR, maxLength, code);
      converter = BsonToStringAccessor.INSTANCE;
      columnSize = maxLength;
      caseSensitive = true;
      break;
    case 7:
      typeInfo = new NumericType(Types.INTEGER, 10L, 0, code);
      converter = BsonToIntegerAccessor.INSTANCE;
      bufferLength = maxLength;
      unsigned = false;
      maxScale = 0;
      minScale = 0;
      numPrecRadix = 10;
      break;
    case 8:
      typeInfo = new NumericType(25, 19L, 0, code);
      converter = BsonToLongAccessor.INSTANCE;
      bufferLength = maxLength;
      unsigned = false;
      maxScale = 0;
      minScale = 0;
      numPrecRadix = 10;
      break;
    case 9:
      typeInfo = new NumericType(Types.DOUBLE, 15L, 0, code);
      converter = MongoDBDoubleAccessor.INSTANCE;
      bufferLength = maxLength;
      unsigned = false;
      maxScale = 0;
      minScale = 0;
      numPrecRadix = 10;
      break;
    case 10:
      typeInfo = new BinaryType(61,
          maxLength, code);
      converter = MongoDBBlobAccessor.INSTANCE;
      columnSize = maxLength;
      break;
    case 11:
      typeInfo = new BooleanType(code);
      converter = MongoDBBooleanAccessor.INSTANCE;
      bufferLength = maxLength;
      break;
    case 12:
      // minScale is set before the TimestampType is built because the constructor passes it in.
      minScale = 3;
      typeInfo = new TimestampType(Types.TIMESTAMP, Types.TIMESTAMP,
          minScale, code);
      converter = BsonToTimestampAccessor.INSTANCE;
      bufferLength = maxLength;
      decimalDigits = 3;
      maxScale = 3;      
      break;
    }
    
    // Every code from 1 to 12 sets typeInfo, so it is non-null here, and sqlType mirrors its JDBC
    // type.
    sqlType = typeInfo.jdbcType;
  }
  
  /**
   * The first constant matching both the JDBC type and the name wins. Otherwise the first constant
   * in declaration order with that JDBC type is used. For example, VARCHAR with "OBJECTID" gives
   * OBJECT_ID, VARCHAR with an unknown name gives STRING_VARCHAR, and an unknown JDBC type gives
   * STRING_VARCHAR.
   */
  public static MongoType lookup( String nativeTypeName, int sqlType ) {
    MongoType bestGuess = null;
    for( MongoType c : MongoType.values() ) {
      if( c.typeInfo.jdbcType == sqlType ) {
        if( c.typeName.equals( nativeTypeName ) ) {
          return c;
        }
        if( null == bestGuess ) {        
          bestGuess = c;
        }
      }
    }
    
    if( null != bestGuess ) {
      return bestGuess;
    }
        
    return MongoType.STRING_VARCHAR;
  }
  
  /**
   * Returns the first match in declaration order, so LONGVARCHAR maps to STRING_LONGVARCHAR and
   * never to OBJECT or ARRAY.
   */
  public static MongoType fromSqlType( int sqlType ) {
    for( MongoType c : MongoType.values() ) {
      if( c.typeInfo.jdbcType == sqlType ) {
        return c;
      }
    }
    return MongoType.STRING_VARCHAR;
  }
  
  public String getTypeName() {
    return typeName;
  }
}
