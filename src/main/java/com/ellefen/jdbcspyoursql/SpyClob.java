/*
 * Wraps a driver Clob and forwards each Clob call to it, tracing the call through a shared
 * SpyLogger. Every method follows one pattern: print a header naming this wrapper and method (for
 * example "Clob[3].length()") and its arguments, call enter(), invoke the real Clob, call leave(),
 * then print "OK" with the result. If the real call throws anything, leave() runs first and the
 * Throwable is passed to spyLogger.sqlException, which builds the exception that is actually
 * thrown. The two no-argument read-stream methods may return logging wrappers instead of the
 * driver's stream, depending on the logger's logIS flag.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseClob;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * The SpyClob class implements a JDBC interface for logging purposes.
 * 
 */
class SpyClob implements Clob
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Driver object every call is delegated to.
     */
    private BaseClob realClob;
    /**
     * Shared logger that receives every trace line and brackets each delegated call with enter()
     * and leave().
     */
    private SpyLogger spyLogger;
    /**
     * Number shown by toString, taken from the class-wide counter Id.
     */
    private int id;


    //-------------------------- CONSTRUCTORS --------------------------------
   
    SpyClob(Clob realClob, SpyLogger spyLogger)
    {
        // The cast throws ClassCastException if the driver's Clob is not a BaseClob, so wrapping
        // fails at construction rather than at first use.
        this.realClob = (BaseClob)realClob;
        this.spyLogger = spyLogger;
        // Pre-increment on a counter starting at 0, so the first SpyClob is "Clob[1]" and the next
        // "Clob[2]".
        id = ++Id;
    }

    // ---------------------------- PUBLIC METHODS ---------------------------

    
    //----------------------------------------------------------------------
    // Overridden from Clob

    public final long length() throws SQLException 
    { 
        long l;

        // The leading newline separates each call's trace block from the previous call's "OK"
        // line.
        spyLogger.println("\n" + this + ".length()");
        spyLogger.enter();
        try
        {
            l = realClob.length();
        }
        catch (Throwable t)
        {
            // leave() must run before the throw so every enter() is matched exactly once on the
            // failure path, as it is on the normal path below.
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // Logged after leave(), so it reads as the outcome of the call, e.g. "OK (42)" for a
        // 42-character value.
        spyLogger.println("OK (" + l + ")");
        return l;
        
    }

    public final String getSubString(long pos, int length) throws SQLException 
    {
        String str;
        spyLogger.println("\n" + this + ".getSubString(long pos, int length)");
        // Arguments are logged before the delegated call, so they are recorded even when that call
        // fails.
        spyLogger.println("pos = " + pos);
        spyLogger.println("length = " + length);
        spyLogger.enter();
        try
        {
            str = realClob.getSubString(pos, length);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + str + ")");
        return str;
    }

    public final Reader getCharacterStream() throws SQLException
    {
        Reader r;
        spyLogger.println("\n" + this + ".getCharacterStream()");
        spyLogger.enter();
        try
        {
            r = realClob.getCharacterStream();
            // Wrapping happens only when logIS is set and the driver returned a reader; a null
            // reader is returned unchanged, and the OK line then shows the SpyReader rather than
            // the driver's reader.
            if (spyLogger.logIS && r != null)
                r = new SpyReader(r, spyLogger);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + r + ")");
        return r;
    }

    public final InputStream getAsciiStream() throws SQLException
    {
        InputStream is;
        spyLogger.println("\n" + this + ".getAsciiStream()");
        spyLogger.enter();
        try
        {
            is = realClob.getAsciiStream();
            // Same rule as for the character stream, using SpyInputStream.
            if (spyLogger.logIS && is != null)
                is = new SpyInputStream(is, spyLogger);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + is + ")");
        return is;
    }

    public final long position(String searchstr, long start) throws SQLException
    {
        long l;
        spyLogger.println("\n" + this + ".position(String searchstr, long start)");
        spyLogger.println("searchstr = " + searchstr);
        spyLogger.println("start = " + start);
        spyLogger.enter();
        try
        {
            l = realClob.position(searchstr, start);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + l + ")");
        return l;
    }

    public final long position(Clob searchstr, long start) throws SQLException
    {
        long l;
        spyLogger.println("\n" + this + ".position(Clob searchstr, long start)");
        // The pattern Clob is logged through its own toString.
        spyLogger.println("searchstr = " + searchstr);
        spyLogger.println("start = " + start);
        spyLogger.enter();
        try
        {
            l = realClob.position(searchstr, start);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + l + ")");
        return l;
    }

    public final int setString(long pos, String str) throws SQLException
    {
        int i;
        spyLogger.println("\n" + this + ".setString(long pos, String str)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("str = " + str);
        spyLogger.enter();
        try
        {
            // The driver's count of characters written is returned and logged unchanged.
            i = realClob.setString(pos, str);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + i + ")");
        return i;
    }

    public final int setString(long pos, String str, int offset, int len) throws SQLException
    {
        int i;
        spyLogger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("str = " + str);
        spyLogger.println("offset = " + offset);
        // Each of the four arguments gets its own log line, and all are passed through unchanged.
        spyLogger.println("len = " + len);
        spyLogger.enter();
        try
        {
            i = realClob.setString(pos, str, offset, len);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + i + ")");
        return i;
    }

    public final OutputStream setAsciiStream(long pos) throws SQLException
    {
        OutputStream os;
        spyLogger.println("\n" + this + ".setAsciiStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.enter();
        try
        {
            // Unlike the read streams, the returned OutputStream is never wrapped, so writes
            // through it are not traced.
            os = realClob.setAsciiStream(pos);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + os + ")");
        return os;
    }

    public final Writer setCharacterStream(long pos) throws SQLException
    {
        Writer w;
        spyLogger.println("\n" + this + ".setCharacterStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.enter();
        try
        {
            // The Writer is also returned as the driver gave it, without a logging wrapper.
            w = realClob.setCharacterStream(pos);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + w + ")");
        return w;
    }

    public final void truncate(long len) throws SQLException
    {
        spyLogger.println("\n" + this + ".truncate(long len)");
        spyLogger.println("len = " + len);
        spyLogger.enter();
        try
        {
            realClob.truncate(len);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // truncate has no result, so success logs a bare "OK".
        spyLogger.println("OK");
    }

    //----------------------------------------------------------------------
    // Overridden from Object

    public final String toString()
    {
        // Label that prefixes every trace line of this wrapper, e.g. "Clob[7]".
        return "Clob[" + id + "]";
    }

    // ----------------------------- PRIVATE --------------------------------
    
    private static int Id = 0;

	@Override
	public void free() throws SQLException {
        // Same trace pattern as the other methods; success logs a bare "OK".
        spyLogger.println("\n" + this + ".free()");
        spyLogger.enter();
        try {
            realClob.free();
        } catch (Throwable t) {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
	}
	
	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
        // This variant logs neither pos nor length, returns the driver's reader as is whatever
        // logIS says, and its OK line omits the reader.
        spyLogger.println("\n" + this + ".getCharacterStream(long pos, long length)");
        spyLogger.enter();
        
        Reader rdr = null;
        try {
        	rdr = realClob.getCharacterStream(pos, length);
        } catch (Throwable t) {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
		return rdr;
	}

}
