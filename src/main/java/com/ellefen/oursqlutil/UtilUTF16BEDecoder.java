/*
 * Decodes big-endian UTF-16 bytes into chars across repeated calls, two bytes per char with the
 * high byte first and no surrogate checks. A final odd byte is held in m_leftOverByte and joined
 * with the first byte of the next call. hasState reports a held byte and reset discards it. Each
 * call stores the chars produced and bytes consumed in m_charCount and m_byteCount and returns the
 * char count; with isLastCall set, a dangling byte raises an error instead.
 */
package com.ellefen.oursqlutil;

public class UtilUTF16BEDecoder extends UtilDecoder {
    private byte m_leftOverByte = 0;
    private boolean m_haveLeftOverByte = false;

    public int decode(byte[] bytes, int bytesOffset, int bytesLength,
                      char[] chars, int charsOffset, int charsLength,
                      boolean isLastCall) throws UtilException {
        // With no input or no room nothing is consumed; on a last call a held byte can never be
        // completed.
        if (bytesLength == 0 || charsLength == 0) {

            if (isLastCall) {
                if (m_haveLeftOverByte) {
                    throw UtilException
                            .createTransliterationFailedException("Destination buffer too small or partial character encountered!");
                }
                else {
                    reset();
                }
            }

            m_charCount = 0;
            m_byteCount = 0;

            return 0;
        }

        int bytesLeft = bytesLength;
        int charsLeft = charsLength;

        if (m_haveLeftOverByte) {
            // The held byte is the high half. For example, a held 0x00 followed by 0x41 gives
            // 0x0041. The masks stop sign extension of negative bytes from corrupting the char.
            chars[charsOffset++] = (char) (((m_leftOverByte & 0xFF) << 8) | (bytes[bytesOffset++] & 0xFF));
            bytesLeft--;
            charsLeft--;
            m_haveLeftOverByte = false;
        }

        while (bytesLeft > 0 && charsLeft > 0) {
            if (bytesLeft != 1) {
                char c0 = (char) (((bytes[bytesOffset++] & 0xFF) << 8) | (bytes[bytesOffset++] & 0xFF));
                chars[charsOffset++] = c0;
                charsLeft--;
                bytesLeft -= 2;
            }
            else { // bytesLeft == 1

                // If this is the last call, we consider it
                // an error when partial character is encountered.

                if (isLastCall) {
                    throw UtilException
                            .createTransliterationFailedException("Incomplete character encountered.");
                }

                // If not the last call, record the last byte
                // that we managed to read.

                m_leftOverByte = bytes[bytesOffset];
                m_haveLeftOverByte = true;
                bytesLeft = 0;
                break;
            }
        }

        // For example, 5 bytes with room for 4 chars on a non-last call yields 2 chars, holds the
        // fifth byte and returns 2 with m_byteCount 5.
        m_charCount = charsLength - charsLeft;
        m_byteCount = bytesLength - bytesLeft;

        return m_charCount;
    }

    public boolean hasState() {
        return m_haveLeftOverByte;
    }

    public void reset() {
        m_haveLeftOverByte = false;
    }

}
