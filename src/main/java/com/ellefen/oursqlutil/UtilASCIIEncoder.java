/*
 * Encodes chars to bytes one for one and keeps no state between calls, so reset has nothing to
 * clear.
 */
package com.ellefen.oursqlutil;

public class UtilASCIIEncoder extends UtilEncoder
{
	  public int encode(char[] chars, int charsOffset, int charsLength, byte[] bytes, int bytesOffset, int bytesLength, boolean isLastCall)
	    throws UtilException
	  {
	    // Chars above 0x7F are replaced with '?'.
	    int count = bytesLength <= charsLength ? bytesLength : charsLength;
	    for (int i = 0; i < count; i++) {
	      char c = chars[(charsOffset + i)];
	      bytes[(bytesOffset + i)] = c > 0x7F ? (byte)'?' : (byte)c;
	    }
	    // With 5 chars and a 3-byte area, only 3 are converted and both counters record 3.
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
