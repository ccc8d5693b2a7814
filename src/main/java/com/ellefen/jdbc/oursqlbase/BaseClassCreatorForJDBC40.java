/*
 * Builds the driver's JDBC 4.0 objects by loading a class named in a static string with
 * Class.forName, creating it through its no-argument constructor and then calling its init method
 * with the factory arguments. The statement, prepared statement and result set factories pick a
 * failover variant when the owning connection's failoverMode is nonzero. A failure to load,
 * instantiate or cast a class is caught and discarded, so the method returns null rather than
 * throwing. Where init runs inside the try, its exceptions are discarded too. Where init runs
 * after the try, an SQLException from init reaches the caller.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcx.oursqlbase.BaseCallableStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper;
import com.ellefen.jdbcx.oursqlbase.BasePooledConnection;
import com.ellefen.jdbcx.oursqlbase.BasePreparedStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseXAConnection;
import com.ellefen.jdbcx.oursqlbase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * BaseClassUtility installs this creator when the JVM reports version 1.6 or higher and the
 * ELLEFEN.includeFinalizers property is set to false.
 */
public class BaseClassCreatorForJDBC40 implements BaseClassCreator 
{
	private static String footprint = "$Revision: #11 $";

	/**
	 * Each string must be the exact fully qualified name of a class on the classpath with a public
	 * no-argument constructor, because the only sign of a wrong name is a null result from the
	 * matching factory method.
	 */
	private static String baseStatementWrapper40ClassName                    = "com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper40";
	private static String baseCallableStatement40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BaseCallableStatement40";
	private static String baseCallableStatementPoolable40ClassName 			 = "com.ellefen.jdbc.oursqlbase.BaseCallableStatementPoolable40";
	private static String baseCallbleStatement40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BaseCallbleStatement40";
	private static String baseConnection40ClassName 						 = "com.ellefen.jdbc.oursqlbase.BaseConnection40";
	private static String baseDatabaseMetaData40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData40";
	private static String baseParameterMetaData40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BaseParameterMetaData40";
	private static String basePreparedStatement40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BasePreparedStatement40";
	private static String baseXaConnection40ClassName 						 = "com.ellefen.jdbcx.oursqlbase.BaseXAConnection40";
	private static String basePreparedStatementWrapper40ClassName            = "com.ellefen.jdbcx.oursqlbase.BasePreparedStatementWrapper40";
	private static String baseResultSetWrapper40ClassName                    = "com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper40";
	private static String basePooledConnection40ClassName                    = "com.ellefen.jdbcx.oursqlbase.BasePooledConnection40";
	private static String baseDatabaseMetaDataWrapper40ClassName             = "com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper40";
	private static String baseConnectionWrapper40ClassName                   = "com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper40";
	private static String baseCallableStatementWrapper40ClassName            = "com.ellefen.jdbcx.oursqlbase.BaseCallableStatementWrapper40";
	private static String baseStatement40ClassName 							 = "com.ellefen.jdbc.oursqlbase.BaseStatement40";
	private static String baseResultSetMetaData40ClassName 					 = "com.ellefen.jdbc.oursqlbase.BaseResultSetMetaData40";
	private static String baseResultSet40ClassName 							 = "com.ellefen.jdbc.oursqlbase.BaseResultSet40";
	private static String basePreparedStatementPoolable40ClassName 			 = "com.ellefen.jdbc.oursqlbase.BasePreparedStatementPoolable40";
	private static String baseExceptions40ClassName 						 = "com.ellefen.jdbc.oursqlbase.BaseExceptions40";

    /**
     * Used in place of the plain statement, prepared statement and result set classes when the
     * connection's failoverMode is not 0.
     */
    private static String baseStatement40ForFailoverClassName                = "com.ellefen.jdbc.oursqlbase.BaseStatement40ForFailover";
    private static String basePreparedStatement40ForFailoverClassName        = "com.ellefen.jdbc.oursqlbase.BasePreparedStatement40ForFailover";
    private static String baseResultSet40ForFailoverClassName                = "com.ellefen.jdbc.oursqlbase.BaseResultSet40ForFailover";


	public BaseConnection createConnection()
	{
		BaseConnection conn = null;
		// No init call follows, so the caller must fill in the connection's fields itself, as
		// BaseClassUtility.getConnection does.
		try {conn = (BaseConnection) Class.forName(baseConnection40ClassName).newInstance();} catch (Exception e) {}
		return conn;
	}

	public BaseXAConnection createXaConnection(BaseXADataSource xaDataSource, BaseConnection realConnection) throws SQLException
	{
		BaseXAConnection conn = null;
		try {conn = (BaseXAConnection) Class.forName(baseXaConnection40ClassName).newInstance();} catch (Exception e) {}
		// Init runs outside the try, so its SQLException propagates, and it is skipped when
		// loading left conn null.
		if (conn!=null) conn.init(xaDataSource, realConnection);
		return conn;
	}

	public BaseCallableStatement createCallableStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		BaseCallableStatement cstmt = null;
		// Only load and cast failures are swallowed here; an SQLException from init on the next
		// line goes to the caller.
		try {cstmt = (BaseCallableStatement) Class.forName(baseCallableStatement40ClassName).newInstance();} catch (Exception e) {}
		if (cstmt!=null) cstmt.init(connection, sql, resultSetType, resultSetConcurrency);
		return cstmt;
	}

	public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement realCallableStatement, BaseStatementPool pool)
	{
		BaseCallableStatementPoolable cstmt = null;
		// Init here declares no checked exception and runs only after a successful load.
		try {cstmt = (BaseCallableStatementPoolable) Class.forName(baseCallableStatementPoolable40ClassName).newInstance();} catch (Exception e) {}
		if (cstmt!=null) cstmt.init(realCallableStatement, pool);
		return cstmt;
	}

	public BaseCallbleStatement createCallbleStatement(Connection connection)
	{
		BaseCallbleStatement cstmt = null;
		try 
		{
			// Init runs inside the try, so an exception from init is discarded too, and because
			// cstmt is already assigned the instance is still returned without a completed init.
			cstmt = (BaseCallbleStatement) Class.forName(baseCallbleStatement40ClassName).newInstance();
			cstmt.init(connection);
		} 
		catch (Exception e) {}
		return cstmt;
	}

	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData implDatabaseMetaData)
	{
		BaseDatabaseMetaData dbmd = null;
		try 
		{
			// Same pattern as the callable statement above: failures from either the load or init
			// are swallowed, and the object is returned once assigned.
			dbmd = (BaseDatabaseMetaData) Class.forName(baseDatabaseMetaData40ClassName).newInstance();
			dbmd.init(connection, implDatabaseMetaData);
		} 
		catch (Exception e) {}
		return dbmd;
	}

	public BaseParameterMetaData createParameterMetaData(BaseParameters parameters)
	{
		BaseParameterMetaData pmd = null;
		try 
		{
			pmd = (BaseParameterMetaData) Class.forName(baseParameterMetaData40ClassName).newInstance();
			pmd.init(parameters);
		} 
		catch (Exception e) {}
		return pmd;
	}
	public BasePreparedStatement createPreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, boolean autoGeneratedKeysRequested, BaseColumns requestedKeyColumnDescriptions, String[] requestedKeyColumns) throws SQLException
	{
		BasePreparedStatement pstmt = null;
		try 
		{
            // A failoverMode of 0 selects the plain class, and any other value, for example 1,
            // selects the failover class; a null connection throws inside the try and so also
            // yields null.
            if (connection.failoverMode == 0)
            {
                pstmt = (BasePreparedStatement) Class.forName(basePreparedStatement40ClassName).newInstance();
            }
            else
            {
                pstmt = (BasePreparedStatement) Class.forName(basePreparedStatement40ForFailoverClassName).newInstance();
            }
		} 
		catch (Exception e) {}
		// All seven arguments pass straight to init, and an SQLException from it reaches the
		// caller.
		if (pstmt!=null) pstmt.init(connection, sql, resultSetType, resultSetConcurrency, autoGeneratedKeysRequested, requestedKeyColumnDescriptions, requestedKeyColumns);
		return pstmt;
	}

	public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement realPreparedStatement, BaseStatementPool pool) 
	{
		BasePreparedStatementPoolable pstmt = null;
		try 
		{
			// Load and init failures are both discarded; an instance whose init threw is still
			// returned.
			pstmt = (BasePreparedStatementPoolable) Class.forName(basePreparedStatementPoolable40ClassName).newInstance();
			pstmt.init(realPreparedStatement, pool);
		} 
		catch (Exception e) {}
		return pstmt;
	}

	public BaseResultSet createResultSet(BaseStatement statement, BaseColumns columns, BaseImplResultSet implResultSet) throws SQLException
	{
		BaseResultSet rs = null;
		try 
		{
            // The mode is read from the statement's own connection, so a result set follows the
            // failover setting of the statement that produced it.
            if (statement.connection.failoverMode == 0)
            {
                rs = (BaseResultSet) Class.forName(baseResultSet40ClassName).newInstance();
            }
            else
            {
                rs = (BaseResultSet) Class.forName(baseResultSet40ForFailoverClassName).newInstance();
            }
		} 
		catch (Exception e) {}
		// Init runs after the try, so its SQLException propagates.
		if (rs!=null) rs.init(statement, columns, implResultSet);
		return rs;
	}

	public BaseResultSetMetaData createResultSetMetaData(Object associate, BaseExceptions exceptions)
	{
		BaseResultSetMetaData rsmd = null;
		try
		{
			// The associate is passed to init as an untyped Object, so any mismatch in its type
			// shows up only inside init and is then swallowed here.
			rsmd = (BaseResultSetMetaData) Class.forName(baseResultSetMetaData40ClassName).newInstance();
			rsmd.init(associate, exceptions);
		}
		catch (Exception e) {}
		return rsmd;
	}

	public BaseStatement createStatement(BaseConnection connection, int requestedResultSetScrollType, int requestedResultSetConcurrency) throws SQLException
	{
		BaseStatement stmt = null;
		try
		{
            if (connection.failoverMode == 0)
            {
                stmt = (BaseStatement) Class.forName(baseStatement40ClassName).newInstance();
            }
            else
            {
                stmt = (BaseStatement) Class.forName(baseStatement40ForFailoverClassName).newInstance();
            }
		}
		catch (Exception e) {}
		// The fourth init argument is always false from this factory.
		if (stmt!=null) stmt.init(connection, requestedResultSetScrollType, requestedResultSetConcurrency, false);
		return stmt;
	}

	public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper connectionWrapper, CallableStatement realCallableStatement)
	{
		BaseCallableStatementWrapper cstmt = null;
		try
		{
			// Wrapper factories below all call init inside the try, so any failure in load or init
			// is discarded.
			cstmt = (BaseCallableStatementWrapper) Class.forName(baseCallableStatementWrapper40ClassName).newInstance();
			cstmt.init(connectionWrapper, realCallableStatement);
		}
		catch (Exception e)	{}
		return cstmt;
	}

	public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection, BaseExceptions exceptions)
	{
		BaseConnectionWrapper conn = null;
		try
		{
			// Failures are discarded; conn is returned once assigned even if init then threw.
			conn = (BaseConnectionWrapper) Class.forName(baseConnectionWrapper40ClassName).newInstance();
			conn.init(pooledConnection, exceptions);
		}
		catch (Exception e) {}
		return conn;
	}

	public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData realDatabaseMetaData, BaseConnectionWrapper connectionWrapper)
	{
		BaseDatabaseMetaDataWrapper dbmd = null;
		try
		{
			dbmd = (BaseDatabaseMetaDataWrapper) Class.forName(baseDatabaseMetaDataWrapper40ClassName).newInstance();
			dbmd.init(realDatabaseMetaData, connectionWrapper);
		}
		catch (Exception e) {}
		return dbmd;
	}

	public BasePooledConnection createPooledConnection(BaseConnection realConnection)
	{
		BasePooledConnection conn = null;
		try
		{
			// Wraps the given real connection; a failed load returns null.
			conn = (BasePooledConnection) Class.forName(basePooledConnection40ClassName).newInstance();
			conn.init(realConnection);
		}
		catch (Exception e) {}
		return conn;
	}

	public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper connectionWrapper, PreparedStatement realPreparedStatement)
	{
		BasePreparedStatementWrapper pstmt = null;
		try
		{
			pstmt = (BasePreparedStatementWrapper) Class.forName(basePreparedStatementWrapper40ClassName).newInstance();
			pstmt.init(connectionWrapper, realPreparedStatement);
		}
		catch (Exception e)	{}
		return pstmt;
	}

	public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper statementWrapper, ResultSet realResultSet, BaseConnectionWrapper connectionWrapper) throws SQLException
	{
		BaseResultSetWrapper rs = null;
		try
		{
			// Although the method declares SQLException, an SQLException from init is caught here
			// and not rethrown.
			rs = (BaseResultSetWrapper) Class.forName(baseResultSetWrapper40ClassName).newInstance();
			rs.init(statementWrapper, realResultSet, connectionWrapper);
		}
		catch (Exception e) {}
		return rs;
	}

	/**
	 * This overload passes no statement wrapper to init; it uses the same class and the same
	 * failure handling.
	 */
	public BaseResultSetWrapper createResultSetWrapper(ResultSet realResultSet, BaseConnectionWrapper connectionWrapper) throws SQLException
	{
		BaseResultSetWrapper rs = null;
		try
		{
			rs = (BaseResultSetWrapper) Class.forName(baseResultSetWrapper40ClassName).newInstance();
			rs.init(realResultSet, connectionWrapper);
		}
		catch (Exception e) {}
		return rs;
	}

	public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper connectionWrapper, Statement realStatement)
	{
		BaseStatementWrapper stmt = null;
		try
		{
			stmt = (BaseStatementWrapper) Class.forName(baseStatementWrapper40ClassName).newInstance();
			stmt.init(connectionWrapper, realStatement);
		}
		catch (Exception e) {}
		return stmt;
	}

	public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException
	{
		BaseExceptions exceptionsGenerator = null;
		try
		{
			exceptionsGenerator = (BaseExceptions) Class.forName(baseExceptions40ClassName).newInstance();
		}
		catch (Exception e) {}
		// Unlike the other overload, init runs outside the try, so an SQLException from it reaches
		// the caller.
		if (exceptionsGenerator!=null) exceptionsGenerator.init(driverName);
		return exceptionsGenerator;
	}

	public BaseExceptions createExceptionsGenerator(BaseMessages messages, boolean returnVC)
	{
		BaseExceptions exceptionsGenerator = null;
		try
		{
			exceptionsGenerator = (BaseExceptions) Class.forName(baseExceptions40ClassName).newInstance();
			// Init runs inside the try, so its failures are discarded and the instance is still
			// returned once assigned.
			exceptionsGenerator.init(messages, returnVC);
		}
		catch (Exception e) {}
		return exceptionsGenerator;
	}

}
