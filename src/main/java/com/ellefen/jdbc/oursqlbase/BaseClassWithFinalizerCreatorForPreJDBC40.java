/*
 * Builds the finalizer-carrying wrappers for statements, result sets and database metadata by
 * calling their constructors directly, passing the real JDBC object and owning wrappers straight
 * through. Construction and initialization happen in one step, and no exception is caught here, so
 * a failure in a constructor reaches the caller.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapperWithFinalize;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapperWithFinalize;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapperWithFinalize;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class BaseClassWithFinalizerCreatorForPreJDBC40 extends BaseClassCreatorForPreJDBC40 {

    static private String	footprint = "$Revision: #1 $";

	public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData realDatabaseMetaData, BaseConnectionWrapper connectionWrapper) {
		return new BaseDatabaseMetaDataWrapperWithFinalize(realDatabaseMetaData, connectionWrapper);
	  }

	public BaseResultSetWrapper createResultSetWrapper(
			BaseStatementWrapper statementWrapper, ResultSet realResultSet,
			BaseConnectionWrapper connectionWrapper) throws SQLException {
		return new BaseResultSetWrapperWithFinalize(statementWrapper, realResultSet, connectionWrapper);
	}

	/**
	 * Same as the method above but with no statement wrapper, so the two-argument constructor is
	 * used.
	 */
	public BaseResultSetWrapper createResultSetWrapper(
			ResultSet realResultSet, BaseConnectionWrapper connectionWrapper)
			throws SQLException {
		return new BaseResultSetWrapperWithFinalize(realResultSet, connectionWrapper);
	}

	public BaseStatementWrapper createStatementWrapper(
			BaseConnectionWrapper connectionWrapper, Statement realStatement) {
		return new BaseStatementWrapperWithFinalize(connectionWrapper, realStatement);
	}

}
