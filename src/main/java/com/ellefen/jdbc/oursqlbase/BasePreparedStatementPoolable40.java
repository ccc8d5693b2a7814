/*
 * Forwards the JDBC 4.0 setters for national-character LOBs, row IDs and XML to the underlying
 * statement, cast to BasePreparedStatement40, and adds wrapper lookup that delegates to
 * BaseWrapperImpl.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class BasePreparedStatementPoolable40 extends com.ellefen.jdbc.oursqlbase.BasePreparedStatementPoolable {

    private static String footprint = "$Revision: #3 $";

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
	// Any NullPointerException from the delegated call is reported as the exception from
	// closedException(), the same mapping the other two setters use.
	try {
	    ((BasePreparedStatement40)realPreparedStatement).setNClob(parameterIndex, value);
	} catch (NullPointerException npe) { throw closedException(); }
    }


    public void setRowId(int parameterIndex, RowId x) throws SQLException {
	try {
	    ((BasePreparedStatement40)realPreparedStatement).setRowId(parameterIndex, x);
	} catch (NullPointerException npe) { throw closedException(); }
    }


    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
	try {
	    ((BasePreparedStatement40)realPreparedStatement).setSQLXML(parameterIndex, xmlObject);
	} catch (NullPointerException npe) { throw closedException(); }
    }

    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
	T t = BaseWrapperImpl.unwrap(iface, this);
	// A null from BaseWrapperImpl means no match, so it becomes an SQLException naming the
	// requested class.
	if (t == null) {
	    throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
	}
	return t;
    }

}
