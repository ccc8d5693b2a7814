package com.ellefen.cloud.sql.types;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * A timestamp as whole seconds since 1970-01-01 00:00:00 UTC plus nanoseconds (0 to 999999999).
 */
public class TimestampValue implements Comparable<TimestampValue>
{
   private static final DateTimeFormatter FORMAT =
      DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
   
   final long seconds;
   final int nanos;
   
   public TimestampValue(long seconds, int nanos)
   {
      this.seconds = seconds;
      this.nanos = nanos;
   }
   
   /** The seconds since the epoch, as the constructor takes them. */
   public long getTime()
   {
      return seconds;
   }
   
   public long getSeconds()
   {
      return seconds;
   }
   
   public int getNanos()
   {
      return nanos;
   }
   
   public int compareTo(TimestampValue x)
   {
      int c = Long.compare(seconds, x.seconds);
      // Seconds decide first and nanos break ties; equals follows the same order.
      return c != 0 ? c : Integer.compare(nanos, x.nanos);
   }
   
   @Override
   public boolean equals(Object x)
   {
      return x instanceof TimestampValue && 0 == compareTo((TimestampValue)x);
   }
   
   @Override
   public int hashCode()
   {
      // Equal values share seconds and nanos, so their hashes agree.
      return Long.hashCode(seconds) ^ nanos;
   }
   
   /** yyyy-mm-dd hh:mm:ss[.f...] in UTC, trailing zeros of the fraction dropped. */
   @Override
   public String toString()
   {
      // Instant handles negative seconds, giving dates before 1970.
      String text = FORMAT.format(Instant.ofEpochSecond(seconds));
      if (0 == nanos) return text;
      // Padding to nine digits comes before trimming: 5000000 becomes 005000000, then .005.
      String fraction = String.format("%09d", nanos).replaceAll("0+$", "");
      return text + "." + fraction;
   }
}
