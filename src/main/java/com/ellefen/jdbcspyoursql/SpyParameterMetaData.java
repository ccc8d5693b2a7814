/*
 * Wraps a ParameterMetaData so each call is written to a SpyLogger and then forwarded. Every
 * method follows one pattern: print the call and its argument, call enter, delegate to the real
 * object, call leave on both the success and the failure path, then print "OK (result)" or pass
 * the Throwable through sqlException and throw what it returns. Both fields start null, so init
 * must run before any other method, either through the two-argument constructor or by an explicit
 * call after the empty one. Each instance appears in the log as ParameterMetaData[n].
 */
package com.ellefen.jdbcspyoursql;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Wrapper class that relays each call to the real ParameterMetaData
 * and logs the call and its result.
 */
public class SpyParameterMetaData implements ParameterMetaData
{
  private static String footprint = "$Revision: #3 $";

  /**
   * SpyParameterMetaData (EMPTY CONSTRUCTOR)
   */
  public SpyParameterMetaData()
  {
  }

  /**
   * @param realParameterMetaData
   * @param spyLogger
   */
  public SpyParameterMetaData(ParameterMetaData realParameterMetaData, SpyLogger spyLogger)
  {
    init(realParameterMetaData, spyLogger);
  }

  /**
   * initialize the parameter object
   * @param realParameterMetaData
   * @param spyLogger
   */
  public void init(ParameterMetaData realParameterMetaData, SpyLogger spyLogger)
  {
    this.realParameterMetaData = realParameterMetaData;
    this.spyLogger = spyLogger;
    // Pre-increment makes the first id 1; calling init again on the same object gives it a fresh
    // id.
    id = ++Id;
  }

  public final int getParameterCount() throws SQLException
  {
    // The call is logged before delegating, so it shows up even when the real object throws.
    spyLogger.println("\n" + this + ".getParameterCount()");
    spyLogger.enter();
    int count;
    try
    {
      count = realParameterMetaData.getParameterCount();
    }
    catch(Throwable t)
    {
      // leave runs in the catch as well as after the try, so each enter is matched once whether
      // the delegate returns or throws.
      spyLogger.leave();
      // Because the throw ends this path, count is definitely assigned on the only path that
      // reaches the return.
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    // The result is logged after leave; for a statement with three markers this prints OK (3).
    spyLogger.println("OK (" + count + ")");
    return count;
  }

  public final int isNullable(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".isNullable(int param)");
    // The index is logged as given; JDBC parameter indexes start at 1, and checking the index is
    // left to the real object.
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int nullable;
    try
    {
      // The raw code is logged, for example 0 for parameterNoNulls, 1 for parameterNullable or 2
      // for parameterNullableUnknown.
      nullable = realParameterMetaData.isNullable(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + nullable + ")");
    return nullable;
  }

  public final boolean isSigned(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".isSigned(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    boolean signed;
    try
    {
      signed = realParameterMetaData.isSigned(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + signed + ")");
    return signed;
  }

  public final int getPrecision(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getPrecision(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int precision;
    try
    {
      precision = realParameterMetaData.getPrecision(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + precision + ")");
    return precision;
  }

  public final int getScale(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getScale(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int scale;
    try
    {
      scale = realParameterMetaData.getScale(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + scale + ")");
    return scale;
  }

  public final int getParameterType(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getParameterType(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int type;
    try
    {
      // The result is a java.sql.Types code logged as a number, for example 4 for INTEGER.
      type = realParameterMetaData.getParameterType(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + type + ")");
    return type;
  }

  public final String getParameterTypeName(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getParameterTypeName(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    String typeName;
    try
    {
      typeName = realParameterMetaData.getParameterTypeName(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    // String concatenation turns a null type name into the text OK (null).
    spyLogger.println("OK (" + typeName + ")");
    return typeName;
  }

  public final String getParameterClassName(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getParameterClassName(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    String className;
    try
    {
      className = realParameterMetaData.getParameterClassName(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + className + ")");
    return className;
  }

  public final int getParameterMode(int param) throws SQLException
  {
    spyLogger.println("\n" + this + ".getParameterMode(int param)");
    spyLogger.println("param = " + param);
    spyLogger.enter();
    int mode;
    try
    {
      // Mode codes are logged raw: 0 unknown, 1 IN, 2 INOUT, 4 OUT.
      mode = realParameterMetaData.getParameterMode(param);
    }
    catch(Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);  // does not return
    }
    spyLogger.leave();
    spyLogger.println("OK (" + mode + ")");
    return mode;
  }

  /**
   * Return the tagged object identifier: "ParameterMetaData[id]".
   */
  public final String toString() { return "ParameterMetaData[" + id + "]"; }

  /**
   * Set only by init; every delegating method depends on both fields being set.
   */
  private SpyLogger spyLogger;
  private ParameterMetaData realParameterMetaData;

  /**
   * For each instance, we assign a unique id.
   */
  private static int Id = 0;
  private int id;

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    T result;
    try
    {
      // Unwrapping goes to the real object, so whatever it returns is not wrapped in a spy.
      result = realParameterMetaData.unwrap(iface);
    }
    catch (Throwable t)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    // The log shows the toString of the unwrapped object.
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    boolean result;
    try
    {
      // Only the real object answers; the wrapper's own type is never checked.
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
