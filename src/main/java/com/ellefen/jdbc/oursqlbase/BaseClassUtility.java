/*
 * Picks the BaseClassCreator implementation once, when the class is loaded, from the JVM version
 * and the ELLEFEN.includeFinalizers system property. It also creates connections and URL parsers
 * by loading driver-specific classes whose names are built from a root name. That root name is cut
 * out of a qualified class name.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class BaseClassUtility 
{
	private static String footprint = "$Revision: #11 $";

	/**
	 * Set only by the static initializer below; getConnection calls it without a null check.
	 */
	public static BaseClassCreator classCreator = null;

 
	static
	{
		float version;

		version = UtilJDKVersionChecker.getJVMVersion();
		
		String includeFinalizersProperty = getSystemProperty("ELLEFEN.includeFinalizers");
		boolean includeFinalizers = true;
		
		// Only the value false, in any letter case, turns finalizers off; a missing property or
		// any other value leaves them on.
		if ((includeFinalizersProperty) != null && (includeFinalizersProperty.equalsIgnoreCase("FALSE")))
			includeFinalizers = false;
		
		// A version below 1.6 selects the pre-JDBC 4.0 creators, and 1.6 or above selects the JDBC
		// 4.0 ones.
		if (version < 1.6)
		{
			if (includeFinalizers)
				classCreator = new BaseClassWithFinalizerCreatorForPreJDBC40();
			else
			classCreator = new BaseClassCreatorForPreJDBC40();
		}
		else
		{
			if (includeFinalizers) 
				classCreator = new BaseClassWithFinalizerCreatorForJDBC40();
			else
				classCreator = new BaseClassCreatorForJDBC40();	
		}
	}

	private static String getSystemProperty(final String name) {
		try {
			// A privileged action lets the property be read under a security manager, and any
			// Throwable maps to null, which leaves finalizers enabled.
			return (String) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return System.getProperty(name);
				}
			});
		} catch (Throwable t) {
			return null;
		}
	}

	protected static String getRootName(BaseDriver driver)
	{
		return getRootName(driver.toString(),"Driver"); 
	}

	protected static BaseConnection getConnection(BaseDriver driver)
	{
		return getConnection(getRootName(driver));
	}

	public static BaseConnection getConnection(String driverName)
	{
		BaseConnection conn = classCreator.createConnection();
		// This is null when the driver's ImplConnection class cannot be loaded.
		conn.implConnection = getImplConnection(driverName);
		conn.driverName = driverName;
		return conn;
	}

	public static BaseImplConnection getImplConnection(String driverName)
	{
		BaseImplConnection implConn = null;
		try
		{
			// Example: driverName "Foo" gives com.ellefen.jdbc.foo.FooImplConnection. A load failure
			// yields null.
			String className = "com.ellefen.jdbc." + driverName.toLowerCase() + "." + driverName + "ImplConnection";
			implConn = (BaseImplConnection) Class.forName(className).newInstance();
		}
		catch (Exception e) {}
		return implConn;
	}

	public static BaseURLParser getURLParser(String rootName)
	{
		BaseURLParser parser = null;
		try
		{
			parser = (BaseURLParser) Class.forName("com.ellefen.jdbc." + rootName.toLowerCase() + "." + rootName + "URLParser").newInstance();
		}
		catch (ClassNotFoundException cnfe)

		{
			// A missing driver-specific parser falls back to the generic parser, while
			// instantiation or access failures return null.
			parser = new BaseURLParserConnectDrivers();
		}		
		catch (InstantiationException ie) { }
		catch (IllegalAccessException cnfe)	{ }
		return parser;
	}

	public static String getRootName(String fullName, String rootNameSuffix)
	{
		int nextDotIndex = 0;
		int lastDotIndex = 0;
		int rootNameIndex = 0;
		int rootNameSuffixIndex = 0;

		// Stops at the last dot, for example 5 in "com.a.FooDriver". With no dot at all,
		// lastDotIndex stays 0, so the first character is skipped: "FooDriver" gives "oo".
		do
		 {
		  lastDotIndex = nextDotIndex;
		  nextDotIndex = fullName.indexOf(".", lastDotIndex + 1);
		 }
		while (nextDotIndex != -1);

		rootNameIndex = lastDotIndex + 1;

		// For "com.a.FooDriver" with suffix "Driver", the search starts at 6, finds 9 and returns
		// "Foo". A missing suffix gives -1, and substring then throws
		// StringIndexOutOfBoundsException.
		rootNameSuffixIndex = fullName.indexOf(rootNameSuffix, rootNameIndex);

		return fullName.substring(rootNameIndex, rootNameSuffixIndex);
	}
	
	public static boolean isBrandedSunDriver() {
		String driver = "com.ellefen";
		return (driver.indexOf("sun.sql") != -1);
	}
	
	public static boolean exposeCtsIncompatibleOptions() {
		String driver = "com.ellefen";
		return (driver.indexOf("sun.sql") == -1);
	}	
}
