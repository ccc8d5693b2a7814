package com.ellefen.jdbcspyoursql;

import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.sql.Connection;

/**
 * Utility class that provides static method to retrieve implementation of
 * JDBC interfaces depending on installed version of JVM.
 * 
 */
public class SpyClassUtility {

	private static String footprint = "$Revision: #1 $";
	
	/**
	 * This field is public and non-final, so it can be replaced after the static initializer has
	 * picked a factory. It is read on every createSpyConnection call.
	 */
	public static SpyClassCreator classCreator = null;
	
	static {
		// Versions below 1.6 get the JDBC 3.0 classes. At 1.6 and above, the JDBC 4.0 classes are
		// loaded by name.
		float version = UtilJDKVersionChecker.getJVMVersion();
		
		if (version < (float)1.6)
		      classCreator = new SpyClassCreatorForPreJDBC40();
		else 
			  classCreator = new SpyClassCreatorForJDBC40();
	}
	
	/**
	 * When the JDBC 4.0 factory is in use, the returned connection can be null if creating the spy
	 * failed.
	 */
	public static SpyConnection createSpyConnection(Connection realConnection, 
			SpyLogger spyLogger) {
		
		return classCreator.createConnection(realConnection, spyLogger);
	}
		  
		
}
