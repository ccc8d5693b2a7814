package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.SQLException;

/**
 * JDBC 4.0-specific extensions to the base SpyParameterMetaData JDBC wrapper
 */
public class SpyParameterMetaData40 extends SpyParameterMetaData
{
  private static String footprint = "$Revision: #3 $";

  /** METHODS */

  /** 
   * Returns true if this either implements the interface argument or is
   * directly or indirectly a wrapper for an object that does. 
   * Returns false otherwise. 
   */
  public boolean isWrapperFor(java.lang.Class<?> iface) 
  {
    // The check works on this wrapper itself and relies on BaseWrapperImpl to look at the wrapped
    // object.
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
    // A null result from BaseWrapperImpl means no match was found, and it is turned into the
    // SQLException that unwrap requires.
    T t = BaseWrapperImpl.unwrap(iface, this);
    if (t == null)
      throw new SQLException("Cannot unwrap object to class " +
        iface.getCanonicalName());
    else
      return t;
  }
}
