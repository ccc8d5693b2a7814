/*
 * Converts an eight-byte native datetime, a signed big-endian microsecond count, into a
 * BaseTimestamp. The count is split into whole days, seconds within the day and leftover
 * nanoseconds, and the days are laid out from the start of year 0 on the connection's calendar
 * switched to pure Gregorian rules. The resulting date and time fields are then copied into a
 * clone of the caller's calendar or a new one. Each call changes the connection's shared calendar.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BaseDataSybaseBigDateTime extends BaseDataSybaseDateTimeGeneric {

  private static String footprint = "$Revision: #1 $";
  
  BaseDataSybaseBigDateTime() {
    super(6);
    type = 118;
  }

  /**
   * For 86,401,000,500 microseconds: 1 day, a remainder of 1,000,500 giving 1 second, and 500
   * microseconds left, which become 500,000 nanoseconds.
   */
  protected BaseTimestamp nativeToBaseTimestamp(Calendar calendar) throws SQLException {
    long microSeconds = getNativeValueAsLong(data);
    int daysSinceYear0 = (int) (microSeconds / MICROSECONDS_PER_DAY);
    long remainderMicroSeconds = microSeconds % MICROSECONDS_PER_DAY;
    int seconds = (int) (remainderMicroSeconds / MICROSECONDS_PER_SECOND);
    int remainder = (int) (remainderMicroSeconds % MICROSECONDS_PER_SECOND);
    int nanos = remainder * 1000;

    // Uses the connection's calendar instead of a new one; the cast needs it to be a
    // GregorianCalendar, and the call leaves it changed.
    GregorianCalendar pureGregorian = 
      (GregorianCalendar) connection.cal;
    pureGregorian.clear();
    // A cutover at the earliest possible Date makes Gregorian rules apply to every date, so the
    // day count is not shifted by the Julian switch.
    pureGregorian.setGregorianChange(CUTOVER_DATE_FOR_PURE_GREGORIAN);
    // Day index 0 lands on the first of January; the lenient calendar rolls larger day counts into
    // months and years and the seconds into hours and minutes.
    pureGregorian.set(0, 0, daysSinceYear0+1, 0, 0, seconds);

    if (calendar == null) {
      calendar = new GregorianCalendar();
    } else {
      // Cloning lets the caller's calendar settings apply without altering the caller's object.
      calendar = (Calendar) calendar.clone();
    }
    calendar.clear();
    calendar.set(Calendar.YEAR, pureGregorian.get(Calendar.YEAR));
    calendar.set(Calendar.MONTH, pureGregorian.get(Calendar.MONTH));
    calendar.set(Calendar.DATE, pureGregorian.get(Calendar.DATE));
    calendar.set(Calendar.HOUR_OF_DAY, pureGregorian.get(Calendar.HOUR_OF_DAY));
    calendar.set(Calendar.MINUTE, pureGregorian.get(Calendar.MINUTE));
    calendar.set(Calendar.SECOND, pureGregorian.get(Calendar.SECOND));

    return new BaseTimestamp(calendar, nanos);
  }

  static final int MICROSECONDS_PER_SECOND = 1000000;
  /**
   * Both factors are long literals, so 86,400,000,000 does not overflow int.
   */
  static final long MICROSECONDS_PER_DAY = 86400L * 1000000L;
  static final Date CUTOVER_DATE_FOR_PURE_GREGORIAN = new Date(Long.MIN_VALUE);

  /**
   * Bytes 0-3 form the high word and 4-7 the low word, most significant byte first; each word is
   * masked to 32 unsigned bits, and the top bit of byte 0 ends up in bit 63, so bytes 00 00 00 00
   * 00 00 01 00 give 256.
   */
  static long getNativeValueAsLong(byte[] nativeData) {
    long valueHigher = (
                        ((nativeData[3] & 0xff) <<  0) +
                        ((nativeData[2] & 0xff) <<  8) +
                        ((nativeData[1] & 0xff) << 16) +
                        ((nativeData[0]       ) << 24)
                        ) & 0xFFFFFFFFL;

    long valueLower = (((nativeData[7] & 0xff) <<  0) +
      ((nativeData[6] & 0xff) <<  8) +
      ((nativeData[5] & 0xff) << 16) +
      ((nativeData[4]       ) << 24)) & 0xFFFFFFFFL;
    return (valueHigher << 32) + valueLower;
  }

}
