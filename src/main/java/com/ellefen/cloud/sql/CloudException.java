package com.ellefen.cloud.sql;

/**
 * An error of the database that holds the layer's files, carried over from its SQLException.
 */
public class CloudException extends DriverException {
	private static final long serialVersionUID = 1L;

	/**
	 * As a DriverException, this is also caught by handlers of DriverException or SqlException.
	 */
	public CloudException(Throwable cause, String message, String sqlState, int errorCode) {
		super(cause, message, sqlState, errorCode);
	}
}
