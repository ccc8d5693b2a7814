package com.ellefen.cloud.sql;

/**
 * An error reported by an adapter about its data source.
 */
public class CloudSQLException extends DriverException {
	private static final long serialVersionUID = 1L;

	public CloudSQLException(Throwable cause, String message, String sqlState, int errorCode) {
		super(cause, message, sqlState, errorCode);
	}

	/** Keeps the cause's message. */
	public CloudSQLException(Throwable cause, String sqlState, int errorCode) {
		// A null cause gives a null message instead of failing.
		super(cause, null == cause ? null : cause.getMessage(), sqlState, errorCode);
	}
}
