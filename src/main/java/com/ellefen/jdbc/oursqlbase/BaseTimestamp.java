/*
 * Holds one date-time as broken-down fields: year, zero-based month, day, hours, minutes, seconds,
 * nanos and era, plus epoch milliseconds that may be computed only when first needed. The
 * constructors fill these fields from a Timestamp, a Calendar, raw values or a date plus
 * milliseconds-of-day; the valueOf methods parse text into raw values. When millis is still -1,
 * getMillis, toTimestampString and timeToString build a default-zone GregorianCalendar and cache
 * the result. The two formatting methods also overwrite the fields with the calendar's normalized
 * values, so formatting can change what the getters return.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilStringFunctions;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The BaseTimestamp class is the model for a java.sql.Timestamp
 */
public class BaseTimestamp {
	private static String footprint = "$Revision: #26 $";

	int year;
	/**
	 * Zero-based as in Calendar.MONTH (0 to 11); the formatters add 1 when writing it out.
	 */
	int month;
	int date;
	int hours;
	int minutes;
	int seconds;

	/**
	 * -1 means not yet computed; getMillis, toTimestampString and timeToString fill it in lazily
	 * and reuse it afterwards.
	 */
	long millis = -1;

	int nanos;

	// Assume AD for the default era value.
	int era = GregorianCalendar.AD;

	/**
	 * Shared by all instances as the message of every parse-format SQLException thrown here.
	 */
	static String formatError = null;

	static String badValue = null;

	/**
	 * The instant is broken into fields in the time zone of cal, or the default zone when cal is
	 * null; nanos come from the timestamp, so the sub-second part is kept at full precision.
	 */
	public BaseTimestamp(java.sql.Timestamp timestamp, java.util.Calendar cal) {
		if (cal == null) {
			cal = new GregorianCalendar();
		} else {
			// Cloning keeps the caller's calendar unchanged; only its zone and settings are used.
			cal = (Calendar) cal.clone();
			cal.clear();
		}

		cal.setTime(timestamp);
		millis = cal.getTimeInMillis();

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		date = cal.get(Calendar.DATE);

		hours = cal.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);
		seconds = cal.get(Calendar.SECOND);

		nanos = timestamp.getNanos();

		era = cal.get(Calendar.ERA);
	}

	/**
	 * Reads fields from cal without cloning it, so every field, including millis, follows cal's
	 * current time and zone.
	 */
	public BaseTimestamp(java.util.Calendar cal, int nanos) {
		era = cal.get(Calendar.ERA);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		date = cal.get(Calendar.DATE);

		hours = cal.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);
		seconds = cal.get(Calendar.SECOND);

		this.nanos = nanos;
		millis = cal.getTimeInMillis();
	}

	/**
	 * Checks each value against a fixed range only, not against the month: date 31 passes for any
	 * month, seconds stop at 59, nanos has no upper bound and year must not be negative.
	 */
	public static void validate(int year, int month, int date, int hours,
			int minutes, int seconds, int nanos) throws SQLException {
		if (year < 0) {
			throw new SQLException(badValue, "HY000");
		}

		if (month < 0 || month > 11) {
			throw new SQLException(badValue, "HY000");
		}

		if (date < 1 || date > 31) {
			throw new SQLException(badValue, "HY000");
		}

		if (hours < 0 || hours > 23) {
			throw new SQLException(badValue, "HY000");
		}

		if (minutes < 0 || minutes > 59) {
			throw new SQLException(badValue, "HY000");
		}

		if (seconds < 0 || seconds > 59) {
			throw new SQLException(badValue, "HY000");
		}

		if (nanos < 0) {
			throw new SQLException(badValue, "HY000");
		}
	}

	/**
	 * Stores validated values unchanged and leaves millis at -1, so the instant is later computed
	 * in the default zone with era AD.
	 */
	public BaseTimestamp(int year, int month, int date, int hours, int minutes,
			int seconds, int nanos) throws SQLException {
		validate(year, month, date, hours, minutes, seconds, nanos);

		this.year = year;
		this.month = month;
		this.date = date;

		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.nanos = nanos;
	}

	/**
	 * With a null cal the values are stored as given, unvalidated, with millis left at -1.
	 * Otherwise a cleared clone of cal normalizes them when lenient, e.g. month 12 day 1 becomes
	 * month 0 of the next year, and millis is taken in cal's zone.
	 */
	public BaseTimestamp(int year, int month, int date, int hours, int minutes,
			int seconds, int nanos, java.util.Calendar cal) {
		this.nanos = nanos;

		if (cal == null) {
			this.year = year;
			this.month = month;
			this.date = date;

			this.hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;

			return;
		}

		cal = (Calendar) cal.clone();
		cal.clear();

		cal.set(year, month, date, hours, minutes, seconds);

		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.date = cal.get(Calendar.DATE);

		this.hours = cal.get(Calendar.HOUR_OF_DAY);
		this.minutes = cal.get(Calendar.MINUTE);
		this.seconds = cal.get(Calendar.SECOND);

		millis = cal.getTimeInMillis();
	}

	/**
	 * Same as the constructor without era, but the era is applied to the calendar only after the
	 * fields are read back, so it affects millis while the stored year comes from the era the
	 * cleared calendar defaults to.
	 */
	public BaseTimestamp(int year, int month, int date, int hours, int minutes,
			int seconds, int nanos, int era, java.util.Calendar cal) {
		this.nanos = nanos;
		this.era = era;

		if (cal == null) {
			this.year = year;
			this.month = month;
			this.date = date;

			this.hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;

			return;
		}

		cal = (Calendar) cal.clone();
		cal.clear();

		cal.set(year, month, date, hours, minutes, seconds);

		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.date = cal.get(Calendar.DATE);

		this.hours = cal.get(Calendar.HOUR_OF_DAY);
		this.minutes = cal.get(Calendar.MINUTE);
		this.seconds = cal.get(Calendar.SECOND);

		cal.set(Calendar.ERA, era);
		millis = cal.getTimeInMillis();
	}

	/**
	 * time is milliseconds past midnight, e.g. 3,723,456 gives 1 h, 2 min, 3 s and 456,000,000 ns;
	 * hours are not wrapped, so 90,000,000 gives 25, and millis stays -1.
	 */
	public BaseTimestamp(int year, int month, int date, long time) {
		this.year = year;
		this.month = month;
		this.date = date;

		this.hours = (int) (time / 1000 / 60 / 60);
		this.minutes = (int) ((time / 1000 / 60) % 60);
		this.seconds = (int) ((time / 1000) % 60);
		this.nanos = (int) ((time % 1000) * 1000000);
	}

	java.sql.Timestamp getTimestamp() {
		// setNanos replaces the fractional second derived from millis, so the nanos field decides
		// the sub-second part.
		java.sql.Timestamp ts = new java.sql.Timestamp(getMillis());
		ts.setNanos(nanos);

		return ts;
	}

	public long getMillis() {
		// Computed once in the default time zone from the stored fields and era, then cached for
		// later calls.
		if (millis == -1) {
			java.util.Calendar cal = new GregorianCalendar(year, month, date,
					hours, minutes, seconds);
			cal.set(Calendar.ERA, era);
			millis = cal.getTimeInMillis();
		}

		return millis;
	}

	public int getYear() {
		return year;
	}

	public int getDateClassCompatiableYear() {
		// Offset by 1900 to match the year counting of java.util.Date.
		return year - 1900;
	}

	public int getMonth() {
		return month;
	}

	public int getDate() {
		return date;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getNanos() {
		return nanos;
	}

	public int getEra() {
		return era;
	}

	public String toString() {
		// 31 chars is the longest result: a six-digit year, 15 chars of "-MM-DD HH:MM:SS", the dot
		// and nine fraction digits.
		char[] buffer = new char[31];
		return toTimestampString(buffer, -1);
	}

	public String toString(int scale) {
		char[] buffer = new char[31];
		return toTimestampString(buffer, scale);
	}

	/**
	 * scale -1 drops trailing zeros from the fraction, 0 omits the fraction, and a positive scale
	 * keeps that many digits by truncating, not rounding. buffer must hold the full text (31 chars
	 * covers every case).
	 */
	public String toTimestampString(char[] buffer, int scale) {
		if (millis == -1) {
			java.util.Calendar cal = new GregorianCalendar(year, month, date,
					hours, minutes, seconds);
			cal.set(Calendar.ERA, era);

			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			date = cal.get(Calendar.DATE);

			hours = cal.get(Calendar.HOUR_OF_DAY);
			minutes = cal.get(Calendar.MINUTE);
			seconds = cal.get(Calendar.SECOND);

			millis = cal.getTimeInMillis();
		}

		// The year gets width 4 up to 9999, width 5 up to 99999, and width 6 beyond that.
		int yearDigits = 4;

		if (year > 9999) {
			if (year > 99999) {
				yearDigits = 6;
			} else {
				yearDigits = 5;
			}
		}

		int offset = 0;
		offset = UtilStringFunctions.appendNumber(buffer, offset, year,
				yearDigits);
		buffer[offset++] = '-';

		offset = UtilStringFunctions.appendTwoDigitNumber(buffer, offset,
				month + 1);
		buffer[offset++] = '-';

		offset = UtilStringFunctions.appendTwoDigitNumber(buffer, offset, date);
		buffer[offset++] = ' ';

		offset = UtilStringFunctions.appendTwoDigitNumber(buffer, offset, hours);
		buffer[offset++] = ':';

		offset = UtilStringFunctions.appendTwoDigitNumber(buffer, offset,
				minutes);
		buffer[offset++] = ':';

		offset = UtilStringFunctions.appendTwoDigitNumber(buffer, offset,
				seconds);

		// With zero nanos a fraction is written only for a positive scale, as that many zeros,
		// e.g. scale 3 gives ".000".
		if (nanos == 0) {
			if (scale > 0) {
				buffer[offset++] = '.';

				if (scale == -1) {
					buffer[offset++] = '0';
				} else {
					for (int i = 0; i < scale; i++) {
						buffer[offset++] = '0';
					}
				}
			}
		} else {
			// The fraction is written as nine digits and then cut back. For nanos 120,000,000,
			// scale -1 gives ".12" and scale 3 gives ".120"; for nanos 123,456,789, scale 2 gives
			// ".12". Trimming stops before the dot because a nonzero nanos value has a nonzero
			// digit.
			if (scale != 0) {
				buffer[offset++] = '.';

				offset = UtilStringFunctions.appendNumber(buffer, offset, nanos,
						9);

				if (scale == -1) {
					while (buffer[offset - 1] == '0') {
						--offset;
					}
				} else {
					offset = offset - (9 - scale);
				}
			}
		}

		return new String(buffer, 0, offset);
	}

	/**
	 * Formats only HH:MM:SS, adding a fraction with trailing zeros removed when nanos is positive;
	 * like toTimestampString it first normalizes the fields if millis is unset.
	 */
	public String timeToString() {
		if (millis == -1) {
			java.util.Calendar cal = new GregorianCalendar(year, month, date,
					hours, minutes, seconds);
			cal.set(Calendar.ERA, era);

			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			date = cal.get(Calendar.DATE);

			hours = cal.get(Calendar.HOUR_OF_DAY);
			minutes = cal.get(Calendar.MINUTE);
			seconds = cal.get(Calendar.SECOND);

			millis = cal.getTimeInMillis();
		}
		char[] buffer = new char[30];

		int offset = UtilStringFunctions.appendNumber(buffer, 0, hours, 2);
		buffer[offset++] = ':';

		offset = UtilStringFunctions.appendNumber(buffer, offset, minutes, 2);
		buffer[offset++] = ':';

		offset = UtilStringFunctions.appendNumber(buffer, offset, seconds, 2);

		int nanos = getNanos();

		if (nanos > 0) {
			buffer[offset++] = '.';

			offset = UtilStringFunctions.appendNumber(buffer, offset, nanos, 9);

			while ((buffer[offset - 1]) == '0') {
				--offset;
			}
		}

		return new String(buffer, 0, offset);
	}

	/**
	 * Needs a space after at least one character; the part before it is the date and the rest the
	 * time, with no trimming, and behavior 0 is passed on.
	 */
	public static BaseTimestamp valueOf(String s) throws SQLException {
		BaseTimestamp ts = null;

		int dividingSpace = s.indexOf(' ');

		if (dividingSpace > 0) {
			String date_s = s.substring(0, dividingSpace);
			String time_s = s.substring(dividingSpace + 1);

			ts = valueOf(date_s, time_s, 0);
			return ts;
		} else {
			throw new SQLException(formatError, "HY000");
		}
	}

	/**
	 * After trimming, the text may also be a date alone, which yields midnight, or a time alone,
	 * whose date then depends on the connection's date-time behavior setting.
	 */
	public static BaseTimestamp valueOf(String s, BaseConnection conn)
			throws SQLException {
		s = s.trim();

		String date_s;
		String time_s;

		// Look for dividing space

		int dividingSpace = s.indexOf(' ');

		if (dividingSpace > 0) {
			date_s = s.substring(0, dividingSpace);
			time_s = s.substring(dividingSpace + 1);
		} else {
			if (s.indexOf('-') != -1) {
				date_s = s;
				time_s = null;
			} else if (s.indexOf(':') != -1) {
				date_s = null;
				time_s = s;
			} else {
				throw new SQLException(formatError, "HY000");
			}
		}

		return valueOf(date_s, time_s, conn.getDateTimeBehavior());
	}

	/**
	 * Text is parsed into values but not range-checked; a non-numeric part makes Integer.parseInt
	 * throw NumberFormatException instead of SQLException.
	 */
	public static BaseTimestamp valueOf(String date_s, String time_s,
			int dateTimeBehaviorValue) throws SQLException {
		int year, month, day;
		int hour = 0, minute = 0, second = 0, a_nanos = 0;
		final String zeros = "000000000";

		if (date_s == null) {
			// 2: use the current date when only a time is given
			if (dateTimeBehaviorValue == 2) {
				java.sql.Date currDate = new java.sql.Date(System
						.currentTimeMillis());
				year = 1900 + currDate.getYear();
				month = currDate.getMonth();
				day = currDate.getDate();
			} else {
				// Any other behavior value places a time-only value on the epoch day.
				year = 1970;
				month = 0;
				day = 1;
			}

		} else {

			// Parse date

			int firstDash = date_s.indexOf('-');
			int secondDash = date_s.indexOf('-', firstDash + 1);

			// A dash at index 0 fails the firstDash test, so a leading minus sign is rejected; the
			// day must have at least one character after the second dash.
			if ((firstDash > 0) & (secondDash > 0)
					& (secondDash < date_s.length() - 1)) {
				year = Integer.parseInt(date_s.substring(0, firstDash));
				month = Integer.parseInt(date_s
						.substring(firstDash + 1, secondDash)) - 1;
				day = Integer.parseInt(date_s.substring(secondDash + 1));
			} else {
				throw new SQLException(formatError, "HY000");
			}
		}

		// Parse time

		if (time_s != null) {
			int firstColon = time_s.indexOf(':');
			int secondColon = time_s.indexOf(':', firstColon + 1);
			// The period is searched for only after the second colon, so it can only mark
			// fractional seconds.
			int period = time_s.indexOf('.', secondColon + 1);

			if ((firstColon > 0) & (secondColon > 0)
					& (secondColon < time_s.length() - 1)) {
				hour = Integer.parseInt(time_s.substring(0, firstColon));
				minute = Integer.parseInt(time_s.substring(firstColon + 1,
						secondColon));

				// A trailing period with no digits after it fails this test and is then rejected
				// by the period check in the else branch.
				if ((period > 0) & (period < time_s.length() - 1)) {
					second = Integer.parseInt(time_s.substring(
							secondColon + 1, period));

					String nanos_s = time_s.substring(period + 1);

					// The fraction is padded on the right to nine digits, e.g. ".5" becomes
					// "500000000", which is 500,000,000 ns. Only its first character is checked as
					// a digit; later non-digits fail in parseInt.
					if (nanos_s.length() > 9) {
						throw new SQLException(formatError, "HY000");
					}

					// Only allow digits

					if (!Character.isDigit(nanos_s.charAt(0))) {
						throw new SQLException(formatError, "HY000");
					}

					nanos_s = nanos_s
							+ zeros.substring(0, 9 - nanos_s.length());

					a_nanos = Integer.parseInt(nanos_s);
				} else {
					if (period > 0) {
						throw new SQLException(formatError, "HY000");
					}

					second = Integer.parseInt(time_s.substring(secondColon + 1));
				}
			} else {
				throw new SQLException(formatError, "HY000");
			}
		}
		// The null calendar stores parsed values as they are, so an out-of-range value such as
		// month 13 stays until a formatter normalizes it.
		return new BaseTimestamp(year, month, day, hour, minute, second,
				a_nanos, null);
	}

	/**
	 * Builds a new object whose fields are read from a cleared clone of cal, so they are
	 * interpreted in cal's zone; neither ts nor the caller's calendar is changed.
	 */
	static BaseTimestamp applyCalender(BaseTimestamp ts, Calendar cal) {
		cal = (Calendar) cal.clone();

		int year = ts.getYear();
		int month = ts.getMonth();
		int day = ts.getDate();

		int hours = ts.getHours();
		int minutes = ts.getMinutes();
		int seconds = ts.getSeconds();

		int nanos = ts.getNanos();

		cal.clear();
		cal.set(year, month, day, hours, minutes, seconds);
		cal.set(Calendar.ERA, ts.getEra());

		ts = new BaseTimestamp(cal, nanos);
		return ts;
	}
}
