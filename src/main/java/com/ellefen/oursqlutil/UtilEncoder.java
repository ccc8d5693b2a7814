/*
 * Abstract base for char-to-byte encoders: subclasses implement encode, hasState and reset, and
 * fill m_charCount and m_byteCount, which the getters return.
 */
package com.ellefen.oursqlutil;

public abstract class UtilEncoder {
	protected int m_charCount;
	protected int m_byteCount;

	public int getCharCount() {
		return m_charCount;
	}

	public int getByteCount() {
		return m_byteCount;
	}

	public abstract int encode(char cInArr[], int offIn, int cBIn,
            byte bInArr[], int offOut, int cCOut, boolean fFlush)
			throws UtilException;

	public abstract boolean hasState();

	public abstract void reset();

}
