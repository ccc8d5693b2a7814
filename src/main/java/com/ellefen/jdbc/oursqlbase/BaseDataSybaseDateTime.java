/*
 * Decodes an eight-byte native datetime made of a signed big-endian day count since 1900 and a
 * time of day in 300ths of a second, and sets them on a clone of the caller's calendar or a new
 * GregorianCalendar.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BaseDataSybaseDateTime extends BaseDataSybaseDateTimeGeneric {

  private static String footprint = "$Revision: #1 $";
  
 
  BaseDataSybaseDateTime() {
    super(3);
    type = 104;
  }

  protected BaseTimestamp nativeToBaseTimestamp(Calendar calendar) throws SQLException {
    
    byte nativeData[] = data;
      
    int numNanoSeconds = 0;
    int numDaysSince_1_1_1900 = (nativeData[3] & 0xFF) | 
      ((nativeData[2] & 0xFF) << 8) | 
      ((nativeData[1] & 0xFF) << 16) | 
      (nativeData[0] << 24);
    int num300thSecondsSinceMidnight = (nativeData[7] & 0xFF) | 
      ((nativeData[6] & 0xFF) << 8) | 
      ((nativeData[5] & 0xFF) << 16) | 
      (nativeData[4] << 24);

    // time of day is stored in units of 1/300 second
    int	numSecondsSinceMidnight = num300thSecondsSinceMidnight / 300;

    int numRemaining300thSeconds = num300thSecondsSinceMidnight - 
      (numSecondsSinceMidnight * 300);
    // Leftover 300ths become nanoseconds: 150 gives 150 * 10 / 3 = 500, times 1,000,000 =
    // 500,000,000; the integer division keeps whole milliseconds only.
    numNanoSeconds = numRemaining300thSeconds * 10/3 * 1000000;
		
    numDaysSince_1_1_1900++;	// datetime stores 0 to mean 1/1/1900

    if (calendar == null) {
      calendar = new GregorianCalendar();
    } else {
      calendar = (Calendar) calendar.clone();
    }
    calendar.clear();
    calendar.set(Calendar.YEAR, 1900);
    // Counts past the days of January roll into later months and years because the calendar is
    // lenient.
    calendar.set(Calendar.DATE, numDaysSince_1_1_1900);
    calendar.set(Calendar.SECOND, numSecondsSinceMidnight);

    return new BaseTimestamp(calendar, numNanoSeconds);
  }
  
}
