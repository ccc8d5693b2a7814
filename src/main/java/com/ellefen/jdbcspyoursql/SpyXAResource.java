/*
 * Records every XAResource call made on a wrapped resource. Each method prints a header naming
 * this wrapper and the call, then prints its arguments. It forwards the call unchanged and prints
 * "OK" with any result, which it returns as given. All printing, and all conversion of Xids,
 * flags, return codes and failures, goes through the SpyLoggerForDataSource passed to the
 * constructor. A static counter gives each wrapper a number so its lines can be told apart, and
 * isSameRM unwraps a spy argument before comparing.
 */
package com.ellefen.jdbcspyoursql;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

//=============================================================================
// Spy XAResource
//=============================================================================
public class SpyXAResource implements XAResource
{
    private static String footprint = "$Revision: #1 $";

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    public SpyXAResource(XAResource realXAResource, SpyLoggerForDataSource spyLogger)
    {
        this.realXAResource = realXAResource;
        this.spyLogger = spyLogger;
        // Pre-increments the shared static counter, so the first wrapper created gets id 1 and
        // prints as "XAResource[1]", and the second gets 2. The id only labels this wrapper's log
        // lines.
        id = ++SpyXAResource.Id;
    }

    // -------------------------------------------------------------------------
    // XAResource methods
    // -------------------------------------------------------------------------
    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".commit(Xid xid, boolean onePhase)" );
        // The header printed just before names the wrapper through its toString, and the argument
        // lines follow it. The Xid text comes from spyLogger.xidToString.
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        spyLogger.println("onePhase = " + onePhase);
        
		// Any Throwable from the wrapped resource, checked or not, is handed to
		// spyLogger.xaException, and the exception it returns is thrown instead. So the OK line
		// below is printed only when the call returned normally. Each forwarding method below uses
		// this same pattern.
		try { realXAResource.commit(xid,onePhase); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK");
    }

    public void end(Xid xid, int flags) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".end(Xid xid, int flags)" );
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        // The int flags are rendered through spyLogger.flagsToString rather than printed as a
        // number. The value passed on to the wrapped end call is unchanged.
        spyLogger.println("flags = " + spyLogger.flagsToString(flags));
        
		try { realXAResource.end(xid,flags); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK");
    }

    public void forget(Xid xid) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".forget(Xid xid)" );
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        
		try { realXAResource.forget(xid); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK");
    }

    public int getTransactionTimeout() throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".getTransactionTimeout()" );
        
		// Declared without a value. The compiler accepts the later read because the catch always
		// throws, so result is set whenever the OK line runs.
		int result;
		try { result = realXAResource.getTransactionTimeout(); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK (" + result + ")");
		
		return result;
    }

    public int prepare(Xid xid) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".prepare(Xid xid)" );
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        
		int result;
		try { result = realXAResource.prepare(xid); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK (" + spyLogger.xaRetCodeToString(result) + ")");
		
		// The prepare vote from the wrapped resource is returned unchanged; only its logged form
		// goes through xaRetCodeToString.
		return result;
    }

    public Xid[] recover(int flag) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".recover(int flag)" );
        spyLogger.println("flag = " + spyLogger.flagsToString(flag));
        
		Xid[] result;
		try { result = realXAResource.recover(flag); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        if (result == null)
        {
			// A null array from the wrapped recover is logged as "OK (null)" and passed back as
			// null. This also keeps the loop below from reading result.length.
			spyLogger.println("OK (null)");
        
            return null;
        }
        
		// Each recovered Xid gets its own "==>" line before the summary. For two Xids that is two
		// arrow lines followed by "OK (Xid[2])".
		for(int i = 0; i < result.length; ++i)
        {
			spyLogger.println("==> " + spyLogger.xidToString(result[i]));
        }
		spyLogger.println("OK (Xid[" + result.length + "])");
		
		return result;
    }

    public void rollback(Xid xid) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".rollback(Xid xid)" );
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        
		try { realXAResource.rollback(xid); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK");
    }

    public boolean setTransactionTimeout(int seconds) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".setTransactionTimeout(int seconds)" );
        // The timeout is forwarded as given, and the boolean the wrapped resource returns is both
        // logged and returned.
        spyLogger.println("seconds = " + seconds);
        
		boolean result;
		try { result = realXAResource.setTransactionTimeout(seconds); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK (" + result + ")");
		
		return result;
    }

    public void start(Xid xid, int flags) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".start(Xid xid, int flags)" );
        spyLogger.println("xid = " + spyLogger.xidToString(xid));
        spyLogger.println("flags = " + spyLogger.flagsToString(flags));
        
		try { realXAResource.start(xid,flags); }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK");
    }

    public boolean isSameRM( XAResource xares ) throws XAException
    {
        // -----------------------------------------------
        spyLogger.println("\n" + this + ".isSameRM(XAResource xares)" );
        // The argument is printed through its own toString, so another spy shows up here as
        // "XAResource[n]".
        spyLogger.println("xares = " + xares);
        
		boolean result;
        try
        {
            // Compare against the wrapped resource, not the spy wrapper
            if (xares instanceof SpyXAResource)
            {
                // The unwrapped object is what reaches the wrapped isSameRM, so two spies compare
                // the same way their real resources would.
                xares = ((SpyXAResource)xares).realXAResource;
            }
		    result = realXAResource.isSameRM(xares);
        }
        catch(Throwable t) { throw spyLogger.xaException(t); }
        
        // -----------------------------------------------
        spyLogger.println("OK (" + result + ")");

		return result;
    }

    // -------------------------------------------------------------------------
    // Internal
    // -------------------------------------------------------------------------
    public final String toString()
    {
        // Every log header is built from this text, e.g. "XAResource[3].commit(Xid xid, boolean
        // onePhase)". Being final, subclasses cannot change the label.
        return("XAResource[" + id + "]");
    }

    // -------------------------------------------------------------------------
    // Data
    // -------------------------------------------------------------------------
    private XAResource realXAResource;
    /**
     * Receives every trace line and turns Xids, flags, return codes and caught throwables into
     * text or an XAException.
     */
    private SpyLoggerForDataSource spyLogger;
    /**
     * Fixed at construction from the static counter and read only by toString.
     */
    private int id;

    /**
     * Shared by all instances: it holds the id given to the most recently created wrapper, and is
     * 0 before any is built.
     */
    private static int Id = 0;
}
