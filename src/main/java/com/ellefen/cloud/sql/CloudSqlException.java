package com.ellefen.cloud.sql;

/**
 * An error raised while working on the adapter's metadata and schema objects.
 */
public class CloudSqlException extends SqlException {
	private static final long serialVersionUID = 1L;

	/**
	 * The name differs from CloudSQLException only in case. That class derives from this one
	 * through DriverException.
	 */
	public CloudSqlException(Throwable cause, String message, String sqlState, int errorCode) {
		super(cause, message, sqlState, errorCode);
	}
}
