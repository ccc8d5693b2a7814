/*
 * Registers itself with DriverManager when the class loads and accepts URLs of the form
 * jdbc:spy:{target-url}options. decodeURL extracts the target URL and hands any trailing options
 * to the logger. connect, acceptsURL and getPropertyInfo then pass that target URL to the other
 * registered drivers, logging each call, its arguments and its result. A connection returned by a
 * real driver is wrapped in a SpyConnection that shares this driver's logger. URLs without the
 * jdbc:spy prefix get null, false or an empty array, as JDBC expects from a driver that does not
 * handle a URL.
 */
package com.ellefen.jdbcspy;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;

public class SpyDriver implements Driver
{

	public SpyDriver()
	{
		// One logger per driver instance; decodeURL changes its options, so options given in one
		// URL stay in effect for later calls on the same driver.
		spyLogger = new SpyLoggerForDriver();
	}

	public static void main(String args[])
	{
		JarFile jarFile;
		Manifest manifest;

		jarFile = null;
		manifest = null;
		try {
			// Prints the manifest of each class path entry whose name ends in spy.jar, in any
			// case; an exception such as an unreadable jar is printed rather than thrown.
			String classpath = System.getProperty("java.class.path");
			StringTokenizer parser = new StringTokenizer(classpath, File.pathSeparator);
			while (parser.hasMoreTokens()) {
				String jarPathname = parser.nextToken();
				if (jarPathname.toLowerCase().endsWith("spy.jar")) {
					jarFile= new JarFile(jarPathname);
					manifest = jarFile.getManifest();
					System.out.println();
					manifest.write(System.out);
				}
			}
		} catch(Exception except) {
			System.out.println(except);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch(Exception execpt) {
				}
			}
		}
	}

	/**
	 * The spy is skipped so it does not recurse into itself. The first registered driver that
	 * returns a connection wins, and a driver's SQLException does not stop the next one being
	 * tried. If no driver connects, the first such SQLException is thrown.
	 */
	private Connection tryConnect(String url, Properties props) throws SQLException
	{
	   	Enumeration en;
	   	Driver driver;
	   	Connection con;
	   	SQLException failure = null;

	   	en = DriverManager.getDrivers();
	   	while(en.hasMoreElements())
	   	{
	       	driver = (Driver)en.nextElement();
	       	if (driver != this)
	       	{
	       		try
	       		{
	       			con = driver.connect(url, props);
	       			if (con != null)
	       			{
	       				return con;
	       			}
	       		}
	       		catch(SQLException e)
	       		{
	       			if (failure == null)
	       			{
	       				failure = e;
	       			}
	       		}
	       	}
	   	}
	   	if (failure != null)
	   	{
	   		throw failure;
	   	}
	   	// Reached only when no driver connected and none threw; null tells the caller this URL was
	   	// not handled.
	   	return null;
	}

	private boolean tryAcceptsURL(String url) throws SQLException
	{
	   	Enumeration en;
	   	Driver driver;
	   	boolean accepted;

	   	en = DriverManager.getDrivers();
	   	while(en.hasMoreElements())
	   	{
	       	driver = (Driver)en.nextElement();
	       	if (driver != this)
	       	{
	       		try
	       		{
	       			// A driver that throws here is treated the same as one that turns the URL
	       			// down.
	       			accepted = driver.acceptsURL(url);
	       			if (accepted)
	       			{
	       				return true;
	       			}
	       		}
	       		catch(SQLException e)
	       		{
	       		}
	       	}
	   	}
	   	return false;
	}

	private DriverPropertyInfo[] tryGetPropertyInfo(String url, java.util.Properties props) throws SQLException
	{
	   	Enumeration en;
	   	Driver driver;

	   	en = DriverManager.getDrivers();
	   	while(en.hasMoreElements())
	   	{
	       	driver = (Driver)en.nextElement();
	       	if (driver != this)
	       	{
	       		try
	       		{
	       			// The first driver that accepts the URL supplies the property info; if none
	       			// does, an empty array is returned rather than null.
	       			if (driver.acceptsURL(url))
	       			{
	       				return driver.getPropertyInfo(url, props);
	       			}
	       		}
	       		catch(SQLException e)
	       		{
	       		}
	       	}
	   	}
	   	return new DriverPropertyInfo[0];
	}

    public final synchronized Connection connect(String url, Properties props) throws SQLException {
		Connection realConnection;
		SpyConnection spyConnection;
		String[] params;

		// The log shows the full spy URL, while only the target URL taken out by decodeURL reaches
		// the real drivers.
		spyLogger.println("\nDriver.connect(String url, Properties info)");
		spyLogger.println((new StringBuilder()).append("url = ").append(url).toString());
		spyLogger.println((new StringBuilder()).append("info = ").append(props).toString());
		// enter and leave bracket the delegated work, and each path calls leave once before it
		// returns or throws, so the two stay paired even when a driver fails.
		spyLogger.enter();
		try {
			params = decodeURL(url);
			if (params == null) {
				realConnection = null;
			} else {
				realConnection = tryConnect(params[0], props);
			}
		} catch(Throwable t) {
			spyLogger.leave();
			// Any Throwable, including a syntax SQLException from decodeURL, is passed to the
			// logger, and what it returns is thrown.
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		if (realConnection != null) {
			spyLogger.println((new StringBuilder()).append("Connection accepted by ").append(realConnection.getClass().toString()).toString());
			spyConnection = new SpyConnection(realConnection, spyLogger);
		} else {
			// A URL that is not a spy URL, or that no driver connects to, gives null and is logged
			// as OK (null).
			spyConnection = null;
		}
		spyLogger.println((new StringBuilder()).append("OK (").append(spyConnection).append(")").toString());
		return spyConnection;
    }

    public final synchronized boolean acceptsURL(String url) throws SQLException {
		boolean accepted;
		String[] params;

		spyLogger.println("\nDriver.acceptsURL(String url)");
		spyLogger.println((new StringBuilder()).append("url = ").append(url).toString());
		spyLogger.enter();
		try {
			params = decodeURL(url);
			if (params == null) {
				accepted = false;
			} else {
				accepted = tryAcceptsURL(params[0]);
			}
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println((new StringBuilder()).append("OK (").append(accepted).append(")").toString());
		return accepted;
    }

    public final DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info) throws SQLException {
		DriverPropertyInfo[] propertyInfo;
		String[] params;

		spyLogger.println("\nDriver.getPropertyInfo(String url, Properties info)");
		spyLogger.println((new StringBuilder()).append("url = ").append(url).toString());
		spyLogger.println((new StringBuilder()).append("info = ").append(info).toString());
		spyLogger.enter();
		try {
			params = decodeURL(url);
			if (params == null) {
				propertyInfo = new DriverPropertyInfo[0];
			} else {
				propertyInfo = tryGetPropertyInfo(params[0], info);
			}
		} catch(Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return propertyInfo;
	}

    public final int getMajorVersion() {
		spyLogger.println("\nDriver.getMajorVersion()");
		spyLogger.println("Note: because the spy cannot determine target class, this is the version of the Spy");
		// Fixed values: the spy reports version 5.0 for itself, whatever driver is behind it.
		return 5;
    }

    public final int getMinorVersion() {
		spyLogger.println("\nDriver.getMinorVersion()");
		spyLogger.println("Note: because the spy cannot determine target class, this is the version of the Spy");
		return 0;
    }

    public final boolean jdbcCompliant() {
		spyLogger.println("Driver.jdbcCompliant()");
		spyLogger.println("Note: cannot determine target class");
		// Always true, since the target driver is not known here.
		return true;
    }

    public final Logger getParentLogger() throws SQLFeatureNotSupportedException {
		spyLogger.println("\nDriver.getParentLogger()");
		spyLogger.println("Note: the spy logs through its own writer, not java.util.logging");
		// Always throws, so no parent logger can be reached through the spy.
		throw new SQLFeatureNotSupportedException("SpyDriver: getParentLogger");
    }

    /**
     * Example: jdbc:spy:{jdbc:foo:bar};log=System.out splits at its first two colons into jdbc and
     * spy, both matched without regard to case. The text inside the braces, jdbc:foo:bar, becomes
     * params[0], and the rest, ;log=System.out, becomes params[1]. The first closing brace ends
     * the target, so a target URL cannot contain one.
     */
    private String[] decodeURL(String url) throws SQLException {
		String[] params;
		String rest;
		String token;
		int i;

		params = new String[2];
		rest = url;
		i = rest.indexOf(':');
		if (i == -1) {
			return null;
		}
		token = rest.substring(0, i);
		// A URL not starting with jdbc:spy: belongs to another driver, so null is returned instead
		// of an error.
		if (!token.equalsIgnoreCase("jdbc")) {
			return null;
		}
		rest = rest.substring(i + 1, rest.length());
		i = rest.indexOf(':');
		if (i == -1) {
			return null;
		}
		token = rest.substring(0, i);
		if (!token.equalsIgnoreCase("spy")) {
			return null;
		}
		rest = rest.substring(i + 1, rest.length());
		// Once the spy prefix has matched, a missing opening or closing brace is an error rather
		// than a refusal.
		if (!rest.startsWith("{")) {
			throw invalidUrlSyntax();
		}
		i = rest.indexOf('}');
		if (i == -1) {
			throw invalidUrlSyntax();
		}
		params[0] = rest.substring(1, i);
		decodeTargetURL(params[0]);
		params[1] = rest.substring(i + 1, rest.length());
		// Options are set only when text follows the brace, so a URL without options leaves the
		// logger's earlier options in place.
		if (params[1].length() != 0) {
			spyLogger.setOptions(makeProperties(params[1]));
		}
		return params;
    }

    private Properties makeProperties(String commaSeparatedList) {
		Properties props;
		StringTokenizer strtok;
		String token;
		String key;
		String value;
		int i;
	
		props = new Properties();
		// Splits on semicolons and then at each token's first equals sign, so
		// ;log=System.out;a=b=c gives log=System.out and a=b=c. A leading semicolon is skipped as
		// a delimiter, tokens without an equals sign are dropped, and a repeated key keeps its
		// last value.
		strtok = new StringTokenizer(commaSeparatedList, ";");
		while(strtok.hasMoreTokens()) {
			token = strtok.nextToken();
			i = token.indexOf('=');
			if (i != -1) {
				key = token.substring(0, i);
				value = token.substring(i + 1);
				props.put(key, value);
			}
		}
		return props;
    }

    /**
     * Loads and instantiates a driver class chosen by the target URL's subprotocol, and for one
     * subprotocol by the token after it; other URLs change nothing. Failures are swallowed, so a
     * class that cannot be loaded leaves the connection to whatever drivers are already
     * registered.
     */
    private void decodeTargetURL(String url) {
		String rest;
		String token;
		int i;

		rest = url;
		i = rest.indexOf(':');
		if (i == -1) {
			return;
		}
		token = rest.substring(0, i);
		if (!token.equalsIgnoreCase("jdbc")) {
			return;
		}
		rest = rest.substring(i + 1, rest.length());
		i = rest.indexOf(':');
		if (i == -1) {
			return;
		}
		token = rest.substring(0, i);
		if (token.equalsIgnoreCase("sequelink")) {
			try {
				Class.forName("com.ellefen.jdbc.sequelink.SequeLinkDriver").newInstance();
			} catch (Exception e) {
			}
			return;
		}
		if (token.equalsIgnoreCase("datadirect")) {
			rest = rest.substring(i + 1, rest.length());
			i = rest.indexOf(':');
			if (i == -1) {
				return;
			}
			token = rest.substring(0, i);
			if (token.equalsIgnoreCase("oracle")) {
				try {
					Class.forName("com.ellefen.jdbc.oracle.OracleDriver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
			if (token.equalsIgnoreCase("informix")) {
				try {
					Class.forName("com.ellefen.jdbc.informix.InformixDriver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
			if (token.equalsIgnoreCase("sybase")) {
				try {
					Class.forName("com.ellefen.jdbc.sybase.SybaseDriver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
			if (token.equalsIgnoreCase("sqlserver")) {
				try {
					Class.forName("com.ellefen.jdbc.sqlserver.SQLServerDriver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
			if (token.equalsIgnoreCase("db2")) {
				try {
					Class.forName("com.ellefen.jdbc.db2.DB2Driver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
			if (token.equalsIgnoreCase("sequelink")) {
				try {
					Class.forName("com.ellefen.jdbc.sequelink.SequeLinkDriver").newInstance();
				} catch (Exception e) {
				}
				return;
			}
		}
    }

    private SQLException invalidUrlSyntax() {
		return new SQLException("SpyDriver: url syntax must be jdbc:spy:{target-url};options");
	}

	static
	{
		try
		{
			// A failed registration is written to DriverManager's log instead of thrown, so
			// loading the class still succeeds.
			DriverManager.registerDriver(new SpyDriver());
		}
		catch(SQLException se)
		{
			DriverManager.println((new StringBuilder()).append("SpyDriver: DriverManager.registerDriver() failed, ").append(se).toString());
		}
	}

	static String copyright = "Example Spy for JDBC, Copyright (c) 2003 Example Corp., 1997 - 2003";
	private SpyLoggerForDriver spyLogger;
}
