/*
 * Base for result sets layered over a delegate, which setSubResultSet installs. Most calls forward
 * to subImplResultSet. Many of them tolerate a missing delegate by returning 0, false or null, or
 * by doing nothing. setWarnings, the blob and clob methods and
 * setupForNextResultSetInMultipleResult call the delegate without a check, so it must be set
 * before them. columns holds the column descriptions for subclasses that read row data themselves.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public abstract class BaseImplResultSetService extends BaseImplResultSet {

  private static String footprint = "$Revision: #7 $";

  /**
   * Null until setSubResultSet is called.
   */
  protected BaseImplResultSet subImplResultSet;
  protected BaseColumns columns;			//Need to get column descriptions from resultset
  
  public BaseImplResultSetService() {
  }

  public void setSubResultSet( BaseImplResultSet implResultSet) {
	  subImplResultSet = implResultSet;
  }

  public void setColumns(BaseColumns columns){
	  this.columns = columns;
  }
  
  void setMaxLongDataFieldCacheSize(int maxBlobCacheSize){
	  //no-op
  }
  
  public void postSetupInitialize() throws SQLException {
	  // Without a delegate there is nothing to initialize, so the call does nothing.
	  if (subImplResultSet != null) {
		  subImplResultSet.postSetupInitialize();
	  }
  }
  
  public void setWarnings(BaseWarnings warnings) {
	  // The same warnings object is stored here and passed down, so both layers add to one shared
	  // set of warnings.
	  this.warnings = warnings;
	  subImplResultSet.setWarnings(warnings);
  }
  
  public void close() throws SQLException {
    if( subImplResultSet != null )
      subImplResultSet.close();
  }

  public void closeForFailover() throws SQLException {
    if( subImplResultSet != null )
      subImplResultSet.closeForFailover();
  }

  public int getColumnAccess() {
    // Returns 0 when no delegate is set; the same fallback applies to getConcurrency and
    // getScrollType.
    if( subImplResultSet != null )
      return subImplResultSet.getColumnAccess();
    else
      return 0;
  }
  
  public int getConcurrency() {
    if( subImplResultSet != null )
      return subImplResultSet.getConcurrency();
    else
      return 0;
  }
  
  public int getScrollType() {
    if( subImplResultSet != null )
      return subImplResultSet.getScrollType();
    else
      return 0;
  }

  public void setFetchSize( int rows ) {
    if( subImplResultSet != null )
      subImplResultSet.setFetchSize( rows );
  }

  public boolean fetchAtPosition( int ordinal ) throws SQLException {
    // Without a delegate, a fetch is reported as unsuccessful rather than throwing.
    if( subImplResultSet != null )
      return subImplResultSet.fetchAtPosition( ordinal );
    else
      return false;
  }

  public boolean onDeletedRow() throws SQLException {
    if( subImplResultSet != null )
      return subImplResultSet.onDeletedRow();
    else
      return false;
  }
  
  public BaseData getData( int column, int requestedJavaType ) throws SQLException {
    if( subImplResultSet != null )
      return subImplResultSet.getData( column, requestedJavaType );
    else
      return null;
  }

  public void writeBlob( RandomAccessFile file, BaseImplBlob longData ) throws SQLException, IOException {
    subImplResultSet.writeBlob( file, longData );
  }
  
  public BaseImplBlob readBlob( RandomAccessFile file ) throws SQLException, IOException {
    return subImplResultSet.readBlob( file );
  }

  public void writeClob( RandomAccessFile file, BaseImplClob longData ) throws SQLException, IOException {
    subImplResultSet.writeClob( file, longData );
  }
  
  public BaseImplClob readClob( RandomAccessFile file ) throws SQLException, IOException {
    return subImplResultSet.readClob( file );
  }
  
  /**
   * Delegates the setup for the next result set of a multiple result to the sub result set.
   */
  protected boolean setupForNextResultSetInMultipleResult( int firstColumnInCurrentRowToCache ) throws SQLException {
	  return subImplResultSet.setupForNextResultSetInMultipleResult(firstColumnInCurrentRowToCache);
  }
  

	
}
