/*
 * Presents a BaseClientInfos list as a result set with four columns: name, maximum length, default
 * value and description, one row per entry.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseClientInfoImplResultSet extends BaseImplResultSet {

    static private String footprint = "$Revision: #3 $";
    private BaseClientInfos clientInfos;

    public BaseClientInfoImplResultSet(BaseClientInfos clientInfos) {
        super();
        this.clientInfos = clientInfos;
        // Row positions start at 1, with 0 before the first row; the last row is count(), so an
        // empty list has none.
        cursorPosition = 0;
        maxCursorPosition = clientInfos.count();
    }

    public void close() throws SQLException {
    }

    public int getColumnAccess() {
        return 2;
    }

    public BaseData getData(int column, int requestedJavaType) throws SQLException {

        // Maps the 1-based cursor to the list's 0-based index, so cursor 1 reads entry 0.
        BaseClientInfo ci = clientInfos.get(cursorPosition - 1);

        BaseData returnData = null;
        switch (column) {
          case 1:
        	  returnData = m_implConnection.createDataInstance(10, BaseDataMetaDataDummy.instance, ci.name);
              break;
          case 2:
              returnData = m_implConnection.createDataInstance(4, BaseDataMetaDataDummy.instance, ci.maxLen);
              break;
          case 3:
        	  returnData = m_implConnection.createDataInstance(10, BaseDataMetaDataDummy.instance, ci.defaultValue);
            break;
          case 4:
        	  returnData = m_implConnection.createDataInstance(10, BaseDataMetaDataDummy.instance, ci.description);
            break;
          // Columns outside 1 to 4 return null.
          default:
            break;
        }
        return returnData;
    }
}
