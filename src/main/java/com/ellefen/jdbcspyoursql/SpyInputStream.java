/*
 * Wraps an InputStream so that each call is logged through a shared SpyLogger and then passed on
 * to the real stream. Each method logs the call and its arguments and brackets the delegated call
 * with enter and leave. It then logs "OK" with the result, or logs the exception text and
 * rethrows. A static counter numbers the instances, and toString puts that number on every log
 * line. SpyLogger.loggedInputObject and loggedRetrievedObject create these wrappers when logIS is
 * set.
 */
package com.ellefen.jdbcspyoursql;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream extends InputStream {

   private static String footprint="$Revision: #1 $";
   /**
    * The stream every call is delegated to; this wrapper does no reading of its own.
    */
   private InputStream realInputStream;

   /**
    * Shared logger; its flags decide what is logged, and its enter and leave bracket each
    * delegated call.
    */
   private SpyLogger spyLogger;

   /**
    * Counter shared by all instances; each constructor pre-increments it, so the first wrapper
    * gets id 1 and the second gets id 2.
    */
   private static int Id=0;

   /**
    * This wrapper's number, fixed at construction and shown by toString to tell streams apart in
    * the log.
    */
   private int id;

   SpyInputStream(InputStream realInputStream, SpyLogger spyLogger) {
      this.realInputStream=realInputStream;
      this.spyLogger=spyLogger;
      this.id=++Id;
   }


   /**
    * Logs the call, delegates, then logs "OK (n)" with the count that the real stream reports.
    */
   public final int available() throws IOException {
      spyLogger.println("\n"+this+".available()");
      spyLogger.enter();
      int f;
      // leave() runs on every exit path: in each catch before the exception is logged, and after
      // success. This keeps enter and leave paired whether the delegate returns or throws.
      try {
         f=realInputStream.available();
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         // fillInStackTrace replaces the recorded trace with the current stack, so the rethrown
         // exception's trace starts in this wrapper method.
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK ("+f+")");
      return f;
   }

   public final void close() throws IOException {
      spyLogger.println("\n"+this+".close()");
      spyLogger.enter();
      try {
         realInputStream.close();
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK");
   }

   /**
    * Logs readlimit before delegating; nothing comes back to report, so the entry ends with a bare
    * OK.
    */
   public final void mark(int readlimit) {
      spyLogger.println("\n"+this+".mark(int readlimit)");
      spyLogger.println("readlimit = "+readlimit);
      spyLogger.enter();
      realInputStream.mark(readlimit);
      spyLogger.leave();
      spyLogger.println("OK");
   }

   public final boolean markSupported() {
      spyLogger.println("\n"+this+".markSupported()");
      spyLogger.enter();
      boolean f=realInputStream.markSupported();
      spyLogger.leave();
      spyLogger.println("OK ("+f+")");
      return f;
   }

   /**
    * The call and result lines appear only when logSingleRead is set. enter and leave still run on
    * every call, and exceptions are logged either way.
    */
   public final int read() throws IOException {
      if (spyLogger.logSingleRead) spyLogger.println("\n"+this+".read()");
      spyLogger.enter();
      int v;
      try {
         v=realInputStream.read();
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      if (spyLogger.logSingleRead) spyLogger.println("OK ("+v+")");
      return v;
   }

   /**
    * Logs the buffer length, or "b = null", before the real stream sees the buffer. An
    * end-of-stream result is logged as "OK (-1)".
    */
   public final int read(byte[] b) throws IOException {
      spyLogger.println("\n"+this+".read(byte b[])");
      if (b!=null) spyLogger.println("b.length = "+b.length);
      else spyLogger.println("b = null");
      spyLogger.enter();
      int v;
      try {
         v=realInputStream.read(b);
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK ("+v+")");
      return v;
   }


   /**
    * Logs the buffer length, off and len before delegating; the real stream checks the arguments,
    * and any exception it raises is logged and rethrown.
    */
   public final int read(byte[] b,int off,int len) throws IOException {
      spyLogger.println("\n"+this+".read(byte b[], int off, int len)");
      if (b!=null) spyLogger.println("b.length = "+b.length);
      else spyLogger.println("b = null");
      spyLogger.println("off = "+off);
      spyLogger.println("len = "+len);
      spyLogger.enter();
      int v;
      try {
         v= realInputStream.read(b,off,len);
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK ("+v+")");
      return v;
   }


   /**
    * Declared synchronized, so concurrent reset calls on one wrapper run one at a time; the other
    * methods are not synchronized.
    */
   public final synchronized void reset() throws IOException {
      spyLogger.println("\n"+this+".reset()");
      spyLogger.enter();
      try {
         realInputStream.reset();
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK");
   }

   /**
    * Logs both the requested n and the count actually skipped. For example, a stream that can skip
    * only 40 of n = 100 bytes logs "OK (40)".
    */
   public final long skip(long n) throws IOException {
      spyLogger.println("\n"+this+".skip(long n)");
      spyLogger.println("n = "+n);
      spyLogger.enter();
      long f;
      try {
         f= realInputStream.skip(n);
      }
      catch(IOException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(RuntimeException e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Error e) {
         spyLogger.leave();
         spyLogger.println("***"+e.toString()+"***");
         e.fillInStackTrace();
         throw e;
      }
      catch(Throwable sqle) {
         spyLogger.leave();
         spyLogger.sqlException(sqle);
         throw new Error();
      }
      spyLogger.leave();
      spyLogger.println("OK ("+f+")");
      return f;
   }

   /**
    * Label used in every log line of this wrapper, e.g. "InputStream[3].read()" for the third
    * wrapper created.
    */
   public final String toString() {
      return "InputStream["+id+"]";
   }

}
