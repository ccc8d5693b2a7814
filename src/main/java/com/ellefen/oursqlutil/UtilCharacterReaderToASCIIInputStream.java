package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads chars and returns each as one byte, its low byte, so only ASCII and Latin-1 text maps
 * faithfully.
 */
public class UtilCharacterReaderToASCIIInputStream extends InputStream {
	private static String footprint = "$Revision: #1 $";

	private Reader r;

	public UtilCharacterReaderToASCIIInputStream(Reader r) {
		this.r = r;
	}

	public int read() throws IOException {
		int ch = r.read();
		if (ch == -1)
			return -1;
		// Only the low byte is kept: 'é' (0xE9) gives 0xE9, and U+20AC gives 0xAC.
		return ch & 0xFF;
	}

	public int read(byte b[], int off, int len) throws IOException {
		// len 0 or less returns 0 without reading, as InputStream requires.
		if (len <= 0)
			return 0;
		char[] chars = new char[len];
		int numCharsRead = r.read(chars, 0, len);
		// -1 is returned only when the reader ends before the first char.
		if (numCharsRead == -1)
			return -1;
		for (int i = 0; i < numCharsRead; i++)
			b[off + i] = (byte) chars[i];
		return numCharsRead;
	}

	public void close() throws IOException {
		r.close();
	}
}
