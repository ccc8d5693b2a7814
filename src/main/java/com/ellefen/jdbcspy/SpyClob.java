/*
 * Wraps a JDBC Clob so each Clob call is written to a shared SpyLogger. Each such method logs a
 * header and its arguments, calls enter, delegates to the real Clob, and calls leave. It then logs
 * OK with the result, or passes the failure through spyLogger.sqlException and throws what that
 * returns. Reader results are wrapped in SpyReader and ASCII input streams in SpyInputStream when
 * logIS is set, so their reads appear in the log. Writers and output streams are returned
 * unwrapped. Instances are numbered from a class-wide counter and print as Clob[n].
 */
package com.ellefen.jdbcspy;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
SpyClob class
*/
class SpyClob implements Clob
{
	/**
	Creates a new SpyClob
	@param in Clob for which to create a SpyClob.
	@param log SpyLogger to be used for this SpyClob.
	*/
	SpyClob(Clob in,SpyLogger log)
	{
		realClob=in;
		spyLogger=log;
		// This counter is separate from SpyBlob's, so a Clob[1] and a Blob[1] can exist together.
		// Numbering starts at 1 because of the pre-increment.
		id=++Id;
	}

	/**
	@see Clob#length()
	*/
	public final long length() throws SQLException
	{
		// toString supplies the Clob[n] label, and the leading newline separates this call from
		// the previous log block.
		spyLogger.println("\n"+toString()+".length()");
		spyLogger.enter();
		long ret;
		try
		{
			ret=realClob.length();
		}
		catch(Throwable sqle)
		{
			// leave runs before the exception is rethrown, keeping enter and leave paired when the
			// driver fails.
			spyLogger.leave();
			// Catching Throwable means runtime errors from the driver are also routed through
			// spyLogger.sqlException.
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#getSubString(long, int)
	*/
	public final String getSubString(long pos,int length) throws SQLException
	{
		spyLogger.println("\n"+toString()+".getSubString(long pos, int length)");
		spyLogger.println("pos = "+pos);
		spyLogger.println("length = "+length);
		spyLogger.enter();
		String ret;
		try
		{
			ret=realClob.getSubString(pos,length);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		// The returned substring is logged in full, however long it is.
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#getCharacterStream()
	*/
	public final Reader getCharacterStream() throws SQLException
	{
		spyLogger.println("\n"+toString()+".getCharacterStream()");
		spyLogger.enter();
		Reader ret;
		try
		{
			ret=realClob.getCharacterStream();
			// The Reader is wrapped only when stream logging is on and the driver returned one. A
			// null result is logged and returned as null.
			if (spyLogger.logIS && ret!=null)
				ret=new SpyReader(ret,spyLogger);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#getAsciiStream()
	*/
	public final InputStream getAsciiStream() throws SQLException
	{
		spyLogger.println("\n"+toString()+".getAsciiStream()");
		spyLogger.enter();
		InputStream ret;
		try
		{
			ret=realClob.getAsciiStream();
			// Same rule as for the Reader, but the byte stream gets a SpyInputStream wrapper.
			if (spyLogger.logIS && ret!=null)
				ret=new SpyInputStream(ret,spyLogger);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#position(String,long)
	*/
	public final long position(String searchstr,long start) throws SQLException
	{
		spyLogger.println("\n"+toString()+".position(String searchstr, long start)");
		spyLogger.println("searchstr = "+searchstr);
		spyLogger.println("start = "+start);
		spyLogger.enter();
		long ret;
		try
		{
			ret=realClob.position(searchstr,start);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#position(Clob,long)
	*/
	public final long position(Clob searchstr,long start) throws SQLException
	{
		spyLogger.println("\n"+toString()+".position(Clob searchstr, long start)");
		// The search Clob is printed through its own toString, so another SpyClob shows as
		// Clob[n].
		spyLogger.println("searchstr = "+searchstr);
		spyLogger.println("start = "+start);
		spyLogger.enter();
		long ret;
		try
		{
			ret=realClob.position(searchstr,start);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#setString(long, String)
	*/
	public final int setString(long pos,String str) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setString(long pos, String str)");
		spyLogger.println("pos = "+pos);
		spyLogger.println("str = "+str);
		spyLogger.enter();
		int ret;
		try
		{
			ret=realClob.setString(pos,str);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#setString(long, String, int, int)
	*/
	public final int setString(long pos,String str,int offset,int len) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setString(long pos, String str, int offset, int len)");
		spyLogger.println("pos = "+pos);
		// The whole string is logged, not just the len characters starting at offset that are
		// written.
		spyLogger.println("str = "+str);
		spyLogger.println("offset = "+offset);
		spyLogger.println("len = "+len);
		spyLogger.enter();
		int ret;
		try
		{
			ret=realClob.setString(pos,str,offset,len);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#setAsciiStream(long)
	*/
	public final OutputStream setAsciiStream(long pos) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setAsciiStream(long pos)");
		spyLogger.println("pos = "+pos);
		spyLogger.enter();
		OutputStream ret;
		try
		{
			// The returned stream is passed back unwrapped, so bytes written through it are not
			// logged.
			ret=realClob.setAsciiStream(pos);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#setCharacterStream(long)
	*/
	public final Writer setCharacterStream(long pos) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setCharacterStream(long pos)");
		spyLogger.println("pos = "+pos);
		spyLogger.enter();
		Writer ret;
		try
		{
			// The Writer is returned unwrapped as well, so characters written through it do not
			// reach the log.
			ret=realClob.setCharacterStream(pos);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Clob#truncate(long)
	*/
	public final void truncate(long len) throws SQLException
	{
		spyLogger.println("\n"+toString()+".truncate(long len)");
		spyLogger.println("len = "+len);
		spyLogger.enter();
		try
		{
			realClob.truncate(len);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		// truncate returns nothing, so the OK line carries no result.
		spyLogger.println("OK");
		return;
	}

    /**
	 @return String representation of this object.
	 */
	public final String toString()
	{
		// The label is what every log line for this object starts with, so it pairs calls with the
		// object they were made on.
		return "Clob["+id+"]";
	}
	
	private Clob realClob;
	private SpyLogger spyLogger;
	private int id;
	private static int Id=0;

	public final void free() throws SQLException
	{
		spyLogger.println("\n" + this + ".free()");
		spyLogger.enter();
		try
		{
			realClob.free();
		}
		catch (Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle);
		}
		spyLogger.leave();
		// free reports only OK because the real call returns nothing.
		spyLogger.println("OK");
	}

	public final Reader getCharacterStream(long pos, long length) throws SQLException
	{
		spyLogger.println("\n" + this + ".getCharacterStream(long pos, long length)");
		spyLogger.println("pos = " + pos);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		Reader ret;
		try
		{
			ret = realClob.getCharacterStream(pos, length);
		}
		catch (Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle);
		}
		spyLogger.leave();
		// Here the Reader is wrapped after leave rather than inside the try, unlike
		// getCharacterStream() without arguments.
		if (spyLogger.logIS && ret != null)
			ret = new SpyReader(ret, spyLogger);
		spyLogger.println("OK (" + ret + ")");
		return ret;
	}
}
