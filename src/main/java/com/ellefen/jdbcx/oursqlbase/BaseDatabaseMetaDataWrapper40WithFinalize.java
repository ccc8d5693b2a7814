package com.ellefen.jdbcx.oursqlbase;

/**
 * JDBC 4.0 API-Specific DatabaseMetaData Exposed via Connection Wrapper.
 * This variant adds finalization.  Derived from the
 * managed connection in use, this database metadata defines API methods for a JDBC
 * application.
 *
 */
//--------------------------JCFStart-------------------------------
public class BaseDatabaseMetaDataWrapper40WithFinalize extends BaseDatabaseMetaDataWrapper40 {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Same as the parent but with finalization; used where cleanup on collection is wanted.
	 */
	public BaseDatabaseMetaDataWrapper40WithFinalize() {
		super();
	}

	/**
	 * Finalization is delegated to doFinalize in the base wrapper, which runs when the collector
	 * reclaims an unclosed metadata wrapper.
	 */
	protected void finalize() throws Throwable {
		super.doFinalize();
	}

}
//--------------------------JCFEnd---------------------------------
