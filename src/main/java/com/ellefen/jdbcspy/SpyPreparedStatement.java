/*
 * Stands between application code and a driver's PreparedStatement, forwarding each method shown
 * here to the real statement while writing a trace of the call through the shared SpyLogger. Every
 * forwarding method follows one sequence: print a header naming this instance and the signature,
 * print each argument, call spyLogger.enter(), make the real call, call spyLogger.leave(), then
 * print OK with any result. If the real call throws anything, leave() still runs before the
 * throwable is passed to spyLogger.sqlException and its result thrown, so enter and leave stay
 * paired on both paths. Result sets and result-set metadata come back as new SpyResultSet and
 * SpyResultSetMetaData objects built with the same logger, while parameter metadata is handed to
 * SpyLoader.NewSpyParameterMetaData.
 */
package com.ellefen.jdbcspy;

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
 * Extends SpyStatement for the plain Statement members and adds the PreparedStatement ones; every
 * public method shown except toString is final, so a subclass can only change toString and what it
 * inherits.
 */
public class SpyPreparedStatement extends SpyStatement implements PreparedStatement {

    /**
     * The driver statement each call here is forwarded to, typed as PreparedStatement so the
     * parameter setters and the no-argument execute methods can be reached without a cast.
     */
    protected PreparedStatement realPreparedStatement;
    /**
     * Number printed by toString and therefore in every log header, so calls on different
     * statements can be told apart in one trace; taken from the static counter by the
     * package-private constructor.
     */
    private int id;
    /**
     * Class-wide counter shared by all instances and pre-incremented, so the first statement built
     * gets 1, the second 2, and so on; the protected no-argument constructor does not touch it.
     */
    private static int Id = 0;

    /**
     * Leaves every field unset and id at 0, so a subclass using it must set realPreparedStatement
     * and spyLogger itself before any forwarding method runs, since each of them dereferences both
     * fields.
     */
    protected SpyPreparedStatement() {
    }

    /**
     * Package-private, so only code in com.ellefen.jdbcspy creates these; the connection passed
     * here is the one handed on to every SpyResultSet that executeQuery builds later.
     */
    SpyPreparedStatement(PreparedStatement realPreparedStatement,
            SpyLogger spyLogger, SpyConnection spyConnection) {
        this.realPreparedStatement = realPreparedStatement;
        // Both fields now refer to one driver object; realStatement is the inherited copy, typed
        // as plain Statement.
        this.realStatement = realPreparedStatement;
        this.spyLogger = spyLogger;
        this.spyConnection = spyConnection;
        // Pre-increment then assign: with Id at 4 before this runs, Id becomes 5 and this instance
        // logs itself as PreparedStatement[5].
        id = ++Id;
    }

    /**
     * Wraps the driver's result set in a new SpyResultSet sharing this statement's logger and
     * connection, so row access is traced too; the wrapper is built after leave() and outside the
     * try, so a failure while building it does not pass through sqlException.
     */
    public final ResultSet executeQuery() throws SQLException {
        java.sql.ResultSet realResultSet;
        // The leading newline starts a fresh block in the trace for each call, and concatenating
        // this calls toString, giving a header such as PreparedStatement[1].executeQuery().
        spyLogger.println("\n" + this + ".executeQuery()");
        spyLogger.enter();
        try {
            // The local is definitely assigned only on this path; the catch always throws, so the
            // code after the try runs only with the driver's result in hand.
            realResultSet = realPreparedStatement.executeQuery();
        } catch (Throwable throwable) {
            // leave() must run before the throw, otherwise the enter() above would be left with no
            // matching leave() whenever the driver fails.
            spyLogger.leave();
            // Any throwable from the driver, unchecked exceptions and errors included, is handed
            // to sqlException, and the throw statement throws whatever that returns.
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        com.ellefen.jdbcspy.SpyResultSet spyResultSet;
        spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
        // The OK line logs the wrapper, not the driver's object, so the name printed comes from
        // SpyResultSet's toString.
        spyLogger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
     * Returns the driver's count unchanged and logs it after leave(); an update touching three
     * rows logs OK (3).
     */
    public final int executeUpdate() throws SQLException {
        int i;
        spyLogger.println("\n" + this + ".executeUpdate()");
        spyLogger.enter();
        try {
            i = realPreparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + i + ")");
        return i;
    }

    /**
     * The boolean from the driver tells whether the first result is a result set; it is only
     * logged and returned, and no result set is fetched or wrapped here.
     */
    public final boolean execute() throws SQLException {
        boolean result;
        spyLogger.println("\n" + this + ".execute()");
        spyLogger.enter();
        try {
            result = realPreparedStatement.execute();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
     * The index is passed through as given, 1-based per JDBC, with no range check here; a bad
     * index reaches the driver and its exception takes the leave-then-rethrow path. sqlType is
     * logged as the raw java.sql.Types int, not as a name.
     */
    public final void setNull(int parameterIndex, int sqlType) throws SQLException {
        spyLogger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("sqlType = " + sqlType);
        spyLogger.enter();
        try {
            realPreparedStatement.setNull(parameterIndex, sqlType);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        // OK is printed only after the driver returned normally and leave() ran, so a header with
        // no OK after it marks a call that threw.
        spyLogger.println("OK");
    }

    /**
     * Adds the type name used for user-defined and REF parameters; a null typeName is logged as
     * the word null by string concatenation and still forwarded.
     */
    public final void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        spyLogger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
        spyLogger.println("paramIndex = " + paramIndex);
        spyLogger.println("sqlType = " + sqlType);
        spyLogger.println("typeName = " + typeName);
        spyLogger.enter();
        try {
            realPreparedStatement.setNull(paramIndex, sqlType, typeName);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Trace for setBoolean(1, true) on statement 2: a blank line,
     * PreparedStatement[2].setBoolean(int parameterIndex, boolean x), parameterIndex = 1, x =
     * true, then OK once the driver returns.
     */
    public final void setBoolean(int parameterIndex, boolean x) throws SQLException {
        spyLogger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setBoolean(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The byte is logged in decimal through string concatenation, so a value of (byte) 0xFF shows
     * as x = -1.
     */
    public final void setByte(int parameterIndex, byte x) throws SQLException {
        spyLogger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setByte(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setShort(int parameterIndex, short x) throws SQLException {
        spyLogger.println("\n" + this + ".setShort(int parameterIndex, short x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setShort(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Same shape as every scalar setter: each argument gets its own name = value line before
     * enter(), so the values are in the trace even when the driver call fails.
     */
    public final void setInt(int parameterIndex, int x) throws SQLException {
        spyLogger.println("\n" + this + ".setInt(int parameterIndex, int x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setInt(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setLong(int parameterIndex, long x) throws SQLException {
        spyLogger.println("\n" + this + ".setLong(int parameterIndex, long x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setLong(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Concatenation uses Float.toString, so 0.1f logs as 0.1 while the driver receives the float's
     * exact binary value.
     */
    public final void setFloat(int parameterIndex, float x) throws SQLException {
        spyLogger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setFloat(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setDouble(int parameterIndex, double x) throws SQLException {
        spyLogger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setDouble(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Concatenation uses BigDecimal.toString, which can print scientific notation: new
     * BigDecimal("1E+3") logs as 1E+3. A null x logs as null and is still forwarded.
     */
    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        spyLogger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setBigDecimal(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The whole string goes into the trace as is, with no length limit or masking, so every value
     * bound through this method appears in the log.
     */
    public final void setString(int parameterIndex, String x) throws SQLException {
        spyLogger.println("\n" + this + ".setString(int parameterIndex, String x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setString(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setBytes(int parameterIndex, byte x[]) throws SQLException {
        spyLogger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        // Unlike the scalar setters, the array is rendered by spyLogger.bytesToString; plain
        // concatenation would print only the array's type and identity hash.
        spyLogger.println("x = " + spyLogger.bytesToString(x));
        spyLogger.enter();
        try {
            realPreparedStatement.setBytes(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Logged with java.sql.Date's own toString, in yyyy-mm-dd form; without a Calendar, JDBC has
     * the driver use the virtual machine's default time zone.
     */
    public final void setDate(int parameterIndex, Date x) throws SQLException {
        spyLogger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setDate(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Logged with java.sql.Time's toString, in hh:mm:ss form, so any milliseconds the value
     * carries do not show in the trace.
     */
    public final void setTime(int parameterIndex, Time x) throws SQLException {
        spyLogger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setTime(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Timestamp.toString prints fractional seconds, so nanosecond parts the value carries are
     * visible in the trace.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        spyLogger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        // The stream is passed through loggedInputObject first and the returned object replaces x,
        // so the object logged below is the same one the driver reads from.
        x = (InputStream) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setAsciiStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        // Same replace-then-log order as setAsciiStream, so the x line shows the replacement
        // object, not necessarily the caller's.
        x = (InputStream) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setUnicodeStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * length stays an int here; the long-length overload further down logs and forwards its stream
     * without loggedInputObject.
     */
    public final void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        x = (InputStream) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setBinaryStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Forwards with no arguments; values logged by earlier setters remain only in the trace.
     */
    public final void clearParameters() throws SQLException {
        spyLogger.println("\n" + this + ".clearParameters()");
        spyLogger.enter();
        try {
            realPreparedStatement.clearParameters();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        // x goes through loggedInputObject whatever its type, not just for streams, so the object
        // the driver receives is whatever that call returns; scale is forwarded as given.
        x = spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("targetSqlType = " + targetSqlType);
        spyLogger.println("scale = " + scale);
        spyLogger.enter();
        try {
            realPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Same replacement of x as the four-argument form, without a scale.
     */
    public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        x = spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("targetSqlType = " + targetSqlType);
        spyLogger.enter();
        try {
            realPreparedStatement.setObject(parameterIndex, x, targetSqlType);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * With no target type the driver picks the SQL type from the class of the object it receives,
     * which is the one returned by loggedInputObject.
     */
    public final void setObject(int parameterIndex, Object x) throws SQLException {
        x = spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setObject(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Only the call is logged; the values added to the batch appear solely as the setter lines
     * printed before it, so reading a batch trace means pairing each addBatch with the setters
     * above it.
     */
    public final void addBatch() throws SQLException {
        spyLogger.println("\n" + this + ".addBatch()");
        spyLogger.enter();
        try {
            realPreparedStatement.addBatch();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setCharacterStream(int parameterIndex, Reader x, int length)
            throws SQLException {
        // The cast back to Reader, like the casts in the setters below, throws ClassCastException
        // before anything is logged if loggedInputObject returns an object of another type.
        x = (Reader) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setCharacterStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The Ref is replaced through loggedInputObject before logging, like the stream setters.
     */
    public final void setRef(int parameterIndex, Ref x) throws SQLException {
        x = (Ref) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setRef(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The Blob is replaced the same way; its toString, which is driver-defined, is what appears on
     * the x line.
     */
    public final void setBlob(int parameterIndex, Blob x) throws SQLException {
        x = (Blob) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setBlob(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setClob(int parameterIndex, Clob x) throws SQLException {
        x = (Clob) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setClob(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The Array is replaced the same way before being logged and forwarded.
     */
    public final void setArray(int parameterIndex, Array x) throws SQLException {
        x = (Array) spyLogger.loggedInputObject(x);
        spyLogger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setArray(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The driver may return null when metadata is not available before execution, so a wrapper is
     * made only for a non-null result; otherwise OK (null) is logged and null returned.
     */
    public final ResultSetMetaData getMetaData() throws SQLException {
        java.sql.ResultSetMetaData realResultSetMetaData;
        spyLogger.println("\n" + this + ".getMetaData()");
        spyLogger.enter();
        try {
            realResultSetMetaData = realPreparedStatement.getMetaData();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        com.ellefen.jdbcspy.SpyResultSetMetaData spyResultSetMetaData = null;
        if (realResultSetMetaData != null) {
            spyResultSetMetaData = new SpyResultSetMetaData(realResultSetMetaData, spyLogger);
        }
        spyLogger.println("OK (" + spyResultSetMetaData + ")");
        return spyResultSetMetaData;
    }

    /**
     * The Calendar lets the driver build the value in that calendar's zone; cal is logged through
     * Calendar.toString, which for common calendars prints every field on one long line.
     */
    public final void setDate(int parameterIndex, Date x, Calendar cal)
            throws SQLException {
        spyLogger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("cal = " + cal);
        spyLogger.enter();
        try {
            realPreparedStatement.setDate(parameterIndex, x, cal);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Same as setDate with a Calendar: the time and calendar are logged by toString and forwarded
     * unchanged.
     */
    public final void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException {
        spyLogger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("cal = " + cal);
        spyLogger.enter();
        try {
            realPreparedStatement.setTime(parameterIndex, x, cal);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Timestamp and Calendar are logged and forwarded unchanged; nanoseconds show in the x line as
     * in the Calendar-free form.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException {
        spyLogger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("cal = " + cal);
        spyLogger.enter();
        try {
            realPreparedStatement.setTimestamp(parameterIndex, x, cal);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * URL.toString prints the full URL text, so everything in it, query string included, goes into
     * the trace.
     */
    public final void setURL(int parameterIndex, URL x) throws SQLException {
        spyLogger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setURL(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Unlike getMetaData there is no null check here; the driver's result, null or not, goes
     * straight to SpyLoader.NewSpyParameterMetaData, and whatever that returns is both logged and
     * returned.
     */
    public final ParameterMetaData getParameterMetaData() throws SQLException {
        java.sql.ParameterMetaData realParameterMetaData;
        spyLogger.println("\n" + this + ".getParameterMetaData()");
        spyLogger.enter();
        try {
            realParameterMetaData = realPreparedStatement.getParameterMetaData();
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        ParameterMetaData parameterMetaData;
        parameterMetaData = SpyLoader.NewSpyParameterMetaData(realParameterMetaData, spyLogger);
        spyLogger.println("OK (" + parameterMetaData + ")");
        return parameterMetaData;
    }

    /**
     * Used by every log header in this class; it prints only the counter value, so the seventh
     * statement built reads PreparedStatement[7] whatever its SQL text.
     */
    public String toString() {
        return "PreparedStatement[" + id + "]";
    }

    /**
     * From here through setCharacterStream with a long length, the stream or reader is logged and
     * forwarded exactly as given; none of these six overloads call loggedInputObject.
     */
    public final void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setAsciiStream(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The long length is logged in full; the int-length overload above differs by replacing the
     * stream first.
     */
    public final void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setAsciiStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setBinaryStream(parameterIndex, x, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * With no length, the driver reads the stream until its end.
     */
    public final void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setBinaryStream(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The argument is named reader here, so the trace line reads reader = rather than x =.
     */
    public final void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
        spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader reader)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.enter();
        try {
            realPreparedStatement.setCharacterStream(parameterIndex, reader);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader reader, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setCharacterStream(parameterIndex, reader, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * RowId is logged through its toString, which is driver-defined, and forwarded unchanged.
     */
    public final void setRowId(int parameterIndex, RowId x) throws SQLException {
        spyLogger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realPreparedStatement.setRowId(parameterIndex, x);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * setNString logs the value as is, with the same full-content logging as setString.
     */
    public final void setNString(int parameterIndex, String value) throws SQLException {
        spyLogger.println("\n" + this + ".setNString(int parameterIndex, String value)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("value = " + value);
        spyLogger.enter();
        try {
            realPreparedStatement.setNString(parameterIndex, value);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        // The N-variants of the stream setters go back to replacing the reader through
        // loggedInputObject before logging.
        value = (Reader) spyLogger.loggedInputObject(value);
        spyLogger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("value = " + value);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setNCharacterStream(parameterIndex, value, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        value = (Reader) spyLogger.loggedInputObject(value);
        spyLogger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("value = " + value);
        spyLogger.enter();
        try {
            realPreparedStatement.setNCharacterStream(parameterIndex, value);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The reader is replaced before logging, and length is forwarded as a long.
     */
    public final void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        reader = (Reader) spyLogger.loggedInputObject(reader);
        spyLogger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setNClob(parameterIndex, reader, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * An NClob object is logged and forwarded unchanged, while the Reader overloads around it
     * replace their argument first.
     */
    public final void setNClob(int parameterIndex, NClob value) throws SQLException {
        spyLogger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("value = " + value);
        spyLogger.enter();
        try {
            realPreparedStatement.setNClob(parameterIndex, value);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setNClob(int parameterIndex, Reader reader) throws SQLException {
        reader = (Reader) spyLogger.loggedInputObject(reader);
        spyLogger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.enter();
        try {
            realPreparedStatement.setNClob(parameterIndex, reader);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The reader is replaced through loggedInputObject before logging, like the other Reader-based
     * CLOB setters.
     */
    public final void setClob(int parameterIndex, Reader reader) throws SQLException {
        reader = (Reader) spyLogger.loggedInputObject(reader);
        spyLogger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.enter();
        try {
            realPreparedStatement.setClob(parameterIndex, reader);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        reader = (Reader) spyLogger.loggedInputObject(reader);
        spyLogger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("reader = " + reader);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setClob(parameterIndex, reader, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The InputStream is replaced through loggedInputObject before logging, and the driver reads
     * the replacement, not the caller's stream.
     */
    public final void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
        spyLogger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("inputStream = " + inputStream);
        spyLogger.enter();
        try {
            realPreparedStatement.setBlob(parameterIndex, inputStream);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
        spyLogger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("inputStream = " + inputStream);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try {
            realPreparedStatement.setBlob(parameterIndex, inputStream, length);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The SQLXML object is logged through its toString and forwarded without passing through
     * loggedInputObject.
     */
    public final void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        spyLogger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        spyLogger.println("parameterIndex = " + parameterIndex);
        spyLogger.println("xmlObject = " + xmlObject);
        spyLogger.enter();
        try {
            realPreparedStatement.setSQLXML(parameterIndex, xmlObject);
        } catch (Throwable throwable) {
            spyLogger.leave();
            throw spyLogger.sqlException(throwable);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }
}
