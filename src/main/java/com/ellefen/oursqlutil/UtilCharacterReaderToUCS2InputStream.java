package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class UtilCharacterReaderToUCS2InputStream extends InputStream {
	private static String footprint = "$Revision: #1 $";
	private Reader r; //Instance Reader
	boolean hibyte = true, markHibyte = false;
	int i, markI;

	public UtilCharacterReaderToUCS2InputStream(Reader r) {
		this.r = r;
	};

	public int available() throws IOException {
		// Only the pending low byte of the last char is known to be readable without blocking.
		return hibyte ? 0 : 1;
	};

	public synchronized void close() throws IOException {
		r.close();
	};

	public synchronized void mark(int readlimit) {
		markHibyte = hibyte;
		markI = i;
		// Each char yields two bytes, so a byte limit of 5 marks the reader for (5+1)/2 = 3 chars.
		try { r.mark((readlimit + 1) / 2); } catch(IOException ioe) { };
	};

	public boolean markSupported() {
		return r.markSupported();
	};

	public synchronized int read() throws IOException {
		if (hibyte) {
			i = r.read();
			if (i == -1)
				return -1;

			hibyte = false;
			// Emits the high byte first, so the stream is big-endian UCS-2; a char of 0x1234 gives
			// 0x12, then 0x34.
			return ((i >> 8) & 0xFF);
		} else {
			hibyte = true;
			return (i & 0xFF);
		}
	};
	
	/**
	 * The reader only marks char boundaries, so if the mark was set after a high byte, the pending
	 * char saved at mark time is restored so its low byte comes next.
	 */
	public synchronized void reset() throws IOException {
		r.reset();
		hibyte = markHibyte;
		i = markI;
	};
	
}
