/*
 * Turns a pooled connection into an XAConnection. init creates and opens an implementation XA
 * resource from the data source, and getXAResource lazily wraps it in a BaseXAResource. The
 * inGlobalTransaction flag, set through setGlobalTransaction, makes getAutoCommit report false and
 * blocks turning autocommit on, commit, rollback and savepoint calls. forceAutoCommitMode saves
 * the autocommit mode and turns it on, and unforceAutoCommitMode restores it, so the two must be
 * called in that order. close and reset pass the flag to the real connection.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class BaseXAConnection extends BasePooledConnection 
    implements XAConnection {

    static private String footprint = "$Revision: #12 $";

    private BaseXADataSource xaDataSource;
    private BaseXAResource xaResource;
    protected BaseImplXAResource implXAResource;
    /**
     * True while the connection takes part in a global transaction; read by the autocommit,
     * commit, rollback, savepoint, close and reset paths.
     */
    private boolean inGlobalTransaction = false;
    /**
     * Filled in only by forceAutoCommitMode; before that it is false, so calling unforce first
     * would switch autocommit off.
     */
    private boolean autoCommitModePriorToXaTxnStart;

    public BaseXAConnection() { 
    }

    public BaseXAConnection(BaseXADataSource xaDataSource, BaseConnection realConnection) throws SQLException { 
	init(xaDataSource, realConnection);
    }

    public void init(BaseXADataSource xaDataSource, BaseConnection realConnection) throws SQLException { 
	super.init(realConnection);
	this.xaDataSource = xaDataSource;
	// Cleared so that a re-init never keeps the previous XA resource or its wrapper.
	xaResource = null;
	implXAResource = null;
        try {
          implXAResource = xaDataSource.createImplXAResource(realConnection);
          implXAResource.exceptions = exceptions;
          implXAResource.xaConnection = this;
          // A loginTimeout connect property of "30" opens the resource with 30; without the
          // property it opens with 0.
          String loginTimeoutStr = realConnection.getConnectProperties().get("loginTimeout");  //see if a login timeout was specified
          if (loginTimeoutStr != null)
              implXAResource.open(Integer.parseInt(loginTimeoutStr));
          else
              implXAResource.open(0);
        } catch (SQLException sqle) {
          // If creating or opening the resource fails, the real connection is closed before the
          // error is rethrown, so it is not left open.
          realConnection.close();
          throw sqle;
        }
    }

    /**
     * Returns a XAResource object for this XA Connection.
     *
     * @return an XAResource object.
     * @throws SQLException if the connection is closed
     */

    public synchronized XAResource getXAResource() throws SQLException
    {
        if (isClosed())
            throw exceptions.getException(6009);
        // Created on first request and then reused, so each call returns the same BaseXAResource.
        if (xaResource == null)
            xaResource = new BaseXAResource(this, implXAResource);
        return xaResource;
    }

  public synchronized void close() throws SQLException {
    // Repeated close calls return here without touching the resource again.
    if (isClosed() == true) {
        // allow multiple calls to close, just return
        return;
    }
    try {
        // Any failure closing the XA resource is ignored so that the real connection still gets
        // closed.
        implXAResource.close();
    } catch (Throwable t) {
    }
    realConnection.closeXA(inGlobalTransaction);
  }

    void forceAutoCommitMode() throws SQLException {
	// Refused when manual transaction work has already started.
	if (realConnection.getManualTxnWorkStarted())
	    throw exceptions.getException(6095);	
        // Example: with autocommit false, false is saved and autocommit is turned on;
        // unforceAutoCommitMode later sets it back to false.
        autoCommitModePriorToXaTxnStart = realConnection.getAutoCommit();  //save off autocommit mode so we can restore when the XA transaction ends
		if (autoCommitModePriorToXaTxnStart == false)
			realConnection.setAutoCommit(true);
        // The actual autocommit state is checked and switched separately from the logical one.
        if (realConnection.getActualAutoCommit() == false) 
            realConnection.setActualAutoCommit(true);  //make sure the actual autocommit mode is on as well
    }

    void unforceAutoCommitMode() throws SQLException {
       realConnection.setAutoCommit(autoCommitModePriorToXaTxnStart);
    }

    /**
     * Marks whether this connection is taking part in a global transaction.
     */
    
    public synchronized void setGlobalTransaction(boolean mode) throws SQLException {
        inGlobalTransaction = mode;
    }

    public synchronized boolean getAutoCommit() throws SQLException {
        if (inGlobalTransaction) {
            return false;
        } else {
            return super.getAutoCommit();
        }
    }

    public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
        // Inside a global transaction a request to turn autocommit off is accepted without
        // touching the connection.
        if (inGlobalTransaction) {
            if (autoCommit) {
	         // autocommit cannot be turned on inside a global transaction
			 throw exceptions.getException(6072);
            } 
        } else {
            super.setAutoCommit(autoCommit);
        }
    }

    public synchronized void commit() throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6073);
        super.commit();
    }

    public synchronized void rollback() throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6074);
        super.rollback();
    }

    public Savepoint setSavepoint() throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6086);
        return super.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6086);
        return super.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6074);
        super.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        if (inGlobalTransaction)
            throw exceptions.getException(6087);
        super.releaseSavepoint(savepoint);
    }

    public void reset(List openStatements, List openResultSets) {
        // Reset implXAResource too
	try {
	    // The listener reset, the real connection reset and the XA resource reset run together
	    // under the real connection's lock; connectionClosed is called only after the lock is
	    // released, and any SQLException goes to handleErrors together with the open statements.
	    synchronized (realConnection) {
		commonReset(openStatements, openResultSets);
		realConnection.resetXA(inGlobalTransaction);
		implXAResource.reset();
	    }
	    connectionClosed();
	}
	catch (SQLException e) {
	    handleErrors(e, openStatements);
	}
    }

}
