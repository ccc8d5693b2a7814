package com.ellefen.oursqlutil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class UtilVMDecoder extends UtilDecoder{
	private CharsetDecoder m_decoder;
	private byte[] m_leftOverBytes;
	private int m_leftOverByteCount;
	
	public UtilVMDecoder(String encoding) {
		m_leftOverByteCount = 0;
		Charset cs = Charset.forName(encoding);
		CharsetEncoder encoder = cs.newEncoder();
		// Sized for a surrogate pair, two chars of the charset's largest size, which is the most
		// bytes that can be held back between calls.
		m_leftOverBytes = new byte[2 * (int)encoder.maxBytesPerChar()];
		m_decoder = cs.newDecoder();
		// Unmappable input becomes the replacement char. Malformed input keeps the default action
		// and is reported below as an error.
		m_decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
	}

	@Override
	public int decode(byte[] source, int sourceOffset, int sourceLen,
			char[] target, int targetOffset, int targetLen, boolean sourceFlush)
			throws UtilException {
		
		
		// Handle degenerate arguments
		if ((sourceLen == 0 && m_leftOverByteCount == 0) || targetLen == 0) {
			if (sourceFlush) {
				if (m_leftOverByteCount != 0)
					throw UtilException
					.createTransliterationFailedException("Destination buffer too small or partial character encountered!");
				reset(); // this also resets the decoder
			}
			m_charCount = 0;
			m_byteCount = 0;
			return 0;
		}
		

		CharBuffer newTarget = CharBuffer.wrap(target,targetOffset,targetLen);
		

		
		// bytes of the source consumed to complete the leftovers
		int m_leftOverChars = 0;
		// process leftovers from previous call
		if (m_leftOverByteCount != 0) {
			// Source bytes are appended one at a time and retried until the decoder consumes the
			// whole buffer, which means the pending character is complete.
			ByteBuffer newSource = ByteBuffer.wrap(m_leftOverBytes,0,m_leftOverByteCount);
			for (;;) {
				newSource.limit(m_leftOverByteCount);
				CoderResult leftOverResult = m_decoder.decode(newSource,newTarget,false);
				if (newSource.position() == m_leftOverByteCount)	{ 
					m_leftOverByteCount = 0;
					break;
				}
				if (leftOverResult.isError())
					throw UtilException.createTransliterationFailedException("Decoding error: " + leftOverResult.toString());
				// A full target, or no source byte left to add, leaves the character pending.
				if (leftOverResult.isOverflow() || sourceLen == 0)
					break;
				m_leftOverBytes[m_leftOverByteCount++] = source[sourceOffset++];
				sourceLen--;
				m_leftOverChars++;
			}
			if (m_leftOverByteCount != 0)	{
				// The character is still pending, because the target has no room for it or the
				// source ran out: it waits for the next call.
				m_charCount = newTarget.position() - targetOffset;
				m_byteCount = m_leftOverChars;
				return m_charCount;
			}
			if (sourceLen == 0)	{
				if (sourceFlush)	{
					m_decoder.flush(newTarget);
					m_decoder.reset();
				}
				m_charCount = newTarget.position() - targetOffset;
				m_byteCount = m_leftOverChars;
				return m_charCount;
			}
		}
		
			
		ByteBuffer newSource = ByteBuffer.wrap(source, sourceOffset, sourceLen);
		CoderResult result = m_decoder.decode(newSource,newTarget,sourceFlush);
		// Bytes left unread after an underflow are a partial character. They are kept for the next
		// call.
		if (result.isUnderflow())	{
			int pos = newSource.position();
			m_leftOverByteCount = sourceLen - (pos - sourceOffset);
			for (int i = 0; i < m_leftOverByteCount; i++)	{
				m_leftOverBytes[i] = source[pos + i];
				sourceOffset--;
			}
		} else if (result.isMalformed() || result.isError()) {
			throw UtilException.createTransliterationFailedException("Decoding error: " + result.toString());
			
		}

			if (sourceFlush)	{
				m_decoder.flush(newTarget);
				m_decoder.reset();
			}
			
			// Adds the bytes that went into completing the leftover character to those consumed
			// from source.
			m_byteCount = newSource.position() - sourceOffset + m_leftOverChars;
			m_charCount = newTarget.position() - targetOffset;
		return m_charCount;
	}

	@Override
	public boolean hasState() {
		return m_leftOverByteCount != 0;
	}

	@Override
	public void reset() {
		// The CharsetDecoder must be reset too, or it would carry its internal state into the next
		// stream.
		m_decoder.reset();
		m_leftOverByteCount = 0;
	}
}
