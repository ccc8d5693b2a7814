/*
 * Result-set wrapper built directly by its constructors, which hand their arguments to init, and
 * whose finalize runs doFinalize during garbage collection.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.sql.ResultSet;

public class BaseResultSetWrapperWithFinalize extends BaseResultSetWrapper {
	private static String footprint = "$Revision: #1 $";

	public BaseResultSetWrapperWithFinalize(
	  ResultSet realResultSet,
	  BaseConnectionWrapper connectionWrapper) {
		init(realResultSet, connectionWrapper);
	}

	/**
	 * Passes the statement wrapper to init as well.
	 */
	public BaseResultSetWrapperWithFinalize(
	  BaseStatementWrapper statementWrapper,
	  ResultSet realResultSet,
	  BaseConnectionWrapper connectionWrapper) {
		init(statementWrapper, realResultSet, connectionWrapper);
	}

	protected void finalize() throws Throwable {
		super.doFinalize();
	}
}
