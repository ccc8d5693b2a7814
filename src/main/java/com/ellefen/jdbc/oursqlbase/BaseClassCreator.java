/*
 * Declares one factory method for each driver object: connections, statements and their poolable
 * forms, result sets, metadata, parameter metadata, exception generators, and the
 * pooled-connection, XA and wrapper classes from the jdbcx package. Each method returns a declared
 * base type, so an implementation may hand back any subclass of it.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcx.oursqlbase.BaseCallableStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseConnectionWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper;
import com.ellefen.jdbcx.oursqlbase.BasePooledConnection;
import com.ellefen.jdbcx.oursqlbase.BasePreparedStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseStatementWrapper;
import com.ellefen.jdbcx.oursqlbase.BaseXAConnection;
import com.ellefen.jdbcx.oursqlbase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface BaseClassCreator {
  /**
   * Interface fields are implicitly public, static and final, so this string is one shared
   * constant.
   */
  static String footprint = "$Revision: #5 $";

  BaseConnection createConnection();

  /**
   * Takes both the XA data source and an existing BaseConnection, so the XA connection is built
   * around a connection created beforehand.
   */
  BaseXAConnection createXaConnection(BaseXADataSource xads, BaseConnection connection) throws SQLException;

  BaseCallableStatement createCallableStatement(BaseConnection connection, String sql, int rsType, int rsConcurrency) throws SQLException;

  /**
   * BaseCallableStatementPoolable40 casts the statement it wraps to BaseCallableStatement40, so if
   * an implementation returns that poolable, the wrapped statement must be of that type or its
   * JDBC 4.0 calls throw ClassCastException.
   */
  BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement c, BaseStatementPool pool);

  BaseCallbleStatement createCallbleStatement(Connection connection);

  BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData implDMD) throws SQLException;

  BaseParameterMetaData createParameterMetaData(BaseParameters parameters);

  BasePreparedStatement createPreparedStatement(BaseConnection connection, String sql, int rsType, int rsConcurrency, boolean returnKeys, BaseColumns uci, String[] args) throws SQLException;

  BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement s2, BaseStatementPool pool);

  BaseResultSet createResultSet(BaseStatement statement, BaseColumns uci, BaseImplResultSet implResultSet) throws SQLException;

  BaseResultSetMetaData createResultSetMetaData(Object implRsmd, BaseExceptions exceptions);

  BaseStatement createStatement(BaseConnection connection, int rsType, int rsConcurrency) throws SQLException;

  BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper c, CallableStatement proxy);

  BaseConnectionWrapper createConnectionWrapper(BasePooledConnection c, BaseExceptions exceptions);

  BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData proxy, BaseConnectionWrapper c);

  BasePooledConnection createPooledConnection(BaseConnection connection);

  BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper c, PreparedStatement proxy);

  /**
   * One overload ties the new wrapper to a statement wrapper; the other takes only the result set
   * and the connection wrapper.
   */
  BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper statement, ResultSet resultSet,
      BaseConnectionWrapper c) throws SQLException;

  BaseResultSetWrapper createResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper c) throws SQLException ;

  BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper c, Statement proxy);

  /**
   * An exception generator is built either from a class name or from an existing BaseMessages, and
   * either way may throw SQLException.
   */
  BaseExceptions createExceptionsGenerator(String className) throws SQLException;

  BaseExceptions createExceptionsGenerator(BaseMessages messages, boolean unused) throws SQLException;
}
