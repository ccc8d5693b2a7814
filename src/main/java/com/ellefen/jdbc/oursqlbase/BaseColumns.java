package com.ellefen.jdbc.oursqlbase;

import java.util.HashMap;

/**
 * Ordered column list with 1-based ordinals; per-kind counts are cached until the list changes.
 */
public class BaseColumns {

    private static String footprint = "$Revision: #13 $";

    /**
     * Initial array length; the array doubles when it nearly fills.
     */
    final static int INITIAL_SIZE = 16;


    private BaseColumn[] columns = new BaseColumn[INITIAL_SIZE];

    /**
     * The position in "columns" after the last column description
     */
    private int nextEmptyPosition = 0;

    // some defined constants that determine how many columns we are querying about
    public static final int COUNT_ALL = 0;
    public static final int COUNT_EXPOSED = 1;
    public static final int COUNT_HIDDEN = 2;
    public static final int COUNT_KEY = 3;
    public static final int COUNT_AUTOINCREMENT = 4;

    /**
     * true if the counts are correct (ie no columns added since they were calculated)
     */
    private boolean countsValid = false;

    /**
     * counts of the number of columns of various types.
     */
    private int hiddenCount;
    private int exposedCount;
    private int allCount;
    private int keyCount;
    private int autoincrementCount;

    private HashMap columnLabelMap;
    private HashMap columnNameMap;

    /**
     * adds a column to the set of columns
     */
    public void add(BaseColumn column){
        // Grows when one slot is left, e.g. the 16th column in a 16-slot array triggers growth to
        // 32 before it is stored.
        if (nextEmptyPosition == columns.length - 1) {
            // grow the array
            BaseColumn[] oldColumns = columns;
            columns = new BaseColumn[columns.length*2];
            System.arraycopy (oldColumns, 0, columns, 0, oldColumns.length) ;
        }
        columns[nextEmptyPosition++] = column;
        // Counts are recomputed lazily on the next count() or isValidColumnOrdinal().
        countsValid = false;
    }

    public int count (int method){
        if (!countsValid)
            calculateCounts();
        switch (method)
        {
            case COUNT_ALL: return allCount;
            case COUNT_EXPOSED: return exposedCount;
            case COUNT_HIDDEN: return hiddenCount;
            case COUNT_KEY: return keyCount;
            case COUNT_AUTOINCREMENT: return autoincrementCount;
        }
        // An unknown method constant returns 0.
        return 0;
    }

    private void calculateCounts () {
        allCount = nextEmptyPosition;
        hiddenCount = 0;
        exposedCount = 0;
        keyCount = 0;
        autoincrementCount = 0;

        for (int i = 0; i < allCount; i++) {
            BaseColumn column = columns[i];
            if (column.isHidden)
                hiddenCount++;
            else
                exposedCount++;
            if (column.isKey)
                keyCount++;
            // Autoincrement counts only exposed columns, while key counts include hidden ones.
            if (column.isAutoIncrement && !column.isHidden)
                autoincrementCount++;
        }
        countsValid = true;
    }

    /**
     * when you want to get a column ordinal based on a name, you use this.
     */
    public int getOrdinal (String columnName) {
        int columnCount = nextEmptyPosition;

        // Maps are created on first use; only later calls consult them.
        if (columnLabelMap == null) {
            // create the columnlabel name look up hash table
            columnLabelMap = new HashMap(columnCount);
        }
        else {
            // Keys are the exact string given, though matching is case-insensitive, so "ID" and
            // "id" get separate entries.
            Object pos = columnLabelMap.get(columnName);
            if (pos != null)
                return ((Integer)pos).intValue();
        }

        // Labels are searched before names, and every label must be non-null here. Returns the
        // 1-based ordinal.
        for (int i = 0; i < columnCount; i++)
            if (columns [i].label.equalsIgnoreCase (columnName)) {
                columnLabelMap.put (columnName, new Integer (i + 1));
                return i+1;
            }

        if (columnNameMap == null) {
            // create the column name look up hash table
            columnNameMap = new HashMap(columnCount);
        }
        else {
            Object pos = columnNameMap.get(columnName);
            if (pos != null)
                return ((Integer)pos).intValue();
        }

        // Names are tried only when no label matched. Every name must be non-null here.
        for (int i = 0; i < columnCount; i++)
            if (columns [i].name.equalsIgnoreCase (columnName)) {
                columnNameMap.put (columnName, new Integer (i + 1));
                return i+1;
            }

        // we failed to find the column
        return 0;
    }


    /**
     * return the column based on the ordinal number
     */
    public BaseColumn get (int iOrdinal){
        // Ordinals are 1-based and unchecked; 0 or a value past the array throws
        // ArrayIndexOutOfBoundsException.
        return columns[iOrdinal - 1];
    }

    public BaseColumn[] getColumnArray() {
        // Returns the backing array itself, whose length includes empty slots beyond the column
        // count.
        return columns;
    }

    public void setColumnArray(BaseColumn[] colArray) {
        // Replaces storage only; nextEmptyPosition and cached counts are left as they were.
        columns = colArray;
    }

    /**
     * checks to see if the column ordinal passed is valid w/ in the columns array
     */
    public boolean isValidColumnOrdinal (int ordinal){
        // Valid ordinals are 1..exposedCount, which relies on hidden columns coming after the
        // exposed ones.
        if(!countsValid)
            calculateCounts();

        // note the exposed count is okay.   I know this looks odd, but if
        // you have a SELECT * of a table and then add a hidden column to the columns
        // array, the ordinal position 6 is an illegal value, since the user wouldn't
        // know it existed...   (starting by base-one type calculations we've used here)
        if ((ordinal > 0) && (ordinal <= exposedCount))
            return true;
        else
            return false;
    }

    /**
     * reset the count to zero so we can reuse the columns
     */
    public void reset() {
        // Keeps the array so later adds reuse it and overwrite old entries.
        if (columns != null)
            nextEmptyPosition = 0;
        columnLabelMap = null;
        columnNameMap = null;
        countsValid = false;
    }

    /**
     * mark the counts as needing to be recalculated
     */
    public void resetCount() {
        countsValid = false;
    }

    /**
     * It marks all columns from startOrdinal on that can be "key" in the columns set with a true
     * on the isKey value, and hides them if requested
     */
    public void markColumnsAsKeyStartingAt (int startOrdinal, boolean hide, BaseImplConnection implConnection) {
        // Updates allCount without recomputing the others; countsValid is cleared at the end.
        allCount  = nextEmptyPosition;

        // startOrdinal is 1-based.
        for (int i = startOrdinal-1; i < allCount; i++) {
            BaseColumn column = columns[i];
            // all columns that can be key on and all NON-streaming cols
            if ((column.isSearchable == BaseColumn.SEARCHABLE || column.isSearchable == BaseColumn.EXCEPT_LIKE) &&
                !column.isHidden && !implConnection.isDataStreamed(column.baseDataType))
                column.isKey = true;
            // Hiding comes after the key test, so a column hidden in this pass can still become
            // key. Columns that were already hidden do not.
            if (hide)
                column.isHidden = true;
        }
        countsValid = false;  // the counts are probably off now.
    }
} // end of class BaseColumns
