package com.ellefen.cloud.sql.types;

/** BOOLEAN; values are Boolean. */
public class BooleanType extends DataTypeInfo
{
   public BooleanType(int nativeCode)
   {
      // 16 is java.sql.Types.BOOLEAN, used as both type code and SQL type; the precision is 1.
      super(16, 16, 1L, 0, nativeCode, null);
   }
}
