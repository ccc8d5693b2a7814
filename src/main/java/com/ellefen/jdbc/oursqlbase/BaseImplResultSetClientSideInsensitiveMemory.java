package com.ellefen.jdbc.oursqlbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Implementation of JDBC's ResultSet - client side insensitive. */
public final class BaseImplResultSetClientSideInsensitiveMemory extends BaseImplResultSetService {

    private static String footprint = "$Revision: #25 $";

    /** Data of result set as it is being fetched. */
    private ArrayList<BaseData[]> resultSetData = new ArrayList<BaseData[]>();

    /**
     * Count of rows read so far from the sub result set; also the number of cached rows, since
     * every row read is cached.
     */
    private int rowsFetchedFromSubResultSet;

    private boolean endOfResultSetReached;

    @Override
    public void postSetupInitialize() throws SQLException {
        super.postSetupInitialize();
        // Reads row 1 and prefetches row 2 right away, so an empty or one-row result is known
        // before the cursor first moves.
        fetchAtPosition(1);
    }

    @Override
    public void close() throws SQLException {
        super.close();
        // Later getData calls fail after close, because the cache is dropped.
        resultSetData = null;
    }

    @Override
    public int getScrollType() {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    @Override
    public int getColumnAccess() {
        return 2;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    @Override
    public boolean fetchAtPosition(int ordinal) throws SQLException {
        boolean fetchSuccessful = true;

        // Fetch and cache rows up to the requested position.
        if (ordinal > rowsFetchedFromSubResultSet) {
            // Reads only the gap between what is cached and the requested row. For example, with 3
            // rows cached and ordinal 7, it reads 4 more.
            fetchSuccessful = fetchAndCache(ordinal - rowsFetchedFromSubResultSet);
        }

        // Prefetch the next row.
        if (fetchSuccessful && (ordinal + 1) > rowsFetchedFromSubResultSet) {
            fetchAndCache(1);
        }

        return fetchSuccessful;
    }

    private boolean fetchAndCache(int numberOfRowsToFetchAndCache) throws SQLException {

        boolean fetchSuccessful = true;
        int rowsFetched = 0;

        // Fetch the row.
        while (fetchSuccessful && rowsFetched < numberOfRowsToFetchAndCache) {
            // Fetch a single row from the sub result set, if one is available.
            if (endOfResultSetReached) {
                // Once the end is reached, the sub result set is not called again.
                fetchSuccessful = false;
            } else {
                fetchSuccessful = subImplResultSet.next();
            }

            if (fetchSuccessful) {
                rowsFetchedFromSubResultSet++;
                rowsFetched++;
                cacheCurrentRow();
            } else {
                // Record the end of the result set and its row count.
                endOfResultSetReached = true;
                // The row count is fixed here at the total read, so it stays correct on every
                // later failed fetch.
                maxCursorPosition = rowsFetchedFromSubResultSet;
            }
        }
        return fetchSuccessful;
    }

    private void cacheCurrentRow() throws SQLException {
        // Copy the values of all columns of the current row of the sub result set.
        int columnCount = columns.count(0);
        BaseData[] rowData = new BaseData[columnCount];

        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            // Keep a copy of the value.
            BaseColumn column = columns.get(columnIndex + 1);
            BaseData data = subImplResultSet.getData(columnIndex + 1, column.baseDataType);

            // A copy is kept because the sub result set may reuse its data objects when it moves
            // to the next row.
            rowData[columnIndex] = data.createValueCopy();
        }

        resultSetData.add(rowData);
    }

    @Override
    public BaseData getData(int column, int requestedJavaType) throws SQLException {
        // Positions are 1-based and index straight into the cache. The row must already be
        // fetched, or get throws.
        BaseData[] rowData = resultSetData.get(cursorPosition - 1);
        return rowData[column - 1];
    }

    // This function fetches and caches the rest rows of the current result set,
    // in order to support multiple result set.
    // This function will not affect this result set's cursor position.
    @Override
    protected boolean setupForNextResultSetInMultipleResult(int startColumn) throws SQLException {
        // Fetch and cache the rest rows of this current ResultSet.
        fetchAndCache(Integer.MAX_VALUE);

        // Integer.MAX_VALUE reads until the end. It stops because of endOfResultSetReached, and
        // the count never overflows.
        return true;
    }
}
