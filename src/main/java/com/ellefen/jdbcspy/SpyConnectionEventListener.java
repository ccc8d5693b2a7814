/*
 * Sits between a pooled connection's real event listener and the spy. Each close or error event is
 * logged and then passed on as a new ConnectionEvent whose source is the SpyPooledConnection, so
 * the real listener sees the spy rather than the connection that fired the event. An error event's
 * SQLException is carried over, and the incoming event's source is dropped.
 */
package com.ellefen.jdbcspy;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener implements ConnectionEventListener
{
    public SpyConnectionEventListener(ConnectionEventListener connectionEventListener, SpyPooledConnection spyPooledConnection, SpyLogger spyLogger)
    {
        this.realConnectionEventListener = connectionEventListener;
        this.spyPooledConnection = spyPooledConnection;
        this.spyLogger = spyLogger;
        // Numbers listeners from a counter shared by all instances, giving log names such as
        // ConnectionEventListener[1].
        this.id = ++Id;
    }

    public final void connectionClosed(ConnectionEvent connectionEvent)
    {
        spyLogger.println((new StringBuilder()).append(this).append(".connectionClosed(ConnectionEvent connectionEvent)").toString());
        ConnectionEvent spyConnectionEvent = new ConnectionEvent(spyPooledConnection);
        realConnectionEventListener.connectionClosed(spyConnectionEvent);
    }

    public final void connectionErrorOccurred(ConnectionEvent connectionEvent)
    {
        spyLogger.println((new StringBuilder()).append(this).append(".connectionErrorOccurred(ConnectionEvent connectionEvent)").toString());
        spyLogger.println((new StringBuilder()).append("connectionEvent.getSQLException() = ").append(connectionEvent.getSQLException()).toString());
        ConnectionEvent spyConnectionEvent = new ConnectionEvent(spyPooledConnection, connectionEvent.getSQLException());
        realConnectionEventListener.connectionErrorOccurred(spyConnectionEvent);
    }

    public final String toString()
    {
        return (new StringBuilder()).append("ConnectionEventListener[").append(id).append("]").toString();
    }
    
    private ConnectionEventListener realConnectionEventListener;
    private SpyPooledConnection spyPooledConnection;
    private SpyLogger spyLogger;
    private int id;
    private static int Id = 0;
}
