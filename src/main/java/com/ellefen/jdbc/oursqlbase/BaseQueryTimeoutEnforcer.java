package com.ellefen.jdbc.oursqlbase;

/**
 * Daemon thread that cancels a statement if a timeout period, given in seconds, runs out without
 * being reset.
 */
public class BaseQueryTimeoutEnforcer extends Thread
{
    private static final String footprint = "$Revision: #5 $";

    private BaseStatement statement;
    private int timeout = 0;
    private boolean continueRunning = true;

    private volatile boolean waitingForTimeout = false;


    // Constructor
    BaseQueryTimeoutEnforcer()
    {
	// Daemon thread, so it does not keep the JVM alive once all non-daemon threads have finished.
	setDaemon(true); 
	setName("DataDirect Connect Query Timeout-Thread");
	// The thread starts in the constructor, so run() may begin before the constructor returns to
	// its caller.
	start();
    }

    // Implementation
    public synchronized void run()
    {
	// Waits on "this" until a timeout period is started, then waits for that period.
	// If the period elapses without being reset, the statement is canceled.

	while (continueRunning)
	{
	    // no timeout period has been started
	    if (timeout == 0)
	    {
		// no need to cancel anything, wait for a timeout period to be started
		try
		{ 
		    // timeout == 0 means no period is active. An interrupt or notify just loops back and
		    // rechecks.
		    wait();
		}
		catch (InterruptedException ie)
		{
		}
	    }
	    // a timeout period has been started
	    else
	    {
		// enforce the timeout
		waitingForTimeout = true;
		try
		{
		    // Seconds are converted to milliseconds, so a timeout of 30 waits 30000 ms.
		    wait(timeout * 1000);
		}
		catch (InterruptedException ie)
		{
		    // continue!
		}

		// timeout is still set only if the period was not reset while waiting
		if(timeout != 0) {
		    // A nonzero timeout after waking means the period was neither reset nor ended by
		    // exit().
		    try 
		    {
			// The flag is set before cancel so the statement can tell this cancel came from the
			// enforcer.
			statement.timeoutEnforcerCanceledExecution = true;
			statement.cancel();
		    }
		    catch (Exception se){} // do nothing
		    // Clearing the timeout keeps the same period from firing again.
		    timeout = 0;
		}
		
		// reset the timeout's status
		waitingForTimeout = false;
	    }
	}
    }

    // Non-implementation Function to start the timer
    synchronized void startTimeoutPeriod(BaseStatement statement, int timeout)
    {
	this.statement = statement;
	this.timeout = timeout;
	// Wakes run() from its indefinite wait so it starts timing this period.
	notify();
	return;
    }

    // Non-implementation Function to reset the timer's internal state
    void resetTimeoutPeriod()
    {
	// Clear the timeout while holding the lock and wake run(), so it either
	// goes back to waiting indefinitely or sees that timeout == 0.
	synchronized (this)
	{
	    // run() reads these under the same lock
	    timeout = 0;
	    // Dropping the statement here means a later cancel cannot target it once the period has
	    // been reset.
	    statement = null;

	    // now notify
	    notify(); 
	}

	// busy-wait until run() is no longer waiting on a timeout period
	while (waitingForTimeout)
	{
	    // do nothing
	}

    }

    // Non-implementation Function to let the timer know we're not waiting anymore and to exit
    synchronized void exit()
    {
	// Clearing the timeout as well as stopping the loop keeps run() from cancelling anything on
	// its last pass.
	continueRunning = false;
	timeout = 0;
	notify();
	return;
    }
}
