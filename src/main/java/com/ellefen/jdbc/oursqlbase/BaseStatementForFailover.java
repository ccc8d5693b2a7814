/*
 * Puts a failover hook in front of each BaseStatement operation it overrides, then delegates to
 * the superclass. Methods that read or change settings, read results or warnings, manage the
 * batch, cancel or close call postFailoverExceptions first. Every method that sends SQL, including
 * executeBatch, calls cleanFailoverExceptions first. setEscapeProcessing follows the same hook
 * rule as the other setters, and the class adds no instance state.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class BaseStatementForFailover extends BaseStatement {
    private static String footprint = "$Revision: #2 $";

    /**
     * Relies on BaseStatement's no-argument constructor; no connection or result-set options are
     * passed to the superclass here.
     */
    public BaseStatementForFailover() {
    }

    /**
     * Hands the connection, requested scroll type and requested concurrency straight to
     * BaseStatement; no hook runs during construction.
     */
    public BaseStatementForFailover(BaseConnection connection, int requestedResultSetScrollType, int requestedResultSetConcurrency) throws SQLException {
        super(connection, requestedResultSetScrollType, requestedResultSetConcurrency);
    }

    public Connection getConnection() throws SQLException {
        // If the hook throws, super.getConnection() is never reached, so the caller gets the
        // exception instead of a connection.
        postFailoverExceptions();
        return super.getConnection();
    }

    public int getFetchSize() throws SQLException {
        postFailoverExceptions();
        return super.getFetchSize();
    }

    public void setFetchSize(int size) throws SQLException {
        postFailoverExceptions();
        super.setFetchSize(size);
    }

    public int getMaxFieldSize() throws SQLException {
        postFailoverExceptions();
        return super.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException {
        postFailoverExceptions();
        super.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException {
        postFailoverExceptions();
        return super.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException {
        postFailoverExceptions();
        super.setMaxRows(max);
    }

    public int getQueryTimeout() throws SQLException {
        postFailoverExceptions();
        return super.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        postFailoverExceptions();
        super.setQueryTimeout(seconds);
    }

    public ResultSet getResultSet() throws SQLException {
        postFailoverExceptions();
        return super.getResultSet();
    }

    public void setCursorName(String name) throws SQLException {
        postFailoverExceptions();
        super.setCursorName(name);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        // Goes through postFailoverExceptions like the other setters, so a hook failure leaves the
        // escape setting unchanged.
        postFailoverExceptions();
        super.setEscapeProcessing(enable);
    }

    public int getFetchDirection() throws SQLException {
        postFailoverExceptions();
        return super.getFetchDirection();
    }

    public void setFetchDirection(int fetchDirection) throws SQLException {
        postFailoverExceptions();
        super.setFetchDirection(fetchDirection);
    }

    public int getResultSetType() throws SQLException {
        postFailoverExceptions();
        return super.getResultSetType();
    }

    public int getResultSetConcurrency() throws SQLException {
        postFailoverExceptions();
        return super.getResultSetConcurrency();
    }

    public void setLongDataCacheSize(int cacheSize) throws SQLException {
        postFailoverExceptions();
        super.setLongDataCacheSize(cacheSize);
    }

    public int getLongDataCacheSize() throws SQLException {
        postFailoverExceptions();
        return super.getLongDataCacheSize();
    }

    public SQLWarning getWarnings() throws SQLException {
        postFailoverExceptions();
        return super.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        postFailoverExceptions();
        super.clearWarnings();
    }

    public void close() throws SQLException {
        // Closing is gated by the hook as well, so if the hook throws, the statement is not closed
        // by this call.
        postFailoverExceptions();
        super.close();
    }

    public boolean execute(String sql) throws SQLException {
        // cleanFailoverExceptions runs before the SQL is handed to BaseStatement, the same as in
        // every other execute variant in this class.
        cleanFailoverExceptions();
        return super.execute(sql);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        cleanFailoverExceptions();
        return super.executeQuery(sql);
    }

    public int executeUpdate(String sql) throws SQLException {
        cleanFailoverExceptions();
        return super.executeUpdate(sql);
    }

    public int getUpdateCount() throws SQLException {
        // getUpdateCount and getMoreResults read the results of an earlier execution, so they use
        // the accessor hook rather than the execute one.
        postFailoverExceptions();
        return super.getUpdateCount();
    }

    public int[] executeBatch() throws SQLException {
        // Running the batch counts as sending SQL, so it takes cleanFailoverExceptions.
        cleanFailoverExceptions();
        return super.executeBatch();
    }

    public boolean getMoreResults() throws SQLException {
        postFailoverExceptions();
        return super.getMoreResults();
    }

    public void addBatch(String sql) throws SQLException {
        // Adding to the batch only queues SQL, so it uses postFailoverExceptions; the queued SQL
        // runs later through executeBatch.
        postFailoverExceptions();
        super.addBatch(sql);
    }

    public void clearBatch() throws SQLException {
        postFailoverExceptions();
        super.clearBatch();
    }

    public void cancel() throws SQLException {
        postFailoverExceptions();
        super.cancel();
    }

    public boolean getMoreResults(int current) throws SQLException {
        postFailoverExceptions();
        return super.getMoreResults(current);
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        postFailoverExceptions();
        return super.getGeneratedKeys();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        // The generated-keys overloads keep the same rule as their one-argument forms and pass
        // their arguments through unchanged.
        cleanFailoverExceptions();
        return super.executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        cleanFailoverExceptions();
        return super.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        cleanFailoverExceptions();
        return super.executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        cleanFailoverExceptions();
        return super.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        cleanFailoverExceptions();
        return super.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        cleanFailoverExceptions();
        return super.execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException {
        // A getter or setter added to this class should keep the hook-then-super order so that it
        // behaves like the rest.
        postFailoverExceptions();
        return super.getResultSetHoldability();
    }
}
