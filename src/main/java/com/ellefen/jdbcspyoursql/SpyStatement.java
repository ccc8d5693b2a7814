/*
 * Logs each call made on a JDBC Statement, including the ExtStatement extension methods, and
 * forwards it to the real statement given to init. Each method prints a header with this object's
 * id and its arguments, calls spyLogger.enter(), delegates, calls spyLogger.leave() on the success
 * and failure paths, and then prints an OK line with the result. Result sets from the driver are
 * wrapped by SpyClassUtility.classCreator with the same logger and SpyConnection. init must run
 * before any other method, and a static counter gives each initialized instance its id.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.extensions.ExtStatement;
import com.ellefen.jdbc.oursqlbase.BaseStatement;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Logging wrapper around a Statement.
 */
public class SpyStatement implements Statement,ExtStatement {

    private static String footprint = "$Revision: #4 $";

    /** Real Statement */
    protected Statement realStatement;

    /** SpyLogger */
    protected SpyLogger spyLogger;

    /** Related SpyConnection object */
    protected SpyConnection spyConnection;

    /** This object identifier */
    private int id;

    /**
    * Default Constructor.
    */
    public SpyStatement() {
    }

    /**
    * Constructor.
    */
    public SpyStatement(Statement realStatement,
                        SpyLogger spyLogger,
                        SpyConnection spyConnection) {
        // Delegates to init so that both construction paths set the fields and take an id the same
        // way; the default constructor leaves every field null and id at 0 until init is called.
        init(realStatement,
             spyLogger,
             spyConnection);
    }

    /**
    * Initialize this object.
    */
    public void init(Statement realStatement,
                     SpyLogger spyLogger,
                     SpyConnection spyConnection) {
        // Fields are overwritten on each call; an object made with the default constructor must
        // get init before any other method, because every method dereferences spyLogger.
        this.realStatement = realStatement;
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;
        // Id is static, so one counter is shared by every SpyStatement and subclass such as
        // SpyStatement40: the first init yields 1, the next 2, and calling init again on the same
        // object gives it a new, higher id.
        id = ++Id;
    }

    // Methods

    /**
    * @see java.sql.Statement#executeQuery
    * @spy
    */
    public final ResultSet executeQuery(String sql) throws SQLException {
        // The header names this statement through toString, e.g. "Statement[2].executeQuery(String
        // sql)", and the leading newline starts it on a fresh line after the previous call's
        // output.
        spyLogger.println("\n" + this + ".executeQuery(String sql)");
        spyLogger.println("sql = " + sql);
        // Every enter() is matched by exactly one leave(): the one in the catch before rethrowing,
        // or the one after the try on success.
        spyLogger.enter();

        ResultSet realResultSet;
        try {
            realResultSet = realStatement.executeQuery( sql);
        }
        catch (Throwable t) {
            // Any Throwable from the driver, including runtime exceptions and errors, is caught
            // here; leave() runs first so the bracket is closed, then spyLogger.sqlException(t)
            // builds what is thrown.
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        // leave() comes before the OK line, so the result is printed outside the enter/leave
        // bracket, just as the header is printed before it opens.
        spyLogger.leave();

        // The caller never receives the real result set: the factory wraps it, given this
        // statement as its owner plus the same logger and SpyConnection.
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.
            createResultSet( this , realResultSet, spyLogger, spyConnection);
        // The wrapper's toString is what shows in the OK line.
        spyLogger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
    * @see java.sql.Statement#executeUpdate
    * @spy
    */
    public final int executeUpdate(String sql) throws SQLException {
        // Same log, enter, delegate, leave, OK sequence as executeQuery; the int count from the
        // driver is logged and returned unchanged.
        spyLogger.println("\n" + this + ".executeUpdate(String sql)");
        spyLogger.println("sql = " + sql);
        spyLogger.enter();

        int value;
        try {
            value = realStatement.executeUpdate( sql);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#execute
    * @spy
    */
    public final boolean execute(String sql) throws SQLException {
        // The boolean is passed back untouched; when it is true the first result is a result set,
        // which the caller fetches through getResultSet so that it gets wrapped there.
        spyLogger.println("\n" + this + ".execute(String sql)");
        spyLogger.println("sql = " + sql);
        spyLogger.enter();

        boolean result;
        try {
            result = realStatement.execute( sql);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#close
    * @spy
    */
    public final void close() throws SQLException {
        // Only realStatement.close() is called; the fields are not cleared, so later calls on this
        // wrapper are still logged and forwarded to the closed real statement.
        spyLogger.println("\n" + this + ".close()");
        spyLogger.enter();

        try {
            realStatement.close();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getMaxFieldSize
    * @spy
    */
    public final int getMaxFieldSize() throws SQLException {
        // Getters without arguments log only the header and then the returned value; a driver
        // reporting 0, meaning no limit under JDBC, shows as "OK (0)".
        spyLogger.println("\n" + this + ".getMaxFieldSize()");
        spyLogger.enter();

        int value;
        try {
            value = realStatement.getMaxFieldSize();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#setMaxFieldSize
    * @spy
    */
    public final void setMaxFieldSize(int max) throws SQLException {
        spyLogger.println("\n" + this + ".setMaxFieldSize(int max)");
        // Each argument is logged as "name = value" before enter(), so the value is on record even
        // if the real call then fails.
        spyLogger.println("max = " + max);
        spyLogger.enter();

        try {
            realStatement.setMaxFieldSize( max);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getMaxRows
    * @spy
    */
    public final int getMaxRows() throws SQLException {
        spyLogger.println("\n" + this + ".getMaxRows()");
        spyLogger.enter();

        int value;
        try {
            value = realStatement.getMaxRows();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#setMaxRows
    * @spy
    */
    public final void setMaxRows(int max) throws SQLException {
        spyLogger.println("\n" + this + ".setMaxRows(int max)");
        // JDBC requires max >= 0, but nothing is checked here; any rejection by the driver comes
        // back through the catch like every other failure.
        spyLogger.println("max = " + max);
        spyLogger.enter();

        try {
            realStatement.setMaxRows( max);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#setEscapeProcessing
    * @spy
    */
    public final void setEscapeProcessing(boolean enable) throws SQLException {
        spyLogger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
        // String concatenation logs the flag as "enable = true" or "enable = false".
        spyLogger.println("enable = " + enable);
        spyLogger.enter();

        try {
            realStatement.setEscapeProcessing( enable);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getQueryTimeout
    * @spy
    */
    public final int getQueryTimeout() throws SQLException {
        // JDBC measures this in seconds, with 0 meaning no limit.
        spyLogger.println("\n" + this + ".getQueryTimeout()");
        spyLogger.enter();

        int value;
        try {
            value = realStatement.getQueryTimeout();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#setQueryTimeout
    * @spy
    */
    public final void setQueryTimeout(int seconds) throws SQLException {
        spyLogger.println("\n" + this + ".setQueryTimeout(int seconds)");
        // seconds is forwarded unchecked, so the driver alone decides what a negative value does.
        spyLogger.println("seconds = " + seconds);
        spyLogger.enter();

        try {
            realStatement.setQueryTimeout( seconds);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#cancel
    * @spy
    */
    public final void cancel() throws SQLException {
        // With no arguments, only the header is logged before the bracketed driver call.
        spyLogger.println("\n" + this + ".cancel()");
        spyLogger.enter();

        try {
            realStatement.cancel();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getWarnings
    * @spy
    */
    public final SQLWarning getWarnings() throws SQLException {
        spyLogger.println("\n" + this + ".getWarnings()");
        spyLogger.enter();

        SQLWarning warnings;
        try {
            warnings = realStatement.getWarnings();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        // The warning chain, or null when there are none, goes to printSqlWarning before the OK
        // line; the real SQLWarning object is returned as is, not wrapped.
        spyLogger.printSqlWarning(warnings);
        spyLogger.println("OK");
        return warnings;
    }

    /**
    * @see java.sql.Statement#clearWarnings
    * @spy
    */
    public final void clearWarnings() throws SQLException {
        spyLogger.println("\n" + this + ".clearWarnings()");
        spyLogger.enter();

        try {
            realStatement.clearWarnings();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#setCursorName
    * @spy
    */
    public final void setCursorName(String name) throws SQLException {
        spyLogger.println("\n" + this + ".setCursorName(String name)");
        // A null name is logged as "name = null" and still forwarded.
        spyLogger.println("name = " + name);
        spyLogger.enter();

        try {
            realStatement.setCursorName( name);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getResultSet
    * @spy
    */
    public final ResultSet getResultSet() throws SQLException {
        spyLogger.println("\n" + this + ".getResultSet()");
        spyLogger.enter();

        ResultSet realResultSet;
        try {
            realResultSet = realStatement.getResultSet();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        // Under JDBC the driver returns null when the current result is an update count or there
        // are no more results; then no wrapper is built and the log reads "OK (null)".
        SpyResultSet spyResultSet = null;
        if (null != realResultSet) {
                spyResultSet = SpyClassUtility.classCreator.
                    createResultSet(this,
                                    realResultSet, spyLogger,
                                    spyConnection);
        }
        spyLogger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
    * @see java.sql.Statement#getUpdateCount
    * @spy
    */
    public final int getUpdateCount() throws SQLException {
        spyLogger.println("\n" + this + ".getUpdateCount()");
        spyLogger.enter();

        int value;
        try {
            // JDBC uses -1 when the current result is a result set or there are no more results,
            // logged as "OK (-1)".
            value = realStatement.getUpdateCount();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#getMoreResults
    * @spy
    */
    public final boolean getMoreResults() throws SQLException {
        spyLogger.println("\n" + this + ".getMoreResults()");
        spyLogger.enter();

        boolean result;
        try {
            // Only the boolean is returned; a following result set is reached through
            // getResultSet, which does the wrapping.
            result = realStatement.getMoreResults();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#setFetchDirection
    * @spy
    */
    public final void setFetchDirection(int direction) throws SQLException {
        spyLogger.println("\n" + this + ".setFetchDirection(int direction)");
        // direction is a ResultSet constant logged as its raw int, so FETCH_FORWARD appears as
        // "direction = 1000".
        spyLogger.println("direction = " + direction);
        spyLogger.enter();

        try {
            realStatement.setFetchDirection( direction);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getFetchDirection
    * @spy
    */
    public final int getFetchDirection() throws SQLException {
        spyLogger.println("\n" + this + ".getFetchDirection()");
        spyLogger.enter();

        int value;
        try {
            value = realStatement.getFetchDirection();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        // Logged as the raw constant, e.g. 1000 for FETCH_FORWARD.
        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#setFetchSize
    * @spy
    */
    public final void setFetchSize(int rows) throws SQLException {
        spyLogger.println("\n" + this + ".setFetchSize(int rows)");
        // rows is forwarded unchecked; validation is left to the driver.
        spyLogger.println("rows = " + rows);
        spyLogger.enter();

        try {
            realStatement.setFetchSize( rows);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#getFetchSize
    * @spy
    */
    public final int getFetchSize() throws SQLException {
        spyLogger.println("\n" + this + ".getFetchSize()");
        spyLogger.enter();

        int value;
        try {
            // The fetch size hint is read back from the driver, not from any value cached in this
            // wrapper.
            value = realStatement.getFetchSize();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#getResultSetConcurrency
    * @spy
    */
    public final int getResultSetConcurrency() throws SQLException {
        spyLogger.println("\n" + this + ".getResultSetConcurrency()");
        spyLogger.enter();

        int value;
        try {
            // Logged as the raw ResultSet constant, e.g. CONCUR_READ_ONLY appears as "OK (1007)".
            value = realStatement.getResultSetConcurrency();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#getResultSetType
    * @spy
    */
    public final int getResultSetType() throws SQLException {
        spyLogger.println("\n" + this + ".getResultSetType()");
        spyLogger.enter();

        int value;
        try {
            // Logged as the raw ResultSet constant, e.g. TYPE_FORWARD_ONLY appears as "OK (1003)".
            value = realStatement.getResultSetType();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#addBatch
    * @spy
    */
    public final void addBatch(String sql) throws SQLException {
        spyLogger.println("\n" + this + ".addBatch(String sql)");
        // Each queued SQL string is logged as it is added, so the batch's contents appear in the
        // log before executeBatch runs.
        spyLogger.println("sql = " + sql);
        spyLogger.enter();

        try {
            realStatement.addBatch( sql);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#clearBatch
    * @spy
    */
    public final void clearBatch() throws SQLException {
        // Clears only the real statement's batch; the addBatch lines already written stay in the
        // log.
        spyLogger.println("\n" + this + ".clearBatch()");
        spyLogger.enter();

        try {
            realStatement.clearBatch();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
    * @see java.sql.Statement#executeBatch
    * @spy
    */
    public final int[] executeBatch() throws SQLException {
        spyLogger.println("\n" + this + ".executeBatch()");
        spyLogger.enter();

        int[] updateCounts;
        try {
            updateCounts = realStatement.executeBatch();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        // intArrayToString renders the counts, one per batched command in order, instead of the
        // array's identity string.
        spyLogger.println("OK (" + spyLogger.intArrayToString(updateCounts) + ")");
        return updateCounts;
    }

    /**
    * @see java.sql.Statement#getConnection
    * @spy
    */
    public final Connection getConnection() throws SQLException {
        // No enter/leave and no call on the real statement, so nothing can fail here; it returns
        // the SpyConnection given to init rather than the driver's connection, keeping the caller
        // on the logged one.
        spyLogger.println("\n" + this + ".getConnection()");
        spyLogger.println("OK (" + spyConnection + ")");
        return spyConnection;
    }

    /**
    * @see java.sql.Statement#getMoreResults
    * @spy
    */
    public final boolean getMoreResults(int current) throws SQLException {
        spyLogger.println("\n" + this + ".getMoreResults(int current)");
        // current is a Statement constant logged as a raw int, e.g. CLOSE_CURRENT_RESULT appears
        // as "current = 1".
        spyLogger.println("current = " + current);
        spyLogger.enter();

        boolean result;
        try {
            result = realStatement.getMoreResults( current);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#getGeneratedKeys
    * @spy
    */
    public final ResultSet getGeneratedKeys() throws SQLException {
        spyLogger.println("\n" + this + ".getGeneratedKeys()");
        spyLogger.enter();

        ResultSet realResultSet;
        try {
            realResultSet = realStatement.getGeneratedKeys();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        // Same null handling as getResultSet: a missing keys result set gives null, and an
        // existing one is wrapped with this statement as its owner.
        SpyResultSet spyResultSet = null;
        if (null != realResultSet) {
                spyResultSet = SpyClassUtility.classCreator.
                    createResultSet(this,
                                    realResultSet, spyLogger,
                                    spyConnection);
        }
        spyLogger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
    * @see java.sql.Statement#executeUpdate
    * @spy
    */
    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        spyLogger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
        spyLogger.println("sql = " + sql);
        spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        spyLogger.enter();

        int value;
        try {
            value = realStatement.executeUpdate( sql, autoGeneratedKeys);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#executeUpdate
    * @spy
    */
    public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        spyLogger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
        spyLogger.println("sql = " + sql);
        // intArrayToString lists the indexes themselves rather than the array's type-and-hash
        // string.
        spyLogger.println("columnIndexes = " + spyLogger.intArrayToString(columnIndexes));
        spyLogger.enter();

        int value;
        try {
            value = realStatement.executeUpdate( sql, columnIndexes);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#executeUpdate
    * @spy
    */
    public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
        spyLogger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
        spyLogger.println("sql = " + sql);
        // stringArrayToString lists the names, as the int[] overload does for indexes.
        spyLogger.println("columnNames = " + spyLogger.stringArrayToString(columnNames));
        spyLogger.enter();

        int value;
        try {
            value = realStatement.executeUpdate( sql, columnNames);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

    /**
    * @see java.sql.Statement#execute
    * @spy
    */
    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        spyLogger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
        spyLogger.println("sql = " + sql);
        spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        spyLogger.enter();

        boolean result;
        try {
            result = realStatement.execute( sql, autoGeneratedKeys);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#execute
    * @spy
    */
    public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
        spyLogger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
        spyLogger.println("sql = " + sql);
        // Column indexes are listed in the log before the call, so they are recorded even if
        // execution fails.
        spyLogger.println("columnIndexes = " + spyLogger.intArrayToString(columnIndexes));
        spyLogger.enter();

        boolean result;
        try {
            result = realStatement.execute( sql, columnIndexes);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#execute
    * @spy
    */
    public final boolean execute(String sql, String[] columnNames) throws SQLException {
        spyLogger.println("\n" + this + ".execute(String sql, String[] columnNames)");
        spyLogger.println("sql = " + sql);
        // Column names are listed in the log before the call, so they are recorded even if
        // execution fails.
        spyLogger.println("columnNames = " + spyLogger.stringArrayToString(columnNames));
        spyLogger.enter();

        boolean result;
        try {
            result = realStatement.execute( sql, columnNames);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
    * @see java.sql.Statement#getResultSetHoldability()
    * @spy
    */
    public final int getResultSetHoldability() throws SQLException {
        spyLogger.println("\n" + this + ".getResultSetHoldability()");
        spyLogger.enter();

        int value;
        try {
            // Logged as the raw ResultSet constant: 1 for HOLD_CURSORS_OVER_COMMIT, 2 for
            // CLOSE_CURSORS_AT_COMMIT.
            value = realStatement.getResultSetHoldability();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK (" + value + ")");
        return value;
    }

	/**
	 * @see com.ellefen.jdbc.extensions.ExtStatement#getLongDataCacheSize()
	 * @EXTspy
	 */
	public final int getLongDataCacheSize() throws SQLException {
		spyLogger.println("\n" + this + ".getLongDataCacheSize()");
		spyLogger.enter();

		int value;
		try {
			// The cast needs realStatement to implement ExtStatement; if it does not, the
			// ClassCastException is raised inside the try and goes through spyLogger.sqlException
			// like any driver failure.
			value = ((ExtStatement) realStatement).getLongDataCacheSize();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();

		spyLogger.println("OK (" + value + ")");
		return value;
	}

	/**
	 * @see com.ellefen.jdbc.extensions.ExtStatement#setLongDataCacheSize(int)
	 * @EXTspy
	 */
	public final void setLongDataCacheSize(int cacheSize) throws SQLException {
		spyLogger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
		// cacheSize is logged before the cast is tried, so it is recorded even when the cast
		// fails.
		spyLogger.println("cacheSize = " + cacheSize);
		spyLogger.enter();

		try {
			((ExtStatement) realStatement).setLongDataCacheSize(cacheSize);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();

		spyLogger.println("OK");
	}

    // Overwritten java.Object methods

    public String toString() {
        // Every log header uses this, e.g. "Statement[3]" for the third initialized statement, or
        // "Statement[0]" if init never ran.
        return "Statement[" + id + "]";
    }


    /**
    * Statement counter
    */
    private static int Id = 0;

    //------------------------- JDBC 4.0 -----------------------------------

    /**
     * @see java.sql.Statement#isClosed
     * @spy
     */
    public boolean isClosed() throws SQLException
    {
        spyLogger.println("\n" + this + ".isClosed()");
        spyLogger.enter();

        boolean closed = false;
        try {
            // The call goes through the concrete classes, not the Statement interface: a
            // BaseStatementWrapper is asked directly, and anything else is cast to BaseStatement,
            // with a failing cast caught like a driver error.
            if (realStatement instanceof BaseStatementWrapper){
                closed = ((BaseStatementWrapper)realStatement).isClosed();
            }else{
                closed = ((BaseStatement)realStatement).isClosed();
            }
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
        return closed;
    }

    /**
     * @see java.sql.Statement#setPoolable
     * @spy
     */
    public void setPoolable(boolean poolable) throws SQLException
    {
        spyLogger.println("\n" + this + ".setPoolable(boolean poolable)");
        spyLogger.println("poolable = " + poolable);
        spyLogger.enter();

        try {
            // Same dispatch as isClosed: BaseStatementWrapper first, otherwise a cast to
            // BaseStatement.
            if (realStatement instanceof BaseStatementWrapper){
                ((BaseStatementWrapper)realStatement).setPoolable(poolable);
            }else{
                ((BaseStatement)realStatement).setPoolable(poolable);
            }
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
    }

    /**
     * @see java.sql.Statement#isPoolable
     * @spy
     */
    public boolean isPoolable() throws SQLException
    {
        spyLogger.println("\n" + this + ".isPoolable()");
        spyLogger.enter();

        boolean poolable = false;
        try {
            // Same dispatch as isClosed and setPoolable.
            if (realStatement instanceof BaseStatementWrapper){
                poolable = ((BaseStatementWrapper)realStatement).isPoolable();
            }else{
                poolable = ((BaseStatement)realStatement).isPoolable();
            }
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();

        spyLogger.println("OK");
        return poolable;
    }

    public void closeOnCompletion() throws SQLException {
        spyLogger.println("\n" + this + ".closeOnCompletion()");
        spyLogger.enter();
        try {
            // Unlike the poolable methods, this goes through the Statement interface with no cast.
            realStatement.closeOnCompletion();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        spyLogger.println("\n" + this + ".isCloseOnCompletion()");
        spyLogger.enter();
        boolean result;
        try {
            // The flag is read from the real statement and logged with the OK line.
            result = realStatement.isCloseOnCompletion();
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        T result;
        try {
            // Delegates to the real statement, so the result comes from the driver side and is not
            // wrapped; SpyStatement40 overrides this.
            result = realStatement.unwrap(iface);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        boolean result;
        try {
            // Answers only for what realStatement wraps; this spy object itself is not taken into
            // account here.
            result = realStatement.isWrapperFor(iface);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
        return result;
    }
}
