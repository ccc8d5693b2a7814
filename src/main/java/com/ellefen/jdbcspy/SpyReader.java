/*
 * Wraps a java.io.Reader so that each call is logged through a SpyLogger and then delegated to the
 * wrapped reader. Each method logs the call and its arguments, calls enter, delegates, calls leave
 * and logs the result. On failure, leave still runs before the exception is logged between
 * asterisks and rethrown. IOException, RuntimeException and Error are rethrown as the same object
 * after fillInStackTrace. Any other Throwable is passed to sqlException and replaced by a bare
 * Error, since these methods may only declare IOException. The single-character read logs its call
 * and result only when the logger's logSingleRead flag is set.
 */
package com.ellefen.jdbcspy;

import java.io.IOException;
import java.io.Reader;

class SpyReader extends Reader
{
  /**
   * Package-private; the id comes from a class-wide counter, so the first reader wrapper is
   * numbered 1.
   */
  SpyReader(Reader realReader, SpyLogger sl)
  {
    this.realReader = realReader;
    spyLogger = sl;

    id=++Id;
  }

/**
 * Closing the wrapper closes the wrapped reader; the wrapper holds no other resource of its own.
 */
public final void close()
  throws IOException
  {
    spyLogger.println("\n"+this+".close()");
    spyLogger.enter();

    try
    {
      realReader.close();
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      // fillInStackTrace replaces the recorded stack trace of e with one taken here, so the
      // rethrown exception's trace starts in this wrapper rather than inside the wrapped reader.
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      // The object returned by sqlException is not thrown; only the logging side of that call is
      // kept.
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }

    spyLogger.leave();
    spyLogger.println("OK");
  }

public final boolean ready()
  throws IOException
  {
    spyLogger.println("\n"+this+".ready()");
    spyLogger.enter();

    boolean something;
    try
    {
      something = realReader.ready();
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }
    spyLogger.leave();
    // The flag from the wrapped reader is logged and returned unchanged.
    spyLogger.println("OK ("+something+")");
    return something;
  }

public final void mark(int readAheadLimit)
  throws IOException
  {
    spyLogger.println("\n"+this+".mark(int readAheadLimit)");

    // The limit is logged as given; checking it is left to the wrapped reader.
    spyLogger.println("readAheadLimit = " + readAheadLimit);
    spyLogger.enter();

    try
    {
      realReader.mark(readAheadLimit);
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }

    spyLogger.leave();
    spyLogger.println("OK");
  }

/**
 * Declares no checked exception and has no try block; the wrapped reader's answer is logged and
 * returned as is.
 */
public final boolean markSupported()
  {
    spyLogger.println("\n"+this+".markSupported()");
    spyLogger.enter();

    boolean supported = realReader.markSupported();
    spyLogger.leave();
    spyLogger.println("OK ("+supported+")");
    return supported;
  }

public final int read()
  throws IOException
  {
    // This method may run once per character, so the call line and result line are gated by
    // logSingleRead; enter and leave still run on every call, and failures are logged whatever the
    // flag.
    if(spyLogger.logSingleRead)
    {
    	spyLogger.println("\n"+this+".read()");
    }
    spyLogger.enter();

    int c;
    try
    {
      // Holds the character as an int, or -1 at end of stream; it is logged as a number, so 'A'
      // shows as "OK (65)".
      c = realReader.read();
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }
    spyLogger.leave();
    if(spyLogger.logSingleRead)
    {
    	spyLogger.println("OK ("+c+")");
    }
    return c;
  }

public final int read(char[] cbuf)
  throws IOException
  {
    spyLogger.println("\n"+this+".read(char[] cbuf)");
    // The null check only keeps the logging from failing on cbuf.length; a null array is still
    // passed to the wrapped reader, which decides how to fail.
    if (cbuf != null)
      spyLogger.println("cbuf.length = " + cbuf.length);
    else
      spyLogger.println("cbuf = null");
    spyLogger.enter();

    int count;
    try
    {
      count = realReader.read(cbuf);
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }
    spyLogger.leave();
    // The count is what the wrapped reader returns, the number of chars read or -1 at end of
    // stream, logged for example as "OK (-1)".
    spyLogger.println("OK ("+count+")");
    return count;
  }

public final int read(char[] cbuf, int off, int len)
  throws IOException
  {
    spyLogger.println("\n"+this+".read(char[] cbuf, int off, int len)");
    if (cbuf != null)
      spyLogger.println("cbuf.length = " + cbuf.length);
    else
      spyLogger.println("cbuf = null");
    // off and len are logged without checks; a 10-char buffer with off 8 and len 5 is still passed
    // through, and the wrapped reader's exception is logged and rethrown.
    spyLogger.println("off = " + off);
    spyLogger.println("len = " + len);
    spyLogger.enter();
    int count;
    try
    {
      count = realReader.read(cbuf, off, len);
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }
    spyLogger.leave();
    spyLogger.println("OK ("+count+")");
    return count;
  }

public final void reset()
  throws IOException
  {
    spyLogger.println("\n"+this+".reset()");
    spyLogger.enter();
    try
    {
      // The wrapper keeps no mark of its own, so whether reset succeeds depends on an earlier mark
      // forwarded to the wrapped reader.
      realReader.reset();
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }

    spyLogger.leave();
    spyLogger.println("OK");
  }

public final long skip(long n)
  throws IOException
  {
    spyLogger.println("\n"+this+".skip(long n)");
    spyLogger.println("n = " + n);
    spyLogger.enter();

    long actual;
    try
    {
      // The count actually skipped may be smaller than n, and that count, not n, is what gets
      // logged and returned.
      actual = realReader.skip(n);
    }
    catch (IOException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e)
    {
      spyLogger.leave();
      spyLogger.println("***"+e.toString()+"***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();  // the SQLException cannot be thrown from here
    }
    spyLogger.leave();
    spyLogger.println("OK ("+actual+")");
    return actual;
  }
public final String
toString()
  {
    // Used at the start of every log line, for example "Reader[2].read(char[] cbuf)".
    return "Reader["+id+"]";
  }
  /************************************************************************
   *
   * Private Interface
   *
   ***********************************************************************/


  private Reader realReader;
  private SpyLogger spyLogger;

  private int id;
  /**
   * Class-wide counter, read and bumped only in the constructor.
   */
  private static int Id = 0;
}
