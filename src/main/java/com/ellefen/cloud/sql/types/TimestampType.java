package com.ellefen.cloud.sql.types;

/** A date, time or timestamp with a number of fractional second digits (scale). */
public class TimestampType extends DataTypeInfo
{
   public TimestampType(int typeCode, int sqlType, int scale, int nativeCode)
   {
      // 19 characters for yyyy-mm-dd hh:mm:ss, plus the point and scale digits: scale 3 gives 23.
      super(typeCode, sqlType, scale > 0 ? 20 + scale : 19, scale, nativeCode, null);
   }
}
