/*
 * Builds the JDBC 4.0 spy subclasses by loading each class by name, creating it through its
 * no-argument constructor and then calling init with the real object, the logger and, where
 * needed, the owning SpyConnection. These init arguments match the constructor arguments used by
 * the pre-JDBC 4.0 factory, so both factories give callers the same wiring. Every Exception from
 * loading, casting, instantiating or init is caught inside the method, so none reaches the caller.
 * If the failure comes before the assignment the method returns null; if only init fails, the new
 * but uninitialised instance is returned.
 */
package com.ellefen.jdbcspyoursql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.PooledConnection;

/**
 * This implementation of <code>SpyClassCreator</code> interface creates
 * the spy classes that implement JDBC 4.0 new interfaces. Consequently, 
 * this class is used when the spy driver is loaded by a JVM version 1.6 or higher.
 * 
 */
public class SpyClassCreatorForJDBC40 implements SpyClassCreator {

	private static String footprint = "$Revision: #2 $";

	/**
	 * Each name must be a class with a public no-argument constructor that can be cast to the
	 * matching Spy base type; otherwise Class.forName, newInstance or the cast throws and the
	 * factory method returns null.
	 */
	static String spyCallableStatementClassName = "com.ellefen.jdbcspyoursql.SpyCallableStatement40";
	static String spyConnectionClassName = "com.ellefen.jdbcspyoursql.SpyConnection40";
	static String spyDatabaseMetaDataClassName = "com.ellefen.jdbcspyoursql.SpyDatabaseMetaData40";
	static String spyPooledConnectionClassName = "com.ellefen.jdbcspyoursql.SpyPooledConnection40";
	static String spyParameterMetaDataClassName = "com.ellefen.jdbcspyoursql.SpyParameterMetaData40";
	static String spyPreparedStatementClassName = "com.ellefen.jdbcspyoursql.SpyPreparedStatement40";
	static String spyResultSetClassName = "com.ellefen.jdbcspyoursql.SpyResultSet40";
	static String spyResultSetMetaDataClassName = "com.ellefen.jdbcspyoursql.SpyResultSetMetaData40";
	static String spyStatementClassName = "com.ellefen.jdbcspyoursql.SpyStatement40";

	/**
	 * The no-argument constructor holds no state; all factory methods rely only on the static
	 * class names.
	 */
	public SpyClassCreatorForJDBC40() {

	}

	public SpyCallableStatement createCallableStatement(
			CallableStatement realCallableStatement, 
			SpyLogger spyLogger, 
			SpyConnection spyConnection) {

		// Stays null if Class.forName, newInstance or the cast fails, and that null is what the
		// caller receives.
		SpyCallableStatement cstmt = null;

		try {
			cstmt = (SpyCallableStatement) Class.forName(
					spyCallableStatementClassName).newInstance();
			// init runs after the assignment, so an exception thrown here still returns the
			// created object rather than null.
			cstmt.init(realCallableStatement, spyLogger, spyConnection);
		} catch (Exception e) {
		}

		return cstmt;
	}

	public SpyConnection createConnection(Connection realConnection,
			SpyLogger spy) {

		SpyConnection conn = null;

		// The only factory method in this class that reports a failure, printing "Error: " and the
		// exception message to standard output.
		try {
			conn = (SpyConnection) Class.forName(spyConnectionClassName)
					.newInstance();
			conn.init(realConnection, spy);
		} catch (Exception e) {
		    System.out.println("Error: " + e.getMessage());
		}

		return conn;
	}

	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData realDatabaseMetaData, SpyLogger spyLogger, 
			SpyConnection spyConnection) {

		SpyDatabaseMetaData dbmd = null;

		try {
			dbmd = (SpyDatabaseMetaData) Class.forName(
					spyDatabaseMetaDataClassName).newInstance();
			dbmd.init(realDatabaseMetaData, spyLogger, spyConnection);
		} catch (Exception e) {
	         // Prints only the exception message, without a prefix; the other factory methods
	         // apart from createConnection print nothing.
	         System.out.println(e.getMessage());
		}

		return dbmd;
	}

	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData realParameterMetaData, SpyLogger spyLogger) {

		SpyParameterMetaData pmd = null;

		try {
			pmd = (SpyParameterMetaData) Class.forName(
					spyParameterMetaDataClassName).newInstance();
			pmd.init(realParameterMetaData, spyLogger);
		} catch (Exception e) {
		}

		return pmd;
	}

	/**
	 * The pooled connection is set up with the data-source logger, and unlike the statement-type
	 * products it has no SpyConnection.
	 */
	public SpyPooledConnection createPooledConnection(
			PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
		
		SpyPooledConnection pconn = null;

		try {
			pconn = (SpyPooledConnection) Class.forName(
					spyPooledConnectionClassName).newInstance();
			pconn.init(realPooledConnection, spyLogger);
		} catch (Exception e) {
		}

		return pconn;
	}

	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement realPreparedStatement, SpyLogger spyLogger, 
			SpyConnection spyConnection) {

		SpyPreparedStatement pstmt = null;

		try {
			pstmt = (SpyPreparedStatement) Class.forName(
					spyPreparedStatementClassName).newInstance();
			pstmt.init(realPreparedStatement, spyLogger, spyConnection);
		} catch (Exception e) {
		}

		return pstmt;
	}

	public SpyResultSet createResultSet(ResultSet realResultSet,
			SpyLogger spyLogger, SpyConnection spyConnection) 
	throws SQLException {

		SpyResultSet rs = null;

		try {
			rs = (SpyResultSet) Class.forName(spyResultSetClassName)
					.newInstance();
			rs.init(realResultSet, spyLogger, spyConnection);
		} catch (Exception e) {
		}

		return rs;
	}

	/**
	 * Same class as the three-argument overload; only the init call differs, passing the
	 * SpyStatement first so the result set is tied to it.
	 */
	public SpyResultSet createResultSet(SpyStatement spyStatement, 
            ResultSet realResultSet, SpyLogger spyLogger,
            SpyConnection spyConnection) 
	throws SQLException {

		SpyResultSet rs = null;

		try {
			rs = (SpyResultSet) Class.forName(spyResultSetClassName)
					.newInstance();
			rs.init(spyStatement, realResultSet, spyLogger, spyConnection);
		} catch (Exception e) {
		}

		return rs;
	}

	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger) {

		SpyResultSetMetaData rsmd = null;

		try {
			rsmd = (SpyResultSetMetaData) Class.forName(
					spyResultSetMetaDataClassName).newInstance();
			rsmd.init(realResultSetMetaData, spyLogger);
		} catch (Exception e) {
		}

		return rsmd;
	}

	public SpyStatement createStatement(Statement realStatement,
			SpyLogger spyLogger, 
			SpyConnection spyConnection) {

		SpyStatement stmt = null;

		try {
			stmt = (SpyStatement) Class.forName(spyStatementClassName)
					.newInstance();
			stmt.init(realStatement, spyLogger, spyConnection);
		} catch (Exception e) {
		}

		return stmt;
	}

}
