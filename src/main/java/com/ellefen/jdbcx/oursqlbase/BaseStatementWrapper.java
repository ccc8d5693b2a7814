/*
 * Wraps a driver statement (a BaseStatement) and forwards each JDBC Statement call to it, so
 * callers only ever see wrapper objects. Nearly every method follows one pattern. A
 * NullPointerException, including the one raised once realStatement has been set to null by close
 * or doClose, becomes the exception from closedException. Any SQLException is first handed to
 * connectionWrapper.handleErrors and then rethrown unchanged. Result sets from the real statement
 * are wrapped through BaseClassUtility.classCreator and tied to this wrapper and its connection
 * wrapper. The package-private no-argument constructor leaves both fields null, so init must run
 * before any other call.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.extensions.ExtStatement;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseStatement;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class BaseStatementWrapper implements Statement, BaseDependent , ExtStatement {

    static private String footprint = "$Revision: #16 $";

    ////////////////////////////////

    // Wraps the real statement and forwards every call to it.

    protected BaseStatement realStatement;
    /**
     * The owning connection wrapper: it is the lock for close, it receives every SQLException, it
     * supplies closedException, and getConnection returns it.
     */
    protected BaseConnectionWrapper connectionWrapper;

    /**
     * Notifies the connection only when realStatement is still set, meaning the wrapper was
     * dropped without close or doClose, then runs Object finalization; the WithFinalize subclasses
     * call it from finalize.
     */
    protected void doFinalize() throws Throwable {
	if (realStatement != null) {
	    connectionWrapper.notifyStatementGarbage();
	}
	super.finalize();
    }

    /**
     * Returns the wrapped driver statement, or null after close or doClose.
     */
    public Object realObject() {
	return realStatement;
    }

    /**
     * Drops the reference without closing the real statement or leaving the connection's
     * dependents, so later calls fail with closedException and doFinalize no longer notifies.
     */
    public void doClose() {
	realStatement = null;
    }

    ////////////////////////////////

    BaseStatementWrapper() {
    }

    /**
     * Public entry point; subclasses that use the no-argument constructor call init themselves.
     */
    public BaseStatementWrapper(BaseConnectionWrapper connectionWrapper, Statement realStatement) {
	init(connectionWrapper, realStatement);
    }

    // used by derived classes
    public void init(BaseConnectionWrapper connectionWrapper, Statement realStatement) {
	this.connectionWrapper = connectionWrapper;
	// Any Statement that is not a BaseStatement fails here with ClassCastException; a null
	// argument makes the wrapper act as already closed.
	this.realStatement = (BaseStatement )realStatement;
    }

    ////////////////////////////////

    public ResultSet executeQuery(String sql) throws SQLException {
        // The driver's result set is handed to the factory with this wrapper as its parent, so the
        // caller receives a wrapped result set.
        try {
	    ResultSet realResultSet = realStatement.executeQuery(sql);
	    return BaseClassUtility.classCreator.createResultSetWrapper(this, realResultSet, connectionWrapper);
	}
	catch (NullPointerException npe) {
	    // realStatement is null after close, so this NullPointerException means the statement is
	    // closed and is reported through the connection's exception table.
	    throw closedException();
	}
	catch (SQLException se) {
	    // The connection wrapper sees the error before the caller does; the original exception
	    // object is then rethrown.
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int executeUpdate(String sql) throws SQLException {
        try {
	    // The row count from the real statement is returned as is.
	    return realStatement.executeUpdate(sql);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    ////////////////////////////////

    public boolean execute(String sql) throws SQLException {
        try {
	    return realStatement.execute(sql);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * Unlike most methods, close may be called again: with realStatement already null, the
     * NullPointerException is swallowed and nothing happens.
     */
    public void close() throws SQLException {
	try {
	    // Closing the real statement, leaving the connection's dependents and clearing the field
	    // all run under the connection wrapper's lock. If realStatement.close throws, the two
	    // later steps are skipped, so the wrapper stays registered and keeps its reference.
	    synchronized (connectionWrapper) {
		realStatement.close();
		connectionWrapper.removeFromDependents(this);
		realStatement = null;
	    }
	}
	catch (NullPointerException npe) {
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getMaxFieldSize() throws SQLException {
        try {
	    return realStatement.getMaxFieldSize();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setMaxFieldSize(int max) throws SQLException {
        try {
	    realStatement.setMaxFieldSize(max);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getMaxRows() throws SQLException {
        try {
	    return realStatement.getMaxRows();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setMaxRows(int max) throws SQLException {
        try {
	    realStatement.setMaxRows(max);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        try {
	    realStatement.setEscapeProcessing(enable);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getQueryTimeout() throws SQLException {
        try {
	    return realStatement.getQueryTimeout();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        try {
	    realStatement.setQueryTimeout(seconds);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * Cancelling a closed statement is silently ignored instead of raising closedException.
     */
    public void cancel() throws SQLException {
	try {
	    realStatement.cancel();
	}
	catch (NullPointerException npe) {
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public SQLWarning getWarnings() throws SQLException {
        try {
	    return realStatement.getWarnings();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void clearWarnings() throws SQLException {
        try {
	    realStatement.clearWarnings();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setCursorName(String name) throws SQLException {
        try {
	    realStatement.setCursorName(name);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * getResultSet on the driver returns null when there is no current result set, for example
     * after an update; null is passed back and only a real result set is wrapped.
     */
    public ResultSet getResultSet() throws SQLException {
        try {
	    ResultSet realResultSet = realStatement.getResultSet();
	    BaseResultSetWrapper resultSetWrapper = null;
	    if (realResultSet != null) {
		resultSetWrapper = BaseClassUtility.classCreator.createResultSetWrapper(this, realResultSet, connectionWrapper);
	    }
	    return resultSetWrapper;
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getUpdateCount() throws SQLException {
        try {
	    return realStatement.getUpdateCount();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * The JDBC 1 form of getMoreResults; the int overload is further down.
     */
    public boolean getMoreResults() throws SQLException {
        try {
	    return realStatement.getMoreResults();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setFetchDirection(int direction) throws SQLException {
        try {
	    realStatement.setFetchDirection(direction);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getFetchDirection() throws SQLException {
        try {
	    return realStatement.getFetchDirection();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
	    realStatement.setFetchSize(rows);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getFetchSize() throws SQLException {
        try {
	    return realStatement.getFetchSize();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getResultSetConcurrency() throws SQLException {
        try {
	    return realStatement.getResultSetConcurrency();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getResultSetType() throws SQLException {
        try {
	    return realStatement.getResultSetType();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void addBatch(String sql) throws SQLException {
        try {
	    realStatement.addBatch(sql);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void clearBatch() throws SQLException {
        try {
	    realStatement.clearBatch();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * The per-statement counts array comes straight from the driver.
     */
    public int[] executeBatch() throws SQLException {
        try {
	    return realStatement.executeBatch();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * Returns the connection wrapper, not the driver connection, and checks nothing, so it still
     * answers after close.
     */
    public Connection getConnection() {
	return connectionWrapper;
    }

    /**
     * Returned rather than thrown so that callers can write throw closedException() inside a
     * catch.
     */
    protected SQLException closedException() {
	return connectionWrapper.exceptions.getException(6009);
    }

    ////////////////////////////////
    // JDBC 3.0
    ////////////////////////////////

    public boolean getMoreResults(int current) throws SQLException {
	// The current argument is one of the Statement constants for what to do with the open result
	// set, and is passed through.
	try {
	    return realStatement.getMoreResults(current);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * Generated keys are wrapped the same way as in executeQuery.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
	try {
	    ResultSet realResultSet = realStatement.getGeneratedKeys();
	    return BaseClassUtility.classCreator.createResultSetWrapper(this, realResultSet, connectionWrapper);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * Each executeUpdate and execute overload forwards its key-request argument unchanged to the
     * driver.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
	try {
	    return realStatement.executeUpdate(sql, autoGeneratedKeys);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
	try {
	    return realStatement.executeUpdate(sql, columnIndexes);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
	try {
	    return realStatement.executeUpdate(sql, columnNames);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
	try {
	    return realStatement.execute(sql, autoGeneratedKeys);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
	try {
	    return realStatement.execute(sql, columnIndexes);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
	try {
	    return realStatement.execute(sql, columnNames);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getResultSetHoldability() throws SQLException {
	try {
	    return realStatement.getResultSetHoldability();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    ////////////////////////////////
    // Extensions and JDBC 4.0
    ////////////////////////////////

    public void setLongDataCacheSize(int cacheSize) throws SQLException {
	// Forwards an ExtStatement extension setting to the BaseStatement.
	try {
	    realStatement.setLongDataCacheSize(cacheSize);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public int getLongDataCacheSize() throws SQLException {
	try {
	    return realStatement.getLongDataCacheSize();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    /**
     * A closed wrapper answers true instead of throwing; otherwise the driver statement decides.
     */
    public boolean isClosed() throws SQLException {
	try {
	    return realStatement.isClosed();
	}
	catch (NullPointerException npe) {
	    return true;
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public void setPoolable(boolean poolable) throws SQLException {
	try {
	    // The poolable hint goes only to the driver statement; the wrapper keeps no copy.
	    realStatement.setPoolable(poolable);
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    public boolean isPoolable() throws SQLException {
	try {
	    return realStatement.isPoolable();
	}
	catch (NullPointerException npe) {
	    throw closedException();
	}
	catch (SQLException se) {
	    connectionWrapper.handleErrors(se);
	    throw se;
	}
    }

    // JDBC 4.0 and 4.1 methods of Statement

    public void closeOnCompletion() throws SQLException {
        try {
            // Makes the driver statement close itself once its result sets are closed.
            realStatement.closeOnCompletion();
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public boolean isCloseOnCompletion() throws SQLException {
        try {
            return realStatement.isCloseOnCompletion();
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Passes this, so BaseWrapperImpl checks against the wrapper's runtime type.
     */
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        // A null from BaseWrapperImpl means iface cannot be matched, and it becomes an
        // SQLException that names the requested class.
        if (t == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }
}
