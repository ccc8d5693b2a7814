package com.ellefen.cloud.sql.types;

/** A TIMESTAMP value read from a data source. */
public class SqlTimestamp extends TimestampValue
{
   public SqlTimestamp(long seconds, int nanos)
   {
      // Seconds and nanos are kept exactly as given.
      super(seconds, nanos);
   }
}
