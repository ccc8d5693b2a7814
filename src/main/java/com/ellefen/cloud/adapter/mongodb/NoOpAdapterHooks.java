/*
 * Implements the adapter task lifecycle with methods that do nothing. open returns at once, isOpen
 * reports false, and prepare, attach, execute and close ignore their arguments and throw nothing.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterTask;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.StatementMetadata;
import com.ellefen.cloud.sql.QueryParameters;
import com.ellefen.cloud.sql.SqlException;

public class NoOpAdapterHooks extends AdapterTask {
   private static String revision = "$Revision: #2 $";

  @Override
  public void open() throws SqlException {
    // Placeholder
	  return;
  }
  
  @Override
  public boolean isOpen() {
	  // Reports false even after open, because open sets no state.
	  return false;
  }

  @Override
  public void execute(DataHandler response, StatementMetadata context,
    String queryId, QueryParameters options) throws SqlException {
	    // Placeholder
  }

  @Override
  public void close() throws SqlException {
	    // Placeholder
  }

  @Override
  public void prepare(StatementMetadata context) throws SqlException {
	// Placeholder
  }

  @Override
  public void attach(DataHandler response) throws SqlException {
	// Placeholder
  }

}
