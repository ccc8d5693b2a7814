/*
 * Abstract base for byte-to-char decoders: subclasses implement decode, hasState and reset, and
 * fill m_charCount and m_byteCount, which the getters return.
 */
package com.ellefen.oursqlutil;

public abstract class UtilDecoder {
	protected int m_charCount;
	protected int m_byteCount;

	public int getCharCount() {
		return m_charCount;
	}

	public int getByteCount() {
		return m_byteCount;
	}

	public abstract int decode(byte bInArr[], int offIn, int cBIn,
            char cInArr[], int offOut, int cCOut, boolean fFlush)
			throws UtilException;

	public abstract boolean hasState();

	public abstract void reset();

}
