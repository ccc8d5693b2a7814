/*
 * Wraps a JDBC PreparedStatement so that each call made through it is written to a SpyLogger
 * before being passed on to the real driver statement. Each method follows one pattern: print the
 * call and each argument, call enter(), delegate, then call leave() and print OK, with the result
 * if there is one. If anything is thrown, it calls leave() and throws whatever
 * spyLogger.sqlException builds. Result sets and metadata come back wrapped in spy objects, so
 * calls on them are logged too. An instance only works after init has stored the real statement,
 * the logger and the connection.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BasePreparedStatement;
import com.ellefen.jdbcx.oursqlbase.BasePreparedStatementWrapper;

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
 * Prepared-statement counterpart of SpyStatement. The logged calls from executeQuery through
 * getParameterMetaData are final, so subclasses cannot change how those calls are logged; the JDBC
 * 4 setters near the end, init and toString can still be overridden.
 */
public class SpyPreparedStatement
	extends SpyStatement
	implements PreparedStatement
{
    private static String footprint = "$Revision: #6 $";
	// Also reachable through realStatement in the super class
	protected PreparedStatement realPreparedStatement;
	/**
	 * Number drawn from the static counter Id in init. toString prints it, so log lines from
	 * different statements can be told apart.
	 */
	private int id;

	/**
	 * Leaves every field unset. init must run before any other method, because each of them
	 * dereferences spyLogger and realPreparedStatement.
	 */
	public SpyPreparedStatement()
	{
	}

	/**
	 * Builds a ready-to-use spy by running init with the real statement, the logger and the owning
	 * spy connection.
	 */
	public SpyPreparedStatement(PreparedStatement realPreparedStatement, SpyLogger spyLogger, SpyConnection spyConnection)
	{
		init(realPreparedStatement, spyLogger, spyConnection);
	}

	/**
	 * Stores the collaborators and gives this instance its number. It is public so an instance
	 * made with the no-argument constructor can be set up later. Calling it again switches the
	 * delegate and draws a new id.
	 */
	public void init(PreparedStatement realPreparedStatement, SpyLogger spyLogger, SpyConnection spyConnection)
	{
		this.realPreparedStatement = realPreparedStatement;
		// The same driver object goes into the inherited field, so both references always point at
		// one statement.
		this.realStatement = realPreparedStatement;
		this.spyLogger = spyLogger;
		this.spyConnection = spyConnection;
		// The pre-increment means the first statement set up gets 1, the next 2, and so on. Id is
		// static, so the numbering runs across all instances of this class, not per connection.
		id = ++Id;
	}

	/**
	 * Runs the query on the driver and returns a SpyResultSet from SpyClassUtility.classCreator in
	 * place of the driver's ResultSet, so calls on the rows are logged as well.
	 */
	public final ResultSet executeQuery() throws SQLException
	{
		// The leading newline starts a new block in the log for each call, and toString supplies
		// the prefix, for example PreparedStatement[3].executeQuery().
		spyLogger.println("\n" + this + ".executeQuery()");
		spyLogger.enter();
		ResultSet realResultSet;
		try
		{
			realResultSet = realPreparedStatement.executeQuery();
		}
		catch (Throwable t)
		{
			// leave() runs before the throw so that enter() is matched even when the driver fails.
			// sqlException takes any Throwable, runtime errors included, and produces what the
			// caller receives.
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The wrapping runs after leave() and outside the try, so a failure here does not go
		// through sqlException. This statement and spyConnection are passed to the created result
		// set.
		SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(this, realResultSet, spyLogger, spyConnection);
		// What gets logged is the wrapper's own text, not the driver result's.
		spyLogger.println("OK (" + spyResultSet + ")");
		return spyResultSet;
	}

	/**
	 * Delegates and logs the driver's count, returned unchanged; for example, an update touching
	 * two rows logs OK (2) and returns 2.
	 */
	public final int executeUpdate() throws SQLException
	{
		spyLogger.println("\n" + this + ".executeUpdate()");
		spyLogger.enter();
		int updateCount;
		try
		{
			updateCount = realPreparedStatement.executeUpdate();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + updateCount + ")");
		return updateCount;
	}

	/**
	 * The driver's boolean is logged and returned as is. Under JDBC, true means the first result
	 * is a result set and false means an update count or no result.
	 */
	public final boolean execute() throws SQLException
	{
		spyLogger.println("\n" + this + ".execute()");
		spyLogger.enter();
		boolean result;
		try
		{
			result = realPreparedStatement.execute();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Both arguments are logged as plain ints, so sqlType shows as its java.sql.Types number, not
	 * a name.
	 */
	public final void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		spyLogger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setNull(parameterIndex, sqlType);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same flow as the two-argument setNull, with typeName also passed on. The log uses this
	 * overload's parameter name, paramIndex.
	 */
	public final void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
	{
		spyLogger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
		spyLogger.println("paramIndex = " + paramIndex);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("typeName = " + typeName);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setNull(paramIndex, sqlType, typeName);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The primitive setters from here through setDouble log parameterIndex and x by string
	 * concatenation and then forward x unchanged.
	 */
	public final void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setBoolean(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * A byte prints as a signed decimal, so the bit pattern 0xFF appears in the log as -1.
	 */
	public final void setByte(int parameterIndex, byte x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setByte(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The short is widened only for printing; the driver gets the original value.
	 */
	public final void setShort(int parameterIndex, short x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setShort(int parameterIndex, short x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setShort(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * JDBC parameter indexes start at 1. The index is passed on without checking, so only the
	 * driver can reject an index of 0, and that error comes back through sqlException.
	 */
	public final void setInt(int parameterIndex, int x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setInt(int parameterIndex, int x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setInt(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Concatenation prints the whole long, so a value such as 9000000000 appears in full.
	 */
	public final void setLong(int parameterIndex, long x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setLong(int parameterIndex, long x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setLong(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Java's float-to-string rules print 0.1f as 0.1, even though the stored binary value differs
	 * slightly from one tenth.
	 */
	public final void setFloat(int parameterIndex, float x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setFloat(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Double.toString switches to exponent form for large values, so 10000000000.0 is logged as
	 * 1.0E10.
	 */
	public final void setDouble(int parameterIndex, double x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setDouble(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * BigDecimal is logged through its toString, which can use exponent notation. A null x is
	 * logged as null and still passed to the driver.
	 */
	public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setBigDecimal(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The whole string is written to the log, however long. A null x is logged as null and
	 * forwarded unchanged.
	 */
	public final void setString(int parameterIndex, String x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setString(int parameterIndex, String x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setString(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Unlike the other setters, the array is rendered through spyLogger.bytesToString, because
	 * concatenating a byte[] directly would print only its type and identity hash.
	 */
	public final void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + spyLogger.bytesToString(x));
		spyLogger.enter();
		try
		{
			realPreparedStatement.setBytes(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The single-argument Date, Time and Timestamp setters log x through toString, which formats
	 * in the JVM's default time zone.
	 */
	public final void setDate(int parameterIndex, Date x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setDate(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Time value is logged and forwarded unchanged, following the setDate pattern.
	 */
	public final void setTime(int parameterIndex, Time x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setTime(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Timestamp.toString includes the fractional seconds, so the nanosecond part shows in the log.
	 */
	public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setTimestamp(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The stream is replaced by whatever spyLogger.loggedInputObject returns, before any logging.
	 * That returned object is both logged and handed to the driver, so the driver reads through
	 * it. The cast needs the returned object to still be an InputStream.
	 */
	public final void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		x = (InputStream)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setAsciiStream(parameterIndex, x, length);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same stream substitution as setAsciiStream. The int length is logged and forwarded
	 * unchanged.
	 */
	public final void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		x = (InputStream)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setUnicodeStream(parameterIndex, x, length);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Binary stream version of the same substitution, with the replacement stream and the length
	 * going to the driver.
	 */
	public final void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		x = (InputStream)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setBinaryStream(parameterIndex, x, length);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * This call takes no arguments, so only the call line and OK are logged around the delegated
	 * clear.
	 */
	public final void clearParameters() throws SQLException
	{
		spyLogger.println("\n" + this + ".clearParameters()");
		spyLogger.enter();
		try
		{
			realPreparedStatement.clearParameters();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * x is swapped for spyLogger.loggedInputObject(x) without a cast, since any return type fits
	 * Object. All three setObject overloads do this, so a stream or reader passed as an object
	 * gets the same substitution as in the stream setters.
	 */
	public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
	{
		x = spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		spyLogger.println("scale = " + scale);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Three-argument form. The substituted x and targetSqlType go to the driver, and no scale is
	 * logged or passed.
	 */
	public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		x = spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setObject(parameterIndex, x, targetSqlType);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The driver infers the SQL type from x, and the log shows only the index and the substituted
	 * value.
	 */
	public final void setObject(int parameterIndex, Object x) throws SQLException
	{
		x = spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setObject(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Adds the currently bound parameters to the driver's batch. No values are logged here, so the
	 * contents of each batch entry can only be read from the setter lines logged before this call.
	 */
	public final void addBatch() throws SQLException
	{
		spyLogger.println("\n" + this + ".addBatch()");
		spyLogger.enter();
		try
		{
			realPreparedStatement.addBatch();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Reader version of the substitution. The cast needs loggedInputObject to return a Reader when
	 * given one.
	 */
	public final void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException
	{
		x = (Reader)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setCharacterStream(parameterIndex, x, length);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Ref, Blob, Clob and Array arguments also go through loggedInputObject, each cast back to its
	 * own interface type before logging and delegation.
	 */
	public final void setRef(int parameterIndex, Ref x) throws SQLException
	{
		x = (Ref)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setRef(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Blob object, possibly replaced, is what the driver receives.
	 */
	public final void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		x = (Blob)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setBlob(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Clob object, possibly replaced, is what the driver receives.
	 */
	public final void setClob(int parameterIndex, Clob x) throws SQLException
	{
		x = (Clob)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setClob(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Array object, possibly replaced, is what the driver receives.
	 */
	public final void setArray(int parameterIndex, Array x) throws SQLException
	{
		x = (Array)spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setArray(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Under JDBC, getMetaData may return null when the driver cannot describe the result in
	 * advance. That case is kept as null, not wrapped.
	 */
	public final ResultSetMetaData getMetaData() throws SQLException
	{
		spyLogger.println("\n" + this + ".getMetaData()");
		spyLogger.enter();
		ResultSetMetaData realResultSetMetaData;
		try
		{
			realResultSetMetaData = realPreparedStatement.getMetaData();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyResultSetMetaData spyResultSetMetaData;
		// In the null case the log line reads OK (null) and the caller gets null.
		if (realResultSetMetaData != null)
		{
			// Non-null metadata is wrapped with the same logger, so calls on it appear in the same
			// log.
			spyResultSetMetaData = SpyClassUtility.classCreator.createResultSetMetaData(realResultSetMetaData, spyLogger);
		}
		else
		{
			spyResultSetMetaData = null;
		}
		spyLogger.println("OK (" + spyResultSetMetaData + ")");
		return spyResultSetMetaData;
	}

	/**
	 * The Calendar overloads log cal through Calendar.toString, which is long but includes the
	 * time zone the driver is asked to use.
	 */
	public final void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException
	{
		spyLogger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setDate(parameterIndex, x, cal);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same as setDate with a Calendar; x and cal go to the driver unchanged.
	 */
	public final void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		spyLogger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setTime(parameterIndex, x, cal);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same as setDate with a Calendar; both the timestamp and its calendar are logged before
	 * delegation.
	 */
	public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		spyLogger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setTimestamp(parameterIndex, x, cal);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The URL is logged in its toString form and forwarded unchanged.
	 */
	public final void setURL(int parameterIndex, URL x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setURL(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Wraps the driver's ParameterMetaData through SpyLoader.NewSpyParameterMetaData, not the
	 * classCreator factory that getMetaData uses. The value is declared as the interface type.
	 */
	public final ParameterMetaData getParameterMetaData() throws SQLException
	{
		spyLogger.println("\n" + this + ".getParameterMetaData()");
		spyLogger.enter();
		ParameterMetaData realParameterMetaData;
		try
		{
			realParameterMetaData = realPreparedStatement.getParameterMetaData();
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		ParameterMetaData parameterMetaData = SpyLoader.NewSpyParameterMetaData(realParameterMetaData, spyLogger);
		spyLogger.println("OK (" + parameterMetaData + ")");
		return parameterMetaData;
	}

	/**
	 * Supplies the prefix of every logged call, so a statement numbered 1 logs lines such as
	 * PreparedStatement[1].setInt(int parameterIndex, int x).
	 */
	@Override
	public String toString()
	{
		return "PreparedStatement[" + id + "]";
	}

	/**
	 * Shared counter behind id; only init changes it.
	 */
	private static int Id = 0;

    /**
     * The methods from here through setNString do not call loggedInputObject, so the argument is
     * logged and forwarded as given. They reach the driver through a runtime type test instead of
     * the PreparedStatement interface.
     */
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    	spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("x = " + x);
    	spyLogger.enter();
    	try {
    		// The cast is chosen by runtime type. Both branches are inside the try, so whatever
    		// either call throws, including a failed cast, goes to sqlException.
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setAsciiStream(parameterIndex, x);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setAsciiStream(parameterIndex, x);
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
     * Variant with a long length. The length is logged and forwarded as a long, with no narrowing
     * to int.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("x = " + x);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setAsciiStream(parameterIndex, x, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setAsciiStream(parameterIndex, x, length);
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
     * Binary stream without a length. The stream is logged through its toString and passed on as
     * given.
     */
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    	spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("x = " + x);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setBinaryStream(parameterIndex, x);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setBinaryStream(parameterIndex, x);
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
     * Binary stream with a long length, using the same type test.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("x = " + x);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setBinaryStream(parameterIndex, x, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setBinaryStream(parameterIndex, x, length);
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
     * Blob content taken from a stream. The argument appears in the log under the name
     * inputStream.
     */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    	spyLogger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("inputStream = " + inputStream);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setBlob(parameterIndex, inputStream);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setBlob(parameterIndex, inputStream);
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
     * Same as the previous setBlob, with the long length also logged and forwarded.
     */
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
       	spyLogger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("inputStream = " + inputStream);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setBlob(parameterIndex, inputStream, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setBlob(parameterIndex, inputStream, length);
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
     * Character stream without a length. The Reader is logged under the name value and passed on
     * as given.
     */
    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException {
    	spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setCharacterStream(parameterIndex, value);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setCharacterStream(parameterIndex, value);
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
     * Character stream with a long length, using the same type test.
     */
    public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setCharacterStream(parameterIndex, value, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setCharacterStream(parameterIndex, value, length);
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
     * Clob content read from a Reader, logged under the name reader.
     */
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
    	spyLogger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("reader = " + reader);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setClob(parameterIndex, reader);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setClob(parameterIndex, reader);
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
     * Clob from a Reader with a long length, both logged before delegation.
     */
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("reader = " + reader);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setClob(parameterIndex, reader, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setClob(parameterIndex, reader, length);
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
     * National-character stream without a length, using the same type test and logging.
     */
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    	spyLogger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setNCharacterStream(parameterIndex, value);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setNCharacterStream(parameterIndex, value);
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
     * National-character stream with a long length.
     */
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setNCharacterStream(parameterIndex, value, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setNCharacterStream(parameterIndex, value, length);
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
     * NClob content from a Reader. This overload goes through the type test, unlike the
     * NClob-object overload below.
     */
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    	spyLogger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("reader = " + reader);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setNClob(parameterIndex, reader);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setNClob(parameterIndex, reader);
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
     * NClob from a Reader with a long length, logged and forwarded unchanged.
     */
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    	spyLogger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("reader = " + reader);
    	spyLogger.println("length = " + length);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setNClob(parameterIndex, reader, length);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setNClob(parameterIndex, reader, length);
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
     * National string. The whole value is logged, and a null value prints as null and is passed
     * on.
     */
    public void setNString(int parameterIndex, String value) throws SQLException {
    	spyLogger.println("\n" + this + ".setNString(int parameterIndex, String value)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.enter();
    	try {
    		if (realPreparedStatement instanceof BasePreparedStatementWrapper) {
    			((BasePreparedStatementWrapper)realPreparedStatement).setNString(parameterIndex, value);
    		} else {
        		((BasePreparedStatement)realPreparedStatement).setNString(parameterIndex, value);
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
	 * Delegation goes back to calling the PreparedStatement interface directly, with no type test.
	 * The RowId is logged through its toString.
	 */
	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setRowId(parameterIndex, x);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The overload taking an NClob object is forwarded directly through the interface, while the
	 * Reader overloads above use the type test.
	 */
	public void setNClob(int parameterIndex, NClob value) throws SQLException
	{
		spyLogger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setNClob(parameterIndex, value);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The SQLXML object is logged through its toString and forwarded directly to the driver
	 * statement.
	 */
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{
		spyLogger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("xmlObject = " + xmlObject);
		spyLogger.enter();
		try
		{
			realPreparedStatement.setSQLXML(parameterIndex, xmlObject);
		}
		catch (Throwable t)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}
}
