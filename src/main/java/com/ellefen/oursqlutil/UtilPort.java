package com.ellefen.oursqlutil;

/**
 * Simple thread synchronizing communications port
 **/
public class UtilPort {
    private static String footprint = "$Revision: #3 $";
    UtilPortUtilVectorUnsynced v = new UtilPortUtilVectorUnsynced();
    /**
     * Pull a datum from the queue.  blocks with no timeout.
     * @return the datum that is received
     */
    public synchronized Object recv() throws InterruptedException
    {
        // Loops to guard against spurious wakeups.
        while(v.isEmpty())
            wait();
        return v.removeElementAt0();
    }
    /**
     * Pull a datum from the queue.  If the message is not received within
     * maxms milliseconds, UtilPort.Empty is returned.
     * @param maxms maximum number of milliseconds to wait for a message
     * @return a message or UtilPort.Empty 
     */
    public synchronized Object recv(long maxms) throws InterruptedException
    {
        if (!v.isEmpty())
            return v.removeElementAt0();
        // Tracks elapsed time so that each wakeup waits only for the rest of the timeout.
        long start = System.currentTimeMillis();
        long elapsed = 0;
        while(elapsed < maxms) {
            wait(maxms - elapsed);
            if (!v.isEmpty())
                return v.removeElementAt0();
            elapsed = System.currentTimeMillis() - start;
        }
        // Empty is a sentinel distinct from null, since send() may enqueue null.
        return Empty;
    }    
    /**
     * Return the state of the queue
     * @return true if queue is empty
     */
    public synchronized boolean isEmpty() 
    {
        return v.isEmpty();
    }
    /**
     * Send a message to the queue
     * @param datum the message to be put in the queue
     **/
    public synchronized void send(Object datum) {
        v.addElement(datum);
        // A single notify is enough because each send adds exactly one item for one receiver.
        notify();
    }
    
    /**
     * Send a null message
     **/
    public final void send() {
      send(null);
    }

    /**
     * This Object will be returned from a recv() for which a timeout has
     * expired.
     **/
    public final static Object Empty = new Object();
}
