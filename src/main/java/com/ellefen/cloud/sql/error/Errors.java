package com.ellefen.cloud.sql.error;

import com.ellefen.cloud.sql.DriverException;

/**
 * The layer's numbered errors as its storage code raises them.
 */
public class Errors {
	public static DriverException create(int code, Object... args) {
		return ErrorFactory.create(code, args);
	}

	/** The cause becomes error code with arg and the cause's message. */
	public static DriverException wrap(Throwable e, int code, Object arg) {
		// A cause without a message, such as a bare NullPointerException, is shown by its
		// toString.
		String text = null == e.getMessage() ? e.toString() : e.getMessage();
		// arg fills placeholder {0} and the text fills {1}.
		return ErrorFactory.create(e, code, arg, text);
	}
}
