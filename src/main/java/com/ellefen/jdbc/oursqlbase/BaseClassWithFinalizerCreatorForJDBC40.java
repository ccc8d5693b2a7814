/*
 * Builds JDBC 4.0 wrappers with finalizers for statements, result sets and database metadata. Each
 * wrapper class is loaded by name with Class.forName and created through its no-argument
 * constructor. init is then called with the real JDBC object and the owning wrappers, and must run
 * before the wrapper is handed out. Any exception from loading, creating or init is caught and
 * dropped, and the method returns whatever was assigned, which is null when the class could not be
 * created.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class BaseClassWithFinalizerCreatorForJDBC40 extends BaseClassCreatorForJDBC40 {

    static private String	footprint = "$Revision: #1 $";

	/**
	 * Fully qualified names resolved at run time by the factory methods. Each must name a subclass
	 * of the matching wrapper type with a public no-argument constructor; otherwise newInstance or
	 * the cast fails and null is returned.
	 */
	static String baseStatementWrapper40ClassName = "com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper40WithFinalize";
	static String baseResultSetWrapper40ClassName = "com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper40WithFinalize";
	static String baseDatabaseMetaDataWrapper40ClassName = "com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper40WithFinalize";

	public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData realDatabaseMetaData, BaseConnectionWrapper connectionWrapper) {
	    BaseDatabaseMetaDataWrapper dbmd = null;
	    try {
	    	dbmd = (BaseDatabaseMetaDataWrapper)Class.forName(baseDatabaseMetaDataWrapper40ClassName).newInstance();
			dbmd.init(realDatabaseMetaData, connectionWrapper);
	    }
	    catch (Exception e) {
	      	;
	    }
	    return dbmd;
	  }

	public BaseResultSetWrapper createResultSetWrapper(
			BaseStatementWrapper statementWrapper, ResultSet realResultSet,
			BaseConnectionWrapper connectionWrapper) throws SQLException {
	    BaseResultSetWrapper rs = null;
	    try {
	    	rs = (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
			rs.init(statementWrapper, realResultSet, connectionWrapper);
	    }
	    catch (Exception e ) {
	      	;
	    }
	    return rs;
	}

	public BaseResultSetWrapper createResultSetWrapper(
			ResultSet realResultSet, BaseConnectionWrapper connectionWrapper)
			throws SQLException {
	    BaseResultSetWrapper rs = null;
	    try {
	    	rs = (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
			rs.init(realResultSet, connectionWrapper);
	    }
	    catch (Exception e ) {
	      	;
	    }
	    return rs;
	}

	public BaseStatementWrapper createStatementWrapper(
			BaseConnectionWrapper connectionWrapper, Statement realStatement) {
	    BaseStatementWrapper stmt = null;
	    try {
	    	stmt = (BaseStatementWrapper)Class.forName(baseStatementWrapper40ClassName).newInstance();
			stmt.init(connectionWrapper, realStatement);
	    }
	    catch (Exception e) {
	      	;
	    }
	    return stmt;
	  }

}
