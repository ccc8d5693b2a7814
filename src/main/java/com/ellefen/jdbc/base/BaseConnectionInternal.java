package com.ellefen.jdbc.base;

import com.ellefen.jdbc.extensions.DDBulkLoad;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Used so Connection can be typecast when DDBulkLoad class is created
 */
public interface BaseConnectionInternal
{
	/**
	 * Revision marker string. No method reads it.
	 */
	final static String		footprint = "$Revision: #4 $";

	/**
	 * Gives the bulk load code the underlying JDBC Connection behind this object.
	 */
	public Connection getBaseConnection() throws SQLException; 

	/**
	 * DDBulkLoadFactory calls this only after a connection passes its null, closed and product
	 * checks. Any Throwable thrown here is reported to the caller as "bulk load not supported".
	 */
	public DDBulkLoad createBulkLoadObject() throws SQLException;
}
