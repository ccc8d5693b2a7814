/*
 * Wraps a CallableStatement so that calls made through it are written to a SpyLogger and then
 * forwarded to the wrapped statement. Each wrapper prints a header built from toString and the
 * method signature, prints its arguments, and calls enter. It then makes the real call and calls
 * leave on both the normal and the failing path. After that it either prints OK or throws what
 * sqlException builds from the caught Throwable. init puts one real statement into three fields,
 * so the fields inherited through SpyPreparedStatement hold the same object as this class's own.
 * Some results and inputs are replaced by what loggedRetrievedObject or loggedInputObject return
 * before they are printed and passed on.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseCallableStatement;
import com.ellefen.jdbcx.oursqlbase.BaseCallableStatementWrapper;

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

/**
 * Every wrapper declared before the JDBC 4.0 block is final, so a subclass cannot change or
 * reorder its print, enter, call, leave sequence. The wrappers after that block are not final and
 * can be overridden. Beyond what it inherits, the class keeps only two pieces of instance state:
 * the typed real statement and the instance number.
 */
public class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {
	private static String footprint = "$Revision: #3 $";

	/**
	 * Typed reference through which every CallableStatement-specific wrapper here reaches the
	 * driver. It is protected, so subclasses and classes in this package can read it directly. It
	 * stays null until init assigns it.
	 */
	protected CallableStatement realCallableStatement;
	/**
	 * Instance number shown by toString, and so in every log header of this wrapper. It is
	 * assigned in init rather than in a constructor, so calling init a second time on the same
	 * object gives it a fresh number.
	 */
	private int id;

	/**
	 * Leaves all setup to a later init call. Until then realCallableStatement stays null and id
	 * stays 0, so no wrapped method may be called before init has run.
	 */
	SpyCallableStatement() {
	}

	/**
	 * Does all of its work through init, so both constructors end up in the same state once init
	 * has run.
	 */
	public SpyCallableStatement(CallableStatement realCallableStatement,
			SpyLogger spyLogger, SpyConnection spyConnection) {
		init(realCallableStatement, spyLogger, spyConnection);
	}

	/**
	 * Binds this wrapper to a real statement, a logger and a connection, and takes the next
	 * instance number. It is public, so a wrapper built with the no-argument constructor can be
	 * set up after it is created.
	 */
	public void init(CallableStatement realCallableStatement,
			SpyLogger spyLogger, SpyConnection spyConnection) {
		this.realCallableStatement = realCallableStatement;
		// The same object is also stored in the prepared-statement and statement fields held by
		// the superclasses, so whichever of the three fields a method reads, it reaches one driver
		// object. The JDBC 4.0 wrappers below depend on this: they test realPreparedStatement and
		// then cast realCallableStatement.
		this.realPreparedStatement = realCallableStatement;
		this.realStatement = realCallableStatement;
		this.spyLogger = spyLogger;
		this.spyConnection = spyConnection;
		// Pre-increment of the shared counter. Id starts at 0, so the first wrapper initialised
		// gets 1, the next gets 2, and so on across all instances.
		this.id = ++SpyCallableStatement.Id;
	}

	/**
	 * Shows the pattern every wrapper follows. For registerOutParameter(2, Types.INTEGER) on
	 * wrapper 3, the log gets a newline-prefixed header,
	 * CallableStatement[3].registerOutParameter(int parameterIndex, int sqlType). Then come the
	 * lines parameterIndex = 2 and sqlType = 4, and after the real call returns, OK.
	 */
	@Override
	public final void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		// The leading newline puts a blank line before each call's header, so one call's lines are
		// separated from the previous call's in the output.
		spyLogger.println("\n" + this
				+ ".registerOutParameter(int parameterIndex, int sqlType)");
		// Arguments are printed before enter, so a value the driver rejects still shows in the
		// log, with no OK line after it.
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("sqlType = " + sqlType);
		// enter and leave bracket only the forwarded call. The header and argument lines are
		// printed outside that bracket.
		spyLogger.enter();
		try {
			// The sqlType int is passed through to the driver unchanged. No checking or mapping
			// happens in the wrapper.
			realCallableStatement.registerOutParameter(parameterIndex, sqlType);
		} catch (Throwable t) {
			// A throw skips the leave that follows the try, so leave is called here as well.
			// Without this call, a failed real call would leave its enter unmatched by a leave.
			spyLogger.leave();
			// Any Throwable is caught, checked or unchecked, and handed to sqlException, and
			// whatever that returns is thrown. The caller therefore never sees an OK line for a
			// call that failed.
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Void wrappers print a bare OK. This line is reached only when the real call returned
		// normally.
		spyLogger.println("OK");
	}

	/**
	 * Same flow with one more argument line. registerOutParameter(1, Types.DECIMAL, 2) logs
	 * parameterIndex = 1, sqlType = 3 and scale = 2 before forwarding.
	 */
	@Override
	public final void registerOutParameter(int parameterIndex, int sqlType,
			int scale) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterIndex, sqlType,
					scale);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Variant for named SQL types. typeName is printed through string concatenation, so a null
	 * name logs as typeName = null and still reaches the driver as null.
	 */
	@Override
	public final void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterIndex, sqlType,
					typeName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The real statement's wasNull reports on the last value that statement read. Each getter in
	 * this wrapper reads through realCallableStatement exactly once and reads nothing else, so no
	 * extra read gets between a wrapped getter and this call. The answer is logged, for example as
	 * OK (true).
	 */
	@Override
	public final boolean wasNull() throws SQLException {
		spyLogger.println("\n" + this + ".wasNull()");
		spyLogger.enter();
		// Declared outside the try so the value can be printed and returned after leave. Every
		// path that reaches the print has assigned it.
		boolean bool;
		try {
			bool = realCallableStatement.wasNull();
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bool + ")");
		return bool;
	}

	/**
	 * Getter pattern: the value is held in a local, leave runs, and then the value is printed
	 * inside OK (...) and returned. A null String from the driver prints as OK (null) through
	 * concatenation.
	 */
	@Override
	public final String getString(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getString(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		String str;
		try {
			str = realCallableStatement.getString(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + str + ")");
		return str;
	}

	/**
	 * A primitive boolean cannot carry SQL NULL, and JDBC returns false for it. So a logged OK
	 * (false) looks the same for a false value and for a null one; only wasNull tells them apart.
	 */
	@Override
	public final boolean getBoolean(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBoolean(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		boolean bool;
		try {
			bool = realCallableStatement.getBoolean(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bool + ")");
		return bool;
	}

	/**
	 * The byte is concatenated as a signed decimal, so a driver value with all eight bits set is
	 * logged as OK (-1).
	 */
	@Override
	public final byte getByte(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getByte(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		byte b;
		try {
			b = realCallableStatement.getByte(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + b + ")");
		return b;
	}

	/**
	 * The short is widened for concatenation. A value of 300 logs as OK (300).
	 */
	@Override
	public final short getShort(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getShort(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		short s;
		try {
			s = realCallableStatement.getShort(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + s + ")");
		return s;
	}

	/**
	 * Traced example: getInt(2) on wrapper 5 returning 42 writes the header
	 * CallableStatement[5].getInt(int parameterIndex), then parameterIndex = 2, then OK (42), and
	 * returns 42. A SQL NULL arrives as 0 and logs as OK (0).
	 */
	@Override
	public final int getInt(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getInt(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		int i;
		try {
			i = realCallableStatement.getInt(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + i + ")");
		return i;
	}

	/**
	 * Long values print in full decimal with no suffix, for example OK (9000000000).
	 */
	@Override
	public final long getLong(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getLong(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		long l;
		try {
			l = realCallableStatement.getLong(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + l + ")");
		return l;
	}

	/**
	 * Float concatenation uses Float.toString, so 1.5f logs as OK (1.5) and NaN logs as OK (NaN).
	 */
	@Override
	public final float getFloat(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getFloat(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		float f;
		try {
			f = realCallableStatement.getFloat(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + f + ")");
		return f;
	}

	/**
	 * Double.toString may switch to scientific notation, so a value of 0.00001 logs as OK
	 * (1.0E-5).
	 */
	@Override
	public final double getDouble(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getDouble(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		double d;
		try {
			d = realCallableStatement.getDouble(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + d + ")");
		return d;
	}

	/**
	 * Forwards the deprecated form that takes a scale. The annotation silences the warning raised
	 * by calling it on realCallableStatement. Both arguments are logged, so a call with scale 2
	 * shows scale = 2 ahead of the OK line.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public final BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBigDecimal(int parameterIndex, int scale)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("scale = " + scale);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterIndex, scale);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bd + ")");
		return bd;
	}

	/**
	 * Arrays are rendered through bytesToString, both here and in the byte-array setter. Plain
	 * concatenation of an array would print its type and identity hash rather than its contents.
	 */
	@Override
	public final byte[] getBytes(int parameterIndex) throws SQLException {
		spyLogger
				.println("\n" + this + ".getBytes(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		byte[] bytes;
		try {
			bytes = realCallableStatement.getBytes(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// bytesToString is used only to build the log line. The reference returned is the one the
		// real statement produced.
		spyLogger.println("OK (" + spyLogger.bytesToString(bytes) + ")");
		return bytes;
	}

	/**
	 * java.sql.Date prints in year-month-day form in the OK line, and a null result prints as OK
	 * (null).
	 */
	@Override
	public final java.sql.Date getDate(int parameterIndex) throws SQLException {
		spyLogger
				.println("\n" + this + ".getDate(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Date jsd;
		try {
			jsd = realCallableStatement.getDate(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jsd + ")");
		return jsd;
	}

	/**
	 * java.sql.Time prints as hours, minutes and seconds, so any fraction of a second does not
	 * appear in the log.
	 */
	@Override
	public final java.sql.Time getTime(int parameterIndex) throws SQLException {
		spyLogger
				.println("\n" + this + ".getTime(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Time jst;
		try {
			jst = realCallableStatement.getTime(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jst + ")");
		return jst;
	}

	/**
	 * Timestamp.toString includes the fractional seconds, so this OK line is more detailed than
	 * the Date and Time ones.
	 */
	@Override
	public final java.sql.Timestamp getTimestamp(int parameterIndex)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTimestamp(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Timestamp jsts;
		try {
			jsts = realCallableStatement.getTimestamp(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jsts + ")");
		return jsts;
	}

	/**
	 * Unlike the scalar getters, this result passes through loggedRetrievedObject after leave. The
	 * object that call returns is both printed and given to the caller, so the caller may receive
	 * a replacement rather than the driver's object.
	 */
	@Override
	public final Object getObject(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getObject(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// This runs after leave, so the replacement step falls outside the enter/leave bracket
		// around the real call.
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println("OK (" + o + ")");
		return o;
	}

	/**
	 * The form without a scale logs and returns the BigDecimal unchanged. BigDecimal.toString can
	 * use exponent form, for example OK (1E+3).
	 */
	@Override
	public final BigDecimal getBigDecimal(int parameterIndex)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBigDecimal(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bd + ")");
		return bd;
	}

	/**
	 * The type map is a raw Map, printed with its own toString, such as map = {} or map = null.
	 * The result then goes through loggedRetrievedObject, as in the single-argument form.
	 */
	@Override
	public final Object getObject(int parameterIndex, Map map)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getObject(int parameterIndex, java.util.Map map)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("map = " + map);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterIndex, map);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println("OK (" + o + ")");
		return o;
	}

	/**
	 * Ref, Blob, Clob and Array getters all send the result through loggedRetrievedObject and cast
	 * it back to the declared type. That cast lies outside the try, and a null result passes it as
	 * null.
	 */
	@Override
	public final Ref getRef(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getRef(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Ref r;
		try {
			r = realCallableStatement.getRef(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The replacement must still be a Ref for this cast to succeed, since the method's return
		// type demands it.
		r = (Ref) spyLogger.loggedRetrievedObject(r);
		spyLogger.println("OK (" + r + ")");
		return r;
	}

	/**
	 * Blob version of the same cast-back step: the printed and returned object is the replacement,
	 * not necessarily the driver's Blob.
	 */
	@Override
	public final Blob getBlob(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBlob(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Blob b;
		try {
			b = realCallableStatement.getBlob(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		b = (Blob) spyLogger.loggedRetrievedObject(b);
		spyLogger.println("OK (" + b + ")");
		return b;
	}

	/**
	 * Clob version. A SQL NULL result passes the cast and reaches the caller as null.
	 */
	@Override
	public final Clob getClob(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getClob(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Clob c;
		try {
			c = realCallableStatement.getClob(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		c = (Clob) spyLogger.loggedRetrievedObject(c);
		spyLogger.println("OK (" + c + ")");
		return c;
	}

	/**
	 * Array version, following the same order: real call, leave, replacement, print, return.
	 */
	@Override
	public final Array getArray(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getArray(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Array a;
		try {
			a = realCallableStatement.getArray(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		a = (Array) spyLogger.loggedRetrievedObject(a);
		spyLogger.println("OK (" + a + ")");
		return a;
	}

	/**
	 * Calendar form: cal is printed and forwarded, so the log holds the full Calendar.toString
	 * text. That text is long compared with the other argument lines.
	 */
	@Override
	public final Date getDate(int parameterIndex, Calendar cal)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getDate(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Date d;
		try {
			d = realCallableStatement.getDate(parameterIndex, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + d + ")");
		return d;
	}

	/**
	 * Same Calendar handling as getDate, with a Time result printed in hours, minutes and seconds
	 * form.
	 */
	@Override
	public final Time getTime(int parameterIndex, Calendar cal)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTime(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Time ti;
		try {
			ti = realCallableStatement.getTime(parameterIndex, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + ti + ")");
		return ti;
	}

	/**
	 * Same Calendar handling again. The Timestamp result is printed with its fractional seconds.
	 */
	@Override
	public final Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Timestamp ts;
		try {
			ts = realCallableStatement.getTimestamp(parameterIndex, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + ts + ")");
		return ts;
	}

	/**
	 * From here the name-based overloads mirror the index-based ones, printing parameterName where
	 * the others print parameterIndex. A null name is printed as null and passed to the driver as
	 * it is.
	 */
	@Override
	public final void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".registerOutParameter(String parameterName, int sqlType)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		// The header string is split over several concatenations only for line length. The logged
		// text is one line naming the three-argument signature.
		spyLogger
				.println("\n"
						+ this
						+ ".registerOutParameter(String parameterName, int sqlType, int scale)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType,
					scale);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".registerOutParameter(String parameterName, int sqlType, String typeName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType,
					typeName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The URL is printed through its toString inside OK (...) and returned as the driver gave it.
	 */
	@Override
	public final URL getURL(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getURL(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		URL url;
		try {
			url = realCallableStatement.getURL(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + url + ")");
		return url;
	}

	/**
	 * Setter pattern: argument lines, then enter, the real call and leave, then a bare OK. The
	 * value being set appears before the call, not in the OK line.
	 */
	@Override
	public final void setURL(String parameterName, URL x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setURL(String parameterName, java.net.URL x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setURL(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * sqlType is printed as its int code, so binding SQL NULL for a VARCHAR parameter logs sqlType
	 * = 12.
	 */
	@Override
	public final void setNull(String parameterName, int sqlType)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNull(String parameterName, int sqlType)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.enter();
		try {
			realCallableStatement.setNull(parameterName, sqlType);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The boolean prints as true or false before it is forwarded.
	 */
	@Override
	public final void setBoolean(String parameterName, boolean x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBoolean(String parameterName, boolean x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setBoolean(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setByte(String parameterName, byte x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setByte(String parameterName, byte x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setByte(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setShort(String parameterName, short x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setShort(String parameterName, short x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setShort(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Traced example: setInt("qty", 7) logs parameterName = qty, then x = 7, then OK once the
	 * driver accepts it.
	 */
	@Override
	public final void setInt(String parameterName, int x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setInt(String parameterName, int x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setInt(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setLong(String parameterName, long x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setLong(String parameterName, long x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setLong(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setFloat(String parameterName, float x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setFloat(String parameterName, float x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setFloat(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setDouble(String parameterName, double x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setDouble(String parameterName, double x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setDouble(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * A null BigDecimal prints as x = null and is forwarded as null. What that means for the
	 * parameter is left to the driver.
	 */
	@Override
	public final void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".setBigDecimal(String parameterName, BigDecimal x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setBigDecimal(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setString(String parameterName, String x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setString(String parameterName, String x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setString(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The input array is printed through bytesToString before the call, and then the same array
	 * reference is passed to the driver.
	 */
	@Override
	public final void setBytes(String parameterName, byte[] x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBytes(String parameterName, byte[] x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + spyLogger.bytesToString(x));
		spyLogger.enter();
		try {
			realCallableStatement.setBytes(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setDate(String parameterName, java.sql.Date x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setDate(String parameterName, java.sql.Date x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setDate(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setTime(String parameterName, java.sql.Time x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTime(String parameterName, java.sql.Time x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTime(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setTimestamp(String parameterName, java.sql.Timestamp x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTimestamp(String parameterName, java.sql.Timestamp x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTimestamp(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The int-length stream setters first replace x with what loggedInputObject returns. The x
	 * that is printed and the x the driver reads from are therefore that replacement, not
	 * necessarily the caller's stream. The long-length overloads further down skip this
	 * replacement.
	 */
	@Override
	public final void setAsciiStream(String parameterName, InputStream x,
			int length) throws SQLException {
		// The replacement comes before the header is printed, so the logged x already reflects it.
		x = (InputStream) spyLogger.loggedInputObject(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setAsciiStream(parameterName, x, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setBinaryStream(String parameterName, InputStream x,
			int length) throws SQLException {
		// Binary-stream counterpart of the ASCII one, with the same replacement and the same int
		// length printed as given.
		x = (InputStream) spyLogger.loggedInputObject(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setBinaryStream(parameterName, x, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Object setters apply the same loggedInputObject replacement before printing, so whatever
	 * it returns is the value bound to the parameter. targetSqlType and scale are logged as ints,
	 * for example targetSqlType = 3 and scale = 2 for a DECIMAL with two places.
	 */
	@Override
	public final void setObject(String parameterName, Object x,
			int targetSqlType, int scale) throws SQLException {
		x = spyLogger.loggedInputObject(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		spyLogger.println("scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement
					.setObject(parameterName, x, targetSqlType, scale);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same as the four-argument form, except that no scale is logged or forwarded.
	 */
	@Override
	public final void setObject(String parameterName, Object x,
			int targetSqlType) throws SQLException {
		x = spyLogger.loggedInputObject(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setObject(String parameterName, Object x, int targetSqlType)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		spyLogger.enter();
		try {
			realCallableStatement.setObject(parameterName, x, targetSqlType);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Shortest setObject form: only the name and the replacement value are logged, and the SQL
	 * type is left for the driver to choose.
	 */
	@Override
	public final void setObject(String parameterName, Object x)
			throws SQLException {
		x = spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this
				+ ".setObject(String parameterName, Object x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setObject(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Reader form of the stream replacement. The cast back to Reader requires loggedInputObject to
	 * return a Reader when given one.
	 */
	@Override
	public final void setCharacterStream(String parameterName, Reader x,
			int length) throws SQLException {
		x = (Reader) spyLogger.loggedInputObject(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setCharacterStream(parameterName, x, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setDate(String parameterName, java.sql.Date x,
			Calendar cal) throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".setDate(String parameterName, java.sql.Date x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			// The Calendar goes to the real setDate as the third argument.
			realCallableStatement.setDate(parameterName, x, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setTime(String parameterName, java.sql.Time x,
			Calendar cal) throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".setTime(String parameterName, java.sql.Time x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTime(parameterName, x, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public final void setTimestamp(String parameterName, java.sql.Timestamp x,
			Calendar cal) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setTimestamp(String parameterName, java.sql.Timestamp x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTimestamp(parameterName, x, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Named setNull with a type name: sqlType and typeName are both logged before forwarding, as
	 * in the index-based registerOutParameter variant.
	 */
	@Override
	public final void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".setNull(String parameterName, int sqlType, String typeName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.println("typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.setNull(parameterName, sqlType, typeName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The named getters repeat the index-based logic. The first line after the header reads
	 * parameterName = ..., which tells the two families apart in the output.
	 */
	@Override
	public final String getString(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getString(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		String str;
		try {
			str = realCallableStatement.getString(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + str + ")");
		return str;
	}

	@Override
	public final boolean getBoolean(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBoolean(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		boolean bool;
		try {
			bool = realCallableStatement.getBoolean(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bool + ")");
		return bool;
	}

	@Override
	public final byte getByte(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getByte(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		byte b;
		try {
			b = realCallableStatement.getByte(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + b + ")");
		return b;
	}

	@Override
	public final short getShort(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getShort(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		short s;
		try {
			s = realCallableStatement.getShort(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + s + ")");
		return s;
	}

	/**
	 * Traced example: getInt("total") returning 0 logs parameterName = total, then OK (0). Whether
	 * that 0 was a SQL NULL needs a following wasNull call.
	 */
	@Override
	public final int getInt(String parameterName) throws SQLException {
		spyLogger
				.println("\n" + this + ".getInt(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		int i;
		try {
			i = realCallableStatement.getInt(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + i + ")");
		return i;
	}

	@Override
	public final long getLong(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getLong(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		long l;
		try {
			l = realCallableStatement.getLong(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + l + ")");
		return l;
	}

	@Override
	public final float getFloat(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getFloat(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		float f;
		try {
			f = realCallableStatement.getFloat(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + f + ")");
		return f;
	}

	@Override
	public final double getDouble(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getDouble(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		double d;
		try {
			d = realCallableStatement.getDouble(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + d + ")");
		return d;
	}

	/**
	 * Same bytesToString rendering as the index-based getBytes. The returned array is the one the
	 * driver produced.
	 */
	@Override
	public final byte[] getBytes(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBytes(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		byte[] bytes;
		try {
			bytes = realCallableStatement.getBytes(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + spyLogger.bytesToString(bytes) + ")");
		return bytes;
	}

	@Override
	public final java.sql.Date getDate(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getDate(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Date jsd;
		try {
			jsd = realCallableStatement.getDate(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jsd + ")");
		return jsd;
	}

	@Override
	public final java.sql.Time getTime(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTime(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Time jst;
		try {
			jst = realCallableStatement.getTime(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jst + ")");
		return jst;
	}

	@Override
	public final java.sql.Timestamp getTimestamp(String parameterName)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTimestamp(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Timestamp jsts;
		try {
			jsts = realCallableStatement.getTimestamp(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + jsts + ")");
		return jsts;
	}

	/**
	 * The named getObject also passes its result through loggedRetrievedObject after leave. The
	 * caller receives the replacement.
	 */
	@Override
	public final Object getObject(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getObject(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println("OK (" + o + ")");
		return o;
	}

	@Override
	public final BigDecimal getBigDecimal(String parameterName)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBigDecimal(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + bd + ")");
		return bd;
	}

	/**
	 * Named form with a raw type map. The map is printed, then forwarded, and the result is
	 * replaced as in the index form.
	 */
	@Override
	public final Object getObject(String parameterName, Map map)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getObject(String parameterName, java.util.Map map)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("map = " + map);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterName, map);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println("OK (" + o + ")");
		return o;
	}

	@Override
	public final Ref getRef(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getRef(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Ref r;
		try {
			r = realCallableStatement.getRef(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Cast back to Ref after replacement, as in the index-based getRef.
		r = (Ref) spyLogger.loggedRetrievedObject(r);
		spyLogger.println("OK (" + r + ")");
		return r;
	}

	@Override
	public final Blob getBlob(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBlob(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Blob b;
		try {
			b = realCallableStatement.getBlob(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		b = (Blob) spyLogger.loggedRetrievedObject(b);
		spyLogger.println("OK (" + b + ")");
		return b;
	}

	@Override
	public final Clob getClob(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getClob(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Clob c;
		try {
			c = realCallableStatement.getClob(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		c = (Clob) spyLogger.loggedRetrievedObject(c);
		spyLogger.println("OK (" + c + ")");
		return c;
	}

	@Override
	public final Array getArray(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getArray(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Array a;
		try {
			a = realCallableStatement.getArray(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		a = (Array) spyLogger.loggedRetrievedObject(a);
		spyLogger.println("OK (" + a + ")");
		return a;
	}

	@Override
	public final Date getDate(String parameterName, Calendar cal)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getDate(String parameterName, java.util.Calendar cal)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Date d;
		try {
			d = realCallableStatement.getDate(parameterName, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + d + ")");
		return d;
	}

	@Override
	public final Time getTime(String parameterName, Calendar cal)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTime(String parameterName, java.util.Calendar cal)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Time ti;
		try {
			ti = realCallableStatement.getTime(parameterName, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + ti + ")");
		return ti;
	}

	@Override
	public final Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTimestamp(String parameterName, java.util.Calendar cal)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("cal = " + cal);
		spyLogger.enter();
		Timestamp ts;
		try {
			ts = realCallableStatement.getTimestamp(parameterName, cal);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + ts + ")");
		return ts;
	}

	@Override
	public final URL getURL(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getURL(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		URL url;
		try {
			url = realCallableStatement.getURL(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + url + ")");
		return url;
	}

	/**
	 * Used by every header line, since each wrapper concatenates this. For id 7 the prefix is
	 * CallableStatement[7]. The text depends only on id, not on the real statement or the logger.
	 */
	@Override
	public final String toString() {
		return "CallableStatement[" + id + "]";
	}

	/**
	 * Shared counter behind id. It is declared after init, which reads it, and Java allows that
	 * for a field used inside a method. It is only incremented, so numbers are not reused while
	 * the class stays loaded.
	 */
	private static int Id = 0;

	/*
	 * JDBC 4.0 specific methods
	 */
	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getCharacterStream(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Reader rdr = null;
		try {
			// These wrappers pick a path by testing realPreparedStatement but cast
			// realCallableStatement. init gives both fields the same object, so the test and the
			// cast agree. The casts sit inside the try, so if the real statement is neither base
			// type the failure lands in the catch and takes the same leave and sqlException path.
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				rdr = ((BaseCallableStatementWrapper) realCallableStatement)
						.getCharacterStream(parameterIndex);
			} else {
				rdr = ((BaseCallableStatement) realCallableStatement)
						.getCharacterStream(parameterIndex);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// A Reader result is not printed. Only a bare OK is logged, unlike getString, which shows
		// the value.
		spyLogger.println("OK");
		return rdr;
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getCharacterStream(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Reader rdr = null;
		try {
			// Name-based twin of the index form, using the same test-then-cast choice.
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				rdr = ((BaseCallableStatementWrapper) realCallableStatement)
						.getCharacterStream(parameterName);
			} else {
				rdr = ((BaseCallableStatement) realCallableStatement)
						.getCharacterStream(parameterName);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return rdr;
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getNCharacterStream(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Reader rdr = null;
		try {
			// The national-character reader follows the same wrapper-or-base choice. It too logs a
			// bare OK without the reader.
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				rdr = ((BaseCallableStatementWrapper) realCallableStatement)
						.getNCharacterStream(parameterIndex);
			} else {
				rdr = ((BaseCallableStatement) realCallableStatement)
						.getNCharacterStream(parameterIndex);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return rdr;
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getNCharacterStream(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		Reader rdr = null;
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				rdr = ((BaseCallableStatementWrapper) realCallableStatement)
						.getNCharacterStream(parameterName);
			} else {
				rdr = ((BaseCallableStatement) realCallableStatement)
						.getNCharacterStream(parameterName);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return rdr;
	}

	/**
	 * getNString logs OK without the string, so unlike getString the value read does not appear in
	 * the log.
	 */
	@Override
	public String getNString(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getNString(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		String str = null;
		try {
			// Same choice between the wrapper type and the base type. Either cast, if it fails, is
			// handled inside the try.
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				str = ((BaseCallableStatementWrapper) realCallableStatement)
						.getNString(parameterIndex);
			} else {
				str = ((BaseCallableStatement) realCallableStatement)
						.getNString(parameterIndex);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return str;
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getNString(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		String str = null;
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				str = ((BaseCallableStatementWrapper) realCallableStatement)
						.getNString(parameterName);
			} else {
				str = ((BaseCallableStatement) realCallableStatement)
						.getNString(parameterName);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return str;
	}

	/**
	 * Unlike the int-length setAsciiStream, x is not passed through loggedInputObject here. The
	 * caller's own stream is printed and forwarded.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setAsciiStream(String parameterName, InputStream x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setAsciiStream(parameterName, x);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setAsciiStream(parameterName, x);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The long length is printed as given, for example length = 4096, and passed through to the
	 * base-type setter without checks.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setAsciiStream(String parameterName, InputStream x, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setAsciiStream(parameterName, x, length);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setAsciiStream(parameterName, x, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Binary stream without a length. The stream is printed and forwarded as the caller gave it.
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBinaryStream(String parameterName, InputStream x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setBinaryStream(parameterName, x);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setBinaryStream(parameterName, x);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x,
			long length) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setBinaryStream(String parameterName, InputStream x, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setBinaryStream(parameterName, x, length);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setBinaryStream(parameterName, x, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Blob setter reached through the base-type casts. The Blob is printed with its toString
	 * before the call.
	 */
	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBlob(String parameterName, Blob x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setBlob(parameterName, x);
			} else {
				((BaseCallableStatement) realCallableStatement).setBlob(
						parameterName, x);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * InputStream overload of setBlob: the stream is printed and forwarded with no replacement
	 * step.
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBlob(String parameterName, InputStream inputStream)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("inputStream = " + inputStream);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement).setBlob(
						parameterName, inputStream);
			} else {
				((BaseCallableStatement) realCallableStatement).setBlob(
						parameterName, inputStream);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Adds a long length line. Otherwise it matches the two-argument stream form.
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setBlob(String parameterName, InputStream inputStream, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("inputStream = " + inputStream);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement).setBlob(
						parameterName, inputStream, length);
			} else {
				((BaseCallableStatement) realCallableStatement).setBlob(
						parameterName, inputStream, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Reader setter without a length. Unlike the int-length setCharacterStream, the reader is not
	 * replaced before it is forwarded.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		spyLogger
				.println("\n" + this
						+ ".setCharacterStream(String parameterName, Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setCharacterStream(parameterName, reader);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setCharacterStream(parameterName, reader);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		spyLogger
				.println("\n" + this
						+ ".setCharacterStream(String parameterName, Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setCharacterStream(parameterName, reader, length);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setCharacterStream(parameterName, reader, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Clob setter through the base-type casts, logging x before the call.
	 */
	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClob(String parameterName, Clob x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setClob(parameterName, x);
			} else {
				((BaseCallableStatement) realCallableStatement).setClob(
						parameterName, x);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Clob is supplied as a Reader, printed and forwarded as given.
	 */
	@Override
	public void setClob(String parameterName, Reader reader)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClob(String parameterName, Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setClob(parameterName, reader);
			} else {
				((BaseCallableStatement) realCallableStatement).setClob(
						parameterName, reader);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClob(String parameterName, Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setClob(parameterName, reader, length);
			} else {
				((BaseCallableStatement) realCallableStatement).setClob(
						parameterName, reader, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * National-character stream setter. The value is printed under the name value rather than x.
	 */
	@Override
	public void setNCharacterStream(String parameterName, Reader value)
			throws SQLException {
		spyLogger
				.println("\n" + this
						+ ".setNCharacterStream(String parameterName, Reader value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setNCharacterStream(parameterName, value);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setNCharacterStream(parameterName, value);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value,
			long length) throws SQLException {
		spyLogger
				.println("\n" + this
						+ ".setNCharacterStream(String parameterName, Reader value, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setNCharacterStream(parameterName, value, length);
			} else {
				((BaseCallableStatement) realCallableStatement)
						.setNCharacterStream(parameterName, value, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * NClob supplied as a Reader, sent through the wrapper-or-base cast choice.
	 */
	@Override
	public void setNClob(String parameterName, Reader reader)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNClob(String parameterName, Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement).setNClob(
						parameterName, reader);
			} else {
				((BaseCallableStatement) realCallableStatement).setNClob(
						parameterName, reader);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNClob(String parameterName, Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement).setNClob(
						parameterName, reader, length);
			} else {
				((BaseCallableStatement) realCallableStatement).setNClob(
						parameterName, reader, length);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * setNString prints the string itself, so unlike getNString the value is visible in the log.
	 */
	@Override
	public void setNString(String parameterName, String value)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNString(String parameterName, String value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try {
			if (realPreparedStatement instanceof BaseCallableStatementWrapper) {
				((BaseCallableStatementWrapper) realCallableStatement)
						.setNString(parameterName, value);
			} else {
				((BaseCallableStatement) realCallableStatement).setNString(
						parameterName, value);
			}
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		spyLogger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("type = " + type);
		spyLogger.enter();
		T result;
		try {
			result = realCallableStatement.getObject(parameterIndex, type);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Named counterpart. The type is printed with Class.toString, for example type = class
	 * java.lang.String.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		spyLogger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("type = " + type);
		spyLogger.enter();
		T result;
		try {
			result = realCallableStatement.getObject(parameterName, type);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The RowId getters call the interface directly with no base-type cast. The result is printed
	 * with its toString.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this + ".getRowId(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		RowId result;
		try {
			result = realCallableStatement.getRowId(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public RowId getRowId(String parameterName) throws SQLException {
		spyLogger.println("\n" + this + ".getRowId(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		RowId result;
		try {
			result = realCallableStatement.getRowId(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * setRowId forwards through the interface and prints x before the call, like the other
	 * setters.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		spyLogger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setRowId(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Unlike the Reader-based setNClob overloads, this NClob form calls the interface method
	 * directly, with no base-type test or cast.
	 */
	public void setNClob(String parameterName, NClob value) throws SQLException {
		spyLogger.println("\n" + this + ".setNClob(String parameterName, NClob value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try {
			realCallableStatement.setNClob(parameterName, value);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The NClob result is printed and returned as the driver gave it, without the replacement
	 * applied in getClob.
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		spyLogger.println("\n" + this + ".getNClob(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		NClob result;
		try {
			result = realCallableStatement.getNClob(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this + ".getNClob(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		NClob result;
		try {
			result = realCallableStatement.getNClob(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The SQLXML object is printed through its toString before it is forwarded.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		spyLogger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("xmlObject = " + xmlObject);
		spyLogger.enter();
		try {
			realCallableStatement.setSQLXML(parameterName, xmlObject);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The SQLXML result is not passed through loggedRetrievedObject. It is printed and returned
	 * unchanged.
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		spyLogger.println("\n" + this + ".getSQLXML(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		SQLXML result;
		try {
			result = realCallableStatement.getSQLXML(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Index-based twin of the named getSQLXML, with the same print and return behaviour.
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this + ".getSQLXML(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		SQLXML result;
		try {
			result = realCallableStatement.getSQLXML(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}
}
