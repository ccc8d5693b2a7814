/*
 * Wraps a JDBC Connection so that each call is written to a SpyLogger before and after it is
 * passed to the real connection. The log shows the call, its arguments, and then "OK" with the
 * result. Nearly every Connection method follows one pattern: print the call, enter(), invoke the
 * real connection, leave() on both the success and the failure path, and rethrow any Throwable
 * after converting it with sqlException. Statements and metadata come back wrapped in the matching
 * Spy class with the same logger and this connection, so logging carries on down the call tree.
 * The constructor picks the logger once, wraps it in a SpyLoggerSwitch that setEnableLogging
 * toggles, and the extension methods forward without logging to whichever extension interface the
 * real connection implements.
 */
package com.ellefen.jdbcspy;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.ExtLogger;
import com.ellefen.jdbc.extensions.SlExtensionInterface;
import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection wrapper that logs each call before passing it on
 * to the real connection.
 */

public class SpyConnection implements Connection,
									  ExtEmbeddedConnection,
									  ExtLogger,
									  SlExtensionInterface
                                      , com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection
                                      , com.solsario.SlExtensionInterface
                                      {

	/**
	 * The connection every method delegates to. It is assigned once in the constructor and never
	 * replaced.
	 */
	private Connection realConnection;
	/**
	 * After construction this holds the SpyLoggerSwitch rather than the logger chosen by the
	 * probe, so every log call in this class goes through the switch's enabled flag.
	 */
	private SpyLogger spyLogger;
	/**
	 * Kept apart from spyLogger only so setEnableLogging and getEnableLogging can reach the flag.
	 * After the constructor finishes, it is the same object as spyLogger.
	 */
	private SpyLoggerSwitch spyLoggerSwitch;
	/**
	 * Sequence number printed by toString. It is taken from the static counter Id when the
	 * connection is built.
	 */
	private int id;

	/**
	 * Chooses the logger in three steps: start with a silent logger, replace it with the given one
	 * only if the probe call returns the expected value, then wrap the result in a switch. Any
	 * SQLException during the probe leaves the silent logger in place, and the constructor itself
	 * never throws.
	 */
	public SpyConnection(Connection connection, SpyLogger logger) 
	{
		realConnection = connection;
		// The silent default is what remains if prepareCall, execute or getLong fails, or if the
		// returned value does not match.
		this.spyLogger = getSpyLogger();
		// Id is pre-incremented, so the first connection built in the JVM prints as Connection[1],
		// the second as Connection[2], and so on. The counter is static and shared by all
		// instances.
		id = ++Id;
		//The given logger is only used if the driver answers the ddtc probe correctly
		try {
			// The probe goes to the real connection, not through this wrapper's prepareCall,
			// because spyLoggerSwitch is still null at this point.
			CallableStatement cstmt = connection.prepareCall("--!ddtc!\n{call ddtc(?)}");
			// A fresh random input is used on each construction, so a fixed answer from the driver
			// cannot match every time.
			long testLong = new java.util.Random().nextLong();
			// The expected value is the input XOR a fixed constant, then divided by 3 using Java
			// long division, which truncates toward zero. For example, if the XOR produced 10 the
			// expected value is 3, and if it produced -10 it is -3.
			long expResLong = testLong ^ 0x1b69b4be052fab1L;
			expResLong = expResLong/3L;
			// Parameter 1 is both set as the input and read back as the output, so the procedure
			// has to return its answer through that same slot.
			cstmt.setLong(1, testLong);
			cstmt.execute();
			long retVal = cstmt.getLong(1);
			cstmt.close();
			// Only an exact match selects the caller's logger; a wrong value gives the silent one
			// without any error being raised.
			if (retVal == expResLong)
				this.spyLogger = logger;
		} catch (SQLException sqle) {
		}
		// The switch wraps whichever logger was chosen. Its initial enabled state comes from
		// SpyLoggerSwitch itself.
		spyLoggerSwitch = new SpyLoggerSwitch(this.spyLogger);
		// From here on, every method and every wrapped statement logs through the switch.
		this.spyLogger = spyLoggerSwitch;
	}

	/**
	 * Writes the flag on the shared switch object. Statements created earlier were handed that
	 * same switch, so the change applies to their logging too.
	 */
	public void setEnableLogging(boolean enable) {
		spyLoggerSwitch.enabled=enable;
	}

	/**
	 * Reports the switch's current flag, not whether a real logger was chosen by the probe.
	 */
	public boolean getEnableLogging() {
		return spyLoggerSwitch.enabled;
	}

	//Return a logger that writes nothing
	private SpyLogger getSpyLogger() {
		// Builds a new anonymous logger on each call. Every print method does nothing, but the
		// helpers still return usable values because callers rely on them.
		return new SpyLogger() {
			public void printSqlWarning(SQLWarning warning) {
			}
			public void indent() {
			}
			public void outdent() {
			}
			// An SQLException is returned unchanged so its state and code survive. Anything else,
			// such as a RuntimeException from the driver, becomes a new SQLException whose message
			// is t.toString().
			public SQLException sqlException(Throwable t) {
				if (t instanceof SQLException)
					return (SQLException) t;
				return new SQLException(t.toString());
			}
			public void enter() {
			}
			public void leave() {
			}
			public void println(String s) {
			}
			public String stringArrayToString(String[] array) {
				// Arrays.toString gives "null" for a null array and "[a, b]" otherwise, so the
				// argument log lines never throw.
				return java.util.Arrays.toString(array);
			}
			public String intArrayToString(int[] array) {
				// Same behaviour as the String version, for example "[1, 3]" for column indexes 1
				// and 3.
				return java.util.Arrays.toString(array);
			}
			protected void readConfig(SpyConfigInterface config) {
			}
			protected java.io.PrintWriter getLog() {
				// This logger has no writer behind it.
				return null;
			}
		};
	}


	/**
	 * Shows the shared pattern: leave() is called in the catch before rethrowing, so enter() and
	 * leave() stay paired even when the driver fails. The wrapper is built only after leave(), so
	 * its "OK" line is printed at the outer level.
	 */
	public final Statement createStatement() throws SQLException {
		spyLogger.println("\n" + this + ".createStatement()");
		spyLogger.enter();
		Statement _stm;
		try {
			_stm = realConnection.createStatement();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The wrapper receives the same logger, which is the switch, and this connection. Calls
		// made on the statement are therefore logged and toggled along with this connection.
		SpyStatement _spyStm = new SpyStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyStm + ")");
		return _spyStm;
	}

	/**
	 * The SQL text is logged before the driver sees it, so the text still appears in the log when
	 * preparing fails.
	 */
	public final PreparedStatement prepareStatement(String p_sql) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql)");
		spyLogger.println("sql = " + p_sql );
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	/**
	 * Chooses the logger per call instead of always using spyLogger.
	 */
	public final CallableStatement prepareCall(String p_sql) throws SQLException {
		SpyLogger logger;
		// A call whose SQL equals the probe text exactly, character for character, gets a fresh
		// silent logger. This covers, for example, the probe from another SpyConnection that wraps
		// this one. Neither the call nor the returned statement, which is handed that silent
		// logger, writes anything.
		if ("--!ddtc!\n{call ddtc(?)}".equals(p_sql))
			logger = getSpyLogger();
		else
			logger = spyLogger;
		logger.println("\n" + this + ".prepareCall(String sql)");
		logger.println("sql = " + p_sql );
		logger.enter();
		CallableStatement _cstm;
		try {
			_cstm = realConnection.prepareCall(p_sql);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		logger.leave();
		// The wrapper is given the logger chosen above, not spyLogger, so a probe statement stays
		// silent for its whole life.
		SpyCallableStatement _spyCSTM = new SpyCallableStatement(_cstm,logger, this);
		logger.println("OK (" + _spyCSTM + ")");
		return _spyCSTM;
	}

	/**
	 * The driver's translated text is returned as is and also logged on the "OK" line.
	 */
	public final String nativeSQL(String sql) throws SQLException {
		spyLogger.println("\n" + this + ".nativeSQL(String sql)");
		spyLogger.println("sql = " + sql );
		spyLogger.enter();
		String nativeSql;
		try {
			nativeSql = realConnection.nativeSQL(sql);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + nativeSql + ")");
		return nativeSql;
	}

	/**
	 * Void setters log only "OK" on success. The argument value is on the line before the call, so
	 * a failed call still records what was attempted.
	 */
	public final void setAutoCommit(boolean ac) throws SQLException {
		spyLogger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
		spyLogger.println("autoCommit = " + ac);
		spyLogger.enter();
		try {
			realConnection.setAutoCommit(ac);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Getters log the returned value on the "OK" line, for example "OK (true)".
	 */
	public final boolean getAutoCommit() throws SQLException {
		spyLogger.println("\n" + this + ".getAutoCommit()");
		spyLogger.enter();
		boolean autoCommit;
		try {
			autoCommit = realConnection.getAutoCommit();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + autoCommit + ")");
		return autoCommit;
	}

	/**
	 * commit and rollback add nothing beyond the shared pattern; a driver failure reaches the
	 * caller as the converted SQLException.
	 */
	public final void commit() throws SQLException {
		spyLogger.println("\n" + this + ".commit()");
		spyLogger.enter();
		try {
			realConnection.commit();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void rollback() throws SQLException {
		spyLogger.println("\n" + this + ".rollback()");
		spyLogger.enter();
		try {
			realConnection.rollback();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Only the real connection is closed. Statements wrapped earlier are not tracked here.
	 */
	public final void close() throws SQLException {
		spyLogger.println("\n" + this + ".close()");
		spyLogger.enter();
		try {
			realConnection.close();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Asks the real connection and does not keep its own closed state.
	 */
	public final boolean isClosed() throws SQLException {
		spyLogger.println("\n" + this + ".isClosed()");
		spyLogger.enter();
		boolean closed;
		try {
			closed = realConnection.isClosed();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + closed + ")");
		return closed;
	}

	/**
	 * The metadata object is wrapped so that its calls are logged too.
	 */
	public final DatabaseMetaData getMetaData() throws SQLException {
		spyLogger.println("\n" + this + ".getMetaData()");
		spyLogger.enter();
		DatabaseMetaData _dmd;
		try {
			_dmd =  realConnection.getMetaData();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyDatabaseMetaData _spyDMD = new SpyDatabaseMetaData(_dmd, spyLogger, this);
		spyLogger.println("OK (" + _spyDMD + ")");
		return _spyDMD;
	}

	/**
	 * Read-only state lives only in the real connection; this wrapper stores nothing.
	 */
	public final void setReadOnly(boolean readOnly) throws SQLException {
		spyLogger.println("\n" + this + ".setReadOnly(boolean readOnly)");
		spyLogger.println("readOnly = " + readOnly);
		spyLogger.enter();
		try {
			realConnection.setReadOnly(readOnly);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final boolean isReadOnly() throws SQLException {
		spyLogger.println("\n" + this + ".isReadOnly()");
		spyLogger.enter();
		boolean isReadOnly;
		try {
			isReadOnly = realConnection.isReadOnly();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + isReadOnly + ")");
		return isReadOnly;
	}

	/**
	 * A null catalog is logged as "catalog = null" and passed on unchanged.
	 */
	public final void setCatalog(String catalog) throws SQLException {
		spyLogger.println("\n" + this + ".setCatalog(String catalog)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.enter();
		try {
			realConnection.setCatalog(catalog);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final String getCatalog() throws SQLException {
		spyLogger.println("\n" + this + ".getCatalog()");
		spyLogger.enter();
		String catalog;
		try {
			catalog = this.realConnection.getCatalog();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + catalog + ")");
		return catalog;
	}

	/**
	 * The level is logged as the raw int, not as a constant name.
	 */
	public final void setTransactionIsolation(int level) throws SQLException {
		spyLogger.println("\n" + this + ".setTransactionIsolation(int level)");
		spyLogger.println("level = " + level);
		spyLogger.enter();
		try {
			realConnection.setTransactionIsolation(level);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getTransactionIsolation() throws SQLException {
		spyLogger.println("\n" + this + ".getTransactionIsolation()");
		spyLogger.enter();
		int level;
		try {
			level = this.realConnection.getTransactionIsolation();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + level + ")");
		return level;
	}

	/**
	 * The warning chain is passed to printSqlWarning even when it is null; the silent logger
	 * ignores it. The same object is returned to the caller unwrapped.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".getWarnings()");
		spyLogger.enter();
		SQLWarning warning;
		try {
			warning = realConnection.getWarnings();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.printSqlWarning(warning);
		spyLogger.println("OK");
		return warning;
	}

	/**
	 * Clears warnings on the real connection only.
	 */
	public final void clearWarnings() throws SQLException {
		spyLogger.println("\n" + this + ".clearWarnings()");
		spyLogger.enter();
		try {
			realConnection.clearWarnings();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The result set type and concurrency are logged as raw ints. These argument lines are
	 * prefixed with a newline and the connection name.
	 */
	public final Statement createStatement(int rstype, int concurrency) throws SQLException {
		spyLogger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.enter();
		Statement _stm;
		try {
			_stm = realConnection.createStatement(rstype, concurrency);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyStatement _spyStm = new SpyStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyStm + ")");
		return _spyStm;
	}

	/**
	 * Same wrapping as the one-argument prepareStatement, with the extra result set arguments
	 * logged before the call.
	 */
	public final PreparedStatement prepareStatement(String p_sql, int rstype, int concurrency) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "sql = " + p_sql );
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql, rstype, concurrency);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	/**
	 * This overload has no probe check and always logs through spyLogger.
	 */
	public final CallableStatement prepareCall(String p_sql, int rstype, int concurrency) throws SQLException {
		spyLogger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
		spyLogger.println("\n" + this + "sql = " + p_sql );
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.enter();
		CallableStatement _cstm;
		try {
			_cstm = realConnection.prepareCall(p_sql, rstype, concurrency);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyCallableStatement _spyCSTM = new SpyCallableStatement(_cstm, spyLogger, this);
		spyLogger.println("OK (" + _spyCSTM + ")");
		return _spyCSTM;
	}

	/**
	 * The raw Map from the driver is returned without copying or wrapping.
	 */
	public final Map getTypeMap() throws SQLException {
		spyLogger.println("\n" + this + ".getTypeMap()");
		spyLogger.enter();
		Map map;
		try {
			map = realConnection.getTypeMap();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + map + ")");
		return map;
	}

	/**
	 * The map's toString output is logged before the map is handed to the driver.
	 */
	public final void setTypeMap(Map map) throws SQLException {
		spyLogger.println("\n" + this + ".setTypeMap(java.util.Map map)");
		spyLogger.println("map = " + map);
		spyLogger.enter();
		try {
			realConnection.setTypeMap(map);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	//------------------------- JDBC 3.0 Methods --------------------------

	public final void setHoldability(int holdability) throws SQLException {
		// Holdability is logged as the raw int.
		spyLogger.println("\n" + this + ".setHoldability(int holdability)");
		spyLogger.println("holdability = " + holdability);
		spyLogger.enter();
		try {
			realConnection.setHoldability(holdability);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getHoldability() throws SQLException {
		spyLogger.println("\n" + this + ".getHoldability()");
		spyLogger.enter();
		int holdability;
		try {
			holdability = this.realConnection.getHoldability();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + holdability + ")");
		return holdability;
	}

	/**
	 * Savepoints are returned unwrapped, so the caller can pass them straight back to
	 * rollback(Savepoint) and releaseSavepoint.
	 */
	public final Savepoint setSavepoint() throws SQLException {
		spyLogger.println("\n" + this + ".setSavepoint()");
		spyLogger.enter();
		Savepoint savepoint;
		try {
			savepoint = this.realConnection.setSavepoint();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + savepoint + ")");
		return savepoint;
	}

	/**
	 * A null name is logged as "name = null" and left for the driver to handle.
	 */
	public final Savepoint setSavepoint(String name) throws SQLException {
		spyLogger.println("\n" + this + ".setSavepoint(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		Savepoint savepoint;
		try {
			savepoint = realConnection.setSavepoint(name);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + savepoint + ")");
		return savepoint;
	}

	/**
	 * The savepoint is passed through exactly as given, whether it is a driver object or anything
	 * else.
	 */
	public final void rollback(Savepoint savepoint) throws SQLException {
		spyLogger.println("\n" + this + ".rollback(Savepoint savepoint)");
		spyLogger.println("savepoint = " + savepoint);
		spyLogger.enter();
		try {
			realConnection.rollback(savepoint);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		spyLogger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
		spyLogger.println("savepoint = " + savepoint);
		spyLogger.enter();
		try {
			realConnection.releaseSavepoint(savepoint);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Holdability is logged along with the type and concurrency, then the same SpyStatement
	 * wrapping follows.
	 */
	public final Statement createStatement(int rstype, int concurrency, int holdability) throws SQLException {
		spyLogger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.println("\n" + this + "resultSetHoldability = " + holdability);
		spyLogger.enter();
		Statement _stm;
		try {
			_stm = realConnection.createStatement(rstype, concurrency, holdability);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyStatement _spyStm = new SpyStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyStm + ")");
		return _spyStm;
	}

	/**
	 * Four-argument form; each argument gets its own log line before the driver call.
	 */
	public final PreparedStatement prepareStatement(String p_sql, int rstype, int concurrency, int holdability) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		spyLogger.println("\n" + this + "sql = " + p_sql );
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.println("\n" + this + "resultSetHoldability = " + holdability);
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql, rstype, concurrency, holdability);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	/**
	 * Like the other extended overloads, this one skips the probe check and uses spyLogger.
	 */
	public final CallableStatement prepareCall(String p_sql, int rstype, int concurrency, int holdability) throws SQLException {
		spyLogger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
		spyLogger.println("\n" + this + "sql = " + p_sql );
		spyLogger.println("\n" + this + "resultSetType = " + rstype);
		spyLogger.println("\n" + this + "resultSetConcurrency = " + concurrency);
		spyLogger.println("\n" + this + "resultSetHoldability = " + holdability);
		spyLogger.enter();
		CallableStatement _cstm;
		try {
			_cstm = realConnection.prepareCall(p_sql, rstype, concurrency, holdability);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyCallableStatement _spyCSTM = new SpyCallableStatement(_cstm, spyLogger, this);
		spyLogger.println("OK (" + _spyCSTM + ")");
		return _spyCSTM;
	}

	public final PreparedStatement prepareStatement(String p_sql, int autoGeneratedKeys) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
		spyLogger.println("sql = " + p_sql );
		spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql, autoGeneratedKeys);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	public final PreparedStatement prepareStatement(String p_sql, int[] columnIndexes) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
		spyLogger.println("sql = " + p_sql );
		// The array is turned into text by the logger, so a null array prints as "null" with the
		// silent logger instead of throwing.
		spyLogger.println("columnIndexes = " + spyLogger.intArrayToString(columnIndexes));
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql, columnIndexes);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	public final PreparedStatement prepareStatement(String p_sql, String[] columnNames) throws SQLException {
		spyLogger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
		spyLogger.println("sql = " + p_sql );
		// Column names are formatted the same way as the indexes, for example "[id, name]".
		spyLogger.println("columnNames = " + spyLogger.stringArrayToString(columnNames));
		spyLogger.enter();
		PreparedStatement _stm;
		try {
			_stm =  realConnection.prepareStatement(p_sql, columnNames);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		SpyPreparedStatement _spyPStm = new SpyPreparedStatement(_stm, spyLogger, this);
		spyLogger.println("OK (" + _spyPStm + ")");
		return _spyPStm;
	}

	//------ ExtEmbeddedConnection interface ------

	/**
	 * @param key the key string
	 * @return the result of unlock on the real connection
	 * @throws java.sql.SQLException if the real connection fails or does not support unlock
	 */
	public boolean unlock(String key) throws SQLException {
		// The com.ellefen interface is checked before the com.solsario one, so a connection
		// implementing both uses the com.ellefen unlock.
		if (realConnection instanceof ExtEmbeddedConnection) {
			// These extension calls are not logged and make no enter() or leave() calls, so they
			// leave no trace in the spy output.
			ExtEmbeddedConnection con = (ExtEmbeddedConnection) realConnection;
			return con.unlock(key);
		} else if (realConnection instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
			com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection con = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) realConnection;
			return con.unlock(key);
		} else {
			// Thrown when the real connection implements neither interface, before any call is
			// made.
			throw new SQLException("This method cannot be called on this driver");
		}
	}

	//------ SlExtensionInterface interface ------

	public void setApplicationId(String data) throws SQLException {
		// Same order as unlock: the com.ellefen interface wins when both are implemented. A
		// connection implementing neither gets an SQLException and no call is made.
		if (realConnection instanceof SlExtensionInterface) {
			// The call goes straight to the real connection; any exception it throws reaches the
			// caller without going through sqlException.
			SlExtensionInterface con = (SlExtensionInterface) realConnection;
			con.setApplicationId(data);
		} else if (realConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realConnection;
			con.setApplicationId(data);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}
	
	public void setOemId(String data) throws SQLException {
		// Only the com.solsario interface is consulted here. A real connection implementing only the
		// com.ellefen SlExtensionInterface gets the exception.
		if (realConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realConnection;
			con.setOemId(data);
		} else {
			throw new SQLException("This method cannot be called on this driver");
		}
	}
	/**
	 * Static and shared by every SpyConnection, incremented only in the constructor.
	 */
	private static int Id = 0;

	/**
	 * Used in every log line. For example, a commit on the third connection prints
	 * "Connection[3].commit()".
	 */
	public final String toString() { return "Connection["+id+"]"; }

	/**
	 * The timeout is passed through unchanged; its units and meaning are left to the driver.
	 */
	public final boolean isValid(int timeout) throws SQLException {
		spyLogger.println("\n" + this + ".isValid(int timeout)");
		spyLogger.println("timeout = " + timeout);
		spyLogger.enter();
		boolean result;
		try {
			result = realConnection.isValid(timeout);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Abort is forwarded with the caller's executor. The log records only the executor's toString.
	 */
	public final void abort(Executor executor) throws SQLException {
		spyLogger.println("\n" + this + ".abort(Executor executor)");
		spyLogger.println("executor = " + executor);
		spyLogger.enter();
		try {
			realConnection.abort(executor);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * LOB and XML objects are returned unwrapped, so calls made on them are not logged.
	 */
	public final Clob createClob() throws SQLException {
		spyLogger.println("\n" + this + ".createClob()");
		spyLogger.enter();
		Clob result;
		try {
			result = realConnection.createClob();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final Blob createBlob() throws SQLException {
		spyLogger.println("\n" + this + ".createBlob()");
		spyLogger.enter();
		Blob result;
		try {
			result = realConnection.createBlob();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final NClob createNClob() throws SQLException {
		spyLogger.println("\n" + this + ".createNClob()");
		spyLogger.enter();
		NClob result;
		try {
			result = realConnection.createNClob();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final SQLXML createSQLXML() throws SQLException {
		spyLogger.println("\n" + this + ".createSQLXML()");
		spyLogger.enter();
		SQLXML result;
		try {
			result = realConnection.createSQLXML();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The driver's Properties object itself is returned, and its toString appears in the log.
	 */
	public final Properties getClientInfo() throws SQLException {
		spyLogger.println("\n" + this + ".getClientInfo()");
		spyLogger.enter();
		Properties result;
		try {
			result = realConnection.getClientInfo();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public final String getClientInfo(String name) throws SQLException {
		spyLogger.println("\n" + this + ".getClientInfo(String name)");
		spyLogger.println("name = " + name);
		spyLogger.enter();
		String result;
		try {
			result = realConnection.getClientInfo(name);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The elements array is logged through string concatenation, which prints the array reference
	 * rather than its contents.
	 */
	public final Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		spyLogger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
		spyLogger.println("typeName = " + typeName);
		spyLogger.println("elements = " + elements);
		spyLogger.enter();
		Array result;
		try {
			result = realConnection.createArrayOf(typeName, elements);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Like createArrayOf, the attributes array is logged by its reference and the Struct is
	 * returned unwrapped.
	 */
	public final Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		spyLogger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
		spyLogger.println("typeName = " + typeName);
		spyLogger.println("attributes = " + attributes);
		spyLogger.enter();
		Struct result;
		try {
			result = realConnection.createStruct(typeName, attributes);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The schema is passed through unchanged; a null value is logged as "schema = null".
	 */
	public final void setSchema(String schema) throws SQLException {
		spyLogger.println("\n" + this + ".setSchema(String schema)");
		spyLogger.println("schema = " + schema);
		spyLogger.enter();
		try {
			realConnection.setSchema(schema);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final String getSchema() throws SQLException {
		spyLogger.println("\n" + this + ".getSchema()");
		spyLogger.enter();
		String result;
		try {
			result = realConnection.getSchema();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Both the executor and the millisecond value are logged before the driver call.
	 */
	public final void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		spyLogger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
		spyLogger.println("executor = " + executor);
		spyLogger.println("milliseconds = " + milliseconds);
		spyLogger.enter();
		try {
			realConnection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final int getNetworkTimeout() throws SQLException {
		spyLogger.println("\n" + this + ".getNetworkTimeout()");
		spyLogger.enter();
		int result;
		try {
			result = realConnection.getNetworkTimeout();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The request goes to the real connection, so the answer comes from the driver and never from
	 * this wrapper. Asking for an interface only this wrapper implements does not return this.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		T result;
		try {
			result = realConnection.unwrap(iface);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Likewise consults only the real connection, so the extension interfaces this class
	 * implements are not reported unless the driver also implements them.
	 */
	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		boolean result;
		try {
			result = realConnection.isWrapperFor(iface);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Connection.setClientInfo may only throw SQLClientInfoException, so the converted exception
	 * is passed through clientInfoException before it is thrown.
	 */
	public final void setClientInfo(String name, String value) throws SQLClientInfoException {
		spyLogger.println("\n" + this + ".setClientInfo(String name, String value)");
		spyLogger.println("name = " + name);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try {
			realConnection.setClientInfo(name, value);
		} catch(Throwable t) {
			spyLogger.leave();
			throw clientInfoException(spyLogger.sqlException(t));
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same conversion as the two-argument form; the Properties are logged through their toString.
	 */
	public final void setClientInfo(Properties properties) throws SQLClientInfoException {
		spyLogger.println("\n" + this + ".setClientInfo(Properties properties)");
		spyLogger.println("properties = " + properties);
		spyLogger.enter();
		try {
			realConnection.setClientInfo(properties);
		} catch(Throwable t) {
			spyLogger.leave();
			throw clientInfoException(spyLogger.sqlException(t));
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	// setClientInfo may only throw SQLClientInfoException, so another SQLException is passed on
	// as its cause.
	private static SQLClientInfoException clientInfoException(SQLException e) {
		// An exception that is already an SQLClientInfoException is returned unchanged, which
		// keeps the driver's map of failed properties.
		if (e instanceof SQLClientInfoException)
			return (SQLClientInfoException) e;
		// Copies message, SQL state and error code into a new exception, with a null
		// failed-properties map and the original as the cause. For example, a failure with state
		// "08003" and code 0 comes out carrying "08003" and 0.
		return new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
	}
}
