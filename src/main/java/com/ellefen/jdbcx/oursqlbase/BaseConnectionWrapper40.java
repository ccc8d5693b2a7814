/*
 * Adds the JDBC 4.0 connection calls to the base connection wrapper by forwarding each one to
 * pooledConnection and passing any SQLException to handleErrors. createNClob and createSQLXML cast
 * the pooled connection to ExtPooledConnection40. Wrapper queries go through BaseWrapperImpl.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.extensions.ExtPooledConnection40;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

/**
 * JDBC 4.0 API-Specific Connection Wrapper.
 * Derived from the managed connection in use, this connection defines
 * API methods for a JDBC application.
 *
 */
// --------------------------JCFStart-------------------------------
public class BaseConnectionWrapper40 extends BaseConnectionWrapper {
	private static String footprint = "$Revision: #7 $";

	public BaseConnectionWrapper40() {
		super();
	}

	// ----- JDBC4 methods -----
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		try {
			pooledConnection.setClientInfo(properties);
		} catch (SQLException se) {
			handleErrors(se);
			// The caller gets a new, empty SQLClientInfoException. The original SQLException
			// reaches only handleErrors, so its message and SQL state are not carried to the
			// caller.
			throw new SQLClientInfoException();
		}
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			pooledConnection.setClientInfo(name, value);
		} catch (SQLException se) {
			handleErrors(se);
			// Same translation as the Properties overload: handleErrors sees the original error,
			// and the caller gets an empty SQLClientInfoException.
			throw new SQLClientInfoException();
		}
	}

	public NClob createNClob() throws SQLException {
		try{
			return ((ExtPooledConnection40)pooledConnection).createNClob();
		} catch (NullPointerException npe) {
			// A NullPointerException, for example from a null pooledConnection, yields null
			// instead of an exception, so callers must check the result.
			return null;
		} catch (SQLException se) {
			handleErrors(se);
			throw se;
		}
	}

	public SQLXML createSQLXML() throws SQLException {
		try{
			return ((ExtPooledConnection40)pooledConnection).createSQLXML();
		} catch (NullPointerException npe) {
			// Same null-on-NullPointerException rule as createNClob.
			return null;
		} catch (SQLException se) {
			handleErrors(se);
			throw se;
		}
	}
		
	// ----- Java 6 Interface methods -----
	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null) {
			// A null from BaseWrapperImpl becomes an SQLException naming the class, so unwrap
			// never returns null.
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}

}
// --------------------------JCFEnd-----------------------------------------------
