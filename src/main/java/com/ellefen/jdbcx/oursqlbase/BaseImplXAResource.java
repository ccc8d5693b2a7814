package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseExceptions;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

// Abstract class that contains the core part of the XAResource interface
// Used as the 'implementation' class for the XAResource in a BasePooledConnection
public abstract class BaseImplXAResource {

	private static String footprint = "$Revision: #8 $";

	// Connection - used for XA implementation
	protected BaseConnection connection;

	// BaseExceptions for this driver.
	protected BaseExceptions exceptions;

	// XAConnection that created this class.
	protected BaseXAConnection xaConnection;
	
	// Constants used to specify the required separate local autocommit mode.
	//	None: Don't need separate local autocommit
	//	Start_end: need separate local autocommit at start and end of an XA tx.
	//	All: need separate local autocommit always.
	protected static final int LOCAL_AUTOCOMMIT_NONE = 0;
	protected static final int LOCAL_AUTOCOMMIT_START_END = 1;
	protected static final int LOCAL_AUTOCOMMIT_ALL = 2;
	
    // Required local auto commit setting, set by driver specific class
    // Should be one of the LOCAL_AUTOCOMMIT_xxx values above
    // Defaults to LOCAL_AUTOCOMMIT_ALL
    protected int requiredLocalAutoCommit = LOCAL_AUTOCOMMIT_ALL;

	/**
	 * Ignores the timeout and does the same as open(); subclasses that honour a timeout must
	 * override this one as well.
	 */
	protected void open(int timeOut) throws SQLException
	{
		open();		
	}

	protected void open() throws SQLException
	{
		// Overide in implemenation class
	}

	protected void close() throws SQLException
	{
		// Overide in implemenation class
	}

	protected void reset() throws SQLException
	{
		// Overide in implemenation class
	}

    /**
     * Returning true tells callers one recover() call yields every pending Xid; subclasses that
     * page through Xids return false.
     */
    protected boolean recoverReturnsAllXidsAtOnce() {
        // Overide in implemenation class
        return true;
    }
    
	protected abstract void commit(javax.transaction.xa.Xid xid, boolean onePhase) throws XAException;

	protected abstract void end(javax.transaction.xa.Xid xid, int flags) throws XAException;

	protected abstract void forget(javax.transaction.xa.Xid xid) throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	protected abstract int prepare(javax.transaction.xa.Xid xid) throws XAException;

	protected abstract Xid[] recover(int flag) throws XAException;

	protected abstract void rollback(javax.transaction.xa.Xid xid) throws XAException;

	protected abstract boolean setTransactionTimeout(int seconds) throws XAException;

	protected abstract void start(javax.transaction.xa.Xid xid, int flags) throws XAException;

	protected abstract String getRmIdentification() throws XAException;
	
	/** 
	 * Tests if the 2 instances represent the same resource manager.
	 *  
	 * @param xaRes the resource to compare with the current instance.
	 *
	 * @return true if the 2 instances represent the same resource manager. 
	 *
	 * @exception XAException if the resource manager identification cannot be obtained.
	 */			
	protected boolean isSameRM(BaseImplXAResource xaRes) throws XAException
	{
		// Two resources share a resource manager only when their identification strings are equal;
		// a null identification from this instance throws NullPointerException.
		return getRmIdentification().equals(xaRes.getRmIdentification());
	}

}
