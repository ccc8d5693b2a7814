package com.ellefen.jdbc.oursqlbase;

/**
 * Defaults are version 0.0 with the CPU check enabled; subclasses override them.
 */
public class BaseLicense 
{
	private static String footprint = "$Revision: #9 $";

	public final static int VALUE_UNINITIALIZED = 0;
	public final static int VALUE_NOLIMIT = -1;

	// Derived license object should return the major version.
	public int getMajorVer () {
		return 0;
	}

	// Derived license object should return the minor version.
	public int getMinorVer () {
		return 0;
	}

	// derived class should return whether need do CPU check or not.
	public boolean doCPUCheck () {
		return true;
	}
}
