/*
 * Adds JDBC 4.0 behaviour to the prepared-statement wrapper. The NClob, RowId and SQLXML setters
 * forward to the real statement and send failures through the connection wrapper. Closing runs the
 * parent close and then tells the pooled connection's statement-event listener common that the
 * real statement closed. Unwrapping goes through BaseWrapperImpl, and a null result becomes an
 * SQLException.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BasePreparedStatement40;
import com.ellefen.jdbc.oursqlbase.BasePreparedStatementPoolable40;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class BasePreparedStatementWrapper40 extends BasePreparedStatementWrapper {
	private static String footprint = "$Revision: #4 $";

	/**
	 * The parent close runs before the event, so listeners hear of the close only after the
	 * wrapper's own close has finished; the event carries the real statement, not this wrapper.
	 */
	public void close() throws SQLException {
		super.close();
		BasePooledConnection pc = connectionWrapper.pooledConnection;
		// With no pooled connection nothing is sent; any pooled connection that is not a
		// BasePooledConnection40 is cast to BaseXAConnection40.
		if (pc != null) {
			if (pc instanceof BasePooledConnection40) {
				((BasePooledConnection40)pc).statementEventListenerCommon.
				  statementClosed(realPreparedStatement);
			} else {
				((BaseXAConnection40)pc).statementEventListenerCommon.
				  statementClosed(realPreparedStatement);
			}
		}
	}

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
		try {
			// A poolable statement is checked first; any other real statement must be a
			// BasePreparedStatement40. A NullPointerException during the call is rethrown as
			// closedException(), and an SQLException goes to connectionWrapper.handleErrors and is
			// then rethrown unchanged.
			if (realPreparedStatement instanceof BasePreparedStatementPoolable40) {
				((BasePreparedStatementPoolable40)realPreparedStatement).setNClob(parameterIndex, value);
			} else {
				((BasePreparedStatement40)realPreparedStatement).setNClob(parameterIndex, value);
			}
        } catch (NullPointerException npe) {
        	throw closedException();
        } catch (SQLException se) {
          connectionWrapper.handleErrors(se);
		  throw se;
        }
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
		try {
			if (realPreparedStatement instanceof BasePreparedStatementPoolable40) {
				((BasePreparedStatementPoolable40)realPreparedStatement).setRowId(parameterIndex, x);
			} else {
				((BasePreparedStatement40)realPreparedStatement).setRowId(parameterIndex, x);
			}
        } catch (NullPointerException npe) {
        	throw closedException();
        } catch (SQLException se) {
          connectionWrapper.handleErrors(se);
		  throw se;
        }
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		try {
			if (realPreparedStatement instanceof BasePreparedStatementPoolable40) {
				((BasePreparedStatementPoolable40)realPreparedStatement).setSQLXML(parameterIndex, xmlObject);
			} else {
				((BasePreparedStatement40)realPreparedStatement).setSQLXML(parameterIndex, xmlObject);
			}
        } catch (NullPointerException npe) {
        	throw closedException();
        } catch (SQLException se) {
          connectionWrapper.handleErrors(se);
		  throw se;
        }
    }

	//--------------------------JDBC 4.0-----------------------------

	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
