/*
 * Backs array result sets as a read-only, scroll-insensitive cursor over an Object[]. The cursor
 * starts at position 0, and rows 1 to length map onto the array. getData ignores its column
 * argument and returns the element under the cursor.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseArrayImplResultSet extends BaseImplResultSet
{
  private static String footprint = "$Revision: #7 $";

  private Object[] arrayData;
  private int elementType;

  public BaseArrayImplResultSet(Object[] data, int elementType, BaseImplConnection implConnection)
  {
    arrayData = data;
    this.elementType = elementType;
    this.cursorPosition = 0;
    this.maxCursorPosition = arrayData.length;
    m_implConnection = implConnection;
  }

  public int getColumnAccess()
  {
    return 2;
  }

  public BaseData getData(int column, int requestedJavaType) throws SQLException
  {
    // Cursor position 1 reads arrayData[0]; at position 0 the index is -1 and the read fails.
    return (BaseData)(arrayData[cursorPosition-1]);
  }

  public int getScrollType()
  {
    return ResultSet.TYPE_SCROLL_INSENSITIVE;
  }

  public int getConcurrency()
  {
    return ResultSet.CONCUR_READ_ONLY;
  }
}
