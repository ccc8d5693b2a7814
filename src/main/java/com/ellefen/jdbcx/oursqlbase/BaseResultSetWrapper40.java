/*
 * Adds the JDBC 4.0 NClob, RowId and SQLXML getters and updaters to the result-set wrapper, each
 * by casting the real result set to BaseResultSet40 and calling the same method on it. An
 * SQLException from the real result set is first passed to connectionWrapper.handleErrors and then
 * rethrown unchanged, so the caller still sees the driver's error. Wrapper checks and unwrapping
 * go through BaseWrapperImpl against this wrapper.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseResultSet40;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class BaseResultSetWrapper40 extends BaseResultSetWrapper {
	private static String footprint = "$Revision: #4 $";

    /**
     * The cast requires the real result set to be a BaseResultSet40; a ClassCastException, like
     * any other non-SQL exception, is not caught and so skips handleErrors. Unlike the
     * prepared-statement wrapper, a NullPointerException is not translated through
     * closedException() here.
     */
    public NClob getNClob(int columnIndex) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getNClob(columnIndex);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

    public NClob getNClob(String columnLabel) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getNClob(columnLabel);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	/**
	 * Updates go straight to the real result set; the wrapper keeps no copy of the value.
	 */
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateNClob(columnIndex, nClob);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateNClob(columnLabel, nClob);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public RowId getRowId(int columnIndex) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getRowId(columnIndex);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public RowId getRowId(String columnLabel) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getRowId(columnLabel);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getSQLXML(columnIndex);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		try {
			return ((BaseResultSet40)realResultSet).getSQLXML(columnLabel);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateRowId(columnIndex, x);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateRowId(columnLabel, x);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateSQLXML(columnIndex, xmlObject);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		try {
			((BaseResultSet40)realResultSet).updateSQLXML(columnLabel, xmlObject);
		} catch (SQLException se) {
		  connectionWrapper.handleErrors(se);
		  throw se;
		}
    }


	//--------------------------JDBC 4.0-----------------------------

	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	/**
	 * A null from BaseWrapperImpl.unwrap becomes an SQLException naming the requested interface,
	 * so callers never get null back; isWrapperFor has no such check and returns the helper's
	 * answer as is.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
