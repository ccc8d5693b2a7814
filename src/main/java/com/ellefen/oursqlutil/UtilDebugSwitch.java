/*
 * Holds a compile-time constant flag that reports debug builds as switched off.
 */
package com.ellefen.oursqlutil;

public final class UtilDebugSwitch {
	private static String footprint = "$Revision: #2 $";

	// debug is off
	public static final boolean debugBuild = false;

}
