package com.ellefen.cloud.sql;

/**
 * An error of the layer's numbered message kind, as the error factories create it.
 */
public class DriverException extends CloudSqlException {
	private static final long serialVersionUID = 1L;

	/**
	 * Every factory in ErrorBuilder returns this type, and CloudException and CloudSQLException
	 * extend it.
	 */
	public DriverException(Throwable cause, String message, String sqlState, int errorCode) {
		super(cause, message, sqlState, errorCode);
	}
}
