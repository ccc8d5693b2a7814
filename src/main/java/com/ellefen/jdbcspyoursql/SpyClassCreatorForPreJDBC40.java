/*
 * Builds the base spy classes directly with their constructors, passing the same arguments the
 * JDBC 4.0 factory hands to init. No exception is caught, so anything a constructor throws goes
 * straight to the caller. Each method returns a new object and never null.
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
 * This implementation of <code>SpyClassCreator</code> interface 
 * creates the classes that do not implement JDBC 4.0 new methods. This class 
 * is used when the spy driver is loaded by a JVM version 1.5 or lower.
 * 
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {

	private static String footprint = "$Revision: #2 $";
	
	public SpyClassCreatorForPreJDBC40() {
		
	}
	
	/**
	 * A CallableStatement spy receives the real statement, the logger and the SpyConnection that
	 * created it.
	 */
	public SpyCallableStatement createCallableStatement(
			CallableStatement realCallableStatement, SpyLogger spyLogger, SpyConnection spyConnection) {

		return 
			new SpyCallableStatement(realCallableStatement, spyLogger, spyConnection);
	}

	public SpyConnection createConnection(Connection realConnection, 
			SpyLogger spyLogger) {
		
		return new SpyConnection(realConnection, spyLogger);
	}

	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData realDatabaseMetaData, SpyLogger spyLogger, SpyConnection spyConnection) {

		return 
			new SpyDatabaseMetaData(realDatabaseMetaData, spyLogger, 
					spyConnection);
	}

	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData realParameterMetaData, SpyLogger spyLogger) {
		
		return 
			new SpyParameterMetaData(realParameterMetaData, spyLogger);
	}

	/**
	 * Uses the data-source logger, matching the type the interface declares for pooled
	 * connections.
	 */
	public SpyPooledConnection createPooledConnection(
			PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger) {
		
		return 
		    new SpyPooledConnection(realPooledConnection, spyLogger);
	}

	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement realPreparedStatement, SpyLogger spyLogger,  SpyConnection spyConnection) {
		
		return 
		    new SpyPreparedStatement(realPreparedStatement, spyLogger, spyConnection);
	}

	/**
	 * The constructor here is called without a SpyStatement, unlike the four-argument overload
	 * below.
	 */
	public SpyResultSet createResultSet(ResultSet realResultSet, SpyLogger spyLogger,
	    SpyConnection spyConnection) throws SQLException {
		
		return 
		    new SpyResultSet(realResultSet, spyLogger, spyConnection);
	}

	/**
	 * Any SQLException from the SpyResultSet constructor passes through as declared, while the
	 * JDBC 4.0 factory catches it.
	 */
	public SpyResultSet createResultSet(SpyStatement spyStatement, 
            ResultSet realResultSet, SpyLogger spyLogger,
            SpyConnection spyConnection) 
	throws SQLException {
		
		return 
		    new SpyResultSet(spyStatement, realResultSet, spyLogger, spyConnection);
	}

	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger) {
		
		return new SpyResultSetMetaData(realResultSetMetaData, spyLogger);
	}

	public SpyStatement createStatement(Statement realStatement, SpyLogger spyLogger,
	    SpyConnection spyConnection) {
		
		return new SpyStatement(realStatement, spyLogger, spyConnection);
	}

}
