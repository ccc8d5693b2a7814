/*
 * Wraps an XAResource so each call is written to a SpyLoggerForDataSource before and after it is
 * passed to the wrapped resource. Each method logs its name and arguments, delegates, then logs
 * "OK" with any result. A failure skips the OK line and is rethrown through the logger's
 * xaException. Instances share a static counter that gives each wrapper a number, and toString
 * puts it at the start of each logged call so interleaved output from several resources can be
 * told apart.
 */
package com.ellefen.jdbcspy;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyXAResource implements XAResource
{
  /**
   * The resource every call is delegated to; isSameRM also reads this field from other wrappers to
   * unwrap them.
   */
  private XAResource realXAResource;
  private SpyLoggerForDataSource spyLogger;
  /**
   * Sequence number taken from the static Id counter: the first wrapper built gets 1, the next 2,
   * and so on, because the counter is pre-incremented.
   */
  private int id;

  public SpyXAResource(XAResource realXAResource, SpyLoggerForDataSource spyLogger)
  {
    this.realXAResource = realXAResource;
    this.spyLogger = spyLogger;
    id = ++Id;
  }

  public void commit(Xid xid, boolean onePhase) throws XAException
  {
    // The leading newline separates this call's block from the previous one in the log; the header
    // reads like "XAResource[3].commit(Xid xid, boolean onePhase)".
    spyLogger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));
    spyLogger.println("onePhase = " + onePhase);

    try
    {
      realXAResource.commit(xid, onePhase);
    }
    catch (Throwable t)
    {
      // Any Throwable, unchecked ones included, is handed to xaException and its result thrown, so
      // callers see only what that method returns.
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK");
  }

  public void end(Xid xid, int flags) throws XAException
  {
    spyLogger.println("\n" + this + ".end(Xid xid, int flags)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));
    spyLogger.println("flags = " + spyLogger.flagsToString(flags));

    try
    {
      realXAResource.end(xid, flags);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK");
  }

  public void forget(Xid xid) throws XAException
  {
    spyLogger.println("\n" + this + ".forget(Xid xid)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));

    try
    {
      realXAResource.forget(xid);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK");
  }

  public int getTransactionTimeout() throws XAException
  {
    spyLogger.println("\n" + this + ".getTransactionTimeout()");
    int i;

    try
    {
      i = realXAResource.getTransactionTimeout();
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK (" + i + ")");
    return i;
  }

  public int prepare(Xid xid) throws XAException
  {
    spyLogger.println("\n" + this + ".prepare(Xid xid)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));
    int i;

    try
    {
      i = realXAResource.prepare(xid);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    // The prepare return code is logged in readable form via xaRetCodeToString but returned as the
    // original int.
    spyLogger.println("OK (" + spyLogger.xaRetCodeToString(i) + ")");
    return i;
  }

  public Xid[] recover(int flag) throws XAException
  {
    spyLogger.println("\n" + this + ".recover(int flag)");
    spyLogger.println("flag = " + spyLogger.flagsToString(flag));
    Xid xids[];

    try
    {
      xids = realXAResource.recover(flag);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    // A null array from the real resource is passed through unchanged and logged as "OK (null)"
    // rather than treated as empty.
    if (xids == null)
    {
      spyLogger.println("OK (null)");
      return null;
    }
    // One "==> " line is logged per recovered Xid, so two Xids give two such lines followed by "OK
    // (Xid[2])".
    for (int i = 0; i < xids.length; i++)
      spyLogger.println("==> " + spyLogger.xidToString(xids[i]));

    spyLogger.println("OK (Xid[" + xids.length + "])");
    return xids;
  }

  public void rollback(Xid xid) throws XAException
  {
    spyLogger.println("\n" + this + ".rollback(Xid xid)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));

    try
    {
      realXAResource.rollback(xid);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK");
  }

  public boolean setTransactionTimeout(int seconds) throws XAException
  {
    spyLogger.println("\n" + this + ".setTransactionTimeout(int seconds)");
    spyLogger.println("seconds = " + seconds);
    boolean flag;

    try
    {
      flag = realXAResource.setTransactionTimeout(seconds);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK (" + flag + ")");
    return flag;
  }

  public void start(Xid xid, int flags) throws XAException
  {
    spyLogger.println("\n" + this + ".start(Xid xid, int flags)");
    spyLogger.println("xid = " + spyLogger.xidToString(xid));
    spyLogger.println("flags = " + spyLogger.flagsToString(flags));

    try
    {
      realXAResource.start(xid, flags);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK");
  }

  public boolean isSameRM(XAResource xares) throws XAException
  {
    spyLogger.println("\n" + this + ".isSameRM(XAResource xares)");
    // The argument is logged before unwrapping, so a wrapped argument appears by its toString, for
    // example "XAResource[7]".
    spyLogger.println("xares = " + xares);
    boolean flag;

    try
    {
      // Only one level of wrapping is removed: the real resource is compared with the other
      // wrapper's underlying resource, not with the wrapper itself.
      if (xares instanceof SpyXAResource)
      {
        xares = ((SpyXAResource)xares).realXAResource;
      }
      flag = realXAResource.isSameRM(xares);
    }
    catch (Throwable t)
    {
      throw spyLogger.xaException(t);
    }

    spyLogger.println("OK (" + flag + ")");
    return flag;
  }

  public final String toString()
  {
    return "XAResource[" + id + "]";
  }

  /**
   * Shared by all instances and never reset, so numbers keep rising for the life of the class.
   */
  private static int Id = 0;
}
