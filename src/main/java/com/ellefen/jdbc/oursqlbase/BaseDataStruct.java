/*
 * Declares what a structured value exposes: field count, per-field holders and SQL types, and its
 * SQL type name.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public abstract class BaseDataStruct extends BaseData {
  public abstract int getNumFields();
  public abstract BaseData getBaseDataObjectForField(int fieldIndex) throws SQLException;
  public abstract String getSQLTypeName();
  public abstract int getSQLType(int fieldIndex);
}
