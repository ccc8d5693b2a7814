/*
 * Adds the JDBC 4.0 result-set methods for national character large objects, row ids and SQL XML
 * values, plus the wrapper interface, to the logging SpyResultSet. Each getter or updater prints
 * the call and its column argument, brackets the call to the inherited realResultSet with enter
 * and leave, and prints "OK" on success. A Throwable from the delegate is passed to
 * spyLogger.sqlException after leave, and whatever that returns is thrown. Getters log only "OK",
 * not the returned object, while updaters log the supplied value through string concatenation.
 * isWrapperFor and unwrap go through BaseWrapperImpl instead of realResultSet and log nothing.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class SpyResultSet40 extends SpyResultSet {
  private static String footprint = "$Revision: #3 $";

  /**
   * JDBC 4.0 methods
   */
  public NClob getNClob(int columnIndex)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getNClob(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    // Starts as null but is returned only after a normal delegate call, so the caller gets exactly
    // what realResultSet returned, which may itself be null.
    NClob nclob = null;
    try{
      nclob = realResultSet.getNClob(columnIndex);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    // Only "OK" is printed; the NClob itself is not logged.
    spyLogger.println("OK");
    return nclob;
  }
  public NClob getNClob(String columnLabel)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getNClob(String columnLabel)");
    // The label is logged as given, so a null label appears as "columnLabel = null".
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    NClob nclob = null;
    try{
      nclob = realResultSet.getNClob(columnLabel);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
    return nclob;
  }
  public RowId getRowId(int columnIndex)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getRowId(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    RowId rowid = null;
    try{
      rowid = realResultSet.getRowId(columnIndex);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
    return rowid;
  }
  public RowId getRowId(String columnLabel)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getRowId(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    RowId rowid = null;
    try{
      rowid = realResultSet.getRowId(columnLabel);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
    return rowid;
  }
  public SQLXML getSQLXML(int columnIndex)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getSQLXML(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    SQLXML sqlxml = null;
    try{
      // As with the other getters, the SQLXML value is returned without being logged.
      sqlxml = realResultSet.getSQLXML(columnIndex);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
    return sqlxml;
  }
  public SQLXML getSQLXML(String columnLabel)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".getSQLXML(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    SQLXML sqlxml = null;
    try{
      sqlxml = realResultSet.getSQLXML(columnLabel);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
    return sqlxml;
  }
  public void updateNClob(int columnIndex, NClob nClob)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
    spyLogger.println("columnIndex = " + columnIndex);
    // The value is logged through string concatenation, so a null NClob prints as "nClob = null";
    // enter shares this line with that print.
    spyLogger.println("nClob = " + nClob);    spyLogger.enter();
    try{
      realResultSet.updateNClob(columnIndex, nClob);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }
  public void updateNClob(String columnLabel, NClob nClob)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("nClob = " + nClob);    spyLogger.enter();
    try{
      realResultSet.updateNClob(columnLabel, nClob);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }
  public void updateRowId(int columnIndex, RowId x)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
    spyLogger.println("columnIndex = " + columnIndex);
    // The RowId is logged through its toString, so what appears depends on the driver's RowId
    // class.
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try{
      realResultSet.updateRowId(columnIndex, x);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }
  public void updateRowId(String columnLabel, RowId x)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try{
      realResultSet.updateRowId(columnLabel, x);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }
  public void updateSQLXML(int columnIndex, SQLXML xmlObject)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
    spyLogger.println("columnIndex = " + columnIndex);
    // Only the SQLXML object's toString is logged; the XML it holds is not read.
    spyLogger.println("xmlObject = " + xmlObject);
    spyLogger.enter();
    try{
      realResultSet.updateSQLXML(columnIndex, xmlObject);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }
  public void updateSQLXML(String columnLabel, SQLXML xmlObject)
    throws SQLException
  {
    spyLogger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("xmlObject = " + xmlObject);
    spyLogger.enter();
    try{
      realResultSet.updateSQLXML(columnLabel, xmlObject);
    } catch(Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Passes this wrapper, not realResultSet, as the object to check; nothing is logged.
   */
  public boolean isWrapperFor(java.lang.Class<?> iface) 
  {
    return BaseWrapperImpl.isWrapperFor(iface, this);
  }
	
  @SuppressWarnings("unchecked") 
  public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException
  {
    // A null result from BaseWrapperImpl.unwrap is turned into an SQLException naming the
    // requested class, e.g. "Cannot unwrap object to class java.sql.Array".
    T object = BaseWrapperImpl.unwrap(iface, this);
      
    if (object == null)
      throw new java.sql.SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    return object;
  }

}
