/*
 * Takes a quoted date, time or timestamp literal from an escape syntax tree, strips its enclosing
 * quote characters and exposes parts of it. Year, month, day, hour, minute and second are cut out
 * at fixed character offsets chosen by getEscapeType(). An escape type these getters do not match
 * yields null. The fraction getter searches for a dot instead, and the three whole-value getters
 * return the stripped literal whatever the type.
 */
package com.ellefen.jdbc.oursqlbase;

public class BaseTimestampEscape extends BaseEscape {
    private static String footprint = "$Revision: #3 $";
    /**
     * After construction, this holds the literal without its first and last characters.
     */
    private String value = "";

    //
    // constructor
    //
    public BaseTimestampEscape(BaseSQLTreeNode escapeRoot, BaseExceptions be) {
	super(escapeRoot, be);
	BaseSQLTreeNode node = escapeRoot;

	// The literal is the third child of the escape root: the leftmost child, then two right
	// siblings along.
	node = node.leftMostChild();
	node = node.getRightSibling();
	node = node.getRightSibling();

	value = node.value;

	validateValue();
    }

    //
    // strip the enclosing quote characters from the value
    //
    public final void validateValue() {
	// Drops the first and last characters whatever they are; a value shorter than two characters
	// makes substring throw.
	value = value.substring(1, value.length()-1);
    }

    //
    // get year value
    //
    public final String getYear() {
	String year;

	// Offsets assume zero-padded fields; only escape types 8194 and 8196 have a year here.
	if (8194 == getEscapeType()) {
	    year = value.substring(0, 4);	// 1997-10-11
	}
	else if (8196 == getEscapeType()) {
	    year = value.substring(0, 4);	// 1997-10-11 08:09:22
	}
	else {
	    year = null;
	}

	return year;
    }

    //
    // get month value
    //
    public final String getMonth() {
	String month;

	if (8194 == getEscapeType()) {
	    month = value.substring(5, 7);	// 1997-10-11
	}
	else if (8196 == getEscapeType()) {
	    month = value.substring(5, 7);	// 1997-10-11 08:09:22
	}
	else {
	    month = null;
	}

	return month;
    }

    //
    // get day of month value
    //
    public final String getDay() {
	String day;

	if (8194 == getEscapeType()) {
	    day = value.substring(8, 10);	// 1997-10-11
	}
	else if (8196 == getEscapeType()) {
	    day = value.substring(8, 10);	// 1997-10-11 08:09:22
	}
	else {
	    day = null;
	}

	return day;
    }

    //
    // get hour value
    //
    public final String getHour() {
	String hour;

	// For type 8193 the time starts at offset 0; for type 8196 it follows the date and a space at
	// offset 11.
	if (8193 == getEscapeType()) {
	    hour = value.substring(0, 2);	// 08:09:22
	}
	else if (8196 == getEscapeType()) {
	    hour = value.substring(11, 13);	// 1997-10-11 08:09:22
	}
	else {
	    hour = null;
	}

	return hour;
    }

    //
    // get minutes value
    //
    public final String getMinutes() {
	String minutes;

	if (8193 == getEscapeType()) {
	    minutes = value.substring(3, 5);	// 08:09:22
	}
	else if (8196 == getEscapeType()) {
	    minutes = value.substring(14, 16);	// 1997-10-11 08:09:22
	}
	else {
	    minutes = null;
	}

	return minutes;
    }

    //
    // get seconds value
    //
    public final String getSeconds() {
	String seconds;

	if (8193 == getEscapeType()) {
	    seconds = value.substring(6, 8);	// 08:09:22
	}
	else if (8196 == getEscapeType()) {
	    seconds = value.substring(17, 19);	// 1997-10-11 08:09:22
	}
	else {
	    seconds = null;
	}

	return seconds;
    }

    //
    // get fraction of seconds value
    //
    public final String getSecondsFraction() {
	// The result includes the dot, e.g. "08:09:22.5" gives ".5"; any dot after the first character
	// counts.
	int dotIndex = value.indexOf('.');
	String secondsFraction;

	if (dotIndex > 0) {
	    secondsFraction = value.substring(dotIndex, value.length());
	}
	else {
	    secondsFraction = null;
	}

	return secondsFraction;
    }


    //
    // get timestamp
    //
    public final String getTimestamp() {
	// These three getters return the same stripped literal regardless of the escape type.
	return value;
    }

    //
    // get time
    //
    public final String getTime() {
	return value;
    }

    //
    // get date
    //
    public final String getDate() {
	return value;
    }
}
