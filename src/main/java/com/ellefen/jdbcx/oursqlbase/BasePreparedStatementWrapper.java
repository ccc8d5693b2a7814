/*
 * Wraps a driver PreparedStatement so that every parameter setter, execute call and metadata call
 * goes through this object and is forwarded to the underlying statement. Each forwarded call
 * follows the same pattern: a NullPointerException is reported as closedException(), and a
 * SQLException is first given to the connection wrapper's handleErrors and then rethrown
 * unchanged. Closing clears the underlying reference, which is what makes later calls take the
 * closed path. Queries return a result set wrapper built by BaseClassUtility.classCreator. The
 * stream, reader and NString setters dispatch through the driver's own statement classes instead
 * of the PreparedStatement interface.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BasePreparedStatement;
import com.ellefen.jdbc.oursqlbase.BasePreparedStatementPoolable;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Builds on BaseStatementWrapper, which holds connectionWrapper and supplies closedException() and
 * the plain Statement methods; this class adds only the PreparedStatement calls, all forwarded to
 * realPreparedStatement.
 */
public class BasePreparedStatementWrapper
    extends BaseStatementWrapper
    implements PreparedStatement
{
    private static String footprint = "$Revision: #11 $";
    
    /**
     * The same object is also handed to the base class in init, so both layers forward to one
     * driver statement; null before init and after doClose, and every method here relies on that
     * null to signal a closed wrapper.
     */
    protected PreparedStatement realPreparedStatement;


    /**
     * Clearing this class's reference before the base class closes means any later call on this
     * wrapper dereferences null and is reported through closedException() instead of reaching the
     * driver.
     */
    public void doClose()
    {
        realPreparedStatement = null;
        super.doClose();
    }
    
    /**
     * Package-private and empty, so realPreparedStatement stays null until init is called; any
     * method invoked before then takes the NullPointerException path and reports the statement as
     * closed.
     */
    BasePreparedStatementWrapper()
    {
    }

    /**
     * Fully set up at construction by delegating to init, so a wrapper built this way is usable at
     * once.
     */
    public BasePreparedStatementWrapper(BaseConnectionWrapper connectionWrapper,
                                        PreparedStatement realPreparedStatement)
    {
        init(connectionWrapper, realPreparedStatement);
    }

    /**
     * Public and assignment-only in this class, so calling it again points the wrapper at a
     * different driver statement and connection wrapper.
     */
    public void init(BaseConnectionWrapper connectionWrapper, PreparedStatement realPreparedStatement)
    {
        // The base class gets the same driver statement first, so Statement-level calls made
        // through the base class and PreparedStatement calls made here act on one object.
        super.init(connectionWrapper, realPreparedStatement);
        this.realPreparedStatement = realPreparedStatement;
    }

    /**
     * Runs the driver query and returns a wrapper, not the driver's result set, so callers always
     * see result sets tied to this statement and its connection wrapper.
     */
    public ResultSet executeQuery()
    throws SQLException
    {
        try {
            ResultSet realResultSet = realPreparedStatement.executeQuery();
            // This wrapper, the driver result set and the connection wrapper are all passed to the
            // factory; a NullPointerException raised while creating the wrapper is also reported
            // as a closed statement, since it lies inside the same try block.
            return BaseClassUtility.classCreator.createResultSetWrapper(this, realResultSet, connectionWrapper);
        }
        catch(NullPointerException npe) {
            // A null realPreparedStatement means init was never called or doClose has run; any
            // other NullPointerException thrown inside the driver call is reported the same way,
            // since the handler does not tell them apart.
            throw closedException();
        }
        catch(SQLException se) {
            // handleErrors sees the error before the caller does; the original exception object is
            // then rethrown, so its SQLState and error code reach the caller as the driver set
            // them, unless handleErrors throws first.
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The update count comes straight from the driver with no translation, so the caller gets
     * exactly the number the driver reports.
     */
    public int executeUpdate()
    throws SQLException
    {
        try {
            return realPreparedStatement.executeUpdate();
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The boolean from the driver is returned unchanged; no result set is wrapped here, only
     * executeQuery wraps one.
     */
    public boolean execute()
    throws SQLException
    {
        try {
            return realPreparedStatement.execute();
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Binds SQL NULL for the given java.sql.Types code; both the index and the type code go to the
     * driver unchecked.
     */
    public void setNull(int parameterIndex,
                        int sqlType)
    throws SQLException
    {
        try {
            realPreparedStatement.setNull(parameterIndex, sqlType);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Variant taking a type name for user-defined or REF types; typeName is passed through,
     * including null, with no check in the wrapper.
     */
    public void setNull(int paramIndex,
                        int sqlType,
                        String typeName)
    throws SQLException
    {
        try {
            realPreparedStatement.setNull(paramIndex, sqlType, typeName);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Parameter indexes are passed through unchanged, so JDBC's 1-based numbering applies, and any
     * SQLException the driver raises for a bad index goes through handleErrors before reaching the
     * caller.
     */
    public void setBoolean(int parameterIndex,
                           boolean x)
    throws SQLException
    {
        try {
            realPreparedStatement.setBoolean(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Same forwarding as the other primitive setters; the value is passed with no range or
     * conversion step in the wrapper.
     */
    public void setByte(int parameterIndex,
                        byte x)
    throws SQLException
    {
        try {
            realPreparedStatement.setByte(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setShort(int parameterIndex,
                         short x)
    throws SQLException
    {
        try {
            realPreparedStatement.setShort(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setInt(int parameterIndex,
                       int x)
    throws SQLException
    {
        try {
            realPreparedStatement.setInt(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setLong(int parameterIndex,
                        long x)
    throws SQLException
    {
        try {
            realPreparedStatement.setLong(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Float and double values go to the driver as they are, so NaN or infinity handling is
     * whatever the driver does.
     */
    public void setFloat(int parameterIndex,
                         float x)
    throws SQLException
    {
        try {
            realPreparedStatement.setFloat(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setDouble(int parameterIndex,
                          double x)
    throws SQLException
    {
        try {
            realPreparedStatement.setDouble(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * A null BigDecimal is passed to the driver as is; the wrapper does no null-to-setNull
     * translation.
     */
    public void setBigDecimal(int parameterIndex,
                              BigDecimal x)
    throws SQLException
    {
        try {
            realPreparedStatement.setBigDecimal(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Strings are forwarded with no trimming, length check or charset conversion in the wrapper.
     */
    public void setString(int parameterIndex,
                          String x)
    throws SQLException
    {
        try {
            realPreparedStatement.setString(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The array reference itself is handed to the driver; the wrapper makes no copy of its own.
     */
    public void setBytes(int parameterIndex,
                         byte x[])
    throws SQLException
    {
        try {
            realPreparedStatement.setBytes(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Without a Calendar argument the driver applies its own default time zone; the Calendar
     * variants further down pass the caller's calendar instead.
     */
    public void setDate(int parameterIndex,
                        Date x)
    throws SQLException
    {
        try {
            realPreparedStatement.setDate(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setTime(int parameterIndex,
                        Time x)
    throws SQLException
    {
        try {
            realPreparedStatement.setTime(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setTimestamp(int parameterIndex,
                             Timestamp x)
    throws SQLException
    {
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The int-length stream setters take the interface path directly, unlike the long-length and
     * no-length variants near the end, which dispatch through the driver classes.
     */
    public void setAsciiStream(int parameterIndex,
                               InputStream x,
                               int length)
    throws SQLException
    {
        try {
            realPreparedStatement.setAsciiStream(parameterIndex, x, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Forwarded like the other stream setters, with the length passed as an int exactly as given.
     */
    public void setUnicodeStream(int parameterIndex,
                                 InputStream x,
                                 int length)
    throws SQLException
    {
        try {
            realPreparedStatement.setUnicodeStream(parameterIndex, x, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setBinaryStream(int parameterIndex,
                                InputStream x,
                                int length)
    throws SQLException
    {
        try {
            realPreparedStatement.setBinaryStream(parameterIndex, x, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Clears the driver's current parameter values; nothing is cached in the wrapper, so there is
     * no local state to reset alongside it.
     */
    public void clearParameters()
    throws SQLException
    {
        try {
            realPreparedStatement.clearParameters();
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Scale is passed with the target type so the driver decides how it applies, for example to
     * DECIMAL or NUMERIC values.
     */
    public void setObject(int parameterIndex,
                          Object x,
                          int targetSqlType,
                          int scale)
    throws SQLException
    {
        try {
            realPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setObject(int parameterIndex,
                          Object x,
                          int targetSqlType)
    throws SQLException
    {
        try {
            realPreparedStatement.setObject(parameterIndex, x, targetSqlType);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * With no target type the driver picks the SQL type from the Java class of x; the wrapper adds
     * no mapping of its own.
     */
    public void setObject(int parameterIndex,
                          Object x)
    throws SQLException
    {
        try {
            realPreparedStatement.setObject(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Adds the parameters bound so far to the driver's batch; values set after this call belong to
     * the next batch entry.
     */
    public void addBatch()
    throws SQLException
    {
        try {
            realPreparedStatement.addBatch();
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The int-length reader setter goes straight through the interface; the long-length and
     * no-length reader variants below use the driver-class dispatch.
     */
    public void setCharacterStream(int parameterIndex,
                                   Reader reader,
                                   int length)
    throws SQLException
    {
        try {
            realPreparedStatement.setCharacterStream(parameterIndex, reader, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setRef(int parameterIndex,
                       Ref x)
    throws SQLException
    {
        try {
            realPreparedStatement.setRef(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Only the Blob-object form is forwarded here; the InputStream forms of setBlob further down
     * use the driver-class dispatch.
     */
    public void setBlob(int parameterIndex,
                        Blob x)
    throws SQLException
    {
        try {
            realPreparedStatement.setBlob(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setClob(int parameterIndex,
                        Clob x)
    throws SQLException
    {
        try {
            realPreparedStatement.setClob(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setArray(int parameterIndex,
                         Array x)
    throws SQLException
    {
        try {
            realPreparedStatement.setArray(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Unlike executeQuery, the driver's metadata object is returned unwrapped.
     */
    public ResultSetMetaData getMetaData()
    throws SQLException
    {
        try {
            return realPreparedStatement.getMetaData();
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The caller's Calendar is passed on so the driver builds the value in that calendar's time
     * zone rather than its default.
     */
    public void setDate(int parameterIndex,
                        Date x,
                        Calendar cal)
    throws SQLException
    {
        try {
            realPreparedStatement.setDate(parameterIndex, x, cal);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setTime(int parameterIndex,
                        Time x,
                        Calendar cal)
    throws SQLException
    {
        try {
            realPreparedStatement.setTime(parameterIndex, x, cal);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Same calendar handling as setDate and setTime with a Calendar; a null cal is passed through
     * for the driver to handle.
     */
    public void setTimestamp(int parameterIndex,
                             Timestamp x,
                             Calendar cal)
    throws SQLException
    {
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x, cal);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The URL object is forwarded as given, with no conversion to a string in the wrapper.
     */
    public void setURL(int parameterIndex,
                       URL x)
    throws SQLException
    {
        try {
            realPreparedStatement.setURL(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Returned directly from the driver with no wrapper, like getMetaData.
     */
    public ParameterMetaData getParameterMetaData()
    throws SQLException
    {
        try {
            return realPreparedStatement.getParameterMetaData();
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    // The methods below are dispatched to the driver's own statement classes,
    // which provide them regardless of the PreparedStatement interface version.
    public void setAsciiStream(int parameterIndex, InputStream x)
    throws SQLException
    {
        // The NullPointerException handler still covers this path: with a null reference the
        // instanceof test is false, the cast of null succeeds, and the call itself throws
        // NullPointerException, which is reported as closed.
        try {
            // The poolable class is checked first; any object that is not poolable is cast to
            // BasePreparedStatement, and if it is neither type the ClassCastException is not
            // caught by either handler and reaches the caller unchanged.
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setAsciiStream(parameterIndex, x);
            else
                ((BasePreparedStatement)realPreparedStatement).setAsciiStream(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The long length is passed to the driver classes as is, with no narrowing to int, unlike the
     * interface's int-length overload above.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setAsciiStream(parameterIndex, x, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setAsciiStream(parameterIndex, x, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Same two-way dispatch as setAsciiStream; the stream is handed to the driver without being
     * read or buffered by the wrapper.
     */
    public void setBinaryStream(int parameterIndex, InputStream x)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setBinaryStream(parameterIndex, x);
            else
                ((BasePreparedStatement)realPreparedStatement).setBinaryStream(parameterIndex, x);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setBinaryStream(parameterIndex, x, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setBinaryStream(parameterIndex, x, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reads a Blob value from a stream through the driver classes; the length-less form leaves it
     * to the driver to read until the stream ends.
     */
    public void setBlob(int parameterIndex, InputStream inputStream)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setBlob(parameterIndex, inputStream);
            else
                ((BasePreparedStatement)realPreparedStatement).setBlob(parameterIndex, inputStream);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The long length goes to the driver unchanged; the wrapper does not compare it with what the
     * stream actually contains.
     */
    public void setBlob(int parameterIndex, InputStream inputStream, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setBlob(parameterIndex, inputStream, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setBlob(parameterIndex, inputStream, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reader setters use the same poolable-first dispatch, so a wrapped statement of any other
     * class must be a BasePreparedStatement.
     */
    public void setCharacterStream(int parameterIndex, Reader value)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setCharacterStream(parameterIndex, value);
            else
                ((BasePreparedStatement)realPreparedStatement).setCharacterStream(parameterIndex, value);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setCharacterStream(int parameterIndex, Reader value, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setCharacterStream(parameterIndex, value, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setCharacterStream(parameterIndex, value, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Clob content supplied as a Reader goes through the driver classes; the Clob-object form of
     * setClob above uses the interface.
     */
    public void setClob(int parameterIndex, Reader reader)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setClob(parameterIndex, reader);
            else
                ((BasePreparedStatement)realPreparedStatement).setClob(parameterIndex, reader);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setClob(int parameterIndex, Reader reader, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setClob(parameterIndex, reader, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setClob(parameterIndex, reader, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * National-character stream setter, dispatched the same way as the other reader setters.
     */
    public void setNCharacterStream(int parameterIndex, Reader value)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setNCharacterStream(parameterIndex, value);
            else
                ((BasePreparedStatement)realPreparedStatement).setNCharacterStream(parameterIndex, value);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setNCharacterStream(parameterIndex, value, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setNCharacterStream(parameterIndex, value, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * Reader form of setNClob through the driver classes; the NClob-object form further down calls
     * the interface directly.
     */
    public void setNClob(int parameterIndex, Reader reader)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setNClob(parameterIndex, reader);
            else
                ((BasePreparedStatement)realPreparedStatement).setNClob(parameterIndex, reader);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    public void setNClob(int parameterIndex, Reader reader, long length)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setNClob(parameterIndex, reader, length);
            else
                ((BasePreparedStatement)realPreparedStatement).setNClob(parameterIndex, reader, length);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    /**
     * The national-character string is forwarded as is, through the same dispatch as the stream
     * setters.
     */
    public void setNString(int parameterIndex, String value)
    throws SQLException
    {
        try {
            if( realPreparedStatement instanceof BasePreparedStatementPoolable )
                ((BasePreparedStatementPoolable)realPreparedStatement).setNString(parameterIndex, value);
            else
                ((BasePreparedStatement)realPreparedStatement).setNString(parameterIndex, value);
            return;
        }
        catch(NullPointerException npe) {
            throw closedException();
        }
        catch(SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    // JDBC 4.0 methods of PreparedStatement

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        // Called through the PreparedStatement interface rather than the driver classes, with the
        // same closed and error handling as the other setters.
        try {
            realPreparedStatement.setNClob(parameterIndex, value);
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
     * Forwarded through the interface; the RowId object goes to the driver as given.
     */
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        try {
            realPreparedStatement.setRowId(parameterIndex, x);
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
     * The SQLXML object is handed to the driver as given, with errors passed through handleErrors
     * before being rethrown.
     */
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        try {
            realPreparedStatement.setSQLXML(parameterIndex, xmlObject);
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }
}
