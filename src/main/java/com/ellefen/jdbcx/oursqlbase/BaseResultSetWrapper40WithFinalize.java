/*
 * Wraps a JDBC 4.0 result set and runs doFinalize when the garbage collector finalizes it.
 */
package com.ellefen.jdbcx.oursqlbase;

public class BaseResultSetWrapper40WithFinalize extends BaseResultSetWrapper40 {
	private static String footprint = "$Revision: #1 $";

	protected void finalize() throws Throwable {
		super.doFinalize();
	}
}
