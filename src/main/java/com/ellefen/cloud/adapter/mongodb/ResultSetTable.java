/*
 * Holds string rows in memory and serves them through the ResultValues cursor. addRow checks each
 * row against the header and tracks the longest value in each column. fixColumnWidths replaces any
 * zero width with 4, and reset and next walk the rows in the order they were added. Column
 * metadata is fixed: every column reports VARCHAR, size 2, and scale and precision 0.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.ResultValues;
import com.ellefen.cloud.sql.CloudSQLException;

import java.sql.Types;
import java.util.ArrayList;

public class ResultSetTable implements ResultValues {

	ResultSetTable(String[] namesArg) {
		this.columnNames = namesArg;
		this.columnCount = namesArg.length;
		this.columnWidths = new int[columnCount];
	}

	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	
	private final String[] columnNames;
	private final int columnCount;
	private final int[] columnWidths;
	
	/**
	 * A row whose cell count differs from the header throws coded error 5564, and null cells do
	 * not count toward width. The row array is stored as given, not copied.
	 */
	final void addRow(String[] row) throws CloudSQLException {
		if (row.length != columnCount) {
			throw AdapterErrors.createCodedError(5564);
		}
		for (int i = 0 ; i < columnCount ; i++) {
			String cellValue = row[i];
			if (cellValue != null) {
				int width = cellValue.length();
				if (width >= columnWidths[i]) {
					columnWidths[i] = width;
				}
			}
		}
		rows.add(row);
	}

	/**
	 * A column whose cells were all null or empty gets width 4.
	 */
	final void fixColumnWidths() throws CloudSQLException {
		for (int i = 0 ; i < columnCount ; i++) {
			if (columnWidths[i] == 0) {
				columnWidths[i] = 4;
			}
		}
	}

	int rowCursor;
	String[] currentRow;

    @Override
    public void reset() throws CloudSQLException {
        // Puts the cursor at the start, so next returns rows from the first one.
        rowCursor = 0;
        currentRow = null;
    }

    /**
     * Valid only after next has returned true; before that, currentRow is null.
     */
    @Override
    public Object getObject(int column) throws CloudSQLException {
        return currentRow[column];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnScale(int zindex) {
        return 0;
    }

    @Override
    public int getColumnPrecision(int zindex) {
        return 0;
    }

    @Override
    public int getColumnIndex(int zindex) {
        return Types.VARCHAR;
    }

    @Override
    public int getColumnSize(int zindex) {
        return 2;
    }

    /**
     * Returns false once rowCursor reaches the row count, and leaves currentRow on the last row.
     */
    @Override
    public boolean next() throws CloudSQLException {
        if (rowCursor >= rows.size()) {
            return false;
        }
        currentRow = rows.get(rowCursor);
        rowCursor++;
        return true;
    }
}
