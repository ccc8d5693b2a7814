/*
 * Passes one new instance of this driver to the inherited registerDriver when the class is loaded,
 * and gives a command-line entry point that prints driver information.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseDriver;

import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public final class OurSQLDriver extends BaseDriver
{
	private static String footprint = "$Revision: #2 $";

	static {
		// Runs once, at class load, so loading the class is enough to make the driver available.
		registerDriver(new OurSQLDriver());
	}

	/**
	* The driver does not log through java.util.logging.
	*/
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	* Dump a bunch of driver information.
	*/
	public static void main(String args[])
	{
		try
		{
			BaseDriver d = new OurSQLDriver();
			OurSQLDriver.dumpDriverInfo(d);
		}
		catch (Exception ex)
		{
			// Any failure prints only its message to standard error.
			System.err.println(ex.getMessage());
		}
	}
}
