/*
 * Traces through one LogBuilder: message starts a fresh record, parameter appends [name=value],
 * and write logs it at FINE under the method name, so each trace begins with message.
 */
package com.ellefen.cloud.sql.lib;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A FINE trace record: a message with named parameters.
 */
public class TraceLog {
	private final LogBuilder record;

	public TraceLog(Logger logger) {
		this.record = new LogBuilder(logger);
	}

	public boolean isEnabled() {
		return record.logger.isLoggable(Level.FINE);
	}

	public void message(String text) {
		record.start(text);
	}

	public void parameter(String name, Object value) {
		record.add(name, value);
	}

	public void write(String method) {
		record.logFine(method);
	}
}
