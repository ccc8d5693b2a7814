/*
 * Wraps an XAConnection as a SpyPooledConnection. It stores the connection both in its own XA
 * reference and in the inherited pooled-connection field, then sets up the inherited logger and
 * table. The XAResource it hands out is wrapped in SpyXAResource, so resource calls are logged
 * too.
 */
package com.ellefen.jdbcspy;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection implements javax.sql.XAConnection
{
  private XAConnection realXAConnection;

  /**
   * Numbered from this class's own counter, separate from SpyStatement's, so XAConnection[1] and
   * Statement[1] can both appear in the log.
   */
  private int id; // identifier helping to track connections through multiple
                  // wrappers

  public SpyXAConnection(XAConnection realXAConnection, SpyLoggerForDataSource spyLogger)
  {
    this.realXAConnection = realXAConnection;
    realPooledConnection = realXAConnection;
    this.spyLogger = spyLogger;
    hash = new Hashtable<>();

    id = ++Id;
  }

  public XAResource getXAResource() throws SQLException
  {
    // Unlike the statement wrappers, there is no enter/leave bracket; a failure goes straight
    // through spyLogger.sqlException and no "OK" line is written.
    spyLogger.println("\n" + this + ".getXAResource()");
    XAResource realXAResource;
    try
    {
      realXAResource = realXAConnection.getXAResource();
    }
    catch (Throwable t)
    {
      throw spyLogger.sqlException(t);
    }
    SpyXAResource spyXAResource = new SpyXAResource(realXAResource, spyLogger);
    spyLogger.println("OK (" + spyXAResource + ")");
    return spyXAResource;
  }

  public final String toString()
  {
    return "XAConnection[" + id + "]";
  }

  private static int Id = 0;
}
