/*
 * Logging proxy for JDBC result set metadata: every call is written to a SpyLogger, forwarded to
 * the wrapped real object, and its result or failure logged before control returns. Each wrapper
 * method follows one sequence: print a header naming this instance and the method, print the
 * argument value, call enter, delegate, call leave, then print "OK (value)" and return the value
 * unchanged. On any Throwable from the real call, leave still runs before the exception built by
 * spyLogger.sqlException is thrown, so enter and leave stay paired on both paths. Instances are
 * numbered from a static counter shared by all instances, and that number appears in every log
 * header through toString.
 */
package com.ellefen.jdbcspyoursql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Every ResultSetMetaData method here is final except unwrap and isWrapperFor, which a subclass
 * replaces.
 */
public class SpyResultSetMetaData implements ResultSetMetaData
{
  /**
   * Leaves the real metadata and logger null; init must run before any other method, since each
   * one dereferences spyLogger and realResultSetMetaData (only toString does not).
   */
  public SpyResultSetMetaData()
  {
  }

  /**
   * Same as the no-argument constructor followed by init, so the instance is numbered at
   * construction.
   */
  public SpyResultSetMetaData(ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger)
  {
    init(realResultSetMetaData, spyLogger);
  }

  /**
   * Binds the wrapped metadata and logger and takes a fresh number; calling it again on the same
   * instance rebinds both and assigns a new, higher id, so later log lines carry the new number.
   */
  public void init(ResultSetMetaData realResultSetMetaData, SpyLogger spyLogger)
  {
    this.realResultSetMetaData = realResultSetMetaData;
    this.spyLogger = spyLogger;
    // Pre-increment gives the first instance id 1 (Id 0 becomes 1), the second 2, and so on; the
    // counter is never reset or decremented.
    id = ++Id;
  }

  /**
   * Takes no column, so unlike the other metadata methods it logs no argument line; a real count
   * of 3 logs "ResultSetMetaData[1].getColumnCount()" after a line break, then "OK (3)".
   */
  public final int getColumnCount() throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnCount()");
    spyLogger.enter();
    int columnCount;
    try
    {
      // Catching Throwable means runtime exceptions and errors from the driver are also logged as
      // failures and rethrown through spyLogger.sqlException, not just SQLException.
      columnCount = realResultSetMetaData.getColumnCount();
    }
    catch(Throwable throwable)
    {
      // leave must come before the throw: once the throw runs nothing else in this method
      // executes, so without this call the enter above would stay unmatched.
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    // leave runs before the OK line, so the result is printed after the enter/leave pair closes,
    // like the header before it.
    spyLogger.leave();
    spyLogger.println("OK (" + columnCount + ")");
    return columnCount;
  }

  public final boolean isAutoIncrement(int column) throws SQLException
  {
    // The parameter is logged as the literal text "int column" in the header and its value on the
    // next line, so column 2 gives ".isAutoIncrement(int column)" then "column = 2"; no range
    // check is made here, so an invalid index reaches the real metadata and any failure comes back
    // through the catch.
    spyLogger.println("\n" + this + ".isAutoIncrement(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean autoIncrement;
    try
    {
      autoIncrement = realResultSetMetaData.isAutoIncrement(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + autoIncrement + ")");
    return autoIncrement;
  }

  public final boolean isCaseSensitive(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isCaseSensitive(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean caseSensitive;
    try
    {
      caseSensitive = realResultSetMetaData.isCaseSensitive(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + caseSensitive + ")");
    return caseSensitive;
  }

  public final boolean isSearchable(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isSearchable(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean searchable;
    try
    {
      searchable = realResultSetMetaData.isSearchable(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + searchable + ")");
    return searchable;
  }

  public final boolean isCurrency(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isCurrency(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean currency;
    try
    {
      currency = realResultSetMetaData.isCurrency(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + currency + ")");
    return currency;
  }

  /**
   * The nullable code is logged as the raw int from the real metadata, not translated to a name.
   */
  public final int isNullable(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isNullable(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    int nullable;
    try
    {
      nullable = realResultSetMetaData.isNullable(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + nullable + ")");
    return nullable;
  }

  public final boolean isSigned(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isSigned(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean signed;
    try
    {
      signed = realResultSetMetaData.isSigned(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + signed + ")");
    return signed;
  }

  public final int getColumnDisplaySize(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnDisplaySize(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    int columnDisplaySize;
    try
    {
      columnDisplaySize = realResultSetMetaData.getColumnDisplaySize(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + columnDisplaySize + ")");
    return columnDisplaySize;
  }

  public final String getColumnLabel(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnLabel(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String columnLabel;
    try
    {
      columnLabel = realResultSetMetaData.getColumnLabel(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    // A null label from the driver is logged as "OK (null)" by string concatenation and returned
    // as null.
    spyLogger.println("OK" + " (" + columnLabel + ")");
    return columnLabel;
  }

  public final String getColumnName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String columnName;
    try
    {
      columnName = realResultSetMetaData.getColumnName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + columnName + ")");
    return columnName;
  }

  public final String getSchemaName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getSchemaName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String schemaName;
    try
    {
      schemaName = realResultSetMetaData.getSchemaName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + schemaName + ")");
    return schemaName;
  }

  public final int getPrecision(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getPrecision(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    int precision;
    try
    {
      precision = realResultSetMetaData.getPrecision(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + precision + ")");
    return precision;
  }

  public final int getScale(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getScale(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    int scale;
    try
    {
      scale = realResultSetMetaData.getScale(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + scale + ")");
    return scale;
  }

  public final String getTableName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getTableName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String tableName;
    try
    {
      tableName = realResultSetMetaData.getTableName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + tableName + ")");
    return tableName;
  }

  public final String getCatalogName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getCatalogName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String catalogName;
    try
    {
      catalogName = realResultSetMetaData.getCatalogName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + catalogName + ")");
    return catalogName;
  }

  /**
   * Logs the numeric type code exactly as returned; getColumnTypeName is the method that logs a
   * name.
   */
  public final int getColumnType(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnType(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    int columnType;
    try
    {
      columnType = realResultSetMetaData.getColumnType(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + columnType + ")");
    return columnType;
  }

  public final String getColumnTypeName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnTypeName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String columnTypeName;
    try
    {
      columnTypeName = realResultSetMetaData.getColumnTypeName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + columnTypeName + ")");
    return columnTypeName;
  }

  public final boolean isReadOnly(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isReadOnly(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean readOnly;
    try
    {
      readOnly = realResultSetMetaData.isReadOnly(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + readOnly + ")");
    return readOnly;
  }

  public final boolean isWritable(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isWritable(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean writable;
    try
    {
      writable = realResultSetMetaData.isWritable(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + writable + ")");
    return writable;
  }

  public final boolean isDefinitelyWritable(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".isDefinitelyWritable(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    boolean definitelyWritable;
    try
    {
      definitelyWritable = realResultSetMetaData.isDefinitelyWritable(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + definitelyWritable + ")");
    return definitelyWritable;
  }

  public final String getColumnClassName(int column) throws SQLException
  {
    spyLogger.println("\n" + this + ".getColumnClassName(" + "int column" + ")");
    spyLogger.println("column = " + column);
    spyLogger.enter();
    String columnClassName;
    try
    {
      // The class name is only logged and returned; the wrapper neither loads nor checks that
      // class.
      columnClassName = realResultSetMetaData.getColumnClassName(column);
    }
    catch(Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK" + " (" + columnClassName + ")");
    return columnClassName;
  }

  /**
   * Only the id goes into the text, so two wrappers over the same real metadata log with different
   * tags, and an instance never passed to init shows id 0.
   */
  public final String toString()
  {
    return "ResultSetMetaData" + "[" + id + "]";
  }

  /**
   * Driver metadata every call is forwarded to; set only by init.
   */
  private ResultSetMetaData realResultSetMetaData;
  private SpyLogger spyLogger;
  /**
   * This instance's number, copied from the shared counter at init and shown by toString.
   */
  private int id;
  /**
   * Shared by all instances and advanced once per init call.
   */
  private static int Id = 0;
  static private String footprint = "$Revision: #3 $";

  /**
   * Not final, unlike the metadata methods, so a subclass can answer unwrap itself; here the
   * request is logged and passed to the real metadata, and whatever it returns is logged and
   * returned.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
    // The Class object's toString goes into the log, e.g. "iface = interface
    // java.sql.ResultSetMetaData".
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    T result;
    try
    {
      result = realResultSetMetaData.unwrap(iface);
    }
    catch (Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Same logging pattern as unwrap; the answer comes from the real metadata, not from this
   * wrapper's own type.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    boolean result;
    try
    {
      result = realResultSetMetaData.isWrapperFor(iface);
    }
    catch (Throwable throwable)
    {
      spyLogger.leave();
      throw spyLogger.sqlException(throwable);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }
}
