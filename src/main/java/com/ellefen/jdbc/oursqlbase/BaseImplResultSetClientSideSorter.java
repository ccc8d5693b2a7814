package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;

import java.sql.SQLException;

/**
 * Implementation of JDBC's ResultSet that sorts the rows of a sub result set on the client. <p/> All rows are fetched
 * from the sub result set, and their positions are kept in sorted order in a temporary buffer. Rows are then read from
 * the sub result set by their stored positions.
 */
public final class BaseImplResultSetClientSideSorter extends BaseImplResultSetService {

    private static String footprint = "$Revision: #15 $";

    /** Buffer to hold sorted row positions. */
    private UtilPagedTempBuffer rowPositionBuffer;

    /** Have the sort list been created? */
    boolean haveSortedRows = false;

    /** Description of our sort criteria. */
    BaseResultSetSortDescriptor sortDescriptor;

    /** Current row in sorted order. */
    private BaseData[] sortedRow;

    /** Row that is next being inserted into the sort list. */
    private BaseData[] nextRowToBeSorted;

    /** Constructor for the ImplResultSet. */
    public BaseImplResultSetClientSideSorter(BaseConnection connection) {
        m_implConnection = connection.implConnection;
    }

    @Override
    public void postSetupInitialize() throws SQLException {
        // The buffer holds one 4-byte int per sorted position: the sub result set row number at
        // that position.
        rowPositionBuffer = new UtilPagedTempBuffer();

        super.postSetupInitialize();
    }

    /** Set the criteria to which the sort will be performed on. */
    public void setSortCriteria(BaseResultSetSortDescriptor sortDescriptor) {
        this.sortDescriptor = sortDescriptor;
    }

    /** Close the result set and release the row position buffer. */
    @Override
    public void close() throws SQLException {
        super.close();

        try {
            rowPositionBuffer.truncate();
        } catch (UtilException ioe) {
            // Not much we can do here.
        }
    }

    // Front End Interface.

    @Override
    public int getColumnAccess() {
        return 2;
    }

    @Override
    public void setFetchSize(int rows) {
        // Fetch size has no effect; all rows are read from the sub result set
        // when sorting.
    }

    /** Fetch the row at the given sorted position, sorting all rows on first use. */
    @Override
    public boolean fetchAtPosition(int ordinal) throws SQLException {
        if (!haveSortedRows) {
            // Sorting happens lazily on the first fetch, after the sort criteria have been set.
            initializeRows();
            fetchAndSortRows();
        }

        if ((ordinal) > (maxCursorPosition)) {
            return false;
        }

        getSortedFromSubResultSet(ordinal, false);

        return true;
    }

    /**
     * Fetch all of the rows and store their relative positions in the sorted list.
     */
    private void fetchAndSortRows() throws SQLException {
        // Build up a sorted list of the rows.
        int row = 1;

        boolean fetchSuccessful;
        do {
            // Every row is read and inserted once. For n rows, insertion costs O(n log n)
            // comparisons and O(n²) buffer writes.
            fetchSuccessful = subImplResultSet.fetchAtPosition(row);
            if (fetchSuccessful) {
                getCurrentFromSubResultSet(nextRowToBeSorted, false);
                insertSubResultSetRowIntoSortList(row);
                row++;
            }
        } while (fetchSuccessful);

        // We now have a sorted list of all rows that will be returned.
        haveSortedRows = true;
        // The loop stops with row one past the last good row. For example, after 5 rows, row is 6
        // and the count is 5.
        maxCursorPosition = row - 1;
    }

    /** Insert the next row in the sequence. */
    private void insertSubResultSetRowIntoSortList(int row) throws SQLException {
        try {
            int sortCachePos = 0;

            // quick binary search to get
            // the appropriate location for the next row
            // note that the list manipulation does not try to be smart.
            int lowerBounds;

            boolean nextRowToBeInsertedGreater = true;
            // The first row goes straight into slot 0 with no search.
            if (row != 1) {
                lowerBounds = 1;
                // The search runs over sorted positions 1..row, where row-1 entries already exist.
                // The upper bound is one past the end.
                int upperBounds = row;

                // The row needs to be inserted in the correct position in the
                // sorted
                // list. Prime the search for the midpoint.
                int middle = (lowerBounds + upperBounds) / 2;

                boolean insertAboveMiddle = false;

                // Stop once the midpoint no longer changes.
                int lastMiddle;
                do {
                    lastMiddle = middle;
                    // Get the row that corresponds to the middle position.
                    getSortedFromSubResultSet(middle, true);

                    // Compare it to the new row.
                    nextRowToBeInsertedGreater = compareCurrentRows();

                    // Adjust the search criteria.
                    if (nextRowToBeInsertedGreater) {
                        // Ties move the lower bound up, so equal rows are placed after existing
                        // ones and the sort stays stable.
                        lowerBounds = middle;
                        insertAboveMiddle = true;
                    } else {
                        upperBounds = middle;
                        insertAboveMiddle = false;
                    }

                    middle = (lowerBounds + upperBounds) / 2;
                } while (lastMiddle != middle);

                // Converts the 1-based midpoint into a 0-based slot, one past it when the row
                // sorts above. For example, middle 3 above gives slot 3.
                sortCachePos = (middle - (1)) + (insertAboveMiddle ? 1 : 0);

            }

            // Fill the next rowPosition entry, shifting the following entries down.
            int insertRow = row;
            int movedRow = 0;
            // Inserts by rippling: each slot takes the carried value and passes its old value on.
            // The new last slot, row-1, is written without a read because it is still empty.
            while (sortCachePos < row) {
                if (sortCachePos != (row - 1)) {
                    // Byte offset is slot * 4, since one int is stored per slot.
                    movedRow = rowPositionBuffer.readInt(sortCachePos * 4);
                }

                rowPositionBuffer.writeInt(sortCachePos * 4, insertRow);
                insertRow = movedRow;
                sortCachePos++;
            }
        } catch (UtilException ue) {
            SQLException se = implStatement.implConnection.exceptions.getException(ue);
            // Buffer I/O errors are reported as temporary-directory errors.
            throw implStatement.implConnection.exceptions.getException(se, 6043, "TMPDIR");
        }
    }

    /** Get a particular row (by positon) from the sub result set. */
    private void getSortedFromSubResultSet(int row, boolean justSortColumns) throws SQLException {
        try {
            // Get the row in which we should be fetching from the sub result
            // set.
            row = rowPositionBuffer.readInt((row - 1) * 4);

            subImplResultSet.fetchAtPosition(row);

            getCurrentFromSubResultSet(sortedRow, justSortColumns);
        } catch (UtilException ue) {
            SQLException se = implStatement.implConnection.exceptions.getException(ue);
            throw implStatement.implConnection.exceptions.getException(se, 6043, "TMPDIR");
        }
    }

    /** Get the current row from the subResultSet. */
    private void getCurrentFromSubResultSet(BaseData[] rowData, boolean justSortColumns) throws SQLException {

        if (justSortColumns) {
            int sortedColumns = sortDescriptor.getSortCount();

            for (int sortColumnIndex = 0; sortColumnIndex < sortedColumns; sortColumnIndex++) {
                int columnIndex = sortDescriptor.getSortColumnOrdinal(sortColumnIndex);

                BaseColumn column = columns.get(columnIndex);
                int baseDataType = column.baseDataType;
                BaseData data = subImplResultSet.getData(columnIndex, baseDataType);

                // Data holders are reused between rows and replaced only when missing or of an
                // incompatible type.
                if (rowData[columnIndex - 1] == null || (!rowData[columnIndex - 1].isCompatible(baseDataType))) {
                    // Holders are indexed by column ordinal minus one, so sort column ordinals
                    // must be within the exposed column count.
                    rowData[columnIndex - 1] = m_implConnection.createDataInstance(data.getType(), column);
                }
                rowData[columnIndex - 1].populate(data);
            }
        } else {
            int exposedColumnCount = columns.count(1);

            for (int columnIndex = 1; columnIndex <= exposedColumnCount; columnIndex++) {
                // Note that columns are stored 0 based here (all of the columns
                // are stored
                // for sorting).
                BaseColumn column = columns.get(columnIndex);
                int baseDataType = column.baseDataType;
                BaseData data = subImplResultSet.getData(columnIndex, baseDataType);

                if (rowData[columnIndex - 1] == null || (!rowData[columnIndex - 1].isCompatible(baseDataType))) {
                    rowData[columnIndex - 1] = m_implConnection.createDataInstance(data.getType(), column);
                }
                rowData[columnIndex - 1].populate(data);
            }
        }
    }

    // Compare two rows, and return whether the current row is larger than the
    // prev.
    // In case of a tie, return true.
    private boolean compareCurrentRows() throws SQLException {
        int numColumnsChecked = 0;
        int comparison = 0;
        // Sort columns are compared in order; the first column that differs decides.
        while (numColumnsChecked < sortDescriptor.getSortCount() && comparison == 0) {
            int column = sortDescriptor.getSortColumnOrdinal(numColumnsChecked);
            comparison = BaseData.compare(nextRowToBeSorted[column - 1], sortedRow[column - 1], BaseData.mapJDBCTypeToJavaObjectType((columns.get(column)).type),
                    implStatement.implConnection.useASCIISort, implStatement.implConnection.exceptions);

            numColumnsChecked++;
        }

        // Equal rows are placed after the existing ones.
        if (comparison >= 0) {
            return true;
        } else {
            return false;
        }
    }

    private void initializeRows() {
        int exposedColumnCount = columns.count(1);

        sortedRow = new BaseData[exposedColumnCount];

        // Separate buffer for the row being inserted, so that reading rows for
        // comparison does not overwrite it.
        nextRowToBeSorted = new BaseData[exposedColumnCount];
    }

    @Override
    public BaseData getData(int column, int requestedJavaType) throws SQLException {
        // Valid only after fetchAtPosition has filled sortedRow with all columns.
        return sortedRow[column - 1];
    }
}
