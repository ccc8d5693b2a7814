package com.ellefen.jdbcsnoopoursql;

import com.ellefen.jdbcsnoop.SnoopSocket;

import java.io.OutputStream;

/** This class is an <code>OuputStream</code> wrapper. It is returned to the
 * receiving client as a way of intercepting the stream writes made by that
 * client. The writes are passed to the real <code>OutputStream</code> after
 * logging.
 *
 *
 */

class SnoopOutputStream extends OutputStream {
	private static String footprint = "$Revision: #1 $";

	SnoopOutputStream(SnoopSocket snoopSocket) {
		this.snoopSocket = snoopSocket;
	}

	/**
	 * Logs before writing, so the byte is in the log even when the real write then throws.
	 */
	public void write(int b) throws java.io.IOException {

		// Log the data.
		singleByte[0] = (byte) b;
		// Outgoing data is logged with code 1; the input stream uses 2 for incoming data.
		snoopSocket.logBytes(1, singleByte, 0, 1);

		// Pass the write to the real OutputStream.
		snoopSocket.realOutputStream.write(b);
	}

	public void write(byte[] b, int off, int len) throws java.io.IOException {

		// Log the data.
		snoopSocket.logBytes(1, b, off, len);

		// Pass the write to the real OutputStream.
		snoopSocket.realOutputStream.write(b, off, len);
	}

	/**
	 * Routes through the three-argument write so the bytes are logged only once.
	 */
	public void write(byte[] b) throws java.io.IOException {

		write(b, 0, b.length);
	}

	public void flush() throws java.io.IOException {

		snoopSocket.realOutputStream.flush();
	}

	public void close() throws java.io.IOException {
		snoopSocket.realOutputStream.close();
	}

	private SnoopSocket snoopSocket;
	private byte[] singleByte = new byte[1];
}
