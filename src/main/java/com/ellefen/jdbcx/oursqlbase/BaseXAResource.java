/*
 * Passes XAResource calls on to a BaseImplXAResource, synchronizing each call on the owning XA
 * connection so that branch operations on one connection run one at a time. start and end switch
 * the connection's global-transaction flag on and off. When requiredLocalAutoCommit is above zero
 * they also force auto-commit for the branch's lifetime, and level 2 additionally forces it around
 * prepare, commit, rollback, forget and recover. Xids are validated before each branch call, and
 * SQLExceptions are rethrown as XAException carrying the same message. recover keeps endScan
 * across calls to act out a scan for implementations that return all xids at once.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class BaseXAResource implements XAResource
{
     private static String footprint = "$Revision: #8 $";

     private BaseImplXAResource implXAResource;

     protected BaseXAConnection xaConnection;

     /**
      * Becomes true once a scan has ended for an implementation that returns all xids at once. A
      * later TMNOFLAGS or TMENDRSCAN call is then rejected until a new TMSTARTRSCAN resets it.
      */
     private boolean endScan;

     BaseXAResource(BaseXAConnection xaConnection, BaseImplXAResource implXAResource)
     {
       this.xaConnection = xaConnection;
       this.implXAResource = implXAResource;
       endScan = false;
     }

     public void start(Xid xid, int flags) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		try
     		{
       			checkXid(xid);

       			try
               	{
       				// An SQLException here is turned into an XAException, so the outer catch
       				// resets the global flag and the auto-commit mode in every failure case.
       				if (implXAResource.requiredLocalAutoCommit > 0)
               			xaConnection.forceAutoCommitMode();
					xaConnection.setGlobalTransaction(true);
               	}
	          	catch (SQLException se)
                {
	                throw new XAException(se.getMessage());
               	}

       			implXAResource.start(xid, flags);
     		}
     		catch (XAException xe)
     		{
     			// Errors while undoing the setup are dropped so that the original XAException
     			// reaches the caller.
     			try
     			{
     				xaConnection.setGlobalTransaction(false);

     				if (implXAResource.requiredLocalAutoCommit > 0)
        				xaConnection.unforceAutoCommitMode();
     			}
     			catch (SQLException ex) {}

     			throw xe;
     		}
     	}
     }

     public void end(Xid xid,int flags) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		checkXid(xid);

     		// The branch is ended in the implementation before the connection goes back to local
     		// mode.
     		implXAResource.end(xid, flags);

     		try
         	{
     			xaConnection.setGlobalTransaction(false);

     			if (implXAResource.requiredLocalAutoCommit > 0)
   	            	xaConnection.unforceAutoCommitMode();
               }
            catch (SQLException se)
            {
               throw new XAException(se.getMessage());
            }
     	}
     }

     public int prepare(Xid xid) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		int returnValue;

     		checkXid(xid);

     		try
             {
     			// At level 2 auto-commit is forced only for the duration of the implementation
     			// call, the same pattern used by commit, rollback, forget and recover.
     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.forceAutoCommitMode();

     			returnValue = implXAResource.prepare(xid);

     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.unforceAutoCommitMode();
             }
             catch (SQLException se)
             {
     			throw new XAException(se.getMessage());
             }

     		return returnValue;
     	}
     }

     public void commit(Xid xid, boolean onePhase) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		checkXid(xid);

     		try
             {
     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.forceAutoCommitMode();

     			implXAResource.commit(xid, onePhase);

     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.unforceAutoCommitMode();
             }
             catch (SQLException se)
             {
     			throw new XAException(se.getMessage());
             }
     	}
     }

     public void rollback(Xid xid) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		checkXid(xid);

     		try
             {
     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.forceAutoCommitMode();

     			implXAResource.rollback(xid);

     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.unforceAutoCommitMode();
             }
             catch (SQLException se)
             {
     			throw new XAException(se.getMessage());
             }
     	}
     }

     public void forget(Xid xid) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		checkXid(xid);

     		try
             {
     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.forceAutoCommitMode();

     			implXAResource.forget(xid);

     			if (implXAResource.requiredLocalAutoCommit == 2)
     				xaConnection.unforceAutoCommitMode();
             }
             catch (SQLException se)
             {
     			throw new XAException(se.getMessage());
             }
     	}
     }

     public Xid[] recover(int flag) throws XAException
     {
        synchronized (xaConnection)
        {
           try
           {
              Xid[] xids;

              if (implXAResource.requiredLocalAutoCommit == 2)
                 xaConnection.forceAutoCommitMode();

              // Implementations that return every xid in one call are driven as a scan here. Only
              // a start flag queries them, and later continuation calls get an empty array.
              if (implXAResource.recoverReturnsAllXidsAtOnce())
              {
                 // TMSTARTRSCAN, alone or combined with TMENDRSCAN, starts a new scan. With the
                 // combination, endScan is set at once, so a following TMNOFLAGS is rejected.
                 if (flag == XAResource.TMSTARTRSCAN ||
                     flag == XAResource.TMSTARTRSCAN + XAResource.TMENDRSCAN)
                 {
                    endScan = false;
                    xids = implXAResource.recover(flag);

                    if ((flag & XAResource.TMENDRSCAN) != 0)
                       endScan = true;

                    if (implXAResource.requiredLocalAutoCommit == 2)
                       xaConnection.unforceAutoCommitMode();

                    return xids;
                 }
                 else if (flag == XAResource.TMENDRSCAN || flag == XAResource.TMNOFLAGS)
                 {
                    // After TMSTARTRSCAN, a TMNOFLAGS call returns an empty array and closes the
                    // scan. A TMENDRSCAN that follows then gets XAER_INVAL.
                    if (endScan)
                         throw new XAException(XAException.XAER_INVAL);
                    xids = new Xid[0];
                    endScan = true;

                    if (implXAResource.requiredLocalAutoCommit == 2)
                       xaConnection.unforceAutoCommitMode();

                    return xids;
                 }
              }
              else
              {
                 // Otherwise the four accepted flag combinations are passed straight through, and
                 // the implementation tracks the scan itself.
                 if (flag == XAResource.TMSTARTRSCAN ||
                     flag == XAResource.TMSTARTRSCAN + XAResource.TMENDRSCAN ||
                     flag == XAResource.TMNOFLAGS ||
                     flag == XAResource.TMENDRSCAN)
                 {
                    xids = implXAResource.recover(flag);

                    if (implXAResource.requiredLocalAutoCommit == 2)
                       xaConnection.unforceAutoCommitMode();

                    return xids;
                 }
              }

              // Reached only for unrecognized flags, which end in XAER_INVAL below after
              // auto-commit is restored.
              if (implXAResource.requiredLocalAutoCommit == 2)
                 xaConnection.unforceAutoCommitMode();
           }
           catch (SQLException se)
           {
              throw new XAException(se.getMessage());
           }
           throw new XAException(XAException.XAER_INVAL);
        }
     }

     /**
      * The timeout is handled entirely by the implementation; this method only adds the connection
      * lock.
      */
     public boolean setTransactionTimeout(int seconds) throws XAException
     {
        synchronized (xaConnection)
        {
           return implXAResource.setTransactionTimeout(seconds);
        }
     }

     public int getTransactionTimeout() throws XAException
     {
        synchronized (xaConnection)
        {
           return implXAResource.getTransactionTimeout();
        }
     }

     public boolean isSameRM(XAResource xaRes) throws XAException
     {
     	synchronized (xaConnection)
     	{
     		try
         	{
     			// A resource of another class fails the cast and counts as a different resource
     			// manager. Otherwise the two implementation objects are compared.
     			return implXAResource.isSameRM(((BaseXAResource) xaRes).implXAResource);
         	}
     		catch (ClassCastException e)
     		{
     			return false;
     		}
     	}
     }

     /**
      * Rejects with XAER_INVAL a null xid, and any global transaction id or branch qualifier that
      * is null, empty or longer than the XA limit of 64 bytes. A 65-byte gtrid, for example, fails
      * before the implementation sees it.
      */
     private void checkXid(Xid xid) throws XAException
     {
     	if (xid == null)
     		throw new XAException(XAException.XAER_INVAL);

     	byte[] gtrid = xid.getGlobalTransactionId();

     	if ((gtrid == null) || (gtrid.length == 0) || (gtrid.length > 64))
     		throw new XAException(XAException.XAER_INVAL);

     	byte[] bqual = xid.getBranchQualifier();

     	if ((bqual == null) || (bqual.length == 0) || (bqual.length > 64))
     		throw new XAException(XAException.XAER_INVAL);
     }
}
