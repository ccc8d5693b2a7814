/*
 * Wraps a javax.sql PooledConnection so its calls are logged through a SpyLoggerForDataSource, and
 * hands out each connection it obtains wrapped in a SpyConnection that shares the same logger.
 * When the logger's logCEL flag is set at construction, each connection event listener is replaced
 * by a SpyConnectionEventListener surrogate. A table maps the caller's listener to its surrogate
 * so that a later remove finds the same surrogate. Statement event listeners pass through
 * unchanged. The extension methods forward to the wrapped connection when it implements a matching
 * interface and otherwise throw SQLException.
 */
package com.ellefen.jdbcspy;

import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.SlExtensionInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class SpyPooledConnection	
  implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface, com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection, com.solsario.SlExtensionInterface
{

  /**
   * Leaves every field null, so a subclass using it must set realPooledConnection and spyLogger
   * before any method runs.
   */
  protected SpyPooledConnection()
  {
  }

  /**
   * @param realPooledConnection real pooledConnection
   * @param sl   log handler
   */
  public SpyPooledConnection(PooledConnection realPooledConnection,
			     SpyLoggerForDataSource sl)
  {
    this.realPooledConnection = realPooledConnection;
    spyLogger = sl;
    // The table is built only when logCEL is true at construction; the listener methods read
    // logCEL again on each call and touch hash only on that branch.
    if(spyLogger.logCEL)
    {
    	hash = new Hashtable();
    }

    
    // Ids come from a class-wide counter, so the first wrapper gets 1.
    id = ++Id;
  }

  /**
   * Gets a connection from the real pooled connection, wrapped in a SpyConnection.
   *
   * @return a Connection
   * @throws SQLException
   */
  public final
  Connection getConnection()
    throws SQLException
  {
    spyLogger.println("\n"+this+".getConnection()");

    Connection realConnection;
    try
      {
	// Unlike the other wrappers, no enter or leave surrounds this call; a failure goes to
	// sqlException and its result is thrown.
	realConnection = realPooledConnection.getConnection();
      }
    catch (Throwable t)
      {
	throw spyLogger.sqlException(t);
      }

    // A new SpyConnection is built on every call, each sharing this object's logger.
    SpyConnection spyConnection = new SpyConnection(realConnection, spyLogger);
    spyLogger.println("OK ("+spyConnection+")");
    return spyConnection;
  }

  public final void close()
    throws SQLException
  {
    spyLogger.println("\n" +this+".close()");

    try
      {
	realPooledConnection.close();
      }
    catch (Throwable t)
      {
	throw spyLogger.sqlException(t);
      }

    spyLogger.println("OK");
  }

  public void addConnectionEventListener(ConnectionEventListener connectionEventListener)
  {
    spyLogger.println("\n" + this + ".addConnectionEventListener(ConnectionEventListener connectionEventListener)");
    if(spyLogger.logCEL)
    {
    	// Lookup by the caller's listener: adding the same listener twice reuses one surrogate, so
    	// the real connection is given the same surrogate object both times.
    	SpyConnectionEventListener spyConnectionEventListener = (SpyConnectionEventListener) hash.get(connectionEventListener);
    	if(spyConnectionEventListener == null)
    	{
    		// The surrogate is given this wrapper as well as the caller's listener and the logger.
    		spyConnectionEventListener = new SpyConnectionEventListener(connectionEventListener, this, spyLogger);
    		
    		hash.put(connectionEventListener,spyConnectionEventListener);
    	}
    	spyLogger.println("connectionEventListener = " + spyConnectionEventListener + " = " + connectionEventListener);
    	// The surrogate, not the caller's listener, is registered with the real connection, which
    	// is why removal must go through the table.
    	realPooledConnection.addConnectionEventListener(spyConnectionEventListener);
    }
    else
    {
    	realPooledConnection.addConnectionEventListener(connectionEventListener);
    }
    spyLogger.println("OK");
  }

  public void removeConnectionEventListener(ConnectionEventListener connectionEventListener)
  {
    spyLogger.println("\n" + this + ".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");
    if(spyLogger.logCEL)
    {
    	SpyConnectionEventListener spyConnectionEventListener = (SpyConnectionEventListener) hash.get(connectionEventListener);
    	// A listener with no surrogate in the table is passed to the real connection unchanged,
    	// and the method returns early after logging OK.
    	if(spyConnectionEventListener == null)
    	{
    	    spyLogger.println("connectionEventListener = (not registered) " + connectionEventListener);
    	    realPooledConnection.removeConnectionEventListener(connectionEventListener);
    	    spyLogger.println("OK");
    	    return;
    	}
    	spyLogger.println("connectionEventListener = " + spyConnectionEventListener);
    	realPooledConnection.removeConnectionEventListener(spyConnectionEventListener);
    	// The mapping is dropped only after the real removal returns, so if that call throws, the
    	// surrogate stays in the table.
    	hash.remove(connectionEventListener);
    }
    else
    {
    	realPooledConnection.removeConnectionEventListener(connectionEventListener);
    }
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
	 * The first extension interface is checked first and its branch returns, so the second is
	 * tried only when the first does not match; if neither matches, SQLException is thrown.
	 */
	public boolean unlock(String projectKey) throws SQLException {
	if (realPooledConnection instanceof ExtEmbeddedConnection) {
	    ExtEmbeddedConnection con = (ExtEmbeddedConnection) realPooledConnection;
	    return con.unlock(projectKey);
	} if (realPooledConnection instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) {
		com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection con = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection) realPooledConnection;
	    return con.unlock(projectKey);
	} else {
		throw new SQLException("This method cannot be called on this driver");
	}
    }
    


	/**
	 * Same order as unlock: the first interface wins when the wrapped connection implements both,
	 * and neither matching ends in SQLException.
	 */
	public void setApplicationId(String data) throws SQLException {
		if (realPooledConnection instanceof SlExtensionInterface) {
		    SlExtensionInterface con = (SlExtensionInterface) realPooledConnection;
		    con.setApplicationId( data); 
		}else if (realPooledConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realPooledConnection;
		    con.setApplicationId( data); 
		
		}else {
			throw new SQLException("This method cannot be called on this driver");
		}
            }
    
    /**
     * Only the second interface is checked here, so a wrapped connection that implements just the
     * first one gets the SQLException.
     */
    public void setOemId(String data) throws SQLException {
    	if (realPooledConnection instanceof com.solsario.SlExtensionInterface) {
			com.solsario.SlExtensionInterface con = (com.solsario.SlExtensionInterface) realPooledConnection;
		    con.setOemId( data); 
		}else {
			throw new SQLException("This method cannot be called on this driver");
		}
    }
  

  public String
  toString()
  {
    return "PooledConnection["+id+"]";
  }


  /**
   * Protected, so subclasses share the wrapped connection and logger directly.
   */
  protected PooledConnection realPooledConnection;
  protected SpyLoggerForDataSource spyLogger;
  /**
   * Raw table keyed by the caller's listener with the surrogate as value; null when logCEL was
   * false at construction.
   */
  protected Hashtable hash;

  private int id;
  private static int Id = 0;
}
