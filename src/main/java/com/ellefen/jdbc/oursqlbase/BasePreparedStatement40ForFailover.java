/*
 * Wraps the inherited prepared-statement behaviour of BasePreparedStatement40 so that each public
 * JDBC entry point first runs one of two inherited failover helpers and then delegates to the
 * same-named superclass method with its arguments unchanged. The execution family (each execute,
 * executeQuery, executeUpdate and executeBatch overload) calls cleanFailoverExceptions. Every
 * other method, including close, the parameter setters and the property getters, calls
 * postFailoverExceptions. The class declares no instance state, so whatever the helpers read or
 * reset lives in the superclass chain and is shared by all these methods. Because the helper
 * always runs before the delegated call, a helper that throws prevents the superclass work from
 * happening.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

// Execute methods discard pending failover exceptions; all other methods report them first.
public class BasePreparedStatement40ForFailover extends BasePreparedStatement40
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Adds nothing to construction; any bookkeeping the failover helpers rely on is set up by the
     * superclass constructor chain reached through super().
     */
    public BasePreparedStatement40ForFailover()
    {
        super();
    }

    public void close() throws SQLException
    {
        // The helper runs before super.close(), so if postFailoverExceptions throws, the
        // superclass close is not reached by this call and the statement stays open.
        postFailoverExceptions();
        super.close();
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        // Execution starts with cleanFailoverExceptions rather than postFailoverExceptions, and
        // every execute overload below repeats this split. A new execute variant added here should
        // use the clean helper to stay consistent with them.
        cleanFailoverExceptions();
        return super.executeQuery(sql);
    }

    public int executeUpdate(String sql) throws SQLException
    {
        cleanFailoverExceptions();
        return super.executeUpdate(sql);
    }

    public boolean execute(String sql) throws SQLException
    {
        cleanFailoverExceptions();
        return super.execute(sql);
    }

    public int getMaxFieldSize() throws SQLException
    {
        // Getters go through the same helper as setters, so if postFailoverExceptions throws, even
        // a read-only call like this returns no value.
        postFailoverExceptions();
        return super.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        // The new limit reaches the superclass only after postFailoverExceptions returns normally;
        // if it throws, the superclass setter is never called.
        postFailoverExceptions();
        super.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException
    {
        postFailoverExceptions();
        return super.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException
    {
        postFailoverExceptions();
        super.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        postFailoverExceptions();
        super.setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException
    {
        postFailoverExceptions();
        return super.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        postFailoverExceptions();
        super.setQueryTimeout(seconds);
    }

    public void cancel() throws SQLException
    {
        // cancel is gated by postFailoverExceptions too, so when that helper throws, the
        // cancellation request is never passed to super.cancel().
        postFailoverExceptions();
        super.cancel();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // The helper runs before super.getWarnings(), so the returned chain is read only after
        // whatever changes postFailoverExceptions makes to inherited state.
        postFailoverExceptions();
        return super.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        // Clearing warnings does not bypass the helper: postFailoverExceptions runs first, and
        // super.clearWarnings() runs only if it returns normally.
        postFailoverExceptions();
        super.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException
    {
        postFailoverExceptions();
        super.setCursorName(name);
    }

    public ResultSet getResultSet() throws SQLException
    {
        // Result navigation after an execute call (getResultSet, getUpdateCount, getMoreResults,
        // getGeneratedKeys) uses the post helper. The execute that produced those results used the
        // clean helper, so a typical call sequence meets the helpers in the order clean, then
        // post.
        postFailoverExceptions();
        return super.getResultSet();
    }

    public int getUpdateCount() throws SQLException
    {
        postFailoverExceptions();
        return super.getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException
    {
        postFailoverExceptions();
        return super.getMoreResults();
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        postFailoverExceptions();
        super.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        postFailoverExceptions();
        return super.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException
    {
        postFailoverExceptions();
        super.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        postFailoverExceptions();
        return super.getFetchSize();
    }

    public int getResultSetConcurrency() throws SQLException
    {
        postFailoverExceptions();
        return super.getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException
    {
        postFailoverExceptions();
        return super.getResultSetType();
    }

    public void addBatch(String sql) throws SQLException
    {
        // Queuing SQL text with addBatch goes through postFailoverExceptions. The later
        // executeBatch that runs the queue goes through cleanFailoverExceptions instead.
        postFailoverExceptions();
        super.addBatch(sql);
    }

    public void clearBatch() throws SQLException
    {
        postFailoverExceptions();
        super.clearBatch();
    }

    public int[] executeBatch() throws SQLException
    {
        // Batch execution belongs to the execute family: cleanFailoverExceptions runs first, then
        // the superclass's array of per-command update counts is returned unchanged.
        cleanFailoverExceptions();
        return super.executeBatch();
    }

    public Connection getConnection() throws SQLException
    {
        // The Connection returned is whatever the superclass supplies; this override adds only the
        // helper call and does not wrap or replace it.
        postFailoverExceptions();
        return super.getConnection();
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        postFailoverExceptions();
        return super.getMoreResults(current);
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        postFailoverExceptions();
        return super.getGeneratedKeys();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Like the plain overloads, the three executeUpdate variants that take key-generation
        // arguments forward the sql string and key option untouched after cleanFailoverExceptions.
        // Nothing is checked here, so null sql or empty arrays are left for the superclass to
        // handle.
        cleanFailoverExceptions();
        return super.executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        cleanFailoverExceptions();
        return super.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        cleanFailoverExceptions();
        return super.executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Same shape for execute with key options: clean helper first, arguments forwarded as
        // given, and the boolean result returned exactly as the superclass produces it.
        cleanFailoverExceptions();
        return super.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        cleanFailoverExceptions();
        return super.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        cleanFailoverExceptions();
        return super.execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException
    {
        postFailoverExceptions();
        return super.getResultSetHoldability();
    }

    public ResultSet executeQuery() throws SQLException
    {
        // The parameterless execute methods use cleanFailoverExceptions too. Parameters bound
        // earlier through the post-gated setters are therefore executed without a
        // postFailoverExceptions call at this point.
        cleanFailoverExceptions();
        return super.executeQuery();
    }

    public int executeUpdate() throws SQLException
    {
        cleanFailoverExceptions();
        return super.executeUpdate();
    }

    public boolean execute() throws SQLException
    {
        cleanFailoverExceptions();
        return super.execute();
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        // Each parameter setter has one shape: postFailoverExceptions, then the superclass setter
        // with parameterIndex and value forwarded unchanged. Index range checks and null handling
        // are left entirely to the superclass.
        postFailoverExceptions();
        super.setNull(parameterIndex, sqlType);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        postFailoverExceptions();
        super.setNull(paramIndex, sqlType, typeName);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        postFailoverExceptions();
        super.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        postFailoverExceptions();
        super.setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        postFailoverExceptions();
        super.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        postFailoverExceptions();
        super.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        postFailoverExceptions();
        super.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        postFailoverExceptions();
        super.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        postFailoverExceptions();
        super.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        postFailoverExceptions();
        super.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        postFailoverExceptions();
        super.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        postFailoverExceptions();
        super.setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        postFailoverExceptions();
        super.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        postFailoverExceptions();
        super.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        postFailoverExceptions();
        super.setTimestamp(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // The int-length stream setters here and the long-length and no-length overloads further
        // down are separate overrides that call super directly, not each other. Each one must keep
        // its own helper call, because none of them routes through another.
        postFailoverExceptions();
        super.setAsciiStream(parameterIndex, x, length);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        postFailoverExceptions();
        super.setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        postFailoverExceptions();
        super.setBinaryStream(parameterIndex, x, length);
    }

    public void clearParameters() throws SQLException
    {
        // Clearing parameters is gated like setting them: when postFailoverExceptions throws,
        // super.clearParameters() is not reached and nothing is cleared by this call.
        postFailoverExceptions();
        super.clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        // targetSqlType and scale are passed through as given; this class does no rounding or type
        // conversion for setObject.
        postFailoverExceptions();
        super.setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        postFailoverExceptions();
        super.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        postFailoverExceptions();
        super.setObject(parameterIndex, x);
    }

    public void addBatch() throws SQLException
    {
        // Adding the current parameter set to the batch is gated by postFailoverExceptions,
        // matching addBatch(String) above and unlike executeBatch.
        postFailoverExceptions();
        super.addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        postFailoverExceptions();
        super.setCharacterStream(parameterIndex, reader, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        postFailoverExceptions();
        super.setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        postFailoverExceptions();
        super.setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        postFailoverExceptions();
        super.setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        postFailoverExceptions();
        super.setArray(parameterIndex, x);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Metadata lookups use the post helper even though they change no state; the
        // ResultSetMetaData returned is the superclass object as is.
        postFailoverExceptions();
        return super.getMetaData();
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        postFailoverExceptions();
        super.setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        postFailoverExceptions();
        super.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        postFailoverExceptions();
        super.setTimestamp(parameterIndex, x, cal);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        postFailoverExceptions();
        super.setURL(parameterIndex, x);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        postFailoverExceptions();
        return super.getParameterMetaData();
    }

    public void setLongDataCacheSize(int cacheSize) throws SQLException
    {
        // setLongDataCacheSize and getLongDataCacheSize are not part of the JDBC PreparedStatement
        // interface; they come from the superclass. They are wrapped the same way, so this extra
        // setting cannot be read or changed without passing through postFailoverExceptions.
        postFailoverExceptions();
        super.setLongDataCacheSize(cacheSize);
    }

    public int getLongDataCacheSize() throws SQLException
    {
        postFailoverExceptions();
        return super.getLongDataCacheSize();
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        postFailoverExceptions();
        super.setAsciiStream(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setAsciiStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        postFailoverExceptions();
        super.setBinaryStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setBinaryStream(parameterIndex, x, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        postFailoverExceptions();
        super.setBlob(parameterIndex, inputStream);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setBlob(parameterIndex, inputStream, length);
    }

    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        postFailoverExceptions();
        super.setCharacterStream(parameterIndex, value);
    }

    public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setCharacterStream(parameterIndex, value, length);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        postFailoverExceptions();
        super.setClob(parameterIndex, reader);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setClob(parameterIndex, reader, length);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        postFailoverExceptions();
        super.setNCharacterStream(parameterIndex, value);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setNCharacterStream(parameterIndex, value, length);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        postFailoverExceptions();
        super.setNClob(parameterIndex, reader);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        postFailoverExceptions();
        super.setNClob(parameterIndex, reader, length);
    }

    public void setNString(int parameterIndex, String value) throws SQLException
    {
        postFailoverExceptions();
        super.setNString(parameterIndex, value);
    }

    public boolean isClosed() throws SQLException
    {
        // isClosed is gated as well, so asking whether the statement is closed can itself throw
        // from postFailoverExceptions before the superclass answers.
        postFailoverExceptions();
        return super.isClosed();
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        // The poolable hint is forwarded unchanged after the helper; this class keeps no copy of
        // the flag and getPoolable reads it back from the superclass.
        postFailoverExceptions();
        super.setPoolable(poolable);
    }

    public boolean isPoolable() throws SQLException
    {
        postFailoverExceptions();
        return super.isPoolable();
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        postFailoverExceptions();
        super.setNClob(parameterIndex, value);
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        // RowId and SQLXML, types from JDBC 4.0, follow the same post-then-delegate order as every
        // other setter above.
        postFailoverExceptions();
        super.setRowId(parameterIndex, x);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        postFailoverExceptions();
        super.setSQLXML(parameterIndex, xmlObject);
    }
}
