package com.ellefen.oursqlutil;

/**
 * Stateful big-endian UTF-16 encoder; when the output has room for one byte only, the low byte of
 * the char waits for the next call.
 */
public class UtilUTF16BEEncoder extends UtilEncoder {
    private byte m_leftOverByte = 0;
    private boolean m_haveLeftOverByte = false;

    public int encode(char[] chars, int charsOffset, int charsLength,
            byte[] bytes, int bytesOffset, int bytesLength, boolean isLastCall)
            throws UtilException {
        
        // Fast path.  Also covers the case
		// where there is leftover byte while 
		// encoding into 0-len dest buffer.

        
        if (bytesLength == 0 || (charsLength == 0 && !m_haveLeftOverByte)) {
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

        // If there is leftover byte from 
		// the last call, put it into the
		// buffer.

        if (m_haveLeftOverByte) {
            // The pending low byte must go out first to keep output order intact.
            bytes[bytesOffset++] = m_leftOverByte;
            bytesLeft--;
            m_haveLeftOverByte = false;
        }

        while (bytesLeft > 0 && charsLeft > 0) {
            char c0 = chars[charsOffset++];

            // Guaranteed to fit one byte into the beginning of the buffer at this point.
            
            bytes[bytesOffset++] = (byte) (c0 >>> 8);
            
            // The char is counted as consumed though only its high byte was written; example: 'A'
            // into one byte writes 0x00 and holds 0x41.
            if (bytesLeft == 1) {
                //  Only the first byte of the character fits in the buffer.
                
            	// If we can't fill the buffer this
            	// time, save the byte and wait
            	// for the next call.  If this is
            	// a last call, this is an error.
            	
            	if (isLastCall) {
            		throw UtilException.createTransliterationFailedException("Destination buffer too small.");
            	}
            	
            	//  Not last call: wait for the next call to write the remaining byte.
            	
            	m_leftOverByte = (byte) (c0 & 0xff);
            	m_haveLeftOverByte = true;
            	bytesLeft = 0;
            }
            else {
                //  Room for both bytes in the buffer.
                
            	bytes[bytesOffset++] = (byte) (c0 & 0xff);
            	bytesLeft -= 2;
            }

            charsLeft--;
        }

        m_charCount = charsLength - charsLeft;
        m_byteCount = bytesLength - bytesLeft;

        // Returns bytes written, unlike the decoders, which return chars produced.
        return m_byteCount;
    }

    public boolean hasState() {
        return m_haveLeftOverByte;
    }

    public void reset() {
        m_haveLeftOverByte = false;
    }
}
