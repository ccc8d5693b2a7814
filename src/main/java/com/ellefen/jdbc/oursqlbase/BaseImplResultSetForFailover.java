/*
 * Wraps a delegate result set so that each successful row fetch also records failover data. Every
 * cursor move is forwarded to subImplResultSet, and only a successful fetch runs CommonPostFetch.
 * CommonPostFetch appends an Adler-32 checksum of the row to checksumList unless
 * failoverGranularity is 3. For scrollable cursors outside recovery it also appends the row
 * ordinal to the statement's rowsFetchedPreFailoverList. postSetupInitialize creates the checksum
 * state, so it must run before the first fetch; calls that land on no row, and the update, insert
 * and delete calls, pass straight through.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilPagedTempBuffer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

public final class BaseImplResultSetForFailover extends BaseImplResultSetService {

	private static String footprint = "$Revision: #14 $";
	private UtilPagedTempBuffer rowPositionBuffer;
	Checksum checksumEngine;
	long checksumPerRow;
	LinkedList checksumList;

	public void postSetupInitialize() throws SQLException {
		// A value of -1 is treated as not set, so the sub result set keeps its own limit; a set
		// limit is handed over before the sub result set initializes itself.
		if(maxCursorPosition != -1){
			subImplResultSet.setMaxCursorPosition(maxCursorPosition);
		}
		subImplResultSet.postSetupInitialize();

		// computeChecksum uses checksumEngine without a null check, so a fetch before this point
		// would fail.
		checksumEngine = new Adler32();
		checksumList = new LinkedList();
	}
    
    public void close() throws SQLException {
    	subImplResultSet.close();
    	
    	// With checksumList set to null, later fetches still compute a checksum but no longer
    	// store it, because computeChecksum checks the list for null.
    	checksumEngine.reset();
    	checksumList = null;
    }

    public void closeForFailover() throws SQLException {
    	subImplResultSet.closeForFailover();
    	
    	checksumEngine.reset();
    	checksumList = null;
    }

    public boolean fetchAtPosition( int ordinal ) throws SQLException {
        // The caller's ordinal is recorded as is, while the other fetch methods ask the sub result
        // set for its position after the move.
        boolean fetchSuccessful = subImplResultSet.fetchAtPosition( ordinal );
        
        if( fetchSuccessful )
            CommonPostFetch(ordinal);
            
        return fetchSuccessful;
    }
    
    /**
     * Each successful fetch adds at most one checksum and one ordinal, so revisiting a row adds
     * duplicate entries in fetch order.
     */
    private void CommonPostFetch(int ordinal) throws SQLException
    {
		BaseConnection con = implStatement.implConnection.connection;

		// Only granularity 3 skips the checksum; every other value computes one.
		if (con.failoverGranularity != 3)
		{
			computeChecksum();
		}

		// Forward-only cursors and fetches made while the connection is recovering never add to
		// the statement's list.
		if ((con.failoverIsRecovering==false) && subImplResultSet.getScrollType()!=ResultSet.TYPE_FORWARD_ONLY) {
			implStatement.rowsFetchedPreFailoverList.add(new Integer(ordinal));
		}

    }
    
	private void computeChecksum() throws SQLException
	{
		// A deleted row is stored as 0, so the list still holds one entry per fetch; if the list
		// is already null, the row falls through and is checksummed.
		if (subImplResultSet.onDeletedRow() && checksumList != null ){
			checksumList.add(new Long(0));
			return;
		}
		
		// After reset, Adler-32 reports its initial value of 1, which seeds the first column.
		checksumEngine.reset();
		checksumPerRow = checksumEngine.getValue();
		// columnCount is one-based, so the loop runs from 1 through columnCount inclusive.
		int columnCount = columns.count(1);

		for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++)
		{
			BaseColumn column = columns.get(columnIndex);
			// Each column is read in its own baseDataType, so the checksum does not depend on how
			// a caller asked for the value.
			BaseData data = subImplResultSet.getData(columnIndex, column.baseDataType);
			// The running value is chained: column n's result seeds column n+1, so the same values
			// in a different column order give a different checksum.
			checksumPerRow = data.computeChecksum(column, checksumEngine, checksumPerRow);
		}

		if( checksumList != null ){
			checksumList.add(new Long(checksumPerRow));
		}
	}
	
    public BaseData getData( int column, int requestedJavaType ) throws SQLException {
        return subImplResultSet.getData( column, requestedJavaType );
    }

    protected boolean next() throws SQLException {
        boolean fetchSuccessful = subImplResultSet.next();
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
            
        return fetchSuccessful;
    }

    protected boolean previous() throws SQLException {
        boolean fetchSuccessful = subImplResultSet.previous();
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
        
        return fetchSuccessful;
    }

    protected boolean absolute( int row ) throws SQLException {
        boolean fetchSuccessful = subImplResultSet.absolute( row );
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
        
        return fetchSuccessful;
    }

    protected boolean relative( int rows ) throws SQLException {
        boolean fetchSuccessful = subImplResultSet.relative( rows );
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
        
        return fetchSuccessful;
    }

    protected void refreshRow() throws SQLException {
        // Refreshing re-reads the current row without recording a checksum or an ordinal.
        subImplResultSet.refreshRow();
    }

    protected boolean first() throws SQLException {
        boolean fetchSuccessful = subImplResultSet.first();
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
        
        return fetchSuccessful;
    }

    protected boolean last() throws SQLException {
        boolean fetchSuccessful = subImplResultSet.last();
        
        if( fetchSuccessful )
            CommonPostFetch(getCursorPosition());
        
        return fetchSuccessful;
    }

    protected void beforeFirst() throws SQLException {
        subImplResultSet.beforeFirst();
    }

    protected void afterLast() throws SQLException {
        subImplResultSet.afterLast();
    }

    protected boolean isBeforeFirst() throws SQLException {
        return subImplResultSet.isBeforeFirst();
    }

    protected boolean isAfterLast() throws SQLException {
        return subImplResultSet.isAfterLast();
    }

    protected boolean isFirst() throws SQLException {
        return subImplResultSet.isFirst();
    }

    protected boolean isLast() throws SQLException {
        return subImplResultSet.isLast();
    }

    protected int getRow() throws SQLException {
        return subImplResultSet.getRow();
    }

    protected boolean isCursorPositionValid() throws SQLException {
        return subImplResultSet.isCursorPositionValid();
    }
        
    public void cancelInsertRow() throws SQLException
	{
    	subImplResultSet.cancelInsertRow();
	}

	public void insertRow() throws SQLException
	{
		subImplResultSet.insertRow();
	}

	public void cancelUpdates() throws SQLException
	{
		subImplResultSet.cancelUpdates();
	}

	public void deleteRow() throws SQLException
	{
		subImplResultSet.deleteRow();
	}

	public String getCursorName() throws SQLException
	{
		return subImplResultSet.getCursorName();
	}

	public void prepareInsertRow() throws SQLException
	{
		subImplResultSet.prepareInsertRow();
	}

	public void updateData(int column, BaseData data) throws SQLException
	{
		subImplResultSet.updateData(column,data);
	}

	public void updateRow() throws SQLException
	{
		subImplResultSet.updateRow();
	}

    protected int getCursorPosition() throws SQLException {
        return subImplResultSet.getCursorPosition();
    }

}
