/*
 * Puts a failover hook in front of each BaseStatement40 operation it overrides, then delegates to
 * the superclass. Methods that read or change settings, read results or warnings, manage the
 * batch, cancel or close call postFailoverExceptions first. Every method that sends SQL, including
 * executeBatch, calls cleanFailoverExceptions first. setEscapeProcessing is the one exception: it
 * checks the inherited exceptionDuringFailover field itself instead of calling a hook. The class
 * adds no instance state.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * No constructor is declared, so the only one is the implicit no-argument constructor, which calls
 * BaseStatement40's no-argument constructor.
 */
public class BaseStatement40ForFailover extends BaseStatement40 {
    private static final String footprint = "$Revision: #3 $";

    public Connection getConnection() throws SQLException {
        // Every accessor keeps this order of hook first, then superclass call, so if the hook
        // throws, the superclass method never runs.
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
        // A non-null stored exception is thrown as is, and the escape setting stays unchanged. The
        // field is not cleared here, so later calls keep throwing the same exception until
        // something else resets it.
        if (exceptionDuringFailover != null) throw exceptionDuringFailover;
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
        // Closing is gated by the hook as well, so if the hook throws, this call leaves the
        // statement open.
        postFailoverExceptions();
        super.close();
    }

    public boolean execute(String sql) throws SQLException {
        // Methods that run SQL use cleanFailoverExceptions rather than postFailoverExceptions, and
        // call it before the SQL reaches the superclass.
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
        // getUpdateCount only reads the outcome of an earlier execution, so it takes the accessor
        // hook.
        postFailoverExceptions();
        return super.getUpdateCount();
    }

    public int[] executeBatch() throws SQLException {
        // executeBatch runs the queued SQL, so it takes cleanFailoverExceptions, while addBatch
        // and clearBatch only change the pending batch and take postFailoverExceptions.
        cleanFailoverExceptions();
        return super.executeBatch();
    }

    public boolean getMoreResults() throws SQLException {
        postFailoverExceptions();
        return super.getMoreResults();
    }

    public void addBatch(String sql) throws SQLException {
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
        // The generated-keys overloads of executeUpdate and execute follow the same rule as their
        // one-argument forms and pass every argument through unchanged.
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

    /**
     * A getter or setter added to this class should keep the hook-then-super order so that it
     * behaves like the rest.
     */
    public int getResultSetHoldability() throws SQLException {
        postFailoverExceptions();
        return super.getResultSetHoldability();
    }
}
