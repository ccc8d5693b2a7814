/*
 * Wraps a real prepared statement that a statement pool owns, and forwards each JDBC call to it.
 * When the wrapper is closed, close either returns the real statement to the pool or really closes
 * it, then detaches the wrapper by setting realPreparedStatement to null. After that, most
 * forwarding methods hit a NullPointerException and turn it into closedException. The exceptions
 * are cancel, which silently does nothing, and isClosed, which reports true. setPoolable and
 * isPoolable keep the wrapper's poolable flag and the real statement's canGoBackToPool flag in
 * step, and close reads them together with the pool's frozen state and size. A wrapper built with
 * the no-argument constructor must get init before any other call.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class BasePreparedStatementPoolable extends BasePreparedStatement
{
    private static String footprint="$Revision: #22 $";
    
    /**
     * The real statement every call goes to. Setting it to null is the only marker that this
     * wrapper has been closed and detached.
     */
    BasePreparedStatement realPreparedStatement;
    /**
     * The pool that close hands the real statement back to. isPoolable also asks it whether it is
     * frozen.
     */
    BaseStatementPool pool;
    /**
     * Copied from the real statement in init so that closedException can still build its exception
     * after realPreparedStatement has been set to null.
     */
    BaseExceptions exceptions;
    /**
     * Pool flag held by the wrapper. init sets it to true and setPoolable changes it. close reads
     * it directly, but isPoolable returns it only while the pool is not frozen.
     */
    boolean poolable;

    /**
     * Leaves every field null or false. init must run before any other method, because
     * closedException and close both read fields that init fills in.
     */
    BasePreparedStatementPoolable()
    {
    }
    
    /**
     * Unlike the JDBC methods, this call has no NullPointerException translation. Called on a
     * detached wrapper, it raises NullPointerException instead of closedException.
     */
    protected void setIsForBulkLoadEmulation(){
    	realPreparedStatement.setIsForBulkLoadEmulation();
    }

    BasePreparedStatementPoolable(BasePreparedStatement realPreparedStatement, BaseStatementPool pool)
    {
        // All setup goes through init, so a wrapper made with the no-argument constructor can be
        // prepared the same way later.
        init (realPreparedStatement, pool);
    }

    void init(BasePreparedStatement realPreparedStatement, BaseStatementPool pool)
    {
        // Replaces any previous delegate. The same wrapper object can therefore be pointed at a
        // new real statement.
        this.realPreparedStatement = realPreparedStatement;
        //A pooled statement must not be cleaned up during finalization.
        this.realPreparedStatement.doCleanUpDuringFinalization = false;
        this.pool= pool;
        // Taken from the delegate now because realPreparedStatement becomes null at close, and
        // later errors still need this factory.
        this.exceptions = realPreparedStatement.exceptions;
        // New wrappers start as poolable. setPoolable is the only method shown that changes this.
        poolable = true;
    }

    /**
     * Builds the exception thrown for use after close. setPoolable and isPoolable throw the same
     * code directly when they find the statement or connection gone.
     */
    protected SQLException closedException()
    {
        return exceptions.getException(6009);
    }

	/**
	 * @see java.sql.Statement#close
	 */    
    public void close() throws SQLException {
        // Returning here makes close idempotent, so a second close on a detached wrapper does
        // nothing.
        if (realPreparedStatement == null){
            //Already closed.
            return;
        }
        // Any NullPointerException inside is swallowed, so close never reports an error. For
        // example, a null connection on the delegate makes the synchronized line throw, and close
        // just ends.
        try{
            // Locks the connection object so that returning to the pool and editing the
            // connection's lists cannot interleave with other code that locks the same connection.
            synchronized (realPreparedStatement.connection){
                // When this branch is taken, nothing is closed or pooled, but control still falls
                // through to the detach block below, so the wrapper becomes closed.
                if(realPreparedStatement.implStatement==null ||
                   realPreparedStatement.connection.implConnection == null ||
                   realPreparedStatement.connection.implConnection.connectionStatus == 1  ){
                    //statement or connection already gone, so nothing is closed or returned to the pool.
                }
                else if(poolable  == false ||  (pool.isFrozen()  && (realPreparedStatement.canGoBackToPool ==false || pool.poolSize == pool.maxPoolSize)   )) {   //statement is not poolable, or pool is frozen and stmt cannot go back or pool is full
                	// Real close is chosen when the wrapper is not poolable, or when the pool is
                	// frozen and either the delegate may not go back or poolSize equals
                	// maxPoolSize. Example: frozen, poolSize 10 and maxPoolSize 10 means the
                	// statement is closed. If the pool is not frozen and poolable is true, the
                	// size is not checked here at all.
                	realPreparedStatement.close();
                    // This return skips the detach block. realPreparedStatement stays set, so
                    // later calls reach the closed delegate, and isClosed then reports the
                    // delegate's own state.
                    return;
                }
                else{
                    if(realPreparedStatement != null){
                        // The delegate goes back to the pool for reuse. It stays open, which is
                        // why init turned off its clean-up during finalization.
                        pool.putPreparedStatement( realPreparedStatement );
                    }
                }
                //remove this statement from the connection's lists and detach it
                if(realPreparedStatement != null){
                    if(realPreparedStatement.connection.statementsList != null){
                    }
                    if(realPreparedStatement.connection.connectionEventList != null){
                    	// Drops the connection's reference to the delegate's last execution event,
                    	// so the connection stops tracking events for this use of the statement.
                    	realPreparedStatement.connection.connectionEventList.remove(realPreparedStatement.refToStmtLastExecutionEvent);
                    }
                    // Clears failover error state on the delegate, which may be handed out again
                    // from the pool, so the next user does not see an earlier error.
                    realPreparedStatement.exceptionDuringFailover = null;
                    realPreparedStatement.exceptionDuringFailoverPosted = false;
                    // From here on, most forwarding methods raise NullPointerException on this
                    // field and report closedException.
                    realPreparedStatement = null;
                }
            }
        }
        catch(NullPointerException npe){
        }
   }
    /**
     * Shape shared by the forwarding methods below: call the delegate and map NullPointerException
     * to closedException. A NullPointerException raised inside the delegate's own code is also
     * reported as closedException, not just the one from a null delegate.
     */
    public ResultSet executeQuery(String sql) throws java.sql.SQLException {
        try{
            return realPreparedStatement.executeQuery(sql);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Passes the SQL text through unchanged. Any check on running a different statement through a
     * prepared one is left to the delegate.
     */
    public int executeUpdate(String sql) throws java.sql.SQLException {
        try{
            return realPreparedStatement.executeUpdate(sql);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean execute(String sql) throws java.sql.SQLException {
        try{
            return realPreparedStatement.execute(sql);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * The getters return the delegate's current values. The wrapper caches nothing, so settings
     * made through one wrapper stay on a pooled delegate for whoever borrows it next.
     */
    public int getMaxFieldSize() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getMaxFieldSize();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setMaxFieldSize(int max) throws java.sql.SQLException {
        try{
            realPreparedStatement.setMaxFieldSize(max);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getMaxRows() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getMaxRows();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setMaxRows(int max) throws java.sql.SQLException {
        try{
            realPreparedStatement.setMaxRows(max);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
        try{
            realPreparedStatement.setEscapeProcessing(enable);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getQueryTimeout() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getQueryTimeout();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * The seconds value is forwarded unchecked. Range handling for zero or negative timeouts
     * belongs to the delegate.
     */
    public void setQueryTimeout(int seconds) throws java.sql.SQLException {
        try{
            realPreparedStatement.setQueryTimeout(seconds);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Unlike the other methods, cancel checks for null and swallows NullPointerException.
     * Cancelling a closed wrapper is a silent no-op, not an error.
     */
    public void cancel() throws java.sql.SQLException {
        try{
            if(realPreparedStatement != null)
                realPreparedStatement.cancel();
        }
        catch(NullPointerException npe){
        }
    }
    /**
     * Warnings live on the delegate, so those not cleared remain on a pooled statement after the
     * wrapper is closed.
     */
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getWarnings();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void clearWarnings() throws java.sql.SQLException{
        try{
            realPreparedStatement.clearWarnings();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setCursorName(String name) throws java.sql.SQLException{
        try{
            realPreparedStatement.setCursorName(name);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public ResultSet getResultSet() throws java.sql.SQLException{
        try{
            return realPreparedStatement.getResultSet();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getUpdateCount() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getUpdateCount();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean getMoreResults() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getMoreResults();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setFetchDirection(int direction) throws java.sql.SQLException {
        try{
            realPreparedStatement.setFetchDirection(direction);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getFetchDirection() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getFetchDirection();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setFetchSize(int rows) throws java.sql.SQLException {
        try{
            realPreparedStatement.setFetchSize(rows);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getFetchSize() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getFetchSize();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getResultSetConcurrency() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getResultSetConcurrency();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getResultSetType() throws java.sql.SQLException {
        try{
            return realPreparedStatement.getResultSetType();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Both batch forms, SQL text here and parameter sets through addBatch(), go to the same
     * delegate batch.
     */
    public void addBatch(String sql) throws java.sql.SQLException{
        try{
            realPreparedStatement.addBatch(sql);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void clearBatch() throws java.sql.SQLException{
        try{
            realPreparedStatement.clearBatch();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int[] executeBatch() throws java.sql.SQLException{
        try{
            return realPreparedStatement.executeBatch();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Returns whatever connection the delegate reports. This wrapper itself keeps no connection
     * field.
     */
    public Connection getConnection() throws java.sql.SQLException{
        try{
            return realPreparedStatement.getConnection();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * The current argument is forwarded unchanged. Handling of open result sets is left to the
     * delegate.
     */
    public boolean getMoreResults(int current) throws java.sql.SQLException{
	try{
            return realPreparedStatement.getMoreResults(current);
	}catch(NullPointerException npe){
            throw closedException();
	}
    }
    public ResultSet getGeneratedKeys() throws java.sql.SQLException{
        try{
            return realPreparedStatement.getGeneratedKeys();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Like the other executeUpdate and execute overloads, the key-request argument is passed
     * through without validation.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException{
        try{
            return realPreparedStatement.executeUpdate(sql, autoGeneratedKeys);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int executeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException{
        try{
            return realPreparedStatement.executeUpdate(sql, columnIndexes);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int executeUpdate(String sql, String[] columnNames) throws java.sql.SQLException{
        try{
            return realPreparedStatement.executeUpdate(sql, columnNames);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean execute(String sql, int autoGeneratedKeys) throws java.sql.SQLException{
        try{
            return realPreparedStatement.execute(sql, autoGeneratedKeys);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean execute(String sql, int[] columnIndexes) throws java.sql.SQLException{
        try{
            return realPreparedStatement.execute(sql, columnIndexes);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean execute(String sql, String[] columnNames) throws java.sql.SQLException{
        try{
            return realPreparedStatement.execute(sql, columnNames);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int getResultSetHoldability()  throws java.sql.SQLException{
        try{
            return realPreparedStatement.getResultSetHoldability();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * The parameterless execute methods run the delegate's prepared SQL with whatever parameters
     * are currently bound on it.
     */
    public ResultSet executeQuery() throws SQLException{
        try{
            return realPreparedStatement.executeQuery();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public int executeUpdate() throws SQLException{
        try{
            return realPreparedStatement.executeUpdate();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public boolean execute() throws SQLException{
        try{
            return realPreparedStatement.execute();
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * Parameter indexes go to the delegate as given, so index range checks and their errors come
     * from the delegate.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException{
        try{
            realPreparedStatement.setNull(parameterIndex, sqlType);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException{
        try{
            realPreparedStatement.setNull(paramIndex, sqlType, typeName);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setBoolean(int parameterIndex, boolean x) throws SQLException{
        try{
            realPreparedStatement.setBoolean(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setByte(int parameterIndex, byte x) throws SQLException{
        try{
            realPreparedStatement.setByte(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setShort(int parameterIndex, short x) throws SQLException{
        try{
            realPreparedStatement.setShort(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setInt(int parameterIndex, int x) throws SQLException{
        try{
            realPreparedStatement.setInt(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setLong(int parameterIndex, long x) throws SQLException{
        try{
            realPreparedStatement.setLong(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setFloat(int parameterIndex, float x) throws SQLException{
        try{
            realPreparedStatement.setFloat(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setDouble(int parameterIndex, double x) throws SQLException{
        try{
            realPreparedStatement.setDouble(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    /**
     * A null BigDecimal is forwarded as is. Only a null delegate turns into closedException here.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException{
        try{
            realPreparedStatement.setBigDecimal(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setString(int parameterIndex, String x) throws SQLException{
        try{
            realPreparedStatement.setString(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setBytes(int parameterIndex, byte[] x) throws SQLException{
        try{
            realPreparedStatement.setBytes(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setDate(int parameterIndex, Date x) throws SQLException{
        try{
            realPreparedStatement.setDate(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setTime(int parameterIndex, Time x) throws SQLException{
        try{
            realPreparedStatement.setTime(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException{
        try{
            realPreparedStatement.setTimestamp(parameterIndex, x);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }

    /**
     * The int-length stream overloads and the long-length overloads further down each forward to
     * the matching delegate overload. No length conversion happens here.
     */
    public void setAsciiStream(int parameterIndex,InputStream x, int length) throws SQLException{
        try{
            realPreparedStatement.setAsciiStream(parameterIndex, x, length);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }

    public void setUnicodeStream(int parameterIndex,InputStream x, int length) throws SQLException{
        try{
            realPreparedStatement.setUnicodeStream(parameterIndex, x, length);
        }catch(NullPointerException npe){
            throw closedException();
        }
    }

    public void setBinaryStream(int parameterIndex,InputStream x, int length) throws SQLException{
       try{
           realPreparedStatement.setBinaryStream(parameterIndex, x, length);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    /**
     * Clears bindings on the delegate only. Bindings left in place when a wrapper is closed travel
     * with the statement back to the pool.
     */
    public void clearParameters() throws SQLException{
       try{
           realPreparedStatement.clearParameters();
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    /**
     * The three setObject overloads forward with or without target type and scale. Conversion
     * rules are the delegate's.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException{
       try{
           realPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException{
      try{
           realPreparedStatement.setObject(parameterIndex, x, targetSqlType);
       }catch(NullPointerException npe){
           throw closedException();
       }
   }

    public void setObject(int parameterIndex, Object x) throws SQLException{
       try{
           realPreparedStatement.setObject(parameterIndex, x);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    /**
     * Adds the current parameter set to the delegate's batch. The batch state belongs to the
     * delegate, not to the wrapper.
     */
    public void addBatch() throws SQLException{
       try{
           realPreparedStatement.addBatch();
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException{
       try{
           realPreparedStatement.setCharacterStream(parameterIndex, reader, length);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setRef(int i, Ref x) throws SQLException{
       try{
           realPreparedStatement.setRef(i, x);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setBlob(int i, Blob x) throws SQLException{
       try{
           realPreparedStatement.setBlob(i, x);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setClob(int i, Clob x) throws SQLException{
       try{
           realPreparedStatement.setClob(i, x);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    public void setArray(int i, Array x) throws SQLException{
       try{
           realPreparedStatement.setArray(i, x);
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    /**
     * Result metadata comes from the delegate, so it describes the prepared SQL the pool holds.
     */
    public ResultSetMetaData getMetaData() throws SQLException{
       try{
           return realPreparedStatement.getMetaData();
       }catch(NullPointerException npe){
           throw closedException();
       }
    }

    /**
     * The Calendar is passed straight to the delegate's conversion. This wrapper does no time-zone
     * handling.
     */
    public void setDate(int parameterIndex, Date x,Calendar cal) throws SQLException{
	try{
	    realPreparedStatement.setDate(parameterIndex,x,cal);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }

    
    public void setTime(int parameterIndex, Time x,Calendar cal) throws SQLException{
	try{
	    realPreparedStatement.setTime(parameterIndex,x,cal);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }

    public void setTimestamp(int parameterIndex, Timestamp x,Calendar cal) throws SQLException{
	try{
	    realPreparedStatement.setTimestamp(parameterIndex,x,cal);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    
    /**
     * URL values are forwarded as is, with no check here.
     */
    public void setURL(int parameterIndex,URL x) throws SQLException{
	try{
	    realPreparedStatement.setURL(parameterIndex, x);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * Parameter metadata is the delegate's, so the parameter count seen here matches the indexes
     * the set methods accept.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException{
	try{
	    return realPreparedStatement.getParameterMetaData();
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * Driver-specific setting, forwarded like the standard ones. The cache size stays on the
     * delegate across pool reuse.
     */
    public void setLongDataCacheSize(int cacheSize) throws SQLException{
 	try{
	    realPreparedStatement.setLongDataCacheSize(cacheSize);
	}catch(NullPointerException npe){
	    throw closedException();
	}
   }
    public int getLongDataCacheSize() throws SQLException{
	try{
	    return realPreparedStatement.getLongDataCacheSize();
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * The stream overloads without a length leave it to the delegate to find the stream's end.
     */
    public void setAsciiStream(int parameterIndex,InputStream x) throws SQLException{
	try{
	    realPreparedStatement.setAsciiStream(parameterIndex,x);
	}catch (NullPointerException npe){
	    throw closedException();
	}
    }
    public void setAsciiStream(int parameterIndex,InputStream x, long length) throws SQLException{
	try{
	    realPreparedStatement.setAsciiStream(parameterIndex,x,length);
	}catch (NullPointerException npe){
	    throw closedException();
	}
    }
    public void setBinaryStream(int parameterIndex,InputStream x) throws SQLException{
	try{
	    realPreparedStatement.setBinaryStream(parameterIndex,x);
	}catch (NullPointerException npe){
	    throw closedException();
	}
    }
    public void setBinaryStream(int parameterIndex,InputStream x, long length) throws SQLException{
	try{
	    realPreparedStatement.setBinaryStream(parameterIndex,x,length);
	}catch (NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * The InputStream setBlob overloads differ from setBlob(int, Blob) only in the delegate method
     * they reach.
     */
    public void setBlob(int parameterIndex,InputStream inputStream) throws SQLException{
	try{
	    realPreparedStatement.setBlob(parameterIndex,inputStream);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setBlob(int parameterIndex,InputStream inputStream, long length) throws SQLException{
	try{
	    realPreparedStatement.setBlob(parameterIndex,inputStream,length);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setCharacterStream(int parameterIndex,Reader value) throws SQLException{
	try{
	    realPreparedStatement.setCharacterStream(parameterIndex,value);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setCharacterStream(int parameterIndex,Reader reader,long length) throws SQLException{
	try{
	    realPreparedStatement.setCharacterStream(parameterIndex, reader,length);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setClob(int parameterIndex,Reader reader) throws SQLException{
	try{
	    realPreparedStatement.setClob(parameterIndex,reader);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setClob(int parameterIndex,Reader reader, long length) throws SQLException{
	try{
	    realPreparedStatement.setClob(parameterIndex, reader,length);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * National-character setters follow the same forward-and-translate pattern as the others.
     */
    public void setNCharacterStream(int parameterIndex,Reader value) throws SQLException{
	try{
	    realPreparedStatement.setNCharacterStream(parameterIndex,value);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setNCharacterStream(int parameterIndex,Reader value,long length) throws SQLException{
	try{
	    realPreparedStatement.setNCharacterStream(parameterIndex, value, length);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setNClob(int parameterIndex,Reader reader) throws SQLException{
	try{
	    realPreparedStatement.setNClob(parameterIndex, reader);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    public void setNClob(int parameterIndex,Reader reader,long length) throws SQLException{
	try{
	    realPreparedStatement.setNClob(parameterIndex,reader,length);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
    /**
     * Last of the parameter setters. Each one binds on the delegate and keeps nothing in the
     * wrapper.
     */
    public void setNString(int parameterIndex,String value) throws SQLException{
	try{
	    realPreparedStatement.setNString(parameterIndex, value);
	}catch(NullPointerException npe){
	    throw closedException();
	}
    }
	/**
	 * @see java.sql.Statement#isClosed
	 */    
    public boolean isClosed() throws SQLException
    {
	try{
	    // If close really closed the delegate and returned early, realPreparedStatement is still
	    // set, and the answer comes from the delegate.
	    return realPreparedStatement.isClosed();
	}catch(NullPointerException npe){
	    //the statement has already been closed
	    return true;
	}
    }
	/**
	 * @see java.sql.Statement#setPoolable
	 */    
    public void setPoolable(boolean poolable) throws SQLException{
    	try{
        	// An explicit check comes first because a detached implStatement or connection would
        	// not raise NullPointerException on the fields read below.
        	if(realPreparedStatement.implStatement == null || realPreparedStatement.connection.implConnection == null || realPreparedStatement.connection.implConnection.connectionStatus == 1){
        		//statement or connection already closed
        		throw exceptions.getException(6009);
        	}
	    // Records the wrapper's choice. close reads this flag when the pool is not frozen.
	    this.poolable = poolable;
	    // Keeps canGoBackToPool equal to the new flag, because close and isPoolable read that one
	    // when the pool is frozen.
	    if(poolable == true)
	    	realPreparedStatement.canGoBackToPool =true;
	    else
	    	realPreparedStatement.canGoBackToPool = false;
	    
    	  //need to add setPoolable to list of methods to be called during failover
    	  if((realPreparedStatement.connection.failoverMode != 0  )   && !realPreparedStatement.setMethodsCalledByFailover){
              // Each recorded entry is a two-element array of the method name and its argument. It
              // is added only when failoverMode is non-zero and setMethodsCalledByFailover is
              // false.
              Object methodNode[] = new Object[2];
              methodNode[0] = new String("setPoolable");
              methodNode[1] = new Boolean(poolable);
              // Each qualifying call appends a new entry, so calling setPoolable twice records two
              // entries, in call order.
              realPreparedStatement.statementSetMethodsList.add(methodNode);
        }
        }catch(NullPointerException npe){
            throw closedException();
        }
    }
    
	/**
	 * @see java.sql.Statement#isPoolable
	 */    
    public boolean isPoolable() throws SQLException{
    	try{
        	if(realPreparedStatement.implStatement == null || realPreparedStatement.connection.implConnection == null || realPreparedStatement.connection.implConnection.connectionStatus == 1){
        		//statement or connection already closed
        		throw exceptions.getException(6009);
        	}
    		// The answer depends on the pool. Frozen returns the delegate's canGoBackToPool,
    		// otherwise the wrapper's flag. After setPoolable(false) both are false, so the
    		// answers differ only if canGoBackToPool was changed elsewhere.
    		if(pool.isFrozen())
    			return realPreparedStatement.canGoBackToPool;
    		else
    			return poolable;
    	}catch(NullPointerException npe){
    		throw closedException();
    	}
    }    
    
    

    /**
     * Forwarded to the delegate, so any automatic close it triggers acts on the real statement and
     * does not go through this wrapper's pool-aware close.
     */
    public void closeOnCompletion() throws SQLException {
        try {
            realPreparedStatement.closeOnCompletion();
        } catch (NullPointerException npe) {
            throw closedException();
        }
    }

    /**
     * Reports the delegate's setting, which stays with a pooled statement after this wrapper is
     * closed.
     */
    public boolean isCloseOnCompletion() throws SQLException {
        try {
            return realPreparedStatement.isCloseOnCompletion();
        } catch (NullPointerException npe) {
            throw closedException();
        }
    }
}
