package com.ellefen.jdbc.oursqlbase;

// This class helps implement the methods that the java.sql.Wrapper
// interface expects for JDBC objects.

public class BaseWrapperImpl {
	public static String footprint = "$Revision: #2 $";

	// Helpers for the methods of java.sql.Wrapper. There are no exceptions
	// thrown. The tests below return true/false based upon what the object
	// can be cast to.

	// This returns true if unwrap() can unwrap to iface
	public static boolean isWrapperFor(Class<?> iface, Object obj) {

		try {

			// Class.cast accepts null, so a null obj reports true here and unwraps to null.
			iface.cast(obj);		// Try to cast to iface class

			return true;			// Return that it can be "wrapped"

		}
		catch (ClassCastException cce) {
			return false;			// Return that it can't be "wrapped"
		}

	}

	public static <T> T unwrap(Class<T> iface, Object obj) {

		try {

			return iface.cast(obj);		// Try to unwrap to iface

		}
		catch (ClassCastException cce) {
			// Null here means obj is not an instance of iface.
			return null;		// Returns null reference if "unwrap" failed.
		}
	}

}
