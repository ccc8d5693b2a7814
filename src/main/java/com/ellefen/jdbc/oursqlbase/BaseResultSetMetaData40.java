/*
 * Redeclares the wrapper methods: isWrapperFor no longer declares SQLException, and unwrap throws
 * an SQLException naming the requested class when BaseWrapperImpl returns null.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseResultSetMetaData40 extends BaseResultSetMetaData {
	private static String footprint = "$Revision: #3 $";
	
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
	}
	
    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t != null)
            return t;
        throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
	}
}
