/*
 * Wraps a driver Blob, which must be a BaseBlob, so each JDBC Blob call is written to a SpyLogger
 * with its arguments and outcome. Each method logs a header and its arguments, calls enter,
 * delegates to the real blob, then calls leave and logs "OK" with the result. On failure, leave is
 * still called before the error is converted by sqlException and thrown. getBinaryStream() also
 * wraps the returned stream in a SpyInputStream when the logger's logIS switch is on, and a static
 * counter numbers instances for the "Blob[n]" prefix of each log line.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseBlob;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

class SpyBlob implements Blob
{
    private static String footprint = "$Revision: #1 $";

    private BaseBlob realBlob;
    private SpyLogger spyLogger;
    private int id;

    SpyBlob(Blob blob, SpyLogger spyLogger)
    {
        // The argument must be a BaseBlob; any other Blob makes this cast throw
        // ClassCastException, while a null is stored as null.
        this.realBlob  = (BaseBlob)blob;
        this.spyLogger = spyLogger;
        // Pre-increment gives the first wrapper id 1, and ids follow construction order across all
        // SpyBlob instances.
        this.id  = ++Id;
    }

    public final long length() throws SQLException
    {
        spyLogger.println("\n" + this + ".length()");
        // enter is paired with leave around the delegated call; each path below, success or
        // failure, calls leave exactly once.
        spyLogger.enter();

        long len;

        try
        {
            len = realBlob.length();
        }
        catch (Throwable t)
        {
            // leave runs before the rethrow so that a failing call still closes the enter made
            // above.
            spyLogger.leave();
            // Any Throwable is passed to sqlException and its result thrown, so callers only see
            // what that method returns.
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK" + " (" + len + ")");
        return len;
    }

    public final byte[] getBytes(long pos, int length) throws SQLException
    {
        spyLogger.println("\n" + this + ".getBytes(long pos, int length)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("length = " + length);
        spyLogger.enter();

        byte[] bytes;

        try
        {
            bytes = realBlob.getBytes(pos, length);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        // The returned bytes are logged through bytesToString and returned as the same array the
        // real blob gave.
        spyLogger.println("OK" + " (" + spyLogger.bytesToString(bytes) + ")");
        return bytes;
    }

    public final InputStream getBinaryStream() throws SQLException
    {
        spyLogger.println("\n" + this + ".getBinaryStream()");
        spyLogger.enter();

        InputStream is;

        try
        {
            is = realBlob.getBinaryStream();
            // Wrapping happens only when logIS is set and a stream exists; a null stream is
            // returned unwrapped and logged as "OK (null)".
            if (spyLogger.logIS && is != null)
            {
                is = new SpyInputStream(is, spyLogger);
            }
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        // Logs the stream's toString, which is the SpyInputStream wrapper's when wrapping took
        // place.
        spyLogger.println("OK" + " (" + is + ")");
        return is;
    }

    public final long position(byte[] pattern, long start) throws SQLException
    {
        spyLogger.println("\n" + this + ".position(byte[] pattern, long start)");
        spyLogger.println("pattern = " + spyLogger.bytesToString(pattern));
        spyLogger.println("start = " + start);
        spyLogger.enter();

        long pos;

        try
        {
            pos = realBlob.position(pattern, start);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK" + " (" + pos + ")");
        return pos;
    }

    public final long position(Blob pattern, long start) throws SQLException
    {
        spyLogger.println("\n" + this + ".position(Blob pattern, long start)");
        // The pattern Blob is logged via its toString and passed to the real blob unchanged, so a
        // SpyBlob pattern reaches the driver as the wrapper.
        spyLogger.println("pattern = " + pattern);
        spyLogger.println("start = " + start);
        spyLogger.enter();

        long pos;

        try
        {
            pos = realBlob.position(pattern, start);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK" + " (" + pos + ")");
        return pos;
    }

    public final int setBytes(long pos, byte[] bytes) throws SQLException
    {
        spyLogger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
        spyLogger.println("pos = " + pos);
        spyLogger.println("bytes = " + spyLogger.bytesToString(bytes));
        spyLogger.enter();

        int stat;

        try
        {
            stat = realBlob.setBytes(pos, bytes);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK" + " (" + stat + ")");
        return stat;
    }

    public final int setBytes(long pos, byte[] bytes, int offset, int len)
        throws SQLException
    {
        spyLogger.println("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
        spyLogger.println("pos = " + pos);
        // The whole array is logged even though offset and len select the part passed on; both are
        // logged on the next lines.
        spyLogger.println("bytes = " + spyLogger.bytesToString(bytes));
        spyLogger.println("offset = " + offset);
        spyLogger.println("len = " + len);
        spyLogger.enter();

        int stat;

        try
        {
            stat = realBlob.setBytes(pos, bytes, offset, len);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK" + " (" + stat + ")");
        return stat;
    }

    public final OutputStream setBinaryStream(long pos) throws SQLException
    {
        spyLogger.println("\n" + this + ".setBinaryStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.enter();

        OutputStream os;

        try
        {
            os = realBlob.setBinaryStream(pos);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        // The output stream is returned as the real blob gave it, and only its toString is logged.
        spyLogger.println("OK" + " (" + os + ")");
        return os;
    }

    public final void truncate(long len) throws SQLException
    {
        spyLogger.println("\n" + this + ".truncate(long len)");
        spyLogger.println("len = " + len);
        spyLogger.enter();

        try
        {
            realBlob.truncate(len);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Prefix for every log header, for example "Blob[4].length()".
     */
    public final String toString()
    {
        return "Blob[" + id + "]";
    }

    /**
     * Shared counter behind id; it is never reset, so numbers keep rising for the life of the
     * class.
     */
    private static int Id  = 0;


    // JDBC 4.0

    public void free() throws SQLException {
        spyLogger.println("\n" + this + ".free()");
        spyLogger.enter();

        try
        {
            realBlob.free();
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        spyLogger.println("OK");
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        spyLogger.println("\n" + this + ".getBinaryStream(long pos, long length)");
	spyLogger.println("pos = " + pos);
	spyLogger.println("length = " + length);
        spyLogger.enter();

        InputStream is = null;

        try
        {
            is = realBlob.getBinaryStream(pos, length);
        }
        catch (Throwable t)
        {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }

        spyLogger.leave();
        // Only "OK" is logged here, and the stream is returned as the real blob gave it, whatever
        // logIS is.
        spyLogger.println("OK");
	return is;
    }
}
