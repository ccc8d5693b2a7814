/*
 * Wraps a java.io.Reader so that each call made on it is written to a SpyLogger and then passed to
 * the wrapped reader, along with its result or the exception it raised. Most methods follow the
 * same sequence: print the instance label and the method, print the arguments, call enter,
 * delegate, call leave, then print "OK" with any result. Each failure branch calls leave before it
 * logs anything. Instances are numbered from a static counter and print as "Reader[n]" through
 * toString, so lines from several readers in one log can be told apart.
 */
package com.ellefen.jdbcspyoursql;

import java.io.IOException;
import java.io.Reader;

class SpyReader extends Reader {
  private static String footprint = "$Revision: #1 $";

  /**
   * Takes the next value of the shared counter, so the first reader created gets id 1 and prints
   * as "Reader[1]"; realReader and spyLogger are kept for every later call and are not checked for
   * null here.
   */
  SpyReader(Reader realReader, SpyLogger spyLogger) {
    this.realReader = realReader;
    this.spyLogger = spyLogger;
    this.id = ++Id;
  }

  public final void close() throws java.io.IOException 
  {
    // The leading newline starts each call on a fresh log line, e.g. "\nReader[1].close()" for the
    // first reader.
    spyLogger.println("\n" + this + ".close()");
    // enter is called only after the call line is printed, and the matching leave comes before any
    // further output, whether the delegate succeeds or fails.
    spyLogger.enter();
    try {
      realReader.close();
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    // Reached only when the delegate returned normally.
    spyLogger.leave();
    spyLogger.println("OK");
  }

  public final boolean ready() throws java.io.IOException 
  {
    spyLogger.println("\n" + this + ".ready()");
    spyLogger.enter();
    boolean b;
    try {
      b = realReader.ready();
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    // The delegate's answer is printed as, e.g., "OK (true)".
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  public final void mark(int readAheadLimit) throws java.io.IOException 
  {
    // The limit is logged before delegating, so the requested value appears even if the wrapped
    // reader rejects it; mark(100) yields "readAheadLimit = 100".
    spyLogger.println("\n" + this + ".mark(int readAheadLimit)");
    spyLogger.println("readAheadLimit = " + readAheadLimit);
    spyLogger.enter();
    try {
      realReader.mark(readAheadLimit);
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * markSupported declares no checked exception, so it has no catch branches; the answer is logged
   * as "OK (true)" or "OK (false)".
   */
  public final boolean markSupported() 
  {
    spyLogger.println("\n" + this + ".markSupported()");
    spyLogger.enter();
    boolean b = realReader.markSupported();
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  public final int read() throws java.io.IOException 
  {
    // The call and result lines are printed only when the logger's logSingleRead flag is set, but
    // enter and leave run on every call regardless.
    if (spyLogger.logSingleRead)
      spyLogger.println("\n" + this + ".read()");
    spyLogger.enter();
    int i;
    try {
      i = realReader.read();
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    if (spyLogger.logSingleRead)
      spyLogger.println("OK (" + i + ")");
    return i;
  }

  public final int read(char cbuf[]) throws java.io.IOException 
  {
    spyLogger.println("\n" + this + ".read(char[] cbuf)");
    // Only the buffer length is logged, never its contents; a null buffer is recorded as "cbuf =
    // null" and still passed on to the wrapped reader.
    if (cbuf != null)
      spyLogger.println("cbuf.length = " + cbuf.length);
    else
      spyLogger.println("cbuf = null");
    spyLogger.enter();
    int i;
    try {
      i = realReader.read(cbuf);
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    // i is the number of chars read into cbuf, or -1 at end of stream.
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  public final int read(char cbuf[], int off, int len) throws java.io.IOException 
  {
    spyLogger.println("\n" + this + ".read(char[] cbuf, int off, int len)");
    if (cbuf != null)
      spyLogger.println("cbuf.length = " + cbuf.length);
    else
      spyLogger.println("cbuf = null");
    // off and len are logged as given, without being checked against cbuf.length.
    spyLogger.println("off = " + off);
    spyLogger.println("len = " + len);
    spyLogger.enter();
    int i;
    try {
      i = realReader.read(cbuf, off, len);
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  public final void reset() throws java.io.IOException 
  {
    spyLogger.println("\n" + this + ".reset()");
    spyLogger.enter();
    try {
      realReader.reset();
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  public final long skip(long n) throws java.io.IOException 
  {
    spyLogger.println("\n" + this + ".skip(long n)");
    spyLogger.println("n = " + n);
    spyLogger.enter();
    long l;
    try {
      l = realReader.skip(n);
    }
    catch (IOException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (RuntimeException e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Error e) {
      spyLogger.leave();
      spyLogger.println("***" + e.toString() + "***");
      e.fillInStackTrace();
      throw e;
    }
    catch (Throwable t) {
      spyLogger.leave();
      spyLogger.sqlException(t);
      throw new Error();
    }
    spyLogger.leave();
    // l is the number of chars actually skipped, which can be smaller than n, so a log may show "n
    // = 100" followed by "OK (40)".
    spyLogger.println("OK (" + l + ")");
    return l;
  }

  public final String toString() {
    // Used as the prefix of every call line.
    return "Reader[" + id + "]";
  }

  /**
   * The reader each call is forwarded to; this wrapper keeps no buffer or position of its own.
   */
  private Reader realReader;

  private SpyLogger spyLogger;

  /**
   * Shared by all SpyReader instances and incremented only in the constructor; id keeps the value
   * taken at construction.
   */
  private static int Id = 0;
  private int id;
}
