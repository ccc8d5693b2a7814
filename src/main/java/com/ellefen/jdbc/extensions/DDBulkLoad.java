package com.ellefen.jdbc.extensions;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

public interface DDBulkLoad
{
    /**
     * Revision marker string for this interface.
     */
    final static String footprint = "$Revision: #8 $";

    /**
     * Declares no SQLException, unlike the other members, so callers can close the load object in
     * a finally block without another try.
     */
    public void close();
    
    /**
    *Retrieves the number of seconds the driver will wait for the bulk load connection to execute a statement before timing out.
    *@return timeout in seconds, 0 indicates no timeout
    *@throws SQLException if a database access error occurs
    *@see #setTimeout
    */
    public long getTimeout () throws SQLException;
    
   /**
    *Sets the number of seconds the driver will wait for the bulk load connection to execute a statement before timing out
   *@param seconds the new time out value in seconds, 0 indicates no timeout
   *@throws SQLException if a database access error occurs
   *@see #getTimeout
   **/ 
   public void setTimeout (long seconds) throws SQLException;
   
   /**
    *Retrieves the name of the table the load object will load data into, or export data from.
   *@return the name of the table
   *@throws SQLException if a database access error occurs
   *@see #setTableName
   **/      
   public String getTableName () throws SQLException;
   
   /**
    *Sets the name of the table the load object will load data into, or export data from.
   *@param table the name of the table
   *@throws SQLException if a database access error occurs
   *@see #getTableName
   **/     
   public void setTableName (String table) throws SQLException;
   
   /**
    *Retrieves the character threshold to be applied to all columns for load and export operations
   *@return the character threshold
   *@throws SQLException if a database access error occurs
   *@see #setCharacterThreshold
   **/  
   public long getCharacterThreshold () throws SQLException;
   
   /**
    *Sets the character threshold to be applied to all columns for load and export operations
   *@param threshold the character threshold
   *@throws SQLException if a database access error occurs
   *@see #getCharacterThreshold
   **/     
   public void setCharacterThreshold (long threshold) throws SQLException;
   
   /**
    *Retrieves the binary threshold to be applied to all columns for load and export operations
   *@return the binary threshold
   *@throws SQLException if a database access error occurs
   *@see #setBinaryThreshold
   **/  
   public long getBinaryThreshold () throws SQLException;
   
   /**
    *Sets the binary threshold to be applied to all columns for load and export operations
   *@param threshold the binary threshold
   *@throws SQLException if a database access error occurs
   *@see #getBinaryThreshold
   **/     
   public void setBinaryThreshold (long threshold) throws SQLException;
   
   /**
    *Retrieves the error tolerance of the load object
   *@return the error tolerance of the load object
   *@throws SQLException if a database access error occurs
   *@see #setErrorTolerance
   **/  
   public long getErrorTolerance () throws SQLException;
   
   /**
    *Sets the error tolerance of the load object
   *@param tolerance the error tolerance
   *@throws SQLException if a database access error occurs
   *@see #getErrorTolerance
   **/     
   public void setErrorTolerance (long tolerance) throws SQLException;
   
   /**
    *Retrieves the warning tolerance of the load object
   *@return the warning tolerance of the load object, 0 indicates unlimited tolerance
   *@throws SQLException if a database access error occurs
   *@see #setWarningTolerance
   **/  
   public long getWarningTolerance () throws SQLException;
   
   /**
    *Sets the warning tolerance of the load object
   *@param tolerance the warning tolerance
   *@throws SQLException if a database access error occurs
   *@see #getWarningTolerance
   **/     
   public void setWarningTolerance (long tolerance) throws SQLException;
   
   /**
    *Retrieves the code page string of the load object
   *@return the code page string of the load object
   *@throws SQLException if a database access error occurs
   *@see #setCodePage
   **/  
   public String getCodePage () throws SQLException;
   
   /**
    *Sets the code page string of the load object
   *@param codepage the code page string
   *@throws SQLException if a database access error occurs
   *@see #getCodePage
   **/     
   public void setCodePage (String codepage) throws SQLException;

  /**
    *Retrieves the file read buffer size in KB of the load object
   *@return the file read buffer size of the load object
   *@throws SQLException if a database access error occurs
   *@see #setReadBufferSize
   **/  
   public long getReadBufferSize () throws SQLException;
   
   /**
    *Sets the file read buffer size in KB of the load object
   *@param readbuffersize the file read buffer size in KB
   *@throws SQLException if a database access error occurs
   *@see #getReadBufferSize
   **/     
   public void setReadBufferSize (long readbuffersize) throws SQLException;
   
  /**
    *Retrieves the batch size used to insert rows during a bulk load operation
   *@return the batch size in number of rows
   *@throws SQLException if a database access error occurs
   *@see #setBatchSize
   **/  
   public long getBatchSize () throws SQLException;
   
   /**
    *Sets the batch size used to insert rows during a bulk load operation
   *@param batchsize the batch size in number of rows
   *@throws SQLException if a database access error occurs
   *@see #getBatchSize
   **/     
   public void setBatchSize (long batchsize) throws SQLException;

  /**
    *Retrieves the start position in bytes in a file from which to start loading data 
   *@return the start position in bytes
   *@throws SQLException if a database access error occurs
   *@see #setStartPosition
   **/  
   public long getStartPosition () throws SQLException;
   
   /**
    *Sets the start position in bytes in a file from which to start loading data
   *@param startposition  the start position in bytes
   *@throws SQLException if a database access error occurs
   *@see #getStartPosition
   **/     
   public void setStartPosition (long startposition) throws SQLException;
   
   /**
    *Retrieves the number of rows to return after skipping the start position in a load operation
   *@return the number of rows
   *@throws SQLException if a database access error occurs
   *@see #setNumRows
   **/  
   public long getNumRows () throws SQLException;
   
   /**
    *Sets the number of rows to load after skipping the start position
   *@param numrows the number of rows
   *@throws SQLException if a database access error occurs
   *@see #getNumRows
   **/     
   public void setNumRows (long numrows) throws SQLException;
   
   /**
    *Retrieves the log file name
   *@return the log file name
   *@throws SQLException if a database access error occurs
   *@see #setLogFile
   **/ 
   public String getLogFile () throws SQLException;
   
   /**
    *Sets the log file name
   *@param logfilename the log file name
   *@throws SQLException if a database access error occurs
   *@see #getLogFile
   **/     
   public void setLogFile (String logfilename) throws SQLException;
   
   /**
    *Retrieves the discard file name
   *@return the discard file name
   *@throws SQLException if a database access error occurs
   *@see #setDiscardFile
   **/ 
   public String getDiscardFile () throws SQLException;
   
   /**
    *Sets the discard file name
   *@param discardfilename the discard file name
   *@throws SQLException if a database access error occurs
   *@see #getDiscardFile
   **/     
   public void setDiscardFile (String discardfilename) throws SQLException;
   
   /**
    *Retrieves the configuration file name
   *@return the configuration file name
   *@throws SQLException if a database access error occurs
   *@see #setConfigFile
   **/ 
   public String getConfigFile () throws SQLException;
   
   /**
    *Sets the configuration file name
   *@param configfilename the configuration file name
   *@throws SQLException if a database access error occurs
   *@see #getConfigFile
   **/     
   public void setConfigFile (String configfilename) throws SQLException;
   
    /**
    *Retrieves the Properties used by a bulk load operation to load Data
   *@return The Properties of the Bulk load operation
   *@throws SQLException if a database access error occurs
   *@see #setProperties
   **/
   public Properties getProperties () throws SQLException;
   
    /**
    *Sets the Properties used by a bulk load operation to load Data
   *@param info The Properties of the Bulk load operation
   *@throws SQLException if a database access error occurs
   *@see #getProperties
   **/
   public void setProperties (Properties info) throws SQLException;
   
   /**
    *Performs bulk load operations of type 'Load from File'
    *@param inputFileName The name of the file to load data from
    *@return The number of rows imported by the bulkload
   *@throws SQLException if a database access error occurs
   **/
   public long load (String inputFileName) throws SQLException;
   
    /**
    *Performs bulk load operations of type 'Load from File'
    *@param inputFile The file to load data from
    *@return The number of rows imported by the bulkload
   *@throws SQLException if a database access error occurs
   **/
   public long load (File inputFile) throws SQLException;
   
   /**
    *Performs bulk load operations of type 'Load from Recordset'
    *@param rs The Recordset to load data from
    *@return The number of rows imported by the bulkload
   *@throws SQLException if a database access error occurs
   **/
   public long load (ResultSet rs) throws SQLException;
   
   /**
    *Performs bulk export operations of type 'export to file'
    *@param outputFileName The name of the file to export data to
    *@return The number of rows exported 
   *@throws SQLException if a database access error occurs
   **/
   public long export (String outputFileName) throws SQLException;
   
    /**
    *Performs bulk export operations of type 'Export to file'
    *@param outputFile The file to export data to 
    *@return The number of rows exported 
   *@throws SQLException if a database access error occurs
   **/
   public long export (File outputFile) throws SQLException;
   
   /**
    *Performs bulk export operations of type 'Export from Recordset to file
    *@param rs The Recordset to export data from
    *@param outputFile The file to export data to
    *@return The number of rows exported 
   *@throws SQLException if a database access error occurs
   **/
   public long export (ResultSet rs, File outputFile) throws SQLException;
   
   /**
    * Reads an input file that contains a configuration file and returns a Properties
    * object containing the property settings for the bulk load object
    * @return Properties the properties from the configuration file
    */
    public Properties validateTableFromFile () throws SQLException;
   
   /**
    *Retrieves the first warning reported by calls on this DDBulkload
   *@return The first SQLWarning, null if none available
   *@throws SQLException if a database access error occurs
   *@see #clearWarnings
   **/
   public SQLWarning getWarnings () throws SQLException;
   
    /**
    *Clears all warnings reported for this DDBulkLoad
   *@throws SQLException if a database access error occurs
   *@see #getWarnings                            
   **/
   public void clearWarnings () throws SQLException;
}
