package com.ellefen.cloud.sql.lib.java;

import java.io.IOException;

/**
 * Turns any failure of Java I/O code into the IOException its callers declare.
 */
public class JavaErrorFactory {
	public static IOException wrap(Throwable e) {
		if (e instanceof IOException) return (IOException) e;
		// Non-I/O failures become an IOException with e as cause; a message-less one uses
		// e.toString().
		return new IOException(null == e.getMessage() ? e.toString() : e.getMessage(), e);
	}
}
