/*
 * Declares the factory that builds spy wrappers around real JDBC objects. Most methods take the
 * real object, the SpyLogger to write to and, for objects that belong to a connection, the owning
 * SpyConnection. Two implementations follow: one calls the base spy constructors and one loads
 * JDBC 4.0 subclasses by class name.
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
 * This class defines the interface for creating classes implementing JDBC
 * interfaces.
 */
public interface SpyClassCreator {

	static String footprint = "$Revision: #2 $";

	public SpyCallableStatement createCallableStatement(
			CallableStatement realCallableStatement, SpyLogger spyLogger, 
			SpyConnection spyConnection);

	public SpyConnection createConnection(Connection realConnection,
			SpyLogger spyLogger);

	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData realDatabaseMetaData, SpyLogger spyLogger, 
			SpyConnection spyConnection);

	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData realParameterMetaData, SpyLogger spyLogger);

	/**
	 * A pooled connection is the only product logged through SpyLoggerForDataSource instead of a
	 * plain SpyLogger.
	 */
	public SpyPooledConnection createPooledConnection(
			PooledConnection realPooledConnection,
			SpyLoggerForDataSource spyLogger);

	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement realPreparedStatement, SpyLogger spyLogger, 
			SpyConnection spyConnection);

	/**
	 * The two createResultSet overloads are the only methods declared to throw SQLException.
	 */
	public SpyResultSet createResultSet(ResultSet realResultSet,
			SpyLogger spyLogger, 
			SpyConnection spyConnection) throws SQLException;

	/**
	 * This overload also records the SpyStatement that produced the result set; the other has no
	 * statement to link.
	 */
	public SpyResultSet createResultSet(SpyStatement spyStatement, 
            ResultSet realResultSet,
			SpyLogger spyLogger, 
			SpyConnection spyConnection) throws SQLException;

	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger);

	public SpyStatement createStatement(Statement realStatement,
			SpyLogger spyLogger, SpyConnection spyConnection);

}
