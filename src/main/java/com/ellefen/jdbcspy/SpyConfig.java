/*
 * Reads the spy's settings from a Properties object given to setProperties and turns each one into
 * a typed value: a log writer, the class name to load, and several yes/no or coded switches. Each
 * getter reads props afresh, so setProperties must run before any getter, or props is still null.
 * An unset or unrecognized value comes back as null, except the thread-name switch, which falls
 * back to false.
 */
package com.ellefen.jdbcspy;

import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class SpyConfig implements SpyConfigInterface
{
	public void setProperties(Properties props)
	{
		this.props = props;
	}


	public PrintWriter getLogWriter()
	{
		String str;
		
		// Prefixes are matched with startsWith. Any value starting with System.out gives an
		// autoflushing writer on standard output. "(file)spy.log" drops its 6 prefix characters to
		// give file name "spy.log". "(socket)localhost:4000" drops 8 to leave "localhost:4000".
		// Any other value gives no writer.
		str = props.getProperty("log");
		if (str == null)
		{
			return null;
		}
		if (str.startsWith("System.out"))
		{
			return new PrintWriter(System.out, true);
		}
		if (str.startsWith("(file)"))
		{
			return getFileLogWriter(str.substring(6));
		}
		if (str.startsWith("(socket)"))
		{
			return getSocketLogWriter(str.substring(8));
		}
		return null;
	}
	
	private PrintWriter getFileLogWriter(String str)
	{
		try
		{
			// The second argument opens the file in append mode, so earlier log output is kept; a
			// file that cannot be opened gives null.
			return new PrintWriter(new FileOutputStream(str, true));
		}
		catch(Exception e)
		{
		}
		return null;
	}

	private PrintWriter getSocketLogWriter(String str)
	{
		PrintWriter ps;
		int col;
		String host;
		String port;
		int portNr;
		Socket socket;
		
		try
		{
			// Splits at the first colon, so "localhost:4000" gives host "localhost" and port 4000;
			// a missing colon, a non-numeric port or a failed connect all end in null.
			col = str.indexOf(':');
			if (col == -1)
			{
				return null;
			}
			host = str.substring(0, col);
			port = str.substring(col + 1);
			portNr = Integer.parseInt(port);
			socket = new Socket(host, portNr);
			ps = new PrintWriter(socket.getOutputStream());
			ps.println("#logserver#");
			return ps;
		}
		catch(Exception e)
		{
		}
		return null;
	}

	private PrintStream getFileLogStream(String str)
	{
		try
		{
			return new PrintStream(new FileOutputStream(str));
		}
		catch(Exception e)
		{
		}
		return null;
	}

	private PrintStream getSocketLogStream(String str)
	{
		PrintStream ps;
		int col;
		String host;
		String port;
		int portNr;
		Socket socket;
		
		try
		{
			col = str.indexOf(':');
			if (col == -1)
			{
				return null;
			}
			host = str.substring(0, col);
			port = str.substring(col + 1);
			portNr = Integer.parseInt(port);
			socket = new Socket(host, portNr);
			ps = new PrintStream(socket.getOutputStream());
			ps.println("#logserver#");
			return ps;
		}
		catch(Exception e)
		{
		}
		return null;
	}


	public String getClassnameToLoad()
	{
		return props.getProperty("load");
	}

	public Boolean getLogTimestamp()
	{
		String str;
		
		str = props.getProperty("timestamp");
		if (str == null)
		{
			return null;
		}
		if (str.equalsIgnoreCase("yes"))
		{
			return Boolean.TRUE;
		}
		if (str.equalsIgnoreCase("no"))
		{
			return Boolean.FALSE;
		}
		return null;
	}

	public Integer getLogInputStreams()
	{
		String str;
		
		str = props.getProperty("logIS");
		if (str == null)
		{
			return null;
		}
		// Coded rather than boolean: 1 for yes, 2 for no, 3 for NoSingleRead, each matched without
		// regard to case.
		if (str.equalsIgnoreCase("yes"))
		{
			return new Integer(1);
		}
		if (str.equalsIgnoreCase("no"))
		{
			return new Integer(2);
		}
		if (str.equalsIgnoreCase("NoSingleRead"))
		{
			return new Integer(3);
		}
		return null;
	}
	
	public Integer getLogLobs()
	{
		String str;
		
		str = props.getProperty("logLobs");
		if (str == null)
		{
			return null;
		}
		if (str.equalsIgnoreCase("yes"))
		{
			return new Integer(1);
		}
		if (str.equalsIgnoreCase("no"))
		{
			return new Integer(2);
		}
		return null;
	}

	public boolean getLogThreadName()
	{
		String str;
		
		str = props.getProperty("logTName");
		// Only yes, in any case, turns this on; a missing property compares as false rather than
		// throwing.
		return "YES".equalsIgnoreCase(str);
	}

	public Integer getLineLimit()
	{
		String str;
		
		str = props.getProperty("linelimit");
		if (str == null)
		{
			return null;
		}
		try
		{
			// Integer.valueOf rejects spaces or a decimal point, so " 80" or "80.5" give null,
			// while "-5" is returned as -5.
			return Integer.valueOf(str);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	Properties props;
}
