/*
 * Wraps a JDBC Statement so that every call is written to a SpyLogger before and after it is
 * passed on to the real driver statement. Each delegating method follows the same steps. It logs
 * "\n", this object and the method signature, then each argument. It calls enter(), invokes
 * realStatement, calls leave() on both the success and failure paths, and finally logs "OK" with
 * the result. Any Throwable from the driver goes through spyLogger.sqlException, and whatever that
 * returns is thrown. Result sets are wrapped in SpyResultSet with this statement, the same logger
 * and the same connection, so calls on them are logged too.
 */
package com.ellefen.jdbcspy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class SpyStatement implements Statement {
	
	/**
	 * The driver statement that every delegating method forwards to; it stays null when the
	 * protected no-arg constructor is used, until a subclass assigns it.
	 */
	protected Statement realStatement;
	/**
	 * Receives every log line from this class and is handed on to each SpyResultSet created here,
	 * so one logger covers the statement and its results.
	 */
	protected SpyLogger spyLogger;
	/**
	 * The wrapping connection rather than the driver's; getConnection returns it, and each
	 * SpyResultSet receives it.
	 */
	protected SpyConnection spyConnection;
	/**
	 * Fixed once in the constructor and read only by toString, so log lines from different
	 * statements can be told apart.
	 */
	private int id;
	
	SpyStatement(Statement realStatement, SpyLogger spyLogger, SpyConnection spyConnection) {
		this.realStatement = realStatement;
		this.spyLogger = spyLogger;
		this.spyConnection = spyConnection;
		// Pre-increment of the class-wide counter, which starts at 0, so the first statement built
		// here is Statement[1], the second Statement[2], and so on.
		this.id = ++Id;
	}
	
	/**
	 * Leaves all fields null and id at 0, so a subclass must assign realStatement, spyLogger and
	 * spyConnection before any call; since id is private, toString reads Statement[0] unless
	 * overridden.
	 */
	protected SpyStatement() {
	}

	public final ResultSet executeQuery(String sql) throws SQLException {
		// The leading "\n" puts a blank line before each call's log block, separating one call
		// from the next.
		spyLogger.println("\n" + this + ".executeQuery(String sql)");
		// Arguments are logged before the driver is called, so they appear even when the call
		// fails.
		spyLogger.println("sql = " + sql);
		// enter() runs before the driver call, and leave() runs on whichever exit is taken, so
		// each enter is matched by exactly one leave whether the call returns or throws.
		spyLogger.enter();
		ResultSet realResultSet;
		try {
			realResultSet = realStatement.executeQuery(sql);
		} catch (Throwable t) {
			spyLogger.leave();
			// Catches every Throwable, including runtime errors. The caller sees whatever
			// sqlException returns, and the "OK" line is not written on this path.
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Wrapped with no null check, unlike getResultSet and getGeneratedKeys; the result is
		// built after leave(), so its construction is outside the enter/leave bracket.
		SpyResultSet spyResultSet = new SpyResultSet(this, realResultSet, spyLogger, spyConnection);
		spyLogger.println("OK (" + spyResultSet + ")");
		return spyResultSet;
	}

	public final int executeUpdate(String sql) throws SQLException {
		spyLogger.println("\n" + this + ".executeUpdate(String sql)");
		spyLogger.println("sql = " + sql);
		spyLogger.enter();
		int updateCount;
		try {
			updateCount = realStatement.executeUpdate(sql);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The update count is logged exactly as the driver returned it, before it is handed back.
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	public final boolean execute(String sql) throws SQLException {
		spyLogger.println("\n" + this + ".execute(String sql)");
		spyLogger.println("sql = " + sql);
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.execute(sql);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The boolean from the driver is logged and returned unchanged; callers then use
		// getResultSet or getUpdateCount, which are logged separately.
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Only forwards close; this wrapper keeps its references, so any later call still goes to the
	 * driver statement and is logged as usual.
	 */
	public final void close() throws SQLException {
		spyLogger.println("\n" + this + ".close()");
		spyLogger.enter();
		try {
			realStatement.close();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getMaxFieldSize() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxFieldSize()");
		spyLogger.enter();
		int maxFieldSize;
		try {
			maxFieldSize = realStatement.getMaxFieldSize();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + maxFieldSize + ")");
		return maxFieldSize;
	}

	/**
	 * Setters follow the same bracket but log just "OK", because there is no value to report.
	 */
	public final void setMaxFieldSize(int max) throws SQLException {
		spyLogger.println("\n" + this + ".setMaxFieldSize(int max)");
		spyLogger.println("max = " + max);
		spyLogger.enter();
		try {
			realStatement.setMaxFieldSize(max);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getMaxRows() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxRows()");
		spyLogger.enter();
		int maxRows;
		try {
			maxRows = realStatement.getMaxRows();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + maxRows + ")");
		return maxRows;
	}

	public final void setMaxRows(int max) throws SQLException {
		spyLogger.println("\n" + this + ".setMaxRows(int max)");
		spyLogger.println("max = " + max);
		spyLogger.enter();
		try {
			realStatement.setMaxRows(max);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void setEscapeProcessing(boolean enable) throws SQLException {
		spyLogger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
		spyLogger.println("enable = " + enable);
		spyLogger.enter();
		try {
			realStatement.setEscapeProcessing(enable);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getQueryTimeout() throws SQLException {
		spyLogger.println("\n" + this + ".getQueryTimeout()");
		spyLogger.enter();
		int queryTimeout;
		try {
			queryTimeout = realStatement.getQueryTimeout();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + queryTimeout + ")");
		return queryTimeout;
	}

	public final void setQueryTimeout(int seconds) throws SQLException {
		spyLogger.println("\n" + this + ".setQueryTimeout(int seconds)");
		spyLogger.println("seconds = " + seconds);
		spyLogger.enter();
		try {
			realStatement.setQueryTimeout(seconds);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void cancel() throws SQLException {
		spyLogger.println("\n" + this + ".cancel()");
		spyLogger.enter();
		try {
			realStatement.cancel();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final SQLWarning getWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".getWarnings()");
		spyLogger.enter();
		SQLWarning warnings;
		try {
			warnings = realStatement.getWarnings();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Warnings are printed after leave(), outside the bracket, and the driver's SQLWarning
		// chain is returned as-is, not wrapped.
		spyLogger.printSqlWarning(warnings);
		spyLogger.println("OK");
		return warnings;
	}

	public final void clearWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".clearWarnings()");
		spyLogger.enter();
		try {
			realStatement.clearWarnings();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void setCursorName(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setCursorName(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			realStatement.setCursorName(name);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final ResultSet getResultSet() throws SQLException {
		spyLogger.println("\n" + this + ".getResultSet()");
		spyLogger.enter();
		ResultSet realResultSet;
		try {
			// May return null when the driver has no current result set, for example after an
			// update; that case is handled below.
			realResultSet = realStatement.getResultSet();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Starts as null so that a missing driver result set is logged as "OK (null)" and returned
		// as null rather than wrapped.
		SpyResultSet spyResultSet = null;
		if (realResultSet != null)
			spyResultSet = new SpyResultSet(this, realResultSet, spyLogger, spyConnection);
		// A new SpyResultSet is built on every call, so two calls for the same driver result set
		// give two separate wrappers.
		spyLogger.println("OK (" + spyResultSet + ")");
		return spyResultSet;
	}

	public final int getUpdateCount() throws SQLException {
		spyLogger.println("\n" + this + ".getUpdateCount()");
		spyLogger.enter();
		int updateCount;
		try {
			updateCount = realStatement.getUpdateCount();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	public final boolean getMoreResults() throws SQLException {
		spyLogger.println("\n" + this + ".getMoreResults()");
		spyLogger.enter();
		boolean moreResults;
		try {
			moreResults = realStatement.getMoreResults();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + moreResults + ")");
		return moreResults;
	}

	public final void setFetchDirection(int direction) throws SQLException {
		spyLogger.println("\n" + this + ".setFetchDirection(int direction)");
		spyLogger.println("direction = " + direction);
		spyLogger.enter();
		try {
			realStatement.setFetchDirection(direction);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getFetchDirection() throws SQLException {
		spyLogger.println("\n" + this + ".getFetchDirection()");
		spyLogger.enter();
		int fetchDirection;
		try {
			fetchDirection = realStatement.getFetchDirection();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + fetchDirection + ")");
		return fetchDirection;
	}

	public final void setFetchSize(int rows) throws SQLException {
		spyLogger.println("\n" + this + ".setFetchSize(int rows)");
		spyLogger.println("rows = " + rows);
		spyLogger.enter();
		try {
			realStatement.setFetchSize(rows);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getFetchSize() throws SQLException {
		spyLogger.println("\n" + this + ".getFetchSize()");
		spyLogger.enter();
		int fetchSize;
		try {
			fetchSize = realStatement.getFetchSize();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Concatenating "OK" and " (" gives the same "OK (value)" shape as the other methods.
		spyLogger.println("OK" + " (" + fetchSize + ")");
		return fetchSize;
	}

	public final int getResultSetConcurrency() throws SQLException {
		spyLogger.println("\n" + this + ".getResultSetConcurrency()");
		spyLogger.enter();
		int concurrency;
		try {
			concurrency = realStatement.getResultSetConcurrency();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK" + " (" + concurrency + ")");
		return concurrency;
	}

	public final int getResultSetType() throws SQLException {
		spyLogger.println("\n" + this + ".getResultSetType()");
		spyLogger.enter();
		int resultSetType;
		try {
			resultSetType = realStatement.getResultSetType();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK" + " (" + resultSetType + ")");
		return resultSetType;
	}

	public final void addBatch(String sql) throws SQLException {
		spyLogger.println("\n" + this + ".addBatch(String sql)");
		spyLogger.println("sql = " + sql);
		spyLogger.enter();
		try {
			realStatement.addBatch(sql);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void clearBatch() throws SQLException {
		spyLogger.println("\n" + this + ".clearBatch()");
		spyLogger.enter();
		try {
			realStatement.clearBatch();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int[] executeBatch() throws SQLException {
		spyLogger.println("\n" + this + ".executeBatch()");
		spyLogger.enter();
		int[] updateCounts;
		try {
			updateCounts = realStatement.executeBatch();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The counts array is rendered by intArrayToString for the log only; the array from the
		// driver is returned unchanged.
		spyLogger.println("OK (" + spyLogger.intArrayToString(updateCounts) + ")");
		return updateCounts;
	}

	/**
	 * Makes no driver call and has no enter/leave bracket; it answers from the spyConnection
	 * field, so the driver's Connection is not exposed through this method.
	 */
	public final Connection getConnection() throws SQLException {
		spyLogger.println("\n" + this + ".getConnection()");
		spyLogger.println("OK (" + spyConnection + ")");
		return spyConnection;
	}
	
	public final boolean getMoreResults(int current) throws SQLException {
		spyLogger.println("\n" + this + ".getMoreResults(int current)");
		// The flag is logged as the raw int the caller passed, not as a constant name.
		spyLogger.println("current = " + current);
		spyLogger.enter();
		boolean moreResults;
		try {
			moreResults = realStatement.getMoreResults(current);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + moreResults + ")");
		return moreResults;
	}

	/**
	 * Generated keys go through the same null guard as getResultSet, so a null from the driver is
	 * returned as null.
	 */
	public final ResultSet getGeneratedKeys() throws SQLException {
		spyLogger.println("\n" + this + ".getGeneratedKeys()");
		spyLogger.enter();
		ResultSet realResultSet;
		try {
			realResultSet = realStatement.getGeneratedKeys();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyResultSet spyResultSet = null;
		if (realResultSet != null)
			spyResultSet = new SpyResultSet(this, realResultSet, spyLogger, spyConnection);
		spyLogger.println("OK (" + spyResultSet + ")");
		return spyResultSet;
	}

	public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		spyLogger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
		spyLogger.println("sql = " + sql);
		// Logged as the raw int given by the caller; this method does not check it.
		spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		spyLogger.enter();
		int updateCount;
		try {
			updateCount = realStatement.executeUpdate(sql, autoGeneratedKeys);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		spyLogger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
		spyLogger.println("sql = " + sql);
		// The index array is formatted before the call, so a failing statement still shows which
		// columns were requested.
		spyLogger.println("columnIndexes = " + spyLogger.intArrayToString(columnIndexes));
		spyLogger.enter();
		int updateCount;
		try {
			updateCount = realStatement.executeUpdate(sql, columnIndexes);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
		spyLogger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
		spyLogger.println("sql = " + sql);
		// Column names are formatted with stringArrayToString, the counterpart of the int-array
		// formatting used above.
		spyLogger.println("columnNames = " + spyLogger.stringArrayToString(columnNames));
		spyLogger.enter();
		int updateCount;
		try {
			updateCount = realStatement.executeUpdate(sql, columnNames);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		spyLogger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.execute(sql, autoGeneratedKeys);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
		spyLogger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("columnIndexes = " + spyLogger.intArrayToString(columnIndexes));
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.execute(sql, columnIndexes);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final boolean execute(String sql, String[] columnNames) throws SQLException {
		spyLogger.println("\n" + this + ".execute(String sql, String[] columnNames)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("columnNames = " + spyLogger.stringArrayToString(columnNames));
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.execute(sql, columnNames);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final int getResultSetHoldability() throws SQLException {
		spyLogger.println("\n" + this + ".getResultSetHoldability()");
		spyLogger.enter();
		int holdability;
		try {
			holdability = realStatement.getResultSetHoldability();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + holdability + ")");
		return holdability;
	}

	/**
	 * Not final, unlike the delegating methods; its text is the prefix of every log line written
	 * here.
	 */
	public String toString() {
		return "Statement[" + id + "]";
	}

	/**
	 * Shared by every SpyStatement, including subclasses, and changed only by the package-private
	 * constructor.
	 */
	private static int Id = 0;

	public final boolean isClosed() throws SQLException {
		spyLogger.println("\n" + this + ".isClosed()");
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.isClosed();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final void setPoolable(boolean poolable) throws SQLException {
		spyLogger.println("\n" + this + ".setPoolable(boolean poolable)");
		spyLogger.println("poolable = " + poolable);
		spyLogger.enter();
		try {
			realStatement.setPoolable(poolable);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final boolean isPoolable() throws SQLException {
		spyLogger.println("\n" + this + ".isPoolable()");
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.isPoolable();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded as is, so any later automatic close is done inside the driver and produces no
	 * close() log line from this wrapper.
	 */
	public final void closeOnCompletion() throws SQLException {
		spyLogger.println("\n" + this + ".closeOnCompletion()");
		spyLogger.enter();
		try {
			realStatement.closeOnCompletion();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final boolean isCloseOnCompletion() throws SQLException {
		spyLogger.println("\n" + this + ".isCloseOnCompletion()");
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.isCloseOnCompletion();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The driver's result is returned directly, so calls made through the unwrapped object are not
	 * logged.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		T result;
		try {
			result = realStatement.unwrap(iface);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Answered by the real statement alone; SpyStatement's own type is not checked here.
	 */
	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		boolean result;
		try {
			result = realStatement.isWrapperFor(iface);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}
}
