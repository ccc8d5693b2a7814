/*
 * Hands the building of a logging ParameterMetaData wrapper to SpyClassUtility.classCreator,
 * passing the logger along.
 */
package com.ellefen.jdbcspyoursql;

import java.sql.ParameterMetaData;

class SpyLoader {

	private static String footprint="$Revision: #1 $";

	public static ParameterMetaData NewSpyParameterMetaData(ParameterMetaData realParameterMetaData, SpyLogger psLogger) {
		return SpyClassUtility.classCreator.createParameterMetaData(realParameterMetaData, psLogger);
	}
}
