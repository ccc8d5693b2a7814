package com.ellefen.cloud.sql.map;

/**
 * Boxes the values adapters read into the Java objects of the layer's types.
 */
public class ValueMapper {
	public static Integer box(int value) {
		return Integer.valueOf(value);
	}

	public static Long box(long value) {
		return Long.valueOf(value);
	}

	/** Strings are their own boxes. */
	public static String box(String value) {
		return value;
	}

	/** The double whose IEEE 754 bits these are. */
	public static Double fromDoubleBits(long bits) {
		// E.g. bits 0x4000000000000000L give 2.0, as in ValueFactory.doubleValue.
		return Double.valueOf(Double.longBitsToDouble(bits));
	}
}
