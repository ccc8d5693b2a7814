/*
 * Adds JDBC 4.0 members to the database metadata class, and getRowIdLifetime always throws
 * exception 6137 naming the method. isWrapperFor and unwrap defer to BaseWrapperImpl. unwrap turns
 * a null result into an SQLException naming the requested class.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/* ----------------------------------------------------------------

  Class: BaseDatabaseMetaData40

 ---------------------------------------------------------------- */

public class BaseDatabaseMetaData40 extends BaseDatabaseMetaData {
    private static String footprint = "$Revision: #3 $";

    public RowIdLifetime getRowIdLifetime () 
            throws SQLException {
        String [] exceptionArg = {"DatabaseMetaData.getRowIdLifetime()"};
        throw exceptions.getException(6137, exceptionArg);
    }

	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null)
			throw new SQLException("Cannot unwrap object to class "
					+ iface.getCanonicalName());
		return t;
	}
}
