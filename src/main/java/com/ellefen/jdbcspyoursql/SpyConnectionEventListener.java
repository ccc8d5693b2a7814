package com.ellefen.jdbcspyoursql;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener implements ConnectionEventListener {

    private static String footprint = "$Revision: #1 $";

    private ConnectionEventListener realConnectionEventListener;
    private SpyPooledConnection spyPooledConnection;
    private SpyLogger spyLogger;
    private int id;

    public SpyConnectionEventListener(ConnectionEventListener realConnectionEventListener,SpyPooledConnection spyPooledConnection, SpyLogger spyLogger) {
        this.realConnectionEventListener = realConnectionEventListener;
        this.spyPooledConnection = spyPooledConnection;
        this.spyLogger = spyLogger;
        id = ++Id;
    }

    /**
     * connectionClosed - Logs the event and propagates it to the wrapped
     * listener, with the spy pooled connection as its source.
     *
     * @see javax.sql.ConnectionEventListener#connectionClosed
     *
     */

    public final void connectionClosed(ConnectionEvent connectionEvent) {
        // Unlike the Clob calls, no enter/leave is used here, so this line is not indented by
        // nesting.
        spyLogger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
        // The new event has the spy pooled connection as its source, so listeners only ever see
        // the wrapper and never the real pooled connection.
        ConnectionEvent spyEvent = new ConnectionEvent(spyPooledConnection);
        realConnectionEventListener.connectionClosed(spyEvent);
    }

    /**
     * connectionErrorOccurred - Logs the event and its SQLException and
     * propagates it to the wrapped listener, with the spy pooled connection
     * as its source.
     *
     * @see javax.sql.ConnectionEventListener#connectionErrorOccurred
     *
     */

    public final void connectionErrorOccurred(ConnectionEvent connectionEvent) {
        spyLogger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
        spyLogger.println("connectionEvent.getSQLException() = " + connectionEvent.getSQLException());
        // The SQLException is carried over unchanged; only the event source is replaced.
        ConnectionEvent spyEvent = new ConnectionEvent(spyPooledConnection, connectionEvent.getSQLException());
        realConnectionEventListener.connectionErrorOccurred(spyEvent);
    }

    // ---------------------------- PUBLIC METHODS ---------------------------

    //----------------------------------------------------------------------
    // Overridden from Object

    /**
     * Returns a SpyConnectionEventListener as a String.
     *
     * @return SpyConnectionEventListener as a String.
     */
    public final String toString() {
        return "ConnectionEventListener[" + id + "]";
    }

    // ----------------------------- PRIVATE --------------------------------

    private static int Id = 0;
}
