/*
 * Hands an application a connection handle that forwards almost every call to a
 * BasePooledConnection and wraps the statements and database metadata it returns, so a pool can
 * take the physical connection back when the handle is closed. Each created wrapper is registered
 * in a BaseDependents list (statements, result sets, metadata); close() passes the real statements
 * and result sets back through reset and then sets pooledConnection to null. After that, most
 * calls fail with a NullPointerException, which is caught and turned into closedException() or a
 * fixed "closed" answer. SQLExceptions whose SQLState is in class "08" go to the pooled connection
 * together with the open statements, so the pool learns of a broken link. Either public
 * constructor or init must run before any other method, because the dependents lists and
 * exceptions are set only there.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.ExtConnection;
import com.ellefen.jdbc.extensions.ExtStatementPoolMonitor;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseExceptions;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;
import com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

public class BaseConnectionWrapper implements Connection, ExtEmbeddedConnection, com.ellefen.jdbc.extensions.ExtEmbeddedConnection, ExtConnection, BaseConnectionInternal
{
	private static String footprint = "$Revision: #34 $";

	/**
	 * Backing pooled connection; null before init on the no-argument path and again after close(),
	 * and that null is how every method tells a closed handle.
	 */
	protected BasePooledConnection pooledConnection;

	/**
	 * Warnings taken at close(), so getWarnings and clearWarnings still work on a closed handle,
	 * when the pooled connection can no longer be asked.
	 */
	protected SQLWarning warnings;

	/**
	 * Wrappers for every Statement, PreparedStatement and CallableStatement made here; their real
	 * objects go to reset on close and to handleErrors on connection failures.
	 */
	protected BaseDependents statementDependents;
	/**
	 * Result set wrappers registered through addDependent; close() passes their real objects to
	 * reset beside the statements.
	 */
	protected BaseDependents resultSetDependents;
	/**
	 * Database metadata wrappers, looked up by their real object in getMetaData so each real
	 * metadata object gets at most one wrapper.
	 */
	protected BaseDependents databaseMetaDataDependents;

	/**
	 * Source of every SQLException this class builds itself, chosen by number and, for some, an
	 * argument array.
	 */
	BaseExceptions exceptions;

	// Embedded Driver Extension Methods

	public Connection getBaseConnection() throws SQLException
	{
		// When pooledConnection is null (closed or never set), instanceof is false, so this
		// returns null instead of throwing.
		if (pooledConnection instanceof BaseConnectionInternal)
		{
			return pooledConnection.getBaseConnection();
		}
		else
		{
			return null;
		}
	}

	/**
	 * No try block here: after close() the NullPointerException reaches the caller as is, not as
	 * closedException().
	 */
	public DDBulkLoad createBulkLoadObject() throws SQLException
	{
		return pooledConnection.createBulkLoadObject();
	}

	// Extended Connection Interface Methods

	public final void abortConnection() throws SQLException
	{
		// The abort goes first; an exception from it leaves before the exception below is built.
		pooledConnection.abortConnection();

		// The exception built here goes only to handleErrors and is not thrown, so it counts only
		// when its SQLState begins with "08" and pooledConnection is still set.
		SQLException se = exceptions.getException(6112);
		handleErrors(se);
	}

	/**
	 * Synchronized so two threads closing the same handle cannot both reset the pooled connection;
	 * a second close hits the null reference and ends quietly in the empty catch.
	 */
	public synchronized void close() throws SQLException
	{
		try
		{
			// Taken before reset and clearWarnings, because the pooled connection's warnings are
			// cleared below and the reference then goes null.
			warnings = pooledConnection.getWarnings();
			// Metadata wrappers are closed first; the metadata list is not passed to reset.
			databaseMetaDataDependents.doClose();

			// Hands back the real statements and result sets still open through this handle, so
			// the pooled side can deal with them before the connection is used again.
			pooledConnection.reset(statementDependents.getRealObjects(), resultSetDependents.getRealObjects());

			// Clears the warnings on the pooled side after they were saved above, so the next
			// handle on this connection starts without them.
			pooledConnection.clearWarnings();

			// Only reached when every step above succeeded; if a step throws SQLException the
			// handle stays open and close can be tried again.
			pooledConnection = null;
		}
		// Equivalent of close in a closed connection does nothing
		catch (NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			// A failure during close is still checked for a lost connection before the caller sees
			// it.
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Leaves every field null; a subclass using this constructor must call init before anything
	 * else.
	 */
	protected BaseConnectionWrapper()
	{
	}

	/**
	 * pooledConnection must not be null: init reads its realConnection field and would throw a
	 * NullPointerException.
	 */
	public BaseConnectionWrapper(BasePooledConnection pooledConnection, BaseExceptions exceptions)
	{
		init(pooledConnection, exceptions);
	}

	/**
	 * Also serves to re-point an existing handle: it replaces the three dependents lists with
	 * empty ones, so wrappers tracked earlier are forgotten, not closed.
	 */
	public void init(BasePooledConnection pooledConnection, BaseExceptions exceptions)
	{
		this.pooledConnection = pooledConnection;
		this.exceptions = exceptions;

		statementDependents = new BaseDependents();
		resultSetDependents = new BaseDependents();
		databaseMetaDataDependents = new BaseDependents();

		// Clears the connection event list on the real connection each time a handle is set up
		// over it.
		pooledConnection.realConnection.clearConnectionEventList();
	}

	/**
	 * Called by nearly every method before it rethrows a SQLException; it never throws, and it
	 * does nothing once the handle is closed.
	 */
	public void handleErrors(SQLException se)
	{
		// Detect closed connection exceptions for pooling
		if (pooledConnection != null)
		{
			String sqlState = se.getSQLState();
			// Class "08" is the standard SQLSTATE class for connection errors: a state of "08S01"
			// is passed on, "42000" is not, and a null state is ignored.
			if ((sqlState != null) && sqlState.startsWith("08"))
			{
				// The real objects behind the tracked statement wrappers, not the wrappers, go to
				// the pool with the error.
				List openStatements = statementDependents.getRealObjects();
				pooledConnection.handleErrors(se, openStatements);
			}
		}
	}

	// ---------------------- Standard Connection Interface Methods
	// ---------------------------

	// JDBC 1

	public Statement createStatement() throws SQLException
	{

		// The same pattern holds for every statement factory below: get the real statement, wrap
		// it, register the wrapper, return it.
		try
		{
			Statement realStatement = pooledConnection.createStatement();

			// The wrapper is built through the shared classCreator factory, so a subclass-specific
			// wrapper type can be used; it gets this handle so it can reach back to it.
			BaseStatementWrapper statementWrapper = BaseClassUtility.classCreator.createStatementWrapper(this, realStatement);

			// Registered only after creation worked; if the pooled call throws, nothing is added.
			statementDependents.add(statementWrapper);

			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			// Any NullPointerException raised in the try, including the one from a null
			// pooledConnection after close, is reported as closedException().
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}

	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		try
		{
			PreparedStatement realPreparedStatement = pooledConnection.prepareStatement(sql);

			BasePreparedStatementWrapper preparedStatementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this,
					realPreparedStatement);

			statementDependents.add(preparedStatementWrapper);
			return preparedStatementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		try
		{
			CallableStatement realCallableStatement = pooledConnection.prepareCall(sql);
			BaseCallableStatementWrapper callableStatementWrapper = BaseClassUtility.classCreator.createCallableStatementWrapper(this,
					realCallableStatement);

			statementDependents.add(callableStatementWrapper);
			return callableStatementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String nativeSQL(String sql) throws SQLException
	{
		try
		{
			return pooledConnection.nativeSQL(sql);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		try
		{
			pooledConnection.setAutoCommit(autoCommit);

		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public boolean getAutoCommit() throws SQLException
	{
		try
		{
			return pooledConnection.getAutoCommit();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void commit() throws SQLException
	{
		try
		{
			pooledConnection.commit();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void rollback() throws SQLException
	{
		try
		{
			pooledConnection.rollback();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Unlike most methods, a closed handle answers here instead of throwing.
	 */
	public boolean isClosed() throws SQLException
	{
		try
		{
			// The real open statements are passed to the pooled connection before it is asked
			// whether it is closed.
			pooledConnection.setOpenStatements(statementDependents.getRealObjects());
			return pooledConnection.isClosed();
		}
		catch (java.lang.NullPointerException npe)
		{
			// pooledConnection is null after close(), so a closed handle reports true rather than
			// an exception.
			return true;
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Repeated calls give back the same wrapper as long as the pooled connection returns the same
	 * real metadata object.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		try
		{
			DatabaseMetaData realDatabaseMetaData = pooledConnection.getMetaData();

			// getDependent looks for a wrapper already registered for this real object; null means
			// none exists yet.
			BaseDatabaseMetaDataWrapper databaseMetaDataWrapper = (BaseDatabaseMetaDataWrapper) databaseMetaDataDependents
					.getDependent(realDatabaseMetaData);

			if (databaseMetaDataWrapper == null)
			{
				// Unlike the statement factories, the real object comes first and this handle
				// second in this factory call.
				databaseMetaDataWrapper = BaseClassUtility.classCreator.createDatabaseMetaDataWrapper(realDatabaseMetaData, this);

				databaseMetaDataDependents.add(databaseMetaDataWrapper);
			}

			return databaseMetaDataWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		try
		{
			pooledConnection.setReadOnly(readOnly);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public boolean isReadOnly() throws SQLException
	{
		try
		{
			return pooledConnection.isReadOnly();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setCatalog(String catalog) throws SQLException
	{
		try
		{
			pooledConnection.setCatalog(catalog);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getCatalog() throws SQLException
	{
		try
		{
			return pooledConnection.getCatalog();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		try
		{
			pooledConnection.setTransactionIsolation(level);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public int getTransactionIsolation() throws SQLException
	{
		try
		{
			return pooledConnection.getTransactionIsolation();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * After close, this returns the warnings saved by close() instead of throwing.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		try
		{
			return pooledConnection.getWarnings();
		}
		catch (java.lang.NullPointerException npe)
		{
			// Reached after close(); gives the snapshot from close(), or null if clearWarnings has
			// run since.
			return warnings;
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void clearWarnings() throws SQLException
	{
		try
		{
			pooledConnection.clearWarnings();
		}
		catch (java.lang.NullPointerException npe)
		{
			// On a closed handle only the saved snapshot is cleared, so a later getWarnings
			// returns null.
			warnings = null;
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// JDBC 2 methods

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		try
		{
			Statement realStatement = pooledConnection.createStatement(resultSetType, resultSetConcurrency);
			BaseStatementWrapper statementWrapper = BaseClassUtility.classCreator.createStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);

			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		try
		{
			PreparedStatement realPreparedStatement = pooledConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
			BasePreparedStatementWrapper preparedStatementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this,
					realPreparedStatement);
			statementDependents.add(preparedStatementWrapper);
			return preparedStatementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		try
		{
			CallableStatement realCallableStatement = pooledConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
			BaseCallableStatementWrapper callableStatementWrapper = BaseClassUtility.classCreator.createCallableStatementWrapper(this,
					realCallableStatement);

			statementDependents.add(callableStatementWrapper);
			return callableStatementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * The raw Map is passed through and returned without copying or wrapping here.
	 */
	public Map getTypeMap() throws SQLException
	{
		try
		{
			return pooledConnection.getTypeMap();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setTypeMap(Map map) throws SQLException
	{
		try
		{
			pooledConnection.setTypeMap(map);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// ---------------------- End Standard Connection Interface Methods
	// ---------------------------

	// Utility method to create the proper exception when trying to use a closed
	// connection

	protected SQLException closedException()
	{
		// Built anew on each call, so each caller gets its own exception object.
		return exceptions.getException(6009);
	}

	// ---------------------- JDBC 3 Connection Interface Methods

	public void setHoldability(int holdability) throws SQLException
	{
		try
		{
			pooledConnection.setHoldability(holdability);
		}
		catch (java.lang.NullPointerException npe)
		{
			warnings = null;
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * The JDBC 3 methods below use the same forwarding and error handling as the JDBC 1 and 2
	 * methods.
	 */
	public int getHoldability() throws SQLException
	{
		try
		{
			return pooledConnection.getHoldability();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public Savepoint setSavepoint() throws SQLException
	{
		try
		{
			return pooledConnection.setSavepoint();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public Savepoint setSavepoint(String savepointName) throws SQLException
	{
		try
		{
			return pooledConnection.setSavepoint(savepointName);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		try
		{
			pooledConnection.rollback(savepoint);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		try
		{
			pooledConnection.releaseSavepoint(savepoint);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		try
		{
			Statement realStatement = pooledConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);

			BaseStatementWrapper statementWrapper = BaseClassUtility.classCreator.createStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);

			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		try
		{
			PreparedStatement realStatement = pooledConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);

			BasePreparedStatementWrapper statementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this, realStatement);
			statementDependents.add(statementWrapper);
			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		try
		{
			CallableStatement realStatement = pooledConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);

			BaseCallableStatementWrapper statementWrapper = BaseClassUtility.classCreator.createCallableStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);
			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		try
		{
			PreparedStatement realStatement = pooledConnection.prepareStatement(sql, autoGeneratedKeys);
			BasePreparedStatementWrapper statementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);
			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException
	{
		try
		{
			PreparedStatement realStatement = pooledConnection.prepareStatement(sql, columnIndexes);
			BasePreparedStatementWrapper statementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);
			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException
	{
		try
		{
			PreparedStatement realStatement = pooledConnection.prepareStatement(sql, columnNames);
			BasePreparedStatementWrapper statementWrapper = BaseClassUtility.classCreator.createPreparedStatementWrapper(this, realStatement);

			statementDependents.add(statementWrapper);
			return statementWrapper;
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// ---------------------- End JDBC 3 Connection Interface Methods

	public boolean unlock(String password) throws SQLException
	{
		// Only NullPointerException is caught here; a SQLException from the pooled connection
		// reaches the caller without passing through handleErrors.
		try
		{
			return pooledConnection.unlock(password);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
	}

	/**
	 * Synchronized on this handle, like getAttribute and close, so an attribute change cannot run
	 * while close() is resetting the connection.
	 */
	synchronized public void setAttribute(String internalIdentifier, Object value) throws SQLException
	{
		try
		{
			pooledConnection.setAttribute(internalIdentifier, value);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	synchronized public Object getAttribute(String internalIdentifier) throws SQLException
	{
		try
		{
			return pooledConnection.getAttribute(internalIdentifier);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setClientApplicationName(String applicationName) throws SQLException
	{
		try
		{
			pooledConnection.setClientApplicationName(applicationName);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getClientApplicationName() throws SQLException
	{
		try
		{
			return pooledConnection.getClientApplicationName();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * This and getApplicationName are aliases for the client application name methods, and they
	 * handle a closed handle the same way.
	 */
	public void setApplicationName(String applicationName) throws SQLException
	{
		setClientApplicationName(applicationName);
	}

	public String getApplicationName() throws SQLException
	{
		return getClientApplicationName();
	}

	public void setClientHostName(String clientHostName) throws SQLException
	{
		try
		{
			pooledConnection.setClientHostName(clientHostName);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getClientHostName() throws SQLException
	{
		try
		{
			return pooledConnection.getClientHostName();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setClientUser(String clientUser) throws SQLException
	{
		try
		{
			pooledConnection.setClientUser(clientUser);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getClientUser() throws SQLException
	{
		try
		{
			return pooledConnection.getClientUser();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setClientAccountingInfo(String clientAccountingInfo) throws SQLException
	{
		try
		{
			pooledConnection.setClientAccountingInfo(clientAccountingInfo);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getClientAccountingInfo() throws SQLException
	{
		try
		{
			return pooledConnection.getClientAccountingInfo();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Alias pair for the client accounting info methods, with the same closed-handle behaviour.
	 */
	public void setAccountingInfo(String clientAccountingInfo) throws SQLException
	{
		setClientAccountingInfo(clientAccountingInfo);
	}

	public String getAccountingInfo() throws SQLException
	{
		return getClientAccountingInfo();
	}

	public void setClientProgramID(String clientProgramID) throws SQLException
	{
		try
		{
			pooledConnection.setClientProgramID(clientProgramID);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getClientProgramID() throws SQLException
	{
		try
		{
			return pooledConnection.getClientProgramID();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Alias pair for the client program ID methods.
	 */
	public void setProgramID(String clientProgramID) throws SQLException
	{
		setClientProgramID(clientProgramID);
	}

	public String getProgramID() throws SQLException
	{
		return getClientProgramID();
	}

	public String getCurrentUser() throws SQLException
	{
		try
		{
			return pooledConnection.getCurrentUser();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setCurrentUser(String userName) throws SQLException
	{
		// Every setCurrentUser overload and resetUser throws the exception for number 6126, with
		// the method name as its argument, without touching pooledConnection, so they throw the
		// same way on an open or a closed handle.
		String args[] = new String[1];
		args[0] = "setCurrentUser";
		throw (exceptions.getException(6126, args));
	}

	public void setCurrentUser(String userName, Properties auxCreds) throws SQLException
	{
		String args[] = new String[1];
		args[0] = "setCurrentUser";
		throw (exceptions.getException(6126, args));
	}

	public void setCurrentUser(Subject subject) throws SQLException
	{
		String args[] = new String[1];
		args[0] = "setCurrentUser";
		throw (exceptions.getException(6126, args));
	}

	public void setCurrentUser(Subject subject, Properties auxCreds) throws SQLException
	{
		String args[] = new String[1];
		args[0] = "setCurrentUser";
		throw (exceptions.getException(6126, args));
	}

	public void resetUser() throws SQLException
	{
		String args[] = new String[1];
		args[0] = "resetUser";
		throw (exceptions.getException(6126, args));
	}

	/**
	 * Asks the pooled connection whether reauthentication is supported, though the
	 * reauthentication methods above always throw.
	 */
	public boolean supportsReauthentication() throws SQLException
	{
		try
		{
			return pooledConnection.supportsReauthentication();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// ---------------------- JDBC 4 Methods identical to JD extended methods

	public String getClientInfo(String name) throws SQLException
	{
		try
		{
			return pooledConnection.getClientInfo(name);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}

	}

	public Properties getClientInfo() throws SQLException
	{
		try
		{
			return pooledConnection.getClientInfo();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}

	}

	/**
	 * The signature allows only SQLClientInfoException, so both failure paths copy message,
	 * SQLState and error code into one, with a null failed-properties map and the first exception
	 * as cause.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		try
		{
			pooledConnection.setClientInfo(name, value);
		}
		catch (java.lang.NullPointerException npe)
		{
			SQLException se = closedException();
			throw new SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
		}
		catch (SQLException se)
		{
			// handleErrors sees the first exception, so a class "08" state still reaches the pool
			// before the conversion.
			handleErrors(se);
			throw new SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
		}
	}

	/**
	 * Same conversion as the single-property form, for a whole Properties set.
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		try
		{
			pooledConnection.setClientInfo(properties);
		}
		catch (java.lang.NullPointerException npe)
		{
			SQLException se = closedException();
			throw new SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw new SQLClientInfoException(se.getMessage(), se.getSQLState(), se.getErrorCode(), null, se);
		}
	}

	/**
	 * Not guarded: after close() this throws a NullPointerException, not closedException().
	 */
	public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
	{
		return pooledConnection.getStatementPoolMonitor();
	}

	public boolean isValid(int timeout) throws SQLException
	{
		try
		{
			// As in isClosed, the real open statements are passed along before the validity check.
			pooledConnection.setOpenStatements(statementDependents.getRealObjects());
			return pooledConnection.isValid(timeout);
		}
		catch (java.lang.NullPointerException npe)
		{
			// A closed handle is reported as not valid instead of throwing, as JDBC expects of
			// isValid.
			return false;
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// ---------------------- Utility Methods ------------------------------

	void addDependent(BaseResultSetWrapper resultSetWrapper)
	{
		// Registers a result set wrapper so its real object is passed to reset when this handle
		// closes.
		resultSetDependents.add(resultSetWrapper);
	}

	/**
	 * These three hand a garbage notice to the matching dependents list; what follows is up to
	 * BaseDependents.
	 */
	void notifyStatementGarbage()
	{
		statementDependents.notifyGarbage();
	}

	void notifyResultSetGarbage()
	{
		resultSetDependents.notifyGarbage();
	}

	void notifyMetaDataGarbage()
	{
		databaseMetaDataDependents.notifyGarbage();
	}

	/**
	 * Each overload takes a wrapper, whatever its parameter name says, and drops it from the
	 * matching list, so close() no longer passes its real object on.
	 */
	void removeFromDependents(BaseStatementWrapper realStatement)
	{
		statementDependents.remove(realStatement);
	}

	void removeFromDependents(BaseResultSetWrapper realResultSet)
	{
		resultSetDependents.remove(realResultSet);
	}

	void removeFromDependents(BaseDatabaseMetaDataWrapper realDatabaseMetaData)
	{
		databaseMetaDataDependents.remove(realDatabaseMetaData);
	}

	// ---------------------- JDBC 4 Connection interface methods add in
	// Standard Data Dircet Drivers------------------------------

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		// On a closed handle the NullPointerException is swallowed and the method falls through to
		// return null; createBlob, createClob, createStruct, createArray, createNClob,
		// createSQLXML and both charset getters behave the same way.
		try
		{
			return pooledConnection.createArrayOf(typeName, elements);
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		// Reached only through the empty NullPointerException catch, since a successful call
		// returns inside the try.
		return null;
	}

	public Blob createBlob() throws SQLException
	{
		try
		{
			return pooledConnection.createBlob();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	public Clob createClob() throws SQLException
	{
		try
		{
			return pooledConnection.createClob();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		try
		{
			return pooledConnection.createStruct(typeName, attributes);
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	public Array createArray(String typeName, Object[] elements) throws SQLException
	{
		try
		{
			return pooledConnection.createArray(typeName, elements);
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	// ---------------------- JDD Connection interface methods add in Standard
	// Data Dircet Drivers------------------------------

	@Override
	public String getCommunicationCharset() throws SQLException
	{
		// A closed handle gives null here, not closedException().
		try
		{
			return pooledConnection.getCommunicationCharset();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	@Override
	public String getUnicodeCommunicationCharset() throws SQLException
	{
		try
		{
			return pooledConnection.getUnicodeCommunicationCharset();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	// JDBC 4.1 Specification Methods
	@Override
	public int getNetworkTimeout() throws SQLException
	{
		// The JDBC 4.1 methods below go back to throwing closedException() on a closed handle.
		try
		{
			return pooledConnection.getNetworkTimeout();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	@Override
	public void setNetworkTimeout(int milliseconds) throws SQLException
	{
		try
		{
			pooledConnection.setNetworkTimeout(milliseconds);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	// JDBC 4.0 and 4.1 Connection interface methods

	public NClob createNClob() throws SQLException
	{
		try
		{
			return pooledConnection.createNClob();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	public SQLXML createSQLXML() throws SQLException
	{
		try
		{
			return pooledConnection.createSQLXML();
		}
		catch (java.lang.NullPointerException npe)
		{
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
		return null;
	}

	public void setSchema(String schema) throws SQLException
	{
		try
		{
			pooledConnection.setSchema(schema);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public String getSchema() throws SQLException
	{
		try
		{
			return pooledConnection.getSchema();
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * Forwards the abort with the caller's executor; closing this handle is left to the pooled
	 * connection.
	 */
	public void abort(Executor executor) throws SQLException
	{
		try
		{
			pooledConnection.abort(executor);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		try
		{
			pooledConnection.setNetworkTimeout(executor, milliseconds);
		}
		catch (java.lang.NullPointerException npe)
		{
			throw closedException();
		}
		catch (SQLException se)
		{
			handleErrors(se);
			throw se;
		}
	}

	/**
	 * The check is done by BaseWrapperImpl against this handle and never throws, even when the
	 * handle is closed.
	 */
	public boolean isWrapperFor(Class<?> iface)
	{
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// A null result from BaseWrapperImpl means it cannot unwrap this handle to iface.
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null)
		{
			// The message names the requested type by its canonical name.
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
