package com.ellefen.oursqlutil;

import java.util.Arrays;

/**
 * Encodes chars below 0x100 through a direct 256-entry table. Other chars are looked up in a
 * sorted char list with a parallel byte list.
 */
public class UtilTableEncoder extends UtilEncoder {

    // Private Data Members
    private byte[] m_toServerArray;
    private byte[] m_unicodeBytes;
    private char[] m_unicodeChars;
    private byte   m_encodedUndefinedCharacter;

    // Constructor, destructor
    public UtilTableEncoder(
        byte[] toServerArray,
        byte[] unicodeBytes,
        char[] unicodeChars,
        byte   encodedUndefinedCharacter
        ) 
    {
        m_toServerArray = toServerArray;
        m_unicodeBytes = unicodeBytes;
        // unicodeChars must be sorted ascending and line up index for index with unicodeBytes, or
        // the binary search returns wrong or undefined results.
        m_unicodeChars = unicodeChars;
        m_encodedUndefinedCharacter = encodedUndefinedCharacter;
    }

    /***********************************************************************
     * Performs bulk encoding on the specified input and output parameters.
     *
     * @param buffer1 The buffer containing the message to encode.
     * @param offset1 The offset in the buffer1 to begin encoding.
     * @param size1 The number of characters contained in the buffer.
     * @param buffer2 The buffer that encoded text will be placed upon.
     * @param offset2 The offset in the buffer2 to begin encoding to.
     * @param size2 The number of bytes available in buffer2.
     * @param isLastCall Indicates that this is the last call for a chunked data source
     * @return the number of bytes placed into output buffer.
     ***********************************************************************/
    public int encode(
        char[] buffer1, 	
        int offset1, 	
        int size1,
        byte[] buffer2,	
        int offset2, 
        int size2,
        boolean isLastCall ) throws UtilException 
    {
        // empty input is allowed
        if ((size1 == 0) || (size2 == 0)) {
            m_charCount=0;
            m_byteCount=0;
            return 0;
        }

        // convert each char to a byte
        char c0;
        int dataLenOutStr = size1;
        int byteLen = size2;

        while ((dataLenOutStr > 0) && (byteLen > 0)) {
            c0 = buffer1[offset1++];
            // A high byte of zero means the char is in 0x00 to 0xFF, so it can index
            // m_toServerArray directly.
            if ((c0 & 0xff00) == 0) {
                buffer2[offset2++] = m_toServerArray[c0];
            }
            else {
                buffer2[offset2++] = mapUnicodeChar(c0);
            }
            --dataLenOutStr;
            --byteLen;
        }
        
        m_charCount=size1 - dataLenOutStr;
        m_byteCount=size2 - byteLen;

        // Output is one byte per char, so this equals m_charCount.
        return m_byteCount;
    }


    // There is never encoder state to preserve, this is stateless
    public boolean hasState()
    {
        return false;
    }

    // Nothing to reset, this encoder is stateless.
    public void reset()
    {
    }

    private byte mapUnicodeChar(char utfChar)
    {
        byte outputByte;

        // binary search; m_unicodeChars must be sorted
        int result = Arrays.binarySearch(m_unicodeChars, utfChar);

        if (result >= 0)
            outputByte = m_unicodeBytes[result];
        else
            outputByte = m_encodedUndefinedCharacter;

        return outputByte;
    }


}
