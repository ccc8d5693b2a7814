/*
 * Adds the JDBC 4.0 NClob, RowId and SQLXML getters and setters to the callable statement wrapper
 * by forwarding each call to the underlying statement in realCallableStatement. Every forwarding
 * method picks its cast at run time: the poolable 4.0 type if the statement is one, otherwise the
 * plain 4.0 type. Failures are translated the same way in each method: a NullPointerException
 * becomes closedException(), and an SQLException is reported to the connection wrapper and then
 * rethrown. The wrapper queries delegate to BaseWrapperImpl.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseCallableStatement40;
import com.ellefen.jdbc.oursqlbase.BaseCallableStatementPoolable40;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * JDBC 4.0 API-Specific Callable Statement Wrapper.
 * Derived from the managed connection in use, this callable statement defines
 * API methods for a JDBC application.
 *
 */
//--------------------------JCFStart-------------------------------
public class BaseCallableStatementWrapper40 extends BaseCallableStatementWrapper {
	private static String footprint = "$Revision: #4 $";

	/**
	 * Does no setup of its own; realCallableStatement and connectionWrapper are inherited fields,
	 * so they must be set through the superclass before any forwarding method is used.
	 */
	public BaseCallableStatementWrapper40() {
		super();
	}

	// JDBC 4.0 methods

	public NClob getNClob(int parameterIndex) throws SQLException {
		try {
			// The poolable type is tested first. Any other object falls through to the
			// BaseCallableStatement40 cast, so a null statement also takes the else branch, where
			// the cast passes and the call throws NullPointerException.
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getNClob(parameterIndex);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getNClob(parameterIndex);
			}
		} catch (NullPointerException npe) {
			// The NullPointerException from a null realCallableStatement ends here, so the caller
			// gets the exception built by closedException() instead of the raw
			// NullPointerException.
			throw closedException();
		} catch (SQLException se) {
			// handleErrors runs before the rethrow, so the connection wrapper sees every driver
			// error, while the caller still receives the same SQLException object.
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Same dispatch and error mapping as getNClob(int), but the parameter is looked up by name.
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getNClob(parameterName);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getNClob(parameterName);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Forwards getRowId by index, with the same poolable-first dispatch and error mapping.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getRowId(parameterIndex);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getRowId(parameterIndex);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Name-based variant of getRowId, handled the same way.
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getRowId(parameterName);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getRowId(parameterName);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Forwards getSQLXML by index, with the same dispatch and error mapping.
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getSQLXML(parameterIndex);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getSQLXML(parameterIndex);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Name-based variant of getSQLXML, handled the same way.
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				return ((BaseCallableStatementPoolable40)realCallableStatement).getSQLXML(parameterName);
			} else {
				return ((BaseCallableStatement40)realCallableStatement).getSQLXML(parameterName);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Setter by name. The value x is passed through unchanged; only exceptions are translated.
	 */
	public void setNClob(String parameterName, NClob x) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setNClob(parameterName, x);
			} else {
				((BaseCallableStatement40)realCallableStatement).setNClob(parameterName, x);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Sets a RowId by name through the same poolable-first dispatch.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setRowId(parameterName, x);
			} else {
				((BaseCallableStatement40)realCallableStatement).setRowId(parameterName, x);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Sets an SQLXML value by name through the same dispatch and error mapping.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setSQLXML(parameterName, xmlObject);
			} else {
				((BaseCallableStatement40)realCallableStatement).setSQLXML(parameterName, xmlObject);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Index-based NClob setter, mirroring setNClob(String, NClob).
	 */
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setNClob(parameterIndex, value);
			} else {
				((BaseCallableStatement40)realCallableStatement).setNClob(parameterIndex, value);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}

	/**
	 * Index-based RowId setter, mirroring the name-based one.
	 */
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setRowId(parameterIndex, x);
			} else {
				((BaseCallableStatement40)realCallableStatement).setRowId(parameterIndex, x);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}
	
	/**
	 * Index-based SQLXML setter, mirroring the name-based one.
	 */
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		try {
			if (realCallableStatement instanceof BaseCallableStatementPoolable40) {
				((BaseCallableStatementPoolable40)realCallableStatement).setSQLXML(parameterIndex, xmlObject);
			} else {
				((BaseCallableStatement40)realCallableStatement).setSQLXML(parameterIndex, xmlObject);
			}
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw se;
		}
	}
	
	// Java 6 Wrapper 
	public boolean isWrapperFor(Class<?> iface) {
		// The answer comes entirely from BaseWrapperImpl, which is given this wrapper as the
		// object to inspect.
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		// A null result from BaseWrapperImpl becomes an SQLException naming the requested class,
		// so unwrap never returns null.
		if (t == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
//--------------------------JCFEnd---------------------------------
