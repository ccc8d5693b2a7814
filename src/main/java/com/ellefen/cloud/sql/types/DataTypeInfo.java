package com.ellefen.cloud.sql.types;

/**
 * A scalar type that an adapter reports for its columns.
 */
public class DataTypeInfo extends DataType
{
   /**
    * Subclasses here pass no family, and numbers use one code twice.
    */
   protected DataTypeInfo(int typeCode, int sqlType, long precision, int scale, int nativeCode,
                          TypeFamily family)
   {
      super(typeCode, sqlType, precision, scale, nativeCode, family);
   }
}
