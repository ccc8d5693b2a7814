/*
 * Decodes a time of day stored as a four-byte big-endian count of 300ths of a second since
 * midnight into a BaseTimestamp dated 1 January 1970. A type of 121 makes the generic base report
 * the value as a timestamp rather than a Time.
 */
package com.ellefen.jdbc.oursqlbase;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BaseDataSybaseTime extends BaseDataSybaseTimeGeneric
{

  BaseDataSybaseTime(int type)
  {
    this.type = type;
    fetchAsTimestamp = (type == 121);
  }

  BaseTimestamp convertNativeToBaseTimestamp()
  {
    int num300thSecondsSinceMidnight = getNativeValueAsInteger();
    int numSeconds;
    int numNanoSeconds;

    if (num300thSecondsSinceMidnight != 0) {
      numSeconds = num300thSecondsSinceMidnight/300;
      int numRemaining300thSeconds = num300thSecondsSinceMidnight - numSeconds*300;
      // Example: 450 gives 1 second with 150 left over, and 150*10/3 = 500, so 500000000 ns.
      // Integer division truncates, so 1 left over gives 3 ms.
      numNanoSeconds = numRemaining300thSeconds*10/3*1000000;
    } else {
      numSeconds = 0;
      numNanoSeconds = 0;
    }

    GregorianCalendar calendar = new GregorianCalendar();
    calendar.clear();
    calendar.set(Calendar.YEAR, 1970);
    calendar.set(Calendar.DATE, 1);
    // clear zeroes the hour and minute, and the lenient calendar rolls seconds past 59 into them.
    // For example, 3661 becomes 01:01:01.
    calendar.set(Calendar.SECOND, numSeconds);

    return new BaseTimestamp(calendar, numNanoSeconds);
  }

  // big-endian 4-byte integer
  int getNativeValueAsInteger() {
    // data[0] needs no mask, because its sign-extended upper bits are shifted out. data must hold
    // at least four bytes.
    return ((data[3]&0xFF) | ((data[2]&0xFF)<<8) | ((data[1]&0xFF)<<16) | (data[0]<<24));
  }
}
