/*
 * Logging wrapper for an XAConnection that reuses SpyPooledConnection and adds getXAResource,
 * which wraps the real XAResource in a SpyXAResource sharing the same logger. init points both its
 * own field and the inherited realPooledConnection at the same real connection.
 */
package com.ellefen.jdbcspyoursql;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection
    implements javax.sql.XAConnection {

    private static String footprint = "$Revision: #1 $";

    /**
    * XAConnection
    */
    private XAConnection realXAConnection;

    /** This object identifier */
    private int id;

    /**
    * Default Constructor.
    */
    public SpyXAConnection() {
    }

    /**
    * Constructor.
    */
    public SpyXAConnection(XAConnection realXAConnection,
                           SpyLoggerForDataSource spyLogger) {
        init( realXAConnection, spyLogger);
    }

    /**
    * Initialize this object
    */
    public void init(XAConnection realXAConnection,
                           SpyLoggerForDataSource spyLogger) {
        this.realXAConnection = realXAConnection;
        // The inherited field gets the same object, so both fields always name one real
        // connection.
        realPooledConnection = realXAConnection;
        this.spyLogger = spyLogger;
        hash = new Hashtable<>();
        // This class has its own static counter, separate from SpyStatement's, so the first one
        // initialized logs as "XAConnection[1]".
        id = ++Id;
    }
    
    // XAConnection Methods

    public XAResource getXAResource() throws SQLException {
        spyLogger.println("\n" + this + ".getXAResource()");

        XAResource realXAResource;
        try {
            realXAResource = realXAConnection.getXAResource();
        }
        catch (Throwable t) {
            throw spyLogger.sqlException(t);
        }

        // There is no enter/leave here; each call builds a new SpyXAResource, so two calls return
        // two distinct wrappers.
        SpyXAResource spyXAResource = new SpyXAResource(realXAResource, spyLogger);
        spyLogger.println("OK (" + spyXAResource + ")");
        return spyXAResource;
    }

    // Overwritten java.Object methods

    public final String toString() {
        return "XAConnection[" + id + "]";
    }

    /**
    * XAConnection counter.
    */
    private static int Id = 0;
}
