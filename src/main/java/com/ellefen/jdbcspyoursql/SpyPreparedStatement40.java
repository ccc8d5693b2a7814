package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * JDBC 4.0-specific extensions to the base SpyPreparedStatement JDBC wrapper
 */
public class SpyPreparedStatement40 extends SpyPreparedStatement
{
  private static String footprint = "$Revision: #2 $";

  /** METHODS */

  public void setNClob(int parameterIndex, NClob value) throws SQLException
  {
    // These JDBC 4.0 setters follow the logging order of the base wrapper: call and arguments,
    // enter, real call, leave, then OK.
    spyLogger.println("\n" + this + 
                      ".setNClob(int parameterIndex, NClob value)" );
    spyLogger.println("parameterIndex = " + parameterIndex);
    // The value is written to the log through its toString, which the driver's own classes supply.
    spyLogger.println("value = " + value);
    spyLogger.enter();
    try
    {
      realPreparedStatement.setNClob(parameterIndex, value);
    }
    catch(Throwable t)
    {
      // leave runs before the exception is rethrown, so enter and leave stay paired even when the
      // call fails.
      spyLogger.leave();
      throw spyLogger.sqlException(t);  	// does not return
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {
    spyLogger.println("\n" + this + 
                      ".setRowId(int parameterIndex, RowId x)" );
    spyLogger.println("parameterIndex = " + parameterIndex);
    // A null RowId prints as "null" and is passed through to the real statement without a check.
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try
    {
      realPreparedStatement.setRowId(parameterIndex, x);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  	// does not return
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * @param parameterIndex
   * @param xmlObject
   * @exception SQLException
   */
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
  {
    spyLogger.println("\n" + this + 
                      ".setSQLXML(int parameterIndex, SQLXML xmlObject)" );
    spyLogger.println("parameterIndex = " + parameterIndex);
    // The XML object is logged through its toString, so its contents are not read and it can still
    // be used afterwards.
    spyLogger.println("xmlObject = " + xmlObject);
    spyLogger.enter();
    try
    {
      realPreparedStatement.setSQLXML(parameterIndex, xmlObject);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  	// does not return
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /** 
   * Returns true if this either implements the interface argument or is
   * directly or indirectly a wrapper for an object that does. 
   * Returns false otherwise. 
   */
  public boolean isWrapperFor(java.lang.Class<?> iface) 
  {
    // The wrapper check starts at this spy statement, so both the spy types and the wrapped driver
    // types can match.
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
    // A failed unwrap gives null here, and it is reported as an SQLException that names the
    // requested interface.
    T t = BaseWrapperImpl.unwrap(iface, this);
    if (t == null)
      throw new SQLException("Cannot unwrap object to class " +
        iface.getCanonicalName());
    else
      return t;
  }
}
