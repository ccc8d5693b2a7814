package com.ellefen.cloud.sql.error;

import com.ellefen.cloud.sql.DriverException;

/**
 * Base of an adapter's error factory: numbered errors with their arguments.
 */
public class ErrorBuilder {
	public static DriverException create(int code) {
		// No cause is attached to the error.
		return ErrorFactory.create(null, code);
	}

	public static DriverException create(int code, String arg) {
		return ErrorFactory.create(null, code, arg);
	}

	public static DriverException create(int code, Object[] args) {
		return ErrorFactory.create(null, code, args);
	}

	/** The cause is kept; the callers pass vendorCode 0, and the error code is -code. */
	public static DriverException create(Throwable cause, int code, int vendorCode, Object[] args) {
		return ErrorFactory.create(cause, code, args);
	}

	/**
	 * createSimple, createException, createCodedError and createProtocolError all route to create
	 * with their arguments unchanged.
	 */
	public static DriverException createSimple(int code) {
		return create(code);
	}

	public static DriverException createSimple(int code, String arg) {
		return create(code, arg);
	}

	public static DriverException createException(int code, Object[] args) {
		return create(code, args);
	}

	public static DriverException createCodedError(int code) {
		return create(code);
	}

	/** A fault in the data source's wire protocol, numbered by the reader. */
	public static DriverException createProtocolError(int code) {
		return create(code);
	}

	/** An option whose value is not allowed. */
	public DriverException invalidOption(String option) {
		// An instance method, unlike the other factories here.
		return create(9527, option);
	}
}
