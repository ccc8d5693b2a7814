package com.ellefen.oursqlutil;

/**
 * This class converts bytes from a specific multi-byte character set
 * encoding into Unicode/UTF-16 character data.
 * <br><br>
 * Conversion is achieved using a set of mapping tables
 * in the layout of ICU tables.
 * <br>
 * This class can handle both single byte and shift-JIS-like multi-byte encoded bytes.
 * <ul>
 * <li><b>Thread Safety:</b>
 *  This class is NOT thread safe.</li>
 * </ul>
 */
public class UtilICUTableDecoder extends UtilDecoder {

    /**
     * Maps each single byte value to its Unicode code point.
     */
    private int[] m_primaryCharsetToUnicodeMapping;

    /**
     * For each lead byte of a two byte character, the table mapping the
     * second byte to its Unicode code point; null for single byte values.
     */
    private int[][] m_secondaryCharsetToUnicodeMapping;

    /**
     * This variable temporarily stores the first byte of a two byte unit
     * between two decode calls.
     */
    private int m_leftOverByte = 0;

    /**
     * This flag holds whether the first byte of a two byte
     * unit is waiting to be processed.
     */
    private boolean m_haveLeftOverByte = false;

    /**
     * Constructs the decoder with its mapping tables.
     *
     * @param primaryCharsetToUnicodeMapping table mapping single bytes to Unicode
     * @param secondaryCharsetToUnicodeMapping per lead byte, table mapping second bytes to Unicode, or null
     */

    public UtilICUTableDecoder(int[] primaryCharsetToUnicodeMapping, int[][] secondaryCharsetToUnicodeMapping) {
        m_primaryCharsetToUnicodeMapping = primaryCharsetToUnicodeMapping;
        m_secondaryCharsetToUnicodeMapping = secondaryCharsetToUnicodeMapping;
    }

    /**
     * Decodes the encoded bytes in bytes into the char array chars.
     * @param bytes the bytes to be converted.
     * @param bytesOffset offset in bytes for reading inputBytes.
     * @param bytesLength length available for reading bytes.
     * @param chars array for receiving the decoded characters.
     * @param charsOffset offset in chars for writing characters.
     * @param charsLength length available for writing characters.
     * @param isLastCall last call or not
     * @return The number of characters converted.
     */
    @Override
    public int decode(byte[] bytes, int bytesOffset, int bytesLength,
                      char[] chars, int charsOffset, int charsLength,
                      boolean isLastCall) throws UtilException {
        // An empty input, or no room for output, converts nothing; on
        // the last call a pending lead byte is an error.
        if (bytesLength == 0 || charsLength == 0) {
            if(isLastCall) {
                if(m_haveLeftOverByte) {
                    throw UtilException.createTransliterationFailedException("Destination buffer too small or partial character encountered!");
                }
                reset();
            }
            m_charCount = 0;
            m_byteCount = 0;
            return 0;
        }

        int bytesLeft = bytesLength;
        int charsLeft = charsLength;

        if(m_haveLeftOverByte) {
            // m_leftOverByte holds a valid lead byte
            chars[charsOffset++] = (char)m_secondaryCharsetToUnicodeMapping[m_leftOverByte][bytes[bytesOffset++]&0xFF];
            --bytesLeft;
            --charsLeft;
            m_haveLeftOverByte = false;
        }

        while (bytesLeft > 0 && charsLeft > 0) {
            // Get next unsigned byte in range 0x00-0xFF
            int b0 = bytes[bytesOffset]&0xFF;

            // A null secondary table marks b0 as a single byte character.
            if(m_secondaryCharsetToUnicodeMapping[b0] == null) {
                chars[charsOffset++] = (char)m_primaryCharsetToUnicodeMapping[b0];
                // Advance to next byte to be decoded.
                bytesOffset++;
                --bytesLeft;
                --charsLeft;
                continue;
            }
            
            // A lead byte at the end of input is kept for the next call, and counted as consumed
            // through bytesLeft = 0.
            if(bytesLeft==1) {
                if(isLastCall) {
                    throw UtilException.createTransliterationFailedException("invalid encoded data");
                }

                m_leftOverByte = b0;
                m_haveLeftOverByte = true;
                bytesLeft = 0;
                break;
            }
            chars[charsOffset++] = (char)m_secondaryCharsetToUnicodeMapping[b0][bytes[bytesOffset+1]&0xFF];
            bytesOffset+=2;
            bytesLeft-=2;
            --charsLeft;
        }

        // The counts report progress so the caller can resume; for example 5 input bytes with a
        // trailing lead byte yield m_byteCount 5.
        m_charCount = charsLength - charsLeft;
        m_byteCount = bytesLength - bytesLeft;

        return m_charCount;
    }

    /**
     * Returns true if this decoder holds the first byte of a two byte
     * unit from a previous decode call.
     * @return whether a left over byte is pending
     */
    @Override
    public boolean hasState() {
        return m_haveLeftOverByte;
    }

    /**
     * Resets any internal state in this Decoder.
     */
    @Override
    public void reset() {
        m_haveLeftOverByte = false;
    }

}
