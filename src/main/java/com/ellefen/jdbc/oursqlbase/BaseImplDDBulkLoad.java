/*
 * Loads rows from a BaseBulkReader into a table by building a parameterized insert over the
 * table's non-auto-increment columns and executing it in batches, or one row per execution when
 * the connection reports protocol 3. doBulkLoadAndLog wraps doBulkLoad: it resets the counters and
 * opens an append-mode log, and afterwards writes a row summary and copies each rejected row from
 * the CSV file into the discard file. doBulkLoad repeatedly checks the parser-error, error and
 * warning limits, then calls buildParameterSets to fill one batch, until the reader reports end of
 * input. Rejected rows are recorded as addresses offset by startPosition and later matched against
 * logical CSV rows counted by isOneRow.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Arrays;

/**
 * Emulates a bulk load by reading rows from a bulk reader and inserting
 * them into a table with batched parameterized inserts.
 */
public class BaseImplDDBulkLoad
{
  private static String footprint = "$Revision: #31 $" ;

  /**
   * Line terminator written after every log and discard entry.
   */
  static String  NewLine = "\r\n" ;

  protected BaseConnection        connection;
  protected BaseBulkReader        bulkReader ;
  protected UtilVectorUnsynced           parameterSets ;
  protected String                tableName ;
  protected File                  csvFile;
  protected BaseStatement         tableSelectStmt;
  protected BaseResultSet         tableResultSet;
  protected BaseResultSetMetaData tableResultSetMetaData;
  /**
   * Rows read per call to buildParameterSets; doBulkLoad forces it to 1 for protocol 3.
   */
  protected long                  bulkLoadBatchSize;
  /**
   * Count of rows whose insert reported success; doBulkLoad returns it.
   */
  protected long                  rowsInserted;
  protected long                  rowLimit;  // for unlicensed driver
  /**
   * Zero-based count of reader rows consumed so far, including rows rejected by parse or
   * conversion errors.
   */
  protected long                  rows ; // BulkReader Row Location
  /**
   * Added to rows to form the row address stored in discardList; with the default 1, the first row
   * read has address 1.
   */
  protected long		  startPosition = 1; // Load Starting Position
  protected long		  timeout = 0;       // in seconds
  /**
   * Carries quote state between isOneRow calls so a quoted field spanning several physical lines
   * counts as one row.
   */
  private boolean                 quoteOpen = false; // processing a "  " string
  protected int                   bulkLoadProtocol = 0;
  protected boolean               bulkLoadIsSingleInsert = false;
  /**
   * Set when the reader has no more rows; ends the doBulkLoad loop.
   */
  protected boolean               bEOF ;
  /**
   * Number of non-auto-increment columns, which is also the number of insert placeholders; set by
   * buildInsertStatement.
   */
  int 				  realTableColumnCount = 0;
  protected String 		  logFileName;
  protected Writer		  logFileOutStream;
  protected Date	  	  currentDate; 
  public BaseWarnings 		  publicWarnings; 
  /**
   * Row addresses (as Long) of rejected rows, possibly with duplicates; consumed and cleared when
   * the discard file is written.
   */
  protected UtilVectorUnsynced 		  discardList = new UtilVectorUnsynced();
  /**
   * Maps each batch entry index to the zero-based rows value of the row added at that position, so
   * update count i can be traced back to its source row.
   */
  private UtilVectorUnsynced		  batchLUT = new UtilVectorUnsynced();
  protected String		  discardFileName;
  protected Writer	          discardFileOutStream;
  /**
   * -1 means no limit; otherwise the load stops once errorCount exceeds this value.
   */
  protected long 		  errorTolerance;
  /**
   * Same -1 convention, applied to warningCount.
   */
  protected long                  warningTolerance;
  protected long		  errorCount; 
  protected long		  warningCount;
  /**
   * Set by a reader parse failure or a conversion error whose state is ParserError; doBulkLoad
   * then throws at the top of its next loop pass.
   */
  protected boolean               parserError;
  protected UtilVectorUnsynced           exceptionWarningList;
  protected int			  bulkLoadOptions;
  protected String 		  operation;

  /**
   * Leaves every field at its Java default, so connection is null and the tolerances and batch
   * size are 0 until set.
   */
  public BaseImplDDBulkLoad()
  {

  }

  public BaseImplDDBulkLoad(BaseConnection conn)
  {
    connection = conn ;
    // -1 disables both tolerance checks.
    errorTolerance = -1;
    warningTolerance = -1;
    // Default of 1024 rows per batch.
    bulkLoadBatchSize = 1024;
    // Row limit applied when the driver is unlicensed.
    rowLimit = BaseLicenseUtility.getUnlicensedBulkLoadRowLimit(); 
  }

  public void setBulkReader(BaseBulkReader  bulkReader)
  {
    this.bulkReader = bulkReader ;
  }

  public BaseBulkReader getBulkReader()
  {
    return this.bulkReader ;
  }
  
  public void setTableName(String tableName)
  {  this.tableName = tableName; }

  public String getTableName()
  {  return this.tableName; }

  public void setBatchSize(long batchSize)
  {  this.bulkLoadBatchSize = batchSize; }

  public long getBatchSize()
  { return this.bulkLoadBatchSize; }
  
  public void setBulkLoadOptions(int options) 
  { this.bulkLoadOptions = options;} 
  
  public int  getBulkLoadOptions() 
  { return this.bulkLoadOptions;} 
  
  public void setTimeout(long timeout)
  { this.timeout = timeout; }
   
  public void setBulkFile(File csvFile)
  {  this.csvFile = csvFile; }

  public void setRowOffset( long startPosition ) {
    this.startPosition = startPosition;
  }

  public void setLogFile(String logFileName)
  {  this.logFileName = logFileName; }

  public String getLogFile()
  {  return this.logFileName; } 

  public void setDiscardFile(String discardFileName) 
  {  this.discardFileName = discardFileName;} 

  public String getDiscardFile()
  { return this.discardFileName; }

  public void setErrorTolerance(long errorTol)
  { this.errorTolerance = errorTol; }
  
  public long  getErrorTolerance() 
  { return this.errorTolerance; }
  
  public void  setWarningTolerance(long tolerance) 
  { this.warningTolerance = tolerance; } 

  public long  getWarningTolerance() 
  { return this.warningTolerance; } 

  public void  setPulicWarnings(BaseWarnings pubWarnings)
  { this.publicWarnings = pubWarnings; } 

  public BaseWarnings  getPublicWarnings()
  { return this.publicWarnings; }

  public void  setOperation( String operation) 
  { this.operation = operation; } 

  public String  getOperation() 
  { return this.operation; }   
  
  /**
   * Queries the table with a condition no row matches, only to get its column metadata, then lists
   * each non-auto-increment column and emits one placeholder per listed column. For columns id
   * (auto-increment), name and age on table T it yields "insert into T ( name,age) values (?, ?)".
   * The statement and result set are kept in fields because metaColumnFor reads the metadata
   * later; doBulkLoad closes them.
   */
  private String buildInsertStatement() throws java.sql.SQLException {

    String          sql;

    sql=  "SELECT * FROM " + tableName + " WHERE 0=1";
    tableSelectStmt = (BaseStatement) connection.createStatement();
    tableResultSet=(BaseResultSet) tableSelectStmt.executeQuery( sql );
    tableResultSetMetaData=(BaseResultSetMetaData)tableResultSet.getMetaData();
    StringBuilder strBuffer = new StringBuilder();
    strBuffer.append("insert into " + tableName + " (" + " ");
    realTableColumnCount = 0;
    for (int i=1; i <= tableResultSetMetaData.getColumnCount(); i++)
    {	
    	// Auto-increment columns are left to the database.
    	if( ! (tableResultSetMetaData.isAutoIncrement(i)) ) {
      		strBuffer.append(tableResultSetMetaData.getColumnName(i) + ","); 
      		realTableColumnCount++;
      	}
    }
    // Drops the comma after the last listed column.
    strBuffer.deleteCharAt(strBuffer.length()-1);
    strBuffer.append(")" + " " + "values" + " " + "(");

    for (int i = 0; i < realTableColumnCount; i++){
    	strBuffer.append("?");
    	// Places a separator between placeholders but none after the last one.
    	if (i != realTableColumnCount-1)
    		strBuffer.append(", ");
    }
    strBuffer.append(")");
    
    return strBuffer.toString(); 
  }
  
  /**
   * Reports whether a physical line completes a logical CSV row, using the quote state left in
   * quoteOpen by earlier lines. Inside a quoted field a doubled quote is an escaped quote and
   * keeps the field open. For the lines a,"b and c",d the first returns false and the second true,
   * so together they form one row. Lines starting with // return false and leave the quote state
   * unchanged.
   */
  private boolean isOneRow( String lineTmp) {
    if(lineTmp.startsWith("//"))
      return false;
    
    // Tricky parse "asdf asdf "," "," " 1,9  8   9 ", " ","as,df".
    for (int i = 0; i < lineTmp.length(); i++) {
        if (lineTmp.charAt(i) == '"') {
            if (quoteOpen) {
                // Looking ahead in order to process double quote chars.
                // This is the only time you can combining single double quotes.
                if ((i < lineTmp.length()-1)&&(lineTmp.charAt(i+1) == '"'))
                    i++;
                else
                    quoteOpen = false;
            } else
               quoteOpen = true;
       }
   }
   return (!quoteOpen);
  }

  // Runs the bulk load, writing a summary to the log file and the
  // rejected source rows to the discard file.
  protected long doBulkLoadAndLog()
  throws SQLException{
   	
   // Resets all per-load counters and the discard list so each call starts from zero.
   long retValue = 0 ;
   rowsInserted = 0;       
   rows = 0 ;
   bEOF = false ;
   errorCount = 0;
   warningCount = 0;
   discardList.clear(); 
   parserError = false;
   // Timestamp shared by the log and discard file headers.
   currentDate = new Date(System.currentTimeMillis());
   
   /* Log stream */   
   if(logFileName != null)
   {
   	File   logFile = new File (logFileName);
   	// An existing path must be a writable regular file; a missing file is created by the
   	// append-mode FileWriter.
   	if(logFile.exists())
   	{
   		if( !logFile.isFile() )
   		{
   			throw new SQLException("Log File Name Used By Directory.");
   		}
   		if(!logFile.canWrite())
   		{
   			throw new SQLException("Log File Write Protected.");
   		}
   	}
   	try
   	{
   		// Opening in append mode keeps entries from earlier loads.
   		logFileOutStream = new BufferedWriter(new FileWriter(logFile,true));
   		logFileOutStream.write(NewLine+"/*----- Load Started: <");
   		logFileOutStream.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				    				     DateFormat.LONG).format(currentDate));
      		logFileOutStream.write(">---------------------*/"+NewLine);   
   	}
   	catch( java.io.IOException ioe)
   	{
   		throw connection.getExceptions().getException(ioe);
   	}
   }   

   /* Execute */
   try {
   	// The summary and discard output below run in finally, so they are written even when
   	// doBulkLoad throws.
   	retValue = doBulkLoad();
   } finally { 	   
         logExceptions("Total number of rows read "+rows+NewLine,null);
         logExceptions("Total number of rows successfully loaded "+rowsInserted+NewLine,null);
         // Failed rows include those rejected before insertion, since rows counts every row read.
         logExceptions("Total number of rows that failed to load "+(rows-rowsInserted)+NewLine,null);
         
         /* Bad rows Log */
         try {
           if(discardFileName != null)
           {
           	discardFileOutStream = new BufferedWriter(new FileWriter(discardFileName,true));
           	discardFileOutStream.write("//----- Load Started: <");
           	discardFileOutStream.write(DateFormat.getDateTimeInstance(
           	DateFormat.MEDIUM,DateFormat.LONG).format(currentDate));
           	discardFileOutStream.write(">---------------------"+NewLine);   
           	
           	// Re-reads the CSV from the beginning and copies the physical lines of each rejected
           	// row, using isOneRow to count logical rows; currentRow is the 1-based number of the
           	// row the next line belongs to.
           	if(discardList.size() != 0 && csvFile != null) {
           	  BufferedReader	csvInputStream = new 
                  		  BufferedReader(new FileReader(csvFile));
           	  long			currentRow = 1;
                  String		lineTmp;
           	  long			discardRowCount = discardList.size();  
           	  long[]		rowNumber = new long[(int)discardRowCount]; 
                  for (int i = 0; i < discardRowCount; i++)
              	    rowNumber[i] =((Long)discardList.get(i)).longValue(); 
          	  // Sorting lets one forward pass over the file reach every row; a duplicated address
          	  // is written once, because currentRow has already passed it on the second visit.
          	  Arrays.sort(rowNumber);
                  for (int i = 0; i < discardRowCount; i++) {
              	    // Each search starts with no open quote, since the previous row ended at a row
              	    // boundary.
              	    quoteOpen = false;
  	      	    // Skips the lines of rows before the target; running out of lines means the
  	      	    // address lies beyond the file.
  	      	    while(rowNumber[i] > currentRow)
              	    {
             	    	if( (lineTmp = csvInputStream.readLine()) == null)
              	    	{
              	    	   throw new SQLException("Can't find error row.");
              	    	}
              	    	if( isOneRow( lineTmp))
              	    		currentRow++;
    	      	     }
              	    quoteOpen = false;
              	    // Copies every physical line of the target row, so a quoted field spanning
              	    // lines is written in full.
              	    while (rowNumber[i] == currentRow) {
                  	       if( (lineTmp = csvInputStream.readLine()) == null)
                  	       {
                  		  throw new SQLException("Can't write error row.");
                  	       }        	
             	       	   discardFileOutStream.write (lineTmp+NewLine);
              	       	   if( isOneRow( lineTmp))
                  	     currentRow++;
              	      }
                  }
                  csvInputStream.close();
                }
              }
	      // Cleared so these addresses are not written again by a later load.
	      discardList.clear(); 
         } catch (java.io.IOException ioe) {
           throw connection.getExceptions().getException(ioe);
         }finally
         {
         	try 
         	{
         		if(logFileOutStream != null)
         		{
         			// Closing flushes the buffered writer; setting null turns later logExceptions
         			// calls into no-ops.
         			logFileOutStream.close();
         			logFileOutStream = null;
         		}
         		if(discardFileOutStream != null)
         		{
         			discardFileOutStream.close();
         			discardFileOutStream = null;
         		}
         	}catch(java.io.IOException ioe)
         	{
         		
         	}
         }   
         // A load that inserted nothing and saw any error fails as a whole; because this runs in
         // finally, its exception replaces one already thrown by doBulkLoad.
         if( (rowsInserted == 0) && (errorCount > 0))
         {
            logExceptions("Bulk load operation terminated with errors.\n",null);
            throw connection.getExceptions().getException(6175, "HY000");
         }   
    }
    return retValue;
  }

  /**
   * Maps a zero-based source field index to the 1-based metadata column it fills, skipping
   * auto-increment columns as buildInsertStatement does; j only decrements on non-auto-increment
   * columns. With columns 1 (auto-increment), 2 and 3, j=0 gives 2, j=1 gives 3 and j=2 gives 0,
   * meaning no such column.
   */
  private int metaColumnFor(int j) throws SQLException
  {
    for (int i = 1; i <= tableResultSetMetaData.getColumnCount(); i++)
      if (!tableResultSetMetaData.isAutoIncrement(i) && j-- == 0)
        return i;
    return 0;
  }

  /**
   * Reads up to bulkLoadBatchSize rows and adds each fully converted row to the statement's batch,
   * noting its rows value in batchLUT. It returns early at end of input, on a reader parse error,
   * or when a conversion error pushes errorCount past the tolerance or carries the ParserError
   * state; rows already added stay in the batch for doBulkLoad to execute.
   */
  private void buildParameterSets(BasePreparedStatement pStatement)
  throws SQLException
  {
    if(bulkReader==null || pStatement==null)
      return ;

    int  sourceFieldCount= bulkReader.getFieldCount() ;

    // Binds only the smaller of the source and table column counts from the reader; with 3 source
    // fields and 5 table columns, 3 are bound and the last 2 are set to NULL below.
    int  numParams = (sourceFieldCount < realTableColumnCount) ? 
  		      sourceFieldCount 
  		      : realTableColumnCount;
    int  batchCounter = 0 ;   
    batchLUT.clear();
    pStatement.clearParameters();
    String realDatabaseProductName = connection.getMetaData().getDatabaseProductName();
    boolean isDB2 = realDatabaseProductName.startsWith("DB2");
    
    for (long i = 0 ; i < bulkLoadBatchSize ; i++)
    {
      boolean skipCurrentRow = false;

      /* Read BaseBulkReader Line */    
      try
      {  
        // A false read marks end of input and ends the batch; doBulkLoad still executes what was
        // added.
        if(bulkReader.read()==false) {	
          bEOF = true; 
      	  return;
        }
      } 
      catch (SQLException e) 
      {
      	    SQLException sqlEx = e;
      	    String sqlState = sqlEx.getSQLState();
            if((sqlState != null) && sqlState.equals("ParserError"))
            {
              // Papering over driver error with different SQLSTATE
              sqlEx = new SQLException(sqlEx.getMessage(), "HY000");
            }
            // A row that fails to parse is counted as read and as an error, and its address is
            // queued for the discard file; the batch ends whichever tolerance branch is taken.
            skipCurrentRow = true; 
	    parserError = true; 
	    long rowAddress = rows+startPosition;
	    discardList.add(new Long(rowAddress));
      	    logExceptions("Row "+ rowAddress + " Parser Error " + NewLine,
      			sqlEx);
      	    errorCount++;  
      	    rows++;
	    if( (errorTolerance != -1) && (errorCount > errorTolerance)) 
	    {
	    	return;
	    }
            return;
      }    	      
      for (int j = 0 ; j < numParams ; j++)
      {
        int  columnType;


        // Takes the type from the table column when one maps, otherwise from the reader's own type
        // for that field.
        int  metaColumn = metaColumnFor(j);
        if(metaColumn > 0)
          columnType = tableResultSetMetaData.getColumnType(metaColumn);

        else
          columnType = bulkReader.getColumnType(j);

    	try {
          // This is only checking whether the column in the CSV file is SQL NULL
          if(bulkReader.isNull(j))
          {
            // Placeholder positions are 1-based while reader fields are 0-based, hence j+1
            // throughout.
            pStatement.setNull(j+1, columnType);
            continue;
          }

          switch(columnType)
          {
            case Types.BIT:
            case Types.BOOLEAN:
            {
              pStatement.setBoolean(j+1, bulkReader.getBoolean(j));
              break;
            }
            case Types.TINYINT:
            {
              pStatement.setByte(j+1, bulkReader.getByte(j));
              break;
            }
            case Types.SMALLINT:
            {
              pStatement.setShort(j+1, bulkReader.getShort(j));
              break;
            }
            case Types.INTEGER:
            {
              pStatement.setInt(j+1, bulkReader.getInteger(j));
              break;
            }
            case Types.BIGINT:
            {
              pStatement.setLong(j+1, bulkReader.getLong(j));
              break;
            }
            case Types.FLOAT:
            case Types.REAL:
            {
              pStatement.setFloat(j+1, bulkReader.getFloat(j));
              break;
            }
            case Types.DOUBLE:
            {
              pStatement.setDouble(j+1, bulkReader.getDouble(j));
              break;
            }
            case Types.DECIMAL:
            case Types.NUMERIC:
            {
              pStatement.setBigDecimal(j+1, bulkReader.getBigDecimal(j));
              break;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            {
              pStatement.setBytes(j+1, bulkReader.getBytes(j));
              break;
            }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.OTHER:
            {
              pStatement.setString(j+1, bulkReader.getString(j));
              break;
            }
            
            // When the product-name check above matched, the timestamp is bound as the reader's
            // string instead of a timestamp object.
            case Types.TIMESTAMP:
            {
              // DB2 receives timestamps as strings
              if(isDB2)
              {
                pStatement.setString(j+1, bulkReader.getString(j));
                break;
              }

              BaseTimestamp  udtTimestamp = bulkReader.getTimestamp(j);
              
              if(udtTimestamp != null)
                pStatement.setTimestamp(j+1, udtTimestamp.getTimestamp());
              else
                pStatement.setTimestamp(j+1, null);
              break;
            }
            // DATE and TIME columns are also bound with setTimestamp, from the same reader
            // timestamp.
            case Types.DATE:
            case Types.TIME:
            {
              BaseTimestamp  udtTimestamp = bulkReader.getTimestamp(j);

              if(udtTimestamp != null)
                pStatement.setTimestamp(j+1, udtTimestamp.getTimestamp());
              else
                pStatement.setTimestamp(j+1, null);
              break;
            }
            case Types.BLOB:
            {
	      // This code is to handle blobs in bulkload
              byte ba[] = bulkReader.getBytes(j);
	    	  // Binds the bytes as a stream with an explicit length.
	    	  ByteArrayInputStream bais = new ByteArrayInputStream(ba);
              pStatement.setBinaryStream(j+1, bais, ba.length);
              break;
            }
            default:
            {
              pStatement.setString(j+1, bulkReader.getString(j));
              break;
            }
          }
        } catch (SQLException e) {
	    SQLException sqlEx = e;
      	    String sqlState = sqlEx.getSQLState();
            if((sqlState != null) && sqlState.equals("ParserError")) {
              // Papering over driver error with different SQLSTATE
              parserError = true;
              sqlEx = new SQLException(sqlEx.getMessage(), "HY000");
            }
	    // Logs the row address and the 1-based column; the row goes to the discard list and is not
	    // added to the batch.
	    long rowAddress = rows+startPosition;
	    logExceptions("Row "+ rowAddress + " Error at column =" + (j+1) + NewLine, 
	    		  sqlEx);
	    discardList.add(new Long(rowAddress));
	    errorCount++;  
	    if( (errorTolerance != -1) && (errorCount > errorTolerance)) {
  		    return;
  	    }
  	    // A ParserError on a column counts the row and ends the batch, leaving parserError set so
  	    // doBulkLoad stops; other errors skip only this row via break.
  	    if (parserError) {
  		  rows++;
  		  return;
  	    }
            skipCurrentRow = true;
            break;
        }
      }   // Parameter setting for loop
      // Columns missing from the source are set to NULL.
      if (sourceFieldCount < realTableColumnCount) {
    	for (int j = sourceFieldCount ; j < realTableColumnCount ; j++) {
       	    pStatement.setNull(j+1, java.sql.Types.VARCHAR);
	}
      }
      // Only rows with every column set are batched; rows advances either way so addresses stay
      // aligned with the reader.
      if(!skipCurrentRow)
      {
        pStatement.addBatch() ;
        // Stores rows before the increment below, so the value is zero-based; doBulkLoad adds
        // startPosition to form the discard address.
        batchLUT.add(new Long(rows));
        batchCounter++ ;
      }
      rows++;
    }       // Each batch for loop
  }

  /**
   * Prepares the insert, then loops: checks the stop conditions, fills a batch and executes it,
   * counting successes in rowsInserted and recording failures in discardList. The prepared
   * statement and the metadata query are closed in finally whether or not the loop completes.
   */
  protected long doBulkLoad() throws SQLException
  {
  	BasePreparedStatement pStatement = null;

    try {

      // Get the bulk load protocol from the connection
      bulkLoadProtocol = connection.getBulkLoadProtocol();
      // Protocol 3 switches to inserting one row per execution.
      if( bulkLoadProtocol == 3 )
      {
      	bulkLoadIsSingleInsert = true ;
      	bulkLoadBatchSize = 1;
      }
      String newSQL = buildInsertStatement(); 
      pStatement = (BasePreparedStatement)connection.prepareStatement(newSQL);
      pStatement.setIsForBulkLoadEmulation();
      
      if (timeout > 0) {
	pStatement.setQueryTimeout((int)timeout);
      }

      while(bEOF == false) {

        /* Check for the Parser Error */
        if(parserError)  {
           throw connection.exceptions.getException(6175, "HY000");
        }

        /* Check the errorTolerance */
        if( (errorTolerance != -1) && (errorCount > errorTolerance) )
        {
          logExceptions("Error tolerance limit exceeded."+NewLine,null);
          throw connection.exceptions.getException(6175, "HY000");
        }
        /* Check the warningTolerance */
        warningCount += logWarnings(pStatement.getWarnings());
        // logWarnings returns 0 when no log file is open, so warnings count toward this tolerance
        // only while logging.
        if( (warningTolerance != -1) && (warningCount > warningTolerance) )
        {
           logExceptions("Warning Error tolerance limit exceeded"+NewLine,null);
           throw new SQLException("Bulk load operation terminated with warnings.",
           			   	"HY000");
        }
        buildParameterSets(pStatement);
        int[] ret;
        // In single-insert mode one row is executed; a single count of zero or more, or
        // SUCCESS_NO_INFO, counts as inserted.
        if( bulkLoadIsSingleInsert )
        {
	   try 
	   {
           	ret = pStatement.executeOneStatementAtATime();
           	if( (ret != null) && (ret.length == 1) 
           		&& ((ret[0] >= 0) || (ret[0] == java.sql.Statement.SUCCESS_NO_INFO)) ) 
          	{
   			rowsInserted++  ;
   		}      	
   		continue;
   	    } catch(java.sql.BatchUpdateException bex)
   	    {
      		String sqlState = bex.getSQLState();
      		// SQLSTATE HYT00 stops the whole load with error 6161 instead of being logged as a row
      		// failure.
      		if((sqlState != null) && sqlState.equals("HYT00"))
      		{
      			throw connection.getExceptions().getException(6161);
      		}
   		logExceptions("Row "+rows+" insertion fail."+NewLine,bex);
   		// buildParameterSets has already advanced rows past this row, so one is subtracted: with
   		// startPosition 1 and rows now 1, the address is 1.
   		discardList.add(new Long(rows+startPosition-1));
   		errorCount++;
   		continue;
   	    }
        }
        else
        {
   		try {
   			ret = pStatement.executeBatch();
   		} catch(java.sql.BatchUpdateException bex)
   		{
   			String sqlState = bex.getSQLState();
			if((sqlState != null) && sqlState.equals("HYT00"))
				throw connection.getExceptions().getException(6161);
   			// On a partial batch failure the exception's update counts are used, so the rows they
   			// cover are still tallied.
   			ret = bex.getUpdateCounts();
   			logExceptions(bex);
   		}
   		for(int i = 0;i < ret.length ; i++)
   		{
   			// Negative counts other than SUCCESS_NO_INFO mark failed rows; batchLUT maps index i
   			// back to the row, which is logged 1-based and discarded with the startPosition
   			// offset.
   			if( (ret[i] < 0) && (ret[i] != java.sql.Statement.SUCCESS_NO_INFO))
			{
				logExceptions(
				"Row "+(((Long)(batchLUT.get(i))).longValue()+1)+" insertion fail."+NewLine,null);
				discardList.add(new Long(((Long)(batchLUT.get(i))).longValue() + startPosition));
				errorCount++;
	   		}
   			else 
	   		{
  				rowsInserted++  ;
   			}
   		}			
  
   	    }       	  
      }     
    } 
     finally
    {
    	if (pStatement != null) {
		  	pStatement.close();
		}
		if (tableResultSet != null) {
		  	tableResultSet.close();
            tableResultSet = null;
		}
		if (tableSelectStmt != null) {
		  	tableSelectStmt.close();
		  	tableSelectStmt = null;
        }
    }
    return rowsInserted; 
  }

  /**
   * For an SQLException, walks the getNextException chain writing error code, SQL state, message
   * and a stack trace for each entry; other exceptions get only a stack trace. Does nothing
   * without an open log or for null.
   */
  public  void logExceptions(Exception ex)
  throws SQLException
  {
    if(logFileOutStream == null)
  	return;
    if(ex != null)
    {
  	try
  	{
  		if(ex instanceof java.sql.SQLException)
		{
  			java.sql.SQLException  sqlEx = (java.sql.SQLException)ex;
  			while (sqlEx != null) {
  				logFileOutStream.write ("Error code=" + sqlEx.getErrorCode ()+NewLine);
  				logFileOutStream.write ("SQL state=" + sqlEx.getSQLState ()+NewLine);
  				logFileOutStream.write ("Message=" + sqlEx.getMessage ()+NewLine);
				ex.printStackTrace(new PrintWriter(logFileOutStream));
  				sqlEx = sqlEx.getNextException ();
			}
  		}
		else {
  			ex.printStackTrace(new PrintWriter(logFileOutStream));
		}
  	}catch(java.io.IOException ioe)
  	{
  		throw connection.getExceptions().getException(ioe);
  	}
    }  			
  }

  /**
   * Writes the message, then any exception details; passing null writes only the message.
   */
  public  	void logExceptions(String logDiffMessage, Exception ex)
  throws SQLException
  {
    if(logFileOutStream == null)
  	return;
    try
    {
    	logFileOutStream.write(logDiffMessage);
    }catch(java.io.IOException ioe)
  	{
  		throw connection.getExceptions().getException(ioe);
  	}
    logExceptions(ex);
  }
    
  /**
   * Logs each warning on the chain and returns how many there were; returns 0 without writing when
   * no log is open or the warning is null.
   */
  public  int logWarnings(java.sql.SQLWarning sqlWarningEx)
  throws SQLException
  {
    if((logFileOutStream == null) || (sqlWarningEx == null))
  	return 0;
    int numWarnings = 0 ;
    java.sql.SQLWarning sqlWarning = sqlWarningEx ;
    try
    {
    	while(sqlWarning != null)
    	{
		numWarnings++ ;
    		logFileOutStream.write ("Error code=" + sqlWarning.getErrorCode()+NewLine);
    		logFileOutStream.write ("SQL state=" + sqlWarning.getSQLState()+NewLine);
    		logFileOutStream.write ("Message=" + sqlWarning.getMessage()+NewLine);
    		sqlWarning = sqlWarning.getNextWarning();
    	}
    }catch(java.io.IOException ioe)
    {
    	throw connection.getExceptions().getException(ioe);
    }
    return numWarnings;
  }

  public void reset()
  {

  }
}
