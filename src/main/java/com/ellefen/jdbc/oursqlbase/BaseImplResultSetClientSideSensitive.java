package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementation of JDBC's ResultSet - Client side sensitive. <p/> A keyset of rowids is built from the sub result
 * set, and each row is fetched again from the data source by its rowid when the cursor moves to it.
 */
public final class BaseImplResultSetClientSideSensitive extends BaseImplResultSetService {
    private static String footprint = "$Revision: #14 $";

    // The connection.
    private BaseConnection connection;

    // The list of rowids.
    private UtilVectorUnsynced keyset;

    // The fetch statement.
    private PreparedStatement fetchStatement;

    // The target table and ROWID search string.
    private String targetTable;

    private String rowid;

    private int rowidOrdinal;

    /** The original select list. */
    private String originalSelectList;

    /** Is the cursor on a deleted row? */
    private boolean onDeletedRow;

    /**
     * Implementation of a java.sql.ResultSet.
     * <p/>
     * @param connection
     *            the connection
     * @param targetTable
     *            the target table
     * @param originalSelectList
     *            the original select list
     * @param rowid
     *            the rowid
     * @param rowidOrdinal
     *            the row id ordinal position
     */
    BaseImplResultSetClientSideSensitive(BaseConnection connection, String targetTable, String originalSelectList, String rowid, int rowidOrdinal) {
        super();

        this.connection = connection;
        this.targetTable = targetTable;
        this.originalSelectList = originalSelectList;
        this.rowid = rowid;
        this.rowidOrdinal = rowidOrdinal;
    }

    // Front End Interface.

    @Override
    public int getScrollType() {
        return ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    @Override
    public void close() throws SQLException {
        if (fetchStatement != null) {
            fetchStatement.close();

            fetchStatement = null;
            // The sub result set is set to null only here, after the keyset build closed the
            // original and fetches replaced it.
            subImplResultSet = null;
        }

        super.close();

        keyset = null;
    }

    @Override
    public void closeForFailover() throws SQLException {
        if (fetchStatement != null) {
            // No need to call fetchStatement.close();
            fetchStatement = null;
            subImplResultSet = null;
        }

        super.closeForFailover();

        keyset = null;
    }

    /** Post setup initialize. */
    @Override
    public void postSetupInitialize() throws SQLException {
        super.postSetupInitialize();

        // The subImplResultSet has been created. Create the keyset by
        // processing all of the
        // rows of the ResultSet until the maxCursorPosition is reached.
        int keysetSize = 0;

        keyset = new UtilVectorUnsynced();

        // Build the keyset.
        while (subImplResultSet.fetchAtPosition(keysetSize + 1)) {
            // From the sub impl results set get the value in the ROWID column.
            keyset.addElement(subImplResultSet.getData(rowidOrdinal, 10).getObject());
            keysetSize++;
            // A value of -1 means there is no row limit. Otherwise the keyset stops at the limit
            // even if more rows remain.
            if (maxCursorPosition != -1) {
                if (keysetSize == maxCursorPosition) {
                    // we are done building the keyset
                    break;
                }
            }
        }

        // Close the subImplResultSet. From here on the maxCursorPosition is
        // based on the keyset.
        subImplResultSet.close();
        subImplResultSet = null;
        // From here on the row count is the keyset size, so rows added later in the database are
        // never seen.
        maxCursorPosition = keysetSize;

        // Create the statement that will be used during row fetching.
        StringBuilder sqlBuffer = new StringBuilder();
        // Builds SELECT <list> FROM <table> WHERE <rowid> = ?, which returns at most the single
        // row with the given rowid.
        sqlBuffer.append("SELECT ");
        sqlBuffer.append(originalSelectList);
        sqlBuffer.append(" FROM ");
        sqlBuffer.append(targetTable);
        sqlBuffer.append(" WHERE ");
        sqlBuffer.append(rowid);
        sqlBuffer.append(" = ?");

        // Save failover mode so that it can be restored when the statement
        // is created.
        int savedFailoverMode = connection.failoverMode;

        try {
            // Create the statement in prepare and execute mode, without failover.
            connection.prepareExecuteMode = 2;
            // Failover is off for this internal statement. The finally block always restores the
            // saved mode, even when prepare throws.
            connection.failoverMode = 0;
            fetchStatement = connection.prepareStatement(sqlBuffer.toString());

            // Mark the fetch statement as created internally.
            if (fetchStatement != null) {
                ((BasePreparedStatement) fetchStatement).isInternalCreatedStatement = true;
            }
        } finally {
            // Reset the prepare and execute mode and restore the failover mode.
            connection.prepareExecuteMode = 0;
            connection.failoverMode = savedFailoverMode;
        }
    }

    /** Fetch at a particular position. */
    @Override
    public boolean fetchAtPosition(int ordinal) throws SQLException {
        try {
            if (keyset.size() == 0) {
                // With an empty keyset no fetch statement is run, and every position reports no
                // row.
                return false;
            }

            onDeletedRow = false;

            // Ordinal is 1-based and must be within the keyset; out-of-range values throw from
            // elementAt.
            fetchStatement.setObject(1, keyset.elementAt(ordinal - 1));

            // Create the result set.
            subImplResultSet = null;

            connection.prepareExecuteMode = 2;

            BaseResultSet fetchResultSet = (BaseResultSet) fetchStatement.executeQuery();

            // No row means the row was deleted after the keyset was built. True is still returned
            // so the position stays valid, but onDeletedRow is set and subImplResultSet stays
            // null.
            if (fetchResultSet.next()) {
                subImplResultSet = fetchResultSet.implResultSet;
            } else {
                // The row no longer exists in the database.
                onDeletedRow = true;
            }

            // The number of columns does not need to be checked. It is assumed
            // that all
            // rows have the same metadata.
            return true;
        } catch (SQLException se) {
            // The mode is reset only on failure; on success it stays at 2.
            connection.prepareExecuteMode = 0;

            throw se;
        }
    }

    @Override
    protected void refreshRow() throws SQLException {
        // Re-runs the rowid query for the current row, so it picks up changes or a deletion.
        fetchAtPosition(cursorPosition);
    }

    @Override
    public boolean onDeletedRow() throws SQLException {
        return onDeletedRow;
    }

    @Override
    public BaseData getData(int column, int requestedJavaType) throws SQLException {
        return subImplResultSet.getData(column, requestedJavaType);
    }
}
