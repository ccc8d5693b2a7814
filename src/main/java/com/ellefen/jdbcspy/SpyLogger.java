package com.ellefen.jdbcspy;

import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;

/**
 * Base class for logging spy. This class supports loggers for both {@link javax.sql.DataSource} and
 * {@link java.sql.DriverManager}
 */
public abstract class SpyLogger {
	/**
	 * print current time.
	 */
	protected boolean logTimestamp;

	/**
	 * print the current thread.
	 */
	protected boolean logTName;

	/**
	 * controls the maximum number of characters printed per line.
	 */
	protected int linelimit;

	/**
	 *
	 * logs all readXXX methods invoked on InputStream.
	 */
	public boolean logSingleRead;

	/**
	 * If true, input streams and readers are wrapped in order to log
	 * the streamed data.
	 */
	public boolean logIS;

	/**
	 * If true causes the content of Blobs and Clobs to be logged.
	 */
	public boolean logLobs;

	/**
	 * Prints a log entry to the print writer obtained from {@link #getLog}.
	 *
	 * @param message the log message content to be printed
	 */
	public void println(String message) {
		// Nothing is printed, and no prefix or timestamp is built, when the subclass supplies no
		// writer.
		PrintWriter pw = getLog();
		if (pw == null) {
			return;
		}

		// With logTName off the thread part is empty, so the prefix is just "spy>> " plus any
		// timestamp.
		String tName = "";
		if (logTName) {
			tName = "(" + Thread.currentThread().getName() + ")";
		}

		// The numbered notes count appended characters. A full timestamp such as "(2024/03/05
		// 09:07:03.045)" stays within the 25-character initial capacity.
		StringBuffer ts = new StringBuffer(25);
		if (logTimestamp) {
			Date d = new Date();

			ts.append('('); 								// 1
			// These deprecated Date accessors give the local time zone. getYear is offset from
			// 1900 and getMonth is zero-based.
			ts.append(d.getYear() + 1900);				// 2
			ts.append('/'); 								// 3
			int i = d.getMonth() + 1;
			if (i < 10) ts.append('0'); 					// 4
			ts.append(i);									// 5
			ts.append('/'); 								// 6
			i = d.getDate();
			if (i < 10) ts.append('0'); 					// 7
			ts.append(i);									// 8
			ts.append(' '); 								// 9
			i = d.getHours();
			if (i < 10) ts.append('0'); 					// 10
			ts.append(i);									// 11
			ts.append(':'); 								// 12
			i = d.getMinutes();
			if (i < 10) ts.append('0'); 					// 13
			ts.append(i);									// 14
			ts.append(':'); 								// 15
			i = d.getSeconds();
			if (i < 10) ts.append('0'); 					// 16
			ts.append(i);									// 17
			ts.append('.'); 								// 18
			long l = d.getTime();
			// This takes the milliseconds from the low 24 bits of the epoch value. 2^24 is not a
			// multiple of 1000, so the result can differ from getTime() % 1000.
			i = ((int) (l & 0xFFFFFFL)) % 1000;
			// The milliseconds are zero-padded to three digits. For example, 7 prints as "007" and
			// 45 prints as "045".
			if (i < 100) {
				ts.append('0'); 							// 19
			}
			if (i < 10) {
				ts.append('0'); 							// 20 or 19
			}
			ts.append(i);									// 21 or 20
			ts.append(')'); 								// 22
		}

		String prefix;
		// A leading newline is moved in front of the prefix, so a message starting with a blank
		// line still gets its "spy>>" tag on the next line.
		if (message.startsWith("\n")) {
			message = message.substring(1);
			prefix = "\nspy" + tName + ts + ">> ";
		} else {
			prefix = "spy" + tName + ts + ">> ";
		}

		message = prefix + message;

		// The limit counts the prefix as well. With a limit of 10, the line keeps 9 characters and
		// gains "..", giving 11 in total.
		if (linelimit > 0 && message.length() > linelimit) {
			message = message.substring(0, linelimit - 1);

			message = message + "..";
		}

		pw.println(message);
		pw.flush();
	}


	/**
	 * SQLExceptions are returned, and other checked throwables are wrapped in a new SQLException
	 * and returned. Runtime exceptions and Errors are rethrown from here. In every case the
	 * exception is logged first.
	 */
	public SQLException sqlException(Throwable t) {
		if (t instanceof SQLException) {
			printSqlException((SQLException) t);
			printStackTraceOfException(t);
			// fillInStackTrace replaces the stack trace with this call site, after the original
			// trace has already been printed.
			return (SQLException)t.fillInStackTrace();
		} else if (t instanceof RuntimeException) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (RuntimeException)t.fillInStackTrace();
		} else if (t instanceof Error) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (Error)t.fillInStackTrace();
		} else {
			SQLException e = new SQLException(t.toString());
			printSqlException(e);
			printStackTraceOfException(t);
			return e;
		}
	}

	final void printSqlException(SQLException sqle) {
		// This walks the whole getNextException chain, one log line per exception.
		for (;sqle != null; sqle = sqle.getNextException()) {
			if (sqle instanceof BatchUpdateException) {
				println(sqle + " getUpdateCounts()=" + intArrayToString(((BatchUpdateException)sqle).getUpdateCounts()) +
					" ErrorCode=" + sqle.getErrorCode() + " SQLState=" + sqle.getSQLState());
			} else {
				println(sqle + " ErrorCode=" + sqle.getErrorCode() + " SQLState=" + sqle.getSQLState());
			}
		}
	}

	final void printStackTraceOfException(Throwable t) {
		PrintWriter pw = getLog();
		if (pw != null) {
			t.printStackTrace(pw);
			pw.flush();
		}
	}

	void printSqlWarning(SQLWarning sqlw) {
		for (;sqlw != null; sqlw = sqlw.getNextWarning()) {
			println(sqlw.toString());
		}
	}


	/**
	 * Reads the configuration from the given properties, using the class named
	 * by the "configclass" property or {@link SpyConfig} by default.
	 *
	 * @param props the configuration properties
	 */
	public void setOptions(Properties props) {

		String name = props.getProperty("configclass");

		try {

			SpyConfigInterface config;

			if (name != null) {
				// The named class must implement SpyConfigInterface and have a public no-arg
				// constructor. Any failure here, including in readConfig, is silently ignored and
				// leaves the current settings in place.
				config = (SpyConfigInterface)Class.forName(name).newInstance();
			} else {
				config = new SpyConfig();
			}

			config.setProperties(props);
			readConfig(config);
		} catch (Exception ignore) {
		}
	}

	/**
	 * This method is used by subclasses to wrap input objects with a spy log
	 * wrapper if such options are selected. An object that is already a
	 * spy wrapper is not wrapped again, since that would cause log
	 * duplication.
	 *
	 * @param x the object to wrap
	 * @return selectively wrapped input object
	 */
	final Object loggedInputObject(Object x) {
		if (x instanceof InputStream) {
			if (logIS && !(x instanceof SpyInputStream)) {
				x = new SpyInputStream((InputStream) x, this);
			}
		} else if (x instanceof Reader) {
			if (logIS && !(x instanceof SpyReader)) {
				x = new SpyReader((Reader) x, this);
			}
		} else if (x instanceof Blob) {
			if (logLobs && !(x instanceof SpyBlob)) {
				x = new SpyBlob((Blob) x, this);
			}
		} else if (x instanceof Clob) {
			if (logLobs && !(x instanceof SpyClob)) {
				x = new SpyClob((Clob) x, this);
			}
		}
		return x;
	}

	/**
	 * Unlike loggedInputObject, this always wraps when the option is on, even if the object is
	 * already a spy wrapper.
	 */
	final Object loggedRetrievedObject(Object x) {
		if (x instanceof InputStream) {
			if (logIS) {
				x = new SpyInputStream((InputStream) x, this);
			}
		} else if (x instanceof Reader) {
			if (logIS) {
				x = new SpyReader((Reader) x, this);
			}
		} else if (x instanceof Blob) {
			if (logLobs) {
				x = new SpyBlob((Blob) x, this);
			}
		} else if (x instanceof Clob) {
			if (logLobs) {
				x = new SpyClob((Clob) x, this);
			}
		}
		return x;
	}


	/**
	 * Applies the settings of the given configuration to this logger.
	 *
	 * @param config abstract interface to a property list.
	 */
	protected abstract void readConfig(SpyConfigInterface config);

	/**
	 * Retrieve a PrintWriter where log output is to be directed. Each subclass must implement this method
	 */
	protected abstract PrintWriter getLog();

	abstract void enter();
	abstract void leave();

	final String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}

		int len = bytes.length;

		if (linelimit != 0) {
			// With a limit set, only the first min(len/2, linelimit/2) bytes are shown. For 20
			// bytes and a limit of 100, 10 bytes give 20 hex characters. Without a limit, every
			// byte is shown.
			len = Math.min(len / 2, linelimit / 2);
		}

		StringBuffer sb = new StringBuffer(len * 2);

		for (int i=0; i<len; i++) {
			// Each byte becomes two uppercase hex digits, high nibble first. For example, 0x3C
			// prints as "3C".
			sb.append(Digits[(bytes[i] >> 4) & 0xf]);
			sb.append(Digits[bytes[i] & 0xf]);
		}

		return sb.toString();
	}

    /**
     * Convert an int[] to a String, e.g. {1,2}.
     */
    String intArrayToString(int[] ints) {

	if (ints == null) {
	    return "null";
	}

	StringBuffer sb = new StringBuffer();
	sb.append('{');

	int len = ints.length;
	// An empty array yields "{}", because the comma test never passes.
	int lastInt = len - 1;

	for (int i=0; i<len; i++) {

	    sb.append(ints[i]);

	    if (i < lastInt) {
		sb.append(',');
	    }
	}

	sb.append('}');

	return sb.toString();
    }

	/**
	 * Convert a String[] to a String, e.g. {gunk,funk,punk}.
	 */
	String stringArrayToString(String[] strs) {

		if (strs == null) {
			return "null";
		}

		StringBuffer sb = new StringBuffer();
		sb.append('{');

		int len = strs.length;
		// Null elements are appended as "null".
		int lastStr = len - 1;

		for (int i=0; i<len; i++) {

			sb.append(strs[i]);

			if (i < lastStr) {
				sb.append(',');
			}
		}

		sb.append('}');

		return sb.toString();
	}


	/**
	 * Characters used for bytes to chars encoding.
	 */
	private final char[] Digits = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F'
		};

}
