/*
 * Finds the first occurrence of a pattern in a byte or char array at or after a start position,
 * and returns its index or -1. Each call builds a fresh skip table covering every byte or char
 * value, compares the pattern from right to left, and shifts the window by the table on a
 * mismatch.
 */
package com.ellefen.oursqlutil;

public class UtilBoyerMooreSearchStrategy
  implements UtilSearchStrategy
{
	  private static String footprint = "$Revision: #4 $";

	  public int find(byte[] data, byte[] pattern, int startPos)
	    throws UtilException
	  {
	    int[] skipTable = new int[256];

	    // If the pattern cannot fit between startPos and the end of the data, no search is done.
	    if (startPos + pattern.length - 1 >= data.length) return -1;
	    initSkipTable(skipTable, pattern);

	    int dataIndex = startPos + pattern.length - 1;
	    int patternIndex = pattern.length - 1;

	    while (patternIndex >= 0)
	    {
	      while (data[dataIndex] != pattern[patternIndex]) {
	        int skip = skipTable[dataToIndex(data[dataIndex])];
	        // The shift is the larger of the bad-character skip and the count of pattern positions
	        // already checked. Searching "abc" in "xabc" from 0, 'b' mismatches 'c' and both
	        // values give 1, so the shift is 1; the match is then found at index 1.
	        dataIndex += (pattern.length - patternIndex > skip ? pattern.length - patternIndex : skip);
	        if (dataIndex >= data.length)
	          return -1;
	        patternIndex = pattern.length - 1;
	      }
	      dataIndex--;
	      patternIndex--;
	    }

	    return dataIndex + 1;
	  }

	  public int find(char[] data, char[] pattern, int startPos)
	    throws UtilException
	  {
	    int[] skipTable = new int[65536];

	    if (startPos + pattern.length - 1 >= data.length) return -1;
	    initSkipTable(skipTable, pattern);

	    int dataIndex = startPos + pattern.length - 1;
	    int patternIndex = pattern.length - 1;

	    while (patternIndex >= 0)
	    {
	      while (data[dataIndex] != pattern[patternIndex]) {
	        int skip = skipTable[dataToIndex(data[dataIndex])];
	        dataIndex += (pattern.length - patternIndex > skip ? pattern.length - patternIndex : skip);
	        if (dataIndex >= data.length)
	          return -1;
	        patternIndex = pattern.length - 1;
	      }
	      dataIndex--;
	      patternIndex--;
	    }

	    return dataIndex + 1;
	  }

	  private void initSkipTable(int[] skipTable, byte[] pattern)
	  {
	    // Values absent from the pattern shift by the full pattern length. Later occurrences
	    // overwrite earlier ones, so each value keeps its rightmost position.
	    for (int index = 0; index < skipTable.length; index++) {
	      skipTable[index] = pattern.length;
	    }
	    for (int index = 0; index < pattern.length; index++)
	      skipTable[dataToIndex(pattern[index])] = (pattern.length - index - 1);
	  }

	  private void initSkipTable(int[] skipTable, char[] pattern) {
	    for (int index = 0; index < skipTable.length; index++) {
	      skipTable[index] = pattern.length;
	    }
	    for (int index = 0; index < pattern.length; index++)
	      skipTable[dataToIndex(pattern[index])] = (pattern.length - index - 1);
	  }

	  private int dataToIndex(byte data)
	  {
	    // Adding 128 to the signed byte maps -128..127 onto table indices 0..255.
	    return data + 128;
	  }

	  private int dataToIndex(char data) {
	    return data;
	  }
}
