/*
 * Counts the native rows received from the server and the rows handed to HSQL, and reports them as
 * a two-column STAT/VALUE table. When gathering is off, the table has one row saying so instead of
 * the counts. reset sets both counters to zero.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.sql.CloudSQLException;

public class MongoDBStatistics {
    private static String revision = "$Revision: #1 $";
    public int nativeRowsFromServer;
    public int rowsReturnedToHsql;

    public void reset() {
        nativeRowsFromServer = 0;
        rowsReturnedToHsql = 0;
    }

    public ResultSetTable getStatistics(boolean gatherStats) throws CloudSQLException {
        ResultSetTable result = new ResultSetTable(new String[] {"STAT","VALUE"});
        if (gatherStats) {
            result.addRow(new String[]{"Native Rows From Server", Integer.toString(nativeRowsFromServer)});
            result.addRow(new String[]{"Rows Returned To HSQL", Integer.toString(rowsReturnedToHsql)});
        } else {
            result.addRow(new String[]{"GatherStats", "Disabled"});
        }
        // Column widths are set only after every row has been added, so they can take the widest
        // value into account.
        result.fixColumnWidths();
        return result;
    }
}
