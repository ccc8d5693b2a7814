/*
 * Turns an eight-byte native microsecond count, decoded by the big datetime helper, into a
 * time-of-day timestamp on the first of January 1970, with type 120 switching on fetchAsTimestamp.
 */
package com.ellefen.jdbc.oursqlbase;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BaseDataSybaseBigTime extends BaseDataSybaseTimeGeneric {
  
  BaseDataSybaseBigTime(int type) {
    this.type = type;
    fetchAsTimestamp = (type == 120);
  }
  
  BaseTimestamp convertNativeToBaseTimestamp() {
    long microSeconds = BaseDataSybaseBigDateTime.getNativeValueAsLong(data);

    int seconds = 0;
    int nanos = 0;
    // 5,250,000 microseconds give 5 seconds and 250,000 microseconds, which become 250,000,000
    // nanoseconds; the lenient calendar rolls extra seconds into minutes and hours.
    if (microSeconds != 0) {
      seconds = (int) (microSeconds / BaseDataSybaseBigDateTime.MICROSECONDS_PER_SECOND);
      int remainder = (int) (microSeconds % BaseDataSybaseBigDateTime.MICROSECONDS_PER_SECOND);
      nanos = remainder * 1000;
    }

    GregorianCalendar calendar = new GregorianCalendar();
    calendar.clear();
    calendar.set(Calendar.YEAR, 1970);
    calendar.set(Calendar.DATE, 1);
    calendar.set(Calendar.SECOND, seconds);

    return new  BaseTimestamp(calendar, nanos);
  }
  
}
