package com.ellefen.jdbcsnoopoursql;

import com.ellefen.jdbcsnoop.SnoopSocket;

import java.io.InputStream;

/** This class is an <code>InputStream</code> wrapper. It is returned to
 * the receiving client as a way of intercepting the stream reads made by
 * that client. The reads are passed through to the real <code>InputStream</code> after
 * logging.
 *
 *
 */

class SnoopInputStream extends InputStream {
	private static String footprint = "$Revision: #1 $";

	SnoopInputStream(SnoopSocket snoopSocket) {

		this.snoopSocket = snoopSocket;
	}

	/**
	 * Calls attemptingRead before the real read, so it runs even when the read then blocks, hits
	 * end of stream or throws.
	 */
	public int read() throws java.io.IOException {

		snoopSocket.attemptingRead();

		// Pass the read against the real InputStream.
		int b = snoopSocket.realInputStream.read();

		// End of stream is returned as is and nothing is logged for it.
		if (b == -1)
			return -1;

		// Log the data.
		singleByte[0] = (byte) b;
		// Incoming data is logged with code 2; the output stream uses 1 for outgoing data.
		snoopSocket.logBytes(2, singleByte, 0, 1);

		return b;
	}

	public int read(byte[] b, int off, int len) throws java.io.IOException {

		snoopSocket.attemptingRead();

		// Pass the read against the real InputStream.
		int bytesRead = snoopSocket.realInputStream.read(b, off, len);

		// End of stream returns -1 without logging; a zero-length read still reaches logBytes with
		// a length of 0.
		if (bytesRead == -1)
			return -1;

		// Log the data.
		snoopSocket.logBytes(2, b, off, bytesRead);

		return bytesRead;
	}

	/**
	 * Routes through the three-argument read so every array read is logged in one place.
	 */
	public int read(byte[] b) throws java.io.IOException {

		return read(b, 0, b.length);
	}

	public int available() throws java.io.IOException {

		return snoopSocket.realInputStream.available();
	}

	public void mark(int readlimit) {

		snoopSocket.realInputStream.mark(readlimit);
	}

	public boolean markSupported() {

		return snoopSocket.realInputStream.markSupported();
	}

	public long skip(long n) throws java.io.IOException {

		return snoopSocket.realInputStream.skip(n);
	}

	public void close() throws java.io.IOException {

		snoopSocket.realInputStream.close();
	}

	private SnoopSocket snoopSocket;
	private int lineBytesWritten = 0;
	private byte[] singleByte = new byte[1];
}
