package com.ellefen.cloud.sql.error;

/**
 * Checks of states the layer's code relies on.
 */
public class Assert {
	/** Fails with message when condition is false. */
	public static void check(boolean condition, String message) {
		// IllegalStateException is not a SqlException, so handlers of the layer's errors do not
		// catch it.
		if (!condition) throw new IllegalStateException(message);
	}
}
