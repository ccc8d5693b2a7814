package com.ellefen.jdbc.oursqlbase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * A poolable implementation that acts as a wrapper around
 * BaseCallableStatement40.
 *
 * This contains the additional JDBC 4.0 methods.
 *
 */
public class BaseCallableStatementPoolable40 extends BaseCallableStatementPoolable {
  private static String footprint = "$Revision: #4 $";

  //---------------------------------------------------------------------
  // Parameter getters and setters that are new to JDBC 4
  //---------------------------------------------------------------------
  /**
   * <P>
   * Returns the value of the designated JDBC NCLOB parameter as a
   * java.sql.NClob object in the Java programming language.
   * </P>
   * 
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, and so on
   * @return an NClob object representing the JDBC NCLOB value at the specified
   *         parameter
   * @throws SQLException if a database access error occurs
   */
  public NClob getNClob(int parameterIndex) throws SQLException {
    try {
      // A null realCallableStatement means this poolable handle has been closed, so the resulting
      // NullPointerException is turned into the closed-statement SQLException.
      return ((BaseCallableStatement40)realCallableStatement).getNClob(parameterIndex);
    } catch (NullPointerException npe) {
      // Any NullPointerException raised inside the delegate call is also reported as closed, not
      // only one from a null reference.
      throw closedException();
    }
  }

  /**
   * <P>
   * Returns the value of the designated parameter as a java.sql.NClob object in
   * the Java programming language.
   * </p>
   * 
   * @param name the name of the column to be retrieved
   * @return an NClob object representing the JDBC NCLOB value at the specified
   *         column name
   * @throws SQLException if a database access error occurs
   */
  public NClob getNClob(String name) throws SQLException {
    try {
      // The cast assumes the wrapped statement is a BaseCallableStatement40, so any other
      // statement type fails with ClassCastException, which is not caught here.
      return ((BaseCallableStatement40)realCallableStatement).getNClob(name);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * Returns the value of the designated JDBC ROWID parameter as a
   * java.sql.RowId object in the Java programming language.
   * 
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, and so on
   * @return a RowId object representing the JDBC ROWID value at the specified
   *         parameter
   * @throws SQLException if a database access error occurs
   */
  public RowId getRowId(int parameterIndex) throws SQLException {
    try {
      // Same closed-handle rule as getNClob: a null delegate becomes closedException().
      return ((BaseCallableStatement40)realCallableStatement).getRowId(parameterIndex);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * Returns the value of the designated parameter as a java.sql.RowId object in
   * the Java programming language.
   * </P>
   * 
   * @param name the name of the column to be retrieved
   * @return a RowId object representing the JDBC ROWID value at the specified
   *         column name
   * @throws SQLException if a database access error occurs
   */
  public RowId getRowId(String name) throws SQLException {
    try {
      return ((BaseCallableStatement40)realCallableStatement).getRowId(name);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * Gets an XML value
   * 
   * @param parameterIndex Number of parameter to unwrap
   * @returns j.s.SQLXML instance
   */
  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    try {
      // Delegates by index; the parameter is 1-based as in the JDBC contract.
      return ((BaseCallableStatement40)realCallableStatement).getSQLXML(parameterIndex);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * Gets an XML value
   * 
   * @param name Name of parameter to unwrap
   * @returns j.s.SQLXML instance
   */
  public SQLXML getSQLXML(String name) throws SQLException {
    try {
      return ((BaseCallableStatement40)realCallableStatement).getSQLXML(name);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * sets the designated parameter to the given java.sql.NClob object. The
   * driver converts this to a SQL NCLOB value when it sends it to the database.
   * </P>
   * 
   * @param name the name of the column to update
   * @param x the parameter value
   * @throws SQLException if a database access error occurs
   */
  public void setNClob(String name, NClob x) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setNClob(name, x);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * Sets the designated parameter to the given java.sql.RowId object. The
   * driver converts this to an SQL ROWID when it sends it to the database.
   * 
   * @param name the name of the column to be set
   * @param x the parameter value
   * @throws SQLException if a database access error occurs
   */
  public void setRowId(String name, RowId x) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setRowId(name, x);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * Sets the designated parameter to the given java.sql.RowId object. The
   * driver converts this to an SQL ROWID when it sends it to the database.
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, and so on
   * @param value the parameter value
   * @throws SQLException if a database access error occurs
   */
  public void setRowId(int parameterIndex, RowId value) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setRowId(parameterIndex, value);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * <P>
   * Sets the designated parameter to a
   * <code>java.sql.NClob<code> object. The driver converts this to a 
   * SQL <code>NCLOB</code> value when it sends it to the database.
   * </P>
   * 
   * @param i the first parameter is 1, the second is 2, and so on
   * @param x the parameter value
   * @throws SQLException if a database access error occurs
   * 
   */
  public void setNClob(int i, NClob x) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setNClob(i, x);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * Inserts a new SQLXML value in the column designed by the parameterName
   * 
   * @param parameterName name of parameter to update
   * @param xmlObject j.s.SQLXML instance
   */
  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setSQLXML(parameterName, xmlObject);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  /**
   * Inserts a new SQLXML value in the column designed by the
   * parameterIndex
   * 
   * @param parameterIndex index of parameter to update
   * @param xmlObject j.s.SQLXML instance
   */
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    try {
      ((BaseCallableStatement40)realCallableStatement).setSQLXML(parameterIndex, xmlObject);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }
//---------------------------------------------------------------------
  // From Wrapper
  //---------------------------------------------------------------------/
  /**
   * Returns true or false depending on whether this object implements
   * the interface described by the given class name.
   * @param iface is the Class of an interface this instance might implement
   * 
   */
  public boolean isWrapperFor(Class<?> iface) { return BaseWrapperImpl.isWrapperFor(iface, this); }
  
  /**
   * Unwrap this object to the given iface
   * @param iface is the Class of an interface this instance might implement
   * 
   */

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // BaseWrapperImpl returns null when this object cannot be viewed as iface.
    T obj = BaseWrapperImpl.unwrap(iface, this);
    // A null result becomes an SQLException naming the requested class, so callers never receive
    // null from unwrap.
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    return obj;
  }
}
