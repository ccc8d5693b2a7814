/*
 * Variant whose isWrapperFor and unwrap answer through BaseWrapperImpl on this spy itself, without
 * logging or delegating, with unwrap turning a null result into an SQLException naming the
 * requested class.
 */
package com.ellefen.jdbcspyoursql;

import java.sql.SQLException;

public class SpyResultSetMetaData40 extends SpyResultSetMetaData
{
  public boolean isWrapperFor(Class<?> iface) 
  {
    return com.ellefen.jdbc.oursqlbase.BaseWrapperImpl.isWrapperFor(iface, this);
  } 

  public <T> T unwrap(Class<T> iface) throws SQLException 
  {
    T t = com.ellefen.jdbc.oursqlbase.BaseWrapperImpl.unwrap(iface, this);
    if (t == null) 
    {
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
    return t;
  }

  static private String footprint = "$Revision: #3 $";
}
