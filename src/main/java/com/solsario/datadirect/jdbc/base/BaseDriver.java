package com.solsario.datadirect.jdbc.base;

import com.ellefen.jdbc.oursqlbase.BaseClassUtility;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base driver that delegates to the driver class resolved from its own class name.
 **/
public abstract class BaseDriver implements java.sql.Driver {

  /**
   * Registers the given driver with the DriverManager.
   **/
  protected static void registerDriver(Driver d) {
    try {
      java.sql.DriverManager.registerDriver(d);
    } catch (Exception e) {
      // registration failures are ignored
    }
  }

  public final boolean acceptsURL(String s) throws SQLException {
    return getWrappedDriver().acceptsURL(s);
  }

  public final Connection connect(String s, Properties defaultInfo)
      throws SQLException {
    return getWrappedDriver().connect(s, defaultInfo);
  }

  /**
   * Driver.getMajorVersion cannot throw SQLException, so a failed delegate lookup reports version
   * 0.
   */
  public final int getMajorVersion() {
    try {
      return getWrappedDriver().getMajorVersion();
    } catch (SQLException se) {
      return 0;
    }
  }

  /**
   * Same rule as the major version: a failed lookup reports 0.
   */
  public final int getMinorVersion() {
    try {
      return getWrappedDriver().getMinorVersion();
    } catch (SQLException se) {
      return 0;
    }
  }

  public final DriverPropertyInfo[] getPropertyInfo(String url,
      Properties props) throws SQLException {
    return getWrappedDriver().getPropertyInfo(url, props);
  }

  /**
   * A failed delegate lookup is reported as not supported, the only exception this method may
   * throw.
   */
  public final Logger getParentLogger() throws SQLFeatureNotSupportedException {
    try {
      return getWrappedDriver().getParentLogger();
    } catch (SQLFeatureNotSupportedException sfe) {
      throw sfe;
    } catch (SQLException se) {
      throw new SQLFeatureNotSupportedException(se.getMessage());
    }
  }

  public final boolean jdbcCompliant() {
    return true;
  }

  /**
   * Resolved lazily from this object's toString and then cached. A root name of "OurSQL" loads
   * com.ellefen.jdbc.oursql.OurSQLDriver. Any load failure surfaces as SQLException carrying only
   * the cause's message.
   */
  private final Driver getWrappedDriver() throws SQLException {
    if (wrappedDriver == null) {
      String rootName = BaseClassUtility.getRootName(this.toString(), "Driver");
      try {
        wrappedDriver = (Driver) Class.forName(
            "com.ellefen.jdbc." + rootName.toLowerCase() + "." + rootName
                + "Driver").newInstance();
      } catch (Exception e) {
        throw new SQLException(e.getMessage());
      }
    }

    return wrappedDriver;
  }

  private Driver wrappedDriver;

  private static String footprint = "$Revision: #28 $";
}
