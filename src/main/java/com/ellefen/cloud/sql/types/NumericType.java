package com.ellefen.cloud.sql.types;

/** An exact or approximate number of a precision and scale. */
public class NumericType extends DataTypeInfo
{
   public NumericType(int sqlType, long precision, int scale, int nativeCode)
   {
      // The SQL type doubles as the type code, and the family stays null.
      super(sqlType, sqlType, precision, scale, nativeCode, null);
   }
}
