package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.ExtPooledConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;
import com.ellefen.jdbcx.oursqlbase.BasePooledConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Wrapper class that relays each call to the real PooledConnection
 * and logs the call and its result.
 */
public class SpyPooledConnection implements
  PooledConnection,
  ExtEmbeddedConnection,
  SlExtensionInterface,
  com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection,
  com.solsario.SlExtensionInterface,
  ExtPooledConnection
{
  private static String footprint = "$Revision: #7 $";

  /**
   * SpyPooledConnection (EMPTY CONSTRUCTOR)
   */
  public SpyPooledConnection()
  {
  }

  /**
   * @param realPooledConnection
   * @param spyLogger
   */
  public SpyPooledConnection(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger)
  {
    init(realPooledConnection, spyLogger);
  }

  /**
   * initialize the connection object
   * @param realPooledConnection
   * @param spyLogger
   */
  public void init(PooledConnection realPooledConnection, SpyLoggerForDataSource spyLogger)
  {
    this.realPooledConnection = realPooledConnection;
    this.spyLogger = spyLogger;
    // The listener map exists only when logCEL is set, and the two listener methods read hash only
    // under that same flag.
    if (spyLogger.logCEL)
      hash = new Hashtable();
    id = ++Id;
  }

  public final Connection getConnection() throws SQLException
  {
    spyLogger.println("\n" + this + ".getConnection()");
    Connection realConnection;
    try
    {
      realConnection = realPooledConnection.getConnection();
    }
    catch(Throwable t)
    {
      throw spyLogger.sqlException(t);  	// does not return
    }
    // The connection handed to the caller is wrapped so that calls made on it are logged by this
    // same logger.
    SpyConnection spyConnection =
      SpyClassUtility.classCreator.createConnection(realConnection, spyLogger);
    spyLogger.println("OK (" + spyConnection + ")");
    return spyConnection;
  }

  public String getCurrentUser()  throws SQLException
  {
    // This cast throws ClassCastException when the real pooled connection is not a
    // BasePooledConnection, and the call is not logged.
    return ((BasePooledConnection)realPooledConnection).getCurrentUser();
  }

  public void setCurrentUser(String username)  throws SQLException
  {
    ((BasePooledConnection)realPooledConnection).setCurrentUser(username);
  }

  public final void close() throws SQLException
  {
    spyLogger.println("\n" + this + ".close()");
    try
    {
      realPooledConnection.close();
    }
    catch(Throwable t)
    {
      throw spyLogger.sqlException(t);  	// does not return
    }
    spyLogger.println("OK");
  }

  /** 
   * Add a new connection event listener.
   */
  public void addConnectionEventListener( ConnectionEventListener 
				       				           connectionEventListener )
  {
    spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");

    // we must wrap the CEL; create a surrogate (spy) and link 
    // the two together to facilitate removal
    if (spyLogger.logCEL)
    {
      // Check for a duplicate entry and reuse it if it exists.
      SpyConnectionEventListener spyConnectionEventListener = (SpyConnectionEventListener)hash.get(connectionEventListener);
      // Reusing the existing spy listener means adding the same listener twice passes one and the
      // same surrogate to the real connection, so a single remove can find it.
      if (spyConnectionEventListener == null)
      {
        spyConnectionEventListener = 
            new SpyConnectionEventListener( connectionEventListener, this, 
            				     																   spyLogger );
        // The map is keyed by the caller's listener, which is the same key
        // removeConnectionEventListener looks up.
        hash.put(connectionEventListener, spyConnectionEventListener);
      }

      spyLogger.println("connectionEventListener = " + 
      					      spyConnectionEventListener + " = " + 
      					      connectionEventListener);

      // replace CEL argument with spyConnectionEventListener
      realPooledConnection.addConnectionEventListener( spyConnectionEventListener );
    }
    // otherwise, simply pass the CEL through
    else
      realPooledConnection.addConnectionEventListener( connectionEventListener );

    spyLogger.println("OK");
  }

  /** 
   * Remove a connection event listener.
   */
  public void removeConnectionEventListener( ConnectionEventListener 
				       			      connectionEventListener )
  {
    spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");

    // we must wrap the CEL; locate the surrogate (spy) listener in the 
    // hash table so that we can pass it to removeConnectionEventListener
    if (spyLogger.logCEL)
    {
      SpyConnectionEventListener spyConnectionEventListener = 
      				(SpyConnectionEventListener)hash.get(connectionEventListener);
      // A listener added while logCEL was off, or never added, has no surrogate. The caller's
      // object is passed through as it is.
      if (spyConnectionEventListener == null) 
      {
        spyLogger.println("connectionEventListener = (not registered) " + 
      					      connectionEventListener);

        // see if we can at least pass the CEL through
        realPooledConnection.removeConnectionEventListener(
						      		     connectionEventListener );
        spyLogger.println("OK");
        return;
      }

      spyLogger.println("connectionEventListener = " + 
      					      spyConnectionEventListener);

      // remove the surrogate from the real connection and the hash table
      realPooledConnection.removeConnectionEventListener(
                     spyConnectionEventListener );
      // The entry is removed only after the real connection has dropped the surrogate. If that
      // call throws, the entry stays in the map.
      hash.remove(connectionEventListener);
    }
    // otherwise, simply pass the CEL through
    else
      realPooledConnection.removeConnectionEventListener(
						      		     connectionEventListener );

    spyLogger.println("OK");
  }
  public void addStatementEventListener(StatementEventListener listener)
  {
    // Statement event listeners are passed through without a surrogate.
    spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
    realPooledConnection.addStatementEventListener(listener);
    spyLogger.println("OK");
  }

  public void removeStatementEventListener(StatementEventListener listener)
  {
    spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
    realPooledConnection.removeStatementEventListener(listener);
    spyLogger.println("OK");
  }


  /**
   * Method to unlock the the embedded connection.
   */
  public boolean unlock(String key) throws SQLException {
    // Both extension interface families are tried in turn. A driver that implements neither gets
    // an SQLException.
    if(realPooledConnection instanceof ExtEmbeddedConnection) {
       ExtEmbeddedConnection con = (ExtEmbeddedConnection) realPooledConnection;
       return con.unlock(key);
    }
    else if(realPooledConnection instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
       com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection con
          = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) realPooledConnection;
       return con.unlock(key);
    }
    else
       throw new SQLException("This method cannot be called on this driver");
  }

  /**
   * Method to set the applicationId on the real connection.
   */
  public void setApplicationId(String data) throws SQLException {
    if(realPooledConnection instanceof SlExtensionInterface) {
       SlExtensionInterface con = 
                          (SlExtensionInterface) realPooledConnection;
       con.setApplicationId(data);
    }
    else if(realPooledConnection instanceof com.solsario.SlExtensionInterface) {
       com.solsario.SlExtensionInterface con 
          = (com.solsario.SlExtensionInterface) realPooledConnection;
       con.setApplicationId(data);
    }
    else
       throw new SQLException("This method cannot be called on this driver");
  }

  /**
   * Method to set the Oemid on the real connection.
   */
  public void setOemId(String data) throws SQLException {
    // Only the older interface is checked here, so a connection implementing only
    // SlExtensionInterface is rejected.
    if(realPooledConnection instanceof com.solsario.SlExtensionInterface) {
       com.solsario.SlExtensionInterface con 
          = (com.solsario.SlExtensionInterface) realPooledConnection;
       con.setOemId(data);
    }
    else
       throw new SQLException("This method cannot be called on this driver");
  }

  /**
   * Return the tagged object identifier: "PooledConnection[id]".
   */
  public String toString() { return "PooledConnection[" + id + "]"; }

  protected PooledConnection realPooledConnection;
  protected SpyLoggerForDataSource spyLogger;

  protected Hashtable hash;

  /** For each instance, we assign a unique id. */
  private static int Id = 0;
  private int id;
}
