/*
 * Wraps an InputStream so that each call is written to the spy's log and then handed to the real
 * stream. Each method follows the same order: log the call with this stream's name and its
 * arguments, call enter, delegate, call leave, then log OK with the result. On failure, leave runs
 * before the failure line, and the exception still reaches the caller. Only read() logs
 * conditionally, under the logger's logSingleRead flag.
 */
package com.ellefen.jdbcspy;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream extends InputStream
{
    SpyInputStream(InputStream is, SpyLogger spylog)
    {
        realInputStream = is;
        spyLogger = spylog;
        // Numbers streams from a counter shared by all instances; the number appears in toString
        // as InputStream[n] and so prefixes every log line for this stream.
        id = ++Id;
    }

    public final int available() throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".available()").toString());
        spyLogger.enter();
        // Starts at 0 only to satisfy definite assignment; on the path that reaches the OK line it
        // holds the real stream's estimate.
        int count = 0;
        try {
            count = realInputStream.available();
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        spyLogger.println((new StringBuilder()).append("OK (").append(count).append(")").toString());
        return count;
    }

    public final void close() throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".close()").toString());
        spyLogger.enter();
        try {
            // Closing is passed straight on, so closing the spy closes the wrapped stream.
            realInputStream.close();
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final void mark(int readlimit)
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".mark(int readlimit)").toString());
        spyLogger.println((new StringBuilder()).append("readlimit = ").append(readlimit).toString());
        spyLogger.enter();
        realInputStream.mark(readlimit);
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final boolean markSupported()
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".markSupported()").toString());
        spyLogger.enter();
        boolean flag = realInputStream.markSupported();
        spyLogger.leave();
        spyLogger.println((new StringBuilder()).append("OK (").append(flag).append(")").toString());
        return flag;
    }

    public final int read() throws IOException
    {
        // Single-byte reads log their call and result only when logSingleRead is set, since they
        // may arrive once per byte; enter and leave still run every time, so their pairing is the
        // same either way.
        if(spyLogger.logSingleRead)
            spyLogger.println((new StringBuilder()).append("\n").append(this).append(".read()").toString());
        spyLogger.enter();
        int count = 0;
        try {
            count = realInputStream.read();
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {        	
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        if(spyLogger.logSingleRead)
            spyLogger.println((new StringBuilder()).append("OK (").append(count).append(")").toString());
        // The byte as 0 to 255, or -1 at end of stream, returned unchanged from the real stream.
        return count;
    }

    public final int read(byte b[]) throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".read(byte b[])").toString());
        // Only the buffer length is logged, never its contents; a null buffer is noted and still
        // passed on, leaving the real stream to reject it.
        if(b != null)
            spyLogger.println((new StringBuilder()).append("b.length = ").append(b.length).toString());
        else
            spyLogger.println("b = null");
        spyLogger.enter();
        int count = 0;
        try {
            count = realInputStream.read(b);
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        // The number of bytes read, or -1 at end of stream, logged and returned unchanged.
        spyLogger.println((new StringBuilder()).append("OK (").append(count).append(")").toString());
        return count;
    }

    public final int read(byte b[], int off, int len) throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".read(byte b[], int off, int len)").toString());
        if(b != null)
            spyLogger.println((new StringBuilder()).append("b.length = ").append(b.length).toString());
        else
            spyLogger.println("b = null");
        // Offset and length are logged as given and not checked here; the real stream enforces
        // their range.
        spyLogger.println((new StringBuilder()).append("off = ").append(off).toString());
        spyLogger.println((new StringBuilder()).append("len = ").append(len).toString());
        spyLogger.enter();
        int count = 0;
        try {
            count = realInputStream.read(b, off, len);
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        spyLogger.println((new StringBuilder()).append("OK (").append(count).append(")").toString());
        return count;
    }

    /**
     * The lock is taken on the spy object, not on the wrapped stream.
     */
    public final synchronized void reset() throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".reset()").toString());
        spyLogger.enter();
        try {
            realInputStream.reset();
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public final long skip(long n) throws IOException
    {
        spyLogger.println((new StringBuilder()).append("\n").append(this).append(".skip(long n)").toString());
        spyLogger.println((new StringBuilder()).append("n = ").append(n).toString());
        spyLogger.enter();
        long count = 0L;
        try {
            // The real stream may skip fewer than n bytes, for example at end of stream; the count
            // logged and returned is what it actually skipped.
            count = realInputStream.skip(n);
        } catch(IOException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (RuntimeException e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Error e) {
            spyLogger.leave();
            spyLogger.println((new StringBuilder()).append("***").append(e.toString()).append("***").toString());
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {        	
            spyLogger.leave();
            spyLogger.sqlException(t);
            throw new Error();
        }
        spyLogger.leave();
        spyLogger.println((new StringBuilder()).append("OK (").append(count).append(")").toString());
        return count;
    }

    public final String toString()
    {
        return (new StringBuilder()).append("InputStream[").append(id).append("]").toString();
    }

    /**
     * The wrapped stream; every call is delegated to it, and it is set only in the constructor.
     */
    private InputStream realInputStream;
    private SpyLogger spyLogger;
    private int id;
    private static int Id = 0;
}
