/*
 * Encodes UTF-16 chars into UTF-8 bytes in pieces, so a character's bytes may be split across
 * calls when the target fills. Bytes that did not fit are kept in m_leftOverBytes and emitted
 * first on the next call by encodeWithLeftOverBytes. A high surrogate that ends the source is kept
 * in m_leftOverChar, after its lead byte is written, until encodeWithLeftOverChars pairs it with
 * the next call's first char. After each call m_charCount and m_byteCount give the chars consumed
 * and bytes written. In the main loop, a character that would have to be held raises an exception
 * instead when sourceFlush is set.
 */
package com.ellefen.oursqlutil;

public class UtilUTF8Encoder extends UtilEncoder {

	private final static int MAX_CHAR_SIZE = 4;

	/**
	 * Trailing bytes of a character already counted as consumed; at most three are held, because
	 * at least its lead byte is written first.
	 */
	private byte[] m_leftOverBytes = new byte[MAX_CHAR_SIZE];
	private int m_leftOverByteCount = 0;
	/**
	 * High surrogate that ended a source buffer; its lead byte has been written, and its other
	 * three bytes wait for the low half.
	 */
	private char m_leftOverChar;
	private boolean m_haveLeftOverChar = false;

	public UtilUTF8Encoder() {
	}

	/**
	 * Encodes the chars of 'source' starting at 'sourceOffset' (up to
	 * 'sourceLen' chars) as UTF-8 into 'target' starting at 'targetOffset' (up
	 * to 'targetLen' bytes). Bytes or a surrogate half that do not fit are kept
	 * for the next call; 'sourceFlush' marks the last call.
	 * 
	 * Returns the number of bytes stored. 'm_byteCount' and 'm_charCount' are
	 * updated to the number of bytes and characters encoded.
	 */

	@Override
	public int encode(char[] source, int sourceOffset, int sourceLen,
			byte[] target, int targetOffset, int targetLen, boolean sourceFlush)
			throws UtilException

	{
		// Handle degenerate arguments
		if (targetLen == 0
				|| (sourceLen == 0 && m_leftOverByteCount == 0 && !m_haveLeftOverChar)) {
			// A flush gets here with held state only when targetLen is 0, so that output could not
			// be emitted and the call fails.
			if (sourceFlush) {
				if (m_leftOverByteCount > 0 || m_haveLeftOverChar)
					throw UtilException
							.createTransliterationFailedException("Destination buffer too small or partial character encountered!");
				reset();
			}
			m_charCount = 0;
			m_byteCount = 0;
			return 0;
		}

		int b = 0;
		int sourceLenLeft = sourceLen;
		int targetLenLeft = targetLen;

		// process future fillers from last call
		if (m_leftOverByteCount != 0) {
			encodeWithLeftOverBytes(source, sourceOffset, sourceLen, target,
					targetOffset, targetLen);
			sourceLenLeft -= m_charCount;
			targetLenLeft -= m_byteCount;
			sourceOffset += m_charCount;
			targetOffset += m_byteCount;
		} else if (m_haveLeftOverChar) {
			// A held high surrogate needs the next char to finish; with none yet, it keeps
			// waiting, or fails on flush.
			if (sourceLen == 0) {
				if (sourceFlush)
					throw UtilException
							.createTransliterationFailedException("Missing surrogate half!");
				m_charCount = 0;
				m_byteCount = 0;
				return 0;
			}
			encodeWithLeftOverChars(source, sourceOffset, sourceLen, target,
					targetOffset, targetLen);
			sourceLenLeft -= m_charCount;
			targetLenLeft -= m_byteCount;
			sourceOffset += m_charCount;
			targetOffset += m_byteCount;
		}

		while (sourceLenLeft > 0 && targetLenLeft > 0) {
			b = source[sourceOffset];
			if (b >= 0x0 && b <= 0x7F) {
				// one-byte char
				target[targetOffset++] = (byte) b;
				targetLenLeft--;
				sourceLenLeft--;
				sourceOffset++;
			} else if (b <= 0x7FF) {
				// two-bye char
				target[targetOffset] = (byte) (0xC0 | (b >> 6) & 0x1F);
				// Only the lead byte fits: the second is held, the char counts as consumed, and
				// the loop ends because targetLenLeft is 0.
				if (targetLenLeft == 1) {
					if (sourceFlush)
						throw UtilException
								.createTransliterationFailedException("Destination buffer too small.");
					// save left over byte
					m_leftOverBytes[0] = (byte) (0x80 | (b >> 0) & 0x3F);
					m_leftOverByteCount = 1;
					targetLenLeft = 0;
				} else {
					target[targetOffset + 1] = (byte) (0x80 | (b >> 0) & 0x3F);
					targetLenLeft -= 2;
					targetOffset += 2;
					sourceOffset++;
				}
				sourceLenLeft--;
			} else if ((b & 0xFFFFF800) == 0xD800) {
				// surogate
				int b2;
				// The other half is in the next buffer: only the lead byte goes out now, and the
				// surrogate is kept for encodeWithLeftOverChars.
				if (sourceLenLeft == 1) {
					if (sourceFlush)
						throw UtilException
								.createTransliterationFailedException("Missing surrogate half!");
					b2 = 0x0;
					b2 = (b << 10) + b2 - 0x35FDC00;
					target[targetOffset++] = (byte) ((b2 >>> 18) | 0xF0);
					targetLenLeft--;
					// save surrogate char
					m_leftOverChar = (char) b;
					m_haveLeftOverChar = true;
					sourceLenLeft = 0;
				} else {
					b2 = source[sourceOffset + 1];
					// 0x35FDC00 is (0xD800 << 10) + 0xDC00 - 0x10000; e.g. 0xD83D, 0xDE00 gives
					// 0x1F600, encoded as F0 9F 98 80.
					b2 = (b << 10) + b2 - 0x35FDC00;
					if (targetLenLeft >= 4) {
						target[targetOffset] = (byte) ((b2 >>> 18) | 0xF0);
						target[targetOffset + 1] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
						target[targetOffset + 2] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
						target[targetOffset + 3] = (byte) ((b2 & 0x3F) | 0x80);
						targetOffset += 4;
						targetLenLeft -= 4;
						sourceLenLeft -= 2;
						sourceOffset += 2;
					} else {
						// With fewer than four bytes of room, as many as fit are written and the
						// rest held, while both chars count as consumed.
						if (sourceFlush)
							throw UtilException
									.createTransliterationFailedException("Destination buffer too small.");
						if (targetLenLeft == 3) {
							target[targetOffset] = (byte) (b2 >>> 18 | 0xF0);
							target[targetOffset + 1] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
							target[targetOffset + 2] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
							// save left over byte
							m_leftOverBytes[0] = (byte) ((b2 & 0x3F) | 0x80);
							m_leftOverByteCount = 1;
						} else if (targetLenLeft == 2) {
							target[targetOffset] = (byte) (b2 >>> 18 | 0xF0);
							target[targetOffset + 1] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
							// save left over byte
							m_leftOverBytes[0] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
							m_leftOverBytes[1] = (byte) ((b2 & 0x3F) | 0x80);
							m_leftOverByteCount = 2;
						} else {
							target[targetOffset] = (byte) (b2 >>> 18 | 0xF0);
							// save left over byte
							m_leftOverBytes[0] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
							m_leftOverBytes[1] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
							m_leftOverBytes[2] = (byte) ((b2 & 0x3F) | 0x80);
							m_leftOverByteCount = 3;
						}
						sourceLenLeft -= 2;
						targetLenLeft = 0;
					}
				}
			} else {
				// The remaining chars, up to 0xFFFF outside the surrogate range, take three bytes;
				// e.g. 0x20AC gives E2 82 AC.
				target[targetOffset] = (byte) (0xE0 | (b >> 12) & 0xF);
				if (targetLenLeft >= 3) {
					target[targetOffset + 1] = (byte) (0x80 | (b >> 6) & 0x3F);
					target[targetOffset + 2] = (byte) (0x80 | (b >> 0) & 0x3F);
					targetOffset += 3;
					targetLenLeft -= 3;
					sourceOffset++;
					sourceLenLeft--;
				} else {
					if (sourceFlush)
						throw UtilException
								.createTransliterationFailedException("Destination buffer too small.");
					// Only the lead byte fitted, so both continuation bytes are held.
					if (targetLenLeft == 1) {
						// save two bytes
						m_leftOverBytes[0] = (byte) (0x80 | (b >> 6) & 0x3F);
						m_leftOverBytes[1] = (byte) (0x80 | (b >> 0) & 0x3F);
						m_leftOverByteCount = 2;
					} else {
						target[targetOffset + 1] = (byte) (0x80 | (b >> 6) & 0x3F);
						// save left over byte
						m_leftOverBytes[0] = (byte) (0x80 | (b >> 0) & 0x3F);
						m_leftOverByteCount = 1;
					}
					targetLenLeft = 0;
					sourceLenLeft--;
				}
			}
		}

		// Derived from what is left, so a char whose bytes are partly held counts as consumed now,
		// and held bytes count as written on the call that emits them.
		m_charCount = sourceLen - sourceLenLeft;
		m_byteCount = targetLen - targetLenLeft;

		return m_byteCount;
	}

	/**
	 * Pairs the held high surrogate with the first source char and writes the three bytes after
	 * the lead byte already emitted, holding any that do not fit; targetLen is at least 1, since
	 * encode returns early on 0, and m_charCount is 1 for the low half.
	 */
	private void encodeWithLeftOverChars(char[] source, int sourceOffset,
			int sourceLen, byte[] target, int targetOffset, int targetLen) {
		int b1 = m_leftOverChar;
		int b2 = source[sourceOffset];
		b2 = (b1 << 10) + b2 - 0x35FDC00;
		if (targetLen < 3) {
			if (targetLen == 2) {
				target[targetOffset] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
				target[targetOffset + 1] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
				// save left over byte
				m_leftOverBytes[0] = (byte) ((b2 & 0x3F) | 0x80);
				m_leftOverByteCount = 1;
				m_byteCount = 2;
			} else {
				target[targetOffset] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
				// save left over bytes
				m_leftOverBytes[0] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
				m_leftOverBytes[1] = (byte) ((b2 & 0x3F) | 0x80);
				m_leftOverByteCount = 2;
				m_byteCount = 1;
			}
		} else {
			target[targetOffset] = (byte) (((b2 >>> 12) & 0x3F) | 0x80);
			target[targetOffset + 1] = (byte) (((b2 >>> 6) & 0x3F) | 0x80);
			target[targetOffset + 2] = (byte) ((b2 & 0x3F) | 0x80);
			m_byteCount = 3;
		}
		m_charCount = 1;
		m_haveLeftOverChar = false;
	}

	/**
	 * Emits up to targetLen held bytes and shifts any rest to the front; e.g. with three held and
	 * targetLen 2, two are written and the third moves to index 0. m_charCount is 0 because their
	 * char was counted on the call that produced them.
	 */
	private void encodeWithLeftOverBytes(char[] source, int sourceOffset,
			int sourceLen, byte[] target, int targetOffset, int targetLen) {

		int targetLenLeft = (m_leftOverByteCount <= targetLen) ? m_leftOverByteCount
				: targetLen;
		for (int i = 0; i < targetLenLeft; i++)
			target[targetOffset + i] = m_leftOverBytes[i];
		m_charCount = 0;
		m_byteCount = targetLenLeft;
		m_leftOverByteCount -= targetLenLeft;
		if (m_leftOverByteCount > 0)
			for (int i = 0; i < m_leftOverByteCount; i++)
				m_leftOverBytes[i] = m_leftOverBytes[targetLenLeft + i];
	}

	/**
	 * True while held bytes or a high surrogate wait for a later call.
	 */
	@Override
	public boolean hasState() {
		return m_leftOverByteCount != 0 || m_haveLeftOverChar;
	}

	@Override
	public void reset() {
		m_leftOverByteCount = 0;
		m_haveLeftOverChar = false;
	}
}
