/*
 * Holds a settable PrintWriter for debug output in the public out field, plus an assertion hook
 * with an empty body.
 */
package com.ellefen.oursqlutil;

import java.io.PrintWriter;

public final class UtilDebug {
	private static String footprint = "$Revision: #3 $";

	public PrintWriter out;

	public final void setPrintWriter(PrintWriter printWriter) {
		out = printWriter;
	}

	/*
	 * Assertions are disabled; this method does nothing.
	 */
	public static final void ElleFen_assert(String finalMessage, boolean expr) {
	}

}
