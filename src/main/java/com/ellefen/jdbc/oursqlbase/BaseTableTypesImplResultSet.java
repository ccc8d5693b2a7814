/*
 * Presents a list of table type names as a result set with one row per name; getData wraps the
 * name at the current cursor row as a data value through the connection.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 * This is an ImplResultSet for returning table types metadata information.
 */
public class BaseTableTypesImplResultSet extends BaseImplResultSet {

  private static String footprint = "$Revision: #5 $";

  private BaseTableTypes tableTypes;

  public BaseTableTypesImplResultSet(BaseTableTypes tableTypes) {
    this.tableTypes = tableTypes;
    cursorPosition = 0; 
    // The row count equals the number of names, so an empty list gives no rows.
    maxCursorPosition = tableTypes.count();
  }

  public void close() throws SQLException {

  }
  public int getColumnAccess () {
    return 2;
  }
  public BaseData getData(int columnIndex, int jdbcTargetType) throws SQLException {
    // Rows are counted from 1, so with cursorPosition 1 this reads name index 0.
    return m_implConnection.createDataInstance(tableTypes.get (cursorPosition-1), BaseDataMetaDataDummy.instance);
  }

}
