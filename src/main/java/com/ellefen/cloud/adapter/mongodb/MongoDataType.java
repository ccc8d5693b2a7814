/*
 * Maps each supported document data type to a JDBC type, a length, a scale and a MongoType. For
 * VARCHAR, LONGVARCHAR and 61, the given length goes into fixedLength and maxLength is 0; other
 * types store it in maxLength. Either way getLength returns the constructor's length, for example
 * 4000 for STRING and 10 for INTEGER. Only TIMESTAMP types get scale 3.
 */
package com.ellefen.cloud.adapter.mongodb;

import java.sql.Types;

public enum MongoDataType {
   STRING("STRING", 1, Types.VARCHAR,4000, MongoType.STRING_VARCHAR),
   OBJECT_ID("OBJECTID", 2, Types.VARCHAR,24, MongoType.OBJECT_ID),
   OBJECT("OBJECT", 3, Types.LONGVARCHAR,16777204, MongoType.OBJECT),
   ARRAY("ARRAY", 4, Types.LONGVARCHAR,16777204, MongoType.ARRAY),
   INTEGER("INTEGER", 5, Types.INTEGER,10, MongoType.INTEGER),
   BIGINT("BIGINT", 6, 25,19, MongoType.BIGINT),
   DOUBLE("DOUBLE", 7, Types.DOUBLE,15, MongoType.DOUBLE),
   BINARY_DATA("BINDATA", 8, 61,8000, MongoType.BINARY_DATA), 
   BOOLEAN("BOOLEAN", 9, Types.BOOLEAN,1, MongoType.BOOLEAN),
   DATE("DATE", 10, Types.TIMESTAMP,23, MongoType.DATE);
   
   final String bsonName;
   final int typeId;
   final int jdbcType;
   final int maxLength;
   final int fixedLength;
   final int scale;
   final MongoType sqlType;
   final boolean fixedSize;
   
   

   MongoDataType(String name, int typeId, int jdbcType, int maxLength, MongoType sqlType) {
      this.bsonName = name;
      this.typeId = typeId;
      this.jdbcType = jdbcType;
      
      if (jdbcType == Types.VARCHAR  || jdbcType ==  61 || 
          jdbcType == Types.LONGVARCHAR) {
         this.fixedLength = maxLength;
         this.maxLength = 0;
         this.fixedSize = true;
      } else {
         this.fixedLength = 0;
         this.maxLength = maxLength;
         this.fixedSize = false;
      }
      
      this.sqlType = sqlType;
      
      switch (jdbcType) {
         case Types.TIMESTAMP: this.scale = 3; break;
         default: this.scale = 0;
      }
   }

   /**
    * Needs an exact name match, such as OBJECTID; an unknown or null name falls back to STRING.
    */
   public static MongoDataType fromName(String nameArg) {
      for (MongoDataType dt : MongoDataType.values()) {
         if (dt.bsonName.equals(nameArg)) return dt;
      }
      return STRING;
   }
   
   
   /**
    * The first constant in declaration order wins, so VARCHAR maps to STRING and LONGVARCHAR maps
    * to OBJECT. An unmatched type recurses once and gives STRING.
    */
   public static MongoDataType fromJdbcType(int jdbcTypeArg) {
      for (MongoDataType dt : MongoDataType.values()) {
         if (dt.jdbcType == jdbcTypeArg) return dt;
      }
      return fromJdbcType(Types.VARCHAR);
   }
   
   public String getName() {
      return bsonName;
   }
   
   
   @Override
   public String toString() {
      return bsonName;
   }

   public int getJdbcType() {
      return jdbcType;
   }

   public int getLength() {
      switch (jdbcType) {
         case Types.LONGVARCHAR:
         case Types.VARCHAR:
            return fixedLength;
         case 61:
            return fixedLength;
      }
      return maxLength;
   }
}
