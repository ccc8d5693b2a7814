package com.ellefen.cloud.sql.types;

/** Binary data of a maximum length; values are BinaryValue. */
public class BinaryType extends DataTypeInfo
{
   public BinaryType(int sqlType, int length, int nativeCode)
   {
      // The SQL type doubles as the type code; the length is the precision, the scale is 0 and
      // there is no family.
      super(sqlType, sqlType, length, 0, nativeCode, null);
   }
}
