/*
 * Decodes bytes to chars one for one without keeping state, mapping each byte that has its high
 * bit set to '?'.
 */
package com.ellefen.oursqlutil;

public class UtilASCIIDecoder extends UtilDecoder
{
	  public int decode(byte[] bytes, int bytesOffset, int bytesLength, char[] chars, int charsOffset, int charsLength, boolean isLastCall)
	    throws UtilException
	  {
	    // Only the shorter of the two lengths is converted, and both inherited counters record
	    // that same count.
	    int count = bytesLength <= charsLength ? bytesLength : charsLength;
	    for (int i = 0; i < count; i++) {
	      byte b = bytes[(bytesOffset + i)];
	      if ((b & 0x80) == 128)
	        chars[(charsOffset + i)] = '?';
	      else {
	        chars[(charsOffset + i)] = (char)b;
	      }
	    }
	    this.m_charCount = count;
	    this.m_byteCount = count;
	    return count;
	  }

	  public boolean hasState()
	  {
	    return false;
	  }

	  public void reset()
	  {
	  }
}
