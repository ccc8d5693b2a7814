/*
 * Implements java.sql.CallableStatement by handing OUT-parameter registration, OUT-parameter reads
 * and named-parameter setters to a held CallableStatement, on top of the prepared-statement
 * behaviour inherited from BasePreparedStatementWrapper. Every forwarding method uses one pattern.
 * A NullPointerException, which the null delegate left by doClose produces, is turned into
 * closedException(). An SQLException is first given to connectionWrapper.handleErrors and then
 * rethrown as the same object. init stores the delegate here and also passes it to the parent's
 * init, so both levels forward to one statement and init must run before any other call. The named
 * stream, LOB and national-character setters and getters cast the delegate to
 * BaseCallableStatementPoolable or BaseCallableStatement instead of calling through the interface.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseCallableStatement;
import com.ellefen.jdbc.oursqlbase.BaseCallableStatementPoolable;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class BaseCallableStatementWrapper
        extends BasePreparedStatementWrapper
        implements CallableStatement {

    private static String footprint = "$Revision: #8 $";

    /**
     * Typed reference to the statement that every forwarding method calls. It is set by init and
     * cleared to null by doClose, and that null is what makes the methods report a closed
     * statement. It is the same object passed to the parent's init.
     */
    protected CallableStatement realCallableStatement;

    /**
     * Marks the parameter at this 1-based position as an OUT parameter of the given java.sql.Types
     * code. JDBC requires this before execution so the getters below can read the value back, for
     * example registering index 2 as Types.INTEGER before calling getInt(2).
     */
    public void registerOutParameter(int parameterIndex,
                                     int sqlType)
            throws java.sql.SQLException {
        // The try block holds only the delegate call, so any exception caught below comes either
        // from the driver or from a null delegate.
        try {
            realCallableStatement.registerOutParameter(parameterIndex,
                    sqlType);
        }
        catch (NullPointerException npe) {
            // After doClose the field is null, so the call above throws NullPointerException and
            // this line reports a closed statement instead. A NullPointerException raised inside
            // the delegate's own code takes the same path.
            throw closedException();
        }
        catch (SQLException se) {
            // Gives the connection wrapper the first look at each driver error. Every failing call
            // in this class goes through this step before the caller sees the exception.
            connectionWrapper.handleErrors(se);
            // Rethrows the caught object itself, so the caller receives the driver's exception
            // with its SQLState and error code rather than a new one.
            throw se;
        }
    }

    /**
     * Creates the object without a delegate. Until init runs, every forwarding method sees a null
     * field and ends in closedException().
     */
    BaseCallableStatementWrapper() {

    }

    /**
     * Equivalent to the package-private constructor followed by init with the same two arguments.
     */
    public BaseCallableStatementWrapper(BaseConnectionWrapper connectionWrapper,
                                        CallableStatement realCallableStatement) {
        init(connectionWrapper, realCallableStatement);
    }

    /**
     * Because init is public, calling it again on an existing object points both this class and
     * the parent at the new statement.
     */
    public void init(BaseConnectionWrapper connectionWrapper,
                     CallableStatement realCallableStatement) {
        // Passes the statement up first, so the parent's prepared-statement methods and this
        // class's callable methods act on one object.
        super.init(connectionWrapper, realCallableStatement);
        // Kept typed as CallableStatement so the OUT-parameter and named-parameter methods can
        // call the delegate without a cast.
        this.realCallableStatement = realCallableStatement;
    }

    /**
     * Drops the delegate before running the parent's close work, so from here on every method in
     * this class ends in closedException(). Because the field is cleared first, it stays null even
     * if super.doClose throws an unchecked exception.
     */
    @Override
    public void doClose() {
        realCallableStatement = null;
        super.doClose();
    }

    /**
     * Scale form, used for numeric and decimal OUT values. It sets how many digits after the
     * decimal point the driver keeps, for example Types.DECIMAL with scale 2 for a value such as
     * 12.34.
     */
    public void registerOutParameter(int parameterIndex,
                                     int sqlType,
                                     int scale)
            throws SQLException {
        try {
            realCallableStatement.registerOutParameter(parameterIndex,
                    sqlType,
                    scale);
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
     * Form for user-defined, REF and named array OUT parameters. typeName gives the driver the
     * fully qualified SQL type name alongside the Types code.
     */
    public void registerOutParameter(int paramIndex,
                                     int sqlType,
                                     String typeName)
            throws java.sql.SQLException {
        try {
            realCallableStatement.registerOutParameter(paramIndex,
                    sqlType,
                    typeName);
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
     * Reports whether the OUT parameter read most recently from the delegate was SQL NULL. It is
     * needed after the primitive getters, because getInt returns 0 both for a stored 0 and for
     * NULL.
     */
    public boolean wasNull()
            throws SQLException {
        try {
            return realCallableStatement.wasNull();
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
     * Reads an OUT parameter as text. SQL NULL comes back as a Java null, so this getter needs no
     * wasNull check.
     */
    public String getString(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getString(parameterIndex);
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
     * Under JDBC rules SQL NULL reads as false here, so a caller that must tell NULL from false
     * calls wasNull next.
     */
    public boolean getBoolean(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getBoolean(parameterIndex);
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
     * SQL NULL reads as 0. Any narrowing of a wider stored number to a byte is done by the
     * delegate, not here.
     */
    public byte getByte(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getByte(parameterIndex);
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
     * Same zero-for-NULL rule as the other primitive getters. This class adds no range check or
     * conversion of its own.
     */
    public short getShort(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getShort(parameterIndex);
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
     * Passes the index through untouched. An index that was never registered, or that is out of
     * range, is rejected by the delegate with an SQLException, which then goes through
     * handleErrors.
     */
    public int getInt(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getInt(parameterIndex);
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
     * SQL NULL reads as 0L. Use wasNull to tell it apart from a real zero.
     */
    public long getLong(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getLong(parameterIndex);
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
     * SQL NULL reads as 0.0f.
     */
    public float getFloat(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getFloat(parameterIndex);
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
     * SQL NULL reads as 0.0. The value is returned exactly as the delegate produced it.
     */
    public double getDouble(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getDouble(parameterIndex);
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
     * Two-argument form that asks the delegate to round to scale digits after the decimal point.
     * The one-argument form further down returns the value at its stored scale instead.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale)
            throws SQLException {
        try {
            return realCallableStatement.getBigDecimal(parameterIndex, scale);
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
     * Returns the delegate's byte array, or null for SQL NULL. This class keeps no reference to
     * the result.
     */
    public byte[] getBytes(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getBytes(parameterIndex);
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
     * Without a Calendar the delegate builds the date in the JVM's default time zone. The Calendar
     * overload further down lets the caller pick the zone.
     */
    public java.sql.Date getDate(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getDate(parameterIndex);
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
     * Time-of-day read with default-zone conversion by the delegate. Returns null for SQL NULL.
     */
    public java.sql.Time getTime(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getTime(parameterIndex);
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
     * Default-zone timestamp read. SQL NULL gives null, so no wasNull call is needed.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getTimestamp(parameterIndex);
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
     * Returns whatever Java type the delegate maps the registered SQL type to, and the caller
     * casts it. A Java null means SQL NULL.
     */
    public Object getObject(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getObject(parameterIndex);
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
     * Full-precision decimal read. SQL NULL yields null rather than zero, unlike the primitive
     * getters.
     */
    public BigDecimal getBigDecimal(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getBigDecimal(parameterIndex);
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
     * The map, raw here to match the interface signature, goes to the delegate unchanged. It pairs
     * SQL user-defined type names with the Java classes the delegate should build for them.
     */
    public Object getObject(int parameterIndex, java.util.Map map)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getObject(parameterIndex,
                    map);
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
     * Returns the delegate's REF value for the OUT parameter, or null for SQL NULL.
     */
    public Ref getRef(int i)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getRef(i);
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
     * The Blob comes straight from the delegate, and this class keeps no reference to it.
     */
    public Blob getBlob(int i)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getBlob(i);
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
     * Same delegation as getBlob, for character large objects.
     */
    public Clob getClob(int i)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getClob(i);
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
     * Returns the delegate's SQL ARRAY value. The elements are reached through the Array object,
     * not through this class.
     */
    public Array getArray(int i)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getArray(i);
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
     * The delegate uses the calendar's time zone to build the date. For example, a calendar set to
     * UTC gives midnight UTC of the stored day rather than midnight local time.
     */
    public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getDate(parameterIndex,
                    cal);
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
     * Calendar form of getTime. The calendar's zone, not the JVM default, governs how the stored
     * time becomes a java.sql.Time.
     */
    public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getTime(parameterIndex,
                    cal);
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
     * Calendar form of getTimestamp, with the same zone rule as the two methods above.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal)
            throws java.sql.SQLException {
        try {
            return realCallableStatement.getTimestamp(parameterIndex,
                    cal);
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    ////////////////////
    // JDBC 3 methods //
    ////////////////////

    public void registerOutParameter(String parameterName,
                                     int sqlType)
            throws SQLException {
        // Named form of registerOutParameter. The parameter is found by its declared name instead
        // of its position, and the delegate decides whether names and positions may be mixed on
        // one statement.
        try {
            realCallableStatement.registerOutParameter(parameterName,
                    sqlType);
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
     * Named form with a scale, for example Types.NUMERIC with scale 3 keeps three digits after the
     * point.
     */
    public void registerOutParameter(String parameterName,
                                     int sqlType,
                                     int scale)
            throws SQLException {
        try {
            realCallableStatement.registerOutParameter(parameterName,
                    sqlType,
                    scale);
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
     * Named form with a SQL type name, for user-defined, REF and named array OUT parameters.
     */
    public void registerOutParameter(String parameterName,
                                     int sqlType,
                                     String typeName)
            throws SQLException {
        try {
            realCallableStatement.registerOutParameter(parameterName,
                    sqlType,
                    typeName);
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
     * Binds a java.net.URL to the named input parameter. Like every setter here, it passes the
     * value through without checking or copying it.
     */
    public void setURL(String parameterName,
                       java.net.URL val)
            throws SQLException {
        try {
            realCallableStatement.setURL(parameterName,
                    val);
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
     * Binds SQL NULL to the named parameter. The sqlType code tells the driver which type the NULL
     * has.
     */
    public void setNull(String parameterName,
                        int sqlType)
            throws SQLException {
        try {
            realCallableStatement.setNull(parameterName,
                    sqlType);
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
     * Named setter. The value is stored by the delegate for the next execution, and nothing is
     * kept in this class.
     */
    public void setBoolean(String parameterName,
                           boolean x)
            throws SQLException {
        try {
            realCallableStatement.setBoolean(parameterName,
                    x);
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
     * Named byte setter with the same forwarding and error path.
     */
    public void setByte(String parameterName,
                        byte x)
            throws SQLException {
        try {
            realCallableStatement.setByte(parameterName,
                    x);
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
     * Named short setter. The delegate does any widening to the target SQL type.
     */
    public void setShort(String parameterName,
                         short x)
            throws SQLException {
        try {
            realCallableStatement.setShort(parameterName,
                    x);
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
     * Named int setter. An unknown parameter name is reported by the delegate as an SQLException,
     * which passes through handleErrors before reaching the caller.
     */
    public void setInt(String parameterName,
                       int x)
            throws SQLException {
        try {
            realCallableStatement.setInt(parameterName,
                    x);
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
     * Named long setter.
     */
    public void setLong(String parameterName,
                        long x)
            throws SQLException {
        try {
            realCallableStatement.setLong(parameterName,
                    x);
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
     * Named float setter.
     */
    public void setFloat(String parameterName,
                         float x)
            throws SQLException {
        try {
            realCallableStatement.setFloat(parameterName,
                    x);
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
     * Named double setter.
     */
    public void setDouble(String parameterName,
                          double x)
            throws SQLException {
        try {
            realCallableStatement.setDouble(parameterName,
                    x);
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
     * Passing null here is forwarded as is. What a null BigDecimal binds is up to the delegate.
     */
    public void setBigDecimal(String parameterName,
                              java.math.BigDecimal x)
            throws SQLException {
        try {
            realCallableStatement.setBigDecimal(parameterName,
                    x);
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
     * Named String setter. The delegate maps the string to the parameter's character type.
     */
    public void setString(String parameterName,
                          String x)
            throws SQLException {
        try {
            realCallableStatement.setString(parameterName,
                    x);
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
     * The array reference is handed over as is, without a copy made by this class.
     */
    public void setBytes(String parameterName,
                         byte[] x)
            throws SQLException {
        try {
            realCallableStatement.setBytes(parameterName,
                    x);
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
     * Named date setter. The delegate converts using the JVM's default time zone.
     */
    public void setDate(String parameterName,
                        java.sql.Date x)
            throws SQLException {
        try {
            realCallableStatement.setDate(parameterName,
                    x);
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
     * Named time setter in the default zone.
     */
    public void setTime(String parameterName,
                        java.sql.Time x)
            throws SQLException {
        try {
            realCallableStatement.setTime(parameterName,
                    x);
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
     * Calendar form: the delegate uses the calendar's zone to convert x before binding it, just as
     * the Calendar getters do in the other direction.
     */
    public void setTime(String parameterName,
                        java.sql.Time x,
                        Calendar cal)
            throws SQLException {
        try {
            realCallableStatement.setTime(parameterName,
                    x, cal);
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
     * Named timestamp setter in the default zone.
     */
    public void setTimestamp(String parameterName,
                             java.sql.Timestamp x)
            throws SQLException {
        try {
            realCallableStatement.setTimestamp(parameterName,
                    x);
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
     * Calendar form of the named timestamp setter.
     */
    public void setTimestamp(String parameterName,
                             java.sql.Timestamp x,
                             Calendar cal)
            throws SQLException {
        try {
            realCallableStatement.setTimestamp(parameterName,
                    x, cal);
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
     * The int length tells the delegate how many bytes to read from the stream. The delegate reads
     * the stream itself, so the caller must keep it open until the statement runs.
     */
    public void setAsciiStream(String parameterName,
                               java.io.InputStream x,
                               int length)
            throws SQLException {
        try {
            realCallableStatement.setAsciiStream(parameterName,
                    x, length);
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
     * Binary counterpart of the int-length ASCII stream setter, with the same rule that the stream
     * stays open until execution.
     */
    public void setBinaryStream(String parameterName,
                                java.io.InputStream x,
                                int length)
            throws SQLException {
        try {
            realCallableStatement.setBinaryStream(parameterName,
                    x, length);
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
     * scale applies to DECIMAL and NUMERIC targets, where it is the number of digits after the
     * decimal point. For other target types the driver ignores it.
     */
    public void setObject(String parameterName,
                          Object x,
                          int targetSqlType,
                          int scale)
            throws SQLException {
        try {
            realCallableStatement.setObject(parameterName,
                    x,
                    targetSqlType,
                    scale);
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
     * The delegate converts x to targetSqlType before sending it, for example a String sent as
     * Types.INTEGER.
     */
    public void setObject(String parameterName,
                          Object x,
                          int targetSqlType)
            throws SQLException {
        try {
            realCallableStatement.setObject(parameterName,
                    x,
                    targetSqlType);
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
     * With no target type, the delegate picks the SQL type from x's Java class, for example an
     * Integer binds as INTEGER.
     */
    public void setObject(String parameterName,
                          Object x)
            throws SQLException {
        try {
            realCallableStatement.setObject(parameterName,
                    x);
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
     * Character counterpart of the int-length stream setters. length counts characters, not bytes.
     */
    public void setCharacterStream(String parameterName,
                                   java.io.Reader reader,
                                   int length)
            throws SQLException {
        try {
            realCallableStatement.setCharacterStream(parameterName,
                    reader,
                    length);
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
     * Calendar form of the named date setter.
     */
    public void setDate(String parameterName,
                        java.sql.Date x,
                        Calendar cal)
            throws SQLException {
        try {
            realCallableStatement.setDate(parameterName,
                    x,
                    cal);
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    // Not yet implemented
    public void setNull(String paramName, int sqlType, String typeName) throws java.sql.SQLException {
    }

    /**
     * Named String getter. SQL NULL gives a Java null.
     */
    public String getString(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getString(parameterName);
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
     * Named boolean getter. NULL reads as false, so check wasNull when the difference matters.
     */
    public boolean getBoolean(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getBoolean(parameterName);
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
     * Named byte getter. NULL reads as 0.
     */
    public byte getByte(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getByte(parameterName);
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
     * Named short getter with the zero-for-NULL rule.
     */
    public short getShort(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getShort(parameterName);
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
     * Named int getter. The name must match a parameter registered with the named
     * registerOutParameter forms, or the delegate raises an SQLException.
     */
    public int getInt(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getInt(parameterName);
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
     * Named long getter.
     */
    public long getLong(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getLong(parameterName);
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
     * Named float getter.
     */
    public float getFloat(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getFloat(parameterName);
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
     * Named double getter.
     */
    public double getDouble(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getDouble(parameterName);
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
     * Named byte-array getter. NULL gives null.
     */
    public byte[] getBytes(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getBytes(parameterName);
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
     * Named date getter in the default time zone.
     */
    public java.sql.Date getDate(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getDate(parameterName);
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
     * Named time getter in the default time zone.
     */
    public java.sql.Time getTime(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getTime(parameterName);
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
     * Named timestamp getter in the default time zone.
     */
    public java.sql.Timestamp getTimestamp(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getTimestamp(parameterName);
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
     * Named generic getter. The Java type follows the registered SQL type.
     */
    public Object getObject(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getObject(parameterName);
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
     * Named decimal getter at the stored scale. NULL gives null.
     */
    public BigDecimal getBigDecimal(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getBigDecimal(parameterName);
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
     * Named getter with a type map, passed to the delegate unchanged.
     */
    public Object getObject(String parameterName, Map map)
            throws SQLException {
        try {
            return realCallableStatement.getObject(parameterName,
                    map);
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
     * Named REF getter.
     */
    public Ref getRef(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getRef(parameterName);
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
     * Named Blob getter. This class keeps no reference to the result.
     */
    public Blob getBlob(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getBlob(parameterName);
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
     * Named Clob getter.
     */
    public Clob getClob(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getClob(parameterName);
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
     * Named SQL ARRAY getter.
     */
    public Array getArray(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getArray(parameterName);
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
     * Named date getter, converted using the calendar's zone.
     */
    public java.sql.Date getDate(String parameterName, java.util.Calendar cal)
            throws SQLException {
        try {
            return realCallableStatement.getDate(parameterName,
                    cal);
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
     * Named time getter, converted using the calendar's zone.
     */
    public java.sql.Time getTime(String parameterName, java.util.Calendar cal)
            throws SQLException {
        try {
            return realCallableStatement.getTime(parameterName,
                    cal);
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
     * Named timestamp getter, converted using the calendar's zone.
     */
    public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal)
            throws SQLException {
        try {
            return realCallableStatement.getTimestamp(parameterName,
                    cal);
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
     * Returns null for SQL NULL. A stored value that is not a valid URL makes the delegate raise
     * an SQLException, which goes through handleErrors like any other.
     */
    public java.net.URL getURL(int parameterIndex)
            throws SQLException {
        try {
            return realCallableStatement.getURL(parameterIndex);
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
     * Named form of getURL, with the same null and invalid-value handling.
     */
    public java.net.URL getURL(String parameterName)
            throws SQLException {
        try {
            return realCallableStatement.getURL(parameterName);
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    //////////////////////
    // JDBC 4 methods   //
    //////////////////////

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        // Picks the concrete delegate class on each call: BaseCallableStatementPoolable if it
        // matches, otherwise a cast to BaseCallableStatement. If the delegate is any other
        // CallableStatement type, that cast throws ClassCastException, which neither catch clause
        // handles, so the caller gets it unconverted.
        try {
            // instanceof is false for null, so a closed statement falls through to the else
            // branch.
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getCharacterStream(parameterIndex);
            } else {
                // Casting null is allowed in Java, so the NullPointerException comes from this
                // method call on the null field and is then turned into closedException() below.
                return ((BaseCallableStatement) realCallableStatement).getCharacterStream(parameterIndex);
            }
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
     * Named form of getCharacterStream, using the same class test and the same behaviour on a null
     * or other-typed delegate.
     */
    public Reader getCharacterStream(String parameterName) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getCharacterStream(parameterName);
            } else {
                return ((BaseCallableStatement) realCallableStatement).getCharacterStream(parameterName);
            }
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
     * National-character stream read, routed through the same two-way class test.
     */
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getNCharacterStream(parameterIndex);
            } else {
                return ((BaseCallableStatement) realCallableStatement).getNCharacterStream(parameterIndex);
            }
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
     * Named national-character stream read, dispatched as above.
     */
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getNCharacterStream(parameterName);
            } else {
                return ((BaseCallableStatement) realCallableStatement).getNCharacterStream(parameterName);
            }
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
     * National-character string read. For a closed statement the null-cast path ends in
     * closedException() as with the other cast-based methods.
     */
    public String getNString(int parameterIndex) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getNString(parameterIndex);
            } else {
                return ((BaseCallableStatement) realCallableStatement).getNString(parameterIndex);
            }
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
     * Named national-character string read through the class test.
     */
    public String getNString(String parameterName) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                return ((BaseCallableStatementPoolable) realCallableStatement).getNString(parameterName);
            } else {
                return ((BaseCallableStatement) realCallableStatement).getNString(parameterName);
            }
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
     * Form without a length: the delegate reads the stream until it ends.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setAsciiStream(parameterName, x);
            } else {
                ((BaseCallableStatement) realCallableStatement).setAsciiStream(parameterName, x);
            }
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
     * The long length can describe streams longer than Integer.MAX_VALUE (2147483647) bytes, which
     * the int-length form of setAsciiStream cannot express.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setAsciiStream(parameterName, x, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setAsciiStream(parameterName, x, length);
            }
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
     * Binary stream without a length, read by the delegate until the stream ends.
     */
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setBinaryStream(parameterName, x);
            } else {
                ((BaseCallableStatement) realCallableStatement).setBinaryStream(parameterName, x);
            }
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
     * Long-length binary stream form, routed through the same class test as the other setters in
     * this group.
     */
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setBinaryStream(parameterName, x, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setBinaryStream(parameterName, x, length);
            }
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
     * Binds an existing Blob object by name through the class-based dispatch.
     */
    public void setBlob(String parameterName, Blob x) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setBlob(parameterName, x);
            } else {
                ((BaseCallableStatement) realCallableStatement).setBlob(parameterName, x);
            }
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
     * Blob built by the delegate from a stream, read until the stream ends.
     */
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setBlob(parameterName, inputStream);
            } else {
                ((BaseCallableStatement) realCallableStatement).setBlob(parameterName, inputStream);
            }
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
     * Blob from a stream with an explicit long length.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setBlob(parameterName, inputStream, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setBlob(parameterName, inputStream, length);
            }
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
     * Character stream without a length, read by the delegate until the stream ends.
     */
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setCharacterStream(parameterName, reader);
            } else {
                ((BaseCallableStatement) realCallableStatement).setCharacterStream(parameterName, reader);
            }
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
     * Long-length character stream form, with length counted in characters.
     */
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setCharacterStream(parameterName, reader, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setCharacterStream(parameterName, reader, length);
            }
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
     * Binds an existing Clob object by name.
     */
    public void setClob(String parameterName, Clob x) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setClob(parameterName, x);
            } else {
                ((BaseCallableStatement) realCallableStatement).setClob(parameterName, x);
            }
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
     * Clob built by the delegate from a Reader with no length given.
     */
    public void setClob(String parameterName, Reader reader) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setClob(parameterName, reader);
            } else {
                ((BaseCallableStatement) realCallableStatement).setClob(parameterName, reader);
            }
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
     * Clob from a Reader with an explicit long length.
     */
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setClob(parameterName, reader, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setClob(parameterName, reader, length);
            }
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
     * National-character stream without a length.
     */
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setNCharacterStream(parameterName, value);
            } else {
                ((BaseCallableStatement) realCallableStatement).setNCharacterStream(parameterName, value);
            }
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
     * National-character stream with a long length.
     */
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setNCharacterStream(parameterName, value, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setNCharacterStream(parameterName, value, length);
            }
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
     * NClob built by the delegate from a Reader with no length.
     */
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setNClob(parameterName, reader);
            } else {
                ((BaseCallableStatement) realCallableStatement).setNClob(parameterName, reader);
            }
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
     * NClob from a Reader with a long length.
     */
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setNClob(parameterName, reader, length);
            } else {
                ((BaseCallableStatement) realCallableStatement).setNClob(parameterName, reader, length);
            }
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
     * National-character string setter through the class-based dispatch.
     */
    public void setNString(String parameterName, String value) throws SQLException {
        try {
            if (realCallableStatement instanceof BaseCallableStatementPoolable) {
                ((BaseCallableStatementPoolable) realCallableStatement).setNString(parameterName, value);
            } else {
                ((BaseCallableStatement) realCallableStatement).setNString(parameterName, value);
            }
        }
        catch (NullPointerException npe) {
            throw closedException();
        }
        catch (SQLException se) {
            connectionWrapper.handleErrors(se);
            throw se;
        }
    }

    // JDBC 4.0 and 4.1 methods of CallableStatement

    public NClob getNClob(int parameterIndex) throws SQLException {
        // Unlike the cast-based group above, this group calls through the CallableStatement
        // interface, so any CallableStatement delegate works and no ClassCastException can arise.
        try {
            return realCallableStatement.getNClob(parameterIndex);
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
     * Named NClob read through the interface.
     */
    public NClob getNClob(String parameterName) throws SQLException {
        try {
            return realCallableStatement.getNClob(parameterName);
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
     * Returns the delegate's RowId for the OUT parameter.
     */
    public RowId getRowId(int parameterIndex) throws SQLException {
        try {
            return realCallableStatement.getRowId(parameterIndex);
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
     * Named RowId read.
     */
    public RowId getRowId(String parameterName) throws SQLException {
        try {
            return realCallableStatement.getRowId(parameterName);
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
     * Returns the delegate's SQLXML object, and this class keeps no reference to it.
     */
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        try {
            return realCallableStatement.getSQLXML(parameterIndex);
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
     * Named SQLXML read.
     */
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        try {
            return realCallableStatement.getSQLXML(parameterName);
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
     * Typed read. The delegate converts to type, for example Integer.class for an INTEGER OUT
     * value, and raises SQLException if it cannot.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        try {
            return realCallableStatement.getObject(parameterIndex, type);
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
     * Named typed read with the same conversion rule.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        try {
            return realCallableStatement.getObject(parameterName, type);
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
     * Calls through the interface, whereas the Reader forms of setNClob above go through the class
     * casts.
     */
    public void setNClob(String parameterName, NClob value) throws SQLException {
        try {
            realCallableStatement.setNClob(parameterName, value);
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
     * Binds a RowId by name through the interface.
     */
    public void setRowId(String parameterName, RowId x) throws SQLException {
        try {
            realCallableStatement.setRowId(parameterName, x);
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
     * Binds an SQLXML object by name through the interface, without copying it.
     */
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        try {
            realCallableStatement.setSQLXML(parameterName, xmlObject);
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
