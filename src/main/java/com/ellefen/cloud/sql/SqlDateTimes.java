package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.error.ErrorFactory;
import com.ellefen.cloud.sql.types.SqlTimestamp;
import com.ellefen.cloud.sql.types.TimeOfDay;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

/**
 * Reads date and time text: yyyy-mm-dd[ hh:mm:ss[.fffffffff]], with T for the space and an
 * optional Z or offset as ISO 8601 writes it. Times without an offset are UTC.
 */
public class SqlDateTimes
{
   public static SqlTimestamp parseTimestamp(String text)
   {
      String s = text.trim();
      try {
         // Exactly ten characters means a bare yyyy-mm-dd, read as midnight UTC.
         if (s.length() == 10) {
            return new SqlTimestamp(LocalDate.parse(s).atStartOfDay().toEpochSecond(ZoneOffset.UTC), 0);
         }
         s = s.replace(' ', 'T');
         // This matches a trailing Z or a +hh:mm, -hh:mm, +hhmm or -hhmm offset. OffsetDateTime
         // needs the colon, so +0130 is rewritten to +01:30.
         if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$")) {
            OffsetDateTime t = OffsetDateTime.parse(s.matches(".*[+-]\\d\\d\\d\\d$")
               ? s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2) : s);
            return new SqlTimestamp(t.toEpochSecond(), t.getNano());
         }
         LocalDateTime t = LocalDateTime.parse(s);
         return new SqlTimestamp(t.toEpochSecond(ZoneOffset.UTC), t.getNano());
      } catch (DateTimeParseException e) {
         // Every parse failure becomes the same error, carrying the text as passed in, untrimmed.
         throw ErrorFactory.create(9270, text);
      }
   }
   
   /** hh:mm:ss[.fffffffff]; the fraction is kept in nanoseconds. */
   public static TimeOfDay parseTime(String text)
   {
      try {
         LocalTime t = LocalTime.parse(text.trim());
         // The fraction goes into the nanosecond field, so a time of .5 keeps 500000000 ns.
         return new TimeOfDay(t.toSecondOfDay(), t.getNano());
      } catch (DateTimeParseException e) {
         throw ErrorFactory.create(9270, text);
      }
   }
}
