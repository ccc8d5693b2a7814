/*
 * Wraps a driver's CallableStatement so that each call made through it is written to a SpyLogger
 * and then forwarded to the wrapped statement. Every forwarding method follows one pattern. It
 * prints a header naming this statement and the call, prints each argument, calls spyLogger.enter,
 * invokes the driver, calls spyLogger.leave, and then prints "OK" or "OK (value)". Any Throwable
 * from the driver goes through leave and then spyLogger.sqlException, and the result of that call
 * is thrown instead. Some results pass through loggedRetrievedObject and some inputs through
 * loggedInputObject, so the caller or the driver may receive the object the logger returns. A
 * static counter numbers each wrapper for its log lines.
 */
package com.ellefen.jdbcspy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Calendar;
import java.util.Map;

/**
 * This class wraps an java.sql.CallableStatement object. <p>
 *
 * Calls made to the java.sql.CallableStatement object are forwarded to a
 * real java.sql.CallableStatement object, while displaying useful
 * debugging information.
 *
 */
public class SpyCallableStatement extends SpyPreparedStatement
	implements java.sql.CallableStatement
{

	/**
	 * Package-private, so only code in this package can build the wrapper. The implicit super()
	 * call needs a no-argument constructor in SpyPreparedStatement. The same driver object is
	 * stored under three field types so that any code in the hierarchy that reads
	 * realPreparedStatement or realStatement reaches the one underlying statement.
	 */
	SpyCallableStatement(java.sql.CallableStatement realCallableStatement, SpyLogger spyLogger, SpyConnection spyConnection) {

		// The methods of this class read only realCallableStatement. The next two assignments fill
		// the inherited fields typed as PreparedStatement and Statement with the same reference.
		this.realCallableStatement = realCallableStatement;
		this.realPreparedStatement = realCallableStatement;
		this.realStatement = realCallableStatement;
		// The logger and connection are kept as given and nothing here checks them for null. A
		// null spyLogger would therefore fail with a NullPointerException at the first println of
		// any call.
		this.spyLogger = spyLogger;
		this.spyConnection = spyConnection;

		// Pre-increments the shared static counter. With Id at 0, the first wrapper gets 1 and the
		// next gets 2, and toString then shows "CallableStatement[1]" and "CallableStatement[2]".
		// The counter is never reset in this class, so the numbers keep rising across all
		// wrappers.
		this.id = ++Id;
	}

	/*
	 * Methods overriding those in java.sql.CallableStatement.
	 */

	public final void registerOutParameter(int parameterIndex, int sqlType)
		throws java.sql.SQLException
	{
		// Registers an OUT parameter by its 1-based JDBC index, which must happen before execution
		// for the getters below to read it back. For statement 3 with parameterIndex 2 and sqlType
		// 4 (Types.INTEGER), the trace shows "CallableStatement[3].registerOutParameter(int
		// parameterIndex, int sqlType)", then "parameterIndex = 2", then "sqlType = 4", then "OK".
		// Each header starts with a line break, which separates one call from the next.
		spyLogger.println( "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "sqlType = " + sqlType);
		// enter comes after the arguments are printed and before the driver call. Both ways out of
		// the try call leave exactly once, so enter and leave stay paired whether the driver
		// returns or throws.
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterIndex, sqlType);
		} catch(Throwable t) {
			spyLogger.leave();
			// The method throws what sqlException returns rather than t itself, so callers see the
			// exception the logger builds from the driver's failure.
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// "OK" is printed only after the driver call returned normally, so its presence in the
		// trace confirms the driver accepted the registration.
		spyLogger.println( "OK");
	}

	/**
	 * The scale overload is meant for DECIMAL and NUMERIC OUT parameters and gives the digits to
	 * the right of the decimal point. Scale is logged and forwarded as given, with no range check
	 * here.
	 */
	public final void registerOutParameter(int parameterIndex, int sqlType, int scale)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.println( "scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterIndex, sqlType, scale);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
	}

	/**
	 * The typeName overload names a user-defined or REF type. A null typeName is printed as
	 * "typeName = null" by string concatenation and is still passed to the driver.
	 */
	public final void registerOutParameter (int parameterIndex, int sqlType, String typeName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.println( "typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterIndex, sqlType, typeName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
	}

	/**
	 * wasNull reports on the most recent OUT value read from the driver statement. Every getter
	 * here forwards to the same realCallableStatement, so a getInt that returned 0 for an SQL
	 * NULL, followed by wasNull, yields true.
	 */
	public final boolean wasNull()
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".wasNull()");
		spyLogger.enter();
		// bool is declared outside the try. The catch ends in a throw, so the compiler treats bool
		// as assigned after the try, which lets it be printed and returned.
		boolean bool;
		try {
			bool = realCallableStatement.wasNull();
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The flag appears inside the parentheses, for example "OK (true)".
		spyLogger.println( "OK (" + bool + ")");
		return bool;
	}

	/**
	 * An SQL NULL comes back as null and is printed "OK (null)". The driver's String reference is
	 * returned as is.
	 */
	public final String getString(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getString(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		String str;
		try {
			str = realCallableStatement.getString(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + str + ")");
		return str;
	}

	/**
	 * The primitive result is turned into text by concatenation. For an SQL NULL JDBC returns
	 * false, which only wasNull can tell apart from a stored false.
	 */
	public final boolean getBoolean(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBoolean(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		boolean bool;
		try {
			bool = realCallableStatement.getBoolean(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + bool + ")");
		return bool;
	}

	/**
	 * The byte is printed as a signed decimal in the range -128 to 127, for example "OK (-1)".
	 */
	public final byte getByte(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getByte(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		byte b;
		try {
			b = realCallableStatement.getByte(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + b + ")");
		return b;
	}

	/**
	 * Any conversion failure in the driver while reading the value arrives in the catch and is
	 * rethrown through sqlException like any other error.
	 */
	public final short getShort(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getShort(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		short s;
		try {
			s = realCallableStatement.getShort(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + s + ")");
		return s;
	}

	/**
	 * If index 1 holds 42, the trace reads "parameterIndex = 1" and then "OK (42)", and 42 is
	 * returned.
	 */
	public final int getInt(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getInt(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		int i;
		try {
			i = realCallableStatement.getInt(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + i + ")");
		return i;
	}

	/**
	 * Concatenation uses the full decimal form of the long, so even 9223372036854775807 is printed
	 * without truncation.
	 */
	public final long getLong(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getLong(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		long l;
		try {
			l = realCallableStatement.getLong(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + l + ")");
		return l;
	}

	/**
	 * Concatenation uses Float.toString, so 0.1f prints as "OK (0.1)" and NaN prints as "OK
	 * (NaN)".
	 */
	public final float getFloat(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getFloat(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		float f;
		try {
			f = realCallableStatement.getFloat(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + f + ")");
		return f;
	}

	/**
	 * Double.toString switches to exponent form for large magnitudes, so 1e10 is logged as "OK
	 * (1.0E10)".
	 */
	public final double getDouble(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDouble(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		double d;
		try {
			d = realCallableStatement.getDouble(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + d + ")");
		return d;
	}

	/**
	 * This overload passes the requested scale to the driver, which builds the BigDecimal. The
	 * value is printed with BigDecimal.toString, which can use exponent notation: an unscaled 1
	 * with scale -3 shows as "1E+3".
	 */
	public final BigDecimal getBigDecimal(int parameterIndex, int scale)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "scale = " + scale);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterIndex, scale);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + bd + ")");
		return bd;
	}

	/**
	 * The array is printed through bytesToString because plain concatenation of a byte[] would
	 * show only its type and identity hash. The driver's array reference itself is what the caller
	 * receives.
	 */
	public final byte[] getBytes(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBytes(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		byte [] bytes;
		try {
			bytes = realCallableStatement.getBytes(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + spyLogger.bytesToString(bytes) + ")");
		return bytes;
	}

	/**
	 * java.sql.Date.toString prints in yyyy-mm-dd form, so the trace shows the calendar date
	 * without a time part.
	 */
	public final java.sql.Date getDate(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDate(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Date jsd;
		try {
			jsd = realCallableStatement.getDate(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jsd + ")");
		return jsd;
	}

	/**
	 * java.sql.Time.toString prints in hh:mm:ss form. No fractional seconds appear in the trace.
	 */
	public final java.sql.Time getTime(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTime(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Time jst;
		try {
			jst = realCallableStatement.getTime(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jst + ")");
		return jst;
	}

	/**
	 * java.sql.Timestamp.toString includes fractional seconds, in yyyy-mm-dd hh:mm:ss.fffffffff
	 * form.
	 */
	public final java.sql.Timestamp getTimestamp(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTimestamp(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.sql.Timestamp jsts;
		try {
			jsts = realCallableStatement.getTimestamp(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jsts + ")");
		return jsts;
	}

	/**
	 * The driver's result is passed to loggedRetrievedObject after leave. The value that call
	 * returns is what gets printed and handed to the caller.
	 */
	public final Object getObject(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getObject(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// Reassigning o means the caller receives the logger's return value rather than the
		// driver's object whenever the two differ. A null from the driver also goes through this
		// call.
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println( "OK (" + o + ")");
		return o;
	}

    /**
     * Unlike getObject, there is no loggedRetrievedObject step here, so the BigDecimal from the
     * driver is returned unchanged.
     */
    public final BigDecimal getBigDecimal(int parameterIndex) throws java.sql.SQLException {
		spyLogger.println( "\n" + this + ".getBigDecimal(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + bd + ")");
		return bd;
    }

	/**
	 * The map supplies custom type mappings for SQL user-defined types. It is printed with
	 * Map.toString and otherwise handled like getObject(int), including the loggedRetrievedObject
	 * step.
	 */
	public final Object getObject(int parameterIndex, Map map)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "map = " + map);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterIndex, map);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println( "OK (" + o + ")");
		return o;
    }

	/**
	 * Reads a REF OUT parameter and passes it through loggedRetrievedObject like the other object
	 * getters.
	 */
	public final Ref getRef(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getRef(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Ref r;
		try {
			r = realCallableStatement.getRef(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The cast requires loggedRetrievedObject to return a Ref or null. It sits outside the
		// try, so a ClassCastException would reach the caller directly rather than through
		// sqlException.
		r = (Ref)spyLogger.loggedRetrievedObject(r);
		spyLogger.println( "OK (" + r + ")");
		return r;
    }

	/**
	 * Same shape as getRef. The BLOB locator from the driver goes through loggedRetrievedObject
	 * before the caller sees it.
	 */
	public final Blob getBlob(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBlob(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Blob b;
		try {
			b = realCallableStatement.getBlob(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		// The cast needs a Blob or null back and, being outside the try, is not routed through
		// sqlException if it fails.
		b = (Blob)spyLogger.loggedRetrievedObject(b);
		spyLogger.println( "OK (" + b + ")");
		return b;
    }

	/**
	 * The CLOB result goes through the same retrieved-object step, with its cast also outside the
	 * try.
	 */
	public final Clob getClob(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getClob(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Clob c;
		try {
			c = realCallableStatement.getClob(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		c = (Clob)spyLogger.loggedRetrievedObject(c);
		spyLogger.println( "OK (" + c + ")");
		return c;
    }

	/**
	 * The SQL ARRAY result goes through loggedRetrievedObject, and the cast requires an Array or
	 * null back.
	 */
	public final Array getArray(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getArray(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		Array a;
		try {
			a = realCallableStatement.getArray(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		a = (Array)spyLogger.loggedRetrievedObject(a);
		spyLogger.println( "OK (" + a + ")");
		return a;
    }

	/**
	 * cal tells the driver which time zone to use when building the date. It is printed with
	 * Calendar.toString, so the argument line can be long.
	 */
	public final java.sql.Date getDate(int parameterIndex, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Date d;
		try {
			d = realCallableStatement.getDate(parameterIndex, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + d + ")");
		return d;
    }

	/**
	 * Same shape as getDate with a Calendar, returning a java.sql.Time that the driver built using
	 * cal's time zone.
	 */
	public final java.sql.Time getTime(int parameterIndex, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Time ti;
		try {
			ti = realCallableStatement.getTime(parameterIndex, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + ti + ")");
		return ti;
    }

	/**
	 * The Calendar form of getTimestamp, which passes cal so the driver can interpret the stored
	 * value in that calendar's zone.
	 */
	public final java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Timestamp ts;
		try {
			ts = realCallableStatement.getTimestamp(parameterIndex, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + ts + ")");
		return ts;
    }

	/**
	 * Registers by parameter name instead of position. The name is passed through as given, for
	 * example "parameterName = total".
	 */
	public final void registerOutParameter(String parameterName, int sqlType)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The name-based form of the scale overload, for DECIMAL or NUMERIC OUT parameters.
	 */
	public final void registerOutParameter(String parameterName, int sqlType, int scale)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.println( "scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType, scale);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The name-based form of the typeName overload, for user-defined or REF OUT parameters.
	 */
	public final void registerOutParameter(String parameterName, int sqlType, String typeName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.println( "typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.registerOutParameter(parameterName, sqlType, typeName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Returns the java.net.URL the driver built for a DATALINK parameter. URL.toString shows its
	 * full text in the trace.
	 */
	public final URL getURL(int parameterIndex)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getURL(int parameterIndex)");
		spyLogger.println( "parameterIndex = " + parameterIndex);
		spyLogger.enter();
		URL url;
		try {
			url = realCallableStatement.getURL(parameterIndex);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + url + ")");
		return url;
	}

	/**
	 * Setters return nothing, so their trace ends with a bare "OK" rather than "OK (value)".
	 */
	public final void setURL(String parameterName, URL x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setURL(String parameterName, java.net.URL x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setURL(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Sets the named parameter to SQL NULL of the given java.sql.Types code. The code is printed
	 * as a raw int, for example "sqlType = 12" for VARCHAR.
	 */
	public final void setNull(String parameterName, int sqlType)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setNull(String parameterName, int sqlType)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.enter();
		try {
			realCallableStatement.setNull(parameterName, sqlType);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Logs and forwards a boolean for the named parameter. The value is printed as "x = true" or
	 * "x = false".
	 */
	public final void setBoolean(String parameterName, boolean x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setBoolean(String parameterName, boolean x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setBoolean(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The byte argument is printed signed, so passing (byte) 0xFF shows "x = -1".
	 */
	public final void setByte(String parameterName, byte x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setByte(String parameterName, byte x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setByte(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Logs the short as a decimal and forwards it by name without any range check.
	 */
	public final void setShort(String parameterName, short x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setShort(String parameterName, short x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setShort(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * For parameterName "qty" and x 5, the trace shows "parameterName = qty", then "x = 5", then
	 * "OK".
	 */
	public final void setInt(String parameterName, int x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setInt(String parameterName, int x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setInt(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The long is printed in full decimal form before it is forwarded.
	 */
	public final void setLong(String parameterName, long x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setLong(String parameterName, long x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setLong(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Float.toString is used for the trace, so the logged text can differ from the literal in
	 * source, for example 1.10f shows as "x = 1.1".
	 */
	public final void setFloat(String parameterName, float x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setFloat(String parameterName, float x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setFloat(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Like setFloat but for a double, printed with Double.toString.
	 */
	public final void setDouble(String parameterName, double x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setDouble(String parameterName, double x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setDouble(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * BigDecimal.toString may show exponent notation in the trace, while the driver receives the
	 * same object.
	 */
	public final void setBigDecimal(String parameterName, BigDecimal x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setBigDecimal(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * A null x is printed as "x = null" by concatenation and passed to the driver unchanged.
	 */
	public final void setString(String parameterName, String x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setString(String parameterName, String x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setString(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Input bytes go through bytesToString for the argument line, matching how getBytes prints its
	 * result. The array itself is passed to the driver as given.
	 */
	public final void setBytes(String parameterName, byte[] x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setBytes(String parameterName, byte[] x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + spyLogger.bytesToString(x));
		spyLogger.enter();
		try {
			realCallableStatement.setBytes(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The date is printed in yyyy-mm-dd form and forwarded by name.
	 */
	public final void setDate(String parameterName, java.sql.Date x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setDate(String parameterName, java.sql.Date x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setDate(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The time is printed in hh:mm:ss form and forwarded by name.
	 */
	public final void setTime(String parameterName, java.sql.Time x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setTime(String parameterName, java.sql.Time x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTime(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The timestamp is printed with its fractional seconds and forwarded by name.
	 */
	public final void setTimestamp(String parameterName, java.sql.Timestamp x)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTimestamp(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * x is replaced by the result of loggedInputObject before anything is printed, so both the
	 * argument line and the driver get the returned object. The cast requires an InputStream or
	 * null back.
	 */
	public final void setAsciiStream(String parameterName, InputStream x, int length)
		throws java.sql.SQLException
	{
		// This assignment runs outside the try, so a failure in loggedInputObject or in the cast
		// reaches the caller without going through enter, leave or sqlException.
		x = (InputStream)spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.println( "length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setAsciiStream(parameterName, x, length);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Same shape as the int-length setAsciiStream: the stream is swapped for the loggedInputObject
	 * result first, then logged and forwarded with its length.
	 */
	public final void setBinaryStream(String parameterName, InputStream x, int length)
		throws java.sql.SQLException
	{
		x = (InputStream)spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.println( "length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setBinaryStream(parameterName, x, length);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * For DECIMAL and NUMERIC targets, scale gives the digits after the decimal point, and the
	 * driver ignores it for other target types. The value goes through loggedInputObject first.
	 */
	public final void setObject(String parameterName, Object x, int targetSqlType, int scale)
		throws java.sql.SQLException
	{
		// No cast is needed because x is an Object. Whatever loggedInputObject returns is what the
		// driver converts to targetSqlType.
		x = spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.println( "targetSqlType = " + targetSqlType);
		spyLogger.println( "scale = " + scale);
		spyLogger.enter();
		try {
			realCallableStatement.setObject(parameterName, x, targetSqlType, scale);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * Without a scale, the driver converts x to targetSqlType using its own defaults.
	 */
	public final void setObject(String parameterName, Object x, int targetSqlType)
		throws java.sql.SQLException
	{
		x = spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.println( "targetSqlType = " + targetSqlType);
		spyLogger.enter();
		try {
			realCallableStatement.setObject(parameterName, x, targetSqlType);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * With no target type, the driver picks the SQL type from the Java class of the object
	 * returned by loggedInputObject.
	 */
	public final void setObject(String parameterName, Object x)
		throws java.sql.SQLException
	{
		x = spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setObject(String parameterName, Object x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setObject(parameterName, x);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The Reader is swapped for the loggedInputObject result, cast back to Reader, before logging
	 * and forwarding with the int length.
	 */
	public final void setCharacterStream(String parameterName, Reader x, int length)
		throws java.sql.SQLException
	{
		x = (Reader)spyLogger.loggedInputObject(x);
		spyLogger.println( "\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.println( "length = " + length);
		spyLogger.enter();
		try {
			realCallableStatement.setCharacterStream(parameterName, x, length);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The Calendar form forwards cal so the driver can place the date in that calendar's time
	 * zone.
	 */
	public final void setDate(String parameterName, java.sql.Date x, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setDate(String parameterName, java.sql.Date x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setDate(parameterName, x, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The Calendar form of setTime, forwarding cal along with the value.
	 */
	public final void setTime(String parameterName, java.sql.Time x, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setTime(String parameterName, java.sql.Time x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTime(parameterName, x, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The Calendar form of setTimestamp, forwarding cal along with the value.
	 */
	public final void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "x = " + x);
		spyLogger.enter();
		try {
			realCallableStatement.setTimestamp(parameterName, x, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * typeName identifies a user-defined or REF type for the NULL. Both it and sqlType are printed
	 * before forwarding.
	 */
	public final void setNull(String parameterName, int sqlType, String typeName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "sqlType = " + sqlType);
		spyLogger.println( "typeName = " + typeName);
		spyLogger.enter();
		try {
			realCallableStatement.setNull(parameterName, sqlType, typeName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK");
    }

	/**
	 * The name-based counterpart of getString(int), with the same null printing and the string
	 * returned unchanged.
	 */
	public final String getString(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getString(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		String str;
		try {
			str = realCallableStatement.getString(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + str + ")");
		return str;
	}

	/**
	 * Returns false for an SQL NULL, as the index form does. wasNull afterwards tells the two
	 * cases apart.
	 */
	public final boolean getBoolean(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBoolean(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		boolean bool;
		try {
			bool = realCallableStatement.getBoolean(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + bool + ")");
		return bool;
	}

	/**
	 * Reads the named value as a byte and prints it signed.
	 */
	public final byte getByte(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getByte(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		byte b;
		try {
			b = realCallableStatement.getByte(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + b + ")");
		return b;
	}

	/**
	 * The short read by name is logged in decimal after leave.
	 */
	public final short getShort(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getShort(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		short s;
		try {
			s = realCallableStatement.getShort(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + s + ")");
		return s;
	}

	/**
	 * For a parameter named "count" holding 3, the trace shows "parameterName = count" and then
	 * "OK (3)".
	 */
	public final int getInt(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getInt(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		int i;
		try {
			i = realCallableStatement.getInt(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + i + ")");
		return i;
	}

	/**
	 * Logs the long in full decimal and returns the driver's value.
	 */
	public final long getLong(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getLong(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		long l;
		try {
			l = realCallableStatement.getLong(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + l + ")");
		return l;
	}

	/**
	 * The trace uses Float.toString, so special values appear as "NaN" or "Infinity".
	 */
	public final float getFloat(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getFloat(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		float f;
		try {
			f = realCallableStatement.getFloat(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + f + ")");
		return f;
	}

	/**
	 * Reads a double by name. Large magnitudes print in exponent form.
	 */
	public final double getDouble(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDouble(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		double d;
		try {
			d = realCallableStatement.getDouble(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + d + ")");
		return d;
	}

	/**
	 * Prints the array through bytesToString and returns the driver's reference to it.
	 */
	public final byte[] getBytes(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBytes(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		byte [] bytes;
		try {
			bytes = realCallableStatement.getBytes(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + spyLogger.bytesToString(bytes) + ")");
		return bytes;
	}

	/**
	 * Reads the named DATE value, which is logged in yyyy-mm-dd form.
	 */
	public final java.sql.Date getDate(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDate(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Date jsd;
		try {
			jsd = realCallableStatement.getDate(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jsd + ")");
		return jsd;
	}

	/**
	 * Reads the named TIME value, which is logged in hh:mm:ss form.
	 */
	public final java.sql.Time getTime(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTime(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Time jst;
		try {
			jst = realCallableStatement.getTime(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jst + ")");
		return jst;
	}

	/**
	 * Reads the named TIMESTAMP value, which is logged with fractional seconds.
	 */
	public final java.sql.Timestamp getTimestamp(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTimestamp(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		java.sql.Timestamp jsts;
		try {
			jsts = realCallableStatement.getTimestamp(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + jsts + ")");
		return jsts;
	}

	/**
	 * Like the index form, the result is passed through loggedRetrievedObject, and the returned
	 * value is both printed and given to the caller.
	 */
	public final Object getObject(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getObject(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println( "OK (" + o + ")");
		return o;
	}

    /**
     * No retrieved-object step here, so the driver's BigDecimal goes straight to the caller.
     */
    public final BigDecimal getBigDecimal(String parameterName) throws java.sql.SQLException {
		spyLogger.println( "\n" + this + ".getBigDecimal(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		BigDecimal bd;
		try {
			bd = realCallableStatement.getBigDecimal(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + bd + ")");
		return bd;
    }

	/**
	 * The map's type mappings go to the driver. The result is then handled by
	 * loggedRetrievedObject before printing.
	 */
	public final Object getObject(String parameterName, Map map)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getObject(String parameterName, java.util.Map map)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "map = " + map);
		spyLogger.enter();
		Object o;
		try {
			o = realCallableStatement.getObject(parameterName, map);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		o = spyLogger.loggedRetrievedObject(o);
		spyLogger.println( "OK (" + o + ")");
		return o;
    }

	/**
	 * By-name REF read. The Ref cast after loggedRetrievedObject sits outside the try, as in the
	 * index form.
	 */
	public final Ref getRef(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getRef(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		Ref r;
		try {
			r = realCallableStatement.getRef(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		r = (Ref)spyLogger.loggedRetrievedObject(r);
		spyLogger.println( "OK (" + r + ")");
		return r;
    }

	/**
	 * By-name BLOB read, with the result passed through loggedRetrievedObject and cast back to
	 * Blob.
	 */
	public final Blob getBlob(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getBlob(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		Blob b;
		try {
			b = realCallableStatement.getBlob(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		b = (Blob)spyLogger.loggedRetrievedObject(b);
		spyLogger.println( "OK (" + b + ")");
		return b;
    }

	/**
	 * By-name CLOB read, with the same retrieved-object step and Clob cast.
	 */
	public final Clob getClob(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getClob(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		Clob c;
		try {
			c = realCallableStatement.getClob(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		c = (Clob)spyLogger.loggedRetrievedObject(c);
		spyLogger.println( "OK (" + c + ")");
		return c;
    }

	/**
	 * By-name ARRAY read. The result passes through loggedRetrievedObject and must come back as an
	 * Array or null.
	 */
	public final Array getArray(String parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getArray(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		Array a;
		try {
			a = realCallableStatement.getArray(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		a = (Array)spyLogger.loggedRetrievedObject(a);
		spyLogger.println( "OK (" + a + ")");
		return a;
    }

	/**
	 * Passes cal by name so the driver can build the date in that calendar's time zone.
	 */
	public final java.sql.Date getDate(String parameterName, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Date d;
		try {
			d = realCallableStatement.getDate(parameterName, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + d + ")");
		return d;
    }

	/**
	 * The by-name Calendar form of getTime.
	 */
	public final java.sql.Time getTime(String parameterName, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Time ti;
		try {
			ti = realCallableStatement.getTime(parameterName, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + ti + ")");
		return ti;
    }

	/**
	 * The by-name Calendar form of getTimestamp, with cal printed before the driver call.
	 */
	public final java.sql.Timestamp getTimestamp(String parameterName, Calendar cal)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.println( "cal = " + cal);
		spyLogger.enter();
		java.sql.Timestamp ts;
		try {
			ts = realCallableStatement.getTimestamp(parameterName, cal);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + ts + ")");
		return ts;
    }

	/**
	 * Reads a DATALINK parameter by name as a java.net.URL and prints it in full.
	 */
	public final URL getURL(String	parameterName)
		throws java.sql.SQLException
	{
		spyLogger.println( "\n" + this + ".getURL(String parameterName)");
		spyLogger.println( "parameterName = " + parameterName);
		spyLogger.enter();
		URL	url;
		try {
			url = realCallableStatement.getURL(parameterName);
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println( "OK (" + url + ")");
		return url;
	}

	/*
	 * Methods not in java.sql.CallableStatement but in SpyCallableStatement.
	 */

	public final String toString() {
		// Every header embeds this text through the leading "\n" + this, so with id 7 a call is
		// logged as "CallableStatement[7].getInt(int parameterIndex)". The method is final, so
		// subclasses cannot change the label.
		return "CallableStatement[" + id + "]";
	}

	/**
	 * The typed handle every forwarding method calls. The constructor sets it to the same object
	 * it places in realPreparedStatement and realStatement.
	 */
	protected java.sql.CallableStatement realCallableStatement;

	/**
	 * Set once in the constructor from the shared counter and read only by toString.
	 */
	private int id;

	/**
	 * Shared by all instances and starting at 0, so the first wrapper created gets id 1.
	 */
	private static int Id = 0;

	/**
	 * The driver converts the value to the requested class. The type is printed with
	 * Class.toString, for example "type = class java.lang.Integer". Unlike the other getObject
	 * forms, the result is not passed through loggedRetrievedObject.
	 */
	public final <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{
		spyLogger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("type = " + type);
		spyLogger.enter();
		T result;
		try
		{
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
	 * The by-name form of the typed getObject, printed and returned without any retrieved-object
	 * step.
	 */
	public final <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{
		spyLogger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("type = " + type);
		spyLogger.enter();
		T result;
		try
		{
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
	 * Here the stream is logged and forwarded exactly as given, with no loggedInputObject step,
	 * together with its long length.
	 */
	public final void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException
	{
		spyLogger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setAsciiStream(parameterName, x, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Without a length, the driver reads the stream until its end. The stream is passed as given.
	 */
	public final void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realCallableStatement.setAsciiStream(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The length-less binary form. The stream object is printed with its own toString and
	 * forwarded as is.
	 */
	public final void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realCallableStatement.setBinaryStream(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The long-length binary form, passing the stream and length straight to the driver.
	 */
	public final void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException
	{
		spyLogger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setBinaryStream(parameterName, x, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Forwards the Reader as given. The trace shows only the Reader's toString, not its contents.
	 */
	public final void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
	{
		spyLogger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try
		{
			realCallableStatement.setCharacterStream(parameterName, reader);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The long-length character form. The reader and length are printed and forwarded without
	 * substitution.
	 */
	public final void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
	{
		spyLogger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setCharacterStream(parameterName, reader, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Returns the driver's RowId. Its printed form depends on that driver's toString.
	 */
	public final RowId getRowId(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getRowId(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		RowId result;
		try
		{
			result = realCallableStatement.getRowId(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The by-name RowId read, logged and returned without substitution.
	 */
	public final RowId getRowId(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getRowId(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		RowId result;
		try
		{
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
	 * Passes a RowId obtained from the driver back in by parameter name.
	 */
	public final void setRowId(String parameterName, RowId x) throws SQLException
	{
		spyLogger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realCallableStatement.setRowId(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Sets a national character value such as NCHAR or NVARCHAR. The string is printed in full in
	 * the trace.
	 */
	public final void setNString(String parameterName, String value) throws SQLException
	{
		spyLogger.println("\n" + this + ".setNString(String parameterName, String value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNString(parameterName, value);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * value is swapped for the loggedInputObject result and cast back to Reader before logging, so
	 * the driver reads from that object.
	 */
	public final void setNCharacterStream(String parameterName, Reader value) throws SQLException
	{
		value = (Reader) spyLogger.loggedInputObject(value);
		spyLogger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNCharacterStream(parameterName, value);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Same substitution as the length-less form, with the long length also printed and forwarded.
	 */
	public final void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
	{
		value = (Reader) spyLogger.loggedInputObject(value);
		spyLogger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNCharacterStream(parameterName, value, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The Reader goes through loggedInputObject before being sent as NCLOB content.
	 */
	public final void setNClob(String parameterName, Reader reader) throws SQLException
	{
		reader = (Reader) spyLogger.loggedInputObject(reader);
		spyLogger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNClob(parameterName, reader);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * An NClob object is forwarded as given, with no loggedInputObject step.
	 */
	public final void setNClob(String parameterName, NClob value) throws SQLException
	{
		spyLogger.println("\n" + this + ".setNClob(String parameterName, NClob value)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("value = " + value);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNClob(parameterName, value);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The reader is substituted through loggedInputObject, then logged with its length and
	 * forwarded.
	 */
	public final void setNClob(String parameterName, Reader reader, long length) throws SQLException
	{
		reader = (Reader) spyLogger.loggedInputObject(reader);
		spyLogger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setNClob(parameterName, reader, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * CLOB content from a Reader, substituted through loggedInputObject and cast back.
	 */
	public final void setClob(String parameterName, Reader reader) throws SQLException
	{
		reader = (Reader) spyLogger.loggedInputObject(reader);
		spyLogger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.enter();
		try
		{
			realCallableStatement.setClob(parameterName, reader);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The length form of setClob with a Reader, substituted the same way.
	 */
	public final void setClob(String parameterName, Reader reader, long length) throws SQLException
	{
		reader = (Reader) spyLogger.loggedInputObject(reader);
		spyLogger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setClob(parameterName, reader, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * A Clob object goes through loggedInputObject as well, and the cast requires a Clob or null
	 * back.
	 */
	public final void setClob(String parameterName, Clob x) throws SQLException
	{
		x = (Clob) spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setClob(String parameterName, Clob x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realCallableStatement.setClob(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * BLOB content from a stream. The stream is substituted through loggedInputObject before
	 * printing.
	 */
	public final void setBlob(String parameterName, InputStream inputStream) throws SQLException
	{
		inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
		spyLogger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("inputStream = " + inputStream);
		spyLogger.enter();
		try
		{
			realCallableStatement.setBlob(parameterName, inputStream);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * The length form of setBlob with a stream, substituted and then forwarded with its length.
	 */
	public final void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
	{
		inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
		spyLogger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("inputStream = " + inputStream);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		try
		{
			realCallableStatement.setBlob(parameterName, inputStream, length);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * A Blob object is passed through loggedInputObject, and the cast outside the try needs a Blob
	 * or null back.
	 */
	public final void setBlob(String parameterName, Blob x) throws SQLException
	{
		x = (Blob) spyLogger.loggedInputObject(x);
		spyLogger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);
		spyLogger.enter();
		try
		{
			realCallableStatement.setBlob(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Returns the driver's NClob directly, with no retrieved-object step.
	 */
	public final NClob getNClob(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNClob(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		NClob result;
		try
		{
			result = realCallableStatement.getNClob(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The index form of getNClob, also returned without substitution.
	 */
	public final NClob getNClob(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNClob(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		NClob result;
		try
		{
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
	 * Forwards the SQLXML object as given. The trace shows only its toString.
	 */
	public final void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
	{
		spyLogger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("xmlObject = " + xmlObject);
		spyLogger.enter();
		try
		{
			realCallableStatement.setSQLXML(parameterName, xmlObject);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	/**
	 * Returns the driver's SQLXML by name, unwrapped.
	 */
	public final SQLXML getSQLXML(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getSQLXML(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		SQLXML result;
		try
		{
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
	 * The index form of getSQLXML, logged and returned unchanged.
	 */
	public final SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getSQLXML(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		SQLXML result;
		try
		{
			result = realCallableStatement.getSQLXML(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reads an NCHAR, NVARCHAR or LONGNVARCHAR value by name and prints the string in full.
	 */
	public final String getNString(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNString(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		String result;
		try
		{
			result = realCallableStatement.getNString(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The index form of getNString, printed and returned as given.
	 */
	public final String getNString(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNString(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		String result;
		try
		{
			result = realCallableStatement.getNString(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Reader is printed with its toString and returned unwrapped, so later reads from it are
	 * not traced.
	 */
	public final java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.io.Reader result;
		try
		{
			result = realCallableStatement.getNCharacterStream(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The by-name NCharacterStream read. The driver's Reader is returned as is.
	 */
	public final java.io.Reader getNCharacterStream(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getNCharacterStream(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		java.io.Reader result;
		try
		{
			result = realCallableStatement.getNCharacterStream(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns the driver's Reader for the named parameter without substitution. Only its toString
	 * reaches the trace.
	 */
	public final java.io.Reader getCharacterStream(String parameterName) throws SQLException
	{
		spyLogger.println("\n" + this + ".getCharacterStream(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.enter();
		java.io.Reader result;
		try
		{
			result = realCallableStatement.getCharacterStream(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The index form of getCharacterStream. Reads from the returned Reader go directly to the
	 * driver's object.
	 */
	public final java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		spyLogger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.enter();
		java.io.Reader result;
		try
		{
			result = realCallableStatement.getCharacterStream(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}
}
