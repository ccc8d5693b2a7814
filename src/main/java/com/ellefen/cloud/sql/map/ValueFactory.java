package com.ellefen.cloud.sql.map;

import java.math.BigDecimal;

/**
 * Makes the values of BOOLEAN, DOUBLE and DECIMAL columns.
 */
public class ValueFactory {
	public static Boolean booleanValue(boolean value) {
		return Boolean.valueOf(value);
	}

	/** The double whose IEEE 754 bits these are. */
	public static Double doubleValue(long bits) {
		// E.g. bits 0x3FF0000000000000L give 1.0; NaN bit patterns give NaN.
		return Double.valueOf(Double.longBitsToDouble(bits));
	}

	public static BigDecimal decimalValue(BigDecimal value) {
		// The same object is returned, not a copy.
		return value;
	}
}
