package com.ellefen.cloud.sql.error;

import com.ellefen.cloud.sql.CloudException;
import com.ellefen.cloud.sql.DriverException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds the layer's numbered errors. The text of message n is key n of
 * com/ellefen/cloud/sql/error/messages.properties, a MessageFormat pattern filled with the
 * arguments; the error code is -n and the SQL state HY000.
 */
public class ErrorFactory {
	/**
	 * Null when the bundle cannot be found; format then falls back to plain text instead of
	 * failing class loading.
	 */
	private static final ResourceBundle MESSAGES = load();

	private static ResourceBundle load() {
		try {
			return ResourceBundle.getBundle("com.ellefen.cloud.sql.error.messages");
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The text of message code, filled with args; a Throwable argument gives its message. */
	public static String format(int code, Object... args) {
		// A copy, so the caller's array keeps its Throwables and objects; a null args counts as no
		// arguments.
		Object[] values = null == args ? new Object[0] : args.clone();
		for (int i = 0; i < values.length; i++) {
			// Numbers are shown as written, without the locale's grouping.
			if (values[i] instanceof Throwable) values[i] = ((Throwable) values[i]).getMessage();
			else if (null != values[i]) values[i] = values[i].toString();
		}
		String pattern = null;
		// The key is checked first because getString throws MissingResourceException for a missing
		// key.
		if (null != MESSAGES && MESSAGES.containsKey(Integer.toString(code))) {
			pattern = MESSAGES.getString(Integer.toString(code));
		}
		if (null == pattern) {
			// The fallback when there is no pattern, e.g. code 17 with "x" and 3 gives "Error 17:
			// x, 3".
			StringBuilder text = new StringBuilder("Error ").append(code);
			for (int i = 0; i < values.length; i++) text.append(0 == i ? ": " : ", ").append(values[i]);
			return text.toString();
		}
		// The arguments are strings or null by now, so MessageFormat applies no date formatting,
		// and null prints as null.
		return new MessageFormat(pattern).format(values);
	}

	/** Error code with its arguments; the first Throwable among them becomes the cause. */
	public static DriverException create(int code, Object... args) {
		Throwable cause = null;
		if (null != args) {
			for (Object arg : args) {
				if (arg instanceof Throwable) { cause = (Throwable) arg; break; }
			}
		}
		// The Throwable also stays among the arguments, so its message still fills its
		// placeholder.
		return create(cause, code, args);
	}

	public static DriverException create(Throwable cause, int code, Object... args) {
		// Message n gives vendor code -n, e.g. 5562 becomes -5562.
		return new DriverException(cause, format(code, args), "HY000", -code);
	}

	/** Carries a JDBC error over with its message, SQL state and vendor code. */
	public static CloudException fromSqlException(SQLException e) {
		// Message, SQL state and vendor code pass on unchanged, with e as the cause.
		return new CloudException(e, e.getMessage(), e.getSQLState(), e.getErrorCode());
	}
}
