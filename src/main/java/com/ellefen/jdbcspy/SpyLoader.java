package com.ellefen.jdbcspy;

import java.sql.ParameterMetaData;

class SpyLoader
{
	/*
	 * Wraps the driver's parameter metadata in a logging spy.
	 */
	public static ParameterMetaData NewSpyParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger spyLogger)
	{
		// Gives callers a ParameterMetaData that logs each call, while keeping the concrete spy
		// type out of view.
		return new SpyParameterMetaData(parameterMetaData, spyLogger);
	}    

}
