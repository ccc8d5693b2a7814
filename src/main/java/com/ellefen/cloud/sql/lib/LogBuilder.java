package com.ellefen.cloud.sql.lib;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds one log record as "title [name=value][name=value]..." and writes it to a logger.
 */
public class LogBuilder {
	public final Logger logger;
	/**
	 * Kept between writes until start() or clear(), so writing twice logs the same text twice.
	 */
	private final StringBuilder text = new StringBuilder();

	public LogBuilder(Logger logger) {
		this.logger = logger;
	}

	/** The logger writes FINE records. */
	public boolean isEnabled() {
		// Checks FINE only; logFiner and logConfig test their own levels when writing.
		return logger.isLoggable(Level.FINE);
	}

	public LogBuilder clear() {
		text.setLength(0);
		return this;
	}

	/** Starts a new record with its title. */
	public LogBuilder start(String title) {
		clear();
		text.append(title);
		return this;
	}

	/** Starts a new record for an operation that began at startTime (milliseconds). */
	public LogBuilder begin(Object title, long startTime) {
		start(String.valueOf(title));
		// E.g. startTime 1000 read at 1250 gives "title[elapsed=250]".
		return add("elapsed", System.currentTimeMillis() - startTime);
	}

	public LogBuilder add(String name, Object value) {
		// No separator or escaping; add("n", null) appends "[n=null]".
		text.append('[').append(name).append('=').append(value).append(']');
		return this;
	}

	public LogBuilder with(String name, Object value) {
		return add(name, value);
	}

	public LogBuilder append(String s) {
		text.append(s);
		return this;
	}

	public void log(String method) {
		write(Level.FINE, method, null);
	}

	public void logFine(String method) {
		write(Level.FINE, method, null);
	}

	public void logFiner(String method) {
		write(Level.FINER, method, null);
	}

	public void logConfig(String method) {
		write(Level.CONFIG, method, null);
	}

	public void exception(Throwable e, String method) {
		// Exceptions are written at CONFIG, with e attached to the record.
		write(Level.CONFIG, method, e);
	}

	private void write(Level level, String method, Throwable e) {
		// The logger's name stands as the source class; when the level is off, nothing is written.
		if (logger.isLoggable(level)) logger.logp(level, logger.getName(), method, text.toString(), e);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
