package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

//#if DOC_JDBC
/** 
 * Implements a JDBC ResultSet on top of OurSQL service requests. 
 * <p>
 */
//#endif
public abstract class BaseImplResultSet
{
    private static String footprint = "$Revision: #21 $";

    // The type of ResultSet - forward-scrollable or scroll-insensitive.
    public int type;
    // The ImplStatement that created the returned ResultSet
    protected BaseImplStatement implStatement;
    // The ImplConnection that created the returned ResultSet via the ImplStatement
    protected BaseImplConnection m_implConnection;
    /**
     * The exception generation facility
     */
    protected BaseExceptions exceptions;

    // Warnings reported by this ResultSet
    protected BaseWarnings warnings;

    // Used by BaseResultSet to track current position in rows within
    // this result set.
    protected int cursorPosition;
    /**
     * Highest known row number, or -1 while the end of the rows has not been found yet; 0 means
     * the result set is known to be empty.
     */
    protected int maxCursorPosition;

    public boolean isBeingClosedFromParentStatementFinalizer = false;

    /**
     * Column access modes
     */
    protected static final int COLUMN_ACCESS_IN_ORDER = 1;
    protected static final int COLUMN_ACCESS_UNLIMITED = 2;

    /** 
     * Creates the ResultSet in its reset state.
     */
    public BaseImplResultSet()
    {
	reset();
    }

    /**
     * Sets the maxCursorPosition.
     */
    public void setMaxCursorPosition(int position)
    {
        maxCursorPosition = position;
    }

    /**
     * Must be called in order to set the ImplStatement that "owns"
     * us.
     */
    public void setImplStatement(BaseImplStatement implStatement)
    {
	this.implStatement = implStatement;
	// This requires a non-null statement whose connection is already set, because exceptions come
	// from that connection.
	m_implConnection = implStatement.implConnection;
	this.exceptions = m_implConnection.exceptions;
    }

    /**
     * Must be called in order to set the warning holder to use for this
     * ResultSet.
     */
    public void setWarnings(BaseWarnings warnings)
    {
	this.warnings = warnings;
    }

    /**
     * Called after a new BaseImplResultSet is set up.
     */
    public void postSetupInitialize() throws SQLException
    {
    }

    public void reset()
    {
        // set cursor before first
        cursorPosition = 0;
        maxCursorPosition = -1;

        exceptions = null;
        implStatement = null;

	if (warnings != null)
	{
	    warnings.clear();
	}
	
    }

    /**
     * The statement's connection is read before reset(); the result set is then handed back to
     * that connection's cache. implStatement must be set, or this throws.
     */
    public void close() throws SQLException
    {
	// IMPORTANT: keep a local reference to our implConnection.
	// The reset() call will null out our reference to the ImplStatement
	// which owns us.
	BaseImplConnection implConn = implStatement.implConnection;
	
	reset();

	if (implConn != null)
	{
	    implConn.cacheImplResultSet(this);
	}
    }
    
    public void closeForFailover() throws SQLException 
    {
        close();
    }

    /**
     * Get access mode for columns
     */
    public int getColumnAccess()
    {
	return COLUMN_ACCESS_IN_ORDER;
    }
    
    /**
     * Returns the holdability.  
     */
    public int getHoldability() throws SQLException
    {
	if(implStatement == null)
	    return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
	// Default implementation is to extract from the connection
	return implStatement.implConnection.getHoldability();
    }

    public int getConcurrency()
    {
        return java.sql.ResultSet.CONCUR_READ_ONLY;
    }
    
    public String getCursorName() throws SQLException {

	String[] exceptionArg = {"ResultSet.getCursorName"};
	throw exceptions.getException(6003, exceptionArg);	
    }

    /**
     * Returns the scroll type.
     */
    public int getScrollType()
    {
	// forward only by default
	return java.sql.ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Sets the fetch size.
     */
    public void setFetchSize(int rows)
    {
	// do nothing
    }

    /**
     * Returns the data at the specified column.
     *
     * @param column the column to get the data for
     * @param requestedJavaType most base ResultSet's don't seem to have much use
     *        for this parameter - utilize when appropriate.
     *
     * @return the data of the column
     */
    public abstract BaseData getData(int column, int requestedJavaType) throws SQLException;

//#if DOC_JDBC
    /**
     * Updates the data not being positioned on an insert row.
     *
     * @param column the column to update
     * @param data the new data of the column
     */
//#endif    
    public void updateData(int column, BaseData data) throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }
     
//#if DOC_JDBC
    /**
     * Updating.
     */
//#endif    
    public void updateRow() throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }
    
    public void deleteRow() throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }
    
    /**
     * Move to the insert row.  Only BaseResultSets that support this
     * should implement these methods.
     */
    public void prepareInsertRow() throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }

    /**
     * Cancel inserting a row and move back to the cursor location before
     * the prepareInsertRow method was called.
     */
    public  void cancelInsertRow() throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }
    
   /**
     * Insert into the DB the new row at the current updating location.
     */
    public void insertRow() throws SQLException
    {
        // ignore currently - eventually pass along?
        return;
    }

    /**
     * Cancel any updates made to this updatable ResultSet.
     */
    public  void cancelUpdates() throws SQLException {

        // ignore currently - eventually pass along?
        return;

    }

    /**
     * Fetch the data at the specified row - use to support methods
     * of positional fetching.
     */
    public boolean fetchAtPosition(int ordinal) throws SQLException
    {
        // not currently supported - ignore
	return true;
    }



    /**
     * Base API support for scroll-sensitive and scroll-insensitive cursors.
     */
    protected boolean next() throws SQLException
    {
        // Maintain the cursor itself internal to the ResultSet here.
        // Don't continue to fetch if we know from prior data
        // we're at the end.

        boolean positionedOnValidRow = true;

        // A known-empty result set never fetches; the cursor goes straight to after-last, which is
        // position 1.
        if (maxCursorPosition == 0)
        {
	  //	  position the cursor after last
	  cursorPosition = 1;	
	  positionedOnValidRow = false;	
	}
        // need to actually fetch?
        else if (maxCursorPosition > -1)
        {
            // Sitting on the last known row, so step to after-last (max + 1) without fetching.
            if (maxCursorPosition == cursorPosition)
            {
                positionedOnValidRow = false;
		cursorPosition++;
            }

            else if (maxCursorPosition < cursorPosition)
            {
                positionedOnValidRow = false;
            }
        }

        if (positionedOnValidRow)
        {
            // Rows are numbered from 1, so the row after position p is fetched as p + 1.
            positionedOnValidRow = fetchAtPosition(cursorPosition + 1);
            cursorPosition++;

            // update maxCursorPosition if appropriate
            if (!positionedOnValidRow)
            {
                // The first failed fetch fixes the end; for example, failing to fetch row 6 leaves
                // the cursor at 6 and sets max to 5.
                maxCursorPosition = cursorPosition - 1;
            }
        }

        return positionedOnValidRow;
    }

    protected boolean previous() throws SQLException
    {
        // Fetch absolute of (position - 1), if it
        // doesn't exist, return false.

        boolean positionedOnValidRow = true;

        // In an empty result set the cursor does not move.
        if (maxCursorPosition == 0)
        {
            positionedOnValidRow = false;
        }
        else
        {
            // The cursor never goes below 0, so calling this repeatedly from before-first stays at
            // 0.
            if (cursorPosition > 0)
            {
                cursorPosition--;
            }

            if (cursorPosition == 0)
            {
                positionedOnValidRow = false;
            }
            // should always be doable - but if fetch fails,
            // just return false
            else
            {
                positionedOnValidRow = fetchAtPosition(cursorPosition);
            }
        }

        return positionedOnValidRow;
    }

    /**
     * Row 0 means before-first, positive rows count from the start, and negative rows count from
     * the end, with -1 being the last row.
     */
    protected boolean absolute(int row) throws SQLException
    {
        boolean positionedOnValidRow = true;

        // ok even if maxPos = -1
        if (row == 0)
        {
            cursorPosition = 0;
            positionedOnValidRow = false;
        }
        else if (maxCursorPosition == 0)
        {
            positionedOnValidRow = false;
        }
        // rowindex > 0 for absolute fetch
        else if (row > 0)
        {
            boolean checkForOverRunOnFailure = false;

            // since maxPos -1 => unknown still, just
            // handle normal case seperately
            if (maxCursorPosition != -1)
            {
                // The end is already known, so a row past it goes to after-last without fetching.
                if (row > maxCursorPosition)
                {
                    // means positioned after last
                    cursorPosition = maxCursorPosition + 1;
                    positionedOnValidRow = false;
                }
            }

            if (positionedOnValidRow)
            {
                positionedOnValidRow = fetchAtPosition(row);
                // if failed and known rows < maxPos, must have discovered
                // new maxPos
                if (!positionedOnValidRow && row > maxCursorPosition)
                {
                    // means after last
                    cursorPosition = maxCursorPosition + 1;
                }
            }
        }
        // negative values for getting by end
        // just figure out it's equivalent position from end and fetch
        // from there
        else
        {

            // A negative row needs the end, so this moves to the last row first and may fetch
            // every row to do so.
            positionedOnValidRow = last();
            if (positionedOnValidRow)
            {
                // For example, with 10 rows, -1 maps to 10 and -10 maps to 1, while -11 maps to 0,
                // which is before-first.
                row = maxCursorPosition + row + 1;

                if (row < 1)
                {
                    // means positioned before first
                    positionedOnValidRow = false;
                    cursorPosition = 0;
                }
                else
                {
                    positionedOnValidRow = fetchAtPosition(row);
                }
            }
        }

        // The cursor moves only on success; otherwise it stays where the branch above left it.
        if (positionedOnValidRow)
        {
            cursorPosition = row;
        }

        return positionedOnValidRow;
    }

    protected boolean relative(int rows) throws SQLException
    {
        boolean positionedOnValidRow = true;

        // throw exception if there are no rows
        if (maxCursorPosition == 0)
        {
            positionedOnValidRow = false;
            // Moving relative to the cursor is allowed only on a real row. An empty set,
            // before-first or after-last throws here.
            throw exceptions.getException(6042, "HY109");
        }
        // throw exception if positioned before first or after last
        else if (cursorPosition == 0
                 || (maxCursorPosition > -1 && cursorPosition > maxCursorPosition))
        {
            throw exceptions.getException(6042, "HY109");
        }
        else if (rows == 0)
        {
            positionedOnValidRow = true;
        }
        else
        {
            int absoluteRows = cursorPosition + rows;

            // Stepping back to 0 or below is treated as before-first, as absolute(0) would
            // report for 0.
            if (absoluteRows <= 0)
            {
                // means positioned before first
                cursorPosition = 0;
                positionedOnValidRow = false;
            }
            else
            {
                // Only a positive sum reaches absolute, so it counts from the start.
                positionedOnValidRow = absolute(absoluteRows);
            }
        }

        return positionedOnValidRow;
    }

    protected boolean first() throws SQLException
    {
        boolean positionedOnValidRow = false;
        positionedOnValidRow = fetchAtPosition(1);
        if (positionedOnValidRow)
        {
            cursorPosition = 1;
        }
        return positionedOnValidRow;
    }

    protected boolean last() throws SQLException
    {
        // move after last, then back onto the last row
        boolean positionedOnValidRow = false;

        // sets to maxPos + 1
        afterLast();

        // Position 1 after afterLast means max is 0, so there is no last row to fetch.
        if (cursorPosition > 1)
        {
            positionedOnValidRow = fetchAtPosition(maxCursorPosition);
            if (positionedOnValidRow)
            {
                cursorPosition = maxCursorPosition;
            }
        }

        return positionedOnValidRow;
    }

    protected void beforeFirst() throws SQLException
    {
	// set the cursor to the position before first row
	cursorPosition = 0;
    }
    
    protected void afterLast() throws SQLException
    {
	// With an unknown end, next() is called until it fails, which leaves maxCursorPosition set.
	if (maxCursorPosition == -1)
      {

	  // fetch to end unless we know for sure afterLast already
	  while(next());
      }
	else if (maxCursorPosition != 0)
      {
	  // The end is known, so the last row is fetched again instead of reading every row.
	  fetchAtPosition(maxCursorPosition);
      }

	// For an empty set this gives position 1, the same after-last position next() uses.
	cursorPosition = maxCursorPosition + 1;
    }

    protected boolean isFirst() throws SQLException
    {
	// determine if we are on first yet

	if (maxCursorPosition != 0 && cursorPosition == 1)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }
    
    /**
     * This is true only if the end was already found; the method never fetches to discover it.
     */
    protected boolean isLast() throws SQLException
    {
	// only true if the end is already known - this does not
	// fetch to discover the end

	if (maxCursorPosition > 0 && cursorPosition == maxCursorPosition)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }
    
    protected boolean isBeforeFirst() throws SQLException
    {
        if (maxCursorPosition == 0)
        {
            return false;
        }
	else if (cursorPosition == 0)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }
    
    protected boolean isAfterLast() throws SQLException
    {
        // While the end is unknown (-1), the cursor is never reported as after the last row.
        if (maxCursorPosition > 0 && cursorPosition > maxCursorPosition)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * See if the last row returned was marked as deleted.  Only
     * applicable if this cursor is scroll-sensitive and row
     * deletions are visible.
     */
    public boolean onDeletedRow() throws SQLException
    {
	return false;
    }

    protected int getRow() throws SQLException
    {
	// Row numbers before-first and after-last are 0; while the end is unknown, any position of 1
	// or more counts as a row.
	return ((cursorPosition == 0) || (maxCursorPosition > -1 && cursorPosition > maxCursorPosition))
	    ? 0 : cursorPosition;
    }

    /**
     * Re-reads the current row - nothing to do in the base implementation.
     */
    protected void refreshRow() throws SQLException {
    }

    /**
     * Validate cursor position.  Returns false if not a valid
     * position within the result set.
     */
    protected boolean isCursorPositionValid() throws SQLException
    {

        // An unknown end (-1) accepts any position of 1 or more.
        return ((cursorPosition > 0)
                && ((maxCursorPosition == -1) || (cursorPosition <= maxCursorPosition)));
    }

    // No exceptions and no handling of errors for reading and writing 
    // BLOBs in the base implementation
    
    public void writeBlob(RandomAccessFile raf, BaseImplBlob blob) throws 
    SQLException, IOException
    {
    }
    
    public BaseImplBlob readBlob(RandomAccessFile raf) throws SQLException, 
    IOException
    {
	return null;
    }
    
    // No exceptions and no handling of errors for reading and writing 
    // CLOBs in the base implementation
    public void writeClob(RandomAccessFile raf, BaseImplClob clob) throws 
    SQLException, IOException
    {
    }
    
    public BaseImplClob readClob(RandomAccessFile raf ) throws SQLException, 
    IOException
    {
	return null;
    }

    /**
     * Set up so that future calls to getData etc move to next set within a
     * multiple result set call.  Subclasses can override
     * to implement appropriate caching, skipping of columns, etc.
     *
     * @param firstColumnInCurrentRowToCache applies to cases where driver doesn't have
     *        direct access to field data.
     *
     */
    
    protected boolean setupForNextResultSetInMultipleResult(int firstColumnInCurrentRowToCache)
            throws SQLException
    {
	return false;
    }

    protected int getCursorPosition() throws SQLException
    {
        return cursorPosition;
    }
}
