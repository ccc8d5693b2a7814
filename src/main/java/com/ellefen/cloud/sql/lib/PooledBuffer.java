package com.ellefen.cloud.sql.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A growable byte buffer that a BufferPool lends out.
 */
public class PooledBuffer {
	private final Bytes bytes;

	PooledBuffer(int size) {
		bytes = new Bytes(size);
	}

	/** Empties the buffer. */
	void clear() {
		// Keeps the grown array, so a reused buffer need not grow again.
		bytes.reset();
	}

	/** Writes append to the buffer. */
	public OutputStream getOutputStream() {
		return bytes;
	}

	/** Reads the bytes held. */
	public InputStream getInputStream() {
		// The stream reads the array itself, so clearing and writing again changes what it
		// returns.
		return new ByteArrayInputStream(bytes.array(), 0, bytes.size());
	}

	public int size() {
		return bytes.size();
	}

	/** The backing array; only the first size() bytes are data. */
	public byte[] getBytes() {
		// Growing replaces the array, so a reference taken before a write may be stale.
		return bytes.array();
	}

	/** Replaces the content with all of in, and reads it back. */
	public InputStream load(InputStream in) throws IOException {
		bytes.reset();
		// Reads in to its end; in is not closed.
		in.transferTo(bytes);
		return getInputStream();
	}

	private static final class Bytes extends ByteArrayOutputStream {
		Bytes(int size) {
			super(size);
		}

		byte[] array() {
			return buf;
		}
	}
}
