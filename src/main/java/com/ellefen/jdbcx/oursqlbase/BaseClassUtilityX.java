/*
 * Adds data-source overloads to BaseClassUtility. The root name comes from the data source's
 * toString() with the "DataSource" suffix, and the connection is then looked up by that root name.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseConnection;

class BaseClassUtilityX extends BaseClassUtility {
	private static String footprint = "$Revision: #2 $";
	
	protected static String getRootName(BaseDataSource dataSource) {
		return getRootName(dataSource.toString(), "DataSource");
	}

	protected static BaseConnection getConnection(BaseDataSource dataSource) {
		return getConnection(getRootName(dataSource));
	}
}
