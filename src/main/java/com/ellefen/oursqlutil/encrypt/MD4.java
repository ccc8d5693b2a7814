package com.ellefen.oursqlutil.encrypt;

import java.security.MessageDigest;

/**
 * The MD4 message digest (RFC 1320), which the JDK providers do not offer. NTLM authentication
 * hashes the password with it.
 */
public final class MD4 extends MessageDigest {
	private static String footprint = "$Revision: #1 $";

	private static final int BLOCK_LENGTH = 64;

	private final int[] state = new int[4];
	private final int[] x = new int[16];
	private final byte[] buffer = new byte[BLOCK_LENGTH];
	private int bufferCount;
	private long byteCount;

	/**
	 * Instances come only from getInstance, not from a provider lookup. Each one holds running
	 * state and scratch arrays, so it serves one digest at a time.
	 */
	private MD4() {
		super("MD4");
		engineReset();
	}

	public static MD4 getInstance() {
		return new MD4();
	}

	protected int engineGetDigestLength() {
		return 16;
	}

	protected void engineReset() {
		// These are the standard MD4 starting values for A, B, C and D. Every reset and every
		// finished digest returns to them.
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
		bufferCount = 0;
		byteCount = 0;
	}

	protected void engineUpdate(byte b) {
		buffer[bufferCount++] = b;
		byteCount++;
		if (bufferCount == BLOCK_LENGTH) {
			transform(buffer, 0);
			bufferCount = 0;
		}
	}

	protected void engineUpdate(byte[] input, int offset, int len) {
		// byteCount grows by the whole len up front. The final padding relies on it counting every
		// byte fed in.
		byteCount += len;
		// Top up a partly filled buffer first, then hash whole blocks straight from input.
		if (bufferCount > 0) {
			int n = Math.min(len, BLOCK_LENGTH - bufferCount);
			System.arraycopy(input, offset, buffer, bufferCount, n);
			bufferCount += n;
			offset += n;
			len -= n;
			if (bufferCount < BLOCK_LENGTH)
				return;
			transform(buffer, 0);
			bufferCount = 0;
		}
		while (len >= BLOCK_LENGTH) {
			transform(input, offset);
			offset += BLOCK_LENGTH;
			len -= BLOCK_LENGTH;
		}
		System.arraycopy(input, offset, buffer, 0, len);
		bufferCount = len;
	}

	/**
	 * Pads with 0x80 and zeros to 56 bytes modulo 64, appends the bit length little-endian, and
	 * returns A, B, C and D little-endian.
	 */
	protected byte[] engineDigest() {
		// Taken before the tail is appended, because engineUpdate adds the tail's own length to
		// byteCount.
		long bitCount = byteCount << 3;
		// With 20 bytes buffered, the padding is 36 bytes and the tail 44. With 60 bytes buffered,
		// the padding is 60 and the tail 68, which spills into a second block.
		int padLength = (bufferCount < 56) ? (56 - bufferCount) : (120 - bufferCount);
		byte[] tail = new byte[padLength + 8];
		tail[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++)
			tail[padLength + i] = (byte) (bitCount >>> (8 * i));
		engineUpdate(tail, 0, tail.length);

		byte[] digest = new byte[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				digest[i * 4 + j] = (byte) (state[i] >>> (8 * j));
		// Resetting lets the same instance start a new message right away.
		engineReset();
		return digest;
	}

	private void transform(byte[] block, int offset) {
		for (int i = 0; i < 16; i++) {
			int p = offset + i * 4;
			// Each 32-bit word is read little-endian from four bytes.
			x[i] = (block[p] & 0xff) | ((block[p + 1] & 0xff) << 8)
					| ((block[p + 2] & 0xff) << 16) | ((block[p + 3] & 0xff) << 24);
		}

		int a = state[0];
		int b = state[1];
		int c = state[2];
		int d = state[3];

		// Round 1: F(b,c,d) = (b & c) | (~b & d), words in order.
		for (int i = 0; i < 16; i += 4) {
			a = Integer.rotateLeft(a + ((b & c) | (~b & d)) + x[i], 3);
			d = Integer.rotateLeft(d + ((a & b) | (~a & c)) + x[i + 1], 7);
			c = Integer.rotateLeft(c + ((d & a) | (~d & b)) + x[i + 2], 11);
			b = Integer.rotateLeft(b + ((c & d) | (~c & a)) + x[i + 3], 19);
		}

		// Round 2: G(b,c,d) = majority, words by column.
		for (int i = 0; i < 4; i++) {
			a = Integer.rotateLeft(a + ((b & c) | (b & d) | (c & d)) + x[i] + 0x5a827999, 3);
			d = Integer.rotateLeft(d + ((a & b) | (a & c) | (b & c)) + x[i + 4] + 0x5a827999, 5);
			c = Integer.rotateLeft(c + ((d & a) | (d & b) | (a & b)) + x[i + 8] + 0x5a827999, 9);
			b = Integer.rotateLeft(b + ((c & d) | (c & a) | (d & a)) + x[i + 12] + 0x5a827999, 13);
		}

		// Round 3: H(b,c,d) = b ^ c ^ d, words in bit-reversed order.
		int[] order = { 0, 2, 1, 3 };
		// With the offsets 0, 8, 4 and 12, this visits words 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5,
		// 13, 3, 11, 7, 15.
		for (int k = 0; k < 4; k++) {
			int i = order[k];
			a = Integer.rotateLeft(a + (b ^ c ^ d) + x[i] + 0x6ed9eba1, 3);
			d = Integer.rotateLeft(d + (a ^ b ^ c) + x[i + 8] + 0x6ed9eba1, 9);
			c = Integer.rotateLeft(c + (d ^ a ^ b) + x[i + 4] + 0x6ed9eba1, 11);
			b = Integer.rotateLeft(b + (c ^ d ^ a) + x[i + 12] + 0x6ed9eba1, 15);
		}

		// Adding the block's result to the previous state chains each block onto the ones before
		// it.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
}
