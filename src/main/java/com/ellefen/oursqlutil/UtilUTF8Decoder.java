/*
 * Decodes UTF-8 bytes into UTF-16 chars in pieces, so one character may span several calls. Each
 * decode call first finishes what the previous call left. A pending low surrogate is written out,
 * or the held bytes of a split sequence are completed by decodeWithLeftOverBytes. The main loop
 * then decodes whole sequences until the source or the target runs out. Held bytes and the pending
 * char stay in the fields between calls, and m_charCount and m_byteCount report the chars written
 * and bytes consumed by the latest call; on the last call an unfinished character raises an
 * exception.
 */
package com.ellefen.oursqlutil;

public class UtilUTF8Decoder extends UtilDecoder {

	private static final int MAX_CHAR_SIZE = 4;

	/**
	 * Holds the leading bytes of a sequence cut off at the end of a source buffer; MAX_CHAR_SIZE
	 * covers the longest sequence decoded here, four bytes.
	 */
	private byte[] m_leftOverBytes = new byte[MAX_CHAR_SIZE];
	private int m_leftOverByteCount = 0;
	/**
	 * Low surrogate of a four-byte character whose high half took the last target slot; it is
	 * written first on the next call.
	 */
	private char m_leftOverChar;
	private boolean m_haveLeftOverChar = false;

	@Override
	public int decode(byte[] source, int sourceOffset, int sourceLen,
			char[] target, int targetOffset, int targetLen, boolean isLastCall)
			throws UtilException

	{
		// An empty target, or an empty source with no pending low surrogate, does no work. On the last call,
		// any saved state here means a character was cut short.
		if ((sourceLen == 0 && !m_haveLeftOverChar)
				|| targetLen == 0) {
			if (isLastCall) {
				if (m_leftOverByteCount != 0 || m_haveLeftOverChar)
					throw UtilException
							.createTransliterationFailedException("Destination buffer too small or partial character encountered!");
				reset();
			}
			m_charCount = 0;
			m_byteCount = 0;
			return 0;
		}

		int sourceLenLeft = sourceLen;
		int targetLenLeft = targetLen;
		int b = 0;

		// process any left overs from previous call
		if (m_haveLeftOverChar) {
			target[targetOffset++] = m_leftOverChar;
			m_haveLeftOverChar = false;
			targetLenLeft--;
		} else if (m_leftOverByteCount != 0) {
			decodeWithLeftOverBytes(source, sourceOffset, sourceLen, target,
					targetOffset, targetLen);
			// The helper returns nothing, so offsets and remaining lengths advance by the counts
			// it leaves in m_byteCount and m_charCount.
			sourceLenLeft -= m_byteCount;
			targetLenLeft -= m_charCount;
			sourceOffset += m_byteCount;
			targetOffset += m_charCount;
		}

		while (sourceLenLeft > 0 && targetLenLeft > 0) {
			// The byte is sign-extended, so lead bytes of multi-byte sequences are negative; only
			// the low bits are tested and used, through the masks below.
			b = source[sourceOffset];
			if ((b & 0x80) == 0) {
				// one byte char
				target[targetOffset++] = (char) b;
				sourceOffset++;
				sourceLenLeft--;
				targetLenLeft--;
			} else if ((b & 0xE0) == 0xC0) {
				// two byte char
				if (sourceLenLeft == 1) {
					if (isLastCall)
						throw UtilException
								.createTransliterationFailedException("Incomplete character encountered.");
					// save 1 byte and wait for next call
					m_leftOverBytes[0] = (byte) b;
					m_leftOverByteCount = 1;
					sourceLenLeft = 0;
					break;
				}
				// E.g. 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				b = (b & 0x1F) << 6;
				b |= (source[sourceOffset + 1] & 0x3F);
				target[targetOffset++] = (char) b;
				sourceOffset += 2;
				sourceLenLeft -= 2;
				targetLenLeft--;
			} else if ((b & 0xF0) == 0xE0) {
				// three byte char
				if (sourceLenLeft < 3) {
					if (isLastCall)
						throw UtilException
								.createTransliterationFailedException("Incomplete character encountered.");
					// save bytes.
					m_leftOverBytes[0] = (byte) b;
					// The one or two remaining bytes are all saved and counted as consumed, so the
					// caller resumes with the next byte of the sequence.
					m_leftOverByteCount = sourceLenLeft;
					for (int i = 1; i < sourceLenLeft; i++) {
						m_leftOverBytes[i] = source[++sourceOffset];
					}
					sourceLenLeft = 0;
					break;
				}
				// E.g. 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
				b = (b & 0xF) << 12;
				b |= (source[sourceOffset + 1] & 0x3F) << 6;
				b |= (source[sourceOffset + 2] & 0x3F);
				target[targetOffset++] = (char) b;
				sourceOffset += 3;
				sourceLenLeft -= 3;
				targetLenLeft--;
			} else if ((b & 0xF8) == 0xF0) {
				// four byte char
				if (sourceLenLeft < 4) {
					if (isLastCall)
						throw UtilException
								.createTransliterationFailedException("Incomplete character encountered.");
					// save bytes.
					m_leftOverBytes[0] = (byte) b;
					m_leftOverByteCount = sourceLenLeft;
					for (int i = 1; i < sourceLenLeft; i++) {
						m_leftOverBytes[i] = source[++sourceOffset];
					}
					sourceLenLeft = 0;
					break;
				}
				b = (b & 0xF) << 18;
				b |= (source[sourceOffset + 1] & 0x3F) << 12;
				b |= (source[sourceOffset + 2] & 0x3F) << 6;
				b |= (source[sourceOffset + 3] & 0x3F);
				// Code points above 0xFFFF need a surrogate pair, and 0xD7C0 is 0xD800 minus
				// (0x10000 >> 10); e.g. 0x1F600 gives 0x7D + 0xD7C0 = 0xD83D, with low half 0x200
				// + 0xDC00 = 0xDE00.
				target[targetOffset++] = (char) ((b >> 10) + 0xd7c0);
				if (targetLenLeft == 1) {
					if (isLastCall)
						throw UtilException
								.createTransliterationFailedException("Insufficient buffer space for surrogate character.");
					// Only one target slot was left: the high half is out, the low half waits for
					// the next call, and the loop ends because targetLenLeft reaches zero.
					m_leftOverChar = (char) ((b & 0x3ff) + 0xdc00);
					m_haveLeftOverChar = true;
					targetLenLeft--;
				} else {
					target[targetOffset++] = (char) ((b & 0x3ff) + 0xdc00);
					targetLenLeft -= 2;
				}
				sourceOffset += 4;
				sourceLenLeft -= 4;
			} else {
				throw UtilException
						.createTransliterationFailedException("Invalid byte sequence encountered.");
			}
		}

		// Derived from what is left, so bytes moved into m_leftOverBytes count as consumed, and a
		// held low surrogate counts as written on the call that outputs it.
		m_charCount = targetLen - targetLenLeft;
		m_byteCount = sourceLen - sourceLenLeft;

		return m_charCount;
	}

	/**
	 * Finishes the sequence whose lead byte is m_leftOverBytes[0], taking the missing continuation
	 * bytes from the start of source; sourceLen and targetLen are at least 1 here, since decode
	 * returns early otherwise. If source still falls short, its bytes are appended to the saved
	 * ones and m_charCount is 0; m_byteCount counts only source bytes taken.
	 */
	private void decodeWithLeftOverBytes(byte[] source, int sourceOffset,
			int sourceLen, char[] target, int targetOffset, int targetLen)
			throws UtilException {
		int b0 = m_leftOverBytes[0];
		int b1 = 0;
		int b2 = 0;
		int b3 = 0;

		if ((b0 & 0xE0) == 0xC0) {
			target[targetOffset] = (char) ((b0 & 0x1F) << 6 | (source[sourceOffset] & 0x3F));
			m_charCount = 1;
			m_byteCount = 1;
			m_leftOverByteCount = 0;
		} else if ((b0 & 0xF0) == 0xE0) {
			if (m_leftOverByteCount == 1) {
				// source len has one byte
				if (sourceLen == 1) {
					m_leftOverBytes[1] = source[sourceOffset];
					m_leftOverByteCount = 2;
					m_charCount = 0;
					m_byteCount = 1;
					return;
				}
				b1 = source[sourceOffset];
				b2 = source[sourceOffset + 1];
				m_byteCount = 2;
			} else {
				// two bytes left over, last one from source array
				b1 = m_leftOverBytes[1];
				b2 = source[sourceOffset];
				m_byteCount = 1;
			}
			// Saved bytes come back as signed values, so each is masked the same way as in decode.
			target[targetOffset] = (char) ((b0 & 0xF) << 12 | (b1 & 0x3F) << 6 | (b2 & 0x3F));
			m_charCount = 1;
			m_leftOverByteCount = 0;
		} else if ((b0 & 0xF8) == 0xF0) {
			// One to three bytes may already be saved; each branch takes the rest from source or,
			// when source is too short, saves more and returns.
			if (m_leftOverByteCount == 1) {
				if (sourceLen == 1) {
					m_leftOverBytes[1] = source[sourceOffset];
					m_leftOverByteCount = 2;
					m_charCount = 0;
					m_byteCount = 1;
					return;
				} else if (sourceLen == 2) {
					m_leftOverBytes[1] = source[sourceOffset];
					m_leftOverBytes[2] = source[sourceOffset + 1];
					m_leftOverByteCount = 3;
					m_charCount = 0;
					m_byteCount = 2;
					return;
				}
				b1 = source[sourceOffset];
				b2 = source[sourceOffset + 1];
				b3 = source[sourceOffset + 2];
				m_byteCount = 3;
			} else if (m_leftOverByteCount == 2) {
				if (sourceLen == 1) {
					m_leftOverBytes[2] = source[sourceOffset];
					m_leftOverByteCount = 3;
					m_charCount = 0;
					m_byteCount = 1;
					return;
				}
				b1 = m_leftOverBytes[1];
				b2 = source[sourceOffset];
				b3 = source[sourceOffset + 1];
				m_byteCount = 2;
			} else if (m_leftOverByteCount == 3) {
				b1 = m_leftOverBytes[1];
				b2 = m_leftOverBytes[2];
				b3 = source[sourceOffset];
				m_byteCount = 1;
			} else {
				b1 = m_leftOverBytes[1];
				b2 = m_leftOverBytes[2];
				b3 = m_leftOverBytes[3];
				m_byteCount = 0;
			}
			int b = (b0 & 0xF) << 18;
			b |= (b1 & 0x3F) << 12;
			b |= (b2 & 0x3F) << 6;
			b |= (b3 & 0x3F);
			target[targetOffset] = (char) ((b >> 10) + 0xd7c0);
			// With one target slot, the low surrogate is held as in decode, and the main loop then
			// finds no target left.
			if (targetLen == 1) {
				m_leftOverChar = (char) ((b & 0x3ff) + 0xdc00);
				m_haveLeftOverChar = true;
				m_leftOverByteCount = 0;
				m_charCount = 1;
				return;
			} else {
				target[targetOffset + 1] = (char) ((b & 0x3ff) + 0xdc00);
				m_charCount = 2;
				m_leftOverByteCount = 0;
			}
		} else {
			throw UtilException
					.createTransliterationFailedException("Invalid byte sequence encountered.");
		}
	}

	/**
	 * True while a split sequence or a low surrogate waits for a later call.
	 */
	@Override
	public boolean hasState() {
		return m_leftOverByteCount != 0 || m_haveLeftOverChar;
	}

	@Override
	public void reset() {
		// Only the count and flag are cleared; the arrays are written again before they are next
		// read.
		m_leftOverByteCount = 0;
		m_haveLeftOverChar = false;
	}
}
