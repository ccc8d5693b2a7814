package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Caller-facing wrapper around a pooled BaseCallableStatement. Every JDBC call is forwarded to
 * realCallableStatement. Once close() hands the real statement back to the pool, that field is
 * null. Any later call then fails with a NullPointerException, and the wrapper turns it into
 * closedException(). So a handle the caller has closed can never reach a statement the pool has
 * already given to someone else.
 */
public class BaseCallableStatementPoolable extends BasePreparedStatementPoolable implements CallableStatement {
  private static String footprint = "$Revision: #9 $";
  
  /**
   * Null means this wrapper is closed, either because close() returned the statement to the pool
   * or because init() was never called. Each delegating method depends on the NullPointerException
   * raised by a null value here to report the closed state.
   */
  BaseCallableStatement realCallableStatement;

  /**
   * Leaves both delegate references null, so every call reports the statement as closed until
   * init() is called.
   */
  BaseCallableStatementPoolable() {
  }

  /**
   * Binds the wrapper to a live statement and its pool at construction, using the same path as a
   * later init().
   */
  BaseCallableStatementPoolable(BaseCallableStatement realCallableStatement, BaseStatementPool pool) {
    init(realCallableStatement, pool);
  }

  /**
   * The superclass is initialised first, then this field is set. Afterwards realPreparedStatement
   * and realCallableStatement refer to the same object. close() clears both, so neither view can
   * keep reaching the pooled statement.
   */
  void init(BaseCallableStatement realCallableStatement, BaseStatementPool pool) {
    super.init(realCallableStatement, pool);
    this.realCallableStatement = realCallableStatement;
  }

  /**
   * Closing is idempotent. A second call, or a call on a wrapper that was never initialised,
   * returns at the null check without touching the pool.
   */
  public void close() throws SQLException {
    if (realCallableStatement == null) return;
    // Any NullPointerException inside the block is swallowed, so close() never fails because the
    // delegate is gone. This covers another thread clearing realCallableStatement between the null
    // check above and the read of its connection below.
    try {
      // Locks on the statement's connection, so the decision to close or to pool, and the return
      // to the pool, happen as one step with respect to other work on that connection.
      synchronized (realCallableStatement.connection) {
        // The real statement is closed outright when this wrapper is not poolable. It is also
        // closed when the pool is frozen and either the statement may not go back or the pool is
        // already at maxPoolSize. In every other case the statement is kept for reuse. For
        // example, with maxPoolSize 10 and poolSize 10, a frozen pool closes the statement. With
        // poolSize 9 and canGoBackToPool set, the statement is returned.
        if (!poolable || (pool.isFrozen() && (!realCallableStatement.canGoBackToPool || (pool.poolSize == pool.maxPoolSize)))) {
          // The early return leaves realCallableStatement set. A later close() on this wrapper
          // will therefore run this check again against the same real statement.
          realCallableStatement.close();
          return;
        }
        // Checked again while holding the lock, so two threads closing the same wrapper cannot
        // both return the statement to the pool.
        if (realCallableStatement != null) {
          // hand the statement back to the pool instead of closing it
          pool.putCallableStatement(realCallableStatement);
          // Both references are cleared after the statement goes back to the pool. Later calls
          // through this wrapper then report closed, while the pool may already be lending the
          // statement out again.
          realCallableStatement = null;
          realPreparedStatement = null;
        }
      }
    }catch(NullPointerException npe) {
      // if realStatement is null don't do anything.
    }
    
  }  

  /**
   * Out-parameter registration is forwarded unchanged, with the index counted from 1 as in JDBC.
   * On a closed wrapper it raises closedException() instead of a NullPointerException.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(parameterIndex, sqlType);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * Same as the two-argument form, with the scale passed through to the real statement.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(parameterIndex, sqlType, scale);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * Same forwarding, with typeName passed through for user-defined or reference types.
   */
  public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(paramIndex, sqlType, typeName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The answer refers to the last getter called on the real statement. Because all getters go
   * through the same delegate, the order of calls on this wrapper keeps that meaning. Called after
   * close(), it reports closed rather than a stale value.
   */
  public boolean wasNull() throws SQLException {
	    try {
		      return realCallableStatement.wasNull();
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * Index-based getters from here on read out parameters from the real statement. Each one wraps
   * the call so that a cleared delegate surfaces as closedException(). A NullPointerException
   * raised inside the delegate itself is reported the same way.
   */
  public String getString(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getString(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * Primitive getters return whatever the real statement gives for SQL NULL. Use wasNull() to tell
   * a stored zero or false apart from NULL.
   */
  public boolean getBoolean(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getBoolean(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public byte getByte(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getByte(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public short getShort(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getShort(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public int getInt(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getInt(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public long getLong(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getLong(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public float getFloat(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getFloat(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public double getDouble(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getDouble(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The scale form is forwarded unchanged, so any rounding or scaling is done by the real
   * statement.
   */
  public BigDecimal getBigDecimal(int paramIndex, int scale) throws SQLException {
	    try {
	      return realCallableStatement.getBigDecimal(paramIndex, scale);
	    } catch (NullPointerException npe) {
	      throw closedException();
	    }
  }

  public byte[] getBytes(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getBytes(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Date getDate(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getDate(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Time getTime(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getTime(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Timestamp getTimestamp(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getTimestamp(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * Type mapping for the returned object is decided by the real statement, not by this wrapper.
   */
  public Object getObject(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getObject(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public BigDecimal getBigDecimal(int paramIndex) throws SQLException {
	    try {
		      return realCallableStatement.getBigDecimal(paramIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The type map is passed through as given. This wrapper neither copies nor checks it.
   */
  public Object getObject(int i, Map map) throws SQLException {
	    try {
  		      return realCallableStatement.getObject(i, map);
  		    } catch (NullPointerException npe) {
  		      throw closedException();
  		    }
  }



  /**
   * Ref, Blob, Clob and Array values come from the real statement. Whether they stay usable after
   * this wrapper is closed and the statement is pooled again is decided there, not here.
   */
  public Ref getRef(int i) throws SQLException {
	    try {
		      return realCallableStatement.getRef(i);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  public Blob getBlob(int i) throws SQLException {
	    try {
		      return realCallableStatement.getBlob(i);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }


  public Clob getClob(int i) throws SQLException {
	    try {
		      return realCallableStatement.getClob(i);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Array getArray(int i) throws SQLException {
	    try {
		      return realCallableStatement.getArray(i);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The calendar is forwarded as given, so time-zone handling for this value is done entirely by
   * the real statement.
   */
  public Date getDate(int paramIndex, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getDate(paramIndex, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  

  public Time getTime(int paramIndex, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getTime(paramIndex, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Timestamp getTimestamp(int paramIndex, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getTimestamp(paramIndex, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * The name-based registration forms mirror the index-based ones above. Parameter names are
   * resolved by the real statement.
   */
  public void registerOutParameter(String paramName, int jdbcType) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(paramName, jdbcType);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  public void registerOutParameter(String paramName, int jdbcType, int scale) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(paramName, jdbcType, scale);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  } 

  public void registerOutParameter(String paramName, int jdbcType, String typeName) throws SQLException {
	    try {
		      realCallableStatement.registerOutParameter(paramName, jdbcType, typeName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }
  
  /**
   * Name-based setters from here on store input values on the real statement. Values set before
   * close() stay on the pooled statement as far as this wrapper is concerned. This wrapper does
   * not clear them when it returns the statement to the pool.
   */
  public void setURL(String paramName, URL val) throws SQLException {
	    try {
		      realCallableStatement.setURL(paramName, val);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  /**
   * The SQL type code is forwarded unchanged.
   */
  public void setNull(String paramName, int sqlType) throws SQLException {
	    try {
		      realCallableStatement.setNull(paramName, sqlType);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setBoolean(String paramName, boolean x) throws SQLException {
	    try {
		      realCallableStatement.setBoolean(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setByte(String paramName, byte x) throws SQLException {
	    try {
		      realCallableStatement.setByte(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setShort(String paramName, short x) throws SQLException {
	    try {
		      realCallableStatement.setShort(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setInt(String paramName, int x) throws SQLException {
	    try {
		      realCallableStatement.setInt(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setLong(String paramName, long x) throws SQLException {
	    try {
		      realCallableStatement.setLong(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setFloat(String paramName, float x) throws SQLException {
	    try {
		      realCallableStatement.setFloat(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setDouble(String paramName, double x) throws SQLException {
	    try {
		      realCallableStatement.setDouble(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
    
  public void setBigDecimal(String paramName, BigDecimal x) throws SQLException {
	    try {
		      realCallableStatement.setBigDecimal(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setString(String paramName, String x) throws SQLException {
	    try {
		      realCallableStatement.setString(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  /**
   * The byte array is passed by reference to the real statement. This wrapper makes no copy.
   */
  public void setBytes(String paramName, byte[] x) throws SQLException {
	    try {
		      realCallableStatement.setBytes(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setDate(String paramName, java.sql.Date x) throws SQLException {
	    try {
		      realCallableStatement.setDate(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }  
  
  public void setTime(String paramName, java.sql.Time x) throws SQLException {
	    try {
		      realCallableStatement.setTime(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  
  /**
   * The calendar controls how the time is converted, and the real statement does that conversion.
   */
  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
	    try {
		      realCallableStatement.setTime(parameterName, x, cal);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  

  /**
   * Same delegation pattern. Only the spelling of the parameter name differs from the neighbouring
   * methods.
   */
  public void setTimestamp(String parameteterName, Timestamp x) throws SQLException {
	    try {
		      realCallableStatement.setTimestamp(parameteterName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
	    try {
		      realCallableStatement.setTimestamp(parameterName, x, cal);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The int length form of a stream setter. The stream is read by the real statement, and possibly
   * only at execution time, so it must stay open until then.
   */
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
	    try {
		      realCallableStatement.setAsciiStream(parameterName, x, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  /**
   * As with the ASCII stream, the binary stream is read by the real statement and must stay open
   * until execution.
   */
  public void setBinaryStream(String parameterName, InputStream x,   int length) throws SQLException {
	    try {
		      realCallableStatement.setBinaryStream(parameterName, x, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  /**
   * The scale is used by the real statement when converting numeric values. Type conversion
   * happens there.
   */
  public void setObject(String paramName, Object x, int targetSqlType, int scale) throws SQLException {
	    try {
		      realCallableStatement.setObject(paramName, x, targetSqlType, scale);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setObject(String paramName, Object x, int targetSqlType) throws SQLException {
	    try {
		      realCallableStatement.setObject(paramName, x, targetSqlType);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  public void setObject(String paramName, Object x) throws SQLException {
	    try {
		      realCallableStatement.setObject(paramName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The reader is consumed by the real statement, and its length is given in characters, not
   * bytes.
   */
  public void setCharacterStream(String paramName, java.io.Reader reader, int length) throws SQLException {
	    try {
		      realCallableStatement.setCharacterStream(paramName, reader, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  
  /**
   * Same as the two-argument form, with the calendar controlling the date conversion in the real
   * statement.
   */
  public void setDate(String paramName, java.sql.Date x, Calendar cal) throws SQLException {
	    try {
		      realCallableStatement.setDate(paramName, x, cal);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public void setNull(String paramName, int sqlType, String typeName) throws SQLException {
    //ToDo: Implement 
    }

  
  /**
   * Name-based getters mirror the index-based ones. A closed wrapper reports closed, and the name
   * lookup happens in the real statement.
   */
  public String getString(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getString(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public boolean getBoolean(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getBoolean(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public byte getByte(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getByte(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public short getShort(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getShort(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public int getInt(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getInt(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public long getLong(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getLong(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public float getFloat(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getFloat(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public double getDouble(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getDouble(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public byte[] getBytes(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getBytes(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public java.sql.Date getDate(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getDate(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Time getTime(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getTime(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Timestamp getTimestamp(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getTimestamp(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Object getObject(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getObject(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public BigDecimal getBigDecimal(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getBigDecimal(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  /**
   * The type map is forwarded by reference, as in the index-based form.
   */
  public Object getObject(String paramName, Map map) throws SQLException {
	    try {
		      return realCallableStatement.getObject(paramName, map);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Ref getRef(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getRef(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Blob getBlob(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getBlob(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Clob getClob(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getClob(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Array getArray(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getArray(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Date getDate(String paramName, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getDate(paramName, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }
  

  public Time getTime(String paramName, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getTime(paramName, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }
  }

  public Timestamp getTimestamp(String paramName, Calendar calendar) throws SQLException {
	    try {
		      return realCallableStatement.getTimestamp(paramName, calendar);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * URL values are built by the real statement. Any malformed-value error comes from there.
   */
  public URL getURL(int i) throws SQLException {
	    try {
		      return realCallableStatement.getURL(i);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  public URL getURL(String paramName) throws SQLException {
	    try {
		      return realCallableStatement.getURL(paramName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }      
  }

  /**
   * Retrieves the value of a JDBC <code>CHARACTER</code>, <code>VARCHAR</code>, <code>LONGVARCHAR</code>, <code>NCHAR</code>, <code>NVARCHAR</code> or
   * <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code> object in the Java programming language.
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, and so on
   * @return a <code>java.io.Reader</code> object that contains the parameter value; if the value is SQL <code>NULL</code>, the returned value is <code>null</code> in the Java programming language.
   * @exception SQLException if the parameterIndex is not valid; if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public Reader getCharacterStream(int parameterIndex) throws SQLException {
	    // The returned reader belongs to the real statement. Once this wrapper is closed and the
	    // statement is reused from the pool, the reader's state depends on the real statement.
	    try {
		      return realCallableStatement.getCharacterStream(parameterIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * Retrieves the value of a JDBC <code>CHARACTER</code>, <code>VARCHAR</code>, <code>LONGVARCHAR</code>, <code>NCHAR</code>, <code>NVARCHAR</code> or
   * <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code> object in the programming language. This method is the same as the <code>
   * getCharacterStream()</code> method, except that it takes a parameter name as a parameter, rather than a parameter index.
   * 
   * @param parameterName the name of the parameter
   * @return a <code>java.io.Reader</code> object that contains the parameter value; if the value is SQL <code>NULL</code>, the returned value is
   *         <code>null</code> in the Java programming language.
   * @exception SQLException if the parameterName is not valid; if a database access error occurs or this method is called on a closed <code>
   *            CallableStatement</code>
   */
  public Reader getCharacterStream(String parameterName) throws SQLException {
	    // Same reader ownership as the index-based form.
	    try {
		      return realCallableStatement.getCharacterStream(parameterName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code>
   * object in the Java programming language.
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, and so on
   * @return a <code>java.io.Reader</code> object that contains the parameter value; if the value is SQL <code>NULL</code>, the returned value is
   *         <code>null</code> in the Java programming language
   * @exception SQLException if the parameterIndex is not valid; if a database access error occurs or this method is called on a closed <code>
   *            CallableStatement</code>
   */
  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
	    // National-character reads follow the same ownership and closed-state rules as
	    // getCharacterStream.
	    try {
		      return realCallableStatement.getNCharacterStream(parameterIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code>
   * object in the Java programming language.
   * 
   * @param parameterName the name of the parameter
   * @return a <code>java.io.Reader</code> object that contains the parameter value; if the value is SQL <code>NULL</code>, the returned value is
   *         <code>null</code> in the Java programming language
   * @exception SQLException if the parameterName is not valid; if a database access error occurs or this method is called on a closed <code>
   *            CallableStatement</code>
   */
  public Reader getNCharacterStream(String parameterName) throws SQLException {
	    try {
		      return realCallableStatement.getNCharacterStream(parameterName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> parameter as a<code>String</code> in the Java
   * programming language.
   * <p>
   * For the fixed-length type JDBC <code>NCHAR</code>, the <code>String</code> object returned has exactly the same value the SQL <code>NCHAR</code>
   * value had in the database, including any padding added by the database.
   * 
   * @param parameterIndex the first parameter is 1, the second is 2, . . .
   * @return a <code>String</code> object that maps an <code>NCHAR</code>, <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> value
   * @exception SQLException if the parameterIndex is not valid; if a database access error occurs or this method is called on a closed <code>
   *            CallableStatement</code>
   */
  public String getNString(int parameterIndex) throws SQLException {
	    // Fixed-length padding is kept exactly as the real statement returns it, and this wrapper
	    // does not trim it.
	    try {
		      return realCallableStatement.getNString(parameterIndex);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    }  
  }

  /**
   * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> parameter as a <code>String</code> in the Java
   * programming language.
   * <p>
   * For the fixed-length type JDBC <code>NCHAR</code>, the <code>String</code> object returned has exactly the same value the SQL <code>NCHAR</code>
   * value had in the database, including any padding added by the database.
   * 
   * @param parameterName the name of the column to be retrieved
   * @return the column value; if the value is SQL <code>NULL</code>, the value returned is <code>null</code>
   * @exception SQLException if the parameterName is not valid; if a database access error occurs or this method is called on a closed <code>
   *            CallableStatement</code>
   */
  public String getNString(String parameterName) throws SQLException {
	    try {
		      return realCallableStatement.getNString(parameterName);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The stream setter without a length leaves the stream-length handling to the real statement.
   */
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
	    try {
		      realCallableStatement.setAsciiStream(parameterName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to the given input stream, which will have the specified number of bytes. When a very large ASCII value is input to a
   * <code>LONGVARCHAR</code> parameter, it may be more practical to send it via a <code>java.io.InputStream</code>. Data will be read from the stream as
   * needed until end-of-file is reached. The JDBC driver will do any necessary conversion from ASCII to the database char format.
   * 
   * <p>
   * <b>Note:</b> This stream object can either be a standard Java stream object or your own subclass that implements the standard interface.
   * 
   * @param parameterName the name of the parameter
   * @param x the Java input stream that contains the ASCII parameter value
   * @param length the number of bytes in the stream
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
	    // The long length form is forwarded unchanged. This wrapper does not narrow the value to
	    // an int.
	    try {
		      realCallableStatement.setAsciiStream(parameterName, x, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The binary stream without a length is read to its end by the real statement.
   */
  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
	    try {
		      realCallableStatement.setBinaryStream(parameterName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to the given input stream, which will have the specified number of bytes. When a very large binary value is input to a
   * <code>LONGVARBINARY</code> parameter, it may be more practical to send it via a <code>java.io.InputStream</code> object. The data will be read from the
   * stream as needed until end-of-file is reached.
   * 
   * <p>
   * <b>Note:</b> This stream object can either be a standard Java stream object or your own subclass that implements the standard interface.
   * 
   * @param parameterName the name of the parameter
   * @param x the Java input stream that contains the binary parameter value
   * @param length the number of bytes in the stream
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
	    // The long length is forwarded unchanged, so streams longer than an int can hold are
	    // passed through without truncation here.
	    try {
		      realCallableStatement.setBinaryStream(parameterName, x, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The Blob object is passed by reference. This wrapper neither copies nor validates it.
   */
  public void setBlob(String parameterName, Blob x) throws SQLException {
	    try {
		      realCallableStatement.setBlob(parameterName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The input stream is consumed by the real statement as BLOB data.
   */
  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
	    try {
		      realCallableStatement.setBlob(parameterName, inputStream);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to a <code>InputStream</code> object. The <code>inputstream</code> must contain the number of characters specified by
   * length, otherwise a <code>SQLException</code> will be generated when the <code>CallableStatement</code> is executed. This method differs from the
   * <code>setBinaryStream (int, InputStream, int)</code> method because it informs the driver that the parameter value should be sent to the server as a
   * <code>BLOB</code>. When the <code>setBinaryStream</code> method is used, the driver may (or may not) be able to determine that the parameter value
   * should be sent to the server as a <code>BLOB</code>. When the parameter is going to be updated, the use of this method is recommended as it may result
   * in better performance.
   * 
   * @param parameterName the name of the parameter to be set
   * @param inputStream An object that contains the data to set the parameter value to.
   * @param length the number of bytes in the parameter data.
   * @exception SQLException if a database access error occurs, this method is called on a closed <code>CallableStatement</code>, if parameterIndex does
   *            not correspond to a parameter marker in the SQL statement, if the length specified is less than zero or if the number of bytes in the
   *            inputstream does not match the specfied length.
   */
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
	    // Checks on the length, such as rejecting negative values or a byte count that does not
	    // match, are done by the real statement and not here.
	    try {
		      realCallableStatement.setBlob(parameterName, inputStream, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The reader without a length is consumed to its end by the real statement.
   */
  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
	    try {
		      realCallableStatement.setCharacterStream(parameterName, reader);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to the given <code>Reader</code> object, which is the given number of characters long. When a very large UNICODE value
   * is input to a <code>LONGVARCHAR</code> parameter, it may be more practical to send it via a <code>java.io.Reader</code> object. The data will be read
   * from the stream as needed until end-of-file is reached. The JDBC driver will do any necessary conversion from UNICODE to the database char format.
   * 
   * <p>
   * <b>Note:</b> This stream object can either be a standard Java stream object or your own subclass that implements the standard interface.
   * 
   * @param parameterName the name of the parameter to be set
   * @param reader the <code>java.io.Reader</code> object that contains the Unicode data
   * @param length the number of characters in the stream
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
	    // The length counts characters and is forwarded as a long with no narrowing.
	    try {
		      realCallableStatement.setCharacterStream(parameterName, reader, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * The Clob object is passed by reference without copying.
   */
  public void setClob(String parameterName, Clob x) throws SQLException {
	    try {
		      realCallableStatement.setClob(parameterName, x);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to the given <code>Reader</code> object.
   * <p>
   * This method differs from the <code>setCharacterStream (int, Reader)</code> method because it informs the driver that the parameter value should be
   * sent to the server as a <code>CLOB</code>. When the <code>setCharacterStream</code> method is used, the driver may (or may not) be able to determine
   * that the parameter value should be sent to the server as a <code>CLOB</code> . When the parameter is going to be updated, the use of this method is
   * recommended as it may result in better performance.
   * <p>
   * <b>Note:</b> Consult your JDBC driver documentation to determine if it might be more efficient to use a version of <code>setClob</code> which takes a
   * length parameter.
   * 
   * @param parameterName the name of the parameter
   * @param reader An object that contains the data to set the parameter value to.
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public void setClob(String parameterName, Reader reader) throws SQLException {
	    // The reader is sent as CLOB data. Any conversion happens in the real statement.
	    try {
		      realCallableStatement.setClob(parameterName, reader);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to a <code>Reader</code> object. The reader must contain the number of characters specified by length otherwise a
   * <code>SQLException</code> will be generated when the <code>CallableStatement</code> is executed. This method differs from the <code>
   * setCharacterStream (int, Reader, int)</code> method because it informs the driver that the parameter value should be sent to the server as a <code>
   * CLOB</code>. When the <code>setCharacterStream</code> method is used, the driver may (or may not) be able to determine that the parameter value
   * should be sent to the server as a <code>CLOB</code>. When the parameter is going to be updated, the use of this method is recommended as it may result
   * in better performance.
   * 
   * @param parameterName the name of the parameter to be set
   * @param reader An object that contains the data to set the parameter value to.
   * @param length the number of characters in the parameter data.
   * @exception SQLException if a database access error occurs, this method is called on a closed <code>CallableStatement</code> or if the length
   *            specified is less than zero.
   */
  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
	    // The check that rejects negative lengths lives in the real statement.
	    try {
		      realCallableStatement.setClob(parameterName, reader, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to a <code>Reader</code> object. The Reader reads the data till end-of-file is reached. The driver does the necessary
   * conversion from Java character format to the national character set in the database.
   * <P>
   * <B>Note:</B> This stream object can either be a standard Java stream object or your own subclass that implements the standard interface.
   * <P>
   * <B>Note:</B> Consult your JDBC driver documentation to determine if it might be more efficient to use a version of <code>setNCharacterStream</code>
   * which takes a length parameter.
   * 
   * @param parameterName the name of the parameter to be set
   * @param value An object that contains the data to set the parameter value to.
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code>
   */
  public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
	    // Conversion to the national character set is done by the real statement.
	    try {
		      realCallableStatement.setNCharacterStream(parameterName, value);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to a <code>Reader</code> object which contains the given number of characters. The driver does the necessary
   * conversion from Java character format to the national character set in the database.
   * 
   * @param parameterName the name of the parameter to be set
   * @param value An object that contains the data to set the parameter value to.
   * @param length the number of characters in the parameter data.
   * @exception SQLException if a database access error occurs, this method is called on a closed <code>CallableStatement</code> or if the length
   *            specified is less than zero.
   */
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
	    // The long length is forwarded unchanged. The real statement checks the value.
	    try {
		      realCallableStatement.setNCharacterStream(parameterName, value, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to a <code>Reader</code> object. The <code>reader</code> must contain the number of characters specified by length
   * otherwise a <code>SQLException</code> will be generated when the <code>PreparedStatement</code> is executed.
   * <P>
   * This method differs from the <code>setCharacterStream (int, Reader, int)</code> method because it informs the driver that the parameter value should
   * be sent to the server as a <code>NCLOB</code>. When the <code>setCharacterStream</code> method is used, the driver may (or may not) be able to
   * determine that the parameter value should be sent to the server as a <code>NCLOB</code>. When the parameter is going to be updated, the use of this
   * method is recommended as it may result in better performance.
   * 
   * @param parameterName the name of the parameter
   * @param reader An object that contains the data to set the parameter value to.
   * @param length the number of characters in the parameter data.
   * @exception SQLException if a database access error occurs or this method is called on a closed <code>CallableStatement</code> or if the length
   *            specified is less than zero
   */
  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
	    // NCLOB data with a length, forwarded unchanged. The real statement rejects negative
	    // values.
	    try {
		      realCallableStatement.setNClob(parameterName, reader, length);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }
  
  /**
   * Sets the designated parameter to a <code>Reader</code> object.
   * <P>
   * This method differs from the <code>setCharacterStream (int, Reader, int)</code> method because it informs the driver that the parameter value should
   * be sent to the server as a <code>NCLOB</code>. When the <code>setCharacterStream</code> method is used, the driver may (or may not) be able to
   * determine that the parameter value should be sent to the server as a <code>NCLOB</code>. When the parameter is going to be updated, the use of this
   * method is recommended as it may result in better performance.
   * <P>
   * <B>Note:</B> Consult your JDBC driver documentation to determine if it might be more efficient to use a version of <code>setNClob</code> which takes a
   * length parameter.
   * 
   * @param parameterName the name of the parameter
   * @param reader An object that contains the data to set the parameter value to.
   * @exception SQLException if a database access error occurs, this method is called on a closed <code>CallableStatement</code>
   */
  public void setNClob(String parameterName, Reader reader) throws SQLException {
	    // The reader is consumed to its end by the real statement.
	    try {
		      realCallableStatement.setNClob(parameterName, reader);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

  /**
   * Sets the designated parameter to the given <code>java.lang.String</code> object. The driver converts this to a SQL <code>NTEXT</code> or <code>
   * NTEXT</code> value when it sends itto the database.
   * 
   * @param parameterName the name of the parameter
   * @param value the parameter value
   * @exception SQLException if a database access error occurs, this method is called on a closed <code>CallableStatement</code> or if the driver does
   *            not support national character sets
   */
  public void setNString(String parameterName, String value) throws SQLException {
	    // National-string conversion, and any error for an unsupported national character set,
	    // come from the real statement.
	    try {
		      realCallableStatement.setNString(parameterName, value);
		    } catch (NullPointerException npe) {
		      throw closedException();
		    } 
  }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.NClob getNClob(String parameterName) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.RowId getRowId(String parameterName) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
        String[] exceptionArg = { "CallableStatement.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
        String[] exceptionArg = { "CallableStatement.setNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
        String[] exceptionArg = { "CallableStatement.setRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatementPoolable40 class implements it.
     */
    public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {
        String[] exceptionArg = { "CallableStatement.setSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    try {
      return realCallableStatement.getObject(parameterIndex, type);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    try {
      return realCallableStatement.getObject(parameterName, type);
    } catch (NullPointerException npe) {
      throw closedException();
    }
  }
}
