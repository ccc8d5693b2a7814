package com.ellefen.cloud.sql.map;

/**
 * Shared Integer objects for small values.
 */
public class IntegerCache {
	public static Integer valueOf(int value) {
		// Integer.valueOf returns shared objects for at least -128 to 127; other values may be new
		// objects.
		return Integer.valueOf(value);
	}
}
