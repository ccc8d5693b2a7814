package com.ellefen.jdbc.extensions;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Interface that provides an MBean for statement pool monitoring
 *
 */
public interface  ExtStatementPoolMonitorMBean
{
    /**
     * Revision marker string for this interface.
     */
    final static String footprint = "$Revision: #3 $";
    /**
     * Retrieves the statement pool name.
     *
     * @return statement pool name.
     */
    public String getName ();

    /**
     * Retrieves the number of cached prepared statements.
     *
     * @return number of cached prepared statements.
     */
    public int getCurrentSize ();

    /**
     * Retrieves the cache hit count.
     *
     * @return cache hit count.
     */
    public long getHitCount ();

    /**
     * Retrieves the cache miss count.
     *
     * @return cache miss count.
     */
    public long getMissCount ();

    /**
     * Retrieves the maximum number of cached prepared statements.
     *
     * @return maximum number of cached prepared statements.
     */
    public int getMaxSize ();

    /**
     * Sets the maximum number of prepared statements to cache.
     *
     * @param maxsize the new maxsize.
     */
    public void setMaxSize (int maxsize);

    /**
     * Empties the statement pool.
     */
    public void emptyPool ();

    /**
     * Resets hits and miss counts.
     */
    public void resetCounts ();

    /**
     * Retrieves the cached pool entries
     *
     * @return ArrayList of pool entries
     */
   public ArrayList poolEntries (int startrow, int endrow, int type) throws SQLException;
   
   /**
    * Exports the prepared statements to a file.
    * @param filePathName name of the file to export the statements to. 
    * Name of file should include fully qualified path name.
    */
    public void exportStatements (String filePathName) throws SQLException;

    /**
    * Imports the prepared statements from a file.
    * @param filePathName name of the file to import the statements from. 
    * Name of file should include fully qualified path name.
    */
    public void importStatements (String filePathName) throws SQLException;

    
    /**
     * Get the frozen state of this PoolMonitor.
     *
     * @return true means the pool is not to be modified
     */
    public boolean isFrozen();
    
    /**
     * Set the frozen state of this PoolMonitor.
     *
     * @param newFrozen
     *          the new frozen value
     */
    public void setFrozen(boolean newFrozen);
}
