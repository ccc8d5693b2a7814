package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

/**
 * JDBC 4.0-specific extensions to the base SpyPooledConnection JDBC wrapper
 */
public class SpyPooledConnection40 extends SpyPooledConnection
{
  private static String footprint = "$Revision: #3 $";

  /** METHODS */
  public void addStatementEventListener(StatementEventListener listener) 
  {
    // Statement event listeners are logged but passed through without a surrogate, unlike
    // connection event listeners.
    spyLogger.println("\n" + this + 
                      ".addStatementEventListener(StatementEventListener listener)");

    realPooledConnection.addStatementEventListener(listener);
    spyLogger.println("OK");
  }

  public void removeStatementEventListener(StatementEventListener listener) 
  {
    spyLogger.println("\n" + this + 
                      ".removeStatementEventListener(StatementEventListener listener)");

    // The same listener object that was added is removed, because no wrapping took place.
    realPooledConnection.removeStatementEventListener(listener);
    spyLogger.println("OK");
  }

  /** 
   * Returns true if this either implements the interface argument or is
   * directly or indirectly a wrapper for an object that does. 
   * Returns false otherwise. 
   */
  public boolean isWrapperFor(java.lang.Class<?> iface) 
  {
    // The lookup starts at this wrapper, so asking for SpyPooledConnection or any interface it
    // implements gives true.
    return BaseWrapperImpl.isWrapperFor(iface, this);
  }

  /** 
   * Returns an object that implements the given interface to allow access to 
   * non-standard methods, or standard methods not exposed by the proxy. The 
   * result may be either the object found to implement the interface or a 
   * proxy for that object. If the receiver implements the interface then that 
   * is the object. If the receiver is a wrapper and the wrapped object 
   * implements the interface then that is the object. Otherwise the object is 
   * the result of calling unwrap recursively on the wrapped object. If the 
   * receiver is not a wrapper and does not implement the interface, then an 
   * SQLException is thrown. 
   */
  public <T> T unwrap(java.lang.Class<T> iface) throws SQLException
  {
    // A null from BaseWrapperImpl becomes an SQLException that names the requested class.
    T t = BaseWrapperImpl.unwrap(iface, this);
    if (t == null)
      throw new SQLException("Cannot unwrap object to class " +
        iface.getCanonicalName());
    else
      return t;
  }
}
