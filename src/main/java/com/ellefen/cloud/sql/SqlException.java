package com.ellefen.cloud.sql;

/**
 * An error of the cloud SQL layer: a message, an SQL state and a vendor code. Negative codes are
 * the layer's own message numbers. Unchecked, so the layer's callers need not declare it.
 */
public class SqlException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final String sqlState;
	private final int errorCode;

	public SqlException(Throwable cause, String message, String sqlState, int errorCode) {
		// The message may be null. The SQL state and code are kept apart from it and do not appear
		// in it.
		super(message, cause);
		this.sqlState = sqlState;
		this.errorCode = errorCode;
	}

	public String getSQLState() {
		return sqlState;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
