/*
 * Subclass that declares isWrapperFor and unwrap again with the same bodies as its parent, passing
 * this to BaseWrapperImpl; its implicit constructor leaves the fields unset, so init must be
 * called first.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.SQLException;

public class BaseStatementWrapper40 extends BaseStatementWrapper {

    static private String footprint = "$Revision: #3 $";

    ////////////////////////////////

    // JDBC 4.0
    ////////////////////////////////

    public boolean isWrapperFor(Class<?> iface) {
	return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
	T t = BaseWrapperImpl.unwrap(iface, this);
	if (t == null) {
	    throw new SQLException ("Cannot unwrap object to class " + 
				    iface.getCanonicalName());
	}
	return t;
    }
}
