package com.ellefen.oursqlutil;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * UtilJDKVersionChecker
 * Utility class used to determine which JDK the caller is using.
 * The results are stored as static fields for efficiency reasons, to
 * optimize multiple determinations for the same JDK
 */
public class UtilJDKVersionChecker {
	private static String footprint = "$Revision: #5 $";

	private UtilJDKVersionChecker() {}

	private static final String VERS_1_2 = "1.2";
	private static boolean isJava2;
	private static float jvmVersion;

	// Determine which JVM version we are running. This is done in a
	// static initializer to get the info once for each class and not
	// once for each instance creation.
	static {
		String javaSpecVersion = (String) 
				AccessController.doPrivileged
				(
						new PrivilegedAction() 
						{
							public Object run() 
							{
								return System.getProperty("java.specification.version");
							}							
						}
				);
		// A null specification version counts as version 1.2 or later.
		if (javaSpecVersion != null && VERS_1_2.compareTo(javaSpecVersion) > 0) {
			isJava2 = false;
		} else {
			isJava2 = true;
		}		
		try {						
			// A null version throws here and falls back to 1.2.
			int firstDotPos = javaSpecVersion.indexOf('.');
			int secondDotPos = javaSpecVersion.indexOf('.', firstDotPos + 1);
			// Only the major and minor parts are parsed; for example "1.8.0" gives 1.8, while "11"
			// has no dot and parses whole as 11.0.
			if (secondDotPos == -1) {
				jvmVersion = Float.parseFloat(javaSpecVersion.substring(0, javaSpecVersion.length()));
			}
			else {				
				jvmVersion = Float.parseFloat(javaSpecVersion.substring(0, secondDotPos));
			}			
		} catch (Exception e) {
			jvmVersion = (float) 1.2;
		}
	}

	/**
	 * Returns a Boolean indicating whether we are running under
	 * JDK1.2 or greater.
	 * @return Whether we are running on a JDK equal to or greater than
	 * JDK1.2.
	 */
	public static boolean isJava2() {
		return isJava2;
	}

	/**
	 * Returns a float representing the JVM version we are running on.
	 * @return The float representing the JVM version we are running on.
	 */
	public static float getJVMVersion () {
		return jvmVersion;
	}

}
