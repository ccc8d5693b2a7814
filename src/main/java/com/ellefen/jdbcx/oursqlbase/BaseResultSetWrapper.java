/*
 * Wraps a driver-level BaseResultSet so that each ResultSet call is forwarded to it unchanged. Any
 * SQLException it raises is first handed to the owning connection wrapper's handleErrors and then
 * rethrown as the same object. A wrapper is built either standalone, with only a connection
 * wrapper, or as the child of a statement wrapper. The standalone path registers the wrapper as a
 * dependent of the connection, and close() unregisters it. The statementWrapper field marks that
 * split, and close, doFinalize and getStatement all branch on whether it is null. A constructor or
 * an init overload must run before any delegating method, because those methods dereference
 * realResultSet and connectionWrapper.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseExceptions;
import com.ellefen.jdbc.oursqlbase.BaseResultSet;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class BaseResultSetWrapper implements ResultSet, BaseDependent {

    private static String footprint = "$Revision: #13 $";

    // The real resultset object.
    public BaseResultSet realResultSet;

    // Connection wrapper.
    protected BaseConnectionWrapper connectionWrapper;

    // Statement wrapper.
    private BaseStatementWrapper statementWrapper;

    // Set once close() has run, even if closing failed.
    private boolean isClosed;

    private BaseExceptions exceptions;

    /**
     * Reports a standalone resultset that was never closed: when no statement wrapper owns this
     * wrapper and close() never ran, the connection wrapper's notifyResultSetGarbage is called. A
     * wrapper built with a non-null statement wrapper is never reported here, because the
     * condition requires statementWrapper to be null. A wrapper whose close() threw is not
     * reported either, because close sets the flag in its finally block.
     */
    protected void doFinalize() throws Throwable {
        // Neither a resultset nor the parent statement
        // was explicitly closed.
        if (statementWrapper == null && !isClosed) {
            connectionWrapper.notifyResultSetGarbage();
        }

        // Reached only when the notification returns normally; any Throwable from
        // notifyResultSetGarbage propagates and skips this call. The class extends Object
        // directly, so this invokes Object.finalize.
        super.finalize();
    }

    /**
     * Has no effect here. The driver resultset is closed only through close(), which also handles
     * the dependent bookkeeping and the isClosed flag.
     */
    public void doClose() {
    }

    /**
     * Hands back the same driver object held in realResultSet, or null if neither a constructor
     * with arguments nor an init overload has run yet.
     */
    public Object realObject() {
        return realResultSet;
    }

    /**
     * Leaves every field null or false. One of the init overloads must be called before use,
     * otherwise each delegating method fails with NullPointerException when it reaches
     * realResultSet or connectionWrapper.
     */
    BaseResultSetWrapper() {
    }

    /**
     * Builds a standalone wrapper that has no statement wrapper; the registration with the
     * connection happens inside the two-argument init.
     */
    public BaseResultSetWrapper(ResultSet realRS,
            BaseConnectionWrapper connectionWrapper) {
        init(realRS,connectionWrapper);
    }

    /**
     * Binds the wrapper to a driver resultset and registers it as a dependent of the connection
     * wrapper, which close() later undoes. statementWrapper is not assigned here, so after the
     * no-arg or two-argument constructor it stays null and the wrapper counts as standalone in
     * close, doFinalize and getStatement.
     */
    public void init(ResultSet realRS,
            BaseConnectionWrapper connectionWrapper) {
        // The cast throws ClassCastException if realRS is any other ResultSet implementation. A
        // null realRS passes the cast and fails later, on the first delegated call.
        this.realResultSet = (BaseResultSet)realRS;
        this.connectionWrapper = connectionWrapper;

        // Runs after both fields are assigned. A null connectionWrapper throws
        // NullPointerException here, by which point realResultSet has already been set.
        connectionWrapper.addDependent(this);
    }

    /**
     * Builds a wrapper owned by a statement wrapper. Unlike the standalone form, it is not added
     * to the connection's dependents.
     */
    public BaseResultSetWrapper(BaseStatementWrapper statementWrapper,
            ResultSet realRS,
            BaseConnectionWrapper connectionWrapper) {
        init(statementWrapper,realRS,connectionWrapper);
    }

    /**
     * Sets all three fields without calling addDependent, so close() correctly skips
     * removeFromDependents for this wrapper. A null statementWrapper passed here makes the wrapper
     * act as standalone in close, doFinalize and getStatement, even though no addDependent call
     * was made for it.
     */
    public void init(BaseStatementWrapper statementWrapper,
            ResultSet realRS,
            BaseConnectionWrapper connectionWrapper) {
        this.realResultSet = (BaseResultSet)realRS;
        this.connectionWrapper = connectionWrapper;
        this.statementWrapper = statementWrapper;
    }

    /**
     * Moves the cursor forward one row and returns false once it passes the last row. This method
     * shows the pattern used by every forwarding method below. The call goes straight to
     * realResultSet, and only a SQLException is caught, passed to handleErrors and rethrown as the
     * same object. Callers therefore see the driver's own exception type, message and SQL state.
     */
    @Override
    public boolean next() throws SQLException {
        try {
            return realResultSet.next();
        }
        catch(SQLException se) {
            // handleErrors runs before the rethrow. If it throws itself, that exception replaces
            // se. RuntimeExceptions from the driver never reach this block and are not reported to
            // the connection wrapper.
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Closes the driver resultset and, for a standalone wrapper, drops it from the connection's
     * dependents. The order matters: removal runs only after realResultSet.close() returns
     * normally. If the driver's close fails, the registration stays in place and the exception
     * goes through handleErrors, but the flag is still set.
     */
    @Override
    public void close() throws SQLException {
        try {
            realResultSet.close();

            // Only standalone resultsets are tracked as dependents.
            if (statementWrapper == null) {
                // Pairs with the addDependent call in init(ResultSet, BaseConnectionWrapper),
                // which is the only path that registers a wrapper.
                connectionWrapper.removeFromDependents(this);
            }
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
        finally {
            // Set in finally so doFinalize stops reporting this wrapper after any close attempt,
            // including one that threw. The isClosed() method does not read this flag; it asks the
            // driver.
            isClosed = true;
        }
    }

    /**
     * Tells whether the last column read on the real resultset was SQL NULL. It is only meaningful
     * right after a getter call, because primitive getters such as getInt return 0 for NULL.
     */
    @Override
    public boolean wasNull() throws SQLException {
        try {
            return realResultSet.wasNull();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Column indexes are 1-based in every index overload here: for a three-column row the valid
     * range is 1 to 3. An index of 0 or 4 makes the driver raise SQLException, which then passes
     * through handleErrors.
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        try {
            return realResultSet.getString(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns 0 for SQL NULL, so call wasNull afterwards to tell a NULL from a stored zero.
     */
    @Override
    public int getInt(int columnIndex) throws SQLException {
        try {
            return realResultSet.getInt(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Follows the same NULL rule as getInt: SQL NULL comes back as 0.0, which only wasNull can
     * tell apart from a real zero.
     */
    @Override
    public double getDouble(int columnIndex) throws SQLException {
        try {
            return realResultSet.getDouble(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns whatever array the driver produces, or null for SQL NULL. The wrapper adds no copy
     * or conversion of its own.
     */
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        try {
            return realResultSet.getBytes(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * A false result covers both a stored false and SQL NULL; wasNull separates the two cases.
     */
    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        try {
            return realResultSet.getBoolean(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Any narrowing of a wider column value into a byte is done by the driver. The wrapper only
     * intercepts the SQLException raised when the value cannot be converted.
     */
    @Override
    public byte getByte(int columnIndex) throws SQLException {
        try {
            return realResultSet.getByte(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Like the other primitive getters, this returns 0 for SQL NULL. Range checks on the short
     * value are left to the driver.
     */
    @Override
    public short getShort(int columnIndex) throws SQLException {
        try {
            return realResultSet.getShort(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The long comes back from the driver untouched, and the wrapper never narrows or widens it.
     */
    @Override
    public long getLong(int columnIndex) throws SQLException {
        try {
            return realResultSet.getLong(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded as is, and SQL NULL yields 0.0f.
     */
    @Override
    public float getFloat(int columnIndex) throws SQLException {
        try {
            return realResultSet.getFloat(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * This overload is deprecated in the ResultSet interface in favour of the one-argument form.
     * The scale is handed on without checks, so how a negative or oversized scale is treated is up
     * to the driver.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale)
            throws SQLException {
        try {
            return realResultSet.getBigDecimal(columnIndex, scale);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Without a Calendar, the time zone used to build the Date is the driver's default. The
     * Calendar overloads further down let the caller choose the zone.
     */
    @Override
    public Date getDate(int columnIndex) throws SQLException {
        try {
            return realResultSet.getDate(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Follows the same zone rule as getDate and returns null for SQL NULL.
     */
    @Override
    public Time getTime(int columnIndex) throws SQLException {
        try {
            return realResultSet.getTime(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded unchanged, with fractional seconds kept as the driver supplies them; null stands
     * for SQL NULL.
     */
    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        try {
            return realResultSet.getTimestamp(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The stream comes straight from the driver and is not wrapped. Under the JDBC contract it
     * must be read before the next getter call or cursor move, which may close it.
     */
    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        try {
            return realResultSet.getAsciiStream(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * This method is deprecated in the ResultSet interface. It is delegated like the others, so
     * any failure the driver reports still reaches handleErrors.
     */
    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        try {
            return realResultSet.getUnicodeStream(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's raw byte stream for the column, subject to the same read-before-moving
     * rule as getAsciiStream.
     */
    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        try {
            return realResultSet.getBinaryStream(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Java type returned is the driver's default mapping for the column's SQL type. Overloads
     * that take a type Map or a target Class appear further down.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        try {
            return realResultSet.getObject(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label-based overloads pass the name to the driver unchanged, so the driver decides lookup
     * details such as case handling. When two columns share a label, JDBC has the first match win.
     */
    @Override
    public String getString(String columnName) throws SQLException {
        try {
            return realResultSet.getString(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Takes the column label, which differs from the underlying column name when the query uses an
     * AS alias. A false result is ambiguous with NULL until wasNull is checked.
     */
    @Override
    public boolean getBoolean(String columnName) throws SQLException {
        try {
            return realResultSet.getBoolean(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Looks up the column by label and converts to byte exactly as the index overload does.
     */
    @Override
    public byte getByte(String columnName) throws SQLException {
        try {
            return realResultSet.getByte(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Delegates by label; an unknown label raises SQLException in the driver, which passes through
     * handleErrors before reaching the caller.
     */
    @Override
    public short getShort(String columnName) throws SQLException {
        try {
            return realResultSet.getShort(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns 0 both for a stored zero and for SQL NULL. Checking wasNull directly afterwards on
     * this same wrapper reads the driver's flag for this column.
     */
    @Override
    public int getInt(String columnName) throws SQLException {
        try {
            return realResultSet.getInt(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Delegates by label with no conversion in the wrapper, so overflow handling is entirely the
     * driver's.
     */
    @Override
    public long getLong(String columnName) throws SQLException {
        try {
            return realResultSet.getLong(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwards by label; 0.0f stands for SQL NULL.
     */
    @Override
    public float getFloat(String columnName) throws SQLException {
        try {
            return realResultSet.getFloat(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwards by label; 0.0 stands for SQL NULL.
     */
    @Override
    public double getDouble(String columnName) throws SQLException {
        try {
            return realResultSet.getDouble(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * This deprecated label overload hands the scale on without checks, as the index form does.
     */
    @Override
    public BigDecimal getBigDecimal(String columnName, int scale)
            throws SQLException {
        try {
            return realResultSet.getBigDecimal(columnName, scale);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's array for the labelled column, or null for SQL NULL.
     */
    @Override
    public byte[] getBytes(String columnName) throws SQLException {
        try {
            return realResultSet.getBytes(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Builds the Date in the driver's default zone; the label-plus-Calendar overload lets the
     * caller set the zone.
     */
    @Override
    public Date getDate(String columnName) throws SQLException {
        try {
            return realResultSet.getDate(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded by label, following the same zone rule as getDate.
     */
    @Override
    public Time getTime(String columnName) throws SQLException {
        try {
            return realResultSet.getTime(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded by label; the precision of the result is whatever the driver provides.
     */
    @Override
    public Timestamp getTimestamp(String columnName) throws SQLException {
        try {
            return realResultSet.getTimestamp(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The returned stream is not wrapped, and it is valid only until the cursor moves or another
     * column is read.
     */
    @Override
    public InputStream getAsciiStream(String columnName) throws SQLException {
        try {
            return realResultSet.getAsciiStream(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * This deprecated label overload is delegated like getUnicodeStream(int).
     */
    @Override
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        try {
            return realResultSet.getUnicodeStream(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's binary stream for the labelled column, unwrapped.
     */
    @Override
    public InputStream getBinaryStream(String columnName) throws SQLException {
        try {
            return realResultSet.getBinaryStream(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's warning chain for this resultset, or null when there is none. Warnings
     * are never routed through handleErrors; only a thrown SQLException is.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        try {
            return realResultSet.getWarnings();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Clears only the real resultset's warnings. The statement's and the connection's warning
     * chains are separate and are not touched.
     */
    @Override
    public void clearWarnings() throws SQLException {
        try {
            realResultSet.clearWarnings();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The name comes from the driver. A driver without positioned-update support raises
     * SQLFeatureNotSupportedException, a SQLException subtype, so it still passes through
     * handleErrors.
     */
    @Override
    public String getCursorName() throws SQLException {
        try {
            return realResultSet.getCursorName();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The metadata object comes straight from the driver and is not wrapped, so failures raised by
     * calls on it bypass handleErrors.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            return realResultSet.getMetaData();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwards by label and returns the driver's default Java mapping for that column.
     */
    @Override
    public Object getObject(String columnName) throws SQLException {
        try {
            return realResultSet.getObject(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Maps a label to its 1-based index: for columns id, name, age, findColumn("name") gives 2. A
     * missing label raises SQLException through handleErrors.
     */
    @Override
    public int findColumn(String columnName) throws SQLException {
        try {
            return realResultSet.findColumn(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns a Reader over the column's character data, passed on unwrapped from the driver.
     */
    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        try {
            return realResultSet.getCharacterStream(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getCharacterStream, with the same read-before-moving rule as the other stream
     * getters.
     */
    @Override
    public Reader getCharacterStream(String columnName) throws SQLException {
        try {
            return realResultSet.getCharacterStream(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Keeps the scale the driver assigns to the value and returns null for SQL NULL.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        try {
            return realResultSet.getBigDecimal(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the full-precision getBigDecimal, delegated unchanged.
     */
    @Override
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        try {
            return realResultSet.getBigDecimal(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns false when the cursor is anywhere other than before the first row, and also when the
     * resultset has no rows at all.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        try {
            return realResultSet.isBeforeFirst();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Like isBeforeFirst, this returns false for an empty resultset, since the cursor cannot be
     * after a last row that does not exist.
     */
    @Override
    public boolean isAfterLast() throws SQLException {
        try {
            return realResultSet.isAfterLast();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Asks the driver whether the cursor is on the first row; some drivers raise
     * SQLFeatureNotSupportedException for forward-only resultsets.
     */
    @Override
    public boolean isFirst() throws SQLException {
        try {
            return realResultSet.isFirst();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Asks the driver whether the current row is the last. Answering may require the driver to
     * fetch ahead, but the wrapper adds no cost of its own.
     */
    @Override
    public boolean isLast() throws SQLException {
        try {
            return realResultSet.isLast();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * On a forward-only real resultset the driver raises SQLException. The wrapper never checks
     * getType itself.
     */
    @Override
    public void beforeFirst() throws SQLException {
        try {
            realResultSet.beforeFirst();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Moves past the last row; the same forward-only rule applies as for beforeFirst.
     */
    @Override
    public void afterLast() throws SQLException {
        try {
            realResultSet.afterLast();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns false when the resultset is empty, leaving no current row.
     */
    @Override
    public boolean first() throws SQLException {
        try {
            return realResultSet.first();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns false on an empty resultset, and is rejected by the driver on forward-only cursors.
     */
    @Override
    public boolean last() throws SQLException {
        try {
            return realResultSet.last();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns 0 when there is no current row, for example before the first row or after the last.
     */
    @Override
    public int getRow() throws SQLException {
        try {
            return realResultSet.getRow();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Negative values count from the end: absolute(-1) is the last row and absolute(-2) the one
     * before it. absolute(0) moves before the first row. These rules belong to the driver, and the
     * value is passed on untouched.
     */
    @Override
    public boolean absolute(int row) throws SQLException {
        try {
            return realResultSet.absolute(row);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * relative(0) keeps the cursor in place, and relative(-1) acts like previous(). Moving past
     * either end leaves the cursor before the first or after the last row and returns false.
     */
    @Override
    public boolean relative(int rows) throws SQLException {
        try {
            return realResultSet.relative(rows);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns false once the cursor moves before the first row; forward-only resultsets reject it
     * in the driver.
     */
    @Override
    public boolean previous() throws SQLException {
        try {
            return realResultSet.previous();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The direction is only a hint to the driver. On a forward-only resultset any direction other
     * than forward is rejected with SQLException.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        try {
            realResultSet.setFetchDirection(direction);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reports the direction the driver currently holds, which may differ from the last value set
     * if the driver ignored that hint.
     */
    @Override
    public int getFetchDirection() throws SQLException {
        try {
            return realResultSet.getFetchDirection();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * A value of 0 leaves the fetch size to the driver. A negative value is rejected by the
     * driver, not by this wrapper.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        try {
            realResultSet.setFetchSize(rows);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's current fetch size, which is 0 when none was set and the driver chose
     * its own.
     */
    @Override
    public int getFetchSize() throws SQLException {
        try {
            return realResultSet.getFetchSize();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reports the scroll type the driver actually granted, which can differ from the type the
     * statement requested.
     */
    @Override
    public int getType() throws SQLException {
        try {
            return realResultSet.getType();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Shows whether the update methods below can succeed: on a read-only real resultset each of
     * them raises SQLException.
     */
    @Override
    public int getConcurrency() throws SQLException {
        try {
            return realResultSet.getConcurrency();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Whether an updated row can be detected at all depends on the driver. The answer is forwarded
     * untouched.
     */
    @Override
    public boolean rowUpdated() throws SQLException {
        try {
            return realResultSet.rowUpdated();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded as is; the result depends on the driver's ability to detect inserted rows.
     */
    @Override
    public boolean rowInserted() throws SQLException {
        try {
            return realResultSet.rowInserted();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded unchanged; a driver that cannot detect deletions answers false.
     */
    @Override
    public boolean rowDeleted() throws SQLException {
        try {
            return realResultSet.rowDeleted();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The update methods change only the current row or the insert row held by the driver. Nothing
     * reaches the database until updateRow or insertRow is called.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        try {
            realResultSet.updateNull(columnIndex);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a boolean for the 1-based column on the current or insert row.
     */
    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        try {
            realResultSet.updateBoolean(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a byte value; the driver converts it to the column's SQL type.
     */
    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        try {
            realResultSet.updateByte(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a short value for the column at the given index.
     */
    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        try {
            realResultSet.updateShort(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages an int; a column that cannot hold it makes the driver raise SQLException, at update
     * time or when the row is written.
     */
    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        try {
            realResultSet.updateInt(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a long for the indexed column, handed over unchanged.
     */
    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        try {
            realResultSet.updateLong(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a float value; no rounding happens in the wrapper.
     */
    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        try {
            realResultSet.updateFloat(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a double value for the indexed column.
     */
    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        try {
            realResultSet.updateDouble(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages the BigDecimal as given; a null argument is passed to the driver as is.
     */
    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws SQLException {
        try {
            realResultSet.updateBigDecimal(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a string value; a null string is forwarded unchanged.
     */
    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        try {
            realResultSet.updateString(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages the byte array as the column value, passing the caller's array reference to the
     * driver.
     */
    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        try {
            realResultSet.updateBytes(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Date; the zone handling is left to the driver.
     */
    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        try {
            realResultSet.updateDate(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Time value for the indexed column.
     */
    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        try {
            realResultSet.updateTime(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Timestamp, keeping whatever fractional seconds it carries.
     */
    @Override
    public void updateTimestamp(int columnIndex, Timestamp x)
            throws SQLException {
        try {
            realResultSet.updateTimestamp(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The int length tells the driver how many bytes to read from the stream. The stream must stay
     * open until the driver has consumed it.
     */
    @Override
    public void updateAsciiStream(int columnIndex,
            InputStream x,
            int length)
            throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Same length contract as updateAsciiStream, applied to raw bytes.
     */
    @Override
    public void updateBinaryStream(int columnIndex,
            InputStream x,
            int length)
            throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Length is counted in characters rather than bytes, and the Reader is handed to the driver
     * unwrapped.
     */
    @Override
    public void updateCharacterStream(int columnIndex,
            Reader x,
            int length)
            throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The scale applies to DECIMAL and NUMERIC values and, for stream or Reader arguments, gives
     * the length; other types ignore it.
     */
    @Override
    public void updateObject(int columnIndex, Object x, int scale)
            throws SQLException {
        try {
            realResultSet.updateObject(columnIndex, x, scale);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The driver picks the SQL type from the Java class of x.
     */
    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        try {
            realResultSet.updateObject(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label-based update methods stage values in the same buffer as their index forms; only
     * updateRow or insertRow writes them out.
     */
    @Override
    public void updateNull(String columnName) throws SQLException {
        try {
            realResultSet.updateNull(columnName);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a boolean for the labelled column.
     */
    @Override
    public void updateBoolean(String columnName, boolean x)
            throws SQLException {
        try {
            realResultSet.updateBoolean(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a byte for the labelled column.
     */
    @Override
    public void updateByte(String columnName, byte x) throws SQLException {
        try {
            realResultSet.updateByte(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a short for the labelled column.
     */
    @Override
    public void updateShort(String columnName, short x) throws SQLException {
        try {
            realResultSet.updateShort(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages an int for the labelled column; an unknown label makes the driver raise SQLException.
     */
    @Override
    public void updateInt(String columnName, int x) throws SQLException {
        try {
            realResultSet.updateInt(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a long for the labelled column.
     */
    @Override
    public void updateLong(String columnName, long x) throws SQLException {
        try {
            realResultSet.updateLong(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a float for the labelled column.
     */
    @Override
    public void updateFloat(String columnName, float x) throws SQLException {
        try {
            realResultSet.updateFloat(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a double for the labelled column.
     */
    @Override
    public void updateDouble(String columnName, double x) throws SQLException {
        try {
            realResultSet.updateDouble(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a BigDecimal for the labelled column, exactly as given.
     */
    @Override
    public void updateBigDecimal(String columnName, BigDecimal x)
            throws SQLException {
        try {
            realResultSet.updateBigDecimal(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a string for the labelled column.
     */
    @Override
    public void updateString(String columnName, String x) throws SQLException {
        try {
            realResultSet.updateString(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages the byte array for the labelled column.
     */
    @Override
    public void updateBytes(String columnName, byte[] x) throws SQLException {
        try {
            realResultSet.updateBytes(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Date for the labelled column.
     */
    @Override
    public void updateDate(String columnName, Date x) throws SQLException {
        try {
            realResultSet.updateDate(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Time for the labelled column.
     */
    @Override
    public void updateTime(String columnName, Time x) throws SQLException {
        try {
            realResultSet.updateTime(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Timestamp for the labelled column.
     */
    @Override
    public void updateTimestamp(String columnName, Timestamp x)
            throws SQLException {
        try {
            realResultSet.updateTimestamp(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Follows the same int-length stream contract as the index form.
     */
    @Override
    public void updateAsciiStream(String columnName,
            InputStream x,
            int length)
            throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnName, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Follows the same int-length byte stream contract as the index form.
     */
    @Override
    public void updateBinaryStream(String columnName,
            InputStream x,
            int length)
            throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnName, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length counts characters read from the Reader.
     */
    @Override
    public void updateCharacterStream(String columnName,
            Reader reader,
            int length) throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnName, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The scale follows the same rule as in the index overload.
     */
    @Override
    public void updateObject(String columnName, Object x, int scale)
            throws SQLException {
        try {
            realResultSet.updateObject(columnName, x, scale);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The SQL type is chosen by the driver from the class of x.
     */
    @Override
    public void updateObject(String columnName, Object x) throws SQLException {
        try {
            realResultSet.updateObject(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The cursor must be on the insert row, reached through moveToInsertRow, and every
     * non-nullable column must be set. Otherwise the driver raises SQLException.
     */
    @Override
    public void insertRow() throws SQLException {
        try {
            realResultSet.insertRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Writes the staged update values for the current row. This cannot be called while the cursor
     * is on the insert row.
     */
    @Override
    public void updateRow() throws SQLException {
        try {
            realResultSet.updateRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Removes the current row from the resultset and the database. It cannot be called on the
     * insert row.
     */
    @Override
    public void deleteRow() throws SQLException {
        try {
            realResultSet.deleteRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Re-reads the current row from the database, which drops any values staged since the last
     * updateRow.
     */
    @Override
    public void refreshRow() throws SQLException {
        try {
            realResultSet.refreshRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Discards staged values for the current row. Called after updateRow, it has nothing left to
     * undo.
     */
    @Override
    public void cancelRowUpdates() throws SQLException {
        try {
            realResultSet.cancelRowUpdates();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The driver remembers the position before the move, and moveToCurrentRow returns there.
     */
    @Override
    public void moveToInsertRow() throws SQLException {
        try {
            realResultSet.moveToInsertRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Has an effect only while the cursor is on the insert row; otherwise the driver ignores it.
     */
    @Override
    public void moveToCurrentRow() throws SQLException {
        try {
            realResultSet.moveToCurrentRow();
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the statement wrapper rather than the real statement.
     */
    @Override
    public Statement getStatement() throws SQLException {
        try {
            // The driver's statement is fetched and discarded. The call still lets a closed or
            // failing real resultset raise SQLException through handleErrors before anything is
            // returned.
            realResultSet.getStatement();
            // This is null for wrappers built through the two-argument constructor or init, which
            // never set statementWrapper.
            return statementWrapper;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The map names custom Java classes for user-defined SQL types and is passed to the driver as
     * is.
     */
    @Override
    public Object getObject(int columnIndex, Map map) throws SQLException {
        try {
            return realResultSet.getObject(columnIndex, map);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Ref, Blob, Clob and Array objects come straight from the driver without a wrapper, so
     * failures from their own methods do not reach handleErrors.
     */
    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        try {
            return realResultSet.getRef(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's Blob. It is unwrapped, so closing the connection wrapper is the only
     * thing here that governs its lifetime.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        try {
            return realResultSet.getBlob(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's Clob, unwrapped.
     */
    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        try {
            return realResultSet.getClob(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns the driver's Array, unwrapped.
     */
    @Override
    public Array getArray(int columnIndex) throws SQLException {
        try {
            return realResultSet.getArray(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the type-map getObject; the map is handed on as is.
     */
    @Override
    public Object getObject(String colName, Map map) throws SQLException {
        try {
            return realResultSet.getObject(colName, map);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getRef, unwrapped.
     */
    @Override
    public Ref getRef(String colName) throws SQLException {
        try {
            return realResultSet.getRef(colName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getBlob, unwrapped.
     */
    @Override
    public Blob getBlob(String colName) throws SQLException {
        try {
            return realResultSet.getBlob(colName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getClob, unwrapped.
     */
    @Override
    public Clob getClob(String colName) throws SQLException {
        try {
            return realResultSet.getClob(colName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getArray, unwrapped.
     */
    @Override
    public Array getArray(String colName) throws SQLException {
        try {
            return realResultSet.getArray(colName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Calendar supplies the time zone used to build the Date when the stored value carries
     * none. A null Calendar falls back to the driver's default zone.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        try {
            return realResultSet.getDate(columnIndex, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Calendar-based getDate, with the same zone rule.
     */
    @Override
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        try {
            return realResultSet.getDate(columnName, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Calendar's zone is used to build the Time.
     */
    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        try {
            return realResultSet.getTime(columnIndex, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Calendar-based getTime.
     */
    @Override
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        try {
            return realResultSet.getTime(columnName, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Calendar's zone is applied when the Timestamp is built.
     */
    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws SQLException {
        try {
            return realResultSet.getTimestamp(columnIndex, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Calendar-based getTimestamp.
     */
    @Override
    public Timestamp getTimestamp(String columnName, Calendar cal)
            throws SQLException {
        try {
            return realResultSet.getTimestamp(columnName, cal);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * A value that is not a well-formed URL makes the driver raise SQLException, which goes
     * through handleErrors like any other failure.
     */
    @Override
    public URL getURL(int columnIndex) throws SQLException {
        try {
            return realResultSet.getURL(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getURL, with the same malformed-URL rule.
     */
    @Override
    public URL getURL(String columnName) throws SQLException {
        try {
            return realResultSet.getURL(columnName);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Ref value for the indexed column.
     */
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        try {
            realResultSet.updateRef(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Ref value for the labelled column.
     */
    @Override
    public void updateRef(String columnName, Ref x) throws SQLException {
        try {
            realResultSet.updateRef(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages the Blob object itself as the column value.
     */
    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        try {
            realResultSet.updateBlob(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Blob for the labelled column.
     */
    @Override
    public void updateBlob(String columnName, Blob x) throws SQLException {
        try {
            realResultSet.updateBlob(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Clob for the indexed column.
     */
    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        try {
            realResultSet.updateClob(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a Clob for the labelled column.
     */
    @Override
    public void updateClob(String columnName, Clob x) throws SQLException {
        try {
            realResultSet.updateClob(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages an Array for the indexed column.
     */
    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        try {
            realResultSet.updateArray(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages an Array for the labelled column.
     */
    @Override
    public void updateArray(String columnName, Array x) throws SQLException {
        try {
            realResultSet.updateArray(columnName, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reports whether the real resultset stays open across commit, as the driver decides.
     */
    @Override
    public int getHoldability() throws SQLException {
        try {
            return realResultSet.getHoldability();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returns a Reader for national-character columns, unwrapped.
     */
    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        try {
            return realResultSet.getNCharacterStream(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getNCharacterStream.
     */
    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        try {
            return realResultSet.getNCharacterStream(columnLabel);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reads national-character data as a String; null stands for SQL NULL.
     */
    @Override
    public String getNString(int columnIndex) throws SQLException {
        try {
            return realResultSet.getNString(columnIndex);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of getNString.
     */
    @Override
    public String getNString(String columnLabel) throws SQLException {
        try {
            return realResultSet.getNString(columnLabel);
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reads the driver's state, not the isClosed field set by close(). The two can differ, for
     * example when the driver closes the resultset because its statement was closed.
     */
    @Override
    public boolean isClosed() throws SQLException {
        try {
            return realResultSet.isClosed();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Without a length the driver reads the stream until end-of-stream, so the caller must keep it
     * readable until then.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x)
            throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the unbounded ASCII stream update.
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x)
            throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnLabel, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The long length allows values beyond the int range accepted by the older overload.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length)
            throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the long-length ASCII stream update.
     */
    @Override
    public void updateAsciiStream(String columnLabel,
            InputStream x,
            long length) throws SQLException {
        try {
            realResultSet.updateAsciiStream(columnLabel, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The driver reads the bytes until end-of-stream.
     */
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x)
            throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the unbounded binary stream update.
     */
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x)
            throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnLabel, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The long length is the number of bytes the driver reads.
     */
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length)
            throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the long-length binary stream update.
     */
    @Override
    public void updateBinaryStream(String columnLabel,
            InputStream x,
            long length) throws SQLException {
        try {
            realResultSet.updateBinaryStream(columnLabel, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Blob content is read from the stream until end-of-stream.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream)
            throws SQLException {
        try {
            realResultSet.updateBlob(columnIndex, inputStream);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the stream-based updateBlob.
     */
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream)
            throws SQLException {
        try {
            realResultSet.updateBlob(columnLabel, inputStream);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length gives the exact number of bytes expected from inputStream.
     */
    @Override
    public void updateBlob(int columnIndex,
            InputStream inputStream,
            long length)
            throws SQLException {
        try {
            realResultSet.updateBlob(columnIndex, inputStream, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the length-bounded updateBlob.
     */
    @Override
    public void updateBlob(String columnLabel,
            InputStream inputStream,
            long length)
            throws SQLException {
        try {
            realResultSet.updateBlob(columnLabel, inputStream, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The driver reads characters until the Reader ends.
     */
    @Override
    public void updateCharacterStream(int columnIndex, Reader x)
            throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the unbounded character stream update.
     */
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader)
            throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnLabel, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length counts characters, not bytes.
     */
    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the long-length character stream update.
     */
    @Override
    public void updateCharacterStream(String columnLabel,
            Reader reader,
            long length) throws SQLException {
        try {
            realResultSet.updateCharacterStream(columnLabel, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The Clob content is taken from the Reader until it ends.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        try {
            realResultSet.updateClob(columnIndex, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Reader-based updateClob.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader)
            throws SQLException {
        try {
            realResultSet.updateClob(columnLabel, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length gives the number of characters expected from the Reader.
     */
    @Override
    public void updateClob(int columnIndex, Reader reader, long length)
            throws SQLException {
        try {
            realResultSet.updateClob(columnIndex, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the length-bounded updateClob.
     */
    @Override
    public void updateClob(String columnLabel, Reader reader, long length)
            throws SQLException {
        try {
            realResultSet.updateClob(columnLabel, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Used for national-character columns, with the Reader read until it ends.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x)
            throws SQLException {
        try {
            realResultSet.updateNCharacterStream(columnIndex, x);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of updateNCharacterStream.
     */
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader)
            throws SQLException {
        try {
            realResultSet.updateNCharacterStream(columnLabel, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length counts characters read for the national-character column.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException {
        try {
            realResultSet.updateNCharacterStream(columnIndex, x, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the length-bounded updateNCharacterStream.
     */
    @Override
    public void updateNCharacterStream(String columnLabel,
            Reader reader,
            long length) throws SQLException {
        try {
            realResultSet.updateNCharacterStream(columnLabel, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The NClob content is taken from the Reader until it ends.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        try {
            realResultSet.updateNClob(columnIndex, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Reader-based updateNClob.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader)
            throws SQLException {
        try {
            realResultSet.updateNClob(columnLabel, reader);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The length gives the number of characters expected for the NClob.
     */
    @Override
    public void updateNClob(int columnIndex, Reader reader, long length)
            throws SQLException {
        try {
            realResultSet.updateNClob(columnIndex, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the length-bounded updateNClob.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader, long length)
            throws SQLException {
        try {
            realResultSet.updateNClob(columnLabel, reader, length);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a national-character string for the indexed column.
     */
    @Override
    public void updateNString(int columnIndex, String nString)
            throws SQLException {
        try {
            realResultSet.updateNString(columnIndex, nString);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a national-character string for the labelled column.
     */
    @Override
    public void updateNString(String columnLabel, String nString)
            throws SQLException {
        try {
            realResultSet.updateNString(columnLabel, nString);
            return;
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    // JDBC 4.0 and 4.1 methods of ResultSet

    public NClob getNClob(int columnIndex) throws SQLException {
        // Returns the driver's NClob unwrapped; the method follows the same catch-report-rethrow
        // pattern as the rest of the class.
        try {
            return realResultSet.getNClob(columnIndex);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        // Label form of getNClob.
        try {
            return realResultSet.getNClob(columnLabel);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The RowId comes from the driver; it is unwrapped and tied to that driver's row addressing.
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        try {
            return realResultSet.getRowId(columnIndex);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        // Label form of getRowId.
        try {
            return realResultSet.getRowId(columnLabel);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The SQLXML object comes from the driver unwrapped, so failures from its own methods bypass
     * handleErrors.
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        try {
            return realResultSet.getSQLXML(columnIndex);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        // Label form of getSQLXML.
        try {
            return realResultSet.getSQLXML(columnLabel);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Converts the column to the requested class; a conversion the driver does not support raises
     * SQLException through handleErrors.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        try {
            return realResultSet.getObject(columnIndex, type);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the Class-typed getObject.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        try {
            return realResultSet.getObject(columnLabel, type);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages the NClob object itself as the column value.
     */
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        try {
            realResultSet.updateNClob(columnIndex, nClob);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of the NClob-object update.
     */
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        try {
            realResultSet.updateNClob(columnLabel, nClob);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages a RowId value, as far as the driver permits.
     */
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        try {
            realResultSet.updateRowId(columnIndex, x);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of updateRowId.
     */
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        try {
            realResultSet.updateRowId(columnLabel, x);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Stages an SQLXML object as the column value.
     */
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        try {
            realResultSet.updateSQLXML(columnIndex, xmlObject);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Label form of updateSQLXML.
     */
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        try {
            realResultSet.updateSQLXML(columnLabel, xmlObject);
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Answers through BaseWrapperImpl, with this wrapper as the subject. It declares no
     * SQLException, so nothing from it passes through handleErrors.
     */
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * Delegates the lookup to BaseWrapperImpl with this wrapper as the subject, and turns a null
     * answer into an SQLException.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            // The exception is built here rather than by the driver, so it is thrown without going
            // through handleErrors; its message names the requested class.
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }
}
