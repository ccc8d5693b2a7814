/*
 * Finds the first match of a pattern in a byte or char array from a start position by plain
 * element comparison, and returns the match's start index or -1.
 */
package com.ellefen.oursqlutil;

public class UtilBruteForceSearchStrategy
  implements UtilSearchStrategy
{
  private static String footprint = "$Revision: #4 $";

  public UtilBruteForceSearchStrategy()
  {
    }

  public int find(byte[] data, byte[] pattern, int startPos) throws UtilException {
    if (pattern.length == 1)
    {
      for (int dataIndex = startPos; dataIndex < data.length; dataIndex++) {
        if (data[dataIndex] == pattern[0]) {
          return dataIndex;
        }
      }

      return -1;
    }

    int dataIndex = startPos;
    int patternIndex = 0;

    // A mismatch that runs off the end resets patternIndex to 0 before the increment, so the final
    // check fails for patterns of two or more elements.
    while ((patternIndex < pattern.length) && (dataIndex < data.length))
    {
      while (dataIndex < data.length) {
        if (data[dataIndex] == pattern[patternIndex]) {
          break;
        }
        // On a mismatch, dataIndex steps back to one past where the partial match began; with
        // patternIndex 0, this simply advances by one.
        dataIndex -= (patternIndex - 1);
        patternIndex = 0;
      }
      dataIndex++;
      patternIndex++;
    }

    // dataIndex ends one past the last matched element, so subtracting the pattern length gives
    // the match start.
    if (patternIndex == pattern.length) return dataIndex - pattern.length;
    return -1;
  }

  public int find(char[] data, char[] pattern, int startPos)
    throws UtilException
  {
    if (pattern.length == 1)
    {
      for (int dataIndex = startPos; dataIndex < data.length; dataIndex++) {
        if (data[dataIndex] == pattern[0]) {
          return dataIndex;
        }
      }

      return -1;
    }

    int dataIndex = startPos;
    int patternIndex = 0;

    while ((patternIndex < pattern.length) && (dataIndex < data.length))
    {
      while (dataIndex < data.length) {
        if (data[dataIndex] == pattern[patternIndex]) {
          break;
        }
        dataIndex -= (patternIndex - 1);
        patternIndex = 0;
      }
      dataIndex++;
      patternIndex++;
    }

    if (patternIndex == pattern.length) return dataIndex - pattern.length;
    return -1;
  }
}
