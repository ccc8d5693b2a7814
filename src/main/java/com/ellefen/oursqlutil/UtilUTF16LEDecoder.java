/*
 * Decodes little-endian UTF-16 bytes into chars across repeated calls, two bytes per char with the
 * low byte first and no surrogate checks. A final odd byte is held in m_leftOverByte and joined
 * with the next call's first byte. hasState and reset report and discard that held byte. Each call
 * records chars produced and bytes consumed in m_charCount and m_byteCount and returns the char
 * count; on a last call a dangling byte raises an error.
 */
package com.ellefen.oursqlutil;

public class UtilUTF16LEDecoder extends UtilDecoder {
    private byte m_leftOverByte = 0;
    private boolean m_haveLeftOverByte = false;

    public int decode(byte[] bytes, int bytesOffset, int bytesLength,
                      char[] chars, int charsOffset, int charsLength,
                      boolean isLastCall) throws UtilException {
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
            // The held byte is the low half. For example, a held 0x41 followed by 0x00 gives
            // 0x0041.
            chars[charsOffset++] = (char) (((bytes[bytesOffset++] & 0xFF) << 8) | (m_leftOverByte & 0xFF));
            bytesLeft--;
            charsLeft--;
            m_haveLeftOverByte = false;
        }

        while (bytesLeft > 0 && charsLeft > 0) {
            if (bytesLeft != 1) {
                // Reads the pair without moving the offset, then advances by 2. For example, 0x42
                // 0x30 gives 0x3042.
                char c0 = (char) (((bytes[bytesOffset + 1] & 0xFF) << 8) | (bytes[bytesOffset] & 0xFF));
                chars[charsOffset++] = c0;
                bytesOffset += 2;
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

        // If output runs out first, unread bytes are neither held nor counted. For example, 3
        // bytes with room for 1 char gives m_byteCount 2, so the caller must resupply the third
        // byte.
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
