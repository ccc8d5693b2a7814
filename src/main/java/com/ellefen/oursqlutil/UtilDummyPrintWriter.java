package com.ellefen.oursqlutil;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter that discards everything written to it, for debug output that is turned off.
 */
public class UtilDummyPrintWriter extends PrintWriter {
	private static String footprint = "$Revision: #1 $";

	public UtilDummyPrintWriter() {
		// Writer.nullWriter discards all output, so checkError never turns true.
		super(Writer.nullWriter());
	}
}
