/*
 * Wraps a JDBC connection so that calls made through it are written to a SpyLogger and then passed
 * on to the wrapped connection. Most methods follow one sequence: print the call and its
 * arguments, call enter(), delegate, call leave() on both the success and the failure path, turn
 * any Throwable into an SQLException through the logger, then print "OK" with the result.
 * Statements, prepared and callable statements and metadata come back wrapped by
 * SpyClassUtility.classCreator with the same logger and this connection, so their calls are logged
 * too. init must run before any other method because it sets the wrapped connection and the
 * logger. It begins with a silent logger and switches to the caller's logger only when the driver
 * answers a probe call correctly.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.ExtConnection;
import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.ExtLogControl;
import com.ellefen.jdbc.extensions.SlExtensionInterface;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper;
import com.ellefen.oursqlutil.UtilDataConversions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

/**
 * Implements the standard Connection interface plus several driver extension interfaces, two of
 * them declared twice under different packages. Extension calls are forwarded by casting
 * realConnection to the matching interface. When the real connection does not implement it, the
 * cast fails, and inside the try blocks that failure is reported as an SQLException.
 */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class SpyConnection implements java.sql.Connection, ExtConnection,
		BaseConnectionInternal, ExtEmbeddedConnection, ExtLogControl,
		SlExtensionInterface,
		com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection,
		com.solsario.SlExtensionInterface {

	private static String footprint = "$Revision: #18 $";

	// The wrapped connection that every logged call is delegated to. Only init assigns it, so it
	// stays null after the no-argument constructor until init is called.
	protected Connection realConnection;

	// The logger every method writes to, and the one handed to each statement or metadata wrapper
	// this connection creates. It is the silent logger from getSpyLogger until the probe in init
	// succeeds.
	protected SpyLogger spyLogger;

	// Returns the innermost driver connection when the wrapped connection can supply one,
	// otherwise null. It writes nothing to the log.
	public Connection getBaseConnection() throws SQLException {
		if (realConnection instanceof BaseConnectionInternal) {
			return ((BaseConnectionInternal) realConnection)
					.getBaseConnection();
		} else {
			return null;
		}
	}

	// Logs the call as a bulk-load factory request and builds a SpyBulkLoad over the base
	// connection, sharing this connection's logger. If the wrapped connection is not a
	// BaseConnectionInternal, getBaseConnection gives null and that null is passed to SpyBulkLoad.
	public DDBulkLoad createBulkLoadObject() throws SQLException {
		spyLogger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
		spyLogger.println("con = " + this);
		DDBulkLoad dd = new SpyBulkLoad((BaseConnection) getBaseConnection(),
				spyLogger);
		spyLogger.println("OK (" + dd + ")");
		return dd;
	}

	// Leaves realConnection, spyLogger and id unset. init must be called before any other method,
	// because nearly every method dereferences spyLogger.
	public SpyConnection() {
	}

	public SpyConnection(Connection con, SpyLogger logger) {
		init(con, logger);
	}

	// Stores the connection, gives this wrapper its number and probes the driver. The logger
	// passed in is kept only if the probe returns the expected value. In every other case the
	// connection logs into the discarding logger for its whole life.
	public void init(Connection con, SpyLogger logger) {
		realConnection = con;
		// A silent logger is in place first, so nothing reaches the caller's log unless the driver
		// passes the check below.
		spyLogger = getSpyLogger();

		// Id is shared by all instances and is pre-incremented, so the first connection gets 1,
		// the next 2, and so on. toString uses this number to label every log line.
		id = ++Id;

		// Check if the driver supports ddtc escape; only then the real logger is used.
		try {
			// The probe runs on the real connection directly, not through this wrapper, so the
			// call itself is never logged. A driver that does not understand the escape throws an
			// SQLException. The catch below swallows it and the silent logger stays in place. An
			// SQLException thrown after the logger switch keeps the caller's logger but skips the
			// rest of the connection report.
			CallableStatement cs = con.prepareCall(DDTC);
			// A fresh random input on every connection means the driver must work out the reply
			// from the value it receives. A fixed reply would not match.
			long lval = new Random().nextLong();
			cs.setLong(1, lval);
			cs.execute();
			long rval = cs.getLong(1);
			cs.close();
			// The expected reply is the input XORed with the fixed constant and then divided by 3,
			// using Java's long division, which truncates toward zero. Only an exact match
			// switches to the caller's logger.
			if (rval == (lval ^ 0x1B69B4BE052FAB1L) / 3) {
				spyLogger = logger;
				// This getMetaData call already logs through the newly set logger. The cast relies
				// on getMetaData always returning the SpyDatabaseMetaData wrapper.
				SpyDatabaseMetaData dmd = (SpyDatabaseMetaData) getMetaData();
				String curl = dmd.getURL();
				String drname = dmd.getDriverName();
				String drversion = dmd.getDriverVersion();
				String dname = dmd.getDatabaseProductName();
				String dversion = dmd.getDatabaseProductVersion();
				spyLogger.println("\nConnection Options : ");
				// The URL is split on semicolons and the first token, the part before the first
				// semicolon, is skipped. Each remaining option gets its own indented line. For a
				// URL of the form "prefix;A=1;B=2" the lines printed are "A=1" and "B=2".
				StringTokenizer st = new StringTokenizer(curl, ";");
				st.nextToken();
				while (st.hasMoreTokens()) {
					spyLogger.println("\t\t" + st.nextToken().toString());
				}
				spyLogger.println("Driver Name = " + drname);
				spyLogger.println("Driver Version = " + drversion);
				spyLogger.println("Database Name = " + dname);
				spyLogger.println("Database Version = " + dversion);
			}
		} catch (SQLException sqle) {
		}
	}

	// Sets the flag on whichever logger is current. Statements and metadata created by this
	// connection hold the same logger object, so they see the change too. Before the probe
	// succeeds, this only reaches the silent logger.
	public void setEnableLogging(boolean enable) {
		spyLogger.enabled = enable;
	}

	public boolean getEnableLogging() {
		return spyLogger.enabled;
	}

	public SpyLogger getLogger() {
		return spyLogger;
	}

	// Builds a new logger on each call. Its enter, leave and readConfig do nothing, and its log
	// writer throws away all output. It is used here and by prepareCall for the probe text.
	private SpyLogger getSpyLogger() {
		return new SpyLogger() {

			void enter() {
			}

			void leave() {
			}

			protected void readConfig(SpyConfigInterface f) {
			}

			protected PrintWriter getLog() {

				// a writer which does nothing
				Writer dummyWriter = new Writer() {

					public void close() throws IOException {
					}

					public void flush() throws IOException {
					}

					public void write(char[] cbuf, int off, int len)
							throws IOException {
					}
				};
				// Every getLog call returns a new PrintWriter over a discarding Writer. When
				// close() closes the log of a silent logger, it only closes that throwaway writer.
				return new PrintWriter(dummyWriter);
			}
		};
	}

	// This wrapper's number, taken from Id in init. It appears in every log line through toString.
	private int id;

	// Counter shared by all SpyConnection instances. It is incremented once per init call and
	// never reset.
	private static int Id;

	// Driver extension call. The cast to ExtConnection is inside the try, so a connection without
	// that interface fails with the converted SQLException rather than a ClassCastException.
	public void abortConnection() throws SQLException {
		spyLogger.println("\n" + this + ".abortConnection()");
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).abortConnection();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();

		spyLogger.println("OK");
	}

	// ---------------------- java.sql.Connection methods
	// ----------------------------------------------

	public final java.sql.Statement createStatement() throws SQLException {
		// This is the common shape of the delegating methods. leave() is called in the catch
		// before rethrowing and again after success, so enter and leave stay paired whether the
		// driver call fails or not. Any Throwable, including runtime errors, reaches the caller as
		// an SQLException from spyLogger.sqlException. The returned statement is wrapped only
		// after leave(), so its logging belongs to this connection's logger.
		spyLogger.println("\n" + this + ".createStatement()");
		spyLogger.enter();
		java.sql.Statement __rc;
		try {
			__rc = realConnection.createStatement();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyStatement spyStat = SpyClassUtility.classCreator.createStatement(
				__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat + ")");
		return spyStat;
	}

	public final java.sql.PreparedStatement prepareStatement(String sql)
			throws SQLException {
		// Logs the SQL text before delegating, so the statement is in the log even when the driver
		// rejects it.
		spyLogger.println("\n" + this + ".prepareStatement(String sql)");
		spyLogger.println("sql = " + sql);
		spyLogger.enter();
		java.sql.PreparedStatement __rc;
		try {
			__rc = realConnection.prepareStatement(sql);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyPreparedStatement spyStat2 = SpyClassUtility.classCreator
				.createPreparedStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat2 + ")");
		return spyStat2;
	}

	// Callable statements are logged like other statements, except for the probe text used by
	// init.
	public final java.sql.CallableStatement prepareCall(String sql)
			throws SQLException {

		// special case for checking if driver supports ddtc escape
		// don't print messages
		SpyLogger sl;
		// Exact string equality with the probe text selects a new silent logger. The prepare is
		// then left out of the log, and so is everything done later on the returned callable
		// statement, because the statement is handed that silent logger too. Any other SQL uses
		// the connection's logger.
		if (ddtc.equals(sql)) {
			sl = getSpyLogger();
		} else {
			sl = spyLogger;
		}
		sl.println("\n" + this + ".prepareCall(String sql)");
		sl.println("sql = " + sql);
		sl.enter();
		java.sql.CallableStatement __rc;
		try {
			__rc = realConnection.prepareCall(sql);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		sl.leave();
		SpyCallableStatement spyPc = SpyClassUtility.classCreator
				.createCallableStatement(__rc, sl, this);
		sl.println("OK (" + spyPc + ")");
		return spyPc;
	}

	// The converted SQL returned by the driver is logged after OK, so the original and native text
	// can be compared in the log.
	public final String nativeSQL(String sql) throws SQLException {
		spyLogger.println("\n" + this + ".nativeSQL(String sql)");
		spyLogger.println("sql = " + sql);
		spyLogger.enter();
		String __rc;
		try {
			__rc = realConnection.nativeSQL(sql);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// Sets the driver's auto-commit mode. The argument is logged first, so a rejected change still
	// shows what was requested.
	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setAutoCommit(boolean autoCommit)");
		spyLogger.println("autoCommit = " + autoCommit);
		spyLogger.enter();
		try {
			realConnection.setAutoCommit(autoCommit);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final boolean getAutoCommit() throws SQLException {
		spyLogger.println("\n" + this + ".getAutoCommit()");
		spyLogger.enter();
		boolean __rc;
		try {
			__rc = realConnection.getAutoCommit();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// Commit and rollback carry no arguments and return nothing. The log holds only the call and
	// "OK", or the converted exception.
	public final void commit() throws SQLException {
		spyLogger.println("\n" + this + ".commit()");
		spyLogger.enter();
		try {
			realConnection.commit();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void rollback() throws SQLException {
		spyLogger.println("\n" + this + ".rollback()");
		spyLogger.enter();
		try {
			realConnection.rollback();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// Closes the real connection first. The log writer is closed only after that succeeds, so a
	// failed close leaves the log open.
	public final void close() throws SQLException {
		spyLogger.println("\n" + this + ".close()");
		spyLogger.enter();
		try {
			realConnection.close();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");

		// Loggers belonging to a data source are not closed here.
		if (!(spyLogger instanceof SpyLoggerForDataSource)) {
			PrintWriter pw = spyLogger.getLog();
			if (pw != null) {
				pw.close();
			}
		}
	}

	// isClosed is logged like any other call, so asking whether the connection is closed also adds
	// lines to the log.
	public final boolean isClosed() throws SQLException {
		spyLogger.println("\n" + this + ".isClosed()");
		spyLogger.enter();
		boolean __rc;
		try {
			__rc = realConnection.isClosed();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The driver's metadata is wrapped so its calls log through this connection's logger. init
	// casts this result to SpyDatabaseMetaData to read the URL and driver details.
	public final DatabaseMetaData getMetaData() throws SQLException {
		spyLogger.println("\n" + this + ".getMetaData()");
		spyLogger.enter();
		DatabaseMetaData __rc;
		try {
			__rc = realConnection.getMetaData();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyDatabaseMetaData dmmd = SpyClassUtility.classCreator
				.createDatabaseMetaData(__rc, spyLogger, this);
		spyLogger.println("OK (" + dmmd + ")");
		return dmmd;
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		spyLogger.println("\n" + this + ".setReadOnly(boolean readOnly)");
		spyLogger.println("readOnly = " + readOnly);
		spyLogger.enter();
		try {
			realConnection.setReadOnly(readOnly);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final boolean isReadOnly() throws SQLException {
		spyLogger.println("\n" + this + ".isReadOnly()");
		spyLogger.enter();
		boolean __rc;
		try {
			__rc = realConnection.isReadOnly();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	public final void setCatalog(String catalog) throws SQLException {
		spyLogger.println("\n" + this + ".setCatalog(String catalog)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.enter();
		try {
			realConnection.setCatalog(catalog);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final String getCatalog() throws SQLException {
		spyLogger.println("\n" + this + ".getCatalog()");
		spyLogger.enter();
		String __rc;
		try {
			__rc = realConnection.getCatalog();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The isolation level is logged as the raw int constant passed in, for example 2 for
	// TRANSACTION_READ_COMMITTED.
	public final void setTransactionIsolation(int level) throws SQLException {
		spyLogger
				.println("\n" + this + ".setTransactionIsolation(int level)");
		spyLogger.println("level = " + level);
		spyLogger.enter();
		try {
			realConnection.setTransactionIsolation(level);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getTransactionIsolation() throws SQLException {
		spyLogger.println("\n" + this + ".getTransactionIsolation()");
		spyLogger.enter();
		int __rc;
		try {
			__rc = realConnection.getTransactionIsolation();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// Any warning chain is printed through printSqlWarning before OK. The caller gets the driver's
	// SQLWarning unchanged.
	public final SQLWarning getWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".getWarnings()");
		spyLogger.enter();
		SQLWarning __rc;
		try {
			__rc = realConnection.getWarnings();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.printSqlWarning(__rc);
		spyLogger.println("OK");
		return __rc;
	}

	public final void clearWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".clearWarnings()");
		spyLogger.enter();
		try {
			realConnection.clearWarnings();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// Type and concurrency are logged as their raw int constants. The statement is wrapped the
	// same way as in the no-argument form.
	public final java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".createStatement(int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
		spyLogger.println("\n" + this + "resultSetConcurrency = "
				+ resultSetConcurrency);
		spyLogger.enter();
		java.sql.Statement __rc;
		try {
			__rc = realConnection.createStatement(resultSetType,
					resultSetConcurrency);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyStatement spyStat3 = SpyClassUtility.classCreator.createStatement(
				__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat3 + ")");
		return spyStat3;
	}

	// Logs the SQL together with the result-set options. The prepared statement is wrapped so
	// later parameter and execute calls are logged.
	public final java.sql.PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "sql = " + sql);
		spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
		spyLogger.println("\n" + this + "resultSetConcurrency = "
				+ resultSetConcurrency);
		spyLogger.enter();
		java.sql.PreparedStatement __rc;
		try {
			__rc = realConnection.prepareStatement(sql, resultSetType,
					resultSetConcurrency);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyPreparedStatement spyStat4 = SpyClassUtility.classCreator
				.createPreparedStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat4 + ")");
		return spyStat4;
	}

	// Unlike the single-argument form, this overload has no probe check and always uses the
	// connection's logger.
	public final java.sql.CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "sql = " + sql);
		spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
		spyLogger.println("\n" + this + "resultSetConcurrency = "
				+ resultSetConcurrency);
		spyLogger.enter();
		java.sql.CallableStatement __rc;
		try {
			__rc = realConnection.prepareCall(sql, resultSetType,
					resultSetConcurrency);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyCallableStatement spyPc = SpyClassUtility.classCreator
				.createCallableStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyPc + ")");
		return spyPc;
	}

	// The type map is a raw Map, covered by the class-level rawtypes suppression. It is logged
	// through its toString.
	public final java.util.Map getTypeMap() throws SQLException {
		spyLogger.println("\n" + this + ".getTypeMap()");
		spyLogger.enter();
		java.util.Map __rc;
		try {
			__rc = realConnection.getTypeMap();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The map is logged through its own toString before it is passed to the driver unchanged.
	public final void setTypeMap(java.util.Map map) throws SQLException {
		spyLogger.println("\n" + this + ".setTypeMap(java.util.Map map)");
		spyLogger.println("map = " + map);
		spyLogger.enter();
		try {
			realConnection.setTypeMap(map);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// ------------------------------ JDBC 3.0
	// ----------------------------------------

	public final void setHoldability(int holdability) throws SQLException {
		spyLogger.println("\n" + this + ".setHoldability(int holdability)");
		spyLogger.println("holdability = " + holdability);
		spyLogger.enter();
		try {
			realConnection.setHoldability(holdability);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getHoldability() throws SQLException {
		spyLogger.println("\n" + this + ".getHoldability()");
		spyLogger.enter();
		int __rc;
		try {
			__rc = realConnection.getHoldability();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The driver's Savepoint is returned without a wrapper and appears in the log through its
	// toString.
	public final Savepoint setSavepoint() throws SQLException {
		spyLogger.println("\n" + this + ".setSavepoint()");
		spyLogger.enter();
		Savepoint __rc;
		try {
			__rc = realConnection.setSavepoint();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	public final Savepoint setSavepoint(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setSavepoint(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		Savepoint __rc;
		try {
			__rc = realConnection.setSavepoint(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The savepoint passed in is forwarded as given. It should be one returned by setSavepoint on
	// this connection, which hands back the driver's own object.
	public final void rollback(Savepoint savepoint) throws SQLException {
		spyLogger.println("\n" + this + ".rollback(Savepoint savepoint)");
		spyLogger.println("savepoint = " + savepoint);
		spyLogger.enter();
		try {
			realConnection.rollback(savepoint);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		spyLogger.println("\n" + this
				+ ".releaseSavepoint(Savepoint savepoint)");
		spyLogger.println("savepoint = " + savepoint);
		spyLogger.enter();
		try {
			realConnection.releaseSavepoint(savepoint);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// The holdability value is logged next to type and concurrency before the driver is asked to
	// create the statement.
	public final java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
		spyLogger.println("\n" + this + "resultSetConcurrency = "
				+ resultSetConcurrency);
		spyLogger.println("\n" + this + "resultSetHoldability = "
				+ resultSetHoldability);
		spyLogger.enter();
		java.sql.Statement __rc;
		try {
			__rc = realConnection.createStatement(resultSetType,
					resultSetConcurrency, resultSetHoldability);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
       SpyStatement spyStat3 = SpyClassUtility.classCreator.createStatement(__rc,spyLogger,this);
       spyLogger.println("OK (" + spyStat3 + ")");
       return spyStat3;
	}

	 // Logs the SQL and all three result-set options, then wraps the driver's prepared statement
	 // with this connection's logger.
	 public final java.sql.PreparedStatement prepareStatement(String sql,
	       int resultSetType, int resultSetConcurrency,
	       int resultSetHoldability) throws SQLException {
	     spyLogger.println(
	       "\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
	     spyLogger.println("\n" + this + "sql = " + sql);
	     spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
	     spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
	     spyLogger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
	     spyLogger.enter();
	     java.sql.PreparedStatement __rc;
	     try {
	       __rc = realConnection.prepareStatement(sql, resultSetType,
	         resultSetConcurrency, resultSetHoldability);
	     } catch (Throwable __t) {
	       spyLogger.leave();
	       throw spyLogger.sqlException(__t);
	     }
	     spyLogger.leave();
	     SpyPreparedStatement spyStat4 = 
	       SpyClassUtility.classCreator.createPreparedStatement(__rc,spyLogger,this);
	     spyLogger.println("OK (" + spyStat4 + ")");
	     return spyStat4;
	   }


     // The callable statement is wrapped with the connection's logger. Only the one-argument
     // prepareCall checks for the probe text.
     public final java.sql.CallableStatement prepareCall(String sql,
         int resultSetType, int resultSetConcurrency,
         int resultSetHoldability) throws SQLException {
       spyLogger.println(
         "\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
       spyLogger.println("\n" + this + "sql = " + sql);
       spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
       spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
       spyLogger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
       spyLogger.enter();
       java.sql.CallableStatement __rc;
       try {
         __rc = realConnection.prepareCall(sql, resultSetType,
           resultSetConcurrency, resultSetHoldability);
       } catch (Throwable __t) {
         spyLogger.leave();
         throw spyLogger.sqlException(__t);
       }
       spyLogger.leave();

       SpyCallableStatement spyPc = SpyClassUtility.classCreator.createCallableStatement(__rc,spyLogger,this);
       spyLogger.println("OK (" + spyPc + ")");

       return spyPc;
     }

	public final java.sql.PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".prepareStatement(String sql, int autoGeneratedKeys)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		spyLogger.enter();
		java.sql.PreparedStatement __rc;
		try {
			__rc = realConnection.prepareStatement(sql, autoGeneratedKeys);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyPreparedStatement spyStat4 = SpyClassUtility.classCreator
				.createPreparedStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat4 + ")");
		return spyStat4;
	}

	// The column arrays go through the logger's array formatters, so the log shows their contents
	// rather than an array reference.
	public final java.sql.PreparedStatement prepareStatement(String sql,
			int[] columnIndexes) throws SQLException {
		spyLogger.println("\n" + this
				+ ".prepareStatement(String sql, int[] columnIndexes)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("columnIndexes = "
				+ spyLogger.intArrayToString(columnIndexes));
		spyLogger.enter();
		java.sql.PreparedStatement __rc;
		try {
			__rc = realConnection.prepareStatement(sql, columnIndexes);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyPreparedStatement spyStat4 = SpyClassUtility.classCreator
				.createPreparedStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat4 + ")");
		return spyStat4;
	}

	public final java.sql.PreparedStatement prepareStatement(String sql,
			String[] columnNames) throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".prepareStatement(String sql, String[] columnNames)");
		spyLogger.println("sql = " + sql);
		spyLogger.println("columnNames = "
				+ spyLogger.stringArrayToString(columnNames));
		spyLogger.enter();
		java.sql.PreparedStatement __rc;
		try {
			__rc = realConnection.prepareStatement(sql, columnNames);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		SpyPreparedStatement spyStat4 = SpyClassUtility.classCreator
				.createPreparedStatement(__rc, spyLogger, this);
		spyLogger.println("OK (" + spyStat4 + ")");
		return spyStat4;
	}

	/** Extension method to unlock the real connection with the given key. */
	public boolean unlock(String key) throws SQLException {
		// No logging. The first ExtEmbeddedConnection interface is tried first, then the second
		// one with the same simple name. A connection implementing neither gets an SQLException
		// rather than a cast failure.
		if (realConnection instanceof ExtEmbeddedConnection) {
			ExtEmbeddedConnection con = (ExtEmbeddedConnection) realConnection;
			return con.unlock(key);
		} else if (realConnection instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
			com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection con = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) realConnection;
			return con.unlock(key);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	/**
	 * Sets the application id
	 * 
	 * @param data
	 *            the Application id
	 */
	public void setApplicationId(String data) throws SQLException {
		// Same two-interface dispatch as unlock, checking the first SlExtensionInterface before
		// the second. Nothing is logged.
		if (realConnection instanceof SlExtensionInterface) {
			SlExtensionInterface con = (SlExtensionInterface) realConnection;
			con.setApplicationId(data);
		} else if (realConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realConnection;
			con.setApplicationId(data);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	/**
	 * Sets the client oem id
	 * 
	 * @param data
	 *            the client oem id
	 */
	public void setOemId(String data) throws SQLException {
		// Only the second SlExtensionInterface is checked here. A connection that implements only
		// the first one gets the SQLException.
		if (realConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realConnection;
			con.setOemId(data);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	// ----------------- Others
	// ----------------------------------------------------------------

	private static final String ddtc = "--!ddtc!\n" + "{call ddtc(?)}";

	// Same text as ddtc. init sends this constant, and prepareCall compares incoming SQL against
	// ddtc with equals, so any string with the same characters is treated as the probe.
	private static final String DDTC = ddtc;

	// Prefix used on every logged call. With id 3, a commit is logged as "Connection[3].commit()".
	public final String toString() {
		return "Connection[" + id + "]";
	}

	// The attribute value is logged through its toString. The ExtConnection cast is inside the
	// try, so an unsupported driver shows up as a converted SQLException.
	public void setAttribute(String attrName, Object attrValue)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setAttribute(String attrName, Object attrValue)");
		spyLogger.println("attrName = " + attrName);
		spyLogger.println("attrValue = " + attrValue);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setAttribute(attrName, attrValue);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public Object getAttribute(String attrName) throws SQLException {
		spyLogger.println("\n" + this + ".getAttribute(String attrName)");
		spyLogger.println("attrName = " + attrName);
		spyLogger.enter();
		Object this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getAttribute(attrName);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	// The client application name, client host name, user, accounting info and program ID setters
	// and getters below all follow the same ExtConnection forwarding pattern.
	public void setClientApplicationName(String name) throws SQLException {
		spyLogger
				.println("\n" + this + ".setClientApplicationName(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setClientApplicationName(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getClientApplicationName() throws SQLException {
		spyLogger.println("\n" + this + ".getClientApplicationName()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection)
					.getClientApplicationName();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setApplicationName(String name) throws SQLException {
		spyLogger
				.println("\n" + this + ".setApplicationName(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setApplicationName(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getApplicationName() throws SQLException {
		spyLogger.println("\n" + this + ".getApplicationName()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getApplicationName();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setClientHostName(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setClientHostName(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setClientHostName(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getClientHostName() throws SQLException {
		spyLogger.println("\n" + this + ".getClientHostName()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getClientHostName();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setClientUser(String user) throws SQLException {
		spyLogger.println("\n" + this + ".setClientUser(String user)");
		spyLogger.println("name = " + user);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setClientUser(user);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getClientUser() throws SQLException {
		spyLogger.println("\n" + this + ".getClientUser()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getClientUser();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setClientAccountingInfo(String name) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClientAccountingInfo(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setClientAccountingInfo(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getClientAccountingInfo() throws SQLException {
		spyLogger.println("\n" + this + ".getClientAccountingInfo()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection)
					.getClientAccountingInfo();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setAccountingInfo(String name) throws SQLException {
		spyLogger
				.println("\n" + this + ".setAccountingInfo(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setAccountingInfo(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getAccountingInfo() throws SQLException {
		spyLogger.println("\n" + this + ".getAccountingInfo()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection)
					.getAccountingInfo();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setClientProgramID(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setClientProgramID(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setClientProgramID(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getClientProgramID() throws SQLException {
		spyLogger.println("\n" + this + ".getClientProgramID()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getClientProgramID();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public void setProgramID(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setProgramID(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setProgramID(name);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getProgramID() throws SQLException {
		spyLogger.println("\n" + this + ".getProgramID()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getProgramID();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	// getCurrentUser, the setCurrentUser overloads, resetUser and supportsReauthentication are
	// synchronized on this wrapper. Calls to them through one SpyConnection run one at a time;
	// other methods are not synchronized.
	public synchronized String getCurrentUser() throws SQLException {
		spyLogger.println("\n" + this + ".getCurrentUser()");
		spyLogger.enter();
		String this_rc;
		try {
			this_rc = ((ExtConnection) realConnection).getCurrentUser();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	public synchronized void setCurrentUser(String username)
			throws SQLException {
		spyLogger
				.println("\n" + this + ".setCurrentUser(String username)");
		spyLogger.println("username = " + username);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setCurrentUser(username);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// The options Properties are logged through their toString, so every key and value in them is
	// written to the log.
	public synchronized void setCurrentUser(String username,
			java.util.Properties options) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setCurrentUser(String username,Properties options)");
		spyLogger.println("username = " + username);
		spyLogger.println("options = " + options);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setCurrentUser(username, options);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// The Subject is logged through its own toString before being handed to the driver.
	public synchronized void setCurrentUser(Subject subject)
			throws SQLException {
		spyLogger.println("\n" + this + ".setCurrentUser(Subject subject)");
		spyLogger.println("subject = " + subject);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setCurrentUser(subject);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public synchronized void setCurrentUser(Subject subject,
			java.util.Properties options) throws SQLException {
		spyLogger
				.println("\n" + this
						+ ".setCurrentUser(Subject subject,Properties options)");
		spyLogger.println("subject = " + subject);
		spyLogger.println("options = " + options);
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).setCurrentUser(subject, options);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public synchronized void resetUser() throws SQLException {
		spyLogger.println("\n" + this + ".resetUser()");
		spyLogger.enter();
		try {
			((ExtConnection) realConnection).resetUser();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public synchronized boolean supportsReauthentication() throws SQLException {
		spyLogger.println("\n" + this + ".supportsReauthentication()");
		spyLogger.enter();
		boolean this_rc;
		try {
			this_rc = ((ExtConnection) realConnection)
					.supportsReauthentication();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	// Not logged and not wrapped in try. A driver failure, or a ClassCastException when the
	// connection is not an ExtConnection, reaches the caller as thrown.
	public com.ellefen.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
		// do not include in standard log
		return ((ExtConnection) realConnection).getStatementPoolMonitor();
	}

	/**
	 * Retrieves the value of the designated client info property.
	 */
	public String getClientInfo(String name) throws SQLException {
		// The client-info, validity, LOB and charset methods below prefer BaseConnectionWrapper
		// and otherwise cast to BaseConnection. A connection of neither type fails the cast, and
		// that failure is converted to SQLException.
		spyLogger.println("\n" + this + ".getClientInfo(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		String this_rc = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				this_rc = ((BaseConnectionWrapper) realConnection)
						.getClientInfo(name);
			} else {
				this_rc = ((BaseConnection) realConnection).getClientInfo(name);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	/**
	 * Retrieves the client info properties of the real connection.
	 * 
	 * @return a properties object with the client info properties
	 * @exception SQLException
	 *                if the database access error occurs
	 */
	public Properties getClientInfo() throws SQLException {
		spyLogger.println("\n" + this + ".getClientInfo()");
		spyLogger.enter();
		Properties this_rc = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				this_rc = ((BaseConnectionWrapper) realConnection)
						.getClientInfo();
			} else {
				this_rc = ((BaseConnection) realConnection).getClientInfo();
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	/**
	 * Sets the value of the client info property specified by name to the value
	 * specified by value.
	 * 
	 * @param name
	 *            the name of the client info property to set
	 * @param value
	 *            the value to set the client info property to
	 * @exception SQLException
	 *                if the database access error occurs
	 * 
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// The signature allows only SQLClientInfoException, so the converted failure is passed
		// through clientInfoException.
		spyLogger
				.println("\n" + this + ".setClientInfo(String name, String value)");
		spyLogger.println("name = " + name);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				((BaseConnectionWrapper) realConnection).setClientInfo(name,
						value);
			} else {
				((BaseConnection) realConnection).setClientInfo(name, value);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw clientInfoException(spyLogger.sqlException(__t));
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

    /**
     * Sets the client info properties
     * to the values specified by
     * {@link java.util.Properties} object.
     *
     * @exception SQLException
     *            if the database access error occurs
     * */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Same conversion as the single-property form. The whole Properties object is logged
		// through its toString.
		spyLogger.println("\n" + this + ".setClientInfo(Properties properties)");
		spyLogger.println("properties = " + properties);
		spyLogger.enter();
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				((BaseConnectionWrapper) realConnection).setClientInfo(properties);
			} else {
				((BaseConnection) realConnection).setClientInfo(properties);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw clientInfoException(spyLogger.sqlException(__t));
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// Connection.setClientInfo may only throw SQLClientInfoException, so another SQLException is
	// passed on as its cause.
	private static SQLClientInfoException clientInfoException(SQLException e) {
		if (e instanceof SQLClientInfoException)
			return (SQLClientInfoException) e;
		// Other SQLExceptions keep their message, SQL state and vendor code and become the cause.
		// The failed-properties map is null, so callers get no detail per property.
		return new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
	}

	// The timeout goes to the driver unchanged; JDBC defines it in seconds, with 0 meaning no
	// limit.
	public final boolean isValid(int timeout) throws SQLException {
		spyLogger.println("\n" + this + ".isValid(int timeout)");
		spyLogger.println("timeout = " + timeout);
		spyLogger.enter();
		boolean this_rc = false;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				this_rc = ((BaseConnectionWrapper) realConnection).isValid(timeout);
			} else {
				this_rc = ((BaseConnection) realConnection).isValid(timeout);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + this_rc + ")");
		return this_rc;
	}

	// The elements array is logged through the array's default toString, so only a reference
	// appears. createStruct and createArray print contents through showObjectArrayContents.
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		spyLogger.println("\n" + this
				+ ".createArrayOf(String typeName, Object[] elements)");
		spyLogger.println("typeName = " + typeName);
		spyLogger.println("elements = " + elements);
		spyLogger.enter();
		Array arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).createArrayOf(typeName, elements);
			} else {
				arr = ((BaseConnection) realConnection).createArrayOf(typeName, elements);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	// The driver's Blob is returned without a wrapper, and the log records only OK for it.
	public Blob createBlob() throws SQLException {
		spyLogger.println("\n" + this + ".createBlob() ");
		spyLogger.enter();
		Blob arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).createBlob();
			} else {
				arr = ((BaseConnection) realConnection).createBlob();
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	public Clob createClob() throws SQLException {
		spyLogger.println("\n" + this + ".createClob()");
		spyLogger.enter();
		Clob arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).createClob();
			} else {
				arr = ((BaseConnection) realConnection).createClob();
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + arr + ")");
		return arr;
	}

	
	/**
	 * @param objArray - The Object[] to print
	 * @param level    - The nesting level, a value of 0 means no padding.
	 */
	private void showObjectArrayContents(Object[] objArray, int level) throws SQLException {

		// Allocate some blanks
		char[] blanks = new char[(level * 3)];
		// Padding grows by three spaces per nesting level, so level 0 has none and level 2 has
		// six.
		for (int i = 0; i < (level * 3); i++)
			blanks[i] = ' ';

		String padding = new String(blanks);

		// Report a null elements array
		if (objArray == null) {
			spyLogger.println( padding + "null");
			return;
		}

		// Loop through all the elements
		for (int i = 0; i < objArray.length; i++) {

			Object element = objArray[i];
			// Each element gets an index line and then its value one step further in. For {null,
			// "x"} at level 0 the output is "[0]:", "   null", "[1]:", "   class
			// java.lang.String", "   x".
			spyLogger.println( padding + "[" + i + "]:");

			// Null element
			if (element == null) {
				spyLogger.println( padding + "   null");

			// Element is a Struct
			} else if (element instanceof Struct) {
				spyLogger.println( padding + "   Object implements java.sql.Struct");
				Struct myStruct = ((Struct) element);
				Object[] cols = myStruct.getAttributes();
				// Struct attributes are printed recursively one level deeper, so a struct inside
				// an array is indented three more spaces than the array entries.
				showObjectArrayContents(cols, level + 1);  // Recursive call

			// Element is an Array
			} else if (element instanceof  Array) {
				spyLogger.println(padding + "   Object implements java.sql.Array");
				Array myArray = ((Array) element);
				// The array's Java contents are fetched from the driver and printed recursively
				// one level deeper.
				Object [] obj = (Object[]) myArray.getArray();
				showObjectArrayContents(obj, level + 1); // Recursive call

			// Element is a Clob
			} else if (element instanceof  Clob) {
				Clob clob = (Clob) element;
				// The whole Clob is read from position 1, since JDBC LOB positions start at 1,
				// using its length cast to int, and is printed as one line.
				int len = (int) clob.length();
				String s = clob.getSubString(1, len);
				spyLogger.println( padding + "   " + s);

			// Element is a Blob
			} else if (element instanceof  Blob) {
				Blob blob = (Blob) element;
				int len = (int) blob.length();
				byte [] val = blob.getBytes(1, len);
				// The Blob's bytes are fetched from position 1 and turned into printable text by
				// UtilDataConversions.bytesToString before being logged.
				String s = UtilDataConversions.bytesToString(val, val.length);
				spyLogger.println( padding + "   " + s);

			// Print the Java Class name and the element's contents
			} else {
				// For any other object, both its runtime class and its toString are printed, so a
				// number and a string with the same text can be told apart.
				spyLogger.println( padding + "   " + element.getClass());
				spyLogger.println( padding + "   " + element.toString());
			}
		}
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		spyLogger.println("\n" + this
				+ ".createStruct(String typeName, Object[] attributes)");
		spyLogger.println("typeName = " + typeName);
		spyLogger.println("attributes:");
        // Attributes are printed before enter() and outside the try. An SQLException while reading
        // a nested Clob, Blob, Struct or Array goes straight to the caller without being
        // converted, and the driver is never asked to create the struct.
        showObjectArrayContents(attributes,0);
		spyLogger.enter();
		Struct arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).createStruct(typeName, attributes);
			} else {
				arr = ((BaseConnection) realConnection).createStruct(typeName, attributes);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	public Array createArray(String typeName, Object[] elements) throws SQLException {
		spyLogger.println("\n" + this
				+ ".createArray(String typeName, Object[] elements)");
		spyLogger.println("typeName = " + typeName);
		spyLogger.println("elements:");
        // Same pre-printing as createStruct: nested LOB and array contents are read before the
        // driver call and outside the exception conversion.
        showObjectArrayContents(elements,0);
		spyLogger.enter();
		Array arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).createArray(typeName, elements);
			} else {
				arr = ((BaseConnection) realConnection).createArray(typeName, elements);
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	// Only OK is logged for this getter and getUnicodeCommunicationCharset; the charset name
	// itself is not written.
	public String getCommunicationCharset() throws SQLException {
		spyLogger.println("\n" + this + ".getCommunicationCharset()");
		spyLogger.enter();
		String arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).getCommunicationCharset();
			} else {
				arr = ((BaseConnection) realConnection).getCommunicationCharset();
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	public String getUnicodeCommunicationCharset() throws SQLException {
		spyLogger.println("\n" + this + ".getUnicodeCommunicationCharset()");
		spyLogger.enter();
		String arr = null;
		try {
			if (realConnection instanceof BaseConnectionWrapper) {
				arr = ((BaseConnectionWrapper) realConnection).getUnicodeCommunicationCharset();
			} else {
				arr = ((BaseConnection) realConnection).getUnicodeCommunicationCharset();
			}
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return arr;
	}

	// The driver's timeout is logged after OK. The default 0 is returned only if both branches are
	// skipped, which they cannot be without an exception.
	public int getNetworkTimeout() throws SQLException {
        spyLogger.println("\n" + this + ".getNetworkTimeout()");
        spyLogger.enter();
        int val = 0;
        try {
            if (realConnection instanceof BaseConnectionWrapper) {
                val = ((BaseConnectionWrapper) realConnection).getNetworkTimeout();
            } else {
                val = ((BaseConnection) realConnection).getNetworkTimeout();
            }
        } catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
        }
		spyLogger.leave();
		spyLogger.println("OK (" + val + ")");
		return val;
	}
	
    // This one-argument overload is routed to the driver classes. The two-argument
    // setNetworkTimeout uses the standard Connection method instead.
    public void setNetworkTimeout(int milliseconds) throws SQLException {
        spyLogger.println("\n" + this + ".setNetworkTimeout()");
		spyLogger.println("milliseconds = " + milliseconds);
        spyLogger.enter();
        try {
            if (realConnection instanceof BaseConnectionWrapper) {
                ((BaseConnectionWrapper) realConnection).setNetworkTimeout(milliseconds);
            } else {
                ((BaseConnection) realConnection).setNetworkTimeout(milliseconds);
            }            
        } catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
        }
		spyLogger.leave();
		spyLogger.println("OK");
    }

	// Standard JDBC abort with an executor, delegated directly. abortConnection is the separate
	// extension form with no arguments.
	public void abort(Executor executor) throws SQLException {
		spyLogger.println("\n" + this + ".abort(Executor executor)");
		spyLogger.println("executor = " + executor);
		spyLogger.enter();
		try {
			realConnection.abort(executor);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// The NClob comes back from the driver without a wrapper and is logged through its toString.
	public NClob createNClob() throws SQLException {
		spyLogger.println("\n" + this + ".createNClob()");
		spyLogger.enter();
		NClob __rc;
		try {
			__rc = realConnection.createNClob();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The SQLXML object comes back from the driver without a wrapper and is logged through its
	// toString.
	public SQLXML createSQLXML() throws SQLException {
		spyLogger.println("\n" + this + ".createSQLXML()");
		spyLogger.enter();
		SQLXML __rc;
		try {
			__rc = realConnection.createSQLXML();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// The schema is set through the standard Connection method rather than the BaseConnection
	// dispatch used by the client-info methods.
	public void setSchema(String schema) throws SQLException {
		spyLogger.println("\n" + this + ".setSchema(String schema)");
		spyLogger.println("schema = " + schema);
		spyLogger.enter();
		try {
			realConnection.setSchema(schema);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public String getSchema() throws SQLException {
		spyLogger.println("\n" + this + ".getSchema()");
		spyLogger.enter();
		String __rc;
		try {
			__rc = realConnection.getSchema();
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// Both arguments are logged, and the call goes to the standard Connection method without the
	// BaseConnection dispatch.
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		spyLogger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
		spyLogger.println("executor = " + executor);
		spyLogger.println("milliseconds = " + milliseconds);
		spyLogger.enter();
		try {
			realConnection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// Delegated to the real connection, so the answer depends entirely on the driver. Whatever
	// object comes back is not wrapped, and calls made on it are not logged.
	public <T> T unwrap(Class<T> iface) throws SQLException {
		spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		T __rc;
		try {
			__rc = realConnection.unwrap(iface);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}

	// Also answered by the real connection alone, so the interfaces this wrapper implements itself
	// are not considered here.
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		boolean __rc;
		try {
			__rc = realConnection.isWrapperFor(iface);
		} catch (Throwable __t) {
			spyLogger.leave();
			throw spyLogger.sqlException(__t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + __rc + ")");
		return __rc;
	}
}
