/*
 * Parses the pool's URL once, at construction. Text before the first '|' is the JDBC URL, and the
 * rest is split on ';' into name=value options. User and password go to the connection properties,
 * and the four numeric settings are checked. ConnectionPool and PooledConnection read the
 * package-private fields.
 */
package com.ellefen.cloud.sql.lib;

import com.ellefen.cloud.adapter.AdapterErrors;

import java.util.Properties;

/**
 * Settings of the file database pool, from its URL: a JDBC URL, optionally followed by
 * "|name=value;name=value" with maxRetries (2), poolSize (4), bufferSize (65536) and bufferCount
 * (8), and user and password for the connection.
 */
public class PoolConfig {
	final String url;
	final Properties connectProperties = new Properties();
	final int maxRetries;
	final int poolSize;
	private final int bufferSize;
	private final int bufferCount;

	public PoolConfig(String dburl, AdapterErrors errors) {
		int bar = dburl.indexOf('|');
		this.url = bar < 0 ? dburl : dburl.substring(0, bar);
		Properties options = new Properties();
		if (bar >= 0) {
			for (String part : dburl.substring(bar + 1).split(";")) {
				int eq = part.indexOf('=');
				// A part without '=' or with an empty name is ignored. Names and values are
				// trimmed, and a later duplicate overrides an earlier one.
				if (eq > 0) options.setProperty(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
		for (String key : new String[] {"user", "password"}) {
			if (null != options.getProperty(key)) connectProperties.setProperty(key, options.getProperty(key));
		}
		maxRetries = intOption(options, "maxRetries", 2, errors);
		poolSize = intOption(options, "poolSize", 4, errors);
		bufferSize = intOption(options, "bufferSize", 65536, errors);
		bufferCount = intOption(options, "bufferCount", 8, errors);
	}

	private static int intOption(Properties options, String name, int dflt, AdapterErrors errors) {
		String value = options.getProperty(name);
		if (null == value) return dflt;
		try {
			int n = Integer.parseInt(value);
			// Zero is accepted, while a negative or non-numeric value such as poolSize=-1 or
			// poolSize=x throws the range error.
			if (n >= 0) return n;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw AdapterErrors.createRangeError(name, 0, Integer.MAX_VALUE);
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getBufferCount() {
		return bufferCount;
	}
}
