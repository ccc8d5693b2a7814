package com.ellefen.jdbc.oursqlbase;

// Represents a sort descriptor on a ResultSet.

public final class BaseResultSetSortDescriptor {
	private static String footprint = "$Revision: #2 $";

    /**
     * May be null, which counts as zero sort columns.
     */
    private int[] sortColumns;
    private boolean sortingSatisfied;
    
    // construct sort descriptor with array specifying
    // the column offsets making up the sort
    public BaseResultSetSortDescriptor(int[] sortColumns) {
        // The array is kept, not copied, so later changes by the caller show through.
        this.sortColumns = sortColumns;
        this.sortingSatisfied = false;
    }
    
    // set sort descriptor satisified
    public void setSatisfied() {
        this.sortingSatisfied = true;
    }
    
    // check if sort descriptor is satisfied
    public boolean getSatisfied() {
        return this.sortingSatisfied;
    }
    
    // get number of columns sorted
    public int getSortCount() {
        int count = 0;
        if (this.sortColumns != null) {
            count = this.sortColumns.length;
        }
        
        return count;
    }
    
    // get SQL column offset for a given index
    public int getSortColumnOrdinal(int index) {
        // An index out of range returns 0 instead of throwing, so 0 means no column at that index.
        if (index > -1 && index < this.getSortCount()) {
            return this.sortColumns[index];
        }
        else {
            return 0;
        }
    }
}
