package com.ellefen.cloud.sql.types;

/** CHAR, VARCHAR or LONGVARCHAR of a maximum length. */
public class CharacterType extends DataTypeInfo
{
   public CharacterType(TypeFamily family, int sqlType, int length, int nativeCode)
   {
      // The family decides which other character types this one compares with.
      super(sqlType, sqlType, length, 0, nativeCode, family);
   }
}
