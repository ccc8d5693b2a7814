/*
 * Lists the integer codes for the types a CSV column can be declared as, covering character and
 * Unicode text, numeric, binary, date and time, interval, GUID and XML kinds. The codes run
 * without gaps from 0 to 42, and each value appears once. The column collection stores one of
 * these in a column's ProviderType, and columns it adds get CSV_TYPE_VARCHAR.
 */
package com.ellefen.jdbc.oursqlbase;

//Internal use only
//----------------------------------------------------------------------------------


public final class BaseCsvDbType
{
	private static String footprint="$Revision: #1 $";

	/**
	 * Plain character types come in fixed, variable and long forms at 0 to 2, and the Unicode
	 * forms repeat the same three in the same order at 3 to 5.
	 */
	public static final int CSV_TYPE_CHAR = 0;
	public static final int CSV_TYPE_VARCHAR = 1;
	public static final int CSV_TYPE_LONGVARCHAR = 2;
	public static final int CSV_TYPE_UNICODE_CHAR = 3;
	public static final int CSV_TYPE_UNICODE_VARCHAR = 4;
	public static final int CSV_TYPE_UNICODE_LONGVARCHAR = 5;
	public static final int CSV_TYPE_DECIMAL = 6;
	public static final int CSV_TYPE_BIT = 7;
	/**
	 * Signed integer widths run from 8 to 11 and the unsigned ones from 12 to 15 in the same width
	 * order.
	 */
	public static final int CSV_TYPE_TINYINT = 8;
	public static final int CSV_TYPE_SMALLINT = 9;
	public static final int CSV_TYPE_INTEGER = 10;
	public static final int CSV_TYPE_BIGINT = 11;
	public static final int CSV_TYPE_UNSIGNED_TINYINT = 12;
	public static final int CSV_TYPE_UNSIGNED_SMALLINT = 13;
	public static final int CSV_TYPE_UNSIGNED_INTEGER = 14;
	public static final int CSV_TYPE_UNSIGNED_BIGINT = 15;
	public static final int CSV_TYPE_DECFLOAT_16 = 16;
	public static final int CSV_TYPE_DECFLOAT_34 = 17;
	public static final int CSV_TYPE_SINGLE_PRECISION = 18;
	public static final int CSV_TYPE_DOUBLE_PRECISION = 19;
	public static final int CSV_TYPE_BINARY = 20;
	public static final int CSV_TYPE_VARBINARY = 21;
	public static final int CSV_TYPE_LONGVARBINARY = 22;
	/**
	 * Date and time codes 23 to 26 are followed by the thirteen interval codes 27 to 39.
	 */
	public static final int CSV_TYPE_DATE = 23;
	public static final int CSV_TYPE_TIME = 24;
	public static final int CSV_TYPE_DATETIME = 25;
	public static final int CSV_TYPE_DATETIME_WITH_TZ = 26;
	public static final int CSV_TYPE_INTERVAL_MONTH = 27;
	public static final int CSV_TYPE_INTERVAL_YEAR = 28;
	public static final int CSV_TYPE_INTERVAL_YEAR_TO_MONTH = 29;
	public static final int CSV_TYPE_INTERVAL_DAY = 30;
	public static final int CSV_TYPE_INTERVAL_HOUR = 31;
	public static final int CSV_TYPE_INTERVAL_MINUTE = 32;
	public static final int CSV_TYPE_INTERVAL_SECOND = 33;
	public static final int CSV_TYPE_INTERVAL_DAY_TO_HOUR = 34;
	public static final int CSV_TYPE_INTERVAL_DAY_TO_MINUTE = 35;
	public static final int CSV_TYPE_INTERVAL_DAY_TO_SECOND = 36;
	public static final int CSV_TYPE_INTERVAL_HOUR_TO_MINUTE = 37;
	public static final int CSV_TYPE_INTERVAL_HOUR_TO_SECOND = 38;
	public static final int CSV_TYPE_INTERVAL_MINUTE_TO_SECOND = 39;
	/**
	 * The last three codes, 40 to 42, cover GUID and XML in text and binary form.
	 */
	public static final int CSV_TYPE_GUID = 40;
	public static final int CSV_TYPE_XML_TEXT = 41;
	public static final int CSV_TYPE_XML_BINARY = 42;

}
