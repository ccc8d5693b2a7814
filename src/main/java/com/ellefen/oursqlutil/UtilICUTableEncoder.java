package com.ellefen.oursqlutil;

/**
 * This class extends the Encoder class to encode Unicode character
 * data into a specific multi-byte character set encoding.
 * <br><br>
 * This class uses a mapping table in the layout of ICU tables
 * to achieve the conversion.
 * <ul>
 * <li><b>Thread Safety:</b>
 *  This class is NOT thread safe.</li>
 * </ul>
 */
public class UtilICUTableEncoder extends UtilEncoder {

    /**
     * Maps each Unicode character to its encoded value.
     */
    private int[] m_unicodeToCharsetMapping;

    /**
     * This variable temporarily stores the second byte of a two byte unit
     * between two encode calls.
     */
    private byte m_leftOverByte = 0;

    /**
     * This flag holds whether the second byte of a two byte
     * unit is waiting to be written.
     */
    private boolean m_haveLeftOverByte = false;

    /**
     * Constructor for this class
     * @param unicodeToCharsetMapping table mapping Unicode to the character set
     */
    public UtilICUTableEncoder(int[] unicodeToCharsetMapping) {
        m_unicodeToCharsetMapping = unicodeToCharsetMapping;
    }

    /**
     * Encodes the characters in the chars array to bytes.
     * @param chars the char array to be converted.
     * @param charsOffset offset in chars for reading chars.
     * @param charsLength length available for reading chars.
     * @param bytes array for receiving the encoded bytes.
     * @param bytesOffset offset in bytes for writing bytes.
     * @param bytesLength length available for writing bytes.
     * @param isLastCall true for last call
     * @return The number of bytes written.
     */
    @Override
    public int encode(char[] chars, int charsOffset, int charsLength,
                        byte[] bytes, int bytesOffset, int bytesLength,
                        boolean isLastCall) throws UtilException {
        // No output room, or no input with no pending byte, writes nothing; a pending second byte
        // on the last call is an error.
        if(bytesLength == 0 || (charsLength == 0 &&  !m_haveLeftOverByte)) {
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
            // Write the second byte saved from the previous call.
            bytes[bytesOffset++] = m_leftOverByte;
            --bytesLeft;
            m_haveLeftOverByte = false;
        }

        while(bytesLeft > 0 && charsLeft > 0) {
            char c0 = chars[charsOffset++];
            --charsLeft;

            int val = m_unicodeToCharsetMapping[c0];
            // Mapped values above 255 are two byte codes, lead byte in bits 8 to 15; for example
            // 0x8140 writes 0x81 then 0x40.
            if(val > 255) {
                // We know this is a double byte character

                // Write the lead byte; the second byte may not fit.
                bytes[bytesOffset++] = (byte)((val>>>8)&0xFF);

                // Only one output byte remains, so the second byte is held until the next call;
                // the loop then ends because bytesLeft becomes 0.
                if (bytesLeft == 1) {
                    // We need to write one more byte
                    if(isLastCall) {
                        // No later call can take the second byte, so
                        // throw error.
                        throw UtilException.createTransliterationFailedException("Destination buffer too small.");
                    }
                        // Not the last call, so we don't throw an
                        // exception.  Instead we store the odd byte
                        // in m_leftOverByte and flag this with m_haveLeftOverByte;
                        m_leftOverByte = (byte)(val&0xFF);
                        m_haveLeftOverByte = true;
                        bytesLeft = 0;
                } else {
                        //Enough space is available
                    bytes[bytesOffset++] = ((byte)(val&0xFF));
                    --bytesLeft;
                    --bytesLeft;
                }
            } else {
                    //Single byte character
                bytes[bytesOffset++] = (byte)(val);
                --bytesLeft;
            }
        }   //End of processing.

        // m_byteCount includes a lead byte written whose partner is still pending.
        m_charCount = charsLength - charsLeft;
        m_byteCount = bytesLength - bytesLeft;
        
        return m_byteCount;
    }

    /**
     * Returns true if this encoder holds the second byte of a two byte
     * unit from a previous encode call.
     * @return whether a left over byte is pending
     */
    @Override
    public boolean hasState() {
        return m_haveLeftOverByte;
    }

    /**
     * Resets any internal state in this Encoder.
     */
    @Override
    public void reset() {
        m_haveLeftOverByte = false;
    }
}
