package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.SQLException;

/**
 * JDBC 4.0 API-Specific DatabaseMetaData Exposed via Connection Wrapper.
 * Derived from the managed connection in use, this database metadata defines
 * API methods for a JDBC application.
 *
 */
//--------------------------JCFStart-------------------------------
public class BaseDatabaseMetaDataWrapper40 extends BaseDatabaseMetaDataWrapper {
	private static String footprint = "$Revision: #3 $";

	public BaseDatabaseMetaDataWrapper40() {
		super();
	}

	// Java 6 Wrapper 
	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}
	/**
	 * Fails with an SQLException naming iface instead of returning null.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
//--------------------------JCFEnd---------------------------------
