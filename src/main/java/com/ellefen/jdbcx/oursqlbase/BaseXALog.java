/*
 * Wraps an XA connection in a spy connection whose classes are loaded by name, so they are needed
 * only at run time. The static block resolves the spy class and its two-argument init method once.
 * GetSpyXAConnection then creates an instance, hands it the real connection and the logger, and
 * falls back to the real connection on any exception.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.lang.reflect.Method;

import javax.sql.XAConnection;

class BaseXALog extends BaseLog
{
  private static final String footprint = "$Revision: #4 $";

  static String spyXAConnClassName = "com.ellefen.jdbcspyoursql.SpyXAConnection";
  static String xaConnClassName = "javax.sql.XAConnection";
  static String spyLoggerForDataSourceClassName = "com.ellefen.jdbcspyoursql.SpyLoggerForDataSource";
  static String spyLoggerForDataSourceInitMethodName = "init";

  static Class spyXAConnClass = null;
  static Method spyXAConnectionInitMethod = null;

  /**
   * Any lookup failure leaves one or both fields null. GetSpyXAConnection then fails inside its
   * try block and returns the real connection unchanged.
   */
  static
  {
    try
    {
      spyXAConnClass = Class.forName(spyXAConnClassName);
      Class xaConnClass = Class.forName(xaConnClassName);
      Class spyLoggerClass = Class.forName(spyLoggerForDataSourceClassName);
      Class []paramTypes = { xaConnClass, spyLoggerClass };
      spyXAConnectionInitMethod = spyXAConnClass.getMethod(
    		    spyLoggerForDataSourceInitMethodName, paramTypes);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Returns the real XA connection if the spy class could not be loaded or instantiated, or if
   * init fails.
   */
  static XAConnection GetSpyXAConnection(XAConnection realXAConnection, Object spyLogger)
  {
    XAConnection spyXAConn = null;
    try
    {
      spyXAConn = (XAConnection)spyXAConnClass.newInstance();
      Object []args = { realXAConnection, spyLogger };
      spyXAConnectionInitMethod.invoke(spyXAConn, args);
    }
    catch (Exception e)
    {
      spyXAConn = realXAConnection;
    }
    return spyXAConn;
  }

}
