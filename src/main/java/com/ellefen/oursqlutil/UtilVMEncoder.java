package com.ellefen.oursqlutil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Encoder for an encoding of the Java VM. As in UtilUTF8Encoder, a character whose bytes do not
 * all fit the target counts as consumed and its remaining bytes are written first on the next
 * call, and a high surrogate at the end of the source is kept until its low half comes.
 */
public class UtilVMEncoder extends UtilEncoder {
	/**
	 * m_leftOverBytes[m_leftOverByteStart, + m_leftOverByteCount) holds the encoded bytes of one
	 * char or pair still waiting for target room.
	 */
	private CharsetEncoder m_encoder;
	private byte[] m_leftOverBytes;
	private int m_leftOverByteStart;
	private int m_leftOverByteCount;
	private char m_leftOverChar;
	private boolean m_haveLeftOverChar;

	/**
	 * For UTF-8, maxBytesPerChar is 3.0, so the buffer is 2 * 3 + 8 = 14 bytes.
	 */
	public UtilVMEncoder(String encoding) {
		m_encoder = Charset.forName(encoding).newEncoder();
		// Unmappable chars become the charset's replacement; malformed input (a lone low surrogate)
		// is reported below as an error.
		m_encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// Room for a surrogate pair, plus any shift bytes of a stateful charset.
		m_leftOverBytes = new byte[2 * (int) Math.ceil(m_encoder.maxBytesPerChar()) + 8];
	}

	@Override
	public int encode(char[] source, int sourceOffset, int sourceLen,
			byte[] target, int targetOffset, int targetLen, boolean sourceFlush)
			throws UtilException {

		// Handle degenerate arguments
		if (targetLen == 0
				|| (sourceLen == 0 && m_leftOverByteCount == 0 && !m_haveLeftOverChar)) {
			// With nothing written, a flush while bytes or a surrogate are still pending cannot
			// complete, and it throws.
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

		int chars = 0;
		int bytes = 0;
		// Pending bytes go out first, then the kept surrogate, then the bulk encode, so bytes
		// leave in source order.
		while (targetLen > 0) {
			if (m_leftOverByteCount > 0) {
				int n = Math.min(m_leftOverByteCount, targetLen);
				System.arraycopy(m_leftOverBytes, m_leftOverByteStart, target, targetOffset, n);
				m_leftOverByteStart += n;
				m_leftOverByteCount -= n;
				targetOffset += n;
				targetLen -= n;
				bytes += n;
				continue;
			}
			if (sourceLen == 0)
				break;
			if (m_haveLeftOverChar) {
				// The high surrogate kept from the last call is encoded with the first source char.
				encodeLeftOver(new char[] { m_leftOverChar, source[sourceOffset] }, 2);
				m_haveLeftOverChar = false;
				sourceOffset++;
				sourceLen--;
				chars++;
				continue;
			}

			CharBuffer in = CharBuffer.wrap(source, sourceOffset, sourceLen);
			ByteBuffer out = ByteBuffer.wrap(target, targetOffset, targetLen);
			// endOfInput false makes the encoder leave a trailing high surrogate unconsumed and
			// report underflow, instead of calling it malformed.
			CoderResult result = m_encoder.encode(in, out, false);
			int c = in.position() - sourceOffset;
			int b = out.position() - targetOffset;
			sourceOffset += c;
			sourceLen -= c;
			chars += c;
			targetOffset += b;
			targetLen -= b;
			bytes += b;

			// A lone low surrogate is malformed input and ends up here.
			if (result.isError())
				throw UtilException.createTransliterationFailedException("Encoding error: " + result.toString());
			if (result.isUnderflow()) {
				if (sourceLen > 0) {
					// Only a high surrogate at the end is left: keep it for the next call.
					m_leftOverChar = source[sourceOffset];
					m_haveLeftOverChar = true;
					sourceOffset++;
					sourceLen--;
					chars++;
				}
			} else if (targetLen > 0) {
				// The next char needs more bytes than are left: encode it aside and write what fits.
				int n = (sourceLen > 1 && Character.isHighSurrogate(source[sourceOffset])) ? 2 : 1;
				char[] next = new char[n];
				System.arraycopy(source, sourceOffset, next, 0, n);
				encodeLeftOver(next, n);
				sourceOffset += n;
				sourceLen -= n;
				chars += n;
			}
		}

		// A flush needs all source consumed and nothing pending. Only then are the encoder's end
		// state and shift bytes written.
		if (sourceFlush) {
			if (sourceLen > 0 || m_leftOverByteCount > 0 || m_haveLeftOverChar)
				throw UtilException
						.createTransliterationFailedException("Destination buffer too small or partial character encountered!");
			ByteBuffer out = ByteBuffer.wrap(target, targetOffset, targetLen);
			m_encoder.encode(CharBuffer.allocate(0), out, true);
			if (m_encoder.flush(out).isOverflow())
				throw UtilException
						.createTransliterationFailedException("Destination buffer too small.");
			bytes += out.position() - targetOffset;
			reset();
		}

		// The counts describe this call only; the degenerate path sets both to 0.
		m_charCount = chars;
		m_byteCount = bytes;
		return bytes;
	}

	/**
	 * Overwrites m_leftOverBytes. It is called only when m_leftOverByteCount is 0, so no pending
	 * byte is lost.
	 */
	private void encodeLeftOver(char[] chars, int n) throws UtilException {
		ByteBuffer out = ByteBuffer.wrap(m_leftOverBytes);
		CoderResult result = m_encoder.encode(CharBuffer.wrap(chars, 0, n), out, false);
		if (result.isError())
			throw UtilException.createTransliterationFailedException("Encoding error: " + result.toString());
		m_leftOverByteStart = 0;
		m_leftOverByteCount = out.position();
	}

	@Override
	public boolean hasState() {
		return m_leftOverByteCount != 0 || m_haveLeftOverChar;
	}

	@Override
	public void reset() {
		m_encoder.reset();
		m_leftOverByteCount = 0;
		m_leftOverByteStart = 0;
		m_haveLeftOverChar = false;
	}
}
