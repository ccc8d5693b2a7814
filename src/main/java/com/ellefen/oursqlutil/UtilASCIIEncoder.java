package com.ellefen.oursqlutil;

public class UtilASCIIEncoder extends UtilEncoder
{
	  public int encode(char[] chars, int charsOffset, int charsLength, byte[] bytes, int bytesOffset, int bytesLength, boolean isLastCall)
	    throws UtilException
	  {
	    // Chars above 0x7F are not replaced; the cast keeps only their low eight bits.
	    int count = bytesLength <= charsLength ? bytesLength : charsLength;
	    for (int i = 0; i < count; i++) {
	      bytes[(bytesOffset + i)] = (byte)chars[(charsOffset + i)];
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
