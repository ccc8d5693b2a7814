/*
 * Wraps a JDBC ParameterMetaData so that each call is written to a SpyLogger and then passed to
 * the wrapped object. Every method follows the same steps: log the call and its argument, call
 * enter, delegate, call leave, log "OK (result)" and return the wrapped object's value unchanged.
 * If the wrapped object throws any Throwable, leave still runs before the result of
 * spyLogger.sqlException is thrown, so enter and leave stay paired on both paths. Log lines name
 * the wrapper by the numbered text built in toString.
 */
package com.ellefen.jdbcspy;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class SpyParameterMetaData implements ParameterMetaData
{
  /**
   * Package-private, so only code in this package builds these wrappers; the wrapped object and
   * logger are kept for the wrapper's lifetime and never replaced.
   */
  SpyParameterMetaData(ParameterMetaData prmd, SpyLogger sl)
  {
    realParameterMetaData = prmd;
    spyLogger = sl;


    // Pre-increment on a counter shared by all instances, so the first wrapper made gets id 1, the
    // next 2, and so on.
    id=++Id;

  }

  public final int getParameterCount()
    throws SQLException
  {
    // The leading newline starts each call on a fresh log line; "this" goes through toString,
    // giving text such as "ParameterMetaData[3].getParameterCount()".
    spyLogger.println("\n"+this+".getParameterCount()");
    spyLogger.enter();
    int cnt;
    try {
      cnt = realParameterMetaData.getParameterCount();
    }
    catch (Throwable t) {
      // leave must run here because the leave after the try block is skipped on failure; without
      // it an enter would be left unmatched.
      spyLogger.leave();
      // Whatever sqlException returns is thrown, so the caller sees that object rather than the
      // original Throwable t.
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    spyLogger.println("OK ("+cnt + ")");
    return cnt;
  }

  public final int isNullable(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".isNullable(int param)");
    // The parameter index is logged as given; this wrapper does no range check and leaves that to
    // the wrapped object.
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int nullability;
    try {
      nullability = realParameterMetaData.isNullable(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    // The nullability code is logged as its raw int, with no mapping to a name.
    spyLogger.println("OK ("+nullability + ")");
    return nullability;
  }

  public final boolean isSigned(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".isSigned(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    boolean signedP;
    try {

      signedP = realParameterMetaData.isSigned(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    spyLogger.println("OK ("+signedP + ")");
    return signedP;
  }

  public final int getPrecision(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".getPrecision(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int precision;
    try {

      precision = realParameterMetaData.getPrecision(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    spyLogger.println("OK ("+precision + ")");
    return precision;
  }

  public final int getScale(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".getScale(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int scale;
    try {

      scale = realParameterMetaData.getScale(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    spyLogger.println("OK ("+scale + ")");
    return scale;
  }

  public final int getParameterType(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".getParameterType(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int type;
    try {
      type = realParameterMetaData.getParameterType(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    // The type code is logged as its raw int value.
    spyLogger.println("OK ("+type + ")");
    return type;
  }

  public final String getParameterTypeName(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".getParameterTypeName(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    String name;
    try {
      name = realParameterMetaData.getParameterTypeName(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
     
    spyLogger.println("OK ("+name + ")");
    return name;
  }

  public final String getParameterClassName(int param)
    throws SQLException
  {
    spyLogger.println("\n"+this+".getParameterClassName(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    String name;
    try {
      name = realParameterMetaData.getParameterClassName(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
     
    spyLogger.println("OK ("+name + ")");
    return name;
  }

  public final int getParameterMode(int param)  
    throws SQLException
  {
    spyLogger.println("\n"+this+".getParameterMode(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int mode;
    try {
      mode = realParameterMetaData.getParameterMode(param);
    }
    catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
      
    spyLogger.println("OK ("+mode + ")");
    // The mode is logged as its raw int value.
    return mode;
  }

  /**
   * This text prefixes every logged call, so the id tells apart wrappers in one log.
   */
  public final String
  toString()
  {
    return "ParameterMetaData["+id+"]";
  }

  /************************************************************************
   *	
   * Private Interface
   *
   ***********************************************************************/


  private SpyLogger spyLogger;

  private ParameterMetaData realParameterMetaData;
  private int id;
  /**
   * Class-wide counter, read and bumped only in the constructor.
   */
  private static int Id = 0;

  /**
   * unwrap is delegated straight through, so it returns whatever the wrapped object unwraps to,
   * never this spy; calls on the returned object are not logged here.
   */
  public final <T> T unwrap(Class<T> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    T result;
    try
    {
      result = realParameterMetaData.unwrap(iface);
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Only the wrapped object is asked, so the answer never accounts for this wrapper itself.
   */
  public final boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    boolean result;
    try
    {
      result = realParameterMetaData.isWrapperFor(iface);
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }
}
