package com.ellefen.cloud.sql.types;

import com.ellefen.cloud.sql.SortOrder;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.ValueConverter;
import com.ellefen.cloud.sql.error.ErrorFactory;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A data type of the cloud SQL layer: its type code, its SQL type code (the JDBC type, with the
 * layer's own codes 25 BIGINT, 60 BINARY, 61 VARBINARY and 19 ROW), precision and scale, and the
 * rules to compare, convert and print its values. Values are String, Boolean, Integer, Long,
 * Double, BigDecimal, BinaryValue, TimeOfDay, TimestampValue, or Object[] for a row.
 */
public class DataType
{
   /** The type of the NULL literal; it merges with any type. */
   public static final DataType NULL_TYPE = new DataType(0, 0, 0L, 0);
   /**
    * Both use 15 digits of precision, the decimal digits a double keeps without loss.
    */
   public static final DataType DOUBLE = new NumericType(Types.DOUBLE, 15L, 0, 0);
   public static final DataType FLOAT = new NumericType(Types.FLOAT, 15L, 0, 0);
   /**
    * The default VARCHAR: length 4000, no native code and no family.
    */
   public static final DataType VARCHAR = new CharacterType(null, Types.VARCHAR, 4000, 0);
   
   /** Converts values between Java classes for the types. */
   public static ValueConverter converter = new ValueConverter();
   
   public final int typeCode;
   public final int sqlType;
   /**
    * jdbcType always equals sqlType; both are set from the same argument.
    */
   public final int jdbcType;
   public final long precision;
   /** The maximum length of a value, the precision. */
   public final long length;
   public final int scale;
   /** The data source's own code of the type, 0 when none. */
   public final int nativeCode;
   /** The group of types whose values mix freely; null for none. */
   public final TypeFamily family;
   
   public DataType(int typeCode, int sqlType, long precision, int scale)
   {
      this(typeCode, sqlType, precision, scale, 0, null);
   }
   
   protected DataType(int typeCode, int sqlType, long precision, int scale, int nativeCode,
                      TypeFamily family)
   {
      this.typeCode=typeCode;
      this.sqlType=sqlType;
      this.jdbcType=sqlType;
      this.precision=precision;
      // length always equals precision.
      this.length=precision;
      this.scale=scale;
      this.nativeCode=nativeCode;
      this.family=family;
   }
   
   /** The layer's type code for a type name such as VARCHAR or BIGINT. */
   public static int getTypeCode(String name)
   {
      return JdbcTypes.getTypeCode(name);
   }
   
   /** The layer's type code for a java.sql.Types code. */
   public static int mapJdbcType(int jdbcType)
   {
      switch (jdbcType) {
         // E.g. Types.BIGINT (-5) becomes 25; every code not listed is returned unchanged.
         case java.sql.Types.BIGINT: return 25;
         case java.sql.Types.BINARY: return 60;
         case java.sql.Types.VARBINARY: return 61;
         default: return jdbcType;
      }
   }
   
   public int getScale()
   {
      return scale;
   }
   
   public int getPrecision()
   {
      // Precisions too large for an int are capped, e.g. 2^32 gives Integer.MAX_VALUE.
      return (int)Math.min(precision, Integer.MAX_VALUE);
   }
   
   public int getSqlType()
   {
      return sqlType;
   }
   
   public int getTypeCode()
   {
      return typeCode;
   }
   
   public boolean isComposite()
   {
      return false;
   }
   
   public boolean isNumeric()
   {
      switch (sqlType) {
         // 25 is the layer's BIGINT; the JDBC BIGINT code is not in this list.
         case Types.TINYINT: case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.SMALLINT: case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case 25:
            return true;
         default:
            return false;
      }
   }
   
   public String getSqlName()
   {
      return JdbcTypes.getTypeName(sqlType);
   }
   
   public String getTypeName()
   {
      return getSqlName();
   }
   
   /** The type's name, as messages show it. */
   public String getDataType()
   {
      return getTypeName();
   }
   
   public String getJavaClassName()
   {
      return getJavaClass().getName();
   }
   
   public Class getJavaClass()
   {
      switch (sqlType) {
         case Types.BOOLEAN: case Types.BIT: return Boolean.class;
         case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.class;
         case 25: return Long.class;
         case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return Double.class;
         case Types.NUMERIC: case Types.DECIMAL: return BigDecimal.class;
         case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case 60: case 61: return BinaryValue.class;
         case Types.TIME: return TimeOfDay.class;
         case Types.DATE: case Types.TIMESTAMP: return TimestampValue.class;
         // Any code not listed, such as CHAR or the layer's row code 19, maps to String.
         default: return String.class;
      }
   }
   
   public int getDisplaySize()
   {
      switch (sqlType) {
         case Types.BOOLEAN: case Types.BIT: return 5;
         case Types.INTEGER: return 11;
         case 25: return 20;
         case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return 24;
         // Adds room for the sign and the decimal point, e.g. precision 10 gives 12.
         case Types.NUMERIC: case Types.DECIMAL: return getPrecision() + 2;
         case Types.DATE: return 10;
         case Types.TIME: return 8;
         // 19 fits "yyyy-mm-dd hh:mm:ss"; the point and fraction add 1 + scale, e.g. scale 3 gives
         // 23.
         case Types.TIMESTAMP: return scale > 0 ? 20 + scale : 19;
         // Two hex digits per byte, e.g. length 16 gives 32.
         case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case 60: case 61: return 2 * getPrecision();
         default: return getPrecision();
      }
   }
   
   /** Compares two values of this type; null sorts first. */
   @SuppressWarnings("unchecked")
   public int compareValues (SqlStatement statement, Object aValue1, Object aValue2)
   {
      // This also makes two nulls equal.
      if (aValue1==aValue2) return 0;
      if (aValue1==null) return -1;
      if (aValue2==null) return 1;
      // The second value must be of the first's class, or the cast throws ClassCastException.
      if (aValue1 instanceof TimeOfDay) return ((TimeOfDay)aValue1).compareTo((TimeOfDay)aValue2);
      if (aValue1 instanceof BinaryValue) return ((BinaryValue)aValue1).compareTo((BinaryValue)aValue2);
      return ((Comparable<Object>)aValue1).compareTo(aValue2);
   }
   
   /** Compares by this type; a descending order reverses the result. */
   public int compareValues (SqlStatement statement, Object aValue1, Object aValue2, SortOrder order)
   {
      int v=compareValues(statement, aValue1, aValue2);
      // Only the first descending flag counts; a null or empty order sorts ascending.
      return (order!=null && order.descending.length>0 && order.descending[0]) ? -v : v;
   }
   
   /** The value as a value of this type. */
   public Object convertValue (ValueConverter converter, Object aValue)
   {
      if (aValue==null) return null;
      // Null stays null without a converter call; a null converter means the shared
      // DataType.converter.
      return (converter==null ? DataType.converter : converter).toType(aValue, this);
   }
   
   /** The value of type aType as a value of this type. */
   public Object convertValue (ValueConverter converter, Object aValue, DataType aType)
   {
      return convertValue(converter, aValue);
   }
   
   public Object copyValue (ValueConverter converter, Object aValue)
   {
      // Values are handed back as they are, not copied.
      return aValue;
   }
   
   /** The bytes a value takes in memory, as the sort counts them. */
   public int valueSize (Object aValue)
   {
      if (aValue==null) return 0;
      // Two bytes per char plus 16, e.g. "abc" counts 22; 10 bytes of binary count 26.
      if (aValue instanceof String) return 2*((String)aValue).length()+16;
      if (aValue instanceof BinaryValue) return ((BinaryValue)aValue).getBytes().length+16;
      if (aValue instanceof BigDecimal) return 32;
      return 16;
   }
   
   public String formatValue (Object aValue)
   {
      return aValue==null ? null : aValue.toString();
   }
   
   public String toSqlLiteral (Object aValue)
   {
      if (aValue==null) return "NULL";
      // Quotes are doubled, e.g. it's becomes 'it''s'.
      if (aValue instanceof String) return "'"+((String)aValue).replace("'", "''")+"'";
      if (aValue instanceof TimestampValue) return "TIMESTAMP '"+aValue+"'";
      if (aValue instanceof TimeOfDay) return "TIME '"+aValue+"'";
      return aValue.toString();
   }
   
   /** A value of aType may be stored in this type. */
   public boolean isAssignableFrom (DataType aType)
   {
      if (aType==null || aType==NULL_TYPE) return true;
      // Row types are never assignable, not even to each other.
      if (aType.isComposite()) return false;
      return isCompatibleWith(aType);
   }
   
   /** Values of the two types can be compared: both numeric, both character, or the same code. */
   public boolean isCompatibleWith (DataType aType)
   {
      if (aType==null || aType==NULL_TYPE || this==NULL_TYPE) return true;
      if (aType.isComposite()) return false;
      if (sqlType==aType.sqlType) return true;
      if (isNumeric() && aType.isNumeric()) return true;
      // A strict family keeps its character values apart from other character types.
      if (isCharacter() && aType.isCharacter()) {
         // The same family always matches; otherwise a strict family on either side refuses, e.g.
         // CHAR and VARCHAR without families match.
         return family==aType.family || !((family!=null && family.isStrict()) || (aType.family!=null && aType.family.isStrict()));
      }
      // Outside numbers and characters, different SQL types match only through a shared non-null
      // family.
      return family!=null && family==aType.family;
   }
   
   boolean isCharacter()
   {
      return sqlType==Types.CHAR || sqlType==Types.VARCHAR || sqlType==Types.LONGVARCHAR;
   }
   
   /** The type that holds the values of both; NULL_TYPE gives the other. */
   public DataType merge (DataType aType)
   {
      // NULL_TYPE, null and an equal type all give this.
      if (aType==null || aType==NULL_TYPE || aType==this || aType.equals(this)) return this;
      if (this==NULL_TYPE) return aType;
      // Error 5562 takes no arguments.
      if (!isCompatibleWith(aType)) throw ErrorFactory.create(5562);
      if (isNumeric() && aType.isNumeric()) {
         // DOUBLE, FLOAT and REAL rank over DECIMAL, which ranks over BIGINT (25), which ranks
         // over the rest; ties keep this.
         return numericRank()>=aType.numericRank() ? this : aType;
      }
      // Otherwise the larger precision wins, e.g. VARCHAR 10 with VARCHAR 40 gives the 40.
      return precision>=aType.precision ? this : aType;
   }
   
   private int numericRank()
   {
      switch (sqlType) {
         case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return 4;
         case Types.NUMERIC: case Types.DECIMAL: return 3;
         case 25: return 2;
         default: return 1;
      }
   }
   
   public DataType resolveType (SqlStatement stmt, DataType aType, int code)
   {
      return merge(aType);
   }
   
   public int hashValue (Object aValue)
   {
      // null hashes to 0.
      return aValue==null ? 0 : aValue.hashCode();
   }
   
   @Override
   public boolean equals (Object x)
   {
      if (x==this) return true;
      // The exact class must match, so a CharacterType never equals a plain DataType; nativeCode
      // and family are not compared.
      if (!(x instanceof DataType) || x.getClass()!=getClass()) return false;
      DataType t=(DataType)x;
      return typeCode==t.typeCode && sqlType==t.sqlType && precision==t.precision && scale==t.scale;
   }
   
   @Override
   public int hashCode()
   {
      // Uses only fields that equals compares, so equal types hash equally.
      return typeCode*31+sqlType;
   }
   
   @Override
   public String toString()
   {
      return getTypeName();
   }
}
