package com.ellefen.jdbcspy;

import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Concrete subclass of SpyLogger which falls back to the DriverManager log writer.
 *
 */
public class SpyLoggerForDriver extends SpyLogger {

	private PrintWriter logWriter;

	/**
	 * Creates a logger configured from spy.properties.
	 *
	 */
	public SpyLoggerForDriver() {
		// Construction reads the file immediately. A missing file results in empty properties and
		// therefore the default configuration.
		setOptions(getDefaultProperties());
	}

	/**
	 * Picks up the configuration settings.
	 *
	 * @param config an abstract interface to the properties for this library
	 */
	protected void readConfig(SpyConfigInterface config) {

		// The configured writer is always taken, even if it is null. In that case getLog falls
		// back to the DriverManager writer.
		logWriter = config.getLogWriter();

		String load = null;
		if ((load = config.getClassnameToLoad()) != null) {
			try {
				Class.forName(load).newInstance();
			} catch (Exception ignore) {}
		}

		Boolean b;
		if ((b = config.getLogTimestamp()) != null) {
			logTimestamp = b;
		}

		Integer i;

		if ((i = config.getLogInputStreams()) != null) {
			switch (i) {
			case 1:
				logIS = true;
				logSingleRead = true;
				break;
			case 2:
				logIS = false;
				logSingleRead = false;
				break;
			case 3:
				logIS = true;
				logSingleRead = false;
				break;
			}
		}

		if ((i = config.getLogLobs()) != null) {
			switch (i) {
			case 1:
				logLobs = true;
				break;
			case 2:
				logLobs = false;
				break;
			}
		}

		logTName = config.getLogThreadName();

		if ((i = config.getLineLimit()) != null) {
			linelimit = i;
		}
		// a negative limit is treated as no limit
		if (linelimit < 0) {
			linelimit = 0;
		}
	}

	/**
	 * Get the default Properties object from spy.properties
	 *
	 * @return default properties
	 */
	private Properties getDefaultProperties() {
		InputStream is;
		Properties props = new Properties();
		try {
			is = new FileInputStream("spy.properties");
			props.load(is);
			is.close();
		} catch (Exception ignore) {}
		return props;
	}

	final void enter() {}
	final void leave() {}

	protected PrintWriter getLog() {
		if (logWriter != null) {
			return logWriter;
		} else {
			// This value is read on every call, so later changes made through
			// DriverManager.setLogWriter take effect.
			return DriverManager.getLogWriter();
		}
	}
}
