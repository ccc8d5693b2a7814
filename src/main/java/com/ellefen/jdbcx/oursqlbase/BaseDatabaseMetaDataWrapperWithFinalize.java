package com.ellefen.jdbcx.oursqlbase;

import java.sql.DatabaseMetaData;

/**
 * API-Specific DatabaseMetaData Exposed via Connection Wrapper.
 * This variant adds finalization.  Derived from the
 * managed connection in use, this database metadata defines API methods for a JDBC
 * application.
 *
 */
//--------------------------JCFStart-------------------------------
public class BaseDatabaseMetaDataWrapperWithFinalize extends BaseDatabaseMetaDataWrapper {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Initialises directly through init because no setter-style construction is used for this
	 * variant.
	 */
	public BaseDatabaseMetaDataWrapperWithFinalize(DatabaseMetaData realDatabaseMetaData,
			BaseConnectionWrapper connectionWrapper) {
		init(realDatabaseMetaData, connectionWrapper);
	}

	/**
	 * Delegates to doFinalize so an unclosed wrapper is cleaned up when collected.
	 */
	protected void finalize() throws Throwable {
		super.doFinalize();
	}

}
//--------------------------JCFEnd---------------------------------
