package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * Connects a Connection object to the server on a separate thread so that
 * the attempt can be cut off when it takes longer than the login timeout.
 */
final class BaseConnectionStartup extends Thread {
	private static String footprint = "$Revision: #6 $";

    private BaseConnection connection;
    private volatile boolean hasTimedOut;
    private boolean connectedBeforeTimeout;
    private SQLException sqle;
    /**
     * Created lazily under the sync object; startup threads register here until run finishes.
     */
    static UtilVectorUnsynced s_startupThreadList = null;
    static Object s_syncObjectForStartupThreadList = new Object();

    public static void addToStartupThreadList(
        BaseConnectionStartup objToAdd) {
        synchronized(s_syncObjectForStartupThreadList) {
            if (s_startupThreadList == null) {
                s_startupThreadList = new UtilVectorUnsynced();
            }
            s_startupThreadList.add (objToAdd);
        }
    }

    public static void removeFromStartupThreadList(
        BaseConnectionStartup objToRemove) {
        synchronized(s_syncObjectForStartupThreadList) {
                // Assumes add has already run, which the constructor does before start.
                s_startupThreadList.remove (objToRemove);
        }
    }

    BaseConnectionStartup(BaseConnection connection, int timeout, BaseExceptions exceptions) throws SQLException {
		this.connection = connection;
		hasTimedOut = false;
		connectedBeforeTimeout = false;
		sqle = null;
        addToStartupThreadList(this);

		// Logging is unsynchronized only while the caller waits on the join.
		exceptions.setUnsyncLogExceptions(true);
		start();
		try	{
			// Waits up to timeout seconds; a timeout of zero waits until the connect finishes.
			join(timeout * 1000l);
			// A connect that completes after this point closes its connection.
			hasTimedOut = true;
		} catch (Exception e) {
			// Handle exceptions thrown by join and fall through and error out as a timeout.
		} finally {
			// Always reset the logging flag back to it's synchronized form.
			exceptions.setUnsyncLogExceptions(false);
		}

		if (sqle != null)		// Errors raised while connecting are passed on to the caller.
		{
			// A connect error reported before the wait ended wins over the timeout.
			throw sqle;
		}
		
		if (connectedBeforeTimeout == false)
		{
			// Signal that the entire connection has timed out.
			connection.setTimedOut();
			// Timed-out.  No more processing possible.
			throw exceptions.getException(6049, "HYT00");
		}
		// Otherwise the connection has been established and we still have time to process
		// the resulting connection and report any problems that occur to the calling program.
    }

	@Override
	public void run() {
		try	{
			connection.connect();
			// If the caller gave up first, the new connection is closed and not reported as
			// connected.
			if (hasTimedOut)
			{
				connection.implConnection.close();
				return;
			}
			connectedBeforeTimeout = true;
        } catch(SQLException se) {
			// Errors raised while connecting are passed on to the caller.
			sqle = se;
		} catch(Throwable t) {
			// Any other failure is reported as a timeout by the caller.
		} finally {
    		removeFromStartupThreadList(this);
        }
	}

}
