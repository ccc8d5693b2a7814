package com.ellefen.oursqlutil;

public class UtilDateAndTimeFunctions {
	private static String footprint = "$Revision: #3 $";

	// days before the first of each month in a non-leap year
	public static short[] JulianDays = { -1, // 0=NONE
			0, // 1=JAN
			31, // 2=FEB
			59, // 3=MAR
			90, // 4=APR
			120, // 5=MAY
			151, // 6=JUN
			181, // 7=JUL
			212, // 8=AUG
			243, // 9=SEP
			273, // 10=OCT
			304, // 11=NOV
			334 // 12=DEC
	};

	/**
	 * Gives an approximate count of leap years up to year; negative years count as zero.
	 */
	static public int leapCount(final int year) {
		if (year < 0)
			return 0;
		long centuries = (year + 52) / 100;
		return (int) ((year >> 2) - centuries + ((centuries + 1) >> 2));
	}

	static public boolean isLeapYear(int year) {
		if (year % 400 == 0)
			return true;
		if (year % 4 == 0 && year % 100 != 0)
			return true;
		return false;
	}

	// January 1, 4713 BC
	static public int JULIANBIAS = /* day 0 */1721424 + /* day 1 */1;

	// correction to (month index * 30) giving the days before each month,
	// indexed from 0=JAN
	private static int[] ELLEFEN_MONLEN = { 0, // 0=JAN
			1, // 1=FEB
			0, // 2=MAR
			1, // 3=APR
			1, // 4=MAY
			2, // 5=JUN
			2, // 6=JUL
			3, // 7=AUG
			4, // 8=SEP
			4, // 9=OCT
			5, // 10=NOV
			5, // 11=DEC
			6
	};

	static public int toJulianDays(int y, int m, int d) {
		int r = JULIANBIAS;

		// adjust the month (Jan and Feb are considered
		// trailing months in the year, and are always leap yr days)
		--m;
		if (m > 1)
		{
			// March and later in a common year lose one day, because the month table below counts
			// February as 29 days.
			if ((y & 3) != 0 || (y % 100 == 0 && y % 400 != 0)) {
				--r;
			}
		}

		// Adjust the year
		--y;

		// Add in the number of years
		r += y * 365;

		// Add in the number of leap days in y years
		r += (y / 4) - (y / 100) + (y / 400);

		// Add in month days
		r += (m * 30 + ELLEFEN_MONLEN[m]);
		r += d;

		return r;
	}
}
