package com.ellefen.oursqlutil;

/**
 * Maps each input byte to one char through a lookup table, so it never splits a sequence across
 * calls. toClientArray needs 256 entries.
 */
public class UtilTableDecoder extends UtilDecoder {

    // Private Data Members
    private char[] m_toClientArray;

    // Constructor, destructor
    public UtilTableDecoder(char[] toClientArray) 
    {
        m_toClientArray = toClientArray;
    }

    /***********************************************************************
     * Performs bulk decoding on the specified input and output parameters.
     *
     * @param inputBuffer The buffer containing the encoded message.
     * @param inputOffset The offset in the inputBuffer to begin decoding from.
     * @param inputSize The number of bytes in the inputBuffer to decode.
     * @param outputBuffer The buffer that decoded text will be placed upon.
     * @param outputOffset The offset in the outputBuffer to begin encoding to.
     * @param outputSize The number of character in the outputBuffer being supplied
     * @param isLastCall Indicates that this is the last call for a chunked data source
     * @return the number of characters placed into output buffer.
     ***********************************************************************/
    public int decode(
        byte[] inputBuffer, 	
        int inputOffset, 	
        int inputSize,
        char[] outputBuffer,	
        int outputOffset,
        int outputSize,
        boolean isLastCall) throws UtilException
    {
        // empty input is allowed
        if ((inputSize == 0) || (outputSize == 0)) {
            // m_charCount and m_byteCount are reset so that callers reading them see that nothing
            // was consumed.
            m_charCount=0;
            m_byteCount=0;
            return 0;
        }

        int dataLenOutStr = outputSize;
        int byteLen = inputSize;

        // convert each byte to a char
        while (byteLen > 0 && dataLenOutStr > 0) {
            // The & 0xff turns a signed byte into a table index from 0 to 255.
            outputBuffer[outputOffset++] = m_toClientArray[(int)inputBuffer[inputOffset++] & 0xff];
            --byteLen;
            --dataLenOutStr;
        }

        // The two counts are always equal, one char per byte, limited by the smaller of inputSize
        // and outputSize.
        m_charCount=outputSize - dataLenOutStr;
        m_byteCount=inputSize - byteLen;

        return m_charCount;
    }


    // There is never encoder state to preserve, this is stateless
    public boolean hasState()
    {
        return false;
    }

    // Nothing to reset, this decoder is stateless.
    public void reset()
    {
    }

}
