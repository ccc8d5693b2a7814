/*
 * Wraps a JDBC Blob and logs each Blob call through a shared SpyLogger. Each such method prints a
 * header line and its arguments, then calls enter, delegates to the real Blob, and calls leave. It
 * then logs OK with the result or rethrows the failure. Binary input streams are wrapped in
 * SpyInputStream when logIS is set, so their reads are logged too. The output stream from
 * setBinaryStream is returned unwrapped. Each instance takes a number from a class-wide counter
 * and prints itself as Blob[n].
 */
package com.ellefen.jdbcspy;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
SpyBlob class
*/
class SpyBlob implements Blob
{
	/**
	Creates a new SpyBlob
	@param in Blob for which to create a SpyBlob.
	@param log SpyLogger to be used for this SpyBlob.
	*/
	SpyBlob(Blob in,SpyLogger log)
	{
		realBlob=in;
		spyLogger=log;
		// Pre-incrementing the shared counter numbers instances from 1: the first SpyBlob is
		// Blob[1], the next Blob[2].
		id=++Id;
	}

	/**
	@see Blob#length()
	*/
	public final long length() throws SQLException
	{
		// The leading newline starts each call's log block on a fresh line.
		spyLogger.println("\n"+toString()+".length()");
		spyLogger.enter();
		long ret;
		try
		{
			ret=realBlob.length();
		}
		catch(Throwable sqle)
		{
			// leave is also called on the failure path, so every enter is matched by one leave
			// whether the real call returns or throws.
			spyLogger.leave();
			// Any Throwable from the real Blob, runtime errors included, goes to
			// spyLogger.sqlException, and the exception it returns is thrown instead.
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK ("+ret+")");
		return ret;
	}

	/**
	@see Blob#getBytes(long, int)
	*/
	public final byte[] getBytes(long pos,int length) throws SQLException
	{
		spyLogger.println("\n"+toString()+".getBytes(long pos, int length)");
		spyLogger.println("pos = "+pos);
		spyLogger.println("length = "+length);
		spyLogger.enter();
		byte[] ret;
		try
		{
			ret=realBlob.getBytes(pos,length);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		// bytesToString is used because concatenating a byte array directly would print only its
		// type and hash, not its contents.
		spyLogger.println("OK ("+spyLogger.bytesToString(ret)+")");
		return ret;
	}

	/**
	@see Blob#getBinaryStream()
	*/
	public final InputStream getBinaryStream() throws SQLException
	{
		spyLogger.println("\n"+toString()+".getBinaryStream()");
		spyLogger.enter();
		InputStream ret;
		try
		{
			ret=realBlob.getBinaryStream();
			// Only a non-null stream is wrapped, and only when stream logging is on. The OK line
			// then shows the wrapper, not the driver's stream.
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
	@see Blob#position(byte[], long)
	*/
	public final long position(byte[] pattern,long start) throws SQLException
	{
		spyLogger.println("\n"+toString()+".position(byte[] pattern, long start)");
		spyLogger.println("pattern = "+spyLogger.bytesToString(pattern));
		spyLogger.println("start = "+start);
		spyLogger.enter();
		long ret;
		try
		{
			ret=realBlob.position(pattern,start);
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
	@see Blob#position(Blob,long)
	*/
	public final long position(Blob pattern,long start) throws SQLException
	{
		spyLogger.println("\n"+toString()+".position(Blob pattern, long start)");
		// The pattern is printed through its own toString, so another SpyBlob appears as Blob[n].
		spyLogger.println("pattern = "+pattern);
		spyLogger.println("start = "+start);
		spyLogger.enter();
		long ret;
		try
		{
			ret=realBlob.position(pattern,start);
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
	@see Blob#setBytes(long, byte[])
	*/
	public final int setBytes(long pos,byte[] bytes) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setBytes(long pos, byte[] bytes)");
		spyLogger.println("pos = "+pos);
		spyLogger.println("bytes = "+spyLogger.bytesToString(bytes));
		spyLogger.enter();
		int ret;
		try
		{
			ret=realBlob.setBytes(pos,bytes);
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
	@see Blob#setBytes(long, byte[], int, int)
	*/
	public final int setBytes(long pos,byte[] bytes,int offset,int len) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setBytes(long pos, byte[] bytes, int offset, int len)");
		spyLogger.println("pos = "+pos);
		// The whole array is logged even though only len bytes from offset are written.
		spyLogger.println("bytes = "+spyLogger.bytesToString(bytes));
		spyLogger.println("offset = "+offset);
		spyLogger.println("len = "+len);
		spyLogger.enter();
		int ret;
		try
		{
			ret=realBlob.setBytes(pos,bytes,offset,len);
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
	@see Blob#setBinaryStream(long)
	*/
	public final OutputStream setBinaryStream(long pos) throws SQLException
	{
		spyLogger.println("\n"+toString()+".setBinaryStream(long pos)");
		spyLogger.println("pos = "+pos);
		spyLogger.enter();
		OutputStream ret;
		try
		{
			// The returned stream is not wrapped, so writes made through it are not logged.
			ret=realBlob.setBinaryStream(pos);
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
	@see Blob#truncate(long)
	*/
	public final void truncate(long len) throws SQLException
	{
		spyLogger.println("\n"+toString()+".truncate(long len)");
		spyLogger.println("len = "+len);
		spyLogger.enter();
		try
		{
			realBlob.truncate(len);
		}
		catch(Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle); 
		}
		spyLogger.leave();
		spyLogger.println("OK");
		return;
	}
	
    /**
	 @return String representation of this object.
	 */
	public final String toString()
	{
		// The id gives a short label that ties a later call or returned stream back to this
		// object's log lines.
		return "Blob["+id+"]";
	}
	
	private Blob realBlob;
	private SpyLogger spyLogger;
	private int id;
	private static int Id=0;

	public final void free() throws SQLException
	{
		spyLogger.println("\n" + this + ".free()");
		spyLogger.enter();
		try
		{
			realBlob.free();
		}
		catch (Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle);
		}
		spyLogger.leave();
		spyLogger.println("OK");
	}

	public final InputStream getBinaryStream(long pos, long length) throws SQLException
	{
		spyLogger.println("\n" + this + ".getBinaryStream(long pos, long length)");
		spyLogger.println("pos = " + pos);
		spyLogger.println("length = " + length);
		spyLogger.enter();
		InputStream ret;
		try
		{
			ret = realBlob.getBinaryStream(pos, length);
		}
		catch (Throwable sqle)
		{
			spyLogger.leave();
			throw spyLogger.sqlException(sqle);
		}
		spyLogger.leave();
		// Unlike getBinaryStream(), wrapping here happens after leave, outside the try block.
		if (spyLogger.logIS && ret != null)
			ret = new SpyInputStream(ret, spyLogger);
		spyLogger.println("OK (" + ret + ")");
		return ret;
	}
}
