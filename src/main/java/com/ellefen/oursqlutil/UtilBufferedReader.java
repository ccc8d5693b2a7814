package com.ellefen.oursqlutil;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * A BufferedReader whose buffer is no larger than the length of the data behind it, so a short
 * value does not get a full default buffer.
 */
public class UtilBufferedReader extends BufferedReader {
	private static String footprint = "$Revision: #1 $";

	private static final int DEFAULT_BUFFER_SIZE = 8192;

	/**
	 * @param in     the reader to buffer
	 * @param length the number of chars in, at least 1
	 */
	public UtilBufferedReader(Reader in, long length) {
		// For example, length 100 gives a 100-char buffer and 20000 gives 8192. A length of 0 or
		// less makes BufferedReader throw IllegalArgumentException.
		super(in, (int) Math.min(length, DEFAULT_BUFFER_SIZE));
	}
}
